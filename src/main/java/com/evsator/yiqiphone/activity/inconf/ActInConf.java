/*
 * Runs the in-conference screen. onCreate takes the shared conference, audio and user objects from
 * CommonFactory, builds the views, adds the Vs, Ds and Att fragments with their presenters, and
 * installs handlers for conference, audio, file and phone events. Handler messages and presenter
 * callbacks end in switchPage, which shows one of the Vs, Ds, As or Ls fragments in the shared
 * container and updates bar 3 and the orientation lock. switchPageTrans also announces the page
 * through TransChannelTool; remote announcements come back through doTransChannel, batched by the
 * 3008 and DELAY_TRANSCHANNEL pair. Most UI work is posted to mHandler, so callers on any thread
 * reach the views on the main looper; exit paths stop recording and audio, empty the temp folders
 * on a worker thread and open a pre-login or pre-logout screen chosen by user id.
 */
package com.evsator.yiqiphone.activity.inconf;

import android.Manifest;
import android.animation.Animator;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.ConferenceApplication;
import com.evsator.yiqiphone.activity.base.BaseFragmentActivity;
import com.evsator.yiqiphone.activity.inconf.adapter.DocsGridAdapter;
import com.evsator.yiqiphone.activity.inconf.bean.DocGirdInfo;
import com.evsator.yiqiphone.activity.inconf.fragment.FragAs;
import com.evsator.yiqiphone.activity.inconf.fragment.FragAtt;
import com.evsator.yiqiphone.activity.inconf.fragment.FragDs;
import com.evsator.yiqiphone.activity.inconf.fragment.FragFilePicker;
import com.evsator.yiqiphone.activity.inconf.fragment.FragInvite;
import com.evsator.yiqiphone.activity.inconf.fragment.FragLs;
import com.evsator.yiqiphone.activity.inconf.fragment.FragVs;
import com.evsator.yiqiphone.activity.inconf.presenter.FragAsPresenter;
import com.evsator.yiqiphone.activity.inconf.presenter.FragAttPresenter;
import com.evsator.yiqiphone.activity.inconf.presenter.FragDsPresenter;
import com.evsator.yiqiphone.activity.inconf.presenter.FragInvitePresenter;
import com.evsator.yiqiphone.activity.inconf.presenter.FragLsPresenter;
import com.evsator.yiqiphone.activity.inconf.presenter.FragVsPresenter;
import com.evsator.yiqiphone.activity.inconf.utils.PhoneStateUtil;
import com.evsator.yiqiphone.activity.inconf.utils.TransChannelTool;
import com.evsator.yiqiphone.activity.inconf.utils.TransChannelTool.Model;
import com.evsator.yiqiphone.activity.inconf.view.ApplyDialog;
import com.evsator.yiqiphone.activity.inconf.view.ExitDialog;
import com.evsator.yiqiphone.activity.inconf.view.MoreDialog;
import com.evsator.yiqiphone.activity.inconf.view.PopConfMore;
import com.evsator.yiqiphone.activity.inconf.view.ShareDialog;
import com.evsator.yiqiphone.activity.preconf.adapter.CloudFilesAdapter;
import com.evsator.yiqiphone.activity.preconf.adapter.ConfDocsAdapter;
import com.evsator.yiqiphone.activity.preconf.view.ConfInviteDialog;
import com.evsator.yiqiphone.bean.LaunchAction;
import com.evsator.yiqiphone.branch.ViewControlManager;
import com.evsator.yiqiphone.dialog.DialogFactory;
import com.evsator.yiqiphone.dialog.IDialogResult;
import com.evsator.yiqiphone.jpush.bean.PushMessage;
import com.evsator.yiqiphone.luckysheet.LSMsgTool;
import com.evsator.yiqiphone.okhttp.client.RequestCenter;
import com.evsator.yiqiphone.okhttp.client.bean.FileDetails;
import com.evsator.yiqiphone.okhttp.client.bean.FilesData;
import com.evsator.yiqiphone.okhttp.client.bean.RequestSelectFiles;
import com.evsator.yiqiphone.okhttp.client.bean.ResponseSelectFiles;
import com.evsator.yiqiphone.screenrecord.service.ScreenRecordService;
import com.evsator.yiqiphone.util.CacheConstants;
import com.evsator.yiqiphone.util.EasyPermissions;
import com.evsator.yiqiphone.view.LlPtrHeader;
import com.prirozo.conference.audio.AudioCommon;
import com.prirozo.conference.callback.CallbackManager;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.AudioCommonImpl;
import com.prirozo.conference.common.impl.ConferenceCommonImpl;
import com.prirozo.conference.common.impl.DocCommonImpl;
import com.prirozo.conference.common.impl.FileCommonImpl;
import com.prirozo.conference.common.impl.UserCommonImpl;
import com.prirozo.conference.common.impl.VideoCommonImpl;
import com.prirozo.conference.confctrl.ConferenceCommon;
import com.prirozo.conference.domain.ChatMboxBean;
import com.prirozo.conference.domain.CountDown;
import com.prirozo.conference.domain.DocBean;
import com.prirozo.conference.domain.MessageBean;
import com.prirozo.conference.domain.UserBean;
import com.prirozo.conference.file.FileCommon;
import com.prirozo.conference.http.CommunicateWithModel;
import com.prirozo.conference.http.bean.ResBean;
import com.prirozo.conference.http.bean.ResConfInfo;
import com.prirozo.conference.http.bean.ResConfParameter;
import com.prirozo.conference.http.bean.ResSiteInfo;
import com.prirozo.conference.http.bean.ResUserInfo;
import com.prirozo.conference.http.bean.cloud.CloudFileDetail;
import com.prirozo.conference.http.bean.cloud.ResCompanyCloudFiles;
import com.prirozo.conference.http.itf.ICommunicateResult;
import com.prirozo.conference.log.YiQiLogger;
import com.prirozo.conference.util.StringUtil;
import com.prirozo.okhttp.listener.DisposeDataListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 描述：会议窗口
 */

public class ActInConf extends BaseFragmentActivity implements InconfContract.ConfView, InconfContract.IFragCallBackParentView, View.OnClickListener {

    /**
     * Set true just before leaving for the image picker (addImageShare) or the screen-capture
     * consent screen (requestMediaProjection). It is cleared at the end of onResume or when
     * capture is refused. While it is true, postConfConfig skips replaying the last received
     * channel message, so coming back from those screens does not re-run an old page switch.
     */
    private boolean isActSkip = false;
    // 当前APP内部是否可见
    protected boolean isActActive = false;

    // 当前界面所在模块
    protected InconfContract.IFragCallBackParentView.ToolBarState curToolBarState = InconfContract.IFragCallBackParentView.ToolBarState.Both;

    // Fragment管理器
    protected FragmentManager fragManager;
    /**
     * Vs and Ds are created in initFrag, and Att may be reused by its "att" tag. As, Ls, Invite
     * and FilePicker are created only when first shown, so any of them can be null or not yet
     * added. Every use checks null and isAdded, plus isHidden to find the one on screen.
     */
    protected FragVs fragVs;
    protected FragAs fragAs;
    protected FragDs fragDs;
    protected FragLs fragLs;
    protected FragAtt fragAtt;
    protected FragInvite fragInvite;
    protected FragFilePicker fragFilePicker;

    // Presenter
    protected InconfContract.VsPresenter vsPresenter;
    /**
     * Each presenter is created where its fragment is created and stays null until then. That is
     * why onBackPressed, setToolBarState and the callbacks test each one before calling it.
     */
    protected InconfContract.AsPresenter asPresenter;
    protected InconfContract.DsPresenter dsPresenter;
    protected InconfContract.LsPresenter lsPresenter;
    protected InconfContract.AttPresenter attPresenter;
    protected InconfContract.InvitePresenter invitePresenter;

    // Common
    protected ConferenceCommonImpl conferenceCommon;
    protected AudioCommonImpl audioCommon;
    protected UserCommonImpl userCommon;
    /**
     * One TransChannelTool serves the whole activity. It sends module switches (sendMsgModule) and
     * speaker requests and replies, and it holds the target model that a privilege reply resets to
     * NONE.
     */
    protected TransChannelTool transChannelTool;

    // 界面元素
    private FrameLayout flAtt;
    private GridView gvHistory;
    /**
     * Bottom-bar slots match the clicks in onClick. 1 is the mic (clickSwitchMic, refreshed by
     * onUpdateMicState), 2 the local camera (refreshed by onUpdateCameraState), 3 share
     * (clickShare; switchPage and onUpdateRoleState swap its icon and text), 4 the Att panel, and
     * 5 the more popup.
     */
    protected ImageView ivBar1, ivBar2, ivBar3, ivBar4, ivBar5;
    protected ImageView ivLock, ivTurn, ivModel, ivSignal;
    protected LinearLayout llGrid, llGridHistory, llToolBarTop, llToolBarBottom, llTopRight;
    private LinearLayout llChrCountDown, llGridFiles;
    protected TextView tvTitle, tvTitleNum, tvConfid;
    protected TextView tvBar1, tvBar2, tvBar3, tvBar4, tvBar5;
    /**
     * doCountDown starts it with the conference start time as its base, so it counts elapsed
     * conference time from the last countdown message.
     */
    private Chronometer chrCountDown;
    /**
     * Lottie view shown only to the master while CallbackManager.IS_RECORDING is set;
     * postRecordingStateAnmi keeps it looping.
     */
    protected LottieAnimationView ivRecord;
    private RelativeLayout rlToolBars;
    /**
     * Pull-to-refresh wrapper around the grid's file list. Its refresh callback chooses the
     * company or the personal fetch by checking which tab is currently unclickable.
     */
    private PtrFrameLayout ptrFrame;

    // Dialogs, PopupWindows
    protected ShareDialog shareDialog;
    private MoreDialog moreDialog;
    private ExitDialog exitHostDialog;
    private PopConfMore popConfmore;
    private ApplyDialog applyDialog;

    /**
     * Each dialog field holds at most one live dialog. Its show method cancels or dismisses the
     * old dialog before building a new one, so repeated triggers never stack copies.
     */
    private AlertDialog releasePresentorDialog;
    protected AlertDialog reqSpeakerDialog, avCtrlResDialog;
    private AlertDialog lockDialog, inputNickDialog, exitDialog, attensOverSizeDialog, cheatWarnDialog;
    private AlertDialog recordDialog, oversizeDialog, finishDialog;
    private AlertDialog lsWarnDialog;
    private ConfInviteDialog confInviteDialog;

    // 电话、耳机监听
    private TelephonyManager tpm;
    /**
     * Registered with TelephonyManager in initTelephoneListener and detached in onDestroy by
     * listening with LISTEN_NONE.
     */
    private PhoneStateUtil phoneStateUtil;
    /**
     * Registered at the end of initAudioCallback and unregistered without a check in onDestroy, so
     * that init must have run before the activity is destroyed.
     */
    private BroadcastReceiver deviceReceiver;

    // 屏幕共享
    protected ScreenRecordService sRService;
    /**
     * Built once and bound in onCreate. sRService stays null until onServiceConnected fires, so
     * the screen-record paths check it, and clickScreenRecord falls back to the SdCommon forced
     * stop when it is missing.
     */
    private ServiceConnection mServiceConnection;
    /**
     * Fetched once in onCreate. It creates the capture consent intent in requestMediaProjection
     * and turns the 4006 result back into a MediaProjection in onActivityResult.
     */
    private MediaProjectionManager mMediaProjectionManager;

    // 麦克风
    private boolean isAudioInited = false;

    // handler
    protected Handler mHandler;
    // 音频管理器
    protected AudioManager audioManager;
    // 默认为扬声器
    private int audioState;

    /**
     * Returns null here; this activity posts its own work on mHandler, which onCreate creates.
     */
    @Override
    protected Handler getMainHandler() {
        return null;
    }

    @Override
    protected boolean isLightBar() {
        return false;
    }

    @Override
    protected View getStateReplaceLayout() {
        return null;
    }

    /**
     * Setup order matters. The shared objects must exist before permissions, views and fragments
     * use them. initAudioCallback creates audioManager, which setAudioChannel, the receivers and
     * onDestroy read later. The event handlers are installed before the header is filled and the
     * startup checks run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.act_inconf);
        mHandler = new Handler();
        fragManager = getSupportFragmentManager();
        mMediaProjectionManager = (MediaProjectionManager) getApplicationContext().getSystemService(MEDIA_PROJECTION_SERVICE);

        // initCommon must come first, because initConfPermissions and onInitAct read userCommon
        // and conferenceCommon, and initFrag passes this activity to the presenters it builds.
        initCommon();
        // 初始化会议中所有权限
        initConfPermissions();

        initView();
        initFrag();
        initAudio();

        // 录制提醒
        postRecordingStateWarnBeforeHandler();
        // 会议必须监听
        initConfCallback();
        // 音频必须监听
        initAudioCallback();
        // 电话、耳机必须监听
        initTelephoneListener();
        // 文件下载必须监听
        initFileCallback();

        // 初始化界面
        onInitAct();
        // 检查外部Scheme信息
        checkSchemeAction();

        // checkInviteRole waits 2 s before toasting the invited name; checkFreeHost decides on the
        // limit banner at once.
        checkInviteRole();
        checkFreeHost();

        // 绑定录屏service
        bindScreenRecordService();
    }



    /**
     * 检查scheme
     */
    protected boolean checkSchemeAction() {
        // Protected hook. This class handles no scheme and returns false; a subclass can override
        // it to act on an external launch.
        return false;
    }

    /**
     * 必要通用类的创建与获取
     */
    private void initCommon() {
        conferenceCommon = (ConferenceCommonImpl) CommonFactory.getInstance().getConferenceCommon();
        audioCommon = (AudioCommonImpl) CommonFactory.getInstance().getAudioCommon();
        userCommon = (UserCommonImpl) CommonFactory.getInstance().getUserCommon();
        transChannelTool = new TransChannelTool();
        // Clears the file selection held by the LSMsgTool singleton. The xlsx paths in
        // initCloudFiles fill it before switching to the Ls page, so this stops a new session from
        // starting with an old pick.
        LSMsgTool.getInstance().clearSelFileInfo();
    }

    private void initView() {
        flAtt = (FrameLayout) findViewById(R.id.act_inconf_fl_att);
        rlToolBars = (RelativeLayout) findViewById(R.id.act_inconf_rl_tabs);
        llToolBarTop = (LinearLayout) findViewById(R.id.act_inconf_ll_topbar);
        llChrCountDown = (LinearLayout) findViewById(R.id.act_inconf_ll_topbar);
        llToolBarBottom = (LinearLayout) findViewById(R.id.act_inconf_ll_bottombar);
        llTopRight = (LinearLayout) findViewById(R.id.act_inconf_ll_topright);
        tvTitle = (TextView) findViewById(R.id.act_inconf_tv_title);
        tvTitleNum = (TextView) findViewById(R.id.act_inconf_tv_title_num);
        tvConfid = (TextView) findViewById(R.id.act_inconf_tv_confid);
        ivLock = (ImageView) findViewById(R.id.act_inconf_iv_lock);
        ivTurn = (ImageView) findViewById(R.id.act_inconf_iv_turn);
        ivModel = (ImageView) findViewById(R.id.act_inconf_iv_lay);
        ivSignal = (ImageView) findViewById(R.id.act_inconf_iv_signal);
        ivBar1 = (ImageView) findViewById(R.id.act_inconf_iv_bottombar1);
        ivBar2 = (ImageView) findViewById(R.id.act_inconf_iv_bottombar2);
        ivBar3 = (ImageView) findViewById(R.id.act_inconf_iv_bottombar3);
        ivBar4 = (ImageView) findViewById(R.id.act_inconf_iv_bottombar4);
        ivBar5 = (ImageView) findViewById(R.id.act_inconf_iv_bottombar5);
        tvBar1 = (TextView) findViewById(R.id.act_inconf_tv_bottombar1);
        tvBar2 = (TextView) findViewById(R.id.act_inconf_tv_bottombar2);
        tvBar3 = (TextView) findViewById(R.id.act_inconf_tv_bottombar3);
        tvBar4 = (TextView) findViewById(R.id.act_inconf_tv_bottombar4);
        tvBar5 = (TextView) findViewById(R.id.act_inconf_tv_bottombar5);
        llGrid = (LinearLayout) findViewById(R.id.act_inconf_ll_gird);
        llGridHistory = (LinearLayout) findViewById(R.id.act_inconf_ll_girdhistory);
        gvHistory = (GridView) findViewById(R.id.act_inconf_gv_docgrid);
        llGridFiles = (LinearLayout) findViewById(R.id.act_inconf_ll_girdfiles);
        chrCountDown = (Chronometer) findViewById(R.id.act_inconf_timer);
        ptrFrame = (PtrFrameLayout) findViewById(R.id.act_inconf_ptr_girdfile);
        ivRecord = (LottieAnimationView) findViewById(R.id.act_inconf_iv_recording);

        // This activity is the listener for every one of these views; onClick dispatches on the
        // view id.
        findViewById(R.id.act_inconf_iv_turn).setOnClickListener(this);
        findViewById(R.id.act_inconf_iv_lay).setOnClickListener(this);
        findViewById(R.id.act_inconf_tv_quit).setOnClickListener(this);
        findViewById(R.id.act_inconf_ll_bottombar1).setOnClickListener(this);
        findViewById(R.id.act_inconf_ll_bottombar2).setOnClickListener(this);
        findViewById(R.id.act_inconf_ll_bottombar3).setOnClickListener(this);
        findViewById(R.id.act_inconf_ll_bottombar4).setOnClickListener(this);
        findViewById(R.id.act_inconf_ll_bottombar5).setOnClickListener(this);
        findViewById(R.id.act_inconf_iv_closegirddoc).setOnClickListener(this);
        findViewById(R.id.act_inconf_iv_closegirdfile).setOnClickListener(this);
        findViewById(R.id.act_inconf_iv_localfile).setOnClickListener(this);
        findViewById(R.id.act_inconf_ll_seldoc1).setOnClickListener(this);
        findViewById(R.id.act_inconf_ll_seldoc2).setOnClickListener(this);
        findViewById(R.id.act_inconf_ll_seldoc3).setOnClickListener(this);
        findViewById(R.id.act_inconf_ll_topcopy).setOnClickListener(this);

        // 文件下拉刷新
        initPtrFragmentLayout(ptrFrame, new PtrHandler() {

            // A pull is allowed only when the file ListView is scrolled to its top.
            // PtrDefaultHandler checks the list itself, not the frame's direct child.
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        findViewById(R.id.act_inconf_lv_girdfile), header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The selected tab is the one the tab click handlers made unclickable. An
                // unclickable company tab therefore means the company list is showing and is the
                // one refetched; otherwise the personal list is refetched.
                if (!findViewById(R.id.act_inconf_tv_girdfiles_company).isClickable()) {
                    getCompanyFiles();
                } else {
                    getCloudFiles();
                }
            }
        });

