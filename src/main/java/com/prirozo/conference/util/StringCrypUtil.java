/*
 * Same routine as the password encryptor but with its own key: UTF-8 bytes in, AES result out as
 * upper-case hex.
 */
package com.prirozo.conference.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 字符串加密(入会短链接的 token): AES/ECB/PKCS5Padding, 结果为大写十六进制
 */
public class StringCrypUtil {

	private static final String KEY = "YOUR_URL_CRYPKEY";// 16 字节, 与服务器一致

	public static String encrypt(String content) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// init throws unless the key's UTF-8 bytes number 16, 24 or 32.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
		byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : encrypted) {
			// Padding fills whole 16-byte blocks, so a 20-byte input gives 32 bytes, that is 64
			// hex characters.
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}
}
