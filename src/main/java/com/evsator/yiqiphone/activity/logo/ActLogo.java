/*
 * Splash activity that hosts the logo fragment and hands startup work to a presenter. The fragment
 * is created first. The presenter is built around it and links itself to the fragment as its view.
 * Only then is the fragment added and the presenter told that the activity is ready. Back presses
 * and permission results go to the fragment. checkScheme turns a view-intent URI into a serialized
 * launch action stored through the model layer.
 */
package com.evsator.yiqiphone.activity.logo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseFragmentActivity;
import com.evsator.yiqiphone.activity.logo.fragment.FragLogo;
import com.evsator.yiqiphone.bean.LaunchAction;
import com.evsator.yiqiphone.bean.SchemeParams;
import com.evsator.yiqiphone.jpush.bean.PushMessage;
import com.google.gson.Gson;
import com.prirozo.conference.http.CommunicateWithModel;

/**
 * 闪屏登陆界面
 */

public class ActLogo extends BaseFragmentActivity {

    private LogoContract.LogoPresenter mPresenter;
    private Handler mHandler;

    private FragLogo fragLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // When this activity is not the root of its task, it closes at once and returns before any
        // layout, fragment or presenter is created.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        setContentView(R.layout.act_logo);

        mHandler = new Handler();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        fragLogo = new FragLogo();
        // The presenter constructor calls setPresenter on the fragment, so the fragment already
        // has its presenter when the transaction adds it.
        mPresenter = new LogoPresenter(this, fragLogo);
        ft.add(R.id.act_logo_fl, fragLogo, "logo");
        // Allowing state loss lets the add go through instead of throwing if the activity state
        // was already saved.
        ft.commitAllowingStateLoss();

        mPresenter.postActReady(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResumeDelayDo() {

    }

    @Override
    protected Handler getMainHandler() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean isLightBar() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onReceivePushMessage(PushMessage pushMessage) {

    }

    @Override
    public void onBackPressed() {
        // There is no super call, so the fragment alone decides what back does; without a
        // fragment, back is ignored.
        if (fragLogo != null) {
            fragLogo.onBackPressed();
        }
    }

    @Override
    protected View getStateReplaceLayout() {
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (fragLogo != null) {
            fragLogo.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Only ACTION_VIEW intents with a data URI are handled, and a query parameter missing from the
     * URI is passed on as null. The six values are grouped into a SchemeParams, wrapped in a
     * LaunchAction, turned into JSON with Gson and saved via editLaunchAction.
     */
    public void checkScheme(Intent intent) {
        if (intent == null) {
            return;
        }
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri == null) {
                return;
            }
            String userName = uri.getQueryParameter("userName");
            String userPass = uri.getQueryParameter("password");
            String confKey = uri.getQueryParameter("confKey");
            String confPWD = uri.getQueryParameter("confPWD");
            String nickName = uri.getQueryParameter("nickName");
            String sviewId = uri.getQueryParameter("sviewId");

            SchemeParams schemeParams = new SchemeParams();
            schemeParams.setUserInfo(userName, userPass);
            schemeParams.setConfInfo(confKey, confPWD, nickName, true);
            schemeParams.setModelInfo(sviewId);
            LaunchAction action = new LaunchAction(schemeParams);
            Gson gson = new Gson();
            String launchJson = gson.toJson(action);
            CommunicateWithModel.editLaunchAction(this, launchJson);
        }
    }

}
