/*
 * The process-wide registry of the receivers that wait for push messages inside the app. Each
 * receiver is kept with the filter it was registered with until it is unregistered; broadcasts of
 * this registry never leave the process.
 */
package com.evsator.yiqiphone.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.HashMap;

public class LocalBroadcastManager {

    private static LocalBroadcastManager instance;

    private final HashMap<BroadcastReceiver, IntentFilter> receivers = new HashMap<>();

    private LocalBroadcastManager() {
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocalBroadcastManager();
        }
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (receivers) {
            receivers.put(receiver, filter);
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (receivers) {
            receivers.remove(receiver);
        }
    }
}
