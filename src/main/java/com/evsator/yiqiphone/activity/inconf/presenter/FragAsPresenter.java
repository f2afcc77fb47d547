/*
 * Presenter for the screen-share fragment: it turns the desktop-share state and handler messages
 * from the SDK's ShareDtCommonImpl into calls on the view, and passes clicks on to the parent
 * view. The constructor registers itself with the view at once. postFragReady installs a new
 * Handler on the share object and then reports the current state. Sending a share comes first,
 * then a paused receive, then an active receive.
 */
package com.evsator.yiqiphone.activity.inconf.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.inconf.InconfContract;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.ShareDtCommonImpl;
import com.prirozo.conference.shareDt.ShareDtCommon;

public class FragAsPresenter implements InconfContract.AsPresenter{


    private Context mContext;

    private InconfContract.FragAsView fragAsView;

    private InconfContract.IFragCallBackParentView parentView;

    private ShareDtCommonImpl asCommon;

    public FragAsPresenter(Context context, InconfContract.IFragCallBackParentView parentView,
                           InconfContract.FragAsView fragAsView) {
        this.mContext = context;
        this.parentView = parentView;
        this.fragAsView = fragAsView;
        this.fragAsView.setPresenter(this);
        // The cast assumes getSdCommon returns a ShareDtCommonImpl; any other type throws
        // ClassCastException here.
        this.asCommon = (ShareDtCommonImpl) CommonFactory.getInstance().getSdCommon();
    }

    @Override
    public void postFragReady() {
        // Each call swaps in a new handler, so later SDK messages go to the newest one.
        initHandler();
        if (asCommon.isSendShared()) {
            // 发送共享
            fragAsView.onScreenShared();
        } else if (asCommon.isReceivePaused() > 0) {
            // A positive result means the receive is paused: 4 maps to desktop9 and any other
            // positive value, say 2, maps to desktop8.
            int resId;
            switch (asCommon.isReceivePaused()) {
                case 4:
                    resId = R.string.desktop9;
                    break;
                default:
                    resId = R.string.desktop8;
                    break;
            }
            fragAsView.onAsPause(resId);
        } else if(asCommon.isReceiveShared()){
            fragAsView.onAsShared();
        }
    }

    @Override
    public boolean clickBackPressed() {
        return false;
    }

    @Override
    public void clickStopRecord() {
        parentView.onFragAsClickStopRecord();
    }

    @Override
    public void clickCloseModule() {
        fragAsView.onPreClose();
    }


    @Override
    public void clickAsView() {
        // Toggles the bars: Both becomes Neither, and any other state, a single bar included,
        // becomes Both.
        if(parentView.getToolBarState() == InconfContract.IFragCallBackParentView.ToolBarState.Both){
            parentView.onFragSwitchBar(InconfContract.IFragCallBackParentView.ToolBarState.Neither);
        }else{
            parentView.onFragSwitchBar(InconfContract.IFragCallBackParentView.ToolBarState.Both);
        }
    }

    @Override
    public void clickKeyFrame() {
        // A key frame is only requested while a share is being received.
        if(asCommon.isReceiveShared()){
            asCommon.forceKeyFrame();
        }
    }

    @Override
    public void postToolBarChange(InconfContract.IFragCallBackParentView.ToolBarState state) {

    }

    private void initHandler(){
        // The handler binds to the looper of the thread that calls postFragReady, so that thread
        // must have one; SDK messages then arrive on it.
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Each message code maps to one view or parent callback and unlisted codes are
                // ignored; 16 shows a toast and then takes the same stop-record path as
                // clickStopRecord.
                switch (msg.what){
                    case ShareDtCommon.REINIT_CODEC:
                        fragAsView.onAsReinit();
                        break;
                    case ShareDtCommon.START_SHARE_DT:
                        fragAsView.onAsShared();
                        break;
                    case ShareDtCommon.STOP_SHARE_DT:
                        fragAsView.onAsStop();
                        break;
                    case ShareDtCommon.DT_READY:
                        fragAsView.onAsDataReady();
                        break;
                    case ShareDtCommon.INIT_BROWSER:
                        fragAsView.onAsSize();
                        break;
                    case ShareDtCommon.INIT_DECODE_FAILED:
                        fragAsView.onAsFailed();
                        break;
                    case ShareDtCommon.PAUSE_SEND_DT:
                        fragAsView.onAsPause(R.string.desktop8);
                        break;
                    case ShareDtCommon.MINI_SEND_DT:
                        fragAsView.onAsPause(R.string.desktop9);
                        break;
                    case ShareDtCommon.START_SEND_DT:
                        fragAsView.onScreenShared();
                        break;
                    case ShareDtCommon.STOP_SEND_DT:
                        fragAsView.onScreenStop();
                        break;
                    case ShareDtCommon.STOPED_SEND_DT:
                        parentView.onFragAsRecordStoped();
                        break;
                    case ShareDtCommon.FAIL_SEND_DT:
                        parentView.onFragShowToast(R.string.desktop6, "", InconfContract.IFragCallBackParentView.ToastPlace.Center);
                        parentView.onFragAsClickStopRecord();
                        break;
                    default:
                        break;
                }
            }
        };
        if(asCommon != null){
            asCommon.setHandler(handler);
        }
    }
}
