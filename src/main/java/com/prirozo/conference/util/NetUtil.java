/*
 * Sends blocking GET or form POST requests with HttpURLConnection and returns the whole reply body
 * decoded as UTF-8. Both percent-escape the URL first, apply the timeout to connect and read, and
 * disconnect in finally; an error status surfaces as the IOException from getInputStream.
 */
package com.prirozo.conference.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步 HTTP 请求, 返回响应文本(UTF-8)
 */
public class NetUtil {

	/**
	 * Milliseconds, so 30 seconds for each of connect and read.
	 */
	private static final int TIME_OUT = 30000;

	/**
	 * GET 请求
	 */
	public static String doGet(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(escape(url)).openConnection();
		conn.setConnectTimeout(TIME_OUT);
		conn.setReadTimeout(TIME_OUT);
		try {
			return read(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * POST 请求
	 * @param params 每项为 key=value, 用 & 连接后以表单提交
	 */
	public static String doPost(String url, String[] params) throws IOException {
		StringBuilder body = new StringBuilder();
		// Parameters are joined exactly as given; escape touches only the URL, so any & or =
		// inside a value must already be encoded by the caller.
		for (String param : params) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(param);
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(escape(url)).openConnection();
		conn.setConnectTimeout(TIME_OUT);
		conn.setReadTimeout(TIME_OUT);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try {
			OutputStream os = conn.getOutputStream();
			os.write(body.toString().getBytes("UTF-8"));
			os.close();
			return read(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 调用方拼接的参数多未编码: 空格、中文等 URL 中不允许的字符按 UTF-8 转为 %XX
	 */
	private static String escape(String url) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes("UTF-8")) {
			int c = b & 0xff;
			// Escapes bytes up to 0x20, from 0x7f up, and the listed punctuation; each byte of a
			// multi-byte UTF-8 character is escaped, so a Chinese character becomes three %XX
			// groups, while % stays so existing escapes survive.
			if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
				sb.append('%').append(String.format("%02X", c));
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	private static String read(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		try {
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
		} finally {
			is.close();
		}
		// Decoding happens only after every byte is collected, so a UTF-8 character split across
		// reads stays intact.
		return bos.toString("UTF-8");
	}
}
