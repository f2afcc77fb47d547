/*
 * String helper for the push message receiver.
 */
package com.evsator.yiqiphone.jpush;

public class ExampleUtil {

    /**
     * True for null, "" and text made only of blanks.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
