/*
 * Shows a received desktop share inside the conference screen and switches between overlay panels
 * for no share, waiting, unsupported, paused and local screen recording. The presenter reports
 * share events through the FragAsView callbacks. Most callbacks post their work to mHandler and
 * are ignored while the fragment is detached or hidden. A share event either creates the decoder
 * surface first or runs open(). Once the surface exists, its listener tells the presenter the
 * fragment is ready, so the open path can follow. hide() undoes open(): it clears visibility,
 * cancels subscription and stops the decoder.
 */
package com.evsator.yiqiphone.activity.inconf.fragment;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.inconf.InconfContract;
import com.evsator.yiqiphone.activity.inconf.view.ASDecodeView;
import com.evsator.yiqiphone.dialog.DialogFactory;
import com.evsator.yiqiphone.dialog.IDialogResult;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.ShareDtCommonImpl;

/**
 * setPresenter must be called before onResume, onHiddenChanged or any click, because mPresenter is
 * used there without a null check.
 */
public class FragAs extends BaseFragment implements InconfContract.FragAsView {

    private View fragView;

    private RelativeLayout rlAs;
    private ASDecodeView asDecodeView;
    private LinearLayout llPause;
    private TextView tvPause;
    private LinearLayout llNone;
    private LinearLayout llNosupport;
    private LinearLayout llWait;
    private LottieAnimationView ivWait;
    private RelativeLayout rlScreen;

    private Handler mHandler;
    private InconfContract.AsPresenter mPresenter;
    private ShareDtCommonImpl asCommon;

    private AlertDialog stopWarningDialog;

