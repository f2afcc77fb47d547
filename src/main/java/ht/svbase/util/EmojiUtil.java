package ht.svbase.util;

/**
 * 表情符号判断
 */
public class EmojiUtil {

	/**
	 * 文本中是否含有表情符号（代理对、符号区及变体选择符等）
	 */
	public static boolean containsEmoji(String source) {
		if (source == null) {
			return false;
		}
		int len = source.length();
		for (int i = 0; i < len; i++) {
			if (isEmojiCharacter(source.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	private static boolean isEmojiCharacter(char c) {
		return Character.isSurrogate(c)
				|| (c >= 0x2190 && c <= 0x21FF)
				|| (c >= 0x2300 && c <= 0x27BF)
				|| (c >= 0x2900 && c <= 0x297F)
				|| (c >= 0x2B00 && c <= 0x2BFF)
				|| (c >= 0xFE00 && c <= 0xFE0F)
				|| c == 0x20E3 || c == 0x00A9 || c == 0x00AE || c == 0x3030 || c == 0x303D;
	}
}
