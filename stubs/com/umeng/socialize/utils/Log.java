// Stand-in for the Umeng share SDK (a sign-in and share service, not rebuilt here): its logging switch.
package com.umeng.socialize.utils;

public class Log {

	public static boolean LOG = false;
}
