package com.torvenix.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torvenix.bonuswall.interfaces.DownloadImpl;
import com.torvenix.bonuswall.services.DownloadService2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtils {

	/**
	 * Set to true to stop the download in progress; AppDownloadThread clears it before each one.
	 */
	public static boolean blflag = false;

	/**
	 * Downloads the APK at url through DownloadService2, which installs it when done.
	 */
	public static void download(Activity activity, String url) {
		new DownloadService2(activity);
		Intent intent = new Intent(activity, DownloadService2.class);
		intent.putExtra("download", url);
		activity.startService(intent);
	}

	/**
	 * Writes url to destFile, appending when append is true. Throws when the request fails.
	 */
	public static void download(String url, File destFile, boolean append, DownloadImpl listener)
			throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
		}
		int total = conn.getContentLength();
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(destFile, append);
		try {
			listener.onPreDownload();
			byte[] buffer = new byte[8192];
			long done = 0;
			int percent = -1;
			int count;
			while ((count = in.read(buffer)) != -1) {
				if (blflag) {
					listener.onDownloadCancel();
					return;
				}
				out.write(buffer, 0, count);
				done += count;
				int now = total > 0 ? (int) (done * 100 / total) : 0;
				if (now != percent) {
					percent = now;
					listener.onDownloading(percent);
				}
			}
			listener.onDownloaded();
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * True when the package manager can read the file as an APK.
	 */
	public static boolean checkApkFile(Context context, String path) {
		return context.getPackageManager().getPackageArchiveInfo(path, 0) != null;
	}

	public static void install(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
