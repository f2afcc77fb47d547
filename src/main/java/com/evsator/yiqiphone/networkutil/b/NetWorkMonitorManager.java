/*
 * Tells registered objects when the network changes. An observer is any object with a public
 * onNetWorkStateChange(NetWorkState) method, as the pre-conference presenters have; it is called
 * on the main thread with WIFI, GPRS (any other network) or NONE. The connectivity broadcast is
 * listened to on the application context while at least one observer is registered.
 */
package com.evsator.yiqiphone.networkutil.b;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.evsator.yiqiphone.ConferenceApplication;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class NetWorkMonitorManager {

    private static NetWorkMonitorManager instance;

    private final Map<Object, Method> observers = new LinkedHashMap<>();
    private BroadcastReceiver receiver;

    private NetWorkMonitorManager() {
    }

    public static synchronized NetWorkMonitorManager getInstance() {
        if (instance == null) {
            instance = new NetWorkMonitorManager();
        }
        return instance;
    }

    public synchronized void register(Object observer) {
        try {
            observers.put(observer, observer.getClass().getMethod("onNetWorkStateChange", NetWorkState.class));
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(observer.getClass().getName() + " has no onNetWorkStateChange(NetWorkState)", e);
        }
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // the sticky broadcast delivered on registering is the current state, not a change
                    if (!isInitialStickyBroadcast()) {
                        notifyObservers(context);
                    }
                }
            };
            ConferenceApplication.getConferenceApp().registerReceiver(receiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public synchronized void unregister(Object observer) {
        observers.remove(observer);
        if (observers.isEmpty() && receiver != null) {
            ConferenceApplication.getConferenceApp().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void notifyObservers(Context context) {
        int type = NetWorkUtils.getAPNType(context);
        NetWorkState state = type == 0 ? NetWorkState.NONE : (type == 1 ? NetWorkState.WIFI : NetWorkState.GPRS);
        ArrayList<Map.Entry<Object, Method>> targets;
        synchronized (this) {
            targets = new ArrayList<>(observers.entrySet());
        }
        for (Map.Entry<Object, Method> entry : targets) {
            try {
                entry.getValue().invoke(entry.getKey(), state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
