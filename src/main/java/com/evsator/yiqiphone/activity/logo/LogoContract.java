/*
 * Contract between the splash presenter and its view. The view, a BaseView bound to the presenter
 * type, receives navigation, finish, toast and agreement-page callbacks, while the presenter
 * exposes the startup steps.
 */
package com.evsator.yiqiphone.activity.logo;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.evsator.yiqiphone.activity.base.BaseView;

public interface LogoContract {

    public interface LogoPresenter{

        public void postActReady(Intent intent);

        public void readSavedData(Context context);

        public void readDeviceInfo(WindowManager windowManager,View rootView);

        public void getLastVersion();

        public void clickShowTcp(int state);

    }

    public interface LogoView extends BaseView<LogoPresenter>{

        /**
         * delayTime is in milliseconds; the presenter passes 1000 and sets isLogin from whether
         * the current user id is nonzero.
         */
        public void onMT_ToNext(boolean isInit, boolean isLogin, int delayTime);

        public void onMT_Finish(int delayTime);

        public void onShowToast(int resId);

        public void onShowToast(String message);

        public void onShowTcp(String tTitle,String webUrl);

    }

}
