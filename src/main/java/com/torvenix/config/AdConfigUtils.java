/*
 * Decides whether ads may be shown. The device must be online, and the app's channel name must
 * appear in the comma-separated channelSwitch list of the switch config. The channel name is read
 * from the manifest meta-data keys listed in the ad config.
 */
package com.torvenix.config;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.torvenix.config.parser.ConfigParser;
import com.torvenix.core.https.HttpService;
import com.torvenix.core.utils.PackageManagerUtils;

public class AdConfigUtils {

	public static boolean isAdOpen(Activity context) {
		if(HttpService.internet(context)){
			ConfigParser.Switch mSwitch = new ConfigParser.Switch(context);
			// Channels are read before getChannelName builds an AdUnity, because that constructor
			// replaces the config map in ConfigParser that Switch loaded.
			String[] channels = mSwitch.getChannels();
			
			if(channels == null||channels.length <= 0) return false;
			
			String channelName = getChannelName(context);
			
			if(TextUtils.isEmpty(channelName)) return false;
			
			for (int i = 0; i < channels.length; i++) {
				// 判断是否包含，不包含的渠道不能嵌入广告
				Log.i("zx", "channel is : " + channelName +"  channels["+i+"] is : " + channels[i]);
				// Entries are trimmed and compared ignoring case, so " Beta" matches a channel
				// named "beta".
				if(channels[i].trim().equalsIgnoreCase(channelName)) return true;
			}
		}
		return false;
	}

	private static String getChannelName(Activity context) {
		ConfigParser.AdUnity adUnity = new ConfigParser.AdUnity(context);
		String channelName = null;
		
		// Channel keys are tried before ad keys. Within each list the first key with a non-empty
		// value wins, and null means no key matched.
		String[] channelkeys = adUnity.getChannelKeys();
		if(channelkeys != null && channelkeys.length > 0){
			for (int i = 0; i < channelkeys.length; i++) {
				channelName = PackageManagerUtils.getMetaData(context, channelkeys[i]);
				if (!TextUtils.isEmpty(channelName)) return channelName;
			}
		}
		
		String[] adKeys = adUnity.getAdKeys();
		if(adKeys != null && adKeys.length > 0){
			for (int i = 0; i < adKeys.length; i++) {
				String metaData = PackageManagerUtils.getMetaData(context, adKeys[i]);
				if (!TextUtils.isEmpty(metaData)) {
					Log.i("zx", "key　: " + metaData);
					return metaData;
				}
			}
		}
		
		return null;
	}

}
