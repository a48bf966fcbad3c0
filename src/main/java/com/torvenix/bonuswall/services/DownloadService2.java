/*
 * Downloads one APK per start request and installs it. onStartCommand reads the "download" extra
 * and sets up the shared notification builder on the activity's UI thread. It picks a destination
 * under the external storage Apks directory, named by the MD5 of the URL, and starts an
 * AppDownloadThread with this service's handler and listener. The thread and the listener report
 * back by message codes, which mHandler turns into toasts, an install or stopSelf; the listener
 * also drives the progress notification through mManager and mBuilder.
 */
package com.torvenix.bonuswall.services;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.torvenix.bonuswall.interfaces.DownloadImpl;
import com.torvenix.bonuswall.threads.AppDownloadThread;
import com.torvenix.core.imagecache.utils.MD5;
import com.torvenix.core.utils.DownloadUtils;
import com.torvenix.core.utils.PackageManagerUtils;

import java.io.File;

@SuppressLint("NewApi")
public class DownloadService2 extends Service {
	/**
	 * Static so that the no-argument constructor the system uses can pick up the activity given to
	 * the one-argument constructor.
	 */
	static Activity mActivity;
	static File mDestDir = null;
	static File mDestFile = null;
	String mDownloadUrl = "";
	/**
	 * Shared by the UI-thread setup in onStartCommand and by the listener's progress and
	 * completion updates.
	 */
	final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
	// 定义一个NotificationManager实例
	NotificationManager mManager;
	Notification mNotification;

	/**
	 * Every notify and cancel uses this one id, so a new download replaces any progress
	 * notification already shown.
	 */
	public static final int NOTIFICATION_ID = 0;

	public DownloadService2(Activity activity) {
		mActivity = activity;
	}
	
	public DownloadService2() {
		// Passes the current static activity back to itself, so the value set earlier is kept
		// rather than cleared.
		this(mActivity);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		mDownloadUrl = intent.getExtras().getString("download");
		// An empty or missing URL leaves the service started without doing any work.
		if (TextUtils.isEmpty(mDownloadUrl)) {
			return super.onStartCommand(intent, flags, startId);
		}
		mManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 用一个intent来初始化一个pendingIntent
		final PendingIntent pendingintent = PendingIntent.getActivity(this, 0,
				new Intent(), 0);

		Drawable icon = PackageManagerUtils.getAppIcon(getApplicationContext());
		ImageView iconView = new ImageView(this);
		iconView.setImageDrawable(icon);

		// Relies on mActivity having been set by the one-argument constructor; the builder is
		// configured on that activity's UI thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(DownloadService2.this, "应用下载...",
						Toast.LENGTH_LONG).show();
				mBuilder.setContentIntent(pendingintent);
				// 设置status bar显示的提示文字
				mBuilder.setTicker("下载中...")
						// 设置应用的图标
						.setSmallIcon(PackageManagerUtils.getAppIconId())
						// 设置不可取消
						.setOngoing(true)
						// 设置通知标题
						.setContentTitle("应用下载");
				
			}
		});

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			mDestDir = new File(Environment.getExternalStorageDirectory()
					.getPath() + "/Apks");
			// Uses the same naming as AppDownloadThread, so both refer to one file, and the
			// install on message 0 finds the thread's download.
			mDestFile = new File(mDestDir.getPath() + "/" + MD5.Md5(mDownloadUrl)
					+ ".apk");
			if (mDestDir.exists()) {
				try {
					if (mDestFile.exists()) {
						mDestFile.delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (mDestFile.exists() && mDestFile.isFile()) {
					if (DownloadUtils.checkApkFile(this, mDestFile.getPath())) {
						DownloadUtils.install(this, mDestFile);
						stopSelf();
						return super.onStartCommand(intent, flags, startId);
					}
				}
			}

			AppDownloadThread thread = new AppDownloadThread(this, mDestDir,
					mDestFile, mDownloadUrl, mHandler);
			thread.setDownloadListener(downloadListener);
			thread.start();
		} else {
			Toast.makeText(this, "请先加载SD卡！", Toast.LENGTH_LONG)
					.show();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Message codes: -1 is a failure that cancels the notification and stops; 0 installs mDestFile
	 * and stops; 1 is a cancellation that stops; 3 only announces the start; any other code is
	 * ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				Toast.makeText(getApplicationContext(), "下载失败！",
						Toast.LENGTH_LONG).show();
				if (mManager != null) {
					mManager.cancel(NOTIFICATION_ID);
				}
				stopSelf();
				break;
			case 0:
				DownloadUtils.install(DownloadService2.this,
						mDestFile);
				stopSelf();
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "取消下载。",
						Toast.LENGTH_LONG).show();
				stopSelf();
				break;
			case 3:
				Toast.makeText(getApplicationContext(), "开始下载应用！", Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	private DownloadImpl downloadListener = new DownloadImpl() {

		@Override
		public void onProgress(int rate) {

		}

		@Override
		public void onPreDownload() {
			Message msg = mHandler.obtainMessage();
			msg.what = 3;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onDownloading(int rate) {
			// 更新下载进度
			mBuilder.setProgress(100, rate, false);
			mManager.notify(NOTIFICATION_ID, mBuilder.build());
		}

		@Override
		public void onDownloaded() {
			// 下载完成，点击安装
			mBuilder.setContentTitle("下载完成。")
			// 移除进度条
					.setProgress(0, 0, false)
					// 取消常驻
					.setOngoing(false);
			// An install is requested only if the file exists and passes
			// DownloadUtils.checkApkFile; otherwise no message is sent.
			if (mDestFile.exists() && mDestFile.isFile()) {
				if (DownloadUtils.checkApkFile(DownloadService2.this,
						mDestFile.getPath())) {
					Message msg = mHandler.obtainMessage();
					msg.what = 0;
					mHandler.sendMessage(msg);
				}
			}

			// The notification is removed whether or not the install message was sent.
			mManager.cancel(NOTIFICATION_ID);
		}

		@Override
		public void onDownloadCancel() {
			mManager.cancel(NOTIFICATION_ID);
			// Message 1 shows the cancel toast and stops the service.
			mHandler.sendEmptyMessage(1);
		}

	};

}
