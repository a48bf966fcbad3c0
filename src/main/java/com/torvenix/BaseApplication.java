package com.torvenix;

import android.app.Application;
import android.util.TypedValue;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Keeps the pixel sizes the views are laid out with and one HttpClient shared by the image cache.
 */
public class BaseApplication extends Application {

	public static int DP5, DP10, DP90, DP100, DP300;

	private static BaseApplication mInstance;
	private HttpClient mHttpClient;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		DP5 = dp(5);
		DP10 = dp(10);
		DP90 = dp(90);
		DP100 = dp(100);
		DP300 = dp(300);
		mHttpClient = new DefaultHttpClient();
	}

	private int dp(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	public static BaseApplication getInstance() {
		return mInstance;
	}

	public HttpClient getHttpClient() {
		return mHttpClient;
	}
}
