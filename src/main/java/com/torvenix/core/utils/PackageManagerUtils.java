package com.torvenix.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;

import com.torvenix.BaseApplication;

public class PackageManagerUtils {

	/**
	 * The application's meta-data under key as text, or null. aapt stores a number as an Integer,
	 * so the value is read as an Object and turned into a String.
	 */
	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Object value = info.metaData == null ? null : info.metaData.get(key);
			return value == null ? null : value.toString();
		} catch (NameNotFoundException e) {
			return null;
		}
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * Returns -1 when the package can't be read.
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			return -1;
		}
	}

	public static Drawable getAppIcon(Context context) {
		return context.getApplicationInfo().loadIcon(context.getPackageManager());
	}

	public static int getAppIconId() {
		return BaseApplication.getInstance().getApplicationInfo().icon;
	}
}
