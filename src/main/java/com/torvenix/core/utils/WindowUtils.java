/*
 * Reports the default display's width in pixels, read into a fresh DisplayMetrics on each call.
 */
package com.torvenix.core.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class WindowUtils {

	public static int getWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}
}
