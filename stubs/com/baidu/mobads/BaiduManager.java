// Stand-in for the Baidu ad SDK (an ad service, not rebuilt here).
package com.baidu.mobads;

import android.content.Context;
import android.util.Log;

public class BaiduManager {

	public static void init(Context context) {
		Log.i("BaiduManager", "init " + context.getPackageName());
	}
}
