/*
 * Connects the in-conference spreadsheet panel to the conference session. On start it registers
 * the user's site, id, name and ticket with LSMsgTool. It then either fetches the URL of a file
 * the user picked or asks the conference for the current LS collaboration, whose start URL comes
 * back through onExternalCollaborate. Messages from the web page are either passed on as instant
 * data or parsed as JSON: "excelInited" publishes the page's data to the session, and
 * "closeWindow" closes the panel. Only the master clears the session, and only non-masters open
 * URLs received from the conference.
 */
package com.evsator.yiqiphone.activity.inconf.presenter;

import android.content.Context;
import android.util.Log;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.inconf.InconfContract;
import com.evsator.yiqiphone.luckysheet.LSMsgBean;
import com.evsator.yiqiphone.luckysheet.LSMsgTool;
import com.google.gson.Gson;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.UserCommonImpl;
import com.prirozo.conference.confctrl.ConferenceCommon;
import com.prirozo.conference.http.CommunicateWithModel;
import com.prirozo.conference.http.bean.ResBean;
import com.prirozo.conference.http.bean.ResLsUrl;
import com.prirozo.conference.http.itf.ICommunicateResult;

import java.util.List;

public class FragLsPresenter implements InconfContract.LsPresenter {
    private Context mContext;
    private InconfContract.IFragCallBackParentView parentView;
    private InconfContract.FragLsView fragLsView;

    public FragLsPresenter(Context context, InconfContract.IFragCallBackParentView parentView, InconfContract.FragLsView view){
        mContext = context;
        this.parentView = parentView;
        this.fragLsView = view;

        fragLsView.setPresenter(this);
    }

    @Override
    public void postFragReady() {
        // The identity is pushed to LSMsgTool on every ready call, before either branch below
        // runs.
        LSMsgTool.getInstance().setUserConfig(CommunicateWithModel.getCurSiteInfo().getSiteId()
                , ""+CommunicateWithModel.getCurUserInfo().getUserId()
                , ((UserCommonImpl) CommonFactory.getInstance().getUserCommon()).getSelf().getUsername()
                , CommunicateWithModel.getCurUserInfo().getTicket());

        //若已选择excel文件，则获取其地址后打开
        if (LSMsgTool.getInstance().getSelFileInfo() != null) {
            getExcelStartUrl(LSMsgTool.getInstance().getSelFileInfo());
            // The pending choice is cleared right after the request starts, so a later ready call
            // takes the else branch unless a new file is picked.
            LSMsgTool.getInstance().clearSelFileInfo();
        }
        else{
            CommonFactory.getInstance().getConferenceCommon().getExternalCollaborate(ConferenceCommon.Component_Type.TYPE_LS);
        }
    }

    @Override
    public void clickBack() {
        parentView.onFragLsReturClose();
    }

    @Override
    public void clickCloseModule() {
        // Calls from non-master users do nothing. The master clears the shared LS state by sending
        // an empty string.
        if(CommonFactory.getInstance().getUserCommon().isMaster()){
            //置空closeModule
            CommonFactory.getInstance().getConferenceCommon().sendExternalCollaborate(ConferenceCommon.Component_Type.TYPE_LS, "");
        }
    }

    @Override
    public void postWebEvent(boolean isInstant, String data) {
        if(isInstant){
            //发送指令
            CommonFactory.getInstance().getConferenceCommon().sendInstantData(data);
        }else{
            //转化Json为LsMsgBean
            try {
                Gson gson = new Gson();
                // Malformed JSON, or a message whose type is null, ends in the catch block and is
                // only printed.
                LSMsgBean msgBean = gson.fromJson(data, LSMsgBean.class);

                if(msgBean != null){
                    Log.i("JavaScript", "JavaScript web2app " + msgBean.toString());

                    if(msgBean.getType().equals("excelInited")){
                        // The parent is told first, and then msgBean's data is sent as the LS
                        // collaboration payload.
                        parentView.onFragLsReturnJoinUrl();
                        //发送指令如下
                        CommonFactory.getInstance().getConferenceCommon().sendExternalCollaborate(ConferenceCommon.Component_Type.TYPE_LS, msgBean.getData());
                    }else if(msgBean.getType().equals("closeWindow")){
                        parentView.onFragLsReturClose();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBoardcastEvent(String msg) {
        fragLsView.onBoardcastEvent(msg);
    }

    @Override
    public void onExternalCollaborate(String startUrl) {
        // A master never opens a URL from this callback. Other users open whatever startUrl
        // arrives, including an empty one.
        if(!CommonFactory.getInstance().getUserCommon().isMaster()){
            fragLsView.onOpenLs(startUrl);
        }
    }

    @Override
    public void checkMaster() {
        // The master flag is read fresh from the user common each time and passed to the view.
        fragLsView.onMasterCheck(CommonFactory.getInstance().getUserCommon().isMaster());
    }

    @Override
    public void renameNick(String nick) {
        fragLsView.onRename(nick);
    }

    @Override
    public void setSelExcelFile(String filePath, String fileName, boolean isPerson) {
    }

    /**
     * 获取excel路径
     */
    private void getExcelStartUrl(LSMsgTool.ExcelFileInfo fileInfo){
        if(fileInfo == null){
            return;
        }

        // The second argument is always true; the file id and the personal flag come from the
        // selected file.
        CommunicateWithModel.getCloudExcelUrl(fileInfo.getFileId(), true, fileInfo.isPersional(), new ICommunicateResult() {
            @Override
            public void onRes(String key, ResBean res, List<ResBean> reslist) {
                if(res.getResErrCode() != 0){
                    //关闭luckysheet界面
                    fragLsView.onOpenLs("");
                    String errMsg = "";
                    // An error text containing "0x20001" shows luckysheet_3, and every other error
                    // shows luckysheet_2. In both cases the panel has already been given an empty
                    // URL.
                    if(res.getResErrResult().contains("0x20001")){
                        errMsg = mContext.getResources().getString(R.string.luckysheet_3);
                    }else{
                        errMsg = mContext.getResources().getString(R.string.luckysheet_2);
                    }
                    fragLsView.onShowErrDialog(errMsg);
                }
                else {
                    if(res instanceof ResLsUrl){
                        fragLsView.onOpenLs(((ResLsUrl) res).getStartUrl());
                    }else{
                        // A success response without a ResLsUrl body shows an empty URL, as on
                        // failure, but no error dialog.
                        fragLsView.onOpenLs("");
                    }
                }
            }
        });
    }

    @Override
    public void clearExcelFile() {
        LSMsgTool.getInstance().clearSelFileInfo();
    }

    @Override
    public void postToolBarChange(InconfContract.IFragCallBackParentView.ToolBarState state) {
        //静默处理此btn改变
    }

    @Override
    public boolean clickBackPressed() {
        // Always returns false, so a back press is never reported as consumed here.
        return false;
    }


}