        // 适配状态栏高度
        setStateHeight(findViewById(R.id.view_statereplace));
        // The main screen and the grid overlay each have their own status-bar spacer, and both get
        // the same height.
        setStateHeight(findViewById(R.id.view_statereplace_gird));
    }

    /**
     * 初始化两个基本的framgent
     */
    private void initFrag() {
        // A single transaction adds Att, Vs and Ds to their containers and leaves only Vs showing.
        // Each is looked up by its tag, so an instance the fragment manager already holds is
        // reused, with a new presenter, instead of being added twice.
        FragmentTransaction transaction = fragManager.beginTransaction();
        // 用户
        fragAtt = (FragAtt) fragManager.findFragmentByTag("att");
        if (fragAtt != null) {
            transaction.hide(fragAtt);
        }
        if (fragAtt == null) {
            fragAtt = new FragAtt();
            transaction.add(R.id.act_inconf_fl_att, fragAtt, "att");
        }
        attPresenter = new FragAttPresenter(this, this, fragAtt);

        // 视频
        fragVs = (FragVs) fragManager.findFragmentByTag("vs");
        if (fragVs == null) {
            fragVs = new FragVs();
            // Vs and Ds share the act_inconf_fl_share container, which As and Ls join later;
            // switchPage decides which of them is visible.
            transaction.add(R.id.act_inconf_fl_share, fragVs, "vs");
        }
        vsPresenter = new FragVsPresenter(this, this, fragVs);

        // 文档
        fragDs = (FragDs) fragManager.findFragmentByTag("ds");
        if (fragDs == null) {
            fragDs = new FragDs();
            transaction.add(R.id.act_inconf_fl_share, fragDs, "ds");
        }
        dsPresenter = new FragDsPresenter(this, this, fragDs);

        // Hiding Att and Ds in the same commit that shows Vs makes the first frame show only Vs.
        // commitAllowingStateLoss lets the commit go through even after state has been saved.
        transaction.hide(fragAtt).hide(fragDs).show(fragVs).commitAllowingStateLoss();
    }

    /**
     * 初始化会议中所有权限
     */
    private void initConfPermissions() {
        // Applies a fixed privilege value to the local user's id before any view or fragment is
        // set up.
        userCommon.setUserPriviledge(userCommon.getOwnID(), -1067450368);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning from the system settings or from another activity
        // rechecks mic and camera access.
        checkMicAndCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isActActive is set before postConfConfig, which replays the last channel message only
        // while the activity is active and isActSkip is false. isActSkip is cleared last, so a
        // return from the image picker or the capture screen skips that replay once.
        isActActive = true;
        // 启动音频
        postAudio();
        // 开启录屏标志
        postRecordingStateAnmi();
        // 处理邀请信息
        postInvitation();
        postRoleConfig();
        // 再次进入恢复消息处理
        postConfConfig();
        isActSkip = false;
    }

    private void postRoleConfig() {
    }

    @Override
    protected void onResumeDelayDo() {
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Request code 4001 is treated as the microphone result: local audio is turned on or off
        // to match RECORD_AUDIO and bar 1 is refreshed. Code 4002 reinitialises the Vs fragment
        // through its presenter. The base handler always runs last.
        if (requestCode == AUDIO_REQUEST_CODE) {
            if (EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
                if (!audioCommon.isLocalEnable())
                    audioCommon.setLocalEnable(true);
            } else {
                audioCommon.setLocalEnable(false);
            }
            onUpdateMicState();
        } else if (requestCode == CAMERA_REQUEST_CODE) {
            postVideo();
        }
        super.onPermissionsGranted(requestCode, perms);
    }

    /**
     * 重新启动音频
     */
    private void postAudio() {
        // Receiving is stopped and started again so every resume restarts playback. The volume is
        // then forced to 255, and setAudioChannel re-routes output after its 1.5 s delay.
        audioCommon.stopReceive();
        audioCommon.startReceive();
        // 音量强制拉满
        audioCommon.setVolume(255);
        setAudioChannel();
    }

    /**
     * 重新启动视频
     */
    private void postVideo() {
        vsPresenter.postFragInit();
    }

    /**
     * 处理会议主持人邀请信息
     */
    private void postInvitation() {
        // 检测在APP尚未开启之前的邀请信息
        LaunchAction action = ConferenceApplication.getLaunchAction();
        // Only a launch action of type 2 is handled. When its confId differs from this
        // conference's course number, invite10 is shown. In every case the action is then cleared,
        // so it is handled once.
        if (action != null && action.getActionType() == 2) {
            if (!conferenceCommon.getConfParam().getCourseNum().equals(action.getSchemeParams().confId)) {
                showCenterToast(R.string.invite10);
            }
            ConferenceApplication.setLaunchAction(null);
        }
    }

    /**
     * 处理未发送的会议消息
     */
    private void postConfConfig() {
        // 重新发送未处理会议信息
        if (!isActSkip && isActActive && conferenceCommon.getLastRecvData() != null
                && !conferenceCommon.getLastRecvData().equals("")) {
            // lastRecvData is the latest raw channel message held by ConferenceCommonImpl.
            // Replaying it through doTransChannel brings the page back in line after
            // doTransChannel dropped messages while the activity was inactive.
            doTransChannel(conferenceCommon.getLastRecvData());
        }

        // Asks for a countdown notification on every resume; countdown data is applied in the 3014
        // case of the conference handler, which resets the chronometer.
        conferenceCommon.reqConfCountDownNotify();
    }

    /**
     * Time of the last animation end that was acted on; any end within 300 ms of it is ignored.
     */
    private long endTime = 0;

    /**
     * 初始化录制状态提醒
     */
    private void postRecordingStateWarnBeforeHandler() {
        // Called once from onCreate. If recording is already on when the screen opens, it shows
        // the conf13 or conf14 notice depending on isActionLimitReady; an earlier notice is
        // cancelled first.
        if (recordDialog != null && recordDialog.isShowing()) {
            recordDialog.cancel();
        }
        if (CallbackManager.IS_RECORDING) {
            if (!conferenceCommon.isActionLimitReady()) {
                recordDialog = DialogFactory.createCenterDialog1Options(this, "",
                        getResources().getString(R.string.conf13),
                        getResources().getString(R.string.comm_confirm), null);
                recordDialog.show();
            } else {
                recordDialog = DialogFactory.createCenterDialog1Options(this, "",
                        getResources().getString(R.string.conf14),
                        getResources().getString(R.string.comm_confirm), null);
                recordDialog.show();
            }
        }
    }

    /**
     * 录制状态变化提醒
     */
    private void postRecordingStateWarn(int ErrCode, int mode) {
        // Driven by message 3009, with arg1 as ErrCode and arg2 as mode. ErrCode 1 is shown only
        // to the master, as a conf16 dialog when mode is 1 and as a toast otherwise, and skips the
        // recording notice. For example, arg1 1 and arg2 0 gives a master only the toast and
        // everyone else nothing.
        if (recordDialog != null && recordDialog.isShowing()) {
            recordDialog.cancel();
        }
        if (ErrCode == 1) {
            if (!userCommon.isMaster()) {
                return;
            }
            if (mode == 1) {
                recordDialog = DialogFactory.createCenterDialog1Options(this, "",
                        getResources().getString(R.string.conf16),
                        getResources().getString(R.string.comm_confirm), null);
                recordDialog.show();
            } else {
                showCenterToast(R.string.conf16);
            }
            return;
        }
        // Any other code falls through to the same recording notice used at startup.
        if (CallbackManager.IS_RECORDING) {
            if (!conferenceCommon.isActionLimitReady()) {
                recordDialog = DialogFactory.createCenterDialog1Options(this, "",
                        getResources().getString(R.string.conf13),
                        getResources().getString(R.string.comm_confirm), null);
                recordDialog.show();
            } else {
                recordDialog = DialogFactory.createCenterDialog1Options(this, "",
                        getResources().getString(R.string.conf14),
                        getResources().getString(R.string.comm_confirm), null);
                recordDialog.show();
            }
        }
    }

    /**
     * 开启录屏动画
     */
    protected void postRecordingStateAnmi() {
        // ivRecord is null only before initView runs, so an early call does nothing.
        if (ivRecord == null) return;
        boolean mode = CallbackManager.IS_RECORDING;
        // Only the master sees the indicator. Everyone else, and the master once recording stops,
        // gets it hidden.
        if (userCommon.isMaster() && mode) {
            ivRecord.setVisibility(View.VISIBLE);
            ivRecord.setImageDrawable(null);
            ivRecord.setAnimation("lottieJson/record.json");
            // The repeat count and the end listener below keep the animation running: each time it
            // ends while IS_RECORDING is still set, it is started again.
            ivRecord.setRepeatCount(999);
            ivRecord.removeAllAnimatorListeners();
            ivRecord.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                // Filters end callbacks that arrive in bursts. If an end at t = 1000 ms was
                // handled, one at 1200 ms is ignored and one at 1400 ms replays the animation.
                @Override
                public void onAnimationEnd(Animator animation) {
                    // 屏蔽频发回调
                    if (System.currentTimeMillis() - endTime < 300) {
                        return;
                    } else {
                        endTime = System.currentTimeMillis();
                    }
                    // 完成一遍动画
                    if (CallbackManager.IS_RECORDING) {
                        ivRecord.playAnimation();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            ivRecord.playAnimation();
        } else {
            // The listeners are removed before cancelling, so the replay logic above can no longer
            // restart the hidden animation.
            ivRecord.removeAllAnimatorListeners();
            ivRecord.cancelAnimation();
            ivRecord.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        // The Vs presenter is paused first. Clearing isActActive then makes doTransChannel drop
        // channel messages until onResume replays the last one.
        if (vsPresenter != null) vsPresenter.postPause();
        super.onPause();
        isActActive = false;
    }

    @Override
    protected void onDestroy() {
        // Tear-down mirrors setup: the device receiver and the call-state listener are detached
        // and the speakerphone is turned off. The voice engine is destroyed only when
        // CallbackManager.IS_LEAVED is not already set.
        unregisterReceiver(deviceReceiver);
        unbindService(mServiceConnection);
        if (tpm != null) {
            tpm.listen(phoneStateUtil, PhoneStateListener.LISTEN_NONE);
        }
        audioManager.setSpeakerphoneOn(false);
        if (!CallbackManager.IS_LEAVED)
            audioCommon.destroyVoe();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 233 is the image picker started by addImageShare; on success the Ds page is shown and
        // announced. 4006 is the capture consent from requestMediaProjection: only a master with
        // RESULT_OK gets a projection, switches to As and starts recording. Any other 4006 result
        // clears isActSkip.
        if (requestCode == 233 && resultCode == RESULT_OK) {
            // 获取图片选择路径后重新加载Fragment
            switchPageTrans(SharePage.Ds);
        } else if (requestCode == SCREENCAPTURE_REQUEST_CODE) {
            // 屏幕录制
            if (userCommon.isMaster() && resultCode == RESULT_OK) {
                MediaProjection mediaProjection = mMediaProjectionManager.getMediaProjection(resultCode,
                        data);
                if (mediaProjection == null) {
                    return;
                }
                switchPageTrans(SharePage.As);
                startCapturing(mediaProjection);
            } else {
                isActSkip = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is consumed in a fixed order: an open file picker first, then the grid, then each
        // presenter in turn (Invite, Att, As, Ds, Ls, Vs), any of which can take it by returning
        // true. Only when none does is the exit dialog shown.
        if (fragFilePicker != null && fragFilePicker.isAdded() && !fragFilePicker.isHidden()) {
            showFilePicker(false);
        } else if (llGrid.getVisibility() == View.VISIBLE) {
            showGrid(false, 0);
        } else {
            if (invitePresenter != null && invitePresenter.clickBackPressed()) {
                return;
            }
            if (attPresenter != null && attPresenter.clickBackPressed()) {
                return;
            }
            if (asPresenter != null && asPresenter.clickBackPressed()) {
                return;
            }
            if (dsPresenter != null && dsPresenter.clickBackPressed()) {
                return;
            }
            if (lsPresenter != null && lsPresenter.clickBackPressed()){
                return;
            }
            if (vsPresenter != null && vsPresenter.clickBackPressed()) {
                return;
            }
            showExitDialog();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by view id; recordClickEvent runs only for the layout, quit, copy and
        // grid share (camera, gallery, whiteboard) buttons.
        if (v.getId() == R.id.act_inconf_iv_turn) {
            if (vsPresenter != null) {
                vsPresenter.clickTurnCamera();
            }
        } else if (v.getId() == R.id.act_inconf_iv_lay) {
            recordClickEvent(v.getId());
            if (vsPresenter != null) {
                vsPresenter.clickTurnModel();
            }
        } else if (v.getId() == R.id.act_inconf_tv_quit) {
            recordClickEvent(v.getId());
            onShowExit();
        } else if (v.getId() == R.id.act_inconf_ll_topcopy) {
            recordClickEvent(v.getId());
            showConfInviteDialog(true);
        } else if (v.getId() == R.id.act_inconf_ll_bottombar1) {
            clickSwitchMic();
        } else if (v.getId() == R.id.act_inconf_ll_bottombar2) {
            if (vsPresenter != null) {
                vsPresenter.clickSwitchLocal();
            }
        } else if (v.getId() == R.id.act_inconf_ll_bottombar3) {
            clickShare();
        } else if (v.getId() == R.id.act_inconf_ll_bottombar4) {
           onShowAtt(true);
        } else if (v.getId() == R.id.act_inconf_ll_bottombar5) {
            showPopConfmore(v);
        } else if (v.getId() == R.id.act_inconf_iv_closegirddoc) {
            showGrid(false, 0);
        } else if (v.getId() == R.id.act_inconf_iv_closegirdfile) {
            showGrid(false, 0);
        } else if (v.getId() == R.id.act_inconf_iv_localfile) {
            showFilePicker(true);
            showGrid(false, 0);
        } else if (v.getId() == R.id.act_inconf_ll_seldoc1 || v.getId() == R.id.act_inconf_ll_seldoc2 || v.getId() == R.id.act_inconf_ll_seldoc3) {
            recordClickEvent(v.getId());
            showGrid(false, 0);
            if (v.getId() == R.id.act_inconf_ll_seldoc1) {
                openCamera();
            } else if (v.getId() == R.id.act_inconf_ll_seldoc2) {
                openGallery();
            } else {
                openNewWhite();
            }
        }
    }

    /**
     * For the master, the share button ends whatever is being shared, or opens the share dialog
     * when nothing is. Ls is closed only if checkLoadEmpty reports it empty, otherwise a warning
     * appears. As is ended by stopping the recorder, whose onStop returns to Vs. A host who is not
     * master is offered to release speakers, and anyone else may request the speaker role when
     * canSendApplyPriviledge allows it.
     */
    protected void clickShare() {
        if (userCommon.isMaster()) {
            // 当前是否在共享
            if (fragLs != null && fragLs.isAdded() && !fragLs.isHidden()) {
                if (fragLs.checkLoadEmpty()) {
                    lsPresenter.clickCloseModule();
                    switchPageTrans(SharePage.Vs);
                } else {
                    showCloseLsWarn();
                }
            } else if (fragDs != null && fragDs.isAdded() && !fragDs.isHidden()) {
                dsPresenter.clickCloseModule();
                switchPageTrans(SharePage.Vs);
            } else if (fragAs != null && fragAs.isAdded() && !fragAs.isHidden()) {
                clickScreenRecord(false);
            } else {
                showShareDialog();
            }
        } else if (userCommon.isHost()) {
            showReleasePresentorDialog();
        } else {
            if (conferenceCommon.canSendApplyPriviledge()) {
                showReqSpeakerDialog();
            } else {
                showCenterToast(R.string.reqspeaker17);
            }
        }
    }

    @Override
    public void onSwitchPage(SharePage page) {
        // Switches locally after a 100 ms delay. Unlike switchPageTrans it sends nothing on the
        // channel, which is why doTransChannel uses it to follow a remote switch without echoing
        // it back.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switchPage(page);
            }
        }, 100);
    }

    // 收到切换信息后进行页面替换，同时更改工具栏与屏幕方向
    protected void switchPage(SharePage page) {
        // Shows one page in the shared container. The other added fragments are hidden, and the
        // target is shown or created together with its presenter. For the master, bar 3 becomes
        // the end-share button on every page except Vs, and the orientation is unlocked only for
        // As.
        boolean master = userCommon.isMaster();

        FragmentTransaction transaction = fragManager.beginTransaction();
        if (page == SharePage.Vs) {
            // Leaving Ls for Vs brings back the timer bar that Both_NoTimer hid.
            if (curToolBarState == ToolBarState.Both_NoTimer) {
                setToolBarState(ToolBarState.Both);
            }
            if (fragDs != null && fragDs.isAdded()) {
                transaction.hide(fragDs);
            }
            if (fragAs != null && fragAs.isAdded()) {
                transaction.hide(fragAs);
            }
            if (fragLs != null && fragLs.isAdded()) {
                transaction.hide(fragLs);
            }
            if (fragVs != null && fragVs.isAdded()) {
                transaction.show(fragVs);
            } else {
                fragVs = new FragVs();
                vsPresenter = new FragVsPresenter(this, this, fragVs);
                transaction.add(R.id.act_inconf_fl_share, fragVs, "vs");
            }
            ivBar3.setImageResource(R.drawable.tabbar_icon_file);
            tvBar3.setText(R.string.conf_bar3_1);
            tvBar3.setTextColor(getResources().getColor(R.color.bottombar_nor));
            llTopRight.setVisibility(View.VISIBLE);
            transaction.commitAllowingStateLoss();
            closeOrietation();
        } else if (page == SharePage.Ds) {
            // Ds and As reset any other toolbar state (Both_NoTimer, Both_Tile) to Both, but keep
            // Neither, which landscape forces.
            if (curToolBarState != ToolBarState.Both && curToolBarState != ToolBarState.Neither) {
                setToolBarState(ToolBarState.Both);
            }
            if (fragVs != null && fragVs.isAdded()) {
                transaction.hide(fragVs);
            }
            if (fragAs != null && fragAs.isAdded()) {
                transaction.hide(fragAs);
            }
            if (fragLs != null && fragLs.isAdded()) {
                transaction.hide(fragLs);
            }
            if (fragDs != null && fragDs.isAdded()) {
                transaction.show(fragDs);
            } else {
                fragDs = new FragDs();
                dsPresenter = new FragDsPresenter(this, this, fragDs);
                transaction.add(R.id.act_inconf_fl_share, fragDs, "ds");
            }
            ivBar3.setImageResource(master ? R.drawable.tabbar_icon_file_end : R.drawable.tabbar_icon_file);
            tvBar3.setText(master ? R.string.conf_bar3_2 : R.string.conf_bar3_1);
            tvBar3.setTextColor(master ? getResources().getColor(R.color.bottombar_dis) : getResources().getColor(R.color.bottombar_nor));
            llTopRight.setVisibility(View.INVISIBLE);
            transaction.commitAllowingStateLoss();
            closeOrietation();
        } else if (page == SharePage.As) {
            if (curToolBarState != ToolBarState.Both && curToolBarState != ToolBarState.Neither) {
                setToolBarState(ToolBarState.Both);
            }
            if (fragVs != null && fragVs.isAdded()) {
                transaction.hide(fragVs);
            }
            if (fragDs != null && fragDs.isAdded()) {
                transaction.hide(fragDs);
            }
            if (fragLs != null && fragLs.isAdded()) {
                transaction.hide(fragLs);
            }
            if (fragAs != null && fragAs.isAdded()) {
                transaction.show(fragAs);
            } else {
                fragAs = new FragAs();
                asPresenter = new FragAsPresenter(this, this, fragAs);
                transaction.add(R.id.act_inconf_fl_share, fragAs, "as");
            }
            ivBar3.setImageResource(master ? R.drawable.tabbar_icon_file_end : R.drawable.tabbar_icon_file);
            tvBar3.setText(master ? R.string.conf_bar3_2 : R.string.conf_bar3_1);
            tvBar3.setTextColor(master ? getResources().getColor(R.color.bottombar_dis) : getResources().getColor(R.color.bottombar_nor));
            llTopRight.setVisibility(View.INVISIBLE);
            transaction.commitAllowingStateLoss();
            openOrietation();
        }  else if (page == SharePage.Ls) {
            // The Ls page needs the toolbar heights. They are stored in LSMsgTool before the early
            // return, so they refresh even when Ls is already visible. For example, a 200 px top
            // bar, a 60 px status bar and a 150 px bottom bar store 140 and 150.
            LSMsgTool.getInstance().setTopAndBottom(llToolBarTop.getHeight() - ConferenceApplication.StateBar_H, llToolBarBottom.getHeight());
            if (fragLs != null && fragLs.isAdded() && !fragLs.isHidden()) {
                return;
            }
            // Ls hides the timer bar; the Vs branch restores it when leaving.
            setToolBarState(ToolBarState.Both_NoTimer);
            if (fragVs != null && fragVs.isAdded()) {
                transaction.hide(fragVs);
            }
            if (fragAs != null && fragAs.isAdded()) {
                transaction.hide(fragAs);
            }
            if (fragDs != null && fragDs.isAdded()) {
                transaction.hide(fragDs);
            }
            if (fragLs != null && fragLs.isAdded()) {
                transaction.show(fragLs);
            } else {
                fragLs = new FragLs();
                lsPresenter = new FragLsPresenter(this, this, fragLs);
                transaction.add(R.id.act_inconf_fl_share, fragLs, "ls");
            }
            ivBar3.setImageResource(master ? R.drawable.tabbar_icon_file_end : R.drawable.tabbar_icon_file);
            tvBar3.setText(master ? R.string.conf_bar3_2 : R.string.conf_bar3_1);
            tvBar3.setTextColor(master ? getResources().getColor(R.color.bottombar_dis) : getResources().getColor(R.color.bottombar_nor));
            llTopRight.setVisibility(View.INVISIBLE);
            transaction.commitAllowingStateLoss();
            closeOrietation();
        }
    }

    /**
     * which picks the panel. 0 hides both Att and Invite, and 2 slides Invite in while hiding Att.
     * Any other value (1) shows Att, first hiding Invite with the fixed-out animation if it was
     * open. The status-bar style follows whether a panel is open.
     */
    private void showAttOrInvite(int which) {
        FragmentTransaction transaction = fragManager.beginTransaction();
        if (which == 0) {
            transaction.setCustomAnimations(R.anim.anim_in_up_view, R.anim.anim_out_down_view);
            if (fragAtt != null && fragAtt.isAdded() && !fragAtt.isHidden()) {
                transaction.hide(fragAtt);
            }
            if (fragInvite != null && fragInvite.isAdded() && !fragInvite.isHidden()) {
                transaction.hide(fragInvite);
            }
            transaction.commitAllowingStateLoss();
            setStatusBar(false);
        } else if (which == 2) {
            transaction.setCustomAnimations(R.anim.anim_in_up_view, R.anim.anim_out_fix_view2);
            if (fragAtt != null && fragAtt.isAdded()) {
                transaction.hide(fragAtt);
            }
            if (fragInvite != null && fragInvite.isAdded()) {
                transaction.show(fragInvite);
            } else {
                fragInvite = new FragInvite();
                invitePresenter = new FragInvitePresenter(this, this, fragInvite);
                transaction.add(R.id.act_inconf_fl_att, fragInvite, "invite");
            }
            transaction.commitAllowingStateLoss();
            setStatusBar(true);
            recordPageEvent(R.string.tag_page_conf_invite);
        } else {
            if (fragInvite != null && fragInvite.isAdded() && !fragInvite.isHidden()) {
                transaction.setCustomAnimations(R.anim.anim_in_fix_view2, R.anim.anim_out_down_view);
                if (fragInvite != null && fragInvite.isAdded()) {
                    transaction.hide(fragInvite);
                }
            } else {
                transaction.setCustomAnimations(R.anim.anim_in_up_view, R.anim.anim_out_down_view);
            }
            if (fragAtt != null && fragAtt.isAdded()) {
                transaction.show(fragAtt);
            } else {
                fragAtt = new FragAtt();
                attPresenter = new FragAttPresenter(this, this, fragAtt);
                transaction.add(R.id.act_inconf_fl_att, fragAtt, "att");
            }
            transaction.commitAllowingStateLoss();
            setStatusBar(true);
            recordPageEvent(R.string.tag_page_conf_att);
        }
    }

    /**
     * The file picker is created once, given this activity as its parent for results, and
     * afterwards only shown or hidden. Hiding it restores the status bar.
     */
    protected void showFilePicker(boolean isShow) {
        FragmentTransaction transaction = fragManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.anim_in_up_view, R.anim.anim_out_down_view);
        if (isShow) {
            if (fragFilePicker != null && fragFilePicker.isAdded()) {
                transaction.show(fragFilePicker);
            } else {
                fragFilePicker = new FragFilePicker();
                fragFilePicker.setParentView(this);
                transaction.add(R.id.act_inconf_fl_filepicker, fragFilePicker, "filepicker");
            }
            transaction.commitAllowingStateLoss();
            setStatusBar(true);
        } else {
            if (fragFilePicker != null && fragFilePicker.isAdded() && !fragFilePicker.isHidden()) {
                transaction.hide(fragFilePicker);
            }
            transaction.commitAllowingStateLoss();
            setStatusBar(false);
        }
    }

    /**
     * Switches locally, then announces the page to the others through sendMsgModule. Ls is never
     * announced here; its announcement comes from onFragLsReturnJoinUrl. Everything runs on
     * mHandler, so callers need not be on the main thread.
     */
    public void switchPageTrans(final SharePage page) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                switchPage(page);
                if (page == SharePage.Ds) {
                    transChannelTool.sendMsgModule(Model.DS);
                } else if (page == SharePage.As) {
                    transChannelTool.sendMsgModule(Model.AS);
                } else if (page == SharePage.Sview) {
                    transChannelTool.sendMsgModule(Model.SVIEW);
                } else if (page == SharePage.Vs) {
                    transChannelTool.sendMsgModule(Model.VS);
                }
            }
        });
    }

    public void onShowAtt(final boolean isShow) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // true maps to 1 (show Att) and false to 0 (hide both panels).
                showAttOrInvite(isShow ? 1 : 0);
            }
        });
    }

    public void onShowFilepicker(final boolean isShow) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showFilePicker(isShow);
            }
        });
    }

    @Override
    protected void onReceivePushMessage(PushMessage msg) {
        final PushMessage push = msg;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The push may arrive after finishing has begun, when there is no live window left
                // to host a dialog.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // Pushes of type 2 are skipped; every other type shows the notice dialog with a
                // cancel listener that does nothing.
                if (push.getType() != 2) {
                    showPushNoticeDialog(push, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onInitAct() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The grid is always closed here. The header then shows the name, the real user
                // count, the formatted conference number and the lock icon; for example, 5 users
                // gives "(5" + attender21 + ")".
                llGrid.setVisibility(View.GONE);

                ResConfParameter confParam = conferenceCommon.getConfParam();

                tvTitle.setText(confParam.getConfInfo_m_confName());
                tvTitleNum.setText("(" + userCommon.getRealUserNum() + getResources().getString(R.string.attender21) + ")");
                tvConfid.setText(getResources().getString(R.string.conf7) + StringUtil.splitConfNum(confParam.getCourseNum()));
                ivLock.setImageResource(CommonFactory.getInstance().getConferenceCommon().isConfLocked()
                        ? R.drawable.personal_icon_lock : R.drawable.personal_icon_unlock);
            }
        });
    }

    @Override
    public void onExitConf() {
    }

    @Override
    public void onShowToast(final int textResId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showShortToast(textResId);
            }
        });
    }

    @Override
    public void onShowToast(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showShortToast(msg);
            }
        });
    }

    @Override
    public void onShowCenterToast(final int textResId, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A resource id of 0 means the plain message is used instead.
                if (textResId != 0) {
                    showCenterToast(textResId);
                } else
                    showCenterToast(msg);
            }
        });
    }

    @Override
    public void onShowLoading(final boolean isShow) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    showLoading();
                } else {
                    hideLoading();
                }
            }
        });
    }

    @Override
    public void onShowExit() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showExitDialog();
            }
        });
    }

    @Override
    public void onFileHandleFileDownloaded(int fileId) {
        // A downloaded file's cover is pushed only into a visible history grid that has an
        // adapter.
        if (llGrid.getVisibility() == View.VISIBLE && gvHistory.getVisibility() == View.VISIBLE) {
            if (historyAdapter != null) {
                historyAdapter.updateCover(fileId);
            }
        }
    }

    @Override
    public void onUpdateCameraState() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The camera counts as open when the local user id appears among the values of
                // VideoCommonImpl's sync map. Without CAMERA permission, bar 2 shows the closed
                // icon with conf_bar2_3 whatever the map says.
                boolean havePermission = EasyPermissions.hasPermissions(ActInConf.this, Manifest.permission.CAMERA);
                boolean isOpenCamera = ((VideoCommonImpl) CommonFactory.getInstance().getVideoCommon()).getSyncMap().containsValue(userCommon.getOwnID());
                if (!havePermission) {
                    ivBar2.setImageResource(R.drawable.tabbar_icon_video_close);
                    tvBar2.setText(R.string.conf_bar2_3);
                } else {
                    if (isOpenCamera) {
                        ivBar2.setImageResource(R.drawable.tabbar_icon_video_open);
                        tvBar2.setText(R.string.conf_bar2_1);
                    } else {
                        ivBar2.setImageResource(R.drawable.tabbar_icon_video_close);
                        tvBar2.setText(R.string.conf_bar2_2);
                    }
                }
            }
        });
    }

    @Override
    public void onUpdateMicState() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Three states: no local mic gives the closed icon with conf_bar1_3. A mic that is
                // sending gives the open icon with conf_bar1_1. A mic that is not sending gives
                // the closed icon with conf_bar1_2.
                boolean isHaveMic = audioCommon.isLocalEnable();
                boolean isMicOpen = audioCommon.isRecording();

                if (!isHaveMic) {
                    ivBar1.setImageResource(R.drawable.tabbar_icon_sound_close);
                    tvBar1.setText(R.string.conf_bar1_3);
                } else {
                    if (isMicOpen) {
                        ivBar1.setImageResource(R.drawable.tabbar_icon_sound_open);
                        tvBar1.setText(R.string.conf_bar1_1);
                    } else {
                        ivBar1.setImageResource(R.drawable.tabbar_icon_sound_close);
                        tvBar1.setText(R.string.conf_bar1_2);
                    }
                }
            }
        });
    }

    @Override
    public void onUpdateRoleHost() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showCenterToast(R.string.attender26);
            }
        });
    }

    @Override
    public void onUpdateRoleSpeaker() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A new speaker gets conf15 instead of attender27 while recording is on and the
                // action limit is ready. The visible Ds cover is then saved, and the share dialog
                // opens straight away.
                if (CallbackManager.IS_RECORDING && conferenceCommon.isActionLimitReady()) {
                    showCenterToast(R.string.conf15);
                } else {
                    showCenterToast(R.string.attender27);
                }
                if (fragDs != null && fragDs.isAdded() && !fragDs.isHidden()) {
                    fragDs.saveCover();
                }
                showShareDialog();
            }
        });
    }

    @Override
    public void onUpdateRoleAttender() {
    }

    @Override
    public void onUpdateRoleState() {
        // 角色更新时同步更新录屏状态
        if (!userCommon.isMaster()) {
            // The recorder is stopped directly, before the posted UI work, whenever the local user
            // is no longer master.
            clickScreenRecord(false);
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!CommonFactory.getInstance().getUserCommon().isMaster() && shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                if (CommonFactory.getInstance().getUserCommon().isHost() && avCtrlResDialog != null && avCtrlResDialog.isShowing()) {
                    avCtrlResDialog.dismiss();
                }
                // The speaker-request dialog is cancelled once the user is host or holds role 2,
                // the role releasePresentor demotes.
                if (CommonFactory.getInstance().getUserCommon().isHost() || userCommon.getSelf().getRole() == 2) {
                    if (reqSpeakerDialog != null && reqSpeakerDialog.isShowing()) {
                        reqSpeakerDialog.cancel();
                    }
                }
                postRecordingStateAnmi();
                boolean master = CommonFactory.getInstance().getUserCommon().isMaster();
                // Losing the master role closes the grid, which only the master opens through the
                // share dialog.
                if (!master && llGrid.getVisibility() == View.VISIBLE) {
                    showGrid(false, 0);
                }
                // When a shared page is on screen, bar 3 and the Ds and Ls views are refreshed for
                // the new role.
                if (fragAs != null && fragAs.isAdded() && !fragAs.isHidden()
                        || fragDs != null && fragDs.isAdded() && !fragDs.isHidden()
                        || fragLs != null && fragLs.isAdded() && !fragLs.isHidden()) {
                    ivBar3.setImageResource(master ? R.drawable.tabbar_icon_file_end : R.drawable.tabbar_icon_file);
                    tvBar3.setText(master ? R.string.conf_bar3_2 : R.string.conf_bar3_1);
                    tvBar3.setTextColor(master ? getResources().getColor(R.color.bottombar_dis) : getResources().getColor(R.color.bottombar_nor));
                    if (fragDs != null) {
                        fragDs.updatyeViewByRole(master);
                    }
                    if (lsPresenter != null) {
                        lsPresenter.checkMaster();
                    }
                }
                // A master facing a visible As page with no active recording of its own closes As
                // and moves everyone back to Vs.
                if (master && fragAs != null && !fragAs.isHidden()) {
                    if (sRService == null || !sRService.isRecording()) {
                        asPresenter.clickCloseModule();
                        switchPageTrans(SharePage.Vs);
                    }
                }
            }
        });
    }

    @Override
    public void onSomeOneRoleChange() {
        // Only a visible Vs page is told that roles have changed.
        if (vsPresenter != null && fragVs != null && fragVs.isAdded() && !fragVs.isHidden()) {
            vsPresenter.postPageSkiped();
        }
    }

    @Override
    public void onUpdateUserNum() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int userNum = userCommon.getRealUserNum();
                tvTitleNum.setText("(" + userNum + getResources().getString(R.string.attender21) + ")");
                // The host is warned once the real user count reaches the conference's attendee
                // limit, for example 10 users against a limit of 10.
                if (userCommon.isHost() && userNum >= conferenceCommon.getConfParam().getConfInfo_m_numberAttendee()) {
                    showAttensOverSize();
                }
            }
        });
    }

    @Override
    public void onUpdateUserState(UserBean user) {
        if (vsPresenter != null && fragVs != null && fragVs.isAdded() && !fragVs.isHidden()) {
            vsPresenter.postUserUpdated(user);
        }

        // The uid 0 entry is the one whose messages drive the bar-5 dot: unread shows it, read
        // hides it.
        if (user.getUid() == 0) {
            onFragAttNewPub(!user.isReadedMsg());
        }
    }


    @Override
    public void onCopyConfInfo() {
        copyConfInfo();
    }

    @Override
    public void onFragShowToast(final int resId, final String msg, final ToastPlace place) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (place == ToastPlace.Center) {
                    if (resId != 0) {
                        showCenterToast(resId);
                    } else
                        showCenterToast(msg);
                } else {
                    if (resId != 0) {
                        showShortToast(resId);
                    } else
                        showShortToast(msg);
                }
            }
        });
    }

    @Override
    public void onFragShowLoading(final boolean isShow) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    showLoading();
                } else {
                    hideLoading();
                }
            }
        });
    }

    @Override
    public void onFragSwitchBar(final ToolBarState state) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setToolBarState(state);
            }
        });
    }

    @Override
    public ToolBarState getToolBarState() {
        return curToolBarState;
    }

    @Override
    public void onFragAsClickStopRecord() {
        clickScreenRecord(false);
    }

    @Override
    public void onFragAsRecordStoped() {
        // As is closed whenever it is visible, but only the master moves the whole meeting back to
        // Vs.
        if (fragAs != null && !fragAs.isHidden()) {
            asPresenter.clickCloseModule();
            if (userCommon.isMaster()) {
                switchPageTrans(SharePage.Vs);
            }
        }
    }

    protected void setToolBarState(ToolBarState state) {
        // Landscape always forces Neither, whatever state was asked for. The timer bar is reset to
        // visible, and only Both_NoTimer hides it again.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            state = ToolBarState.Neither;
        }
        curToolBarState = state;
        findViewById(R.id.act_inconf_ll_timerbar).setVisibility(View.VISIBLE);
        if (state == ToolBarState.Both) {
            rlToolBars.setVisibility(View.VISIBLE);
            llToolBarTop.setVisibility(View.VISIBLE);
            llToolBarBottom.setVisibility(View.VISIBLE);
            ivModel.setImageResource(R.drawable.top_icon_gridview);
        } else if (state == ToolBarState.Both_NoTimer) {
            rlToolBars.setVisibility(View.VISIBLE);
            llToolBarTop.setVisibility(View.VISIBLE);
            llToolBarBottom.setVisibility(View.VISIBLE);
            ivModel.setImageResource(R.drawable.top_icon_gridview);
            findViewById(R.id.act_inconf_ll_timerbar).setVisibility(View.GONE);
        } else if (state == ToolBarState.Neither) {
            rlToolBars.setVisibility(View.GONE);
        } else if (state == ToolBarState.Both_Tile) {
            rlToolBars.setVisibility(View.VISIBLE);
            llToolBarTop.setVisibility(View.VISIBLE);
            llToolBarBottom.setVisibility(View.VISIBLE);
            ivModel.setImageResource(R.drawable.top_icon_mainview);
        }
        // Every presenter that exists is told the final state, and the subclass hook runs last.
        if (vsPresenter != null) {
            vsPresenter.postToolBarChange(curToolBarState);
        }
        if (dsPresenter != null) {
            dsPresenter.postToolBarChange(curToolBarState);
        }
        if (asPresenter != null) {
            asPresenter.postToolBarChange(curToolBarState);
        }
        if (lsPresenter != null) {
            lsPresenter.postToolBarChange(curToolBarState);
        }

        setOtherToolBarState(curToolBarState);
    }

    @Override
    public void onFragVsClickChat(final int uid) {
        // The Att panel opens first. The chat request waits 400 ms so the show transaction posted
        // by onShowAtt has run before click2Chat.
        onShowAtt(true);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                attPresenter.click2Chat(uid);
            }
        }, 400);
    }

    @Override
    public void onFragVsCameraRes(int cameraRes) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Maps the camera code to the switch icon: -1, 0, 1 and 2 each have their own
                // drawable, and any other value leaves the icon as it is.
                if (cameraRes == -1) {
                    ivTurn.setImageResource(R.drawable.top_icon_camera);
                } else if (cameraRes == 0) {
                    ivTurn.setImageResource(R.drawable.top_icon_behind);
                } else if (cameraRes == 1) {
                    ivTurn.setImageResource(R.drawable.top_icon_front);
                } else if (cameraRes == 2) {
                    ivTurn.setImageResource(R.drawable.top_icon_glass);
                }
            }
        });
    }

    @Override
    public void onFragAttClickClose() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showAttOrInvite(0);
            }
        });
    }

    @Override
    public void onFragAttClickInvite() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showAttOrInvite(2);
            }
        });
    }

    @Override
    public void onFragAttClickShare() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showConfInviteDialog(false);
            }
        });
    }

    @Override
    public void onFragInviteClickClose() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showAttOrInvite(0);
            }
        });
    }

    @Override
    public void onFragAttNewMsg(final boolean hasNewMsg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The bar-4 dot marks private messages; the bar-5 dot below marks uid 0 messages
                // and is also mirrored into the more popup.
                findViewById(R.id.act_inconf_dot_bottombar4).setVisibility(hasNewMsg ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    @Override
    public void onFragAttNewPub(final boolean hasNewPub) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.act_inconf_dot_bottombar5).setVisibility(hasNewPub ? View.VISIBLE : View.INVISIBLE);
                if (popConfmore != null) {
                    popConfmore.showPubDot();
                }
            }
        });
    }

    @Override
    public void onFragAttReceiveMsg(MessageBean msg) {
        // Messages are passed to the Vs page only while Att is hidden or not yet created, so they
        // surface there when the Att panel is not showing.
        if ((fragAtt == null || fragAtt.isHidden()) && vsPresenter != null) {
            vsPresenter.postReceiveMsg(msg);
        }

        // A uid 0 sender marks the bar-5 dot; any other sender marks the bar-4 dot.
        if (msg.getUid() == 0) {
            onFragAttNewPub(true);
        } else {
            onFragAttNewMsg(true);
        }
    }

    @Override
    public void onFragAttReceiveWarn(String title, String msg) {
        if (vsPresenter != null) {
            vsPresenter.postReceiveWarn(title, msg);
        }
    }

    @Override
    public void onFragAttAttNumWarn(boolean haveHost) {
        if (vsPresenter != null) {
            vsPresenter.postAttNumChanged();
        }
    }

    @Override
    public void onShareWeChat(final UMWeb web) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Both share methods build an Umeng ShareAction for a single platform with the
                // given web page, posted on mHandler; only the platform differs.
                ShareAction mShareAction = new ShareAction(ActInConf.this);
                mShareAction.setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web)
                        .setCallback(shareListener);
                mShareAction.share();
            }
        });
    }

    @Override
    public void onShareDingding(final UMWeb web) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ShareAction mShareAction = new ShareAction(ActInConf.this);
                mShareAction.setPlatform(SHARE_MEDIA.DINGTALK).withMedia(web)
                        .setCallback(shareListener);
                mShareAction.share();
            }
        });
    }

    @Override
    public void onWarnOpenCam(final int videos, final int channel) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Nine or more open cameras only inform the user. Six to eight ask whether to
                // continue: a positive channel opens and syncs that channel locally, while a
                // channel of 0 or below answers the host's camera request (opcode 2) with false on
                // yes and true on no. Fewer than six shows nothing.
                if (videos >= 9) {
                    DialogFactory.createCenterDialog1Options(ActInConf.this,
                            getResources().getString(R.string.video3), "",
                            getResources().getString(R.string.comm_confirm), null)
                            .show();
                } else if (videos >= 6) {
                    DialogFactory.createCenterDialog2Options(ActInConf.this,
                            getResources().getString(R.string.video4), "",
                            getResources().getString(R.string.comm_goon),
                            getResources().getString(R.string.comm_cancel), new IDialogResult.OnClick2OptionsListener() {
                                @Override
                                public void doYes() {
                                    if (channel > 0) {
                                        CommonFactory.getInstance().getVideoCommon().openVideo(channel);
                                        CommonFactory.getInstance().getVideoCommon().setSyncVedio(channel, true);
                                    } else {
                                        conferenceCommon.avCtrlResponse(2,
                                                userCommon.getHost().getUid(), false);
                                    }
                                }

                                @Override
                                public void doNo() {
                                    if (channel <= 0) {
                                        conferenceCommon.avCtrlResponse(2,
                                                userCommon.getHost().getUid(), true);
                                    }
                                }
                            }).show();
                }
            }
        });
    }

    @Override
    public void onFragFilepickerResult(String filePath) {
        // The path is logged before posting, then the picker closes; a null or empty path shares
        // nothing.
        YiQiLogger.info(getClass(), "FilePicker path = " + filePath);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showFilePicker(false);
                if (filePath != null && !filePath.equals("")) {
                    dsPresenter.clickShareFileLocal(filePath, "");
                }
            }
        });
    }

    @Override
    public void onFragDsOversize() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showDocOversizerDialog();
            }
        });
    }

    @Override
    public void onFragDsStartShareDoc() {
        switchPageTrans(SharePage.Ds);
    }

    @Override
    public void onFragLsReturnJoinUrl() {
        // Ls is announced only after its fragment reports a join URL, never from switchPageTrans.
        transChannelTool.sendMsgModule(Model.LS);
    }

    @Override
    public void onFragLsReturClose() {
        // Only a master with Ls on screen closes it and returns everyone to Vs.
        if (userCommon.isMaster() && fragLs!=null && fragLs.isAdded()&&!fragLs.isHidden()) {
            lsPresenter.clickCloseModule();
            switchPageTrans(SharePage.Vs);
        }
    }

    /**
     * 处理聊天室事件
     *
     * @param obj
     */
    protected void doChatMbox(Object obj) {
        if (obj instanceof ChatMboxBean) {
            ChatMboxBean chatMbox = (ChatMboxBean) obj;
            // When the chat box reports mb_channel_ready, the master sends the current state to
            // newcomers through sendMsg2NewUser.
            if (chatMbox.getModule().equals("mb_channel_ready")) {
                if (userCommon.isMaster()) {
                    transChannelTool.sendMsg2NewUser();
                }
            }
        }
    }

    /**
     * 处理拓展事件
     */
    protected void doExternalCollaborate(int type, Object data) {
        // Type 19 carries a string payload for the Ls presenter; other types are ignored.
        if (type == 19) {
            if (lsPresenter!=null){
                lsPresenter.onExternalCollaborate((String) data);
            }
        }
    }

    protected void doInstantMsg(Object data) {
        if (lsPresenter!=null){
            lsPresenter.onBoardcastEvent((String) data);
        }
    }

    /**
     * Holds the newest channel message waiting for the DELAY_TRANSCHANNEL tick; null or empty
     * means nothing is pending.
     */
    private String curTransMsg = null;
    /**
     * Used only as a Message what code on the conference handler, distinct from the handler's
     * other what codes.
     */
    private final int DELAY_TRANSCHANNEL = 30080;

    /**
     * 处理透明通道的消息
     *
     * @param msg
     */
    protected void doTransChannel(String msg) {
        // Dropped while inactive; onResume replays the last message from lastRecvData.
        if (!isActActive) {
            return;
        }
        TransChannelTool tansMsg = TransChannelTool.fromJson(msg);

        // SVIEW is turned into VS before dispatch, so a received SVIEW is handled exactly like VS.
        if (tansMsg.getReceiveModel() == TransChannelTool.Model.SVIEW) {
            tansMsg.setReceiveModel(Model.VS);
        }
        // 同步请求分享白板
        if (tansMsg.getReceiveModel() == Model.LS) {
            // For Ls and Ds, the Vs module is closed, a visible As page is hidden, and the page is
            // switched with onSwitchPage so the change is not sent back out.
            vsPresenter.clickCloseModule();
            // 同步关闭共享屏幕
            if (fragAs != null && fragAs.isAdded() && !fragAs.isHidden()) {
                fragAs.doHideView();
            }

            onSwitchPage(SharePage.Ls);
        } else if (tansMsg.getReceiveModel() == Model.DS) {
            vsPresenter.clickCloseModule();
            // 同步关闭共享屏幕
            if (fragAs != null && fragAs.isAdded() && !fragAs.isHidden()) {
                fragAs.doHideView();
            }

            onSwitchPage(SharePage.Ds);
        } else if (tansMsg.getReceiveModel() == Model.AS) {
            // For As, only the Vs module is closed before the As page is shown.
            vsPresenter.clickCloseModule();

            onSwitchPage(SharePage.As);
        } else if (tansMsg.getReceiveModel() == Model.SVIEW) {
            vsPresenter.clickCloseModule();
            // 同步关闭共享屏幕
            if (fragAs != null && fragAs.isAdded() && !fragAs.isHidden()) {
                fragAs.doHideView();
            }

            onSwitchPage(SharePage.Sview);
        } else if (tansMsg.getReceiveModel() == Model.VS) {
            // 同步关闭共享屏幕
            if (fragAs != null && fragAs.isAdded() && !fragAs.isHidden()) {
                fragAs.doHideView();
            }

            onSwitchPage(SharePage.Vs);
        } else if (tansMsg.getReceiveModel() == Model.PRIVILEGE) {
            // 更换演讲者
            if (tansMsg.getReceiveType() == TransChannelTool.TYPE.REQ && userCommon.isHost()) {
                // A host receiving a REQ either opens the apply dialog, after marking the
                // send-apply time with false, or declines at once with sendMsg2Speaker(false) when
                // canSendApplyPriviledge is false.
                if (conferenceCommon.canSendApplyPriviledge()) {
                    conferenceCommon.setSendApplyPriviledgeTime(false);
                    showApplyDialog(tansMsg.getReceiveUid());
                } else {
                    transChannelTool.sendMsg2Speaker(false, tansMsg.getReceiveUid());
                }
            } else if (tansMsg.getReceiveType() == TransChannelTool.TYPE.RES && tansMsg.getReceiveUid() == userCommon.getOwnID()) {
                // A RES addressed to this user always resets the target model to NONE; a refusal
                // also shows reqspeaker17.
                if (tansMsg.getReceiveCode() == TransChannelTool.OPI.ENALLOW) {
                    transChannelTool.setTargetModel(Model.NONE);
                } else {
                    showCenterToast(R.string.reqspeaker17);
                    transChannelTool.setTargetModel(Model.NONE);
                }
            }
        }
    }

    /**
     * tab selects the content: 1 is the personal/company file list, 3 the same list filtered to
     * xlsx, and 2 the history grid. Content loads in onAnimationEnd, so fetching starts after the
     * slide-in; closing swaps in empty adapters after the slide-out.
     */
    protected void showGrid(boolean isShow, final int tab) {
        if (isShow) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_in_up_view);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (tab == 1) {
                        initCloudFiles(true, false);
                    } else if (tab == 2) {
                        initExistDocsGird(true);
                    } else if (tab == 3) {
                        initCloudFiles(true, true);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            llGrid.startAnimation(animation);
            llGrid.setVisibility(View.VISIBLE);
            if (tab == 2) {
                llGridFiles.setVisibility(View.GONE);
                llGridHistory.setVisibility(View.VISIBLE);
            } else if (tab == 1) {
                llGridHistory.setVisibility(View.GONE);
                llGridFiles.setVisibility(View.VISIBLE);
            } else if (tab == 3) {
                llGridHistory.setVisibility(View.GONE);
                llGridFiles.setVisibility(View.VISIBLE);
            }
            setStatusBar(true);
        } else {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_out_down_view);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The history grid is always emptied, the file list only when its panel was
                    // the visible one. The child panels keep their own visibility while llGrid is
                    // hidden, so it still shows which tab was open.
                    initExistDocsGird(false);
                    if (llGridHistory.getVisibility() == View.VISIBLE) {
                        initExistDocsGird(false);
                    }
                    if (llGridFiles.getVisibility() == View.VISIBLE) {
                        initCloudFiles(false, false);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            llGrid.startAnimation(animation);
            llGrid.setVisibility(View.GONE);
            setStatusBar(false);
        }
    }

    private ConfDocsAdapter persionFilesAdapter;
    private CloudFilesAdapter companyFilesAdapter;

    private void initCloudFiles(boolean isInit, boolean isExcel) {
        if (isInit) {
            // The local-file button is hidden in xlsx mode, where only cloud files are offered.
            findViewById(R.id.act_inconf_iv_localfile).setVisibility(isExcel ? View.GONE : View.VISIBLE);
            // Every open builds two adapters, personal and company, with the same selection rules;
            // the list shows one at a time.
            ListView lvLocal = (ListView) findViewById(R.id.act_inconf_lv_girdfile);
            //普通个人
            persionFilesAdapter = new ConfDocsAdapter(this, null);
            if (isExcel)
                persionFilesAdapter.setFiltXlsx(true);

            persionFilesAdapter.setOnSelectListener(new ConfDocsAdapter.OnSelectListener() {
                @Override
                public void doSelect(FileDetails lastSelectDetail) {
                    // Size limits: anything over 50 MB is refused, and so is any non-pdf over 20
                    // MB. For example, a 30 MB pdf passes and a 30 MB docx gets docs20.
                    if (lastSelectDetail.getFileSize() > 50 * 1024 * 1024) {
                        showCenterToast(R.string.docs20);
                    } else if (!"pdf".equals(lastSelectDetail.getFilenameExtension()) && lastSelectDetail.getFileSize() > 20 * 1024 * 1024) {
                        showCenterToast(R.string.docs20);
                    } else {
                        // In excel mode every file goes to Ds. Otherwise an xlsx file is stored in
                        // LSMsgTool (true marks the personal source, false the company one below)
                        // and opens in Ls, reusing a visible Ls page through postFragReady; any
                        // other file goes to Ds.
                        if (CommunicateWithModel.getExcelMode()) {
                            showGrid(false, 0);
                            selectPersionFile(lastSelectDetail);
                        } else if(!"xlsx".equals(lastSelectDetail.getFilenameExtension())){
                            showGrid(false, 0);
                            selectPersionFile(lastSelectDetail);
                        } else {
                            showGrid(false, 0);
                            LSMsgTool.getInstance().setSelFileInfo(lastSelectDetail.getName(), "" + lastSelectDetail.getId(), true);
                            if (fragLs != null && fragLs.isAdded() && !fragLs.isHidden()) {
                                lsPresenter.postFragReady();
                            } else {
                                onSwitchPage(SharePage.Ls);
                            }
                        }
                    }
                }

                @Override
                public void doSelectLs(FileDetails lastSelectDetail) {
                    // doSelectLs skips the size checks and always opens the file in Ls.
                    showGrid(false, 0);
                    LSMsgTool.getInstance().setSelFileInfo(lastSelectDetail.getName(), ""+ lastSelectDetail.getId(), true);
                    if (fragLs != null && fragLs.isAdded() && !fragLs.isHidden()) {
                        lsPresenter.postFragReady();
                    } else {
                        onSwitchPage(SharePage.Ls);
                    }
                }
            });

            //公司用户
            companyFilesAdapter = new CloudFilesAdapter(this, null);
            if (isExcel)
                companyFilesAdapter.setFiltXlsx(true);
            companyFilesAdapter.setOnSelectListener(new CloudFilesAdapter.OnSelectListener() {
                @Override
                public void doSelect(CloudFileDetail lastSelectDetail) {
                    if (lastSelectDetail.getSize() > 50 * 1024 * 1024) {
                        showCenterToast(R.string.docs20);
                    } else if (!"pdf".equals(lastSelectDetail.getFileType()) && lastSelectDetail.getSize() > 20 * 1024 * 1024) {
                        showCenterToast(R.string.docs20);
                    } else {
                        if (CommunicateWithModel.getExcelMode()) {
                            showGrid(false, 0);
                            selectCompanyFile(lastSelectDetail);
                        } else if(!"xlsx".equals(lastSelectDetail.getFileType())){
                            showGrid(false, 0);
                            selectCompanyFile(lastSelectDetail);
                        } else {
                            showGrid(false, 0);
                            LSMsgTool.getInstance().setSelFileInfo(lastSelectDetail.getName(), "" + lastSelectDetail.getId(), false);
                            if (fragLs != null && fragLs.isAdded() && !fragLs.isHidden()) {
                                lsPresenter.postFragReady();
                            } else {
                                onSwitchPage(SharePage.Ls);
                            }
                        }
                    }
                }

                @Override
                public void doSelectLs(CloudFileDetail lastSelectDetail) {
                    showGrid(false, 0);
                    LSMsgTool.getInstance().setSelFileInfo(lastSelectDetail.getName(), "" + lastSelectDetail.getId(), false);
                    if (fragLs != null && fragLs.isAdded() && !fragLs.isHidden()) {
                        lsPresenter.postFragReady();
                    } else {
                        onSwitchPage(SharePage.Ls);
                    }
                }
            });

            final TextView tvCompany = (TextView) findViewById(R.id.act_inconf_tv_girdfiles_company);
            final TextView tvMine = (TextView) findViewById(R.id.act_inconf_tv_girdfiles_mine);

            tvCompany.setBackgroundResource(R.drawable.bg_tv_blue_underline);
            tvCompany.setTextColor(getResources().getColor(R.color.fixed_tv_title));
            tvMine.setBackgroundResource(android.R.color.transparent);
            tvMine.setTextColor(getResources().getColor(R.color.fixed_tv_explain));

            tvCompany.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setBackgroundResource(R.drawable.bg_tv_blue_underline);
                    ((TextView) v).setTextColor(getResources().getColor(R.color.fixed_tv_title));
                    // The tapped tab disables itself and re-enables the other. The refresh handler
                    // and the fetch callbacks read this clickable state to know which list is
                    // active.
                    v.setClickable(false);
                    TextView tvOther = (TextView) ((View) v.getParent()).findViewById(R.id.act_inconf_tv_girdfiles_mine);
                    tvOther.setBackgroundResource(android.R.color.transparent);
                    tvOther.setTextColor(getResources().getColor(R.color.fixed_tv_explain));
                    tvOther.setClickable(true);
                    ((ListView) findViewById(R.id.act_inconf_lv_girdfile)).setAdapter(companyFilesAdapter);

                    // autoRefresh fires onRefreshBegin, which fetches as well. The in-flight flags
                    // in getCloudFiles and getCompanyFiles drop the second call while the first is
                    // still pending.
                    if (!ptrFrame.isRefreshing()) {
                        ptrFrame.autoRefresh();
                    }

                    getCompanyFiles();
                }
            });

            tvMine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setBackgroundResource(R.drawable.bg_tv_blue_underline);
                    ((TextView) v).setTextColor(getResources().getColor(R.color.fixed_tv_title));
                    v.setClickable(false);
                    TextView tvOther = (TextView) ((View) v.getParent()).findViewById(R.id.act_inconf_tv_girdfiles_company);
                    tvOther.setBackgroundResource(android.R.color.transparent);
                    tvOther.setTextColor(getResources().getColor(R.color.fixed_tv_explain));
                    tvOther.setClickable(true);
                    ((ListView) findViewById(R.id.act_inconf_lv_girdfile)).setAdapter(persionFilesAdapter);

                    if (!ptrFrame.isRefreshing()) {
                        ptrFrame.autoRefresh();
                    }

                    getCloudFiles();
                }
            });

            // VIP companies start on the company tab with the tab bar shown; others get only the
            // personal list and no tabs.
            if (CommunicateWithModel.getCurUserInfo().getCompanyInfo().isVip()) {
                tvCompany.setClickable(false);
                tvMine.setClickable(true);

                findViewById(R.id.act_inconf_ll_girdfiles_tab).setVisibility(View.VISIBLE);
                lvLocal.setAdapter(companyFilesAdapter);
                ptrFrame.autoRefresh();
            } else {
                tvCompany.setClickable(true);
                tvMine.setClickable(false);

                findViewById(R.id.act_inconf_ll_girdfiles_tab).setVisibility(View.GONE);
                lvLocal.setAdapter(persionFilesAdapter);
                ptrFrame.autoRefresh();
            }
        } else {
            // Closing swaps in an empty adapter, so the hidden list keeps no old rows.
            ConfDocsAdapter adapter = new ConfDocsAdapter(this, null);
            ListView lvLocal = (ListView) findViewById(R.id.act_inconf_lv_girdfile);
            lvLocal.setAdapter(adapter);
        }
    }

    protected void selectCompanyFile(CloudFileDetail lastSelectDetail) {
        dsPresenter.clickShareFileCloud(lastSelectDetail);
    }

    protected void selectPersionFile(FileDetails lastSelectDetail) {
        dsPresenter.clickShareFileCloud(lastSelectDetail);
    }

    private boolean isGetPersoning = false;

    private void getCloudFiles() {
        ((ListView) findViewById(R.id.act_inconf_lv_girdfile)).setAdapter(persionFilesAdapter);
        ((TextView) findViewById(R.id.act_inconf_tv_girdfile_none)).setText(R.string.docs9);

        // A request already in flight is not repeated, though the adapter and the empty text above
        // are still reset.
        if (isGetPersoning) {
            return;
        }
        isGetPersoning = true;

        ResUserInfo user = CommunicateWithModel.getCurUserInfo();
        ResSiteInfo site = CommunicateWithModel.getCurSiteInfo();

        RequestSelectFiles requestFiles = new RequestSelectFiles(user.getUserId(), site.getSiteId(), true, user.getTicket(), -1);
        RequestCenter.selectDocs(site.getSiteUrl(), requestFiles, new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // The flag is cleared before the UI work is posted, so a new refresh can start
                // while this result is being applied.
                isGetPersoning = false;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrame.refreshComplete();
                        // refreshComplete always runs, but the result is dropped if the user has
                        // since switched to the company tab (mine became clickable again).
                        if (findViewById(R.id.act_inconf_tv_girdfiles_mine).isClickable()) {
                            return;
                        }
                        if (responseObj instanceof ResponseSelectFiles) {
                            // The current site URL is stamped onto the data before the adapter
                            // receives it.
                            String siteUrl = CommunicateWithModel.getCurSiteInfo().getSiteUrl();
                            ((ResponseSelectFiles) responseObj).getData().setSitePath(siteUrl);
                            updateFilesList(((ResponseSelectFiles) responseObj).getData());
                        }
                    }
                });
            }

            @Override
            public void onFailure(Object reasonObj) {
                isGetPersoning = false;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrame.refreshComplete();
                        if (findViewById(R.id.act_inconf_tv_girdfiles_mine).isClickable()) {
                            return;
                        }
                        updateFilesList(null);
                    }
                });
            }
        });
    }

    private boolean isGetCompanying = false;

    private void getCompanyFiles() {
        ((ListView) findViewById(R.id.act_inconf_lv_girdfile)).setAdapter(companyFilesAdapter);

        ResUserInfo userInfo = CommunicateWithModel.getCurUserInfo();
        // Without company cloud, the company tab shows the no-company placeholder and an empty
        // list, and no request is made.
        if (!userInfo.getCompanyInfo().isVip()) {
            // 没有开通公司云服务
            ((ImageView) findViewById(R.id.act_inconf_iv_girdfile_none)).setImageResource(R.drawable.img_nocompany);
            ((TextView) findViewById(R.id.act_inconf_tv_girdfile_none)).setText(R.string.company3);
            updateCompanyFilesList(new ArrayList<CloudFileDetail>());
        } else {
            // 开通公司云服务
            ((ImageView) findViewById(R.id.act_inconf_iv_girdfile_none)).setImageResource(R.drawable.img_nofile);
            ((TextView) findViewById(R.id.act_inconf_tv_girdfile_none)).setText(R.string.docs17);

            if (isGetCompanying) {
                return;
            }
            isGetCompanying = true;
            // Fetches page 0 of the company files. On reply, the result is dropped if the company
            // tab is no longer the selected one.
            CommunicateWithModel.getCompanyCloudFiles(0, true, new ICommunicateResult() {

                @Override
                public void onRes(String event_key, final ResBean res, List<ResBean> list) {
                    isGetCompanying = false;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ptrFrame.refreshComplete();
                            if (findViewById(R.id.act_inconf_tv_girdfiles_company).isClickable()) {
                                return;
                            }
                            if (res != null && res instanceof ResCompanyCloudFiles) {
                                ResCompanyCloudFiles files = (ResCompanyCloudFiles) res;
                                // A non-empty item list is shown and the method returns. An empty
                                // list falls through to an empty display, and a reply of another
                                // type also switches the placeholder to no-company.
                                if (files.getPageInfo().getItems() != null && !files.getPageInfo().getItems().isEmpty()) {
                                    updateCompanyFilesList(files.getPageInfo().getItems());
                                    return;
                                }
                            } else {
                                ((ImageView) findViewById(R.id.act_inconf_iv_girdfile_none)).setImageResource(R.drawable.img_nocompany);
                                ((TextView) findViewById(R.id.act_inconf_tv_girdfile_none)).setText(R.string.company3);
                            }
                            updateCompanyFilesList(new ArrayList<CloudFileDetail>());
                        }
                    });
                }
            });
        }
    }

    private void updateFilesList(FilesData data) {
        // Missing or empty data shows the placeholder. Otherwise the count returned by updateData
        // decides, so a return of 0 also shows the placeholder even though rows were delivered.
        if (data == null || data.getCount() < 1 || data.getDataList() == null || data.getDataList().isEmpty()) {
            findViewById(R.id.act_inconf_lv_girdfile).setVisibility(View.GONE);
            findViewById(R.id.act_inconf_ll_girdfile_none).setVisibility(View.VISIBLE);
        } else {
            int refreshCount = persionFilesAdapter.updateData(data);
            if (refreshCount < 1) {
                findViewById(R.id.act_inconf_lv_girdfile).setVisibility(View.GONE);
                findViewById(R.id.act_inconf_ll_girdfile_none).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.act_inconf_lv_girdfile).setVisibility(View.VISIBLE);
                findViewById(R.id.act_inconf_ll_girdfile_none).setVisibility(View.GONE);
            }
        }
    }

    private void updateCompanyFilesList(List<CloudFileDetail> list) {
        if (list == null || list.isEmpty()) {
            findViewById(R.id.act_inconf_lv_girdfile).setVisibility(View.GONE);
            findViewById(R.id.act_inconf_ll_girdfile_none).setVisibility(View.VISIBLE);
        } else {
            // Same rule for company files: an empty input, or 0 from updateData, shows the
            // placeholder.
            int refreshCount = companyFilesAdapter.updateData(list);
            if (refreshCount < 1) {
                findViewById(R.id.act_inconf_lv_girdfile).setVisibility(View.GONE);
                findViewById(R.id.act_inconf_ll_girdfile_none).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.act_inconf_lv_girdfile).setVisibility(View.VISIBLE);
                findViewById(R.id.act_inconf_ll_girdfile_none).setVisibility(View.GONE);
            }
        }
    }

    private DocsGridAdapter historyAdapter;

    private void initExistDocsGird(boolean isInit) {
        if (isInit) {
            // The grid lists a snapshot of the documents DocCommon knows at open time.
            List<DocGirdInfo> gridInfos = new ArrayList<>();
            gridInfos.addAll(getExistedDocs());
            GridView gvLocal = (GridView) findViewById(R.id.act_inconf_gv_docgrid);
            historyAdapter = new DocsGridAdapter(this, gridInfos);
            historyAdapter.setOnSelectListener(new DocsGridAdapter.OnSelectListener() {
                @Override
                public void doSelect(final int id) {
                    // Picking a past document closes the grid and the Vs module and switches
                    // locally to Ds. 300 ms later it announces DS and opens the doc, leaving time
                    // for the page switch, itself posted 100 ms late, to create Ds.
                    recordClickSwitch(R.string.tag_clk_conf_share_history);
                    showGrid(false, 0);
                    vsPresenter.clickCloseModule();
                    onSwitchPage(SharePage.Ds);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            transChannelTool.sendMsgModule(Model.DS);
                            dsPresenter.clickOpenDoc(id);
                        }
                    }, 300);
                }
            });
            gvLocal.setAdapter(historyAdapter);
        } else {
            List<DocGirdInfo> gridInfos = new ArrayList<>();
            GridView gvLocal = (GridView) findViewById(R.id.act_inconf_gv_docgrid);
            historyAdapter = new DocsGridAdapter(this, gridInfos);
            gvLocal.setAdapter(historyAdapter);
        }
    }

    public List<DocGirdInfo> getExistedDocs() {
        // Copies the id and title of each DocBean; an empty docs list gives an empty grid.
        List<DocGirdInfo> gridInfos = new ArrayList<>();
        for (DocBean docBean : CommonFactory.getInstance().getDocCommon().getDocsList()) {
            gridInfos.add(new DocGirdInfo(docBean.getDocID(), docBean.getTitle()));
        }
        return gridInfos;
    }

    /**
     * 发布者放弃演讲者权限Dialog
     */
    protected void showReleasePresentorDialog() {
        // Confirming demotes every role-2 user through releasePresentor.
        if (releasePresentorDialog != null && releasePresentorDialog.isShowing()) {
            releasePresentorDialog.cancel();
        }
        releasePresentorDialog = DialogFactory.createCenterDialog2Options(this,
                getResources().getString(R.string.attender18), "",
                getResources().getString(R.string.comm_confirm),
                getResources().getString(R.string.comm_cancel), new IDialogResult.OnClick2OptionsListener() {
                    @Override
                    public void doYes() {
                        releasePresentor();
                    }

                    @Override
                    public void doNo() {
                    }
                });
        releasePresentorDialog.show();
    }

    /**
     * Confirming shows reqspeaker18 and sends the speaker request over the channel with Model.DS
     * as the target. The host's answer comes back through the PRIVILEGE branch of doTransChannel.
     */
    protected void showReqSpeakerDialog() {
        if (reqSpeakerDialog != null && reqSpeakerDialog.isShowing()) {
            reqSpeakerDialog.cancel();
        }
        reqSpeakerDialog = DialogFactory.createCenterDialog2Options(this,
                getResources().getString(R.string.conf_bar3_10), "",
                getResources().getString(R.string.comm_confirm),
                getResources().getString(R.string.comm_cancel), new IDialogResult.OnClick2OptionsListener() {
                    @Override
                    public void doYes() {
                        showCenterToast(R.string.reqspeaker18);
                        // 申请权限
                        transChannelTool.sendMsg4Speaker(Model.DS);
                    }

                    @Override
                    public void doNo() {
                    }
                });
        reqSpeakerDialog.show();
    }

    /**
     * 申请演讲者Dialog
     */
    protected void showApplyDialog(int uid) {
        if (applyDialog != null && applyDialog.isShowing()) {
            applyDialog.dismiss();
        }

        // Accepting hands the role over in order: grid closed, own screen share released, current
        // speakers demoted, target promoted, and then the acceptance sent. Refusing only sends the
        // refusal.
        applyDialog = new ApplyDialog(this, uid);
        applyDialog.setClickListener(new ApplyDialog.OnResultListener() {
            @Override
            public void doYes(int target) {
                if (llGrid.getVisibility() != View.GONE) {
                    showGrid(false, 0);
                }
                // 释放屏幕分享
                releaseScreenRecord();
                // 释放自己的权限
                releasePresentor();
                // 获得权限
                userCommon.setUser2Presentor(target);
                // 发送应答
                transChannelTool.sendMsg2Speaker(true, target);
            }

            @Override
            public void doNo(int target) {
                transChannelTool.sendMsg2Speaker(false, target);
            }
        });
        applyDialog.showATime(10);
    }

    /**
     * 添加Dialog，Grid内容的分享
     */
    protected void showShareDialog() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.cancel();
        }
        // Options map to 1 the file grid, 2 the xlsx grid, 3 the gallery, 4 a new whiteboard, 5
        // the history grid and 6 screen recording.
        shareDialog = new ShareDialog(this, new ShareDialog.OnResultListener() {
            @Override
            public void doOption1() {
                showGrid(true, 1);
            }

            @Override
            public void doOption2() {
                showGrid(true, 3);
            }

            @Override
            public void doOption3() {
                openGallery();
            }

            @Override
            public void doOption4() {
                openNewWhite();
            }

            @Override
            public void doOption5() {
                showGrid(true, 2);
            }

            @Override
            public void doOption6() {
                clickScreenRecord(true);
            }
        });
        shareDialog.show(ConferenceApplication.Screen_W);
    }

    /**
     * 选择Dialog （保留）
     */
    private void showMoreDialog() {
        if (moreDialog != null && moreDialog.isShowing()) {
            moreDialog.cancel();
        }
        moreDialog = new MoreDialog(this, new MoreDialog.OnResultListener() {
            @Override
            public void doQuit() {
                showExitDialog();
            }

            @Override
            public void doModify() {
                showInputDialog();
            }

            @Override
            public void doLock() {
                // A locked conference is unlocked without asking; locking asks first through
                // showLockDialog.
                if (conferenceCommon.isConfLocked()) {
                    lockConf();
                } else {
                    showLockDialog();
                }
            }
        });
        moreDialog.show(ConferenceApplication.Screen_W);
    }

    private void showLockDialog() {
        if (lockDialog != null && lockDialog.isShowing()) {
            lockDialog.cancel();
        }

        lockDialog = DialogFactory.createCenterDialog2Options(this,
                getResources().getString(R.string.conf_bar5_4),
                getResources().getString(R.string.conf_bar5_6),
                getResources().getString(R.string.comm_confirm),
                getResources().getString(R.string.comm_cancel),
                new IDialogResult.OnClick2OptionsListener() {
                    @Override
                    public void doYes() {
                        lockConf();
                    }

                    @Override
                    public void doNo() {
                    }
                });
        lockDialog.show();
    }

    /**
     * 更改昵称Dialog
     */
    private void showInputDialog() {
        if (inputNickDialog != null && inputNickDialog.isShowing()) {
            inputNickDialog.cancel();
        }
        inputNickDialog = DialogFactory.createCenterDialogWithNikcInput(this,
                getResources().getString(R.string.conf_bar5_2), "",
                userCommon.getSelf().getUsername().trim(),
                getResources().getString(R.string.comm_confirm),
                getResources().getString(R.string.comm_cancel), new IDialogResult.OnClickWithTxtListener() {
                    @Override
                    public boolean doYes(String nick) {
                        // An empty nick returns true with no request. Otherwise it must contain
                        // only letters, digits, spaces, dots, dashes, underscores and CJK
                        // ideographs, and be at most 12 characters. For example, "Anna_1" passes,
                        // while "a#b" gets nick_3 and returns false.
                        if (nick != null && !nick.equals("")) {
                            if (!StringUtil.checkInput(nick, "^[-. a-zA-Z_0-9\u4e00-\u9fa5]*$") || nick.length() > 12) {
                                showShortToast(R.string.nick_3);
                                return false;
                            }
                            CommunicateWithModel.doCheckKeyWord(nick, new ICommunicateResult() {
                                @Override
                                public void onRes(String s, ResBean res, List<ResBean> listData) {
                                    // A failed request is ignored and a flagged keyword shows
                                    // keyword_1. Only a clean result renames the local user and
                                    // tells the Ls presenter.
                                    if (res.getErrCode() != 0) {
                                        return;
                                    }

                                    if (res.getResErrCode() == 0) {
                                        userCommon.setUserName(userCommon.getOwnID(), nick);

                                        // 改名通知其他用户
                                        if (lsPresenter!=null){
                                            lsPresenter.renameNick(nick);
                                        }

                                    } else {
                                        onShowToast(R.string.keyword_1);
                                    }
                                }
                            });
                        }
                        return true;
                    }

                    @Override
                    public void doNo() {
                    }
                });
        inputNickDialog.show();
    }

    /**
     * 退出确认Dialog
     */
    protected void showExitDialog() {
        // Non-hosts go straight to the leave confirmation; a host first chooses between leaving
        // and closing the conference.
        if (!userCommon.isHost()) {
            showExitDialog(false);
        } else {
            if (exitHostDialog != null && exitHostDialog.isShowing()) {
                exitHostDialog.cancel();
            }
            exitHostDialog = new ExitDialog(this, new ExitDialog.OnResultListener() {

                @Override
                public void doLeave() {
                    showExitDialog(false);
                }

                @Override
                public void doClose() {
                    showExitDialog(true);
                }
            });
            exitHostDialog.show(ConferenceApplication.Screen_W);
        }
    }

    /**
     * 退出/结束确认Dialog
     *
     * @param isLeaveOrClose true代表结束此会议，false代表离开此会议
     */
    protected void showExitDialog(boolean isLeaveOrClose) {
        // true confirms closing with conf1_3 and calls exitConf(true); false confirms leaving with
        // conf1_2.
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.cancel();
        }
        if (isLeaveOrClose) {
            exitDialog = DialogFactory.createCenterDialog2Options(this,
                    getResources().getString(R.string.conf1_3), "",
                    getResources().getString(R.string.comm_confirm),
                    getResources().getString(R.string.comm_cancel), new IDialogResult.OnClick2OptionsListener() {
                        @Override
                        public void doYes() {
                            exitConf(true);
                        }

                        @Override
                        public void doNo() {
                        }
                    });
        } else {
            exitDialog = DialogFactory.createCenterDialog2Options(this,
                    getResources().getString(R.string.conf1_2), "",
                    getResources().getString(R.string.comm_confirm),
                    getResources().getString(R.string.comm_cancel), new IDialogResult.OnClick2OptionsListener() {
                        @Override
                        public void doYes() {
                            exitConf(false);
                        }

                        @Override
                        public void doNo() {
                        }
                    });
        }
        exitDialog.show();
    }

    /**
     * 结束会议Dialog
     */
    private void showFinishDialog(int stringTextId) {
        // Resources are released before the dialog appears, so the conference is already exited
        // whatever the user does; the button only navigates away.
        exitConfForce();

        if (finishDialog != null && finishDialog.isShowing()) {
            finishDialog.cancel();
        }
        finishDialog = DialogFactory.createCenterDialog1Options(this,
                getResources().getString(R.string.conf3),
                getResources().getString(stringTextId),
                getResources().getString(R.string.comm_confirm),
                new IDialogResult.OnClick1OptionsListener() {
                    @Override
                    public void doOk() {
                        finishConfForce();
                    }
                });
        finishDialog.show();
    }

    /**
     * 资源清除、准备退出会议
     */
    private void exitConfForce() {
        // Stops recording and audio, starts the temp-folder cleanup and destroys the voice engine.
        // It then clears the doc, video and user lists and lets the Vs presenter prepare before
        // exitConference.
        clickScreenRecord(false);
        audioCommon.stopReceive();
        new Thread(new DeleteFilesThread()).start();
        CommonFactory.getInstance().getAudioCommon().destroyVoe();
        ((DocCommonImpl) CommonFactory.getInstance().getDocCommon()).clearDocs();
        ((VideoCommonImpl) CommonFactory.getInstance().getVideoCommon()).clearVideo();
        ((UserCommonImpl) CommonFactory.getInstance().getUserCommon()).cleanUserList();
        vsPresenter.preExitConf();
        conferenceCommon.exitConference();
    }

    /**
     * 界面跳转 会议强制中止
     */
    public void finishConfForce() {
        // A positive user id opens the pre-login activity from ViewControlManager; any other id
        // opens the pre-logout one.
        if (CommunicateWithModel.getCurUserInfo().getUserId() > 0) {
            startActivity(new Intent(this, ViewControlManager.getInstance().getActPreLogin()));
            finish();
        } else {
            startActivity(new Intent(this, ViewControlManager.getInstance().getActPreLogout()));
            finish();
        }
    }

    /**
     * 资源清除、准备退出会议
     */
    private void exitConf(boolean isLeaveOrClose) {
        clickScreenRecord(false);
        audioCommon.stopReceive();
        audioCommon.destroyVoe();
        // The conference is closed for everyone only when a host chose closing; every other case
        // leaves. No screen change happens here: the value-0 branch of the 3005 handler is where
        // this class calls finishConf.
        if (isLeaveOrClose && userCommon.isHost()) {
            new Thread(new DeleteFilesThread()).start();
            conferenceCommon.closeConference();
        } else {
            new Thread(new DeleteFilesThread()).start();
            conferenceCommon.leaveConference();
        }
    }

    /**
     * 界面跳转
     */
    public void finishConf() {
        vsPresenter.preExitConf();
        conferenceCommon.exitConference();
        if (CommunicateWithModel.getCurUserInfo().getUserId() > 0) {
            startActivity(new Intent(this, ViewControlManager.getInstance().getActPreLogin()));
            finish();
        } else {
            startActivity(new Intent(this, ViewControlManager.getInstance().getActPreLogout()));
            finish();
        }
    }

    //获取公用文件路径
    public String getFilePath() {
        return CacheConstants.getInstance().getCommonTempPath();
    }

    public String getFilePathImg() {
        return CacheConstants.getInstance().getCommonTempImgPath();
    }

    public String getFilePathTemp() {
        return CacheConstants.getInstance().getCommonTempCovertPath();
    }

    /**
     * Empties the three temp folders on a separate thread but keeps the folders; any exception is
     * swallowed.
     */
    public class DeleteFilesThread implements Runnable {
        @Override
        public void run() {
            try {
                deleteFolderFile(getFilePath(), false);
                deleteFolderFile(getFilePathImg(), false);
                deleteFolderFile(getFilePathTemp(), false);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 删除指定文件夹下所有文件
     *
     * @param filePath   文件夹完整绝对路径
     * @param deleteSelf 是否删除自身
     */
    public void deleteFolderFile(String filePath, boolean deleteSelf) {
        // Children are deleted with deleteSelf true: files directly, folders only if empty
        // afterwards. For example, with tmp holding a.png and sub/b.png and deleteSelf false,
        // a.png, b.png and sub are removed and tmp stays. An empty path does nothing.
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.isDirectory()) {

                    File[] files = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        deleteFolderFile(files[i].getAbsolutePath(), true);
                    }
                }
                if (deleteSelf) {
                    if (!file.isDirectory()) {
                        file.delete();
                    } else {
                        if (file.listFiles().length == 0) {
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 点击静音按钮
     */
    private void clickSwitchMic() {
        // Needs RECORD_AUDIO and a mic on the user. isClickUsed acts as a lock: it is cleared here
        // when a change is requested and set back by the audio handler's 0 and 1 messages, so taps
        // in between are ignored. Taps are also ignored while isMICWork is false.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO) && userCommon.getSelf().isHaveMic()) {
            if (!audioCommon.isMICWork() || !audioCommon.isClickUsed) {
                return;
            }
            if (audioCommon.isRecording()) {
                audioCommon.isClickUsed = false;
                tryStopSendVoice();
                recordClickSwitch(R.string.tag_clk_conf_main_micoff);
            } else {
                // Role 1 may always unmute; other roles are blocked while the full-mute state is
                // 2.
                if (userCommon.getSelf().getRole() == 1) {
                    audioCommon.isClickUsed = false;
                    tryStartSendVoice();
                    recordClickSwitch(R.string.tag_clk_conf_main_micon);
                } else {
                    if (conferenceCommon.getFullMuteState() == 2) {
                        showCenterToast(R.string.fullmute9);
                    } else {
                        audioCommon.isClickUsed = false;
                        tryStartSendVoice();
                        recordClickSwitch(R.string.tag_clk_conf_main_micon);
                    }
                }
            }
        } else {
            showShortToast(R.string.permission3);
        }
    }

    private void tryStartSendVoice() {
        // Starting requires local audio to be enabled, otherwise permission3 is shown; stopping
        // and restarting do nothing without it.
        if (audioCommon.isLocalEnable()) {
            audioCommon.startSend();
        } else {
            showShortToast(R.string.permission3);
        }
    }

    private void tryStopSendVoice() {
        if (audioCommon.isLocalEnable()) {
            audioCommon.stopSend();
        }
    }

    private void tryRestartSendVoice() {
        if (audioCommon.isLocalEnable()) {
            audioCommon.stopSend();
            audioCommon.startSend();
        }
    }

    /**
     * 发布者放弃权限
     */
    private void releasePresentor() {
        // 所有演讲者降为参会者
        for (UserBean user : userCommon.getUsersList()) {
            // Every user with role 2 is demoted to attendee, the local user too if it holds that
            // role.
            if (user.getRole() == 2) {
                userCommon.setUser2Attendee(user.getUid());
            }
        }
    }

    public void openCamera() {
        if (!EasyPermissions.hasPermissions(ActInConf.this, Manifest.permission.CAMERA)) {
            showShortToast(R.string.permission3);
        } else {
            addImageShare(2);
        }
    }

    public void openGallery() {
        addImageShare(1);
    }

    public void openNewWhite() {
        onSwitchPage(SharePage.Ds);
        //延时保证白板起来
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dsPresenter.clickNewWhiteBoard();
                transChannelTool.sendMsgModule(Model.DS);
            }
        }, 500);
    }

    /**
     * 打开gallery、拍照
     *
     * @param flag 1 相册，2 拍照
     */
    private void addImageShare(int flag) {
        // Needs mounted external storage. The flag reaches ImageActivity as a string, "1" for the
        // gallery and "2" for the camera, and for the camera the Vs presenter releases the camera
        // first. isActSkip is set so the return skips the channel replay, and result 233 reopens
        // Ds.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("flag", flag + "");

            if (flag == 2) {
                // 启动拍照需先关闭视频
                vsPresenter.releaseCamera();
            }

            intent.setClass(ActInConf.this, ImageActivity.class);
            intent.putExtras(bundle);
            isActSkip = true;
            startActivityForResult(intent, 233);
        } else {
            showLongToast(R.string.permission_8);
        }
    }

    /**
     * 全体静音
     */
    private void changeFullMuteState(int userId, int type) {
        // A userId below 0 runs the one-time mic setup. A type above 0 means everyone is muted: a
        // toast is shown and any open request dialog is dismissed. Type 0 means unmuted: hosts get
        // a toast, and an attendee whose mic is enabled but not sending is offered to turn it on.
        if (userId < 0) {
            setMicWorking();
        } else if (type > 0) {
            // 全员静音
            showCenterToast(R.string.fullmute4);
            if (avCtrlResDialog != null && avCtrlResDialog.isShowing()) {
                avCtrlResDialog.dismiss();
            }
        } else if (type == 0) {
            // 全员解除静音
            if (userCommon.isHost()) {
                showCenterToast(R.string.fullmute5);
            } else {
                if (audioCommon.isLocalEnable() && !audioCommon.isRecording()) {
                    showAvCtrlResDialogDialog(false, 1);
                } else if (!audioCommon.isRecording()) {
                    showCenterToast(R.string.fullmute5);
                } else {
                    showCenterToast(R.string.fullmute5);
                }
            }
        }
    }

    private void setMicWorking() {
        // Works once per initAudio. It returns while the audio module is not ready, and the audio
        // handler's 5001 message calls it again; the first call that passes the ready check sets
        // isAudioInited and does the setup.
        if (!audioCommon.isModuleRady()) return;
        if (isAudioInited) return;
        isAudioInited = true;
        if (EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            if (!audioCommon.isLocalEnable())
                audioCommon.setLocalEnable(true);
        } else {
            audioCommon.setLocalEnable(false);
        }

        // Sending starts only when no full mute is active, local audio is enabled and
        // ConferenceApplication.isMicAbleTemp allows it.
        if (conferenceCommon.getFullMuteState() > 0) {
            //全体静音中
            showCenterToast(R.string.fullmute4);
        } else {
            if (audioCommon.isLocalEnable() && ConferenceApplication.isMicAbleTemp) {
                tryStartSendVoice();
            }
        }
    }

    /**
     * 申请打开摄像头和麦克风弹窗
     */
    private void showAvCtrlResDialogDialog(boolean isShow, final int opcode) {
        // Three prompts. isShow false asks an attendee to unmute after a full unmute, where the
        // second button runs clickSwitchMic. Opcode 1 is the host asking to open the mic and
        // opcode 2 to open the camera, each skipped if already on. Replies reach the host through
        // avCtrlResponse, with a third argument of false to agree and true to refuse.
        if (avCtrlResDialog != null && avCtrlResDialog.isShowing()) {
            avCtrlResDialog.dismiss();
        }
        if (!isShow) {
            avCtrlResDialog = DialogFactory.createCenterDialog2Options(this,
                    getResources().getString(R.string.fullmute6), "",
                    getResources().getString(R.string.fullmute8),
                    getResources().getString(R.string.fullmute7),
                    new IDialogResult.OnClick2OptionsListener() {
                        @Override
                        public void doYes() {
                        }

                        @Override
                        public void doNo() {
                            clickSwitchMic();
                        }
                    });
        } else {
            if (opcode == 1) {
                if (audioCommon.isRecording()) return;
                // 请求打开麦克风
                avCtrlResDialog = DialogFactory.createCenterDialog2Options(this,
                        getResources().getString(R.string.avctrl1), "",
                        getResources().getString(R.string.avctrl3),
                        getResources().getString(R.string.avctrl2),
                        new IDialogResult.OnClick2OptionsListener() {
                            @Override
                            public void doYes() {
                                if (EasyPermissions.hasPermissions(ActInConf.this, Manifest.permission.RECORD_AUDIO) && userCommon.getSelf().isHaveMic()) {
                                    conferenceCommon.avCtrlResponse(1, userCommon.getHost().getUid(), false);
                                } else {
                                    conferenceCommon.avCtrlResponse(1, userCommon.getHost().getUid(), true);
                                    showShortToast(R.string.permission3);
                                }
                            }

                            @Override
                            public void doNo() {
                                conferenceCommon.avCtrlResponse(1, userCommon.getHost().getUid(), true);
                            }
                        });
            } else if (opcode == 2) {
                if (((VideoCommonImpl) CommonFactory.getInstance().getVideoCommon()).getSyncMap().containsValue(userCommon.getSelf().getUid()))
                    return;
                // 请求打开摄像头
                avCtrlResDialog = DialogFactory.createCenterDialog2Options(this,
                        getResources().getString(R.string.avctrl6), "",
                        getResources().getString(R.string.avctrl8),
                        getResources().getString(R.string.avctrl7),
                        new IDialogResult.OnClick2OptionsListener() {
                            @Override
                            public void doYes() {
                                if (!EasyPermissions.hasPermissions(ActInConf.this, Manifest.permission.CAMERA)) {
                                    conferenceCommon.avCtrlResponse(2, userCommon.getHost().getUid(), true);
                                    showShortToast(R.string.permission3);
                                } else {
                                    // Number of open cameras: 9 or more refuses and informs, 6 to
                                    // 8 leaves the answer to the onWarnOpenCam prompt, and fewer
                                    // agrees at once.
                                    int oValue = ((VideoCommonImpl) CommonFactory.getInstance().getVideoCommon()).getSyncMap().size();
                                    if (oValue >= 9) {
                                        conferenceCommon.avCtrlResponse(2, userCommon.getHost().getUid(), true);
                                        onWarnOpenCam(oValue, 0);
                                    } else if (oValue >= 6) {
                                        onWarnOpenCam(oValue, 0);
                                    } else {
                                        conferenceCommon.avCtrlResponse(2, userCommon.getHost().getUid(), false);
                                    }
                                }
                            }

                            @Override
                            public void doNo() {
                                conferenceCommon.avCtrlResponse(2, userCommon.getHost().getUid(), true);
                            }
                        });
            }
        }
        avCtrlResDialog.show();
    }

    /**
     * Host only. Agreeing to mic (opcode 1) opens that user's audio. Agreeing to camera searches
     * the device map for the user id; for example, with {12=34} and userId 34, device 12 is opened
     * and synced, while a user with no entry (targetDid 0) gets nothing opened.
     */
    private void doAvCtrlResponse(int opcode, int userId, boolean isAgree) {
        // 无权限
        if (!userCommon.isHost()) return;
        UserBean user = userCommon.getUser(userId);
        if (opcode == 1) {
            if (isAgree) {
                // 开启麦克风权限
                CommonFactory.getInstance().getAudioCommon().openAudio(userId);
                showCenterToast(user.getUsername() + getResources().getString(R.string.avctrl4));
            } else {
                // 无操作
                showCenterToast(user.getUsername() + getResources().getString(R.string.avctrl5));
            }
        } else if (opcode == 2) {
            if (isAgree) {
                // 开启摄像头权限
                showCenterToast(user.getUsername() + getResources().getString(R.string.avctrl9));
                if (user.isHaveVideo()) {
                    int targetDid = 0;
                    Map<Integer, Integer> valueMap = ((VideoCommonImpl) CommonFactory.getInstance().getVideoCommon()).getDeviceMap();
                    for (Map.Entry<Integer, Integer> entry : valueMap.entrySet()) {
                        if (entry.getValue() == userId) {
                            targetDid = entry.getKey();
                            break;
                        }
                    }
                    if (targetDid == 0) return;
                    ((VideoCommonImpl) CommonFactory.getInstance().getVideoCommon()).openVideo(targetDid, null);
                    ((VideoCommonImpl) CommonFactory.getInstance().getVideoCommon()).setSyncVedio(targetDid, true);
                }
            } else {
                // 无操作
                showCenterToast(user.getUsername() + getResources().getString(R.string.avctrl10));
            }
        }
    }

    private void doCountDown(CountDown data) {
        // At under one second left, only the host acts. If the activity is in the background and
        // the record service exists, the service is asked to bring it back to exit; otherwise
        // exitConf(true) closes the conference. Attendees do nothing here.
        if (data.getConfResidueSeconds() < 1) {
            if (userCommon.isHost()) {
                if (sRService != null && !isActActive) {
                    sRService.callActivity2Exit();
                } else {
                    ConferenceApplication.resetTimeOverExit();
                    exitConf(true);
                }
            }
        } else {
            // 显示提醒
            if (data.getType() == 2) {
                // Type 2 carries a warning for the host in whole minutes, so 600 s left shows 10.
                // Both branches then restart the chronometer from the start time.
                if (userCommon.isHost()) {
                    showCenterLongToast(getResources().getString(R.string.conf9)
                            + data.getConfResidueSeconds() / 60 + getResources().getString(R.string.conf10));
                }
                chrCountDown.setBase(data.getConfStartTime());
                chrCountDown.start();
            } else {
                // 会议计时
                chrCountDown.setBase(data.getConfStartTime());
                chrCountDown.start();
            }
        }
    }

    /**
     * 更新网络状态
     */
    private void doNetState(final int type) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // 0, 1 and 2 pick the strong, medium and weak signal icons; any other value leaves
                // the icon unchanged.
                if (type == 0) {
                    ivSignal.setImageResource(R.drawable.icon_signal_strong);
                } else if (type == 1) {
                    ivSignal.setImageResource(R.drawable.icon_signal_medium);
                } else if (type == 2) {
                    ivSignal.setImageResource(R.drawable.icon_signal_week);
                }
            }
        });
    }

    protected void showCloseLsWarn(){
        if (lsWarnDialog != null && lsWarnDialog.isShowing()) {
            lsWarnDialog.cancel();
        }
        lsWarnDialog = DialogFactory.createCenterDialog1Options(this,
                getResources().getString(R.string.luckysheet_1),
                "",
                getResources().getString(R.string.comm_confirm), new IDialogResult.OnClick1OptionsListener() {

                    @Override
                    public void doOk() {

                    }
                });
        lsWarnDialog.show();
    }

    private void showDocOversizerDialog() {
        if (oversizeDialog != null && oversizeDialog.isShowing()) {
            oversizeDialog.cancel();
        }
        oversizeDialog = DialogFactory.createCenterDialog1Options(this,
                getResources().getString(R.string.docshare_3),
                getResources().getString(R.string.docshare_5),
                getResources().getString(R.string.comm_confirm), null);
        oversizeDialog.show();
    }

    public void clickCopy() {
        ResConfParameter resConfParam = CommonFactory.getInstance().getConferenceCommon().getConfParam();
        if (resConfParam != null) {
            StringBuffer sb = new StringBuffer();
            // Copies invite11 followed by the course number and confirms with invite7; without
            // conference parameters nothing happens.
            sb.append(getResources().getString(R.string.invite11)).append(resConfParam.getCourseNum());
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", sb.toString());
            cmb.setPrimaryClip(clipData);
            showShortToast(R.string.invite7);
        }
    }

    private void initAudio() {
        // Creates the voice engine, binds the volume keys to the call stream, and resets
        // isAudioInited so setMicWorking can run its one-time setup.
        audioCommon.createVoe(this);
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        isAudioInited = false;
        setMicWorking();
    }

    /**
     * 初始化会议回调
     */
    private void initConfCallback() {
        Handler conferenceHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case ConferenceCommon.CALLATT:
                        break;
                    // 3005 ends the meeting view. 40500, 40300 and 40100 show the finish dialog
                    // with conf5, conf4 and conf6, 0 calls finishConf, and any other value is
                    // ignored.
                    case ConferenceCommon.LEAVE:
                        if ((Integer) msg.obj == ConferenceCommon.FORCELEAVE) {
                            showFinishDialog(R.string.conf5);
                        } else if ((Integer) msg.obj == ConferenceCommon.HOSTCLOSECONF) {
                            showFinishDialog(R.string.conf4);
                        } else if ((Integer) msg.obj == ConferenceCommon.OFFLINE){
                            showFinishDialog(R.string.conf6);
                        }else if ((Integer) msg.obj == 0) {
                            finishConf();
                        }
                        break;
                    case ConferenceCommon.TRANSCHANNEL:
                        // Batches bursts. The first 3008 stores its text and schedules
                        // DELAY_TRANSCHANNEL 20 ms later, and later 3008 messages in that window
                        // only overwrite curTransMsg. Three arriving within 5 ms therefore run
                        // doTransChannel once, with the last text.
                        if (curTransMsg != null && !curTransMsg.equals("")) {
                            // 已经合并
                            curTransMsg = (String) msg.obj;
                        } else {
                            curTransMsg = (String) msg.obj;
                            sendMessageDelayed(obtainMessage(DELAY_TRANSCHANNEL), 20);
                        }
                        break;
                    // curTransMsg is cleared after handling, so the next 3008 schedules a new
                    // tick.
                    case DELAY_TRANSCHANNEL:
                        if (curTransMsg != null && !curTransMsg.equals("")) {
                            doTransChannel(curTransMsg);
                            curTransMsg = null;
                        }
                        break;
                    case ConferenceCommon.CHATMBOX:
                        doChatMbox(msg.obj);
                        break;
                    case ConferenceCommon.FULLMUTE:
                        changeFullMuteState(msg.arg1, msg.arg2);
                        if (attPresenter != null) {
                            attPresenter.onFullMuteStateChange();
                        }
                        break;
                    // Host requests are shown only to non-hosts, with arg1 passed as the opcode.
                    case ConferenceCommon.AVREQEUST:
                        if (!userCommon.isHost()) {
                            showAvCtrlResDialogDialog(true, msg.arg1);
                        }
                        break;
                    // isAgree is the negation of the boolean payload.
                    case ConferenceCommon.AVRESPONSE:
                        // 参数1：类型 参数2：用户UId
                        doAvCtrlResponse(msg.arg1, msg.arg2, !(boolean) msg.obj);
                        break;
                    case ConferenceCommon.COUNTDOWN:
                        if (msg.obj instanceof CountDown) {
                            doCountDown((CountDown) msg.obj);
                        }
                        break;
                    case ConferenceCommon.CONFLOCK:
                        // 3015 refreshes the lock icon for everyone and tells the host the new
                        // lock state.
                        ivLock.setImageResource(CommonFactory.getInstance().getConferenceCommon().isConfLocked()
                                ? R.drawable.personal_icon_lock : R.drawable.personal_icon_unlock);
                        if (userCommon.isHost()) {
                            showCenterToast(getResources().getString(R.string.conflist_1) + (CommonFactory.getInstance().
                                    getConferenceCommon().isConfLocked() ? getResources().getString(R.string.conflist_4)
                                    : getResources().getString(R.string.conflist_3)) + getResources().getString(R.string.conflist_2));
                        }
                        break;
                    case ConferenceCommon.NETSTATE:
                        doNetState(msg.arg1);
                        break;
                    case ConferenceCommon.NETSTATEBAD:
                        showCenterToast(R.string.httperr5);
                        break;
                    case ConferenceCommon.MODULPARAS:
                        doExternalCollaborate(msg.arg1, msg.obj);
                        break;
                    case ConferenceCommon.MODULINSTANTDATA:
                        doInstantMsg(msg.obj);
                        break;
                    case ConferenceCommon.CLOUDRECORD:
                        postRecordingStateWarn(msg.arg1, msg.arg2);
                        postRecordingStateAnmi();
                        break;
                    default:
                        break;
                }
            }
        };
        conferenceCommon.setHandler(conferenceHandler);
    }

    /**
     * 初始化音频回调
     */
    private void initAudioCallback() {
        audioCommon.createVoe(this);
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        Handler audioHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // 54 passes levels to the Vs page. 5001 also retries setMicWorking, and 50,
                    // 51, 101 and 3 only refresh bar 1.
                    case AudioCommon.AUDIO_LEVEL:
                        if (vsPresenter != null) {
                            vsPresenter.postVoiceLevel(msg.arg1, msg.arg2);
                        }
                        break;
                    case 5001:
                        setMicWorking();
                        onUpdateMicState();
                        break;
                    case AudioCommon.MIC_DISABLE:
                        onUpdateMicState();
                        break;
                    case AudioCommon.MIC_ENABLE:
                        onUpdateMicState();
                        break;
                    case AudioCommon.MIC_NOPERMISSION:
                        onUpdateMicState();
                        break;
                    case AudioCommon.MIC_CHANGED:
                        onUpdateMicState();
                        break;
                    // 开启麦克风发送
                    case AudioCommon.MIC_ON: {
                        // 1 and 0 set sending to the requested state if it differs, refresh bar 1,
                        // and release the isClickUsed lock set by clickSwitchMic.
                        if (!audioCommon.isRecording()) {
                            tryStartSendVoice();
                        }
                        onUpdateMicState();
                        audioCommon.isClickUsed = true;
                        break;
                    }
                    // 关闭麦克风发送
                    case AudioCommon.MIC_OFF: {
                        if (audioCommon.isRecording()) {
                            tryStopSendVoice();
                        }
                        onUpdateMicState();
                        audioCommon.isClickUsed = true;
                        break;
                    }
                    // 根据目标开启状态 切换自己的音频发送状态
                    case AudioCommon.MIC_CHANGE: {
                        // 2 sends itself again as 1 or 0 depending on isTargetOpen, so the change
                        // goes through one path.
                        boolean isRecording = audioCommon.isTargetOpen();
                        sendEmptyMessage(isRecording ? AudioCommon.MIC_ON : AudioCommon.MIC_OFF);
                        break;
                    }
                    default:
                        break;
                }
            }
        };
        audioCommon.setHandler(audioHandler);


        // Initial routing: a wired headset or Bluetooth audio keeps the speaker off, otherwise the
        // speakerphone is used. audioState records which (0 speaker, 1 device) until the receiver
        // overwrites it.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // 获取默认设备：有耳机或蓝牙时不用扬声器
        if (audioManager.isWiredHeadsetOn() || audioManager.isBluetoothScoOn() || audioManager.isBluetoothA2dpOn()) {
            audioState = 1;
        } else {
            // 扬声器
            audioState = 0;
        }
        if (audioState == 0) {
            audioManager.setSpeakerphoneOn(true);
        } else {
            audioManager.setSpeakerphoneOn(false);
        }

        // Reacts to headset plugs and to Bluetooth connection or adapter changes for as long as it
        // is registered.
        deviceReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                    // 耳机插拔
                    audioState = intent.getIntExtra("audioState", 2);
                    // audioState is read from the "audioState" extra, defaulting to 2. 0
                    // (unplugged) routes to Bluetooth if it is on, else to the speaker. 1
                    // (plugged) turns the speaker off. 2 decides from the devices present now.
                    if (audioState == 0) {
                        // 耳机拔出
                        if (!(audioManager.isBluetoothScoOn() || audioManager.isBluetoothA2dpOn())) {
                            audioManager.setSpeakerphoneOn(true);
                        } else {
                            try {
                                audioManager.setBluetoothScoOn(true);
                                audioManager.setBluetoothA2dpOn(true);
                                audioManager.startBluetoothSco();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            audioManager.setSpeakerphoneOn(false);
                        }
                    } else if (audioState == 1) {
                        // 耳机插入
                        int microphone = intent.getIntExtra("microphone", 0);
                        // A headset without a microphone (extra 0) pauses sending.
                        if (microphone == 0) {
                            // 暂停发送
                            audioCommon.stopSend();
                        }
                        audioManager.setSpeakerphoneOn(false);
                    } else if (audioState == 2) {
                        // 按当前设备判断
                        if (!audioManager.isWiredHeadsetOn()) {
                            if (!(audioManager.isBluetoothScoOn() || audioManager.isBluetoothA2dpOn())) {
                                audioManager.setSpeakerphoneOn(true);
                            } else {
                                try {
                                    audioManager.setBluetoothScoOn(true);
                                    audioManager.setBluetoothA2dpOn(true);
                                    audioManager.startBluetoothSco();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                audioManager.setSpeakerphoneOn(false);
                            }
                        } else {
                            int microphone = intent.getIntExtra("microphone", 0);
                            if (microphone == 0) {
                                audioCommon.isClickUsed = false;
                                tryStopSendVoice();
                            }
                            audioManager.setSpeakerphoneOn(false);
                        }
                    }
                } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                    // 监听蓝牙耳机连接情况
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
                    // Bluetooth changes are debounced: pending messages are removed and the new
                    // one waits 1.5 s, so only the last of quick changes acts. For example, a
                    // connect followed 1 s later by a disconnect runs only message 2.
                    if (state == BluetoothAdapter.STATE_CONNECTED) {
                        BluetoothHandler.removeCallbacksAndMessages(null);
                        BluetoothHandler.sendEmptyMessageDelayed(1, 1500);
                    } else if (state == BluetoothAdapter.STATE_DISCONNECTED) {
                        BluetoothHandler.removeCallbacksAndMessages(null);
                        BluetoothHandler.sendEmptyMessageDelayed(2, 1500);
                    }
                } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                    // 监听蓝牙开关
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                    if (blueState == BluetoothAdapter.STATE_OFF || blueState == BluetoothAdapter.STATE_TURNING_OFF) {
                        BluetoothHandler.removeCallbacksAndMessages(null);
                        BluetoothHandler.sendEmptyMessageDelayed(2, 1500);
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(deviceReceiver, intentFilter);
    }

    /**
     * Bound to the looper of the thread that constructs the activity. 1 routes audio to Bluetooth
     * SCO with the speaker off; 2 stops SCO and goes back to the speakerphone.
     */
    Handler BluetoothHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        audioManager.setBluetoothA2dpOn(true);
                        audioManager.setBluetoothScoOn(true);
                        audioManager.startBluetoothSco();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    audioManager.setSpeakerphoneOn(false);
                    break;
                case 2:
                    audioManager.stopBluetoothSco();
                    audioManager.setBluetoothScoOn(false);
                    audioManager.setBluetoothA2dpOn(false);
                    audioManager.setSpeakerphoneOn(true);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 设置音频通道
     */
    private void setAudioChannel() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked 1.5 s after the call. With no wired headset or Bluetooth, the
                // speakerphone is used and SCO stopped. With Bluetooth on, SCO is used and the
                // speaker turned off. A wired headset alone just turns the speaker off.
                if (!audioManager.isWiredHeadsetOn() && !audioManager.isBluetoothScoOn() && !audioManager.isBluetoothA2dpOn()) {
                    audioManager.stopBluetoothSco();
                    audioManager.setBluetoothScoOn(false);
                    audioManager.setSpeakerphoneOn(true);
                }else if (audioManager.isBluetoothScoOn() || audioManager.isBluetoothA2dpOn()) {
                    try {
                        audioManager.setBluetoothScoOn(true);
                        audioManager.startBluetoothSco();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    audioManager.setSpeakerphoneOn(false);
                } else {
                    audioManager.setSpeakerphoneOn(false);
                }
            }
        }, 1500);
    }

    /**
     * 初始化电话监听
     */
    private void initTelephoneListener() {
        // Ringing and active calls stop both receiving and sending. One second after the call
        // ends, receiving restarts and audio is re-routed, while sending stays off until it is
        // turned on again.
        if (tpm == null)
            tpm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (phoneStateUtil == null) {
            phoneStateUtil = new PhoneStateUtil(new PhoneStateUtil.OnPhoneCallStateChange() {
                @Override
                public void callRinging() {
                    audioCommon.stopReceive();
                    audioCommon.stopSend();
                }

                @Override
                public void callStart() {
                    audioCommon.stopReceive();
                    audioCommon.stopSend();
                }

                @Override
                public void callFinish() {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            audioCommon.startReceive();
                            setAudioChannel();
                        }
                    }, 1000);
                }
            });
        }
        tpm.listen(phoneStateUtil, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * 初始化文件下载回调
     */
    private void initFileCallback() {
        Handler fileHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case FileCommon.ONDOWNLOADFILE:
                        // Only a 7022 message whose arg2 equals 100 counts as a finished download
                        // of file arg1.
                        if (msg.arg2 == 100) {
                            onFileHandleFileDownloaded(msg.arg1);
                        }
                        break;
                }
            }
        };
        ((FileCommonImpl) CommonFactory.getInstance().getFileCommon()).setHandler(fileHandler);
    }

    /**
     * 更改界面内容 子类实现
     */
    protected void setOtherToolBarState(ToolBarState state) {
    }

    /**
     * 主持人提示邀请入会者
     */
    private void checkInviteRole() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The invited name is shown only to a host, after 2 s, but it is cleared for
                // everyone so it appears once.
                if (userCommon.isHost()) {
                    if (ConferenceApplication.joinAndInviteName != null
                            && !ConferenceApplication.joinAndInviteName.equals("")) {
                        showCenterToast(getResources().getString(R.string.confinvite_2)
                                + ConferenceApplication.joinAndInviteName);
                    }
                }
                ConferenceApplication.joinAndInviteName = null;
            }
        }, 2000);
    }

    /**
     * 会议限制提醒
     */
    private void checkFreeHost() {
        // Runs only on the first join. A user id of 0 hides the banner, fetches company info and
        // then shows the common limits. A non-VIP company shows the common limits, or the
        // company's own time and number for staff, and VIP hides the banner. The close icon just
        // hides it.
        if (conferenceCommon.isFirstJoin()) {
            if (CommunicateWithModel.getCurUserInfo().getUserId() == 0) {
                findViewById(R.id.act_inconf_ll_freewarn).setVisibility(View.GONE);
                CommunicateWithModel.getUserCompanyInfo(new ICommunicateResult() {
                    @Override
                    public void onRes(String eventKey, ResBean resBean, List<ResBean> dataList) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                findViewById(R.id.act_inconf_ll_freewarn).setVisibility(View.VISIBLE);
                                int meetingTime = CommunicateWithModel.getCurUserInfo().getCompanyInfo().getCommonMeetingTime();
                                int meetingNum = CommunicateWithModel.getCurUserInfo().getCompanyInfo().getCommonMeetingNum();
                                ((TextView) findViewById(R.id.act_inconf_tv_freewarn)).setText(
                                        getResources().getString(R.string.conflimit_1)
                                        + getResources().getString(R.string.conflimit_2)
                                        + getResources().getString(R.string.conflimit_3) + meetingTime
                                        + getResources().getString(R.string.conflimit_4)
                                        + getResources().getString(R.string.conflimit_5) + meetingNum
                                        + getResources().getString(R.string.conflimit_6));
                                findViewById(R.id.act_inconf_iv_freewarn).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        findViewById(R.id.act_inconf_ll_freewarn).setVisibility(View.GONE);
                                    }
                                });
                            }
                        });
                    }
                });
            } else if (!CommunicateWithModel.getCurUserInfo().getCompanyInfo().isVip()) {
                findViewById(R.id.act_inconf_ll_freewarn).setVisibility(View.VISIBLE);
                int meetingTime = CommunicateWithModel.getCurUserInfo().getCompanyInfo().getCommonMeetingTime();
                int meetingNum = CommunicateWithModel.getCurUserInfo().getCompanyInfo().getCommonMeetingNum();
                if (CommunicateWithModel.getCurUserInfo().isCompanyStaff()) {
                    meetingTime = CommunicateWithModel.getCurUserInfo().getCompanyInfo().getMeetingTime();
                    meetingNum = CommunicateWithModel.getCurUserInfo().getCompanyInfo().getMeetingNum();
                }
                ((TextView) findViewById(R.id.act_inconf_tv_freewarn)).setText(
                        getResources().getString(R.string.conflimit_1)
                        + getResources().getString(R.string.conflimit_2)
                        + getResources().getString(R.string.conflimit_3) + meetingTime
                        + getResources().getString(R.string.conflimit_4)
                        + getResources().getString(R.string.conflimit_5) + meetingNum
                        + getResources().getString(R.string.conflimit_6));
                findViewById(R.id.act_inconf_iv_freewarn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        findViewById(R.id.act_inconf_ll_freewarn).setVisibility(View.GONE);
                    }
                });
            } else {
                findViewById(R.id.act_inconf_ll_freewarn).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.act_inconf_ll_freewarn).setVisibility(View.GONE);
        }
    }

    private void showConfInviteDialog(boolean isInvite) {
        if (confInviteDialog != null && confInviteDialog.isShowing()) {
            confInviteDialog.cancel();
        }
        ResConfInfo resConfInfo = new ResConfInfo(0, "");
        // Invite opens the Invite panel. Both share options fetch fresh conference info by course
        // number and share its short join URL with a thumbnail and title. Copy goes to
        // copyConfInfo.
        confInviteDialog = new ConfInviteDialog(this, resConfInfo, isInvite, new ConfInviteDialog.OnResultListener() {
            @Override
            public void doInvite(String confId) {
                showAttOrInvite(2);
            }

            @Override
            public void doShareWx(String confId) {
                onShowLoading(true);
                CommunicateWithModel.doGetConfInfo(CommonFactory.getInstance().getConferenceCommon().getConfParam().getCourseNum(), "func_confinfo", new ICommunicateResult() {

                    @Override
                    public void onRes(String eventKey, ResBean resBean, List<ResBean> dataList) {
                        onShowLoading(false);
                        if (!(resBean instanceof ResConfInfo))
                            return;
                        ResConfInfo confInfo = (ResConfInfo) resBean;
                        // Status "2" stops the share, with loading already hidden. A duration
                        // below 144000 adds the planned start time, so "60" includes it and longer
                        // durations do not.
                        if (confInfo.getStatus().equals("2"))
                            return;
                        int timeLen = Integer.parseInt(confInfo.getDuration());
                        StringBuilder sb = new StringBuilder();

                        if (timeLen < 144000) {
                            SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
                            sb.append(getResources().getString(R.string.invite3)).append(format.format(confInfo.getStartDatePlan())).append("\n");
                        }
                        sb.append(getResources().getString(R.string.invite4)).append(confInfo.getId());
                        UMWeb web = new UMWeb(confInfo.getShortJoinUrl());
                        web.setThumb(new UMImage(ActInConf.this, R.drawable.icon_share));
                        web.setTitle(userCommon.getSelf().getUsername().toString().trim() + getResources().getString(R.string.invite1));
                        web.setDescription(sb.toString());
                        onShareWeChat(web);
                    }
                });
            }

            @Override
            public void doShareDd(String confId) {
                onShowLoading(true);
                CommunicateWithModel.doGetConfInfo(CommonFactory.getInstance().getConferenceCommon().getConfParam().getCourseNum(), "func_confinfo", new ICommunicateResult() {

                    @Override
                    public void onRes(String eventKey, ResBean resBean, List<ResBean> dataList) {
                        onShowLoading(false);
                        if (!(resBean instanceof ResConfInfo))
                            return;
                        ResConfInfo confInfo = (ResConfInfo) resBean;
                        if (confInfo.getStatus().equals("2"))
                            return;
                        // This variant always includes the start time, whatever the duration.
                        SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
                        String title = userCommon.getSelf().getUsername().toString().trim() + getResources().getString(R.string.invite1);
                        String description = getResources().getString(R.string.invite3) + format.format(confInfo.getStartDatePlan()) + "\n"
                                + getResources().getString(R.string.invite4) + confInfo.getId();
                        UMWeb web = new UMWeb(confInfo.getShortJoinUrl());
                        web.setThumb(new UMImage(ActInConf.this, R.drawable.icon_share));
                        web.setTitle(title);
                        web.setDescription(description);
                        onShareDingding(web);
                    }
                });
            }

            @Override
            public void doCopy(ResConfInfo confInfo) {
                copyConfInfo();
            }
        });
        confInviteDialog.show(ConferenceApplication.Screen_W);
    }

    /**
     * 获取会议信息 准备复制
     */
    private void copyConfInfo() {
        onShowLoading(true);
        CommunicateWithModel.doGetConfInfo(CommonFactory.getInstance().getConferenceCommon().getConfParam().getCourseNum(), "func_confinfo", new ICommunicateResult() {

            @Override
            public void onRes(String eventKey, ResBean resBean, List<ResBean> dataList) {
                // Same status check, then the text is built line by line: inviter, name, and for
                // durations under 144000 the start time and the duration divided by 60 to one
                // decimal (90 gives "1.5"). It continues with the id, the password only when set,
                // the join URL and a closing line.
                onShowLoading(false);
                if (!(resBean instanceof ResConfInfo))
                    return;
                ResConfInfo confInfo = (ResConfInfo) resBean;
                if (confInfo.getStatus().equals("2"))
                    return;
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                StringBuffer sb = new StringBuffer();

                sb.append(userCommon.getSelf().getUsername()).append(getResources().getString(R.string.invite1)).append("\n");
                sb.append(getResources().getString(R.string.invite2)).append(confInfo.getName()).append("\n");

                int timeLen = Integer.parseInt(confInfo.getDuration());
                if (timeLen < 144000) {
                    sb.append(getResources().getString(R.string.invite3)).append(format.format(confInfo.getStartDatePlan())).append("\n");
                    sb.append(getResources().getString(R.string.invite3_1)).append(String.format("%.1f", ((float) timeLen / 60f))).append(getResources().getString(R.string.invite13)).append("\n");
                }

                sb.append(getResources().getString(R.string.invite4)).append(confInfo.getId()).append("\n");
                if (!StringUtil.isNullOrBlank(confInfo.getConfPassword())) {
                    sb.append(getResources().getString(R.string.invite5)).append(confInfo.getConfPassword()).append("\n");
                }
                sb.append("\n").append(getResources().getString(R.string.invite6)).append(confInfo.getShortJoinUrl()).append("\n");
                sb.append(getResources().getString(R.string.invite12));

                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label", sb.toString());
                cmb.setPrimaryClip(clipData);
                onFragShowToast(R.string.invite7, "", ToastPlace.Normal);
            }
        });
    }

    /**
     * 主持人锁定会议
     */
    private void lockConf() {
        // The server lock call comes first; the local lock state changes only when the reply has
        // errCode 0.
        if (conferenceCommon.isConfLocked()) {
            CommunicateWithModel.doLockConf(conferenceCommon.getConfParam().getCourseNum(), false, new ICommunicateResult() {
                @Override
                public void onRes(String event_key, ResBean res, List<ResBean> list) {
                    if (res.getErrCode() == 0) {
                        conferenceCommon.lockConference(false);
                    }
                }
            });
        } else {
            CommunicateWithModel.doLockConf(conferenceCommon.getConfParam().getCourseNum(), true, new ICommunicateResult() {
                @Override
                public void onRes(String event_key, ResBean res, List<ResBean> list) {
                    if (res.getErrCode() == 0) {
                        conferenceCommon.lockConference(true);
                    }
                }
            });
        }
    }


    /**
     * 告知人数超出限制的Dialog
     */
    private void showAttensOverSize() {
        if (attensOverSizeDialog != null && attensOverSizeDialog.isShowing()) {
            attensOverSizeDialog.cancel();
        }
        attensOverSizeDialog = DialogFactory.createCenterDialog1Options(this, getResources().getString(R.string.conf11), "", getResources().getString(R.string.comm_confirm), new IDialogResult.OnClick1OptionsListener() {
            @Override
            public void doOk() {

            }
        });
        attensOverSizeDialog.show();
    }

    /**
     * 作弊警告的Dialog
     */
    private void showCheatWarnDialog() {
        if (cheatWarnDialog != null && cheatWarnDialog.isShowing()) {
            cheatWarnDialog.cancel();
        }
        cheatWarnDialog =
                DialogFactory.createCenterDialog1Options(this, getResources().getString(R.string.cheatwarn_1), getResources().getString(R.string.cheatwarn_2), getResources().getString(R.string.comm_confirm), new IDialogResult.OnClick1OptionsListener() {

                    @Override
                    public void doOk() {

                    }
                });
        cheatWarnDialog.show();
    }

    /**
     * 下拉刷新配置
     */
    protected void initPtrFragmentLayout(PtrFrameLayout ptrFrame, PtrHandler ptrHandler) {
        // The refresh fires on release rather than during the pull, once the pull passes 1.2 times
        // the header height against a resistance of 1.7. The header stays visible until
        // refreshComplete.
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);

        LlPtrHeader header = new LlPtrHeader(this);
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);
        ptrFrame.setPtrHandler(ptrHandler);
    }

    /**
     * Binds with BIND_AUTO_CREATE and reuses the connection. On connect, the status listener locks
     * the orientation when recording starts; when it stops, it closes As and sends the master back
     * to Vs. pin() is called last.
     */
    private void bindScreenRecordService() {
        if (mServiceConnection == null) {
            mServiceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    ScreenRecordService.RecordBinder binder = (ScreenRecordService.RecordBinder) service;
                    sRService = binder.getRecordService();
                    sRService.setStatusListener(new ScreenRecordService.OnStatusChangedListener() {

                        @Override
                        public void onStart() {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    closeOrietation();
                                }
                            });
                        }

                        @Override
                        public void onStop() {
                            if (fragAs != null && !fragAs.isHidden()) {
                                asPresenter.clickCloseModule();
                            }
                            if (userCommon.isMaster()) {
                                switchPageTrans(SharePage.Vs);
                            }
                        }

                        @Override
                        public void onScreenOff() {

                        }

                        @Override
                        public void onScreenOn() {

                        }
                    });
                    sRService.pin();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            };
        }
        bindService(new Intent(this, ScreenRecordService.class), mServiceConnection, BIND_AUTO_CREATE);
    }

    private void tryScreenRecord() {
        // Without a bound service, nothing starts.
        if (sRService == null) {
            return;
        }
        requestMediaProjection();
    }

    private void requestMediaProjection() {
        // 录屏前关闭自己的视频
        UserBean user = userCommon.getSelf();
        // The local camera is closed before capture. If its device is not found in the sync map
        // (0), the method returns and no capture is requested.
        if (user.isVideoOpen() || user.isShareVideo()) {
            int targetDid = 0;
            Map<Integer, Integer> valueMap = ((VideoCommonImpl) CommonFactory.getInstance().getVideoCommon()).getSyncMap();
            for (Map.Entry<Integer, Integer> entry : valueMap.entrySet()) {
                if (entry.getValue() == user.getUid()) {
                    targetDid = entry.getKey();
                    break;
                }
            }
            if (targetDid ==0) return;
            CommonFactory.getInstance().getVideoCommon().closeVideo(targetDid);
            CommonFactory.getInstance().getVideoCommon().setSyncVedio(targetDid, false);
        }
        Intent intent = mMediaProjectionManager.createScreenCaptureIntent();
        // isActSkip stops onResume from replaying the last channel message when the consent screen
        // returns.
        isActSkip = true;
        startActivityForResult(intent, SCREENCAPTURE_REQUEST_CODE);
    }

    private void startCapturing(MediaProjection projection) {
        sRService.startRecord(projection);
    }

    private void stopRecorder() {
        sRService.stopRecord();
    }

    protected void releaseScreenRecord() {
        // Only an active recording behind a visible As page is stopped, closed and replaced by Vs;
        // this runs before the speaker role is handed away.
        if (fragAs != null && !fragAs.isHidden()) {
            if (sRService != null && sRService.isRecording()) {
                clickScreenRecord(false);
                asPresenter.clickCloseModule();
                switchPageTrans(SharePage.Vs);
            }
        }
    }

    protected boolean checkOverlayPermissions() {
        // Without overlay permission, capture is refused this time (false). If the mic is sending,
        // it is stopped with a warning first and the settings screen opens 1.2 s later; otherwise
        // the settings screen opens at once.
        if (!Settings.canDrawOverlays(this)) {
            if (audioCommon.isRecording()) {
                audioCommon.isClickUsed = false;
                tryStopSendVoice();
                showCenterToastLong(R.string.permission6);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, OVERLAY_REQUEST_CODE);
                    }
                }, 1200);
            } else {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName())), OVERLAY_REQUEST_CODE);
            }
            return false;
        }
        return true;
    }

    protected void clickScreenRecord(boolean start) {
        // Stopping uses the record service, or the SdCommon forced stop when no service is bound.
        // Starting needs the overlay permission first.
        if (!start) {
            if (sRService != null) {
                stopRecorder();
            } else {
                CommonFactory.getInstance().getSdCommon().forceStopSend();
            }
        } else {
            if (start && checkOverlayPermissions()) {
                tryScreenRecord();
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape closes the more dialog and the Att panel and hides the bars; portrait restores
        // Both. setToolBarState would force Neither in landscape anyway.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (moreDialog != null && moreDialog.isShowing()) {
                moreDialog.cancel();
            }
            if (fragAtt != null && fragAtt.isAdded() && !fragAtt.isHidden()) {
                onShowAtt(false);
            }
            onFragSwitchBar(ToolBarState.Neither);
        } else {
            onFragSwitchBar(ToolBarState.Both);
        }
    }

    /**
     * 展示弹出菜单
     *
     * @param anchor
     */
    private void showPopConfmore(View anchor) {
        if (popConfmore != null && popConfmore.isShowing()) {
            popConfmore.dismiss();
        }

        // The popup gets the uid 0 read state for its dot. Chat opens the uid 0 chat, lock is for
        // hosts only, and recording is for the master only, toggling cloud recording with the user
        // id passed as a string.
        popConfmore = new PopConfMore(this, userCommon.getUser4Phone(0).isReadedMsg(), new PopConfMore.OnSelectListener() {
            @Override
            public void onSelectChat() {
                onFragVsClickChat(0);
            }

            @Override
            public void onSelectNick() {
                showInputDialog();
            }

            @Override
            public void onSelectLock() {
                if (!CommonFactory.getInstance().getUserCommon().isHost()) {
                    showCenterToast(R.string.conf_bar5_10);
                } else {
                    if (conferenceCommon.isConfLocked()) {
                        lockConf();
                    } else {
                        showLockDialog();
                    }
                }
            }

            @Override
            public void onSelectRecord() {
                if (!CommonFactory.getInstance().getUserCommon().isMaster()) {
                    showCenterToast(R.string.conf_bar5_11);
                } else {
                    if (CallbackManager.IS_RECORDING) {
                        conferenceCommon.stopCloudRecord();
                    } else {
                        conferenceCommon.beginCloudRecord(CommunicateWithModel.getCurUserInfo().getUserId()+"");
                    }
                }
            }
        });
        popConfmore.showAsDropDown(anchor, 10);
    }
}
