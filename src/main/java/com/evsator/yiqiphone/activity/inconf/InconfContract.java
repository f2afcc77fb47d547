/*
 * Declares the contracts between an in-conference screen, its pages and their presenters. ConfView
 * and ConfPresenter serve the hosting screen. Each page pairs a presenter with a Frag...View that
 * is bound to that presenter through BaseView's type parameter. Pages report back to the host
 * through IFragCallBackParentView, whose ToolBarState and ToastPlace enums are the shared values
 * that page presenters pass upward. Only signatures are declared, so call order and threading are
 * set by the implementing classes.
 */
package com.evsator.yiqiphone.activity.inconf;

import com.evsator.yiqiphone.activity.base.BaseView;
import com.evsator.yiqiphone.activity.inconf.utils.SyncUnit;
import com.evsator.yiqiphone.activity.inconf.utils.UserInfoUnit;
import com.evsator.yiqiphone.bean.ContactSortModel;
import com.evsator.yiqiphone.okhttp.client.bean.FileDetails;
import com.prirozo.conference.domain.DocBean;
import com.prirozo.conference.domain.MessageBean;
import com.prirozo.conference.domain.UserBean;
import com.prirozo.conference.http.bean.ResContact;
import com.prirozo.conference.http.bean.cloud.CloudFileDetail;
import com.umeng.socialize.media.UMWeb;

import java.util.List;

/**
 * The annotation covers every nested interface and enum below, so compiler warnings for the whole
 * contract are silenced in one place.
 */
@SuppressWarnings("all")
public interface InconfContract {
    /**
     * Members of these nested interfaces are implicitly public and abstract, and the nested types
     * are implicitly static, so implementers need no enclosing instance.
     */
    interface ConfView {
        /**
         * Each constant is a page value for onSwitchPage; four of them match the prefixes of the
         * presenter and view pairs declared further down.
         */
        enum SharePage {
            Vs, Ds, As, Sview, Ls
        }

        void onInitAct();

        void onSwitchPage(SharePage page);

        void onShowToast(int resId);

        void onShowToast(String message);

        void onShowLoading(boolean isShow);

        void onShowExit();

        void onExitConf();

        void onFileHandleFileDownloaded(int path);

        /**
         * Both a resource id and a text are passed, and which one is shown is left to the
         * implementation.
         */
        void onShowCenterToast(int resId, String message);
    }

    interface ConfPresenter {
        void postActReady();

        void clickSwitchShare();

        void clickSwitchMic();

        void clickSwitchMore();

        void clickSwitchAtt();

        void clickConfirmName(String nick);

        void clickSwitchQuit();

        void clickConfirmExit();

        void clickNewWhiteboard();

        void exit();
    }

    /**
     * The host implements this so that pages can call back into it, covering user, role, chat,
     * toolbar and sharing events in one interface.
     */
    interface IFragCallBackParentView {
        enum ToastPlace {
            Normal, Center, BottomRight
        }

        /**
         * LsPresenter, VsPresenter, AsPresenter and DsPresenter all take this type in
         * postToolBarChange, and the host exposes its current value through getToolBarState.
         */
        enum ToolBarState {
            Both, Neither, Both_NoTimer, Both_Tile
        }

        void onUpdateMicState();

        void onUpdateCameraState();

        void onUpdateUserNum();

        void onSomeOneRoleChange();

        void onUpdateUserState(UserBean uInfo);

        void onUpdateRoleHost();

        void onUpdateRoleSpeaker();

        void onUpdateRoleAttender();

        void onUpdateRoleState();

        void onFragVsClickChat(int position);

        void onFragVsCameraRes(int res);

        void onWarnOpenCam(int trueHandleFalseTry, int userIdPosition);

        void onFragInviteClickClose();

        void onFragAttNewMsg(boolean show);

        void onFragAttNewPub(boolean show);

        void onFragAttReceiveMsg(MessageBean msg);

        void onFragAttReceiveWarn(String to, String content);

        void onFragAttClickClose();

        void onFragAttClickInvite();

        void onFragAttClickShare();

        void onFragAttAttNumWarn(boolean isOverSize);

        void onFragDsStartShareDoc();

        void onFragDsOversize();

        void onFragAsClickStopRecord();

        void onFragAsRecordStoped();

        void onFragLsReturnJoinUrl();

        void onFragLsReturClose();

        void onFragFilepickerResult(String path);

        void onFragShowLoading(boolean isShow);

