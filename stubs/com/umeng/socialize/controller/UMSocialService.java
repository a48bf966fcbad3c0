// Stand-in for the Umeng share SDK (a sign-in and share service, not rebuilt here): the share panel
// lists the platforms set up, and a choice hands that platform's content to Android's ACTION_SEND.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {

	private final Map<SHARE_MEDIA, BaseShareContent> mContents = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	public void setShareMedia(BaseShareContent content) {
		mContents.put(content.getTargetPlatform(), content);
	}

	public void openShare(final Activity activity, boolean forceLogin) {
		final List<SHARE_MEDIA> platforms = getConfig().getPlatforms();
		String[] names = new String[platforms.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = platforms.get(i).name();
		}
		new AlertDialog.Builder(activity).setTitle("分享到")
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						share(activity, platforms.get(which));
					}
				}).show();
	}

	private void share(Activity activity, SHARE_MEDIA platform) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		BaseShareContent content = mContents.get(platform);
		if (content != null) {
			String text = content.getShareContent();
			if (content.getTargetUrl() != null) {
				text += " " + content.getTargetUrl();
			}
			send.putExtra(Intent.EXTRA_TEXT, text);
			send.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
		}
		// This only opens Android's ACTION_SEND chooser with the text. The real Umeng share panel
		// posts through each platform's own SDK.
		activity.startActivity(Intent.createChooser(send, platform.name()));
	}
}
