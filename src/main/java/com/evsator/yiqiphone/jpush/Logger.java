/*
 * Thin wrapper over android.util.Log. Its five methods forward tag and message at the matching
 * priority only while LOG_ENABLE is true.
 */
package com.evsator.yiqiphone.jpush;

import android.util.Log;

/**
 * Log 工具门面
 */
public class Logger {
    /**
     * Set to true, so every call is logged; switching it to false silences all of them at once.
     */
    private final static boolean LOG_ENABLE = true;

    public static void i(String tag, String msg) {
        if(LOG_ENABLE) {
            Log.i(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if(LOG_ENABLE) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if(LOG_ENABLE) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if(LOG_ENABLE) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if(LOG_ENABLE) {
            Log.e(tag, msg);
        }
    }

}
