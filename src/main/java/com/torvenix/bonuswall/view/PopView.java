/*
 * Shows a popup frame with one full-size image and a close icon in its top-right corner. Taps on
 * the image and on the icon go to the two callbacks of a single OnPopViewListener. setUrl fills
 * the image through the shared ImageCache, and until then it shows nothing.
 */
package com.torvenix.bonuswall.view;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torvenix.core.imagecache.utils.ImageCache;
import com.torvenix.core.utils.AssetsUtils;

public class PopView extends FrameLayout {

	ImageView imgView;
	Handler mHandler = new Handler();

	OnPopViewListener listener;
	Context mContext;
	private ImageCache imageCache;
	String mUrl;

	public PopView(Context context) {
		super(context);
		mContext = context;
		imgView = new ImageView(context);
		LayoutParams imgParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		imgView.setLayoutParams(imgParams);
		imgView.setScaleType(ImageView.ScaleType.FIT_XY);
		imgView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Image taps do nothing while no listener has been set.
				if (listener != null)
					listener.onClickedListener();
			}
		});
		addView(imgView);

		ImageView closeView = new ImageView(context);
		LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The close icon is added after the image, so the FrameLayout draws it on top and it takes
		// taps in that corner before the image does.
		closeParams.gravity = Gravity.RIGHT | Gravity.TOP;
		closeView.setLayoutParams(closeParams);
		closeView.setImageBitmap(AssetsUtils.getBitmap(context,
				AssetsUtils.DEFAULT_CLOSE));
		closeView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onCloseListener();
			}
		});
		addView(closeView);
	}

	public ImageView getImageView() {
		return imgView;
	}

	public void setOnPopViewListener(OnPopViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Keeps the URL and loads it with DEFAULT_SHOW as the fallback asset. The cache is fetched
	 * only here, so imageCache stays null until the first call.
	 */
	public void setUrl(String url) {
		mUrl = url;
		imageCache = ImageCache.getInstance(mContext);
		imageCache.displayImage(mContext, imgView, mUrl, AssetsUtils.DEFAULT_SHOW);
	}

	public interface OnPopViewListener {
		public void onCloseListener();

		public void onClickedListener();
	}
}
