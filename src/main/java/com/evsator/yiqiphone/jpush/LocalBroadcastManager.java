/*
 * The process-wide registry of the receivers that wait for push messages inside the app. Each
 * receiver is kept with the filter it was registered with until it is unregistered; broadcasts of
 * this registry never leave the process.
 */
package com.evsator.yiqiphone.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LocalBroadcastManager {

    private static LocalBroadcastManager instance;

    private final HashMap<BroadcastReceiver, IntentFilter> receivers = new HashMap<>();
    private final Context appContext;

    private LocalBroadcastManager(Context context) {
        this.appContext = context;
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocalBroadcastManager(context.getApplicationContext());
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

    /**
     * Hands the intent to every receiver whose filter has its action, on the caller's thread.
     */
    public void sendBroadcast(Intent intent) {
        ArrayList<Map.Entry<BroadcastReceiver, IntentFilter>> targets;
        synchronized (receivers) {
            targets = new ArrayList<>(receivers.entrySet());
        }
        for (Map.Entry<BroadcastReceiver, IntentFilter> target : targets) {
            if (target.getValue().hasAction(intent.getAction())) {
                target.getKey().onReceive(appContext, intent);
            }
        }
    }
}
