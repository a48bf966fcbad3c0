// Stand-in for the Umeng share SDK (a sign-in and share service, not rebuilt here): the platforms set up
// for the share panel, with their sign-in handlers.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SocializeConfig {

	private static final SocializeConfig sConfig = new SocializeConfig();

	private final Map<SHARE_MEDIA, UMSsoHandler> mHandlers = new LinkedHashMap<SHARE_MEDIA, UMSsoHandler>();
	private final Set<SHARE_MEDIA> mRemoved = EnumSet.noneOf(SHARE_MEDIA.class);

	public static SocializeConfig getSocializeConfig() {
		return sConfig;
	}

	public void setSsoHandler(UMSsoHandler handler) {
		mHandlers.put(handler.getPlatform(), handler);
	}

	public void removePlatform(SHARE_MEDIA... platforms) {
		mRemoved.addAll(Arrays.asList(platforms));
	}

	/**
	 * The handler set up for that request code, or null.
	 */
	public UMSsoHandler getSsoHandler(int requestCode) {
		for (UMSsoHandler handler : mHandlers.values()) {
			if (handler.getRequestCode() == requestCode) {
				return handler;
			}
		}
		return null;
	}

	/**
	 * The platforms set up and not removed, in the order they were set up.
	 */
	public List<SHARE_MEDIA> getPlatforms() {
		List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>(mHandlers.keySet());
		platforms.removeAll(mRemoved);
		return platforms;
	}
}
