// Stand-in for the Umeng share SDK (a sign-in and share service, not rebuilt here): a platform's
// sign-in handler, known by its request code.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.utils.Log;

public abstract class UMSsoHandler {

	public abstract SHARE_MEDIA getPlatform();

	public int getRequestCode() {
		return 5600 + getPlatform().ordinal();
	}

	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().setSsoHandler(this);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (Log.LOG) {
			android.util.Log.i("UMSsoHandler", getPlatform() + " sign-in result " + resultCode
					+ " for " + requestCode + ": " + data);
		}
	}
}
