/*
 * Extends the shared in-conference contract for the model viewer: a presenter interface for viewer
 * events, a view interface that applies states and actions, and a parent callback for load
 * failure.
 */
package com.evsator.yiqiphone4indust.presenter;

import com.evsator.yiqiphone.activity.base.BaseView;
import com.evsator.yiqiphone4indust.bean.SModelAction;
import com.evsator.yiqiphone4indust.bean.SviewGirdInfo;
import com.evsator.yiqiphone4indust.bean.SviewState;
import com.prirozo.conference.http.bean.cloud.CloudFileDetail;

public interface InconfContract extends com.evsator.yiqiphone.activity.inconf.InconfContract {

    /**
     * Implemented by FragSviewPresenter; the click and post methods are view notifications, while
     * the do methods feed it models or JSON messages.
     */
    interface SviewPresenter{
        void clickMoreHandle(boolean isHide);
        void clickCloseModule();
        void postLoadFail();
        void postFragReady();
        void postToolBarChange(IFragCallBackParentView.ToolBarState state);
        boolean clickBackPressed();

        void doOpenModel(SviewGirdInfo info);
        void doOpenModel(CloudFileDetail detail);
        void doAction(String fromJson);
        void doSendMboxMsg(String msg);
    }

    interface FragSviewView extends BaseView<SviewPresenter> {
        void onInitView();
        void onPreClose();
        void onDoState(SviewState targetState);
        void onDoAction(SModelAction as);
    }

    interface IFragCallBackParentView extends com.evsator.yiqiphone.activity.inconf.InconfContract.IFragCallBackParentView {
        /**
         * Reached through FragSviewPresenter.postLoadFail when the viewer cannot load.
         */
        void onFragSviewLoadfail();
    }
}
