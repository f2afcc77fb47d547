/*
 * Shortens a display name for the chat rows: a name longer than the limit keeps its first
 * characters and ends in "...".
 */
package com.evsator.yiqiphone.activity.inconf.utils;

public class CutString {

    /**
     * For example cutString("abcdefghij", 8) gives "abcdefgh..."; a name of 8 characters or fewer
     * comes back unchanged.
     */
    public static String cutString(String str, int length) {
        if (str == null || str.length() <= length) {
            return str;
        }
        return str.substring(0, length) + "...";
    }
}
