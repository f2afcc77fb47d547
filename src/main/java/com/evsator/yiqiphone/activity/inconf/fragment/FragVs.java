/*
 * Shows the in-conference video screen: the local camera preview, the remote video tiles, a
 * chat/warning list and the per-user labels, all driven by calls from an
 * InconfContract.VsPresenter. Presenter callbacks post their work to a Handler, so all view
 * changes run on the thread that created it in onCreateView. A layout update runs cleanVideos,
 * which tears down tiles, decoders and placeholders that no longer belong, and then layVideos,
 * which reuses or inflates one tile per user, tags it with the userId and fills the userId-keyed
 * maps. lightVideo later walks those maps to start the camera preview and the remote decoders for
 * units with a positive channelId. Two layouts exist: Mast (one root-sized view plus a paged strip
 * of small tiles, four per page) and Tile (a grid of two or three columns), and both get their
 * geometry from ViewParams built by getItemParams4Mast and getItemParams4Tile.
 */
package com.evsator.yiqiphone.activity.inconf.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.ConferenceApplication;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.inconf.InconfContract;
import com.evsator.yiqiphone.activity.inconf.adapter.MsgAdapter;
import com.evsator.yiqiphone.activity.inconf.utils.SyncUnit;
import com.evsator.yiqiphone.activity.inconf.utils.UserInfoUnit;
import com.evsator.yiqiphone.activity.inconf.view.AttCtrlDialog;
import com.evsator.yiqiphone.activity.inconf.view.PageView;
import com.evsator.yiqiphone.activity.inconf.view.VideoDecodeView;
import com.evsator.yiqiphone.dialog.DialogFactory;
import com.evsator.yiqiphone.dialog.IDialogResult;
import com.prirozo.conference.domain.MessageBean;
import com.prirozo.conference.domain.UserBean;
import com.prirozo.conference.util.StringUtil;
import com.ixnono.magicfilter.CameraManager;
import com.ixnono.magicfilter.encoder.callback.IEncodeCallback;
import com.ixnono.magicfilter.widget.BeautyGLSurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fragment side of the VS screen contract: the presenter pushes layout, user and media events in,
 * and clicks are reported back through mPresenter. setPresenter must be called before
 * onCreateView, because initView already calls mPresenter.postFragInit and every posted callback
 * dereferences mPresenter.
 */
public class FragVs extends BaseFragment implements InconfContract.FragVsView, View.OnClickListener {

    /**
     * At most one participant control dialog is kept; showAttCtrlDialog cancels a showing one
     * before replacing it.
     */
    private AttCtrlDialog attCtrlDialog;
    /**
     * Dialog offering to switch to an attached UVC camera; like attCtrlDialog, a showing instance
     * is cancelled before a new one is created.
     */
    private AlertDialog uvcAttDialog;

    private InconfContract.VsPresenter mPresenter;
    /**
     * Created with the no-argument constructor in onCreateView, so it is bound to the looper of
     * the thread running onCreateView. Every presenter callback posts to it, which keeps view work
     * on that thread and also orders posted work by its post time.
     */
    private Handler mHandler;
    private View fragView;

    private RelativeLayout rlRoot;
    private LinearLayout llFull;
    private View viewPlaceTop;
    private View viewPlaceBottom;
    private RelativeLayout rlListFull;
    private RelativeLayout rlEncodeFull;
    /**
     * The same surface is also handed to CameraManager in onCreateView; callLocalFull resizes it
     * together with its container rlEncodeFull.
     */
    private BeautyGLSurfaceView localFull;
    private LinearLayout llDefault;
    private LinearLayout llSmall;
    private MsgAdapter msgAdapter;
    private LinearLayout llMsg;
    private ListView lvChat;
    private LinearLayout llLargeInfo;
    private TextView tvLargeInfo;
    private LottieAnimationView ivLargeInfo;
    private LinearLayout llVideosSmall;
    /**
     * Horizontal pager for the Mast small strip; its current page picks which small tiles stay lit
     * in cleanVideos, and setPages is updated on every layout.
     */
    private PageView pvListSmall;
    private RelativeLayout rlListSmall;
    private RelativeLayout rlEncodeSmall;
    /**
     * Local camera surface for the small strip, also handed to CameraManager; callLocalList keeps
     * it sized with rlEncodeSmall.
     */
    private BeautyGLSurfaceView localSmall;
    /**
     * Shown as INVISIBLE or GONE by onShowPlace; it is never made VISIBLE in this class.
     */
    private View viewSmallTable;

    /**
     * Built in onCreateView and released in onDestroy; every camera start, stop, switch and
     * restart in this class goes through it.
     */
    private CameraManager cameraManager;
    /**
     * True until the first onResume after initView, which delays postFragReady by 700 ms; later
     * resumes notify the presenter immediately.
     */
    private boolean isInitSync = true;
    /**
     * userId to SyncUnit for tiles placed in rlListSmall by the last layVideos. cleanVideos reads
     * the previous contents before layVideos clears and refills them, so the two must run in that
     * order.
     */
    private Map<Integer, SyncUnit> mapVideoSmalls;
    /**
     * userId to SyncUnit for tiles placed in rlListFull by the last layVideos; the video size and
     * ready callbacks check this map first, so a user found here is never looked up in the small
     * strip.
     */
    private Map<Integer, SyncUnit> mapVideoFulls;
    /**
     * userIds whose remote decoder lightVideo has switched on; cleanVideos switches off, removes
     * and drops every entry that is not in the new lit set, except userId 0.
     */
    private Set<Integer> lightVideos;
    /**
     * Placeholder ImageViews added to rlListSmall by addDefault for empty Mast strip slots;
     * removeDefault detaches them all on every cleanVideos.
     */
    private Set<ImageView> listDefaultsSmall;
    /**
     * Placeholder ImageViews added to rlListFull by addDefault for empty Tile grid cells, removed
     * by removeDefault in the same pass as the small ones.
     */
    private Set<ImageView> listDefaultsFull;
    /**
     * userId to the child views of that user's tile, rebuilt in layVideos. onUserUpdated,
     * onVoiceLevel, onVideoPause and onVideoReady update labels only for users found here, and
     * silently ignore everyone else.
     */
    private Map<Integer, UserInfoViews> curUserInfoViews;

