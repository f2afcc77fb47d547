/*
 * Stand-in for the Umeng share SDK class com.umeng.socialize.UMShareAPI (not served by any
 * registry). The app only fetches the process-wide instance at start-up.
 */
package com.umeng.socialize;

import android.content.Context;

public class UMShareAPI {

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }
}
