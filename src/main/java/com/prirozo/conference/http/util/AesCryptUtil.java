/*
 * Encrypts the UTF-8 bytes of a string with AES under a fixed key and returns upper-case hex, two
 * characters per ciphertext byte.
 */
package com.prirozo.conference.http.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 密码加密: AES/ECB/PKCS5Padding, 结果为大写十六进制(可直接放进 URL)
 */
public class AesCryptUtil {

    private static final String KEY = "YOUR_AES_PWD_KEY";// 16 字节, 与服务器一致

    public static String encrypt(String content) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes become the AES key, so they must number 16, 24 or 32 or init
        // throws.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
        byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : encrypted) {
            // Padding rounds up to 16-byte blocks: a 5-byte input gives 16 bytes, that is 32 hex
            // characters.
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
