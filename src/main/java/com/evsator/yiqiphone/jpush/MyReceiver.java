/*
 * Broadcast receiver for JPush push events that logs each intent's action and extras, then
 * branches on the action string. Registration, notification-received and connection-change
 * events are only logged; custom messages are passed to processCustomMessage, which hands them
 * to the app's LocalBroadcastManager (a call-line message is saved first for checkCallLine).
 * Opening a notification starts the app's launch activity.
 * printBundle renders the extras for the log, expanding the JSON extra field key by key.
 */
package com.evsator.yiqiphone.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evsator.yiqiphone.jpush.bean.CallLineMessage;
import com.google.gson.Gson;
import com.prirozo.conference.http.CommunicateWithModel;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every exception is caught and dropped without logging; for example, an intent with no
        // extras makes printBundle throw before any branch runs.
        try {
            Bundle bundle = intent.getExtras();
            Logger.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                processCustomMessage(context, bundle);

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户点击打开了通知");

                // Starts the app's own launch activity, which the package manager names.
                Intent launchIntent = new Intent("android.intent.action.MAIN");
                launchIntent.addCategory("android.intent.category.LAUNCHER");
                launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.evsator.yiqiphone");
                context.startActivity(launchIntent);

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // A missing CONNECTION_CHANGE extra reads as false, meaning disconnected.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
            } else {
                Logger.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e){

        }

    }

    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // The notification id and the connection flag are read with typed getters so their int
            // and boolean values print; other keys print through the generic get.
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or missing EXTRA string is skipped with an info log rather than parsed.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();

                    // Each JSON key becomes its own line; for example {"a":"1","b":"2"} yields
                    // "key:cn.jpush.android.EXTRA, value: [a - 1]" and then the same for b.
                    // Malformed JSON logs an error, and the loop continues with the next bundle
                    // key.
                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Logger.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    private void processCustomMessage(Context context, Bundle bundle) {
        // 转发给应用内的接收器；来电消息先存下，供checkCallLine读取
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        try {
            JSONObject json = new JSONObject(extras);
            if (json.optInt("type") == 2) {
                CommunicateWithModel.setLastCallLineMsg(context, new Gson().toJson(new CallLineMessage(System.currentTimeMillis(), json.optString("confKey"))));
            }
        } catch (Exception e) {
        }
        Intent msgIntent = new Intent("com.evsator.yiqiphone.MESSAGE_RECEIVED_ACTION");
        msgIntent.putExtra("title", bundle.getString("cn.jpush.android.TITLE"));
        msgIntent.putExtra("message", bundle.getString("cn.jpush.android.MESSAGE"));
        msgIntent.putExtra("extras", extras);
        LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
    }
}
