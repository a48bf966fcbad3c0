/*
 * Builds a detail screen for one app: a scrolling column with an icon, a title, a screenshot strip
 * and description text. A gray bar pinned to the bottom holds a download button. createView builds
 * the whole tree from the constructor, so the setters only fill views that already exist. Images
 * load through the shared ImageCache with bundled asset bitmaps as placeholders. A tap on the
 * download button is forwarded to whatever listener was set last.
 */
package com.torvenix.bonuswall.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvenix.BaseApplication;
import com.torvenix.bonuswall.interfaces.OnDownloadButtonClickedImpl;
import com.torvenix.core.imagecache.utils.ImageCache;
import com.torvenix.core.utils.AssetsUtils;

public class DetailView extends RelativeLayout {

	Context mContext;
	TextView titleView;
	ImageView iconView;

	ImageView detailView;
	Button downloadBtn;
	TextView contentTitle;
	TextView content;
	ScrollView scrollView;
	OnDownloadButtonClickedImpl listener;
	private ImageCache imageCache;

	public DetailView(Context context) {
		super(context);
		mContext = context;
		imageCache = ImageCache.getInstance(mContext);
		createView();
	}

	public void setTitle(String title) {
		this.titleView.setText(title);
	}

	public void setContent(String cnt) {

		content.setText(cnt);
	}

	/**
	 * Passes the URL to the shared ImageCache with DEFAULT_ICON as the fallback asset, replacing
	 * the placeholder bitmap set in createView.
	 */
	public void setIcon(String url) {
		imageCache.displayImage(mContext, iconView, url,
				AssetsUtils.DEFAULT_ICON);
	}

	public void setDetailView(String url) {
		imageCache.displayImage(mContext, detailView, url,
				AssetsUtils.DEFAULT_SHOW);
	}

	/**
	 * Only one listener is kept, and a later call replaces it. The click handler reads this field
	 * at tap time, so the listener may be set after construction.
	 */
	public void setOnDownloadClicked(OnDownloadButtonClickedImpl listener) {
		this.listener = listener;
	}

	public void createView() {
		downloadBtn = new Button(mContext);
		// These are FrameLayout params because the button's parent is the bottom bar, frLayout.
		FrameLayout.LayoutParams downloadParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		downloadParams.gravity = CENTER_IN_PARENT;
		downloadBtn.setText("下　　　　载");
		downloadBtn.setLayoutParams(downloadParams);
		downloadBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onDownloadButtonClickedListener();
			}
		});

		FrameLayout frLayout = new FrameLayout(mContext);
		frLayout.setBackgroundColor(Color.GRAY);
		LayoutParams frParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		frParams.addRule(ALIGN_PARENT_BOTTOM);
		frLayout.setLayoutParams(frParams);
		// The scroll view's ABOVE rule refers to id 1, so the bar and that rule must keep the same
		// id.
		frLayout.setId(1);
		frLayout.setPadding(BaseApplication.DP10, BaseApplication.DP10,
				BaseApplication.DP10, BaseApplication.DP10);
		frLayout.addView(downloadBtn);

		iconView = new ImageView(mContext);

		LayoutParams iconParams = new LayoutParams(BaseApplication.DP90,
				BaseApplication.DP90);
		iconParams.addRule(ALIGN_PARENT_LEFT);
		iconParams.addRule(CENTER_VERTICAL);
		iconView.setLayoutParams(iconParams);
		// titleView's RIGHT_OF rule names this id, which places the title to the right of the
		// icon. The two values must change together.
		iconView.setId(BaseApplication.DP10);
		iconView.setImageBitmap(AssetsUtils.getBitmap(mContext,
				AssetsUtils.DEFAULT_ICON));

		titleView = new TextView(mContext);
		LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		titleParams.addRule(RelativeLayout.RIGHT_OF, BaseApplication.DP10);
		titleParams.leftMargin = BaseApplication.DP10;
		titleView.setLayoutParams(titleParams);
		titleView.setText("标题");
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(24);

		RelativeLayout rl = new RelativeLayout(mContext);
		LayoutParams rlParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		rl.setLayoutParams(rlParams);
		rl.addView(iconView);
		rl.addView(titleView);
		rl.setPadding(BaseApplication.DP10, BaseApplication.DP10,
				BaseApplication.DP10, BaseApplication.DP10);

		detailView = new ImageView(mContext);
		// These are LinearLayout params because the parent, llGallery, is a horizontal
		// LinearLayout. The height is fixed and the width wraps the loaded image.
		LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, BaseApplication.DP300);
		detailParams.setMargins(BaseApplication.DP5, BaseApplication.DP5,
				BaseApplication.DP5, BaseApplication.DP5);
		detailView.setLayoutParams(detailParams);
		detailView.setImageBitmap(AssetsUtils.getBitmap(mContext,
				AssetsUtils.DEFAULT_SHOW));
		detailView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		LinearLayout llGallery = new LinearLayout(mContext);
		LinearLayout.LayoutParams glParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		llGallery.setLayoutParams(glParams);
		llGallery.setOrientation(LinearLayout.HORIZONTAL);
		llGallery.setBackgroundColor(Color.LTGRAY);
		llGallery.addView(detailView);

		contentTitle = new TextView(mContext);
		LinearLayout.LayoutParams contentTitleParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentTitleParams.leftMargin = BaseApplication.DP10;
		contentTitleParams.rightMargin = BaseApplication.DP10;
		contentTitle.setLayoutParams(contentTitleParams);
		contentTitle.setTextSize(20);
		contentTitle.setText("应用描述：");
		contentTitle.setTextColor(Color.BLACK);

		content = new TextView(mContext);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentParams.leftMargin = BaseApplication.DP10;
		contentParams.rightMargin = BaseApplication.DP10;
		contentParams.topMargin = BaseApplication.DP10;
		contentParams.bottomMargin = BaseApplication.DP10;
		content.setLayoutParams(contentParams);
		content.setTextColor(Color.BLACK);

		// This vertical column stacks the header row, the screenshot strip, the description
		// heading and the description. It is the ScrollView's only child, since a ScrollView holds
		// exactly one.
		LinearLayout ll = new LinearLayout(mContext);
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ll.setLayoutParams(llParams);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.addView(rl);
		ll.addView(llGallery);
		ll.addView(contentTitle);
		ll.addView(content);

		scrollView = new ScrollView(mContext);
		scrollView.setBackgroundColor(Color.GREEN);
		LayoutParams scrollParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Pinned to the top and ending above the bar, the scroll area fills exactly the space left
		// over by the download bar.
		scrollParams.addRule(ALIGN_PARENT_TOP);
		// keep the scrolling content above the download bar (id 1)
		scrollParams.addRule(ABOVE, 1);

		scrollView.setLayoutParams(scrollParams);
		scrollView.setBackgroundColor(Color.WHITE);
		scrollView.addView(ll);

		// RelativeLayout resolves ABOVE by id rather than by child order, so adding the bar first
		// affects only drawing order, not position.
		addView(frLayout);
		addView(scrollView);
	}
}
