/*
 * Turns any string into a fixed 32-character lower-case hex name, used for the disk cache's file
 * names and for the tests' expected APK paths.
 */
package com.torvenix.core.imagecache.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * The MD5 of the string's UTF-8 bytes, in lower-case hex.
	 */
	public static String Md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// The 0xff mask stops negative bytes from sign-extending, and %02x pads, so 0x0a
				// gives "0a".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
