/*
 * Computes the lowercase hex MD5 of a file. The String overload forwards to the File overload,
 * which normalizes the path and streams the file through a DigestInputStream. byteArrayToHex turns
 * the digest into text.
 */
package ht.svbase.util;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;

public class MD5Util {
	
	/**
	 * 获取文件MD5值
	 * @param fileName 文件路径名
	 * @return
	 */
	public static String getFileMD5(String fileName){
		if (UIHelper.isNull(fileName)) {
			return "";
		}
		
		return getFileMD5(new File(fileName));
	}
	
	
	/**
	 * 获取文件MD5值
	 * @param file file文件路径名
	 * @return
	 */
	public static String getFileMD5(File file) {
		// A missing file returns null, whereas the String overload returns "" for an empty name.
		if (!UIHelper.isExists(file)) {
			return null;
		}
		MessageDigest digest = null;
		DigestInputStream in = null;
		try {
			digest = MessageDigest.getInstance("MD5");
			// The path goes through Uri encode, File normalization and Uri decode, then
			// TransePathUtil maps storage prefixes, before the file is reopened.
			String path = file.toString();
			path = Uri.encode(path);
			file = new File(path);
			path = file.getPath();
			path = Uri.decode(path);
			path = TransePathUtil.transePath(path);
			file = new File(path);
			
			//Android文件路径的问题
			if(!file.exists()){
				if(file.getPath().contains("file:/") && file.getPath().startsWith("file:/")){
					String str = file.getPath();
					// Drops the five characters of "file:", e.g. "file:/sdcard/a.obj" becomes
					// "/sdcard/a.obj".
					file = new File(str.substring(5, str.length()));
				}
			}
			
			in = new DigestInputStream(new FileInputStream(file), digest);
			byte[] buffer = new byte[8192];
			// Reading only drains the stream; the digest is updated as bytes pass through.
			while (in.read(buffer) > 0)
				;
			digest = in.getMessageDigest();
			byte[] resultByteArray = digest.digest();
			return byteArrayToHex(resultByteArray);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 数组转hex类型
	 * @param b 要转换的数组
	 * @return
	 */
	public static String byteArrayToHex(byte[] b) {
		char hexDigit[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		char[] out = new char[b.length * 2];
		for (int i = 0; i < b.length; i++) {
			byte c = b[i];
			// High nibble first, masked so negative bytes work: byte 0xA3 (-93) yields 'a' then
			// '3'.
			out[i * 2] = hexDigit[(c >>> 4) & 0X0F];
			out[i * 2 + 1] = hexDigit[c & 0X0F];
		}
		return new String(out);
	}
}
