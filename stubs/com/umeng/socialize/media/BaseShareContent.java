// Stand-in for the Umeng share SDK (a sign-in and share service, not rebuilt here): what one platform shares.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent {

	private String mContent, mTitle, mTargetUrl;
	private UMImage mImage;

	public abstract SHARE_MEDIA getTargetPlatform();

	public void setShareContent(String content) {
		mContent = content;
	}

	public String getShareContent() {
		return mContent;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTargetUrl(String url) {
		mTargetUrl = url;
	}

	public String getTargetUrl() {
		return mTargetUrl;
	}

	public void setShareImage(UMImage image) {
		mImage = image;
	}
}
