/*
 * Callbacks that report a download's start, progress, completion and cancellation.
 */
package com.torvenix.bonuswall.interfaces;

public interface DownloadImpl {
	public void onProgress(int rate);
	public void onPreDownload();
	public void onDownloaded();
	public void onDownloading(int rate);
	public void onDownloadCancel();
}
