/*
 * Turns Chinese text into toneless lower-case pinyin through one shared ICU transliterator,
 * created on the first getInstance call. getPinYinSpelling walks the string one char at a time and
 * sends each Han character through the transliterator on its own.
 */
package com.prirozo.conference.util;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音(用于联系人按字母排序): 汉字转成不带声调的小写拼音, 其他字符原样保留
 */
public class CharacterParser {

	private static CharacterParser characterParser;

	private Transliterator transliterator;

	private CharacterParser() {
		// The chain converts Han to Latin, folds accented letters such as tone marks to plain
		// ASCII, then lower-cases.
		transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
	}

	/**
	 * synchronized makes the lazy creation run once even when first calls arrive concurrently.
	 */
	public static synchronized CharacterParser getInstance() {
		if (characterParser == null) {
			characterParser = new CharacterParser();
		}
		return characterParser;
	}

	/**
	 * 取拼音, 例如 "张三" 得到 "zhangsan"
	 */
	public String getPinYinSpelling(String chs) {
		if (chs == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
				// trim drops any spaces the transliterator adds, so syllables join with no
				// separator between them.
				sb.append(transliterator.transliterate(String.valueOf(c)).trim());
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
