/*
 * Shows a banner made of one image, which the shared ImageCache loads from the icon URL. Tapping
 * the image passes the stored URL to DownloadUtils. Width and height are static, so all instances
 * measure to the same size. Each constructor first sets the width to half the screen width and
 * then builds the child image.
 */
package com.torvenix.bonuswall.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torvenix.core.imagecache.utils.ImageCache;
import com.torvenix.core.utils.AssetsUtils;
import com.torvenix.core.utils.DownloadUtils;
import com.torvenix.core.utils.WindowUtils;

public class AdView extends RelativeLayout {

	public static int mWidth;
	public static int mHeight = 65;
	Activity mContext;
	String url;
	String icon;
	private ImageCache imageCache;

	public AdView(Activity context, String icon, String url) {
		super(context);
		mContext = context;
		this.icon = icon;
		this.url = url;
		// This overwrites any width set earlier through JokeView.setWidth, for every instance.
		mWidth = WindowUtils.getWidth(context) / 2;
		imageCache = ImageCache.getInstance(mContext);
		createView(mContext);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (changed) {
			View v = getChildAt(0);
			// The single image child is measured and positioned only when the bounds change, and
			// it fills this view's own size.
			v.measure(mWidth, mHeight);
			v.layout(0, 0, getWidth(), getHeight());

		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(mWidth, mHeight);
	}

	static int mSize;

	private void createView(Context context) {
		ImageView iconView = new ImageView(context);
		// The image's layout params use the static size as it stands at construction, so later
		// setWidth or setHeight calls change this view's measured size but not these params.
		LayoutParams imParams = new LayoutParams(mWidth, mHeight);
		iconView.setLayoutParams(imParams);
		imageCache.displayImage(mContext, iconView, icon,
				AssetsUtils.DEFAULT_SHOW);
		iconView.setScaleType(ImageView.ScaleType.FIT_XY);
		iconView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DownloadUtils.download(mContext, url);
			}
		});
		this.addView(iconView);
	}

	public interface OnAdViewClickedListener {
		public void onAdViewClicked();
	}
}
