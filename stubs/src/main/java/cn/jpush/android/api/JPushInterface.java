/*
 * Stand-in for the JPush SDK class cn.jpush.android.api.JPushInterface (not served by any
 * registry). There is no push service here: the device never registers, so it has no
 * registration id, and no push notification is ever shown, so there is none to clear.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void clearAllNotifications(Context context) {
    }
}