    /**
     * Delays subscribeWithMode(1) by one message; callers clear pending messages first, so
     * repeated subscribe requests collapse into a single pending call.
     */
    Handler subHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            asCommon.subscribeWithMode(1);
        }
    };

    @Override
    protected String getFragTag() {
        return getResources().getString(R.string.tag_frag_conf_as);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.frag_inconf_as, container, false);
        mHandler = new Handler();
        // asCommon is the SDK's shared desktop-share object; the cast requires getSdCommon to
        // return a ShareDtCommonImpl.
        asCommon = (ShareDtCommonImpl) CommonFactory.getInstance().getSdCommon();
        initView();
        return fragView;
    }

    @Override
    protected int getSinglePageId() {
        return 0;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reads isHidden() rather than the parameter; after super both give the same state, and
        // becoming visible asks the presenter to drive the share state again.
        if (!isHidden()) {
            mPresenter.postFragReady();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Unless a share is being received with decode state 1, the presenter re-drives the setup;
        // otherwise only a key frame is forced so the decoder can repaint after resuming.
        if (!asCommon.isReceiveShared() || asCommon.getDecodeState() != 1) {
            mPresenter.postFragReady();
        } else {
            asCommon.forceKeyFrame();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The 350 ms delay lets rlAs finish its new layout before setPM reads its width and
        // height; the isAdded check covers a detach during the wait.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && !isHidden()) {
                    setPM();
                }
            }
        }, 350);
    }

    /**
     * Must run after fragView is inflated in onCreateView; the listeners reach asCommon and
     * mPresenter only when clicked.
     */
    private void initView() {
        rlAs = fragView.findViewById(R.id.frag_as_rl_root);
        asDecodeView = fragView.findViewById(R.id.frag_as_as);
        llPause = fragView.findViewById(R.id.frag_as_ll_pause);
        tvPause = fragView.findViewById(R.id.frag_as_tv_pause);
        llNone = fragView.findViewById(R.id.frag_as_ll_none);
        llNosupport =  fragView.findViewById(R.id.frag_as_ll_nosupport);
        llWait = fragView.findViewById(R.id.frag_as_ll_wait);
        ivWait = fragView.findViewById(R.id.frag_as_iv_wait);
        rlScreen = fragView.findViewById(R.id.frag_as_rl_screenrecord);

        fragView.findViewById(R.id.frag_as_ll_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStopWarningDialog();
            }
        });
        fragView.findViewById(R.id.frag_as_rl_receive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.clickAsView();
            }
        });

        // The surface callback links initDecoder to open: once the surface exists, the presenter
        // is told the fragment is ready.
        asDecodeView.setSurfaceCreateListener(new ASDecodeView.OnSurfaceCreateListener() {
            @Override
            public void onCreate() {
                mPresenter.postFragReady();
            }

            @Override
            public void onLayClick() {
                mPresenter.clickAsView();
            }
        });
    }

    @Override
    public void setPresenter(InconfContract.AsPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Unsubscribing cancels any pending subscribe and calls mode 0 at once; subscribing always
     * schedules mode 1 after 10 ms, in both branches.
     */
    private void sub(boolean isSub){
        if (!isSub) {
            subHandler.removeCallbacksAndMessages(null);
            // 如果不订阅
            asCommon.subscribeWithMode(0);
            return;
        }

        // 如果桌面共享可以订阅
        if (CommonFactory.getInstance().getConferenceCommon().isSupportSvc()) {
            subHandler.removeCallbacksAndMessages(null);
            subHandler.sendEmptyMessageDelayed(0,10);
        } else {
            subHandler.removeCallbacksAndMessages(null);
            subHandler.sendEmptyMessageDelayed(0,10);
        }
    }

    private void initDecoder() {
        asDecodeView.setVisibility(View.VISIBLE);
        // A 1x1 size lets the decoder surface be created without taking visible space; setPM sets
        // the real size later, in open().
        asDecodeView.initSize(1, 1, 1, 1); // 初始化一个很小的布局
        asDecodeView.changeStatus(true);// 创建解码器
    }

    private void setP1() {
        asDecodeView.setP1();
    }

    private void setPM() {
        // w1 is forced to the long side in landscape and the short side in portrait, so a
        // container that has not yet been relaid out still gets the right orientation. Example: in
        // landscape with rlAs 1080x1920, w1=1920 and h1=1080.
        int ori = getActivity().getResources().getConfiguration().orientation;
        int w = rlAs.getWidth();
        int h = rlAs.getHeight();
        int w1, h1;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            w1 = (w > h ? w : h);
            h1 = (w > h ? h : w);
        } else {
            w1 = (w > h ? h : w);
            h1 = (w > h ? w : h);
        }
        int newViewW, newViewH;
        double ratio = 1.0;
        ratio = h1 * ratio / asCommon.getDT_HEIGHT();
        // The smaller scale factor wins, so the share fits inside the container. Example: a share
        // of 1024x768 in 1920x1080 gives a height ratio of 1.406 and a width ratio of 1.875, so
        // the view is 1440x1080.
        if (ratio > w1 * 1.0 / asCommon.getDT_WIDTH()) {
            newViewW = w1;
            newViewH = (int)(w1 * 1.0 / asCommon.getDT_WIDTH() * asCommon.getDT_HEIGHT());
        } else {
            newViewW = (int)(h1 * 1.0 / asCommon.getDT_HEIGHT() * asCommon.getDT_WIDTH());
            newViewH = h1;
        }

        // Passes the fitted size and the full container size, so the view can place the image
        // inside the container.
        asDecodeView.initSize(newViewW, newViewH, w1, h1);
    }

    private void open() {
        // Any decode state other than 1 shows the waiting animation; state 1 goes straight to the
        // delayed showAs.
        if (asCommon.getDecodeState() != 1) {
            showAsWait();
        } else {
            showAs();
        }

        // 打开视图
        asCommon.setShow(true);
        setPM();
        sub(true);
        showPause(false, 0);
    }

    /**
     * Resets the view to the setP1 layout and stops showing and subscribing before
     * changeStatus(false) destroys the decoder.
     */
    private void hide() {
        setP1();

        // 关闭视图
        asCommon.setShow(false);
        sub(false);
        showNone();
        asDecodeView.changeStatus(false);
    }

    /**
     * The decoder view stays visible behind the "none" panel; only showNosupport removes it.
     */
    private void showNone() {
        asDecodeView.setVisibility(View.VISIBLE);
        llNosupport.setVisibility(View.GONE);
        llWait.setVisibility(View.GONE);
        llNone.setVisibility(View.VISIBLE);
        rlScreen.setVisibility(View.GONE);
        llPause.setVisibility(View.GONE);
    }

    private void showNosupport() {
        asDecodeView.setVisibility(View.GONE);
        llNone.setVisibility(View.GONE);
        llWait.setVisibility(View.GONE);
        llNosupport.setVisibility(View.VISIBLE);
        rlScreen.setVisibility(View.GONE);
        llPause.setVisibility(View.GONE);
    }

    /**
     * Reloads and restarts the Lottie asset on each call; llPause is left as it is.
     */
    private void showAsWait() {
        asDecodeView.setVisibility(View.VISIBLE);
        llNosupport.setVisibility(View.GONE);
        llNone.setVisibility(View.GONE);
        llWait.setVisibility(View.VISIBLE);
        rlScreen.setVisibility(View.GONE);
        if (ivWait != null) {
            ivWait.setImageDrawable(null);
            ivWait.setAnimation("lottieJson/aswait.json");
            ivWait.setRepeatCount(99);
            ivWait.playAnimation();
        }
    }

    private void showAs() {
        // After 2 seconds, checks again whether a share is still being received, because it may
        // have stopped during the wait.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!asCommon.isReceiveShared()){
                    return;
                }
                if (ivWait != null) ivWait.setImageDrawable(null);
                asDecodeView.setVisibility(View.VISIBLE);
                llNosupport.setVisibility(View.GONE);
                llNone.setVisibility(View.GONE);
                llWait.setVisibility(View.GONE);
                rlScreen.setVisibility(View.GONE);
            }
        }, 2000);
    }

    @Override
    public void onAsShared() {
        // 桌面共享开始，通知是否要打开
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Opens only when attached, visible, receiving a share and with isReceivePaused()
                // equal to 0.
                if (isAdded() && !isHidden()
                        & asCommon.isReceiveShared()&& asCommon.isReceivePaused()==0) {

                    // Without a surface, only the decoder is created; open() then runs after the
                    // surface callback makes the presenter report the share again.
                    if (asDecodeView.isCreate()) {
                        open();
                    } else {
                        initDecoder();
                    }
                }
            }
        }, 300);
    }

    @Override
    public void onAsStop() {
        // mHandler is created in onCreateView on the main thread, so posting moves the UI changes
        // there whatever thread the presenter calls from.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && !isHidden()) {
                    hide();
                }
            }
        });
    }

    @Override
    public void onAsPause(int res) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && !isHidden()) {
                    llNone.setVisibility(View.GONE);
                    // res is a string resource id that showPause passes to setText.
                    showPause(true, res);
                }
            }
        });
    }

    @Override
    public void onAsSize() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && !isHidden()) {
                    setPM();
                    // 延时请求关键帧
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.clickKeyFrame();
                        }
                    }, 1000);
                }
            }
        });
    }

    @Override
    public void onAsFailed() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && !isHidden()) {
                    showNosupport();
                }
            }
        });
    }

    @Override
    public void onAsDataReady() {
        // Not posted, but showAs itself defers its view changes by 2 seconds.
        if (isAdded() && !isHidden()) {
            showAs();
        }
    }

    @Override
    public void onAsReinit() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && !isHidden()) {
                    // 先消隐藏和销毁解码器
                    hide();
                    // 重新延时通知打开
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded() && !isHidden()) {
                                mPresenter.postFragReady();
                            }
                        }
                    }, 500);
                }
            }
        });
    }

    @Override
    public void onScreenShared() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showScreenRecord(true);
            }
        });
    }

    @Override
    public void onScreenStop() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showScreenRecord(false);
            }
        });
    }

    @Override
    public void onPreClose() {
        // Unlike the other callbacks, this one hides without checking whether the fragment is
        // attached or visible.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        });
    }

    private void showScreenRecord(boolean isShow) {
        if (isShow) {
            rlScreen.setVisibility(View.VISIBLE);
        } else {
            rlScreen.setVisibility(View.GONE);
        }
    }

    public void doHideView() {
        // Public entry point that hides only while attached, because hide() touches views and
        // asCommon.
        if (isAdded()) hide();
    }

    /**
     * 显示yes or no 对话框
     */

    private void showStopWarningDialog() {
        // Cancels an open dialog first, so at most one stop dialog is shown.
        if (stopWarningDialog != null && stopWarningDialog.isShowing()) {
            stopWarningDialog.cancel();
        }

        stopWarningDialog = DialogFactory.createCenterDialog2Options(
                getActivity(),
                getResources().getString(R.string.desktop3),
                "",
                getResources().getString(R.string.comm_confirm),
                getResources().getString(R.string.comm_cancel),
                new IDialogResult.OnClick2OptionsListener() {
                    @Override
                    public void doYes() {
                        // Only a confirm stops the local screen recording; cancel does nothing.
                        mPresenter.clickStopRecord();
                    }

                    @Override
                    public void doNo() {

                    }
                }
        );
        stopWarningDialog.show();
    }

    public void showPause(boolean isShow, int res) {
        if (isShow) {
            // res must be a string resource id, not text.
            tvPause.setText(res);
            llPause.setVisibility(View.VISIBLE);
        } else {
            llPause.setVisibility(View.GONE);
        }
    }

    @Override
    protected View getStateReplaceLayout() {
        // Returning null gives the base class no layout to swap in for state pages.
        return null;
    }
}
