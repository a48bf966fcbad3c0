// Stand-in for the Baidu ad SDK (an ad service, not rebuilt here): a loaded ad is a plain
// placeholder dialog; a tap on it is a click, and closing it dismisses the ad.
package com.baidu.mobads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class InterstitialAd {

	private InterstitialAdListener mListener;
	private boolean mReady = false;

	public InterstitialAd(Context context) {
	}

	public void setListener(InterstitialAdListener listener) {
		mListener = listener;
	}

	public void loadAd() {
		mReady = true;
		mListener.onAdReady();
	}

	public boolean isAdReady() {
		return mReady;
	}

	public void showAd(Activity activity) {
		if (!mReady) {
			mListener.onAdFailed("no ad loaded");
			return;
		}
		TextView content = new TextView(activity);
		content.setText("Ad");
		content.setTextSize(32);
		content.setGravity(Gravity.CENTER);
		content.setTextColor(Color.BLACK);
		content.setBackgroundColor(Color.YELLOW);
		content.setMinimumHeight(400);
		content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onAdClick(InterstitialAd.this);
			}
		});
		Dialog dialog = new Dialog(activity);
		dialog.setContentView(content);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				mReady = false;
				mListener.onAdDismissed();
			}
		});
		dialog.show();
		mListener.onAdPresent();
	}
}
