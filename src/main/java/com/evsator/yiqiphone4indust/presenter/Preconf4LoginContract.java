/*
 * Extends the shared pre-login contract so the pre-login presenter can also drive a model-viewer
 * fragment: the presenter gains viewer registration, ready, open and close calls, and the fragment
 * view gains onDoState to apply a viewer state.
 */
package com.evsator.yiqiphone4indust.presenter;

import com.evsator.yiqiphone.activity.base.BaseFragView;
import com.evsator.yiqiphone4indust.bean.SviewGirdInfo;
import com.evsator.yiqiphone4indust.bean.SviewState;

public interface Preconf4LoginContract extends com.evsator.yiqiphone.activity.preconf.login.Preconf4LoginContract {

    interface Presenter extends com.evsator.yiqiphone.activity.preconf.login.Preconf4LoginContract.Presenter {

        void setFragSviewView(Preconf4LoginContract.FragSviewView fragSviewView);
        void postFragSviewReady();
        void clickSviewOpenModel(SviewGirdInfo info);
        void clickSviewClose(boolean isClickEvent);
    }

    interface FragSviewView extends BaseFragView<Preconf4LoginContract.Presenter> {
        void onDoState(SviewState targetState);
    }

}
