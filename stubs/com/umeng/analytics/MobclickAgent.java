// Stand-in for Umeng analytics (an outside service): logs each session's start and its length.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

public class MobclickAgent {

	private static long sResumed;

	public static void onResume(Context context) {
		sResumed = SystemClock.elapsedRealtime();
		Log.i("MobclickAgent", "session start: " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.i("MobclickAgent", "session end: " + context.getClass().getName() + " after "
				+ (SystemClock.elapsedRealtime() - sResumed) + " ms");
	}
}
