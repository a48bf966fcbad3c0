/*
 * Loads pictures bundled in the app's assets by file name, with constants naming the bundled
 * pictures.
 */
package com.torvenix.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class AssetsUtils {

	// Pictures in the app's assets
	public static final String ARROW_LEFT = "arrow_left.png";
	public static final String DEFAULT_ICON = "default_icon.png";
	public static final String DEFAULT_DOWNLOAD = "default_download.png";
	public static final String DEFAULT_SHOW = "default_show.png";
	public static final String DEFAULT_CLOSE = "default_close.png";

	/**
	 * Returns null when the asset can't be read.
	 */
	public static Bitmap getBitmap(Context context, String name) {
		try {
			InputStream in = context.getAssets().open(name);
			try {
				// decodeStream returns null for data that isn't an image, so callers get null for
				// both a missing asset and a bad one. The stream is closed either way.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
