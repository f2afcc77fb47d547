/*
 * Static helpers for regex checks, dates in a chosen time zone, spacing meeting and phone numbers,
 * and the byte-order mark of Java's "unicode" encoding. Every date helper funnels through format
 * or parse, which build a fresh SimpleDateFormat and turn null input into an empty string or null.
 * isBigendian decides which mark addUnicodeByteTitle prepends.
 */
package com.prirozo.conference.util;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * 字符串、日期和 UTF-16 字节的工具
 */
public class StringUtil {

	private static final TimeZone GMT = TimeZone.getTimeZone("GMT");
	/**
	 * A fixed UTC+8 offset with no daylight saving, so results do not depend on device settings.
	 */
	private static final TimeZone BEIJING = TimeZone.getTimeZone("GMT+08:00");

	/**
	 * 判断字符串是否匹配正则
	 */
	public static boolean checkInput(String str, String regex) {
		if (str == null) {
			return false;
		}
		// Pattern.matches needs the whole string to match, not just a part.
		return Pattern.matches(regex, str);
	}

	public static boolean isNullOrBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 是否全为数字
	 */
	public static boolean isNumber(String str) {
		// Needs at least one ASCII digit; signs, decimals, spaces and full-width digits fail.
		return str != null && str.matches("^[0-9]+$");
	}

	/**
	 * 是否 IPv4 地址(可带端口)
	 */
	public static boolean isIP(String str) {
		if (str == null) {
			return false;
		}
		String host = str.replaceFirst("^[a-zA-Z]+://", "");
		int end = host.indexOf('/');
		if (end >= 0) {
			host = host.substring(0, end);
		}
		// Each octet accepts 0–255 and allows a two-digit form with a leading zero such as 01, but
		// a three-digit form such as 010 is rejected.
		return host.matches("^((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)(:\\d+)?$");
	}

	/**
	 * 按本地时区格式化
	 */
	public static String dateToStr(Date date, String pattern) {
		return format(date, pattern, TimeZone.getDefault());
	}

	public static String dateToStrInLocale(Date date, String pattern) {
		return format(date, pattern, TimeZone.getDefault());
	}

	/**
	 * 按北京时间格式化
	 */
	public static String dateToStrInBeijing(Date date, String pattern) {
		return format(date, pattern, BEIJING);
	}

	public static String dateToStrHHmm(Date date) {
		return dateToStr(date, "HH:mm");
	}

	public static String dateToStrYymmdd(Date date) {
		return dateToStr(date, "yyyy-MM-dd");
	}

	/**
	 * 按本地时区解析, 失败返回 null
	 */
	public static Date strToDate(String str, String pattern) {
		return parse(str, pattern, TimeZone.getDefault());
	}

	/**
	 * 按 GMT 解析, 失败返回 null
	 */
	public static Date strToDateInGMT(String str, String pattern) {
		return parse(str, pattern, GMT);
	}

	private static String format(Date date, String pattern, TimeZone zone) {
		if (date == null) {
			return "";
		}
		// A new SimpleDateFormat per call, since instances are not thread-safe; the default locale
		// governs names and digits.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
		sdf.setTimeZone(zone);
		return sdf.format(date);
	}

	private static Date parse(String str, String pattern, TimeZone zone) {
		if (str == null) {
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
		sdf.setTimeZone(zone);
		try {
			// parse(String) succeeds once a prefix matches, so trailing text is ignored;
			// ParseException becomes null.
			return sdf.parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 会议号每 3 位用空格分开, 例如 123456789 显示为 123 456 789
	 */
	public static String splitConfNum(String num) {
		if (num == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < num.length(); i++) {
			// Groups count from the left: 1234567 becomes 123 456 7.
			if (i > 0 && i % 3 == 0) {
				sb.append(' ');
			}
			sb.append(num.charAt(i));
		}
		return sb.toString();
	}

	/**
	 * 11 位手机号按 3-4-4 用空格分开, 其他原样返回
	 */
	public static String splitPhone(String phone) {
		// Anything other than exactly 11 ASCII digits, including null or an already spaced number,
		// comes back unchanged.
		if (phone == null || !phone.matches("^\\d{11}$")) {
			return phone;
		}
		return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
	}

	/**
	 * Java 的 "unicode" 编码是否为大端(是则发给底层前需要交换字节)
	 */
	public static boolean isBigendian() {
		try {
			byte[] bom = "a".getBytes("unicode");
			// Java's "unicode" encoder writes a byte-order mark first; FE FF there means
			// big-endian output.
			return bom.length >= 2 && bom[0] == (byte) 0xFE && bom[1] == (byte) 0xFF;
		} catch (UnsupportedEncodingException e) {
			return false;
		}
	}

	/**
	 * 去掉 "unicode" 编码开头的两个字节的字节序标记
	 */
	public static byte[] removeUnicodeByteTitle(byte[] bytes) {
		// The first two bytes are dropped without checking that they are a mark; null or arrays
		// shorter than 2 come back as they are.
		if (bytes == null || bytes.length < 2) {
			return bytes;
		}
		byte[] result = new byte[bytes.length - 2];
		System.arraycopy(bytes, 2, result, 0, result.length);
		return result;
	}

	/**
	 * 给底层传来的 UTF-16 字节加上字节序标记, 以便用 "unicode" 解码; 底层的字节序与发送时相同
	 */
	public static byte[] addUnicodeByteTitle(byte[] bytes) {
		// bytes must not be null; the result is two bytes longer, with the input copied after the
		// mark.
		byte[] result = new byte[bytes.length + 2];
		if (isBigendian()) {
			// 发送时已交换为小端
			result[0] = (byte) 0xFF;
			result[1] = (byte) 0xFE;
		} else {
			result[0] = (byte) 0xFE;
			result[1] = (byte) 0xFF;
		}
		System.arraycopy(bytes, 0, result, 2, bytes.length);
		return result;
	}
}
