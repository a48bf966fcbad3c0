/*
 * Builds a list row for one app offer: a white padded layout with an icon on the left, a download
 * image button on the right, and a title over a two-line description between them. createView runs
 * from the constructor, so the text setters only change content. The download tap is forwarded to
 * the listener that was set last. Integer ids 1, 2 and 3 link the text views' position rules to
 * the icon, the button and the title.
 */
package com.torvenix.bonuswall.view.items;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvenix.BaseApplication;
import com.torvenix.bonuswall.interfaces.OnDownloadButtonClickedImpl;
import com.torvenix.core.utils.AssetsUtils;

@SuppressLint("NewApi")
public class BonusWallItem extends RelativeLayout {

	Context mContext;
	TextView titleView;
	TextView contentView;
	ImageView iconView;
	ImageButton downloadBtn;
	ProgressBar progressBar;
	ImageView leftTopView;
	OnDownloadButtonClickedImpl listener;

	public BonusWallItem(Context context) {
		super(context);
		mContext = context;
		createView();
	}

	public void setTitle(String title) {
		this.titleView.setText(title);
	}

	public ImageView getIconView() {
		return iconView;
	}

	/**
	 * Only the field is swapped; the ImageView already added to the layout stays displayed. After
	 * this call, getIconView returns the new object rather than the one on screen.
	 */
	public void setIconView(ImageView iconView) {
		this.iconView = iconView;
	}

	public void setContent(String content) {

		this.contentView.setText(content);
	}

	public void setOnDownloadButtonClicked(OnDownloadButtonClickedImpl listener) {
		this.listener = listener;
	}

	public void createView() {

		RelativeLayout appBgLayout = new RelativeLayout(mContext);
		LayoutParams bgParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		appBgLayout.setLayoutParams(bgParams);
		appBgLayout.setBackgroundColor(Color.WHITE);
		// Children of the row never receive focus, so focus stays with the row itself. The
		// button's setFocusable(false) below applies the same rule to the button.
		appBgLayout.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		appBgLayout.setPadding(BaseApplication.DP10, BaseApplication.DP10,
				BaseApplication.DP10, BaseApplication.DP10);

		iconView = new ImageView(mContext);

		LayoutParams iconParams = new LayoutParams(BaseApplication.DP100,
				BaseApplication.DP100);
		iconParams.addRule(ALIGN_PARENT_LEFT);
		iconParams.addRule(CENTER_VERTICAL);
		iconParams.rightMargin = BaseApplication.DP10;
		iconView.setLayoutParams(iconParams);
		// Ids 1, 2 and 3 only need to be unique within this row. The RIGHT_OF, LEFT_OF and BELOW
		// rules below refer to these exact numbers.
		iconView.setId(1);

		downloadBtn = new ImageButton(mContext);
		LayoutParams downloadParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		downloadParams.addRule(ALIGN_PARENT_RIGHT);
		downloadParams.addRule(CENTER_VERTICAL);
		downloadBtn.setLayoutParams(downloadParams);
		downloadBtn.setId(2);
		downloadBtn.setFocusable(false);
		// With the default button background removed, only the bundled download bitmap shows.
		downloadBtn.setBackgroundDrawable(null);
		downloadBtn.setImageBitmap(AssetsUtils.getBitmap(mContext,
				AssetsUtils.DEFAULT_DOWNLOAD));
		downloadBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onDownloadButtonClickedListener();
			}
		});

		titleView = new TextView(mContext);
		LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Between RIGHT_OF the icon (id 1) and LEFT_OF the button (id 2), the title spans the gap
		// at the top of the row.
		titleParams.addRule(RelativeLayout.RIGHT_OF, 1);
		titleParams.addRule(RelativeLayout.LEFT_OF, 2);
		titleParams.setMargins(BaseApplication.DP10, 0, 0, 0);
		titleView.setLayoutParams(titleParams);
		titleView.setText("这是一个坑");
		titleView.setTextSize(18);
		titleView.setTextColor(Color.BLACK);

		titleView.setId(3);

		contentView = new TextView(mContext);
		LayoutParams contentParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The description is pinned to the bottom and placed below the title (id 3). Because it
		// uses two fixed lines, its height stays the same whatever the text length.
		contentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		contentParams.addRule(RelativeLayout.RIGHT_OF, 1);
		contentParams.addRule(RelativeLayout.LEFT_OF, 2);
		contentParams.setMargins(BaseApplication.DP10, 0, 0, 0);
		contentParams.addRule(RelativeLayout.BELOW, 3);
		contentView.setLayoutParams(contentParams);
		contentView.setText("这是一个坑的内容");
		contentView.setLines(2);
		contentView.setTextColor(Color.GRAY);

		// The icon and the button are added before the text views that refer to them, though
		// RelativeLayout resolves id rules regardless of child order.
		appBgLayout.addView(iconView);
		appBgLayout.addView(downloadBtn);

		appBgLayout.addView(titleView);
		appBgLayout.addView(contentView);

		this.addView(appBgLayout);

	}
}
