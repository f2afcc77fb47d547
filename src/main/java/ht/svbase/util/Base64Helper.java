/*
 * Base64 through android.util.Base64 with DEFAULT flags, so encoded text breaks into lines and
 * ends with a newline.
 */
package ht.svbase.util;

import android.util.Base64;

/**
 * Base64编解码
 */
public class Base64Helper {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.DEFAULT);
	}

	public static byte[] decode(String str) {
		return Base64.decode(str, Base64.DEFAULT);
	}
}