    /**
     * Receives encoded frames from CameraManager and forwards each one unchanged to the presenter
     * for sending. A restart request from the encoder is handed straight back to the camera.
     */
    private IEncodeCallback encodeCallback = new IEncodeCallback() {
        @Override
        public void onEncodeData(byte[] data, int size, boolean key, int width, int height, boolean msg) {
            mPresenter.sendData(data, size, key, width, height, msg);
        }

        @Override
        public void onCallRestart() {
            cameraManager.restartCamera();
        }
    };
    /**
     * Camera events forwarded to the presenter are posted to mHandler instead of being called
     * directly.
     */
    private CameraManager.CameraStateListener cameraStateListener = new CameraManager.CameraStateListener() {
        @Override
        public void onUvcAttached(boolean success) {
            // The success flag is not used: after 500 ms the dialog re-reads whether a UVC camera
            // exists and whether recording is active from cameraManager itself.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showUvcAttDialog(cameraManager.isUvcExisted(), cameraManager.isRecording());
                }
            }, 500);
        }

        @Override
        public void onUvcConnected(boolean isSuccess) {
        }

        @Override
        public void onCameraCount(boolean uvcExist, int currentCamera) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPresenter.postCameraCount(uvcExist, currentCamera);
                }
            });
        }

        // A camera stop not started by the user is reported as if the user had pressed close on
        // the local video, so the presenter runs its normal close path.
        @Override
        public void onPassiveStop() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPresenter.clickCloseLocal();
                }
            });
        }
    };

    @Override
    protected String getFragTag() {
        return getResources().getString(R.string.tag_frag_conf_vs);
    }

    /**
     * CameraManager is built with the same two surfaces that initView later stores as localFull
     * and localSmall. initView then binds views and notifies the presenter, and initMsgAdapter
     * needs lvChat, which initView has just bound.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.frag_inconf_vs, container, false);
        mHandler = new Handler();

        CameraManager.Builder builder = new CameraManager.Builder();
        cameraManager = builder.build(getActivity(),
                (BeautyGLSurfaceView) fragView.findViewById(R.id.frag_vs_local_full),
                (BeautyGLSurfaceView) fragView.findViewById(R.id.frag_vs_local_small),
                encodeCallback, cameraStateListener);

        initView();
        initMsgAdapter();
        return fragView;
    }

    /**
     * Each time the fragment becomes visible again the presenter is told it is ready; hiding it
     * sends nothing.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isHidden()) {
            mPresenter.postFragReady();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The camera is released before the superclass teardown; the null check covers a fragment that
     * is destroyed without onCreateView having run.
     */
    @Override
    public void onDestroy() {
        if (cameraManager != null)
            cameraManager.release();

        super.onDestroy();
    }

    /**
     * Only a visible fragment notifies the presenter. The first resume after initView waits 700 ms
     * and later ones post at once; the flag is cleared right after scheduling, not when the
     * Runnable runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPresenter.postFragReady();
                }
            }, isInitSync ? 700 : 0);
            isInitSync = false;
        }
    }

    /**
     * Binds every view field, sets the surface stacking and creates all collections, then tells
     * the presenter that the fragment is initialised.
     */
    private void initView() {
        rlRoot = fragView.findViewById(R.id.frag_vs_rl_root);

        llFull = fragView.findViewById(R.id.frag_vs_ll_full);
        viewPlaceTop = fragView.findViewById(R.id.frag_vs_place_top);
        viewPlaceBottom = fragView.findViewById(R.id.frag_vs_place_bottom);
        rlListFull = (RelativeLayout) fragView.findViewById(R.id.frag_vs_rl_videolist_full);
        rlEncodeFull = fragView.findViewById(R.id.frag_vs_rl_encode_full);
        localFull = (BeautyGLSurfaceView) fragView.findViewById(R.id.frag_vs_local_full);
        llDefault = fragView.findViewById(R.id.frag_vs_ll_default);

        llSmall = fragView.findViewById(R.id.frag_vs_ll_small);
        llMsg = fragView.findViewById(R.id.frag_vs_content_ll_msg);
        lvChat = (ListView) fragView.findViewById(R.id.frag_vs_lv_chatmsg);
        llLargeInfo = fragView.findViewById(R.id.frag_vs_ll_large);
        tvLargeInfo = fragView.findViewById(R.id.frag_vs_tv_large);
        ivLargeInfo = fragView.findViewById(R.id.frag_vs_iv_large);
        llVideosSmall = fragView.findViewById(R.id.frag_vs_ll_videos_small);
        pvListSmall = fragView.findViewById(R.id.frag_vs_pv_videolist);
        rlListSmall = (RelativeLayout) fragView.findViewById(R.id.frag_vs_rl_videolist_small);
        rlEncodeSmall = fragView.findViewById(R.id.frag_vs_rl_encode_small);
        localSmall = (BeautyGLSurfaceView) fragView.findViewById(R.id.frag_vs_local_small);
        viewSmallTable = fragView.findViewById(R.id.frag_vs_place_smalltable);

        fragView.findViewById(R.id.frag_vs_ll_default).setOnClickListener(this);

        // The full camera surface stays an ordinary surface while the small one is a media
        // overlay. As a result the small-strip preview draws above the full-size surfaces instead
        // of being hidden behind them.
        localFull.setZOrderOnTop(false);
        localFull.setZOrderMediaOverlay(false);
        localSmall.setZOrderOnTop(false);
        localSmall.setZOrderMediaOverlay(true);

        // Every method that reads these collections depends on initView having run first, because
        // they are only created here.
        mapVideoSmalls = new HashMap<>();
        mapVideoFulls = new HashMap<>();
        listDefaultsFull = new HashSet<>();
        listDefaultsSmall = new HashSet<>();
        lightVideos = new HashSet<>();
        curUserInfoViews = new HashMap<>();

        // Only completed page skips are reported to the presenter; drag progress is ignored.
        pvListSmall.setOnDragListener(new PageView.OnDragHSListener() {
            @Override
            public void doDrag(int curPage) {
            }

            @Override
            public void doSkip(int skip, int count) {
                mPresenter.postPageSkiped();
            }
        });

        // The presenter is notified last, after all views and collections exist, so anything it
        // triggers can use them. isInitSync is reset so that the next onResume uses the 700 ms
        // delay.
        mPresenter.postFragInit();
        isInitSync = true;
    }

    /**
     * The adapter is created only once and shares mHandler. Selecting a user in the chat list
     * records the click under the barrage tag and asks the presenter to open that user's messages.
     */
    private void initMsgAdapter() {
        if (msgAdapter == null) {
            msgAdapter = new MsgAdapter(getActivity(), mHandler);
            msgAdapter.setOnSelectListener(new MsgAdapter.OnSelectListener() {
                @Override
                public void doSelect(int userId) {
                    recordClickSwitch(R.string.tag_clk_conf_main_barrage);
                    mPresenter.clickReceiveMsg(userId);
                }
            });
            lvChat.setAdapter(msgAdapter);
        }
    }

    /**
     * Only the default area is registered with this listener; tapping it asks the presenter for
     * the full view, as clickMastFull does.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.frag_vs_ll_default) {
            mPresenter.clickFullView();
        }
    }

    @Override
    protected View getStateReplaceLayout() {
        return fragView.findViewById(R.id.view_statereplace);
    }

    @Override
    protected int getSinglePageId() {
        return 0;
    }

    @Override
    public void setPresenter(InconfContract.VsPresenter vsPresenter) {
        this.mPresenter = vsPresenter;
    }

    /**
     * Posted so that the whole teardown and rebuild in updateSyncVideos runs on the handler
     * thread; the lists are read when the Runnable runs, not when this method is called.
     */
    @Override
    public void onShowVideos(final List<SyncUnit> videos, final List<UserInfoUnit> userInfos, final LayModel model) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                updateSyncVideos(videos, userInfos, model);
            }
        });
    }

    /**
     * INVISIBLE keeps the placeholder's space in the layout while GONE collapses it, so the flag
     * decides whether that space is reserved.
     */
    @Override
    public void onShowPlace(final boolean isShow) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                viewSmallTable.setVisibility(isShow ? View.INVISIBLE : View.GONE);
            }
        });
    }

    /**
     * The 300 ms delay places lighting after any layout already posted by onShowVideos, so
     * lightVideo sees the maps and tiles that layout built.
     */
    @Override
    public void onLightVideos(final LayModel model) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lightVideo(model);
            }
        }, 300);
    }

    /**
     * The full container is checked first, and then the small strip. A user in neither map, or
     * whose tile is missing, is ignored; otherwise the decoder view gets the new frame size.
     */
    @Override
    public void onVideoSize(final int userId, final int uid, final int width, final int height) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mapVideoFulls.containsKey(userId)) {
                    VideoDecodeView videoView = findViewByUserid(rlListFull, userId);
                    if (videoView != null) {
                        videoView.resetSize(width, height);
                        videoView.showSupport(true);
                    }
                } else if (mapVideoSmalls.containsKey(userId)) {
                    VideoDecodeView videoView = findViewByUserid(rlListSmall, userId);
                    if (videoView != null) {
                        videoView.resetSize(width, height);
                        videoView.showSupport(true);
                    }
                }
            }
        });
    }

    /**
     * Delayed 300 ms like onLightVideos. It marks the user's decoder as ready and hides the tile's
     * cover so the video shows through; the local small tile has no cover, so nothing is hidden
     * there.
     */
    @Override
    public void onVideoReady(final int userId, final int uid) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mapVideoFulls.containsKey(userId)) {
                    VideoDecodeView videoView = findViewByUserid(rlListFull, userId);
                    if (videoView != null) {
                        videoView.showSupportReady();
                    }
                } else if (mapVideoSmalls.containsKey(userId)) {
                    VideoDecodeView videoView = findViewByUserid(rlListSmall, userId);
                    if (videoView != null) {
                        videoView.showSupportReady();
                    }
                }

                if (curUserInfoViews.containsKey(userId)) {
                    UserInfoViews infoViews = curUserInfoViews.get(userId);
                    if (infoViews.viewCover != null)
                        infoViews.viewCover.setVisibility(View.GONE);
                }
            }
        }, 300);
    }

    /**
     * The cover is shown while the user's video is paused and hidden when it resumes; users
     * without a tile, or tiles without a cover, are skipped.
     */
    @Override
    public void onVideoPause(final int userId, final int uid, final boolean isPause) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (curUserInfoViews.containsKey(userId)) {
                    UserInfoViews infoViews = curUserInfoViews.get(userId);
                    if (infoViews.viewCover != null)
                        infoViews.viewCover.setVisibility(isPause ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Override
    public void onCameraTurn() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                cameraManager.switchCameraSide();
            }
        });
    }

    @Override
    public void onCameraRestart() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The camera is restarted before preview is started again, in that order on the
                // handler thread.
                cameraManager.restartCamera();
                cameraManager.startPreview();
            }
        });
    }

    @Override
    public void onCameraRelease() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                cameraManager.stopPreview();
            }
        });
    }

    /**
     * Dropped if no adapter exists yet; initMsgAdapter creates it during onCreateView.
     */
    @Override
    public void onReceiveWarn(final String tipTxt, final String realTxt) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (msgAdapter != null) {
                    msgAdapter.addMsgWarn(tipTxt, realTxt);
                }
            }
        });
    }

    @Override
    public void onReceiveChat(final MessageBean bean) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (msgAdapter != null) {
                    msgAdapter.addMsgChat(bean);
                }
            }
        });
    }

    /**
     * Updates one user's labels from a UserBean, keyed by getUid; a null bean or a user without a
     * tile changes nothing.
     */
    @Override
    public void onUserUpdated(final LayModel model, final UserBean userBean) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (userBean != null && curUserInfoViews.containsKey(userBean.getUid())) {
                    UserInfoViews infoViews = curUserInfoViews.get(userBean.getUid());

                    if (infoViews.tvHost != null) {
                        // In the Mast layout the role label is always hidden; role 1 or 2 only
                        // shows it in the other layout.
                        if (model == LayModel.Mast) {
                            infoViews.tvHost.setVisibility(View.GONE);
                        } else {
                            // role 1: host, role 2: speaker
                            if (userBean.getRole() == 1) {
                                infoViews.tvHost.setVisibility(View.VISIBLE);
                                infoViews.tvHost.setBackgroundResource(R.drawable.bg_role_host);
                                infoViews.tvHost.setText(R.string.attender7);

                            } else if (userBean.getRole() == 2) {
                                infoViews.tvHost.setVisibility(View.VISIBLE);
                                infoViews.tvHost.setBackgroundResource(R.drawable.bg_role_speaker);
                                infoViews.tvHost.setText(R.string.attender8);

                            } else {
                                infoViews.tvHost.setVisibility(View.GONE);
                            }
                        }
                    }

                    if (infoViews.tvName != null) {
                        infoViews.tvName.setText(userBean.getUsername());
                    }

                    if (infoViews.tvNameCenter != null) {
                        // In Mast a role-1 user's centered name gets the suffix built by
                        // idgCenterHost, and everyone else gets the plain name.
                        if (model == LayModel.Mast && userBean.getRole() == 1) {
                            infoViews.tvNameCenter.setText(idgCenterHost(userBean.getUsername()));
                        } else {
                            infoViews.tvNameCenter.setText(userBean.getUsername());
                        }
                    }

                    if (infoViews.ivMic != null) {
                        // Tag 1 marks an open microphone with the voice animation loaded, and tag
                        // 0 a closed one; onVoiceLevel reads this tag before playing the
                        // animation.
                        if (userBean.isAudioOpen()) {
                            infoViews.ivMic.setImageDrawable(null);
                            infoViews.ivMic.setAnimation("lottieJson/voice.json");
                            infoViews.ivMic.setTag(1);
                        } else {
                            infoViews.ivMic.setImageResource(R.drawable.icon_sound_close24x24);
                            infoViews.ivMic.setTag(0);
                        }
                    }

                    if (infoViews.ivMsg != null) {
                        // The message badge animates only when it changes from hidden to visible,
                        // so repeated updates for an unread user do not restart the animation.
                        if (userBean.isReadedMsg()) {
                            infoViews.ivMsg.setVisibility(View.GONE);
                        } else if (infoViews.ivMsg.getVisibility() != View.VISIBLE) {
                            infoViews.ivMsg.setVisibility(View.VISIBLE);
                            infoViews.ivMsg.playAnimation();
                        }
                    }
                }
            }
        });
    }

    /**
     * Plays the mic animation once when the level is above 10, the mic tag is 1 and no animation
     * is running. For example, level 8 does nothing, while level 25 on an open mic starts it. The
     * int cast relies on the tag set by layVideos or onUserUpdated.
     */
    @Override
    public void onVoiceLevel(final int userId, final int level) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (curUserInfoViews.containsKey(userId)) {
                    UserInfoViews infoViews = curUserInfoViews.get(userId);
                    if (infoViews.ivMic != null && (int) infoViews.ivMic.getTag() == 1 && level > 10 && !infoViews.ivMic.isAnimating()) {
                        infoViews.ivMic.playAnimation();
                    }
                }
            }
        });
    }

    /**
     * Unlike the other callbacks this is not posted, so it runs directly on the caller's thread.
     */
    @Override
    public void onPreClose(final boolean hasLocalVideo) {
        updateHiddenState(hasLocalVideo);
    }

    /**
     * Starts media for every unit in both maps that has a positive channelId. The local unit
     * starts the camera preview on the full surface (true) or the small one (false). Remote units
     * switch on their tile's decoder, with the last argument set only for the small strip, and are
     * recorded in lightVideos. Units whose tile is missing are skipped and not recorded. If no
     * local unit qualified, the preview is stopped.
     */
    private void lightVideo(final LayModel model) {
        boolean hasLocalVideo = false;
        for (Map.Entry<Integer, SyncUnit> entry : mapVideoFulls.entrySet()) {
            SyncUnit unit = entry.getValue();

            if (unit.channelId > 0) {
                if (unit.isMe) {
                    hasLocalVideo = true;
                    cameraManager.startPreview(true);
                } else {
                    View decodeD = rlListFull.findViewWithTag(unit.userId);
                    if (decodeD != null) {
                        VideoDecodeView decodeView = decodeD.findViewById(R.id.item_inconf_vs_video);
                        decodeView.setSvc(true);
                        decodeView.changeStatus(unit.channelId, true, false);

                        lightVideos.add(unit.userId);
                    }
                }
            }
        }

        for (Map.Entry<Integer, SyncUnit> entry : mapVideoSmalls.entrySet()) {
            SyncUnit unit = entry.getValue();

            if (unit.channelId > 0) {
                if (unit.isMe) {
                    hasLocalVideo = true;
                    cameraManager.startPreview(false);
                } else {
                    View decodeD = rlListSmall.findViewWithTag(unit.userId);
                    if (decodeD != null) {
                        VideoDecodeView decodeView = decodeD.findViewById(R.id.item_inconf_vs_video);
                        decodeView.setSvc(true);
                        decodeView.changeStatus(unit.channelId, true, true);

                        lightVideos.add(unit.userId);
                    }
                }
            }
        }

        if (!hasLocalVideo) {
            cameraManager.stopPreview();
        }
    }

    /**
     * Passing an empty list with Tile leaves every keep-set in cleanVideos empty. As a result
     * every lit decoder is switched off and every tile and placeholder is removed from both
     * containers. Only the local preview is then kept or stopped, and the default area is shown.
     * The maps themselves are not cleared here.
     */
    private void updateHiddenState(boolean hasLocalVideo) {
        cleanVideos(new ArrayList<SyncUnit>(), LayModel.Tile);

        if (hasLocalVideo) {
            cameraManager.startPreview(true);
        } else {
            cameraManager.stopPreview();
        }
        llDefault.setVisibility(View.VISIBLE);
    }

    private void updateSyncVideos(List<SyncUnit> videos, List<UserInfoUnit> userInfos, LayModel model) {
        // While hidden or not resumed, no tiles are laid out. The local camera keeps previewing
        // only if a local unit in the new list has a positive channelId, and the presenter is not
        // told of a view update.
        if (isHidden() || !isResumed()) {
            boolean hasLocalVideo = false;
            for (SyncUnit unit : videos) {
                if (unit.isMe && unit.channelId > 0) {
                    hasLocalVideo = true;
                }
            }
            updateHiddenState(hasLocalVideo);
            return;
        }
        // Teardown must run before layVideos, because it compares the new units against the maps
        // from the previous layout, which layVideos clears.
        cleanVideos(videos, model);
        layVideos(videos, userInfos, model);

        mPresenter.postViewUpdated();
    }

    /**
     * Works out which userIds keep a full tile, which keep a small tile and which keep a lit
     * decoder. It then switches off and detaches every view outside those sets, and finally
     * removes all placeholders.
     */
    private void cleanVideos(List<SyncUnit> videos, LayModel model) {
        Set<Integer> setFulls = new HashSet<>();
        Set<Integer> setSmalls = new HashSet<>();
        Set<Integer> setLights = new HashSet<>(); // 活动视频

        // In Mast the large-view unit is never added to setLights, so if it was lit its decoder is
        // switched off and its tile removed below. layVideos then rebuilds that tile and
        // lightVideo lights it again.
        if (model == LayModel.Mast) {
            for (SyncUnit unit : videos) {
                if (unit.isLargeView) {
                    setFulls.add(unit.userId);
                } else {
                    if (unit.channelId > 0) {
                        setSmalls.add(unit.userId);
                    }
                }
            }

            // Page 0 and page 1 both start at index 0. Otherwise the window starts at (page - 1) *
            // 4, clamped to the start of the last non-empty page. With 10 small units, page 3
            // starts at 8 and lights indexes 8 and 9. Page 4 would start at 12, which is not below
            // 10, so it falls back to 10 / 4 * 4 = 8. With exactly 8 units and page 3, size - 1 =
            // 7 gives 7 / 4 * 4 = 4, so indexes 4 to 7 are lit.
            int curPage = pvListSmall.getCurPage();
            int curPages = (curPage > 0 ? curPage - 1 : curPage) * 4;
            // With no small units this is -1, and Java division truncates -1 / 4 to 0, so the
            // window starts at 0 and lights nothing.
            int mostPages = setSmalls.size() % 4 > 0 ? setSmalls.size() : (setSmalls.size() - 1);
            curPages = setSmalls.size() > curPages ? curPages : mostPages / 4 * 4;

            // The index counts only channelled, non-large units in list order, matching the order
            // in which layVideos assigns strip slots.
            int index = 0;
            for (SyncUnit unit : videos) {
                if (unit.channelId > 0) {
                    if (!unit.isLargeView) {
                        if (index >= curPages && index < curPages + 4) {
                            setLights.add(unit.userId);
                        }
                        index++;
                    }
                }
            }
        } else if (model == LayModel.Tile) {
            // In Tile every unit keeps its full tile, lit or not, and setSmalls stays empty, so
            // every small tile from a previous Mast layout is removed below.
            for (SyncUnit unit : videos) {
                if (unit.channelId > 0) {
                    setLights.add(unit.userId);
                }
                setFulls.add(unit.userId);
            }
        }

        if (lightVideos != null && !lightVideos.isEmpty()) {
            Iterator<Integer> iterator = lightVideos.iterator();
            while (iterator.hasNext()) {
                int userId = iterator.next();
                // Entries for userId 0 are never switched off or dropped here. Each other entry is
                // removed from lightVideos even when its tile could not be found.
                if (!setLights.contains(userId) && userId != 0) {
                    if (mapVideoFulls.containsKey(userId)) {
                        View decodeD = rlListFull.findViewWithTag(userId);
                        if (decodeD != null) {
                            VideoDecodeView decodeView = decodeD.findViewById(R.id.item_inconf_vs_video);
                            decodeView.changeStatus(0, false, false);

                            rlListFull.removeView(decodeD);
                        }
                    } else if (mapVideoSmalls.containsKey(userId)) {
                        View decodeD = rlListSmall.findViewWithTag(userId);
                        if (decodeD != null) {
                            VideoDecodeView decodeView = decodeD.findViewById(R.id.item_inconf_vs_video);
                            decodeView.changeStatus(0, false, false);

                            rlListSmall.removeView(decodeD);
                        }
                    }
                    iterator.remove();
                }
            }
        }

        // Full tiles from the previous layout whose user is no longer wanted are detached. A
        // remote tile has its decoder switched off first. For the local tile, the camera container
        // and surface are collapsed to 1x1 at the origin instead, since they live outside the
        // tile.
        for (Map.Entry<Integer, SyncUnit> entry : mapVideoFulls.entrySet()) {
            int userId = entry.getKey();
            SyncUnit info = entry.getValue();
            if (!setFulls.contains(userId)) {
                View decodeD = rlListFull.findViewWithTag(info.userId);
                if (decodeD != null) {
                    if (!info.isMe) {
                        VideoDecodeView decodeView = decodeD.findViewById(R.id.item_inconf_vs_video);
                        decodeView.changeStatus(0, false, false);
                    } else {
                        callLocalFull(getItemParams4Mast(-1));
                    }
                    rlListFull.removeView(decodeD);
                }
            }
        }

        // Same teardown for the small strip, collapsing the small camera container when the local
        // user leaves it.
        for (Map.Entry<Integer, SyncUnit> entry : mapVideoSmalls.entrySet()) {
            int userId = entry.getKey();
            SyncUnit info = entry.getValue();
            if (!setSmalls.contains(userId)) {
                View decodeD = rlListSmall.findViewWithTag(info.userId);
                if (decodeD != null) {
                    if (!info.isMe) {
                        VideoDecodeView decodeView = decodeD.findViewById(R.id.item_inconf_vs_video);
                        decodeView.changeStatus(0, false, false);
                    } else {
                        callLocalList(getItemParams4Mast(-1));
                    }
                    rlListSmall.removeView(decodeD);
                }
            }
        }

        // All placeholders are always removed; layVideos adds fresh ones for the new layout.
        removeDefault();
    }

    /**
     * Rebuilds both maps and curUserInfoViews from the new list, positions one tile per unit and
     * resizes the containers, adds placeholders for empty slots, and then applies names, roles and
     * media state from userInfos.
     */
    private void layVideos(List<SyncUnit> videos, List<UserInfoUnit> userInfos, LayModel model) {
        mapVideoFulls.clear();
        mapVideoSmalls.clear();
        curUserInfoViews.clear();

        if (model == LayModel.Mast) {
            viewPlaceTop.setVisibility(View.GONE);
            viewPlaceBottom.setVisibility(View.GONE);
            llMsg.setVisibility(View.VISIBLE);
            llVideosSmall.setVisibility(View.VISIBLE);
            llLargeInfo.setVisibility(View.GONE);
            llDefault.setVisibility(View.VISIBLE);

            // Strip slots are numbered from 1; after the loop currentSmall is one past the last
            // used slot, so it stays 1 when there are no small units.
            int currentSmall = 1;
            for (SyncUnit unit : videos) {
                if (unit.isLargeView) {
                    UserInfoViews infoViews = callVideoFull(unit, getItemParams4Mast(0));
                    if (infoViews != null) {
                        curUserInfoViews.put(unit.userId, infoViews);
                    }

                    llLargeInfo.setVisibility(View.VISIBLE);
                    // The default area stays visible in Mast only when no unit has isLargeView;
                    // tapping it asks the presenter for the full view.
                    if (llDefault.getVisibility() != View.GONE) {
                        llDefault.setVisibility(View.GONE);
                    }

                    mapVideoFulls.put(unit.userId, unit);
                } else {
                    UserInfoViews infoViews = callVideoSmall(unit, getItemParams4Mast(currentSmall));
                    if (infoViews != null) {
                        curUserInfoViews.put(unit.userId, infoViews);
                    }

                    mapVideoSmalls.put(unit.userId, unit);
                    currentSmall++;
                }
            }

            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) rlListFull.getLayoutParams();
            params1.width = ConferenceApplication.Screen_W;
            params1.height = ConferenceApplication.Screen_H;
            rlListFull.setLayoutParams(params1);

            // With no small units the strip collapses to 1x1 with a single page, and no
            // placeholders are added.
            if (currentSmall < 2) {
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) rlListSmall.getLayoutParams();
                params2.width = 1;
                params2.height = 1;
                rlListSmall.setLayoutParams(params2);
                pvListSmall.setPages(1);
            } else {
                // Four slots per page: 5 small units leave currentSmall at 6, giving (6 - 2) / 4 +
                // 1 = 2 pages. The strip is then twice the root width, and addDefault fills slots
                // 6 to 8 so that page two holds four cells.
                int pages = (currentSmall - 2) / 4 + 1;
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) rlListSmall.getLayoutParams();
                params2.width = rlRoot.getWidth() * pages;
                params2.height = rlRoot.getWidth() * 3 / 16;
                rlListSmall.setLayoutParams(params2);
                pvListSmall.setPages(pages);

                addDefault(currentSmall, pages * 4, model);
            }
        } else {
            // Grid cell count: up to 6 units use a 2x3 grid, and more units round up to a multiple
            // of 3 for a three-column grid. For example, 7 units give (7 + 2) / 3 * 3 = 9, and 10
            // units give 12.
            int nearbyN = 6;
            if (videos.size() < 7) {
                nearbyN = 6;
            } else {
                nearbyN = (videos.size() + 2) / 3 * 3;
            }

            viewPlaceTop.setVisibility(View.VISIBLE);
            viewPlaceBottom.setVisibility(View.VISIBLE);
            llMsg.setVisibility(View.GONE);
            llVideosSmall.setVisibility(View.VISIBLE);
            llDefault.setVisibility(View.GONE);

            // Total grid height for nearbyN / 3 rows of square cells, plus the gaps between rows.
            // If Screen_W is 1080 and dp_2 resolves to 4 px, a cell is (1080 - 8) / 3 = 357 px,
            // and 9 cells need 357 * 3 + 4 * 2 = 1079 px.
            int paddingW2 = getResources().getDimensionPixelSize(R.dimen.dp_2);
            int every3w = (ConferenceApplication.Screen_W - paddingW2 * 2) / 3;
            int itemHW = every3w * nearbyN / 3 + paddingW2 * (nearbyN / 3 - 1);

            // Height left for the grid after the status bar and the dp_55 and dp_65 bands are
            // subtracted; getItemParams4Tile divides the same value into three rows for the 2x3
            // grid.
            int itemVW = (ConferenceApplication.Screen_H - ConferenceApplication.StateBar_H
                    - getResources().getDimensionPixelSize(R.dimen.dp_55) - getResources().getDimensionPixelSize(R.dimen.dp_65));

            // A 2x3 grid always fits the available height. A larger grid takes whichever is
            // taller, its own height or the available height, so the container can grow past the
            // screen.
            if (nearbyN < 7) {
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) rlListFull.getLayoutParams();
                params1.width = rlRoot.getWidth();
                params1.height = itemVW;
                rlListFull.setLayoutParams(params1);
            } else {
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) rlListFull.getLayoutParams();
                params1.width = rlRoot.getWidth();
                params1.height = itemHW > itemVW ? itemHW : itemVW;
                rlListFull.setLayoutParams(params1);
            }

            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) rlListSmall.getLayoutParams();
            params2.width = 1;
            params2.height = 1;
            rlListSmall.setLayoutParams(params2);
            pvListSmall.setPages(1);

            // Every unit gets a full tile in list order, starting at cell 1. With 4 units
            // currentFull ends at 5, and addDefault fills cells 5 and 6.
            int currentFull = 1;
            for (SyncUnit unit : videos) {
                UserInfoViews infoViews = callVideoFull(unit, getItemParams4Tile(currentFull, nearbyN));
                if (infoViews != null) {
                    curUserInfoViews.put(unit.userId, infoViews);
                }

                mapVideoFulls.put(unit.userId, unit);
                currentFull++;
            }

            addDefault(currentFull, nearbyN, model);
        }

        // Only users that received a tile above get their info applied; entries for anyone else
        // are ignored.
        for (UserInfoUnit info : userInfos) {
            if (curUserInfoViews.containsKey(info.userId)) {
                UserInfoViews infoViews = curUserInfoViews.get(info.userId);
                if (infoViews.tvHost != null) {
                    if (model == LayModel.Mast) {
                        infoViews.tvHost.setVisibility(View.GONE);
                    } else {
                        // Role 0 hides the label, role 2 uses the speaker style, and any other
                        // non-zero role uses the host style.
                        infoViews.tvHost.setVisibility(info.role == 0 ? View.GONE : View.VISIBLE);
                        infoViews.tvHost.setBackgroundResource(info.role == 2 ? R.drawable.bg_role_speaker : R.drawable.bg_role_host);
                        infoViews.tvHost.setText(info.role == 2 ? R.string.attender8 : R.string.attender7);
                    }
                }
                if (infoViews.tvName != null) {
                    infoViews.tvName.setVisibility(View.VISIBLE);
                    infoViews.tvName.setText(info.name);
                }

                if (infoViews.tvNameCenter != null) {
                    if (model == LayModel.Mast && info.role == 1) {
                        infoViews.tvNameCenter.setText(idgCenterHost(info.name));
                    } else {
                        infoViews.tvNameCenter.setText(info.name);
                    }
                }
                if (infoViews.viewCover != null) {
                    // The cover hides the video area unless the camera is both open and not
                    // paused; onVideoPause and onVideoReady change it later.
                    if (info.isCamOpen && !info.isCamPause) {
                        infoViews.viewCover.setVisibility(View.GONE);
                    } else {
                        infoViews.viewCover.setVisibility(View.VISIBLE);
                    }
                }
                if (infoViews.viewTouch != null) {
                    // The userId tag is what clickMastList and clickTile cast back to int. In Mast
                    // the large view's touch target is llMsg (see callVideoFull), so that is the
                    // view that gets clickMastFull.
                    infoViews.viewTouch.setTag(info.userId);
                    if (model == LayModel.Mast) {
                        if (infoViews.isMainFull) {
                            infoViews.viewTouch.setOnClickListener(clickMastFull);
                        } else {
                            infoViews.viewTouch.setOnClickListener(clickMastList);
                        }
                    } else {
                        infoViews.viewTouch.setOnClickListener(clickTile);
                    }
                }

                if (infoViews.ivMic != null) {
                    if (info.isMicOpen) {
                        infoViews.ivMic.setImageDrawable(null);
                        infoViews.ivMic.setAnimation("lottieJson/voice.json");
                        // A repeat count of 0 plays the voice animation once per playAnimation
                        // call, which onVoiceLevel triggers again on each loud sample.
                        infoViews.ivMic.setRepeatCount(0);
                        infoViews.ivMic.setTag(1);
                    } else {
                        infoViews.ivMic.setImageResource(R.drawable.icon_sound_close24x24);
                        infoViews.ivMic.setTag(0);
                    }
                }

                if (infoViews.ivMsg != null) {
                    infoViews.ivMsg.setVisibility(info.hasNewMsg ? View.VISIBLE : View.GONE);
                    infoViews.ivMsg.setAnimation("lottieJson/notice.json");
                    infoViews.ivMsg.setRepeatCount(0);
                }
            }
        }
    }

    /**
     * Tapping the Mast large area asks the presenter for the full view, exactly like the default
     * area.
     */
    View.OnClickListener clickMastFull = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPresenter.clickFullView();
        }
    };
    /**
     * Tapping a small Mast tile passes its userId tag to the presenter's channel selection.
     */
    View.OnClickListener clickMastList = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPresenter.clickSelectChannel((int) v.getTag());
        }
    };

    /**
     * Tapping a Tile cell opens the participant control dialog for the userId in the cell's tag.
     */
    View.OnClickListener clickTile = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showAttCtrlDialog((int) v.getTag());
        }
    };

    /**
     * Moves and resizes the full camera container through its margins and size, and gives the
     * camera surface the same size. Only left and top are used, so the container stays anchored at
     * its top-left; getItemParams4Mast(-1) shrinks it to 1x1 at the origin.
     */
    private void callLocalFull(ViewParams params) {
        RelativeLayout.LayoutParams encodeParams = (RelativeLayout.LayoutParams) rlEncodeFull.getLayoutParams();
        encodeParams.setMargins(params.left, params.top, 0, 0);
        encodeParams.width = params.width;
        encodeParams.height = params.height;
        rlEncodeFull.setLayoutParams(encodeParams);

        localFull.setParams(params.width, params.height, 0, 0);
    }

    /**
     * Same as callLocalFull, for the small-strip camera container and surface.
     */
    private void callLocalList(ViewParams params) {
        RelativeLayout.LayoutParams encodeParams = (RelativeLayout.LayoutParams) rlEncodeSmall.getLayoutParams();
        encodeParams.setMargins(params.left, params.top, 0, 0);
        encodeParams.width = params.width;
        encodeParams.height = params.height;
        rlEncodeSmall.setLayoutParams(encodeParams);

        localSmall.setParams(params.width, params.height, 0, 0);
    }

    /**
     * Places one unit in rlListFull. An existing child tagged with the userId is repositioned, and
     * otherwise a new tile is inflated, tagged and appended (index -1 adds it at the end). Local
     * units use the encode layout and also move the camera container to the same spot, while
     * remote units use the decode layout and resize their decoder.
     */
    private UserInfoViews callVideoFull(SyncUnit unit, ViewParams params) {
        UserInfoViews infoViews = null;
        // In Mast the tile's own touch overlay is hidden and only its cover and centered name are
        // collected.
        if (params.isMastModel) {
            View viewCover = null;
            TextView tvNameCenter = null;

            if (unit.isMe) {
                int index = -1;
                View encodeD = rlListFull.findViewWithTag(unit.userId);
                if (encodeD != null) {
                    RelativeLayout.LayoutParams encodeParams = (RelativeLayout.LayoutParams) encodeD.getLayoutParams();
                    encodeParams.setMargins(params.left, params.top, params.right, params.bottom);
                    encodeParams.width = params.width;
                    encodeParams.height = params.height;
                    encodeD.setLayoutParams(encodeParams);

                    View viewTouch = encodeD.findViewById(R.id.item_inconf_vs_rl_touch);
                    viewTouch.setVisibility(View.GONE);
                    viewCover = encodeD.findViewById(R.id.item_inconf_vs_cover);
                    viewCover.setBackgroundResource(params.resColor);
                    tvNameCenter = encodeD.findViewById(R.id.item_inconf_vs_tv_namecenter);
                } else {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.setMargins(params.left, params.top, params.right, params.bottom);
                    layoutParams.width = params.width;
                    layoutParams.height = params.height;
                    FrameLayout decodeView = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_video_encode, null);
                    decodeView.setLayoutParams(layoutParams);
                    decodeView.setTag(unit.userId);

                    View viewTouch = decodeView.findViewById(R.id.item_inconf_vs_rl_touch);
                    viewTouch.setVisibility(View.GONE);
                    viewCover = decodeView.findViewById(R.id.item_inconf_vs_cover);
                    viewCover.setBackgroundResource(params.resColor);
                    tvNameCenter = decodeView.findViewById(R.id.item_inconf_vs_tv_namecenter);
                    rlListFull.addView(decodeView, index);
                }

                callLocalFull(params);
            } else {

                int index = -1;
                View encodeD = rlListFull.findViewWithTag(unit.userId);
                if (encodeD != null) {
                    RelativeLayout.LayoutParams encodeParams = (RelativeLayout.LayoutParams) encodeD.getLayoutParams();
                    encodeParams.setMargins(params.left, params.top, params.right, params.bottom);
                    encodeParams.width = params.width;
                    encodeParams.height = params.height;
                    encodeD.setLayoutParams(encodeParams);

                    View viewTouch = encodeD.findViewById(R.id.item_inconf_vs_rl_touch);
                    viewTouch.setVisibility(View.GONE);
                    viewCover = encodeD.findViewById(R.id.item_inconf_vs_cover);
                    viewCover.setBackgroundResource(params.resColor);
                    tvNameCenter = encodeD.findViewById(R.id.item_inconf_vs_tv_namecenter);

                    VideoDecodeView decodeView = encodeD.findViewById(R.id.item_inconf_vs_video);
                    decodeView.changeSize(params.width, params.height);
                } else {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.setMargins(params.left, params.top, params.right, params.bottom);
                    layoutParams.width = params.width;
                    layoutParams.height = params.height;
                    FrameLayout decodeView = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_video_decode, null);
                    decodeView.setLayoutParams(layoutParams);
                    decodeView.setTag(unit.userId);

                    View viewTouch = decodeView.findViewById(R.id.item_inconf_vs_rl_touch);
                    viewTouch.setVisibility(View.GONE);
                    viewCover = decodeView.findViewById(R.id.item_inconf_vs_cover);
                    viewCover.setBackgroundResource(params.resColor);
                    tvNameCenter = decodeView.findViewById(R.id.item_inconf_vs_tv_namecenter);
                    rlListFull.addView(decodeView, index);
                }
            }

            // The large Mast view's name and mic go to the shared tvLargeInfo and ivLargeInfo
            // outside the tile, and llMsg becomes its touch target. isMainFull makes layVideos
            // attach clickMastFull to it.
            infoViews = new UserInfoViews(llMsg, viewCover, tvNameCenter, tvLargeInfo, ivLargeInfo, null, null, true);
        } else {
            // In Tile the touch overlay is shown and every label in the tile is collected for
            // later updates.
            View viewTouch = null;
            View viewCover = null;
            TextView tvNameCenter = null;
            TextView tvName = null;
            LottieAnimationView ivMic = null;
            LottieAnimationView ivMsg = null;
            TextView tvHost = null;

            if (unit.isMe) {
                int index = -1;
                View encodeD = rlListFull.findViewWithTag(unit.userId);
                if (encodeD != null) {
                    RelativeLayout.LayoutParams encodeParams = (RelativeLayout.LayoutParams) encodeD.getLayoutParams();
                    encodeParams.setMargins(params.left, params.top, params.right, params.bottom);
                    encodeParams.width = params.width;
                    encodeParams.height = params.height;
                    encodeD.setLayoutParams(encodeParams);

                    viewTouch = encodeD.findViewById(R.id.item_inconf_vs_rl_touch);
                    viewTouch.setVisibility(View.VISIBLE);
                    viewCover = encodeD.findViewById(R.id.item_inconf_vs_cover);
                    viewCover.setBackgroundResource(params.resColor);
                    tvNameCenter = encodeD.findViewById(R.id.item_inconf_vs_tv_namecenter);
                    tvName = encodeD.findViewById(R.id.item_inconf_vs_tv_name);
                    ivMic = encodeD.findViewById(R.id.item_inconf_vs_iv_mic);
                    ivMsg = encodeD.findViewById(R.id.item_inconf_vs_iv_msg);
                    tvHost = encodeD.findViewById(R.id.item_inconf_vs_tv_host);
                } else {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.setMargins(params.left, params.top, params.right, params.bottom);
                    layoutParams.width = params.width;
                    layoutParams.height = params.height;
                    FrameLayout decodeView = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_video_encode, null);
                    decodeView.setLayoutParams(layoutParams);
                    decodeView.setTag(unit.userId);

                    viewTouch = decodeView.findViewById(R.id.item_inconf_vs_rl_touch);
                    viewTouch.setVisibility(View.VISIBLE);
                    viewCover = decodeView.findViewById(R.id.item_inconf_vs_cover);
                    viewCover.setBackgroundResource(params.resColor);
                    tvNameCenter = decodeView.findViewById(R.id.item_inconf_vs_tv_namecenter);
                    tvName = decodeView.findViewById(R.id.item_inconf_vs_tv_name);
                    ivMic = decodeView.findViewById(R.id.item_inconf_vs_iv_mic);
                    ivMsg = decodeView.findViewById(R.id.item_inconf_vs_iv_msg);
                    tvHost = decodeView.findViewById(R.id.item_inconf_vs_tv_host);
                    rlListFull.addView(decodeView, index);
                }

                callLocalFull(params);
            } else {
                int index = -1;
                View decodeD = rlListFull.findViewWithTag(unit.userId);
                if (decodeD != null) {
                    RelativeLayout.LayoutParams decodeParams = (RelativeLayout.LayoutParams) decodeD.getLayoutParams();
                    decodeParams.setMargins(params.left, params.top, params.right, params.bottom);
                    decodeParams.width = params.width;
                    decodeParams.height = params.height;
                    decodeD.setLayoutParams(decodeParams);

                    VideoDecodeView decodeView = decodeD.findViewById(R.id.item_inconf_vs_video);
                    decodeView.changeSize(params.width, params.height);

                    viewTouch = decodeD.findViewById(R.id.item_inconf_vs_rl_touch);
                    viewTouch.setVisibility(View.VISIBLE);
                    viewCover = decodeD.findViewById(R.id.item_inconf_vs_cover);
                    viewCover.setBackgroundResource(params.resColor);
                    tvNameCenter = decodeD.findViewById(R.id.item_inconf_vs_tv_namecenter);
                    tvName = decodeD.findViewById(R.id.item_inconf_vs_tv_name);
                    ivMic = decodeD.findViewById(R.id.item_inconf_vs_iv_mic);
                    ivMsg = decodeD.findViewById(R.id.item_inconf_vs_iv_msg);
                    tvHost = decodeD.findViewById(R.id.item_inconf_vs_tv_host);
                } else {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.setMargins(params.left, params.top, params.right, params.bottom);
                    layoutParams.width = params.width;
                    layoutParams.height = params.height;
                    FrameLayout decodeView = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_video_decode, null);
                    decodeView.setLayoutParams(layoutParams);
                    decodeView.setTag(unit.userId);

                    viewTouch = decodeView.findViewById(R.id.item_inconf_vs_rl_touch);
                    viewTouch.setVisibility(View.VISIBLE);
                    viewCover = decodeView.findViewById(R.id.item_inconf_vs_cover);
                    viewCover.setBackgroundResource(params.resColor);
                    tvNameCenter = decodeView.findViewById(R.id.item_inconf_vs_tv_namecenter);
                    tvName = decodeView.findViewById(R.id.item_inconf_vs_tv_name);
                    ivMic = decodeView.findViewById(R.id.item_inconf_vs_iv_mic);
                    ivMsg = decodeView.findViewById(R.id.item_inconf_vs_iv_msg);
                    tvHost = decodeView.findViewById(R.id.item_inconf_vs_tv_host);
                    rlListFull.addView(decodeView, index);
                }
            }

            infoViews = new UserInfoViews(viewTouch, viewCover, tvNameCenter, tvName, ivMic, ivMsg, tvHost);
        }
        return infoViews;
    }

    /**
     * Places one unit in the Mast small strip, reusing a child tagged with its userId or inflating
     * and appending a new one. The local tile's cover is hidden and no cover or centered name is
     * returned for it, so cover updates skip the local user in the strip.
     */
    private UserInfoViews callVideoSmall(SyncUnit unit, ViewParams params) {
        UserInfoViews infoViews = null;
        if (unit.isMe) {
            View viewTouch = null;
            TextView tvName = null;
            LottieAnimationView ivMic = null;
            LottieAnimationView ivMsg = null;
            TextView tvHost = null;

            int index = -1;
            View encodeD = rlListSmall.findViewWithTag(unit.userId);
            if (encodeD != null) {
                RelativeLayout.LayoutParams encodeParams = (RelativeLayout.LayoutParams) encodeD.getLayoutParams();
                encodeParams.setMargins(params.left, params.top, params.right, params.bottom);
                encodeParams.width = params.width;
                encodeParams.height = params.height;
                encodeD.setLayoutParams(encodeParams);

                viewTouch = encodeD.findViewById(R.id.item_inconf_vs_rl_touch);
                encodeD.findViewById(R.id.item_inconf_vs_cover).setVisibility(View.GONE);
                tvName = encodeD.findViewById(R.id.item_inconf_vs_tv_name);
                ivMic = encodeD.findViewById(R.id.item_inconf_vs_iv_mic);
                ivMsg = encodeD.findViewById(R.id.item_inconf_vs_iv_msg);
                tvHost = encodeD.findViewById(R.id.item_inconf_vs_tv_host);
            } else {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(params.left, params.top, params.right, params.bottom);
                layoutParams.width = params.width;
                layoutParams.height = params.height;
                FrameLayout decodeView = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_video_encode, null);
                decodeView.setLayoutParams(layoutParams);
                decodeView.setTag(unit.userId);

                viewTouch = decodeView.findViewById(R.id.item_inconf_vs_rl_touch);
                decodeView.findViewById(R.id.item_inconf_vs_cover).setVisibility(View.GONE);
                tvName = decodeView.findViewById(R.id.item_inconf_vs_tv_name);
                ivMic = decodeView.findViewById(R.id.item_inconf_vs_iv_mic);
                ivMsg = decodeView.findViewById(R.id.item_inconf_vs_iv_msg);
                tvHost = decodeView.findViewById(R.id.item_inconf_vs_tv_host);
                rlListSmall.addView(decodeView, index);
            }

            // Keeps the small camera container and surface at the same slot and size as the local
            // tile.
            callLocalList(params);

            infoViews = new UserInfoViews(viewTouch, null, null, tvName, ivMic, ivMsg, tvHost);
        } else {
            View viewTouch = null;
            View viewCover = null;
            TextView tvNameCenter = null;
            TextView tvName = null;
            LottieAnimationView ivMic = null;
            LottieAnimationView ivMsg = null;
            TextView tvHost = null;

            int index = -1;
            View decodeD = rlListSmall.findViewWithTag(unit.userId);
            if (decodeD != null) {
                RelativeLayout.LayoutParams decodeParams = (RelativeLayout.LayoutParams) decodeD.getLayoutParams();
                decodeParams.setMargins(params.left, params.top, params.right, params.bottom);
                decodeParams.width = params.width;
                decodeParams.height = params.height;
                decodeD.setLayoutParams(decodeParams);

                VideoDecodeView decodeView = decodeD.findViewById(R.id.item_inconf_vs_video);
                decodeView.changeSize(params.width, params.height);

                viewTouch = decodeD.findViewById(R.id.item_inconf_vs_rl_touch);
                viewCover = decodeD.findViewById(R.id.item_inconf_vs_cover);
                viewCover.setBackgroundResource(params.resColor);
                tvNameCenter = decodeD.findViewById(R.id.item_inconf_vs_tv_namecenter);
                tvName = decodeD.findViewById(R.id.item_inconf_vs_tv_name);
                ivMic = decodeD.findViewById(R.id.item_inconf_vs_iv_mic);
                ivMsg = decodeD.findViewById(R.id.item_inconf_vs_iv_msg);
                tvHost = decodeD.findViewById(R.id.item_inconf_vs_tv_host);
            } else {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(params.left, params.top, params.right, params.bottom);
                layoutParams.width = params.width;
                layoutParams.height = params.height;
                FrameLayout decodeView = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_video_decode, null);
                decodeView.setLayoutParams(layoutParams);
                decodeView.setTag(unit.userId);

                viewTouch = decodeView.findViewById(R.id.item_inconf_vs_rl_touch);
                viewCover = decodeView.findViewById(R.id.item_inconf_vs_cover);
                viewCover.setBackgroundResource(params.resColor);
                tvNameCenter = decodeView.findViewById(R.id.item_inconf_vs_tv_namecenter);
                tvName = decodeView.findViewById(R.id.item_inconf_vs_tv_name);
                ivMic = decodeView.findViewById(R.id.item_inconf_vs_iv_mic);
                ivMsg = decodeView.findViewById(R.id.item_inconf_vs_iv_msg);
                tvHost = decodeView.findViewById(R.id.item_inconf_vs_tv_host);
                rlListSmall.addView(decodeView, index);
            }

            infoViews = new UserInfoViews(viewTouch, viewCover, tvNameCenter, tvName, ivMic, ivMsg, tvHost);
        }
        return infoViews;
    }

    /**
     * Adds a placeholder for every slot from currentPlace to count inclusive, and does nothing if
     * currentPlace is already past count. Mast slots go into the small strip with dp_5 padding,
     * while Tile cells go into the full grid with dp_50 padding. Each placeholder is tracked for
     * removeDefault.
     */
    private void addDefault(int currentPlace, int count, LayModel model) {
        if (currentPlace > count) {
            return;
        }
        int bg = R.color.bg_defaultvideo;
        int icon = R.drawable.video_default;

        for (int i = currentPlace; i <= count; i++) {
            if (model == LayModel.Mast) {
                ViewParams params = getItemParams4Mast(i);
                params.padding = getResources().getDimensionPixelSize(R.dimen.dp_5);
                ImageView defaultView = new ImageView(getActivity());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(params.left, params.top, params.right, params.bottom);
                layoutParams.width = params.width;
                layoutParams.height = params.height;
                defaultView.setLayoutParams(layoutParams);
                defaultView.setPadding(params.padding, params.padding, params.padding, params.padding);
                defaultView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                defaultView.setImageResource(icon);
                defaultView.setBackgroundResource(bg);
                rlListSmall.addView(defaultView);

                listDefaultsSmall.add(defaultView);
            } else {
                ViewParams params = getItemParams4Tile(i, count);
                params.padding = getResources().getDimensionPixelSize(R.dimen.dp_50);
                ImageView defaultView = new ImageView(getActivity());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(params.left, params.top, params.right, params.bottom);
                layoutParams.width = params.width;
                layoutParams.height = params.height;
                defaultView.setLayoutParams(layoutParams);
                defaultView.setPadding(params.padding, params.padding, params.padding, params.padding);
                defaultView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                defaultView.setImageResource(icon);
                defaultView.setBackgroundResource(bg);
                rlListFull.addView(defaultView);

                listDefaultsFull.add(defaultView);
            }
        }
    }

    /**
     * Detaches every tracked placeholder from its container and empties both sets; it is called at
     * the end of every cleanVideos.
     */
    private void removeDefault() {
        if (listDefaultsFull != null && !listDefaultsFull.isEmpty()) {
            Iterator<ImageView> iterator = listDefaultsFull.iterator();
            while (iterator.hasNext()) {
                ImageView view = iterator.next();
                rlListFull.removeView(view);
                iterator.remove();
            }
        }

        if (listDefaultsSmall != null && !listDefaultsSmall.isEmpty()) {
            Iterator<ImageView> iterator = listDefaultsSmall.iterator();
            while (iterator.hasNext()) {
                ImageView view = iterator.next();
                rlListSmall.removeView(view);
                iterator.remove();
            }
        }
    }

    /**
     * Looks up the tile by its userId tag; findViewWithTag compares tags with equals, so the boxed
     * int matches the tag set at inflation. It returns the decoder view inside the tile, or null
     * if there is no tile.
     */
    private VideoDecodeView findViewByUserid(View parentView, int userId) {
        View view = parentView.findViewWithTag(userId);
        if (view != null) {
            return view.findViewById(R.id.item_inconf_vs_video);
        }
        return null;
    }

    /**
     * Replaces any showing control dialog with a new one for this userId. Every action in it is
     * forwarded unchanged to the matching presenter method.
     */
    private void showAttCtrlDialog(int userId) {
        if (attCtrlDialog != null && attCtrlDialog.isShowing()) {
            attCtrlDialog.cancel();
        }
        attCtrlDialog = new AttCtrlDialog(getActivity(), new AttCtrlDialog.OnResultListener() {
            @Override
            public void toChat(int userId) {
                mPresenter.clickReceiveMsg(userId);
            }

            @Override
            public void toMic(int userId) {
                mPresenter.clickMic(userId);
            }

            @Override
            public void toCam(int userId) {
                mPresenter.clickCamera(userId);
            }

            @Override
            public void setHost(int userId, String text) {
                mPresenter.clickConfirmHost(userId, text);
            }

            @Override
            public void setSpeaker(int userId, String text) {
                mPresenter.clickConfirmSpeaker(userId, text);
            }

            @Override
            public void recySpeaker() {
                mPresenter.clickRecySpeaker();
            }

            @Override
            public void kick(int userId) {
                mPresenter.clickKickAtt(userId);
            }
        });
        attCtrlDialog.show(ConferenceApplication.Screen_W, userId);
    }

    /**
     * Geometry for one tile: margins relative to the parent RelativeLayout plus width and height.
     * count holds the slot index, resColor is the cover background, and padding is set only by
     * addDefault.
     */
    public class ViewParams {
        boolean isMastModel = false;
        int count;
        int left;
        int top;
        int right;
        int bottom;
        int width;
        int height;
        int resColor;
        int padding;

        public ViewParams(boolean isMastModel) {
            this.isMastModel = isMastModel;
        }
    }

    /**
     * Slot -1 collapses to 1x1 at the origin, and slot 0 fills the root view. Slot n of 1 or more
     * is a strip cell Screen_W / 4 wide and 3/4 as tall, placed at (n - 1) widths from the left.
     * With Screen_W 1080 a cell is 270 x 202, and slot 5 starts at x = 1080, the start of page
     * two.
     */
    private ViewParams getItemParams4Mast(int current) {
        ViewParams params = new ViewParams(true);
        params.count = current;
        if (current == -1) {
            // collapsed 1x1 placeholder size
            params.left = 0;
            params.top = 0;
            params.right = 0;
            params.bottom = 0;
            params.width = 1;
            params.height = 1;
        } else if (current == 0) {
            params.left = 0;
            params.top = 0;
            params.right = 0;
            params.bottom = 0;
            params.width = rlRoot.getWidth();
            params.height = rlRoot.getHeight();
        } else {
            int itemVW = (ConferenceApplication.Screen_W / 4 - 0) * 3 / 4;
            int itemHW = (ConferenceApplication.Screen_W / 4 - 0);

            params.left = (current - 1) * (itemHW + 0);
            params.top = 0;
            params.right = 0;
            params.bottom = 0;
            params.width = itemHW;
            params.height = itemVW;
        }

        // Slot 0 uses its own colour, and strip slots cycle through seven colours by n % 7, with
        // slot 7 and its multiples taking default7. For slot -1, Java gives -1 % 7 = -1, no case
        // matches and resColor stays 0; only the camera-container calls receive that slot, and
        // they ignore resColor.
        if (current == 0) {
            params.resColor = R.color.bg_video_default0;
        } else {
            switch (current % 7) {
                case 1:
                    params.resColor = R.color.bg_video_default1;
                    break;
                case 2:
                    params.resColor = R.color.bg_video_default2;
                    break;
                case 3:
                    params.resColor = R.color.bg_video_default3;
                    break;
                case 4:
                    params.resColor = R.color.bg_video_default4;
                    break;
                case 5:
                    params.resColor = R.color.bg_video_default5;
                    break;
                case 6:
                    params.resColor = R.color.bg_video_default6;
                    break;
                case 0:
                    params.resColor = R.color.bg_video_default7;
                    break;
            }
        }
        return params;
    }

    /**
     * Slots of 0 or below collapse to 1x1. With fewer than 7 cells the grid is 2 columns by 3
     * rows: slot 4 falls in column (4 - 1) % 2 = 1 and row (4 - 1) / 2 = 1. Otherwise cells are
     * squares a third of the screen width: slot 8 sits in column 1, row 2. Margins include the
     * dp_2 gaps.
     */
    private ViewParams getItemParams4Tile(int current, int count) {
        int padding = getResources().getDimensionPixelSize(R.dimen.dp_2);
        ViewParams params = new ViewParams(false);
        params.count = current;

        if (current <= 0) {
            params.left = 0;
            params.top = 0;
            params.right = 0;
            params.bottom = 0;
            params.width = 1;
            params.height = 1;
        } else if (count < 7) {
            int itemVH = (ConferenceApplication.Screen_H - ConferenceApplication.StateBar_H
                    - getResources().getDimensionPixelSize(R.dimen.dp_55) - getResources().getDimensionPixelSize(R.dimen.dp_65) - padding * 2) / 3;
            int itemVW2 = (ConferenceApplication.Screen_W - padding) / 2;

            params.left = (current - 1) % 2 * (itemVW2 + padding);
            params.top = (current - 1) / 2 * (itemVH + padding);
            params.right = 0;
            params.bottom = 0;
            params.width = itemVW2;
            params.height = itemVH;
        } else {
            int itemHW = (ConferenceApplication.Screen_W - padding * 2) / 3;

            params.left = (current - 1) % 3 * (padding + itemHW);
            params.top = (current - 1) / 3 * (padding + itemHW);
            params.right = 0;
            params.bottom = 0;
            params.width = itemHW;
            params.height = itemHW;
        }

        // Colours cycle every 8 slots, with slot 8 and its multiples taking default8.
        switch (current % 8) {
            case 1:
                params.resColor = R.color.bg_video_default1;
                break;
            case 2:
                params.resColor = R.color.bg_video_default2;
                break;
            case 3:
                params.resColor = R.color.bg_video_default3;
                break;
            case 4:
                params.resColor = R.color.bg_video_default4;
                break;
            case 5:
                params.resColor = R.color.bg_video_default5;
                break;
            case 6:
                params.resColor = R.color.bg_video_default6;
                break;
            case 7:
                params.resColor = R.color.bg_video_default7;
                break;
            case 0:
                params.resColor = R.color.bg_video_default8;
                break;
        }
        return params;
    }

    /**
     * Holds the views inside one tile that later user updates touch; any field may be null when
     * that tile type lacks the view. isMainFull marks the large Mast view.
     */
    class UserInfoViews {
        boolean isMainFull = false;
        View viewTouch;
        View viewCover;
        TextView tvNameCenter;
        TextView tvName;
        LottieAnimationView ivMic;
        LottieAnimationView ivMsg;
        TextView tvHost;

        public UserInfoViews(View viewTouch, View viewCover, TextView tvNameCenter, TextView tvName, LottieAnimationView ivMic, LottieAnimationView ivMsg, TextView tvHost) {
            this.viewTouch = viewTouch;
            this.viewCover = viewCover;
            this.tvNameCenter = tvNameCenter;
            this.tvName = tvName;
            this.ivMic = ivMic;
            this.ivMsg = ivMsg;
            this.tvHost = tvHost;
        }

        public UserInfoViews(View viewTouch, View viewCover, TextView tvNameCenter, TextView tvName, LottieAnimationView ivMic, LottieAnimationView ivMsg, TextView tvHost, boolean isMainFull) {
            this.viewTouch = viewTouch;
            this.viewCover = viewCover;
            this.tvNameCenter = tvNameCenter;
            this.tvName = tvName;
            this.ivMic = ivMic;
            this.ivMsg = ivMsg;
            this.tvHost = tvHost;
            this.isMainFull = isMainFull;
        }
    }

    /**
     * A showing dialog is always cancelled first, and nothing new is shown when no UVC camera
     * exists. The message depends on whether recording is active. Yes asks the camera to switch to
     * the UVC camera, and if that call returns false the presenter is asked to open local video.
     */
    private void showUvcAttDialog(boolean uvcExist, boolean isPreRecording) {
        if (uvcAttDialog != null && uvcAttDialog.isShowing()) {
            uvcAttDialog.cancel();
        }

        if (!uvcExist) return;

        uvcAttDialog = DialogFactory.createCenterDialog2Options(getActivity(),
                isPreRecording ? getResources().getString(R.string.video5) : getResources().getString(R.string.video6),
                "",
                getResources().getString(R.string.comm_yes),
                getResources().getString(R.string.comm_no),
                new IDialogResult.OnClick2OptionsListener() {
                    @Override
                    public void doYes() {
                        if (!cameraManager.switchCamera2Uvc()) {
                            mPresenter.clickOpenLocal();
                        }
                    }

                    @Override
                    public void doNo() {
                    }
                }
        );
        uvcAttDialog.show();
    }

    /**
     * Blank names are returned unchanged. Longer names are cut to five characters before the
     * role-1 label is appended, so an eight-character name ABCDEFGH becomes ABCDE...(label), while
     * names of five characters or fewer keep their full text.
     */
    private String idgCenterHost(String name) {
        if (StringUtil.isNullOrBlank(name)) {
            return name;
        } else if (name.length() > 5) {
            return name.substring(0, 5) + "...(" + getResources().getString(R.string.attender7) + ")";
        } else {
            return name + "(" + getResources().getString(R.string.attender7) + ")";
        }
    }
}
