package com.prirozo.conference.util;

/**
 * 汉字转拼音, 与 CharacterParser 相同
 */
public class HypyUtil {

	public String cn2py(String chs) {
		return CharacterParser.getInstance().getPinYinSpelling(chs);
	}
}
