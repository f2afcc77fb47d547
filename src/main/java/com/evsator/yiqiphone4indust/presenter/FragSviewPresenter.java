/*
 * Connects a model-viewer fragment to its host screen and mirrors viewer state to other conference
 * members through MBOX chat messages. Opening a model, from a grid entry or a cloud file, builds
 * an SviewState, shows it in the view if one is attached, and broadcasts it. JSON that arrives
 * through doAction is parsed into a state or an action and handed to the view only, without
 * rebroadcast. The latest state stays in targetState so a view that becomes ready later gets it
 * replayed in postFragReady. Toolbar and load-failure events go to the parent view.
 */
package com.evsator.yiqiphone4indust.presenter;

import android.content.Context;

import com.evsator.yiqiphone4indust.bean.SModelAction;
import com.evsator.yiqiphone4indust.bean.SviewGirdInfo;
import com.evsator.yiqiphone4indust.bean.SviewState;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.domain.MessageBean;
import com.prirozo.conference.http.bean.cloud.CloudFileDetail;
import com.prirozo.conference.util.StringUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FragSviewPresenter implements InconfContract.SviewPresenter {
    private Context mContext;
    private InconfContract.IFragCallBackParentView parentView;

    private InconfContract.FragSviewView fragSviewView;
    /**
     * Last state opened or received, null until either happens; postFragReady replays it to a view
     * that attaches after the state was set.
     */
    private SviewState targetState;

    /**
     * Leaves the view unset, so setFragSviewView must be called before postFragReady or
     * clickCloseModule, which use the view without a null check.
     */
    public FragSviewPresenter(Context mContext, InconfContract.IFragCallBackParentView parentView) {
        this.mContext = mContext;
        this.parentView = parentView;
    }

    public FragSviewPresenter(Context mContext, InconfContract.IFragCallBackParentView parentView, InconfContract.FragSviewView fragSviewView) {
        this.mContext = mContext;
        this.parentView = parentView;
        this.fragSviewView = fragSviewView;
        // Registers this presenter with the view so the view's events come back here.
        this.fragSviewView.setPresenter(this);
    }

    public void setFragSviewView(InconfContract.FragSviewView fragSviewView){
        this.fragSviewView = fragSviewView;
        this.fragSviewView.setPresenter(this);
    }

    @Override
    public void postFragReady() {
        // The view is initialised before any saved state is applied to it.
        fragSviewView.onInitView();
        if(targetState!=null) {
            fragSviewView.onDoState(targetState);
        }
    }

    @Override
    public void postToolBarChange(InconfContract.IFragCallBackParentView.ToolBarState state) {

    }

    @Override
    public void doOpenModel(SviewGirdInfo info) {
        targetState = new SviewState();
        // Numeric site and file ids become strings by concatenation with "", and "net" tags the
        // source, where the cloud overload below uses "cloud".
        targetState.setFileInfo(
                info.getName(),
                ""+info.getSiteId(),
                ""+info.getFileId(),
                info.getTotalSize(),
                "net"
        );
        targetState.setRestore(true);
        if(fragSviewView!=null){
            fragSviewView.onDoState(targetState);
        }
        // The broadcast is sent even when no view is attached, so other members still receive the
        // opened model.
        sendMboxMsg(targetState.toString4Msg(true));
    }

    @Override
    public void doOpenModel(CloudFileDetail detail) {
        targetState = new SviewState();
        targetState.setFileInfo(
                detail.getName(),
                ""+detail.getCompanyId(),
                ""+detail.getId(),
                detail.getSize(),
                "cloud"
        );
        targetState.setRestore(true);
        if(fragSviewView!=null){
            fragSviewView.onDoState(targetState);
        }
        sendMboxMsg(targetState.toString4Msg(true));
    }

    @Override
    public void doAction(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // optString yields an empty string when the key is absent, so equals never throws and
            // such a message falls through to the FileInfo test.
            String opType = object.optString("OperationType");
            if(opType.equals("state")){
                targetState = SviewState.fromMsgJson(json);
                if(fragSviewView!=null) fragSviewView.onDoState(targetState);
            }else if(opType.equals("action")) {
                SModelAction modelAction = SModelAction.formJson(json);
                if (fragSviewView != null) fragSviewView.onDoAction(modelAction);
            }else if(object.has("FileInfo")){
                targetState = SviewState.fromMsgJson(json);
                if(fragSviewView!=null) fragSviewView.onDoState(targetState);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doSendMboxMsg(String msg) {
        sendMboxMsg(msg);
    }

    @Override
    public void clickMoreHandle(boolean isHide) {
        // true hides both toolbars with Neither; false shows both with Both.
        if(isHide){
            parentView.onFragSwitchBar(InconfContract.IFragCallBackParentView.ToolBarState.Neither);
        }else{
            parentView.onFragSwitchBar(InconfContract.IFragCallBackParentView.ToolBarState.Both);
        }
    }

    @Override
    public void clickCloseModule() {
        fragSviewView.onPreClose();
    }

    @Override
    public void postLoadFail() {
        parentView.onFragSviewLoadfail();
    }

    /**
     * Builds a chat message stamped with the current time as HH:mm:ss under a fixed user name and
     * uid 0, then sends it through the shared chat singleton.
     */
    public void sendMboxMsg(String msg){
        // 发送MBOX消息
        MessageBean msgBean = new MessageBean();
        msgBean.setDate(StringUtil.dateToStr(new Date(), "HH:mm:ss"));
        msgBean.setMessage(msg);
        msgBean.setUsername("AndroidPad");
        msgBean.setPublic(true);//true--》群聊  false--》私聊
        msgBean.setUid(0);
        CommonFactory.getInstance().getChatCommom().chatSendMbox(msgBean);
    }

    /**
     * Always returns false, so this presenter never consumes a back press.
     */
    @Override
    public boolean clickBackPressed() {
        return false;
    }
}
