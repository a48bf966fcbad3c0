// Stand-in for the Umeng share SDK (a sign-in and share service, not rebuilt here): WeChat, or
// WeChat circle after setToCircle(true).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	private boolean mCircle = false;

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void setToCircle(boolean circle) {
		mCircle = circle;
	}

	@Override
	public SHARE_MEDIA getPlatform() {
		return mCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
	}
}
