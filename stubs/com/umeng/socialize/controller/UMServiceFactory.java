// Stand-in for the Umeng share SDK (a sign-in and share service, not rebuilt here).
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {

	private static final Map<String, UMSocialService> sServices = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String name) {
		UMSocialService service = sServices.get(name);
		if (service == null) {
			service = new UMSocialService();
			sServices.put(name, service);
		}
		return service;
	}
}
