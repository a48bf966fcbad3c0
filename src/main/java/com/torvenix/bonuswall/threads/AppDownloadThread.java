/*
 * Background thread that fetches one APK to external storage and reports the outcome through a
 * Handler and a DownloadImpl listener. It builds the destination from the directory and the URL's
 * MD5. If a checked APK already exists there, it reports message 0. Otherwise it calls
 * DownloadUtils.download with the listener and sends -1 if that call throws.
 */
package com.torvenix.bonuswall.threads;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.torvenix.bonuswall.interfaces.DownloadImpl;
import com.torvenix.core.imagecache.utils.MD5;
import com.torvenix.core.utils.DownloadUtils;

import java.io.File;

public class AppDownloadThread extends Thread {
	File mDestDir = null;
	File mDestFile = null;
	String mUrl;
	DownloadImpl mListener;
	Context mContext;
	Handler mHandler;

	public AppDownloadThread(Context context, File dest, File destFile,
			String url, Handler handler) {
		mContext = context;
		mDestDir = dest;
		mDestFile = destFile;
		mHandler = handler;
		mUrl = url;
	}

	public void setDownloadListener(DownloadImpl listener) {
		mListener = listener;
	}

	@Override
	public void run() {
		// Obtained once; at most one branch below sends it, since a Message can be sent only once.
		Message msg = mHandler.obtainMessage();
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			if (mDestDir == null) {
				mDestDir = new File(Environment.getExternalStorageDirectory()
						.getPath() + "/Apks");
			}
			if ((!mDestDir.exists()) && (!mDestDir.mkdirs())) {
				// If the directory cannot be created, the thread ends without sending any message
				// to the handler.
				return;
			}

			// Each URL has its own file, so two downloads never overwrite each other.
			mDestFile = new File(mDestDir.getPath() + "/" + MD5.Md5(mUrl)
					+ ".apk");
			try {
				if (mDestFile.exists()) {
					mDestFile.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (mDestFile.exists() && mDestFile.isFile()
					&& DownloadUtils.checkApkFile(mContext, mDestFile.getPath())) {
				msg.what = 0;
				mHandler.sendMessage(msg);
			} else {
				try {
					// Resets this shared static flag before each download.
					DownloadUtils.blflag = false;
					DownloadUtils.download(mUrl, mDestFile, false,
							mListener);
				} catch (Exception e) {
					e.printStackTrace();
					// The -1 code makes the service show its failure toast and stop.
					msg.what = -1;
					mHandler.sendMessage(msg);
				}
			}
		} else {
			// A Toast needs the main thread's looper.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext, "请先加载SD卡！", Toast.LENGTH_LONG)
							.show();
				}
			});
		}
	}

}
