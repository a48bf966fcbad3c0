/*
 * Single callback a view fires when its download button is pressed.
 */
package com.torvenix.bonuswall.interfaces;

public interface OnDownloadButtonClickedImpl {
	public void onDownloadButtonClickedListener();
}