        /**
         * A single method carries the resource id, the text and a ToastPlace, so every placement
         * goes through this one call.
         */
        void onFragShowToast(int resId, String message, ToastPlace place);

        void onFragSwitchBar(ToolBarState state);

        /**
         * This is the host's only query method, so a page can read the bar state as well as set it
         * through onFragSwitchBar.
         */
        ToolBarState getToolBarState();

        void onShareWeChat(UMWeb web);

        void onShareDingding(UMWeb web);

        void onCopyConfInfo();
    }

    interface LsPresenter {
        void postWebEvent(boolean show, String url);

        void clickCloseModule();

        void postToolBarChange(IFragCallBackParentView.ToolBarState state);

        void clickBack();

        void checkMaster();

        void onExternalCollaborate(String name);//参与协作

        void postFragReady();

        /**
         * The select flag lets this one method serve both selecting and deselecting, while
         * clearExcelFile drops all selections at once.
         */
        void setSelExcelFile(String fileInfo, String fileId, boolean select);

        void clearExcelFile();

        /**
         * The same String signature appears on FragLsView, so an event string can be handed from
         * presenter to view unchanged.
         */
        void onBoardcastEvent(String event);

        void renameNick(String nickName);

        boolean clickBackPressed();
    }

    /**
     * Binding to BaseView with LsPresenter ties this view to its presenter type, and the other
     * Frag...View interfaces follow the same pattern.
     */
    interface FragLsView extends BaseView<LsPresenter> {
        void onOpenLs(String url);

        void onRename(String name);

        void onShowErrDialog(String message);

        void onMasterCheck(boolean isMaster);

        void onBoardcastEvent(String event);
    }

    interface InvitePresenter {
        void clickHomeCopy();

        void clickConfShareDd();

        void clickConfShareWx();

        void clickConfInviteAdd(List<ResContact> selList);

        /**
         * Additions arrive as ResContact objects but deletions as Integer values, so the two
         * directions identify people differently.
         */
        void clickConfInviteDel(List<Integer> delList);

        void clickRefreshAttendees(String regionId);

        void clickBack();

        void postFragReady();

        boolean clickBackPressed();
    }

    interface FragInviteView extends BaseView<InvitePresenter> {
        /**
         * Attendees arrive already split into host, speaker and attender lists together with a
         * region name.
         */
        void onDataAttendees(String regionName, List<ContactSortModel> listHost, List<ContactSortModel> listSpeaker, List<ContactSortModel> listAttender);

        void onAddSucc();

        void onDelSucc();

        void onInitView(boolean hasKick);

        boolean onHasViewBack();
    }

    interface VsPresenter {
        void postToolBarChange(IFragCallBackParentView.ToolBarState state);

        void clickKickAtt(int userIdPosition);

        /**
         * The length travels apart from the array, and width, height and hasKeyFrame go with every
         * call, so each call describes its own payload.
         */
        void sendData(byte[] data, int dataLength, boolean hasKeyFrame, int width, int height, boolean isSend);

        void postPageSkiped();

        void postFragReady();

        void clickSelectChannel(int channelId);

        void clickCloseModule();

        void clickMic(int userIdPosition);

        void postUserUpdated(UserBean userResult);

        void clickCamera(int userIdPosition);

        void releaseCamera();

        void postViewUpdated();

        /**
         * A list position and a user id string are both passed; the same pair appears in
         * clickConfirmSpeaker here and in AttPresenter.
         */
        void clickConfirmHost(int toIdPosition, String userId);

        void clickConfirmSpeaker(int toIdPosition, String userId);

        void clickRecySpeaker();

        void clickCloseLocal();

        void clickOpenLocal();

        void clickSwitchLocal();

        void clickTurnModel();

        void clickTurnCamera();

        void clickReceiveMsg(int userIdPosition);

        void postReceiveMsg(MessageBean msgBean);

        void postReceiveWarn(String to, String content);

        void postAttNumChanged();

        void postVoiceLevel(int userId, int level);//语音电平改变

        /**
         * The flag and the count come in one call, so a receiver gets both values together.
         */
        void postCameraCount(boolean has, int count);

        void clickFullView();

        boolean clickBackPressed();

        void preExitConf();

        void postFragInit();

        void postPause();
    }

    interface FragVsView extends BaseView<VsPresenter> {

        void onShowPlace(boolean show);

        void onCameraRestart();

        void onCameraRelease();

