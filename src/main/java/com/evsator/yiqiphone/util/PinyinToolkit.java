/*
 * Spells Chinese text in pinyin for sorting and letter sections; it uses the same spelling as
 * CharacterParser.
 */
package com.evsator.yiqiphone.util;

import com.prirozo.conference.util.CharacterParser;

public class PinyinToolkit {

    public static String cn2Spell(String chinese) {
        return CharacterParser.getInstance().getPinYinSpelling(chinese);
    }
}
