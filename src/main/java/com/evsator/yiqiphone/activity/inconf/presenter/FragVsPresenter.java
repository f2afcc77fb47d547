/*
 * Drives the in-conference video screen by turning view clicks and video-module messages into
 * calls on the conference SDK and into view updates. The video module keeps two maps keyed by
 * channel id with a user id as value: a device map of capture channels and a sync map of streams
 * currently opened and synced. updateVideoShow reads the sync map to rebuild the tile or full-view
 * lists, pushes them to fragVsView and aligns the parent toolbar. The layout and the chosen
 * full-view user are kept across renders in two fields. The constructor registers the presenter
 * with its view, postFragInit installs the message handler, and postFragReady draws the first
 * layout.
 */
package com.evsator.yiqiphone.activity.inconf.presenter;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.ConferenceApplication;
import com.evsator.yiqiphone.activity.inconf.InconfContract;
import com.evsator.yiqiphone.activity.inconf.utils.SyncUnit;
import com.evsator.yiqiphone.activity.inconf.utils.UserInfoUnit;
import com.evsator.yiqiphone.activity.inconf.utils.VideoComparator;
import com.evsator.yiqiphone.util.EasyPermissions;
import com.prirozo.conference.callback.CallbackManager;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.UserCommonImpl;
import com.prirozo.conference.common.impl.VideoCommonImpl;
import com.prirozo.conference.domain.MessageBean;
import com.prirozo.conference.domain.UserBean;
import com.prirozo.conference.video.VideoCommon;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FragVsPresenter implements  InconfContract.VsPresenter{
    private Context mContext;
    private InconfContract.IFragCallBackParentView parentView;
    private InconfContract.FragVsView fragVsView;
    private VideoCommonImpl videoCommon;
    private UserCommonImpl userCommon;

    /**
     * The layout last rendered, Tile or Mast; updateVideoShow overwrites it on every render, so it
     * always matches what the view was last given.
     */
    private InconfContract.FragVsView.LayModel curLayModel;
    /**
     * The uid shown full-size in Mast layout; -3 means none chosen yet, and updateVideoShow then
     * picks the first sorted user with a synced stream, or the host when no stream exists.
     */
    private int curFullUserlId=-3;

    private boolean isSupportSvc;


    /**
     * Binds the view and caches the SDK video and user singletons; the tiled layout with no
     * full-view user is the starting state.
     */
    public FragVsPresenter(Context context, InconfContract.IFragCallBackParentView parentView, InconfContract.FragVsView fragVsView){
        mContext=context;
        this.parentView=parentView;
        this.fragVsView=fragVsView;
        this.fragVsView.setPresenter(this);

        videoCommon = (VideoCommonImpl) CommonFactory.getInstance().getVideoCommon();
        userCommon = (UserCommonImpl) CommonFactory.getInstance().getUserCommon();
        isSupportSvc=CommonFactory.getInstance().getConferenceCommon().isSupportSvc();

        curFullUserlId=-3;
        curLayModel= InconfContract.FragVsView.LayModel.Tile;
    }


    @Override
    public void postFragInit() {
        if(videoCommon.isModuleReady()){
            if (EasyPermissions.hasPermissions(mContext, Manifest.permission.CAMERA)) {
                CommonFactory.getInstance().getVideoCommon().createLocalChannel();
            }
            updateCameraState();
        }
        initVideoHandler();
    }


    @Override
    public void postFragReady() {
        if(videoCommon.isModuleReady()){
            updateCameraState();
        }
        updateVideoShow(curLayModel,curFullUserlId);
    }


    @Override
    public void clickTurnCamera() {
        fragVsView.onCameraTurn();
    }


    @Override
    public void clickTurnModel() {
        if(curLayModel== InconfContract.FragVsView.LayModel.Tile){
            curLayModel= InconfContract.FragVsView.LayModel.Mast;
        }else{
            curLayModel= InconfContract.FragVsView.LayModel.Tile;
        }
        updateVideoShow(curLayModel,curFullUserlId);
    }

    @Override
    public void clickSwitchLocal() {
        if(ConferenceApplication.isScreenCaping){
            parentView.onFragShowToast(R.string.conf_bar2_4,"",InconfContract.IFragCallBackParentView.ToastPlace.Center);
            return;
        }
        if(!EasyPermissions.hasPermissions(mContext, Manifest.permission.CAMERA) || !userCommon.getSelf().isHaveVideo()){
            parentView.onFragShowToast(R.string.permission3,"",InconfContract.IFragCallBackParentView.ToastPlace.Normal);
            return;
        }
        Map<Integer,Integer> mapDevice=((VideoCommonImpl) CommonFactory.getInstance().getVideoCommon()).getDeviceMap();
        int ownID = userCommon.getOwnID();
        int chnIdLocal = 0;
        for (Map.Entry<Integer, Integer> entry : mapDevice.entrySet()) {
            // The Integer value is unboxed for this comparison, so ids are compared by value, not
            // by reference.
            if(entry.getValue() == ownID){
                chnIdLocal = entry.getKey();
                break;
            }
        }
        // 0 marks that no own capture channel was found, so the click does nothing.
        if(chnIdLocal==0){
            return;
        }
        Map<Integer,Integer> cameraMap=videoCommon.getSyncMap();
        if(cameraMap.containsKey(chnIdLocal)){
            videoCommon.closeVideo(chnIdLocal);
            videoCommon.setSyncVedio(chnIdLocal,false);
            MobclickAgent.onEvent(mContext,"click",mContext.getResources().getString(R.string.tag_clk_conf_main_camoff));
        }else{
            // Opening is limited by how many streams are already synced: with 4 open the camera
            // opens at once; with 7 the parent is warned with the channel id; with 9 or more it is
            // warned with channel 0.
            int curCamNum=((VideoCommonImpl) CommonFactory.getInstance().getVideoCommon()).getSyncMap().size();
            if(curCamNum>=9) {
                parentView.onWarnOpenCam(curCamNum,0);
            }else if(curCamNum>=6){
                parentView.onWarnOpenCam(curCamNum,chnIdLocal);
            }else{
                videoCommon.openVideo(chnIdLocal);
                videoCommon.setSyncVedio(chnIdLocal,true);
            }
            // The open event is logged even when only a warning was shown and no camera was
            // opened.
            MobclickAgent.onEvent(mContext,"click",mContext.getResources().getString(R.string.tag_clk_conf_main_camon));
        }
    }


    @Override
    public void clickCloseLocal() {
        Map<Integer,Integer> mapDevice=((VideoCommonImpl) CommonFactory.getInstance().getVideoCommon()).getDeviceMap();
        int ownID = userCommon.getOwnID();
        int chnIdLocal = 0;
        for (Map.Entry<Integer, Integer> entry : mapDevice.entrySet()) {
            if(entry.getValue() == ownID){
                chnIdLocal = entry.getKey();
                break;
            }
        }
        if(chnIdLocal==0){
            return;
        }
        Map<Integer,Integer> cameraMap=videoCommon.getSyncMap();
        if(cameraMap.containsKey(chnIdLocal)){
            videoCommon.closeVideo(chnIdLocal);
            videoCommon.setSyncVedio(chnIdLocal,false);
            MobclickAgent.onEvent(mContext,"click",mContext.getResources().getString(R.string.tag_clk_conf_main_camoff));
        }
    }

    @Override
    public void clickOpenLocal() {
        if(ConferenceApplication.isScreenCaping){
            parentView.onFragShowToast(R.string.conf_bar2_4,"",InconfContract.IFragCallBackParentView.ToastPlace.Center);
            return;
        }
        if(!EasyPermissions.hasPermissions(mContext, Manifest.permission.CAMERA) || !userCommon.getSelf().isHaveVideo()){
            parentView.onFragShowToast(R.string.permission3,"",InconfContract.IFragCallBackParentView.ToastPlace.Normal);
            return;
        }

        Map<Integer,Integer> mapDevice=((VideoCommonImpl) CommonFactory.getInstance().getVideoCommon()).getDeviceMap();
        int ownID = userCommon.getOwnID();
        int chnIdLocal = 0;
        for (Map.Entry<Integer, Integer> entry : mapDevice.entrySet()) {
            if(entry.getValue() == ownID){
                chnIdLocal = entry.getKey();
                break;
            }
        }
        if(chnIdLocal==0){
            return;
        }
        Map<Integer,Integer> cameraMap=videoCommon.getSyncMap();
        if(!cameraMap.containsKey(chnIdLocal)){
            int curCamNum=((VideoCommonImpl) CommonFactory.getInstance().getVideoCommon()).getSyncMap().size();
            if(curCamNum>=9) {
                parentView.onWarnOpenCam(curCamNum,0);
            }else if(curCamNum>=6){
                parentView.onWarnOpenCam(curCamNum,chnIdLocal);
            }else{
                videoCommon.openVideo(chnIdLocal);
                videoCommon.setSyncVedio(chnIdLocal,true);
            }
            MobclickAgent.onEvent(mContext,"click",mContext.getResources().getString(R.string.tag_clk_conf_main_camon));
        }
    }


    @Override
    public void postPageSkiped() {
        updateVideoShow(curLayModel,curFullUserlId);
    }


    @Override
    public void postViewUpdated() {
        fragVsView.onLightVideos(curLayModel);
    }


    @Override
    public void postUserUpdated(UserBean userBean) {
        fragVsView.onUserUpdated(curLayModel,userBean);
    }


    @Override
    public void postVoiceLevel(int uid, int level) {
        fragVsView.onVoiceLevel(uid,level);
    }

    @Override
    public void clickFullView() {
        if(parentView.getToolBarState()== InconfContract.IFragCallBackParentView.ToolBarState.Both){
            parentView.onFragSwitchBar(InconfContract.IFragCallBackParentView.ToolBarState.Neither);
        }else{
            parentView.onFragSwitchBar(InconfContract.IFragCallBackParentView.ToolBarState.Both);
        }
    }


    @Override
    public void clickSelectChannel(int channel) {
        updateVideoShow(curLayModel,channel);
    }


    @Override
    public void postReceiveMsg(MessageBean messageBean) {
        fragVsView.onReceiveChat(messageBean);
        if(curLayModel!= InconfContract.FragVsView.LayModel.Mast) {
            postUserUpdated(userCommon.getUser(messageBean.getUid()));
        }
    }


    @Override
    public void postReceiveWarn(String recipient, String message) {
        fragVsView.onReceiveWarn(recipient,message);
    }

    @Override
    public void postAttNumChanged() {
        if(curLayModel!= InconfContract.FragVsView.LayModel.Mast) {
            updateVideoShow(curLayModel,curFullUserlId);
        }
    }


    @Override
    public void clickReceiveMsg(int index) {
        parentView.onFragVsClickChat(index);
    }


    @Override
    public void releaseCamera() {
        fragVsView.onCameraRelease();
    }


    @Override
    public void clickCloseModule() {
        Map<Integer,Integer> cameraMap=videoCommon.getSyncMap();
        boolean needWaitCamClose=false;
        if(cameraMap.containsValue(userCommon.getOwnID())){
            needWaitCamClose=true;
        }
        fragVsView.onPreClose(needWaitCamClose);
    }


    @Override
    public void sendData(byte[] data, int length, boolean isKeyFrame, int streamType, int videoSessionId, boolean end) {
        videoCommon.sendMyVideoData(data, length, isKeyFrame, streamType, videoSessionId, end);
    }

    @Override
    public void postPause() {
        if(CallbackManager.IS_LEAVED){
            return;
        }
        if(videoCommon.getSyncMap().containsValue(userCommon.getOwnID())) {
            final Timer pauseTimer = new Timer();
            pauseTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        videoCommon.pauseMyVideo();
                    } finally {
                        pauseTimer.cancel();
                    }
                }
            }, 1000);
        }
    }


    @Override
    public void postToolBarChange(InconfContract.IFragCallBackParentView.ToolBarState state) {
        if(state==InconfContract.IFragCallBackParentView.ToolBarState.Both){
            fragVsView.onShowPlace(true);
        }else {
            fragVsView.onShowPlace(false);
        }
    }


    @Override
    public void clickMic(int uid) {
        UserBean userBean=userCommon.getUser(uid);
        if(userBean.isAudioOpen()){
            CommonFactory.getInstance().getAudioCommon().closeAudio(uid);
        }else{
            if(uid==userCommon.getSelf().getUid()){
                if(!userBean.isHaveMic()){
                    parentView.onFragShowToast(R.string.permission3,null,InconfContract.IFragCallBackParentView.ToastPlace.Normal);
                    return;
                }
                int stateFullMute=CommonFactory.getInstance().getConferenceCommon().getFullMuteState();
                if(userCommon.getSelf().getRole()==1){
                    CommonFactory.getInstance().getAudioCommon().startSend();
                }else{
                    if(stateFullMute!=2){
                        CommonFactory.getInstance().getAudioCommon().startSend();
                    }else{
                        parentView.onFragShowToast(R.string.fullmute9,null,InconfContract.IFragCallBackParentView.ToastPlace.Center);
                    }
                }
            }else{
                if(userBean.isHaveMic()){
                    // 1: ask the user to turn the microphone on
                    CommonFactory.getInstance().getConferenceCommon().avCtrlReqeust(1, uid);
                }else {
                    parentView.onFragShowToast(R.string.avctrl11, null,InconfContract.IFragCallBackParentView.ToastPlace.Center);
                }
            }
        }
    }


    @Override
    public void clickCamera(int uid) {
        UserBean userBean=userCommon.getUser(uid);
        if(userBean.isVideoOpen()||userBean.isShareVideo()){
            Map<Integer,Integer> syncMap=((VideoCommonImpl) CommonFactory.getInstance().getVideoCommon()).getSyncMap();
            int chnId=0;
            for(Map.Entry<Integer,Integer> entry:syncMap.entrySet()){
                if(entry.getValue()==uid){
                    chnId=entry.getKey();
                    break;
                }
            }
            if(chnId==0){
                return;
            }
            ((VideoCommonImpl) CommonFactory.getInstance().getVideoCommon()).closeVideo(chnId);
            ((VideoCommonImpl) CommonFactory.getInstance().getVideoCommon()).setSyncVedio(chnId,false);
        }else{
            if(uid==userCommon.getSelf().getUid()){
                if(ConferenceApplication.isScreenCaping){
                    parentView.onFragShowToast(R.string.conf_bar2_4,"",InconfContract.IFragCallBackParentView.ToastPlace.Center);
                    return;
                }
                if(!userBean.isHaveVideo()){
                    parentView.onFragShowToast(R.string.permission3,null,InconfContract.IFragCallBackParentView.ToastPlace.Normal);
                    return;
                }

                tryOpenLocalCam();
            }else{
                // 2: ask the user to turn the camera on
                CommonFactory.getInstance().getConferenceCommon().avCtrlReqeust(2, uid);
            }
        }
    }


    @Override
    public void clickConfirmSpeaker(int uid,String userName) {
        if(userCommon.getUser(uid).getRole()==2){
            if(userCommon.isHost()&&uid!=userCommon.getOwnID()){
                userCommon.setUser2Attendee(uid);
            }
        }else{
            releasePresentor();
            if(userCommon.isHost()&&uid!=userCommon.getOwnID()){
                userCommon.setUser2Presentor(uid);
                parentView.onFragShowToast(0,userName+mContext.getResources().getString(R.string.attender20), InconfContract.IFragCallBackParentView.ToastPlace.Center);
            }
        }
    }


    @Override
    public void clickRecySpeaker() {
        releasePresentor();
    }


    @Override
    public void clickConfirmHost(int uid,String userName) {
        userCommon.setUser2Host(uid);
        parentView.onFragShowToast(0,userName+mContext.getResources().getString(R.string.attender19),InconfContract.IFragCallBackParentView.ToastPlace.Center);
    }

    @Override
    public void clickKickAtt(int uid) {
        userCommon.kickUser(uid);
    }


    @Override
    public boolean clickBackPressed() {
        return false;
    }


    @Override
    public void postCameraCount(boolean needNotify, int curCamNum) {
        parentView.onFragVsCameraRes(!needNotify?-1:curCamNum);
    }


    /**
     * The no-argument Handler binds to the calling thread's Looper and throws if it has none, so
     * this must run on a looper thread such as the one calling postFragInit.
     */
    public void initVideoHandler() {
        Handler videoHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Messages arriving after the context is gone are dropped.
                if(mContext==null){
                    return;
                }
                super.handleMessage(msg);
                switch (msg.what) {
                    // Stream open or close messages rebuild the layout and refresh the camera
                    // state.
                    case VideoCommon.VIDEO_ADD_CHANNEL:
                    case VideoCommon.VIDEO_REMOVE_CHANNEL:
                        updateVideoShow(curLayModel,curFullUserlId);
                        updateCameraState();
                        break;
                    case VideoCommon.VIDEO_MODULE_READY:
                        if(EasyPermissions.hasPermissions(mContext, Manifest.permission.CAMERA)) {
                            CommonFactory.getInstance().getVideoCommon().createLocalChannel();
                        }
                        updateCameraState();
                        break;
                    case VideoCommon.VIDEO_LOCAL_CHANNELID:
                        // A channel given in arg1 is opened and synced only while the temporary
                        // camera flag is set and the channel id is positive.
                        if(ConferenceApplication.isCamAbleTemp){
                            if(msg.arg1>0){
                                videoCommon.openVideo(msg.arg1);
                                videoCommon.setSyncVedio(msg.arg1,true);
                            }
                        }
                        break;
                    case VideoCommon.VIDEO_PAUSE_CHANNEL:
                        fragVsView.onVideoPause(msg.arg1,msg.arg2,(Boolean)msg.obj);
                        break;
                    case VideoCommon.VIDEO_READY:
                        // arg2 and arg1 are passed in swapped order, the same order onVideoSize
                        // uses below.
                        fragVsView.onVideoReady(msg.arg2,msg.arg1);
                        break;
                    case VideoCommon.VIDEO_DECODER_SIZE:
                        // obj carries the new width and height
                        int[] res=(int[])msg.obj;
                        // res must hold at least two values, or indexing res[1] throws.
                        fragVsView.onVideoSize(msg.arg2,msg.arg1,res[0],res[1]);
                        break;
                    case VideoCommon.VIDEO_LOCAL_RESTART:
                        // The camera is restarted only when the own stream is currently synced.
                        if(videoCommon.getSyncMap().containsValue(userCommon.getOwnID())){
                            fragVsView.onCameraRestart();
                        }
                        break;
                }
            }
        };
        // The handler is only registered when the video module exists; otherwise no module
        // messages reach this presenter.
        if (videoCommon != null) {
            videoCommon.setHandler(videoHandler);
        }
    }


    private void updateCameraState(){
        parentView.onUpdateCameraState();
    }


    /**
     * Inverts the sync map from channel to uid into uid to channel, so lookups below go by user;
     * if one uid held two channels, whichever is iterated last wins.
     */
    private void updateVideoShow(InconfContract.FragVsView.LayModel layModel,int fullUid) {
        Map<Integer,Integer> syncMap=videoCommon.getSyncMap();
        Map<Integer,Integer> usersWithCamMap=new HashMap<>();
        for(Map.Entry<Integer,Integer> entry:syncMap.entrySet()){
            int channel = entry.getKey();
            int uid=entry.getValue();
            usersWithCamMap.put(uid, channel);
        }

        List<UserBean> usersList=userCommon.getUsersList();
        // Sorts the list returned by getUsersList in place, so the comparator's order decides tile
        // order and the default full-view user.
        Collections.sort(usersList,new VideoComparator());

        int ownId=userCommon.getSelf().getUid();
        List<SyncUnit> syncList=new ArrayList<>();
        List<UserInfoUnit> infoUnitList=new ArrayList<>();

        // In Mast the requested uid is kept only if it is positive and has a synced stream;
        // otherwise -3 lets the loop pick one. Example: streams for uids 30 and 12 sorted in that
        // order and fullUid 5 gives -3, then 30 becomes full.
        if(layModel== InconfContract.FragVsView.LayModel.Mast){
            curLayModel= InconfContract.FragVsView.LayModel.Mast;
            if(usersWithCamMap.isEmpty()||fullUid<=0||!usersWithCamMap.containsKey(fullUid)){
                fullUid=-3;
            }

            for(UserBean bean:usersList){
                // uid 0 is never shown in either layout.
                if(bean.getUid()==0){
                    continue;
                }
                if(!usersWithCamMap.containsKey(bean.getUid())){
                    continue;
                }
                if(fullUid==-3){
                    fullUid=bean.getUid();
                }
                // The stream channel is written onto the shared UserBean, so later readers of the
                // bean see it.
                bean.setChannelId(usersWithCamMap.get(bean.getUid()));
                SyncUnit syncUnit;
                syncList.add(syncUnit=new SyncUnit(bean.getUid(),bean.getChannelId(),bean.getUsername(),ownId==bean.getUid(),fullUid==bean.getUid()));

                // Any role other than 1 or 2 is reported to the view as 0.
                int role=0;
                if(bean.getRole()==1){
                    role=1;
                }else if(bean.getRole()==2){
                    role=2;
                }
                infoUnitList.add(new UserInfoUnit(
                        bean.getUid(),bean.getUsername(),
                        role,bean.isHaveMic()&&bean.isAudioOpen()
                        ,videoCommon.isVideoPause(bean.getChannelId())?2:1
                        ,!bean.isReadedMsg()));
            }

            // With no synced stream at all, the host is shown full-size with role forced to 1,
            // video state 0, and whatever channel id its bean last held.
            if(syncList.isEmpty()){
                UserBean bean = userCommon.getHost();
                fullUid=bean.getUid();
                syncList.add(new SyncUnit(bean.getUid(),bean.getChannelId(),bean.getUsername(),ownId==bean.getUid(),true));
                infoUnitList.add(new UserInfoUnit(bean.getUid(),bean.getUsername(), 1,bean.isHaveMic()&&bean.isAudioOpen(),0,!bean.isReadedMsg()));
            }
            // Stored so postPageSkiped, postAttNumChanged and layout toggles reuse the same
            // full-view user.
            this.curFullUserlId=fullUid;
        }else{
            // Tile lists every user except uid 0; users without a synced stream get channel -1,
            // and no one is marked full.
            curLayModel= InconfContract.FragVsView.LayModel.Tile;

            for(UserBean bean:usersList){
                if(bean.getUid()==0){
                    continue;
                }
                if(usersWithCamMap.containsKey(bean.getUid())){
                    bean.setChannelId(usersWithCamMap.get(bean.getUid()));
                }else{
                    bean.setChannelId(-1);
                }
                SyncUnit syncUnit;
                syncList.add(syncUnit=new SyncUnit(bean.getUid(),bean.getChannelId(),bean.getUsername(),ownId==bean.getUid(),false));

                int role=0;
                if(bean.getRole()==1){
                    role=1;
                }else if(bean.getRole()==2){
                    role=2;
                }
                // Video state is 0 unless the bean reports shared video, then 2 if its channel is
                // paused and 1 otherwise.
                infoUnitList.add(new UserInfoUnit(bean.getUid(),bean.getUsername()
                        , role,bean.isHaveMic()&&bean.isAudioOpen()
                        ,bean.isShareVideo()?(videoCommon.isVideoPause(bean.getChannelId())?2:1):0
                        ,!bean.isReadedMsg()));
            }
        }

        fragVsView.onShowVideos(syncList,infoUnitList,curLayModel);

        // Tile forces Both_Tile; Mast keeps Both or Neither and turns any other state, such as
        // Both_Tile left from tiling, into Both.
        if(curLayModel!= InconfContract.FragVsView.LayModel.Mast&&parentView.getToolBarState()!= InconfContract.IFragCallBackParentView.ToolBarState.Both_Tile){
            parentView.onFragSwitchBar(InconfContract.IFragCallBackParentView.ToolBarState.Both_Tile);
        }else if (curLayModel== InconfContract.FragVsView.LayModel.Mast&&(parentView.getToolBarState()!= InconfContract.IFragCallBackParentView.ToolBarState.Both&&parentView.getToolBarState()!= InconfContract.IFragCallBackParentView.ToolBarState.Neither)){
            parentView.onFragSwitchBar(InconfContract.IFragCallBackParentView.ToolBarState.Both);
        }
    }


    private void releasePresentor() {
        // Every user with role 2 is set back to attendee, one SDK call per user.
        List<UserBean> userBeans=userCommon.getUsersList();
        for(UserBean bean:userBeans){
            if(bean.getRole()==2){
                userCommon.setUser2Attendee(bean.getUid());
            }
        }
    }


    private void tryOpenLocalCam() {
        // Same limits as clickSwitchLocal, but the count is checked first: with 9 or more synced
        // streams the warning is sent with channel 0 without looking up the device map; camera
        // permission is not checked here.
        int ownId=userCommon.getOwnID();
        int curCamNum=((VideoCommonImpl) CommonFactory.getInstance().getVideoCommon()).getSyncMap().size();

        int chnId=0;

        if(curCamNum<9) {
            Map<Integer,Integer> mapDevice=((VideoCommonImpl) CommonFactory.getInstance().getVideoCommon()).getDeviceMap();
            for (Map.Entry<Integer, Integer> entry : mapDevice.entrySet()) {
                if(entry.getValue() == ownId){
                    chnId = entry.getKey();
                    break;
                }
            }

            // No own capture channel was found, so nothing is opened and no warning is shown.
            if(chnId==0){
                return;
            }

            if(curCamNum<6) {
                CommonFactory.getInstance().getVideoCommon().openVideo(chnId);
                CommonFactory.getInstance().getVideoCommon().setSyncVedio(chnId, true);
            }else{
                parentView.onWarnOpenCam(curCamNum,chnId);
            }
        }else{
            parentView.onWarnOpenCam(curCamNum,0);
        }
    }

    @Override
    public void preExitConf() {

    }


}
