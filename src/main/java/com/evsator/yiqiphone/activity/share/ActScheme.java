/*
 * Turns an incoming view intent's URI into a launch action and then always hands off to the logo
 * screen. checkScheme reads the query parameters, packs them into a SchemeParams or ResQrAction,
 * wraps that in a LaunchAction and passes its Gson JSON to CommunicateWithModel.editLaunchAction.
 * dotoLogo then sends a broadcast, starts the logo activity and finishes, so this activity never
 * stays on screen. onCreate calls checkScheme first, so any action is handed off before the
 * broadcast goes out and the next screen opens.
 */
package com.evsator.yiqiphone.activity.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.evsator.yiqiphone.bean.LaunchAction;
import com.evsator.yiqiphone.bean.SchemeParams;
import com.evsator.yiqiphone.branch.ViewControlManager;
import com.google.gson.Gson;
import com.prirozo.conference.http.CommunicateWithModel;
import com.prirozo.conference.http.bean.ResQrAction;

/**
 * 这个Activity用来处理其他APP通过Uri格式来接收、转发数据
 */
public class ActScheme extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // check the intent and then checkout launch action
        super.onCreate(savedInstanceState);
        // dotoLogo runs even when checkScheme returns early, so a null intent, another action or a
        // URI-less intent still leads to the logo screen, just without a launch action.
        checkScheme(getIntent());
        dotoLogo();
    }

    /**
     * check the scheme intent
     */
    public void checkScheme(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // Only ACTION_VIEW is parsed; any other action sends nothing.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri == null) {
                return;
            }
            String cmd = uri.getQueryParameter("cmd");
            // With no cmd parameter the URI is treated as a conference join, the same as
            // cmd=toJoinConf. For example "?confKey=123&confPWD=456" yields confKey "123", confPWD
            // "456", and null for userName, password, nickName and sviewId, since
            // getQueryParameter returns null for absent keys. Those nulls are passed on as they
            // are.
            if (cmd == null) {
                // 自动登录
                String userName = uri.getQueryParameter("userName");
                String password = uri.getQueryParameter("password");

                // 自动加入会议
                String conf_key = uri.getQueryParameter("confKey");
                String conf_pwd = uri.getQueryParameter("confPWD");
                String user_name = uri.getQueryParameter("nickName");

                // 连接设备
                String sview_uid = uri.getQueryParameter("sviewId");

                // 设置数据
                SchemeParams params = new SchemeParams();
                params.setUserInfo(userName, password);
                params.setConfInfo(conf_key, conf_pwd, user_name, true);
                params.setModelInfo(sview_uid);

                // 打包
                LaunchAction launchAction = new LaunchAction(params);
                // 发往Model
                CommunicateWithModel.editLaunchAction(this, new Gson().toJson(launchAction));

            } else {
                // cmd is non-null here, so the string switch cannot throw; an unknown cmd matches
                // no case and sends nothing.
                switch (cmd) {
                    case "toInviteUser": {
                        // 邀请个人二维码
                        String userId = uri.getQueryParameter("userId");
                        ResQrAction resQrAction = new ResQrAction(0, "");
                        // The action name sent on is "toAddNewUser", not the cmd value
                        // "toInviteUser"; the user id goes in keys and may be null if the
                        // parameter is absent.
                        resQrAction.setAction("toAddNewUser");
                        resQrAction.setKeys(userId);
                        resQrAction.setQR("");
                        LaunchAction launchAction = new LaunchAction(resQrAction);
                        // 发往Model
                        CommunicateWithModel.editLaunchAction(this, new Gson().toJson(launchAction));
                        break;
                    }
                    case "toJoinCompany": {
                        // 加入公司二维码
                        String companyId = uri.getQueryParameter("companyId");
                        ResQrAction resQrAction = new ResQrAction(0, "");
                        // Here the action name matches the cmd; the company id travels in keys.
                        resQrAction.setAction("toJoinCompany");
                        resQrAction.setKeys(companyId);
                        resQrAction.setQR("");
                        LaunchAction launchAction = new LaunchAction(resQrAction);
                        // 发往Model
                        CommunicateWithModel.editLaunchAction(this, new Gson().toJson(launchAction));
                        break;
                    }
                    case "toJoinConf": {
                        // 加入会议
                        // 自动登录
                        String userName = uri.getQueryParameter("userName");
                        String password = uri.getQueryParameter("password");

                        // 自动加入会议
                        String conf_key = uri.getQueryParameter("confKey");
                        String conf_pwd = uri.getQueryParameter("confPWD");
                        String user_name = uri.getQueryParameter("nickName");

                        // 连接设备
                        String sview_uid = uri.getQueryParameter("sviewId");

                        // 设置数据
                        SchemeParams params = new SchemeParams();
                        // This block repeats the no-cmd branch line for line, so a change to how
                        // join parameters are read must be made in both places.
                        params.setUserInfo(userName, password);
                        params.setConfInfo(conf_key, conf_pwd, user_name, true);
                        params.setModelInfo(sview_uid);

                        // 打包
                        LaunchAction launchAction = new LaunchAction(params);
                        // 发往Model
                        CommunicateWithModel.editLaunchAction(this, new Gson().toJson(launchAction));
                        break;
                    }
                }


            }
        }
    }

    /**
     * 通知解析完毕，可以跳转
     */
    public void dotoLogo() {
        // The broadcast carries only the action string and no extras; it is sent before the logo
        // activity is started.
        Intent otto = new Intent("com.yiqi.schemeandshare");
        sendBroadcast(otto);
        // The logo activity class comes from the ViewControlManager singleton, and finish removes
        // this activity from the back stack.
        Intent intent = new Intent(this, ViewControlManager.getInstance().getActLogo());
        startActivity(intent);
        finish();
    }
}