        void onVideoSize(int userId, int type, int videoWidth, int videoHeight);

        void onVideoPause(int userId, int type, boolean visible);

        void onVideoReady(int userId, int type);

        void onCameraTurn();

        void onUserUpdated(LayModel model, UserBean unit);

        void onReceiveChat(MessageBean msg);

        void onReceiveWarn(String to, String content);

        void onPreClose(boolean isFinish);

        /**
         * SyncUnit and UserInfoUnit data arrive as two separate lists, together with the LayModel
         * to apply.
         */
        void onShowVideos(List<SyncUnit> syncList, List<UserInfoUnit> userInfo, LayModel model);

        void onLightVideos(LayModel model);

        void onVoiceLevel(int userId, int level);

        /**
         * These values are passed to onUserUpdated, onShowVideos and onLightVideos, so adding a
         * constant affects every implementer that branches on it.
         */
        enum LayModel {
            Mast, Tile
        }
    }

    interface AsPresenter {
        void postToolBarChange(IFragCallBackParentView.ToolBarState state);

        void clickCloseModule();

        void clickAsView();

        void clickKeyFrame();

        void clickStopRecord();

        void postFragReady();

        boolean clickBackPressed();
    }

    interface FragAsView extends BaseView<AsPresenter> {
        void onAsSize();

        void onPreClose();

        void onScreenStop();

        void onScreenShared();

        void onAsShared();

        void onAsStop();

        void onAsPause(int byAdminId);

        void onAsDataReady();

        void onAsFailed();

        void onAsReinit();
    }

    interface DsPresenter {
        void postToolBarChange(IFragCallBackParentView.ToolBarState state);

        void postFragReady();

        void clickCloseModule();

        /**
         * The overload is chosen at compile time from the argument's declared type, not its
         * runtime class, so a variable typed as Object needs a cast to reach either version.
         */
        void clickShareFileCloud(FileDetails fileBean);

        void clickShareFileCloud(CloudFileDetail fileResult);

        void clickShareFileLocal(String filePath, String fileName);

        void clickOpenDoc(int position);

        void clickNewWhiteBoard();

        void clickDocView();

        /**
         * One boolean parameter drives the handle action, so a single method covers both of its
         * values.
         */
        void clickHandle(boolean handle);

        boolean clickBackPressed();

        void postFragResume();
    }

    interface FragDsView extends BaseView<DsPresenter> {
        void onPreClose();

        void onInitView();

        void onRefreshDoc();

        void onNewPage(int currentPage, int count);

        void onShowDoc(DocBean doc);

        void onExpandTools(boolean show);

        void onShowTools(boolean show);
    }

    interface AttPresenter {
        void click2Chat(int userPosition);

        void click2Normal();

        void clickCamera(int userPosition);

        void clickMic(int userPosition);

        /**
         * Unlike VsPresenter's single-position version, this takes a list of positions, so one
         * call can cover several users.
         */
        void clickKickAtt(List<Integer> idPositionList);

        void clickCleanMsg(int userPosition);

        void clickConfirmMsg(String content);

        void clickConfirmSpeaker(int toIdPosition, String userId);

        void clickConfirmHost(int toIdPosition, String userId);

        void fullMuteForce();//强制全部静音

        /**
         * Together with fullMuteForce and clearFullMute, this forms the full-mute controls, and
         * the view receives the resulting state as an int through onFullMuteState.
         */
        void fullMuteOnce();

        void clearFullMute();

        void clickRecySpeaker();

        void clickBack();

        void clickClose();

        void clickCopy();

        void clickInvite();

        void clickShare();

        void postNewMsgCount(int count);

        void onFullMuteStateChange();

        void postFragReady();

        boolean clickBackPressed();
    }

    interface FragAttView extends BaseView<AttPresenter> {
        void onInitView();

        void onUserData(List<UserBean> list, boolean isPub, int hostId);

        void onShowChatView(UserBean user);

        void onShowChatDate(int userId, List<MessageBean> result, int attendeesSize);

        /**
         * Apart from onHasViewBack, this is the only value the presenter can read back from this
         * view.
         */
        int getChatingId();

        void onShowInvite();

        void onFullMuteState(int state);

        void onShowAttsNormal();

        void onSendMsgSuc();

        /**
         * The same query appears on FragInviteView, where it sits alongside clickBackPressed on
         * the matching presenter.
         */
        boolean onHasViewBack();
    }
}
