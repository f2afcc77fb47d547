/*
 * Reads and writes int, string and boolean values in named SharedPreferences files, plus user ID
 * and nickname in the "config" file. Every access goes through getSP8Name, which opens each file
 * once in private mode and caches the handle. Null or empty names and keys are rejected before any
 * file is touched.
 */
package ht.svbase.util;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Description:	SP工具类
 */
public class SPUtil {

	/**
	 * Keyed by file name; reused by getSP8Name so later lookups skip getSharedPreferences.
	 */
	private static HashMap<String, SharedPreferences> container = new HashMap<String, SharedPreferences>();

	/**
	 * 
	 * @Description 获取指定名字的SP中int型值
	 * @param spName
	 *            SP 名称
	 * @param key
	 *            key
	 * @param defValue
	 *            默认值
	 * @return int 型值
	 */
	public static int getIntValue(String spName, String key, int defValue) {
		if (UIHelper.isNull(spName, key)) {
			// Unlike the other getters, a null name or key returns -1, not defValue.
			return -1;
		}

		SharedPreferences sp = getSP8Name(spName);

		return sp.getInt(key, defValue);
	}

	/**
	 * 
	 * @Description 保存指定名字的SP中int型数据
	 * @param spName
	 *            SP 名称
	 * @param key
	 *            key
	 * @param value
	 *            值
	 */
	public static void saveIntValue(String spName, String key, int value) {
		if (UIHelper.isNull(spName, key)) {
			return;
		}
		SharedPreferences sp = getSP8Name(spName);
		// apply updates memory at once and writes to disk in the background.
		sp.edit().putInt(key, value).apply();
	}

	/**
	 * 
	 * @Description 保存指定SP名称中多个数据
	 * @param spName
	 *            SP 名称
	 * @param datas
	 *            需要保存的数据
	 */
	public static void saveIntValue(String spName, Map<String, Integer> datas) {
		// An empty map returns early, so no editor is opened.
		if (UIHelper.isNull(spName) || datas.size() == 0) {
			return;
		}
		SharedPreferences sp = getSP8Name(spName);
		SharedPreferences.Editor edit = sp.edit();
		Set<String> keys = datas.keySet();
		for (String s : keys) {
			edit.putInt(s, datas.get(s));
		}
		// One apply stores all entries together.
		edit.apply();
	}

	public static String getStrValue(String spName, String key, String defValue) {
		if (UIHelper.isNull(spName, key)) {
			return defValue;
		}
		SharedPreferences sp = getSP8Name(spName);
		if (UIHelper.notNull(sp)) {
			return sp.getString(key, defValue);
		}
		return defValue;
	}

	public static void saveStrValue(String spName, String key, String value) {
		// A null value is ignored, so this cannot clear a key.
		if (UIHelper.isNull(spName, key, value)) {
			return;
		}
		SharedPreferences sp = getSP8Name(spName);
		if (UIHelper.notNull(sp)) {
			sp.edit().putString(key, value).apply();
		}
	}

	public static void saveBoolValue(String spName, String key, boolean value) {
		if (UIHelper.isNull(spName, key)) {
			return;
		}

		SharedPreferences sp = getSP8Name(spName);
		if (UIHelper.notNull(sp)) {
			sp.edit().putBoolean(key, value).apply();
		}
	}

	public static boolean getBoolValue(String spName, String key, boolean defalutValue) {
		if (UIHelper.isNull(spName, key)) {
			return defalutValue;
		}

		SharedPreferences sp = getSP8Name(spName);
		if (UIHelper.notNull(sp)) {
			return sp.getBoolean(key, defalutValue);
		}
		return defalutValue;
	}

	/**
	 * 获取指定名称
	 * 
	 * @param spName
	 *            SP 名称
	 * @return sharedPreferences 指定名称的 sp
	 */
	public static SharedPreferences getSP8Name(String spName) {
		if (UIHelper.isNull(spName)) {
			return null;
		}

		// A cached null entry falls through and is replaced by a fresh handle.
		if (container.containsKey(spName)) {
			SharedPreferences sharedPreferences = container.get(spName);
			if (UIHelper.notNull(sharedPreferences)) {
				return sharedPreferences;
			}
		}

		SharedPreferences sharedPreferences = UIHelper.getDefaultContext().getSharedPreferences(spName, Activity.MODE_PRIVATE);
		container.put(spName, sharedPreferences);
		return sharedPreferences;
	}

	public static String getUserID() {
		// Returns "" until saveUserID has stored a value.
		return getStrValue("config", "UserID", "");
	}

	public static String getUserNickName() {
		return getStrValue("config", "NickName", "");
	}

	public static void saveUserNickName(String value) {
		saveStrValue("config", "NickName", value);
	}

	public static void saveUserID(String value) {
		saveStrValue("config", "UserID", value);
	}
}
