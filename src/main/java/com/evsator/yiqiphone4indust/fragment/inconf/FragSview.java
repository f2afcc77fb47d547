/*
 * Runs the in-conference 3D model viewer: it downloads the model file named by a shared target
 * state, opens it in an SView, keeps the local view in step with incoming states and per-model
 * actions, and broadcasts what the master changes. An incoming state is stored in targetState by
 * onDoState and handled by message 0 of setParaHandler. That message compares file identity with
 * sviewState and uses its open stage (1 downloading, 2 downloaded, 3 opening, 4 open) to choose
 * download, open or setPara. Incoming model actions wait in sModelActions and are applied one per
 * message 4. Local edits from toolbars, clipping, explosion, annotations and popups update
 * sviewState through setClip, setSeparate and setColour, then go out through the 100 ms debounce
 * of sendModelState or through sendModelAction; setPresenter must run before onCreateView because
 * initView calls the presenter.
 */
package com.evsator.yiqiphone4indust.fragment.inconf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.inconf.view.PopShapeColor;
import com.evsator.yiqiphone.activity.inconf.view.PopShapeMenu;
import com.evsator.yiqiphone.activity.inconf.view.VerticalSeekBar;
import com.evsator.yiqiphone.bean.CameraState;
import com.evsator.yiqiphone.dialog.DialogFactory;
import com.evsator.yiqiphone.dialog.IDialogResult;
import com.evsator.yiqiphone.okhttp.client.RequestCenter;
import com.evsator.yiqiphone.util.CacheConstants;
import com.evsator.yiqiphone4indust.bean.SModelAction;
import com.evsator.yiqiphone4indust.bean.SviewState;
import com.evsator.yiqiphone4indust.presenter.InconfContract;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.http.CommunicateWithModel;
import com.prirozo.conference.util.FileUtil;
import com.prirozo.okhttp.download.DownloadListener;

import ht.svbase.SAnnotation.AnnotationType;
import ht.svbase.SAnnotation.SAnnotation;
import ht.svbase.SAnnotation.SAnnotations;
import ht.svbase.SAnnotation.STextAnnotation;
import ht.svbase.bean.ExplosiveParameter;
import ht.svbase.measurecommand.MeasureCommandManager;
import ht.svbase.model.SColor;
import ht.svbase.model.SModel;
import ht.svbase.model.SShape;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.natives.ViewNatives;
import ht.svbase.sannotationcommand.AnnotationCommandType;
import ht.svbase.sannotationcommand.SAnnotationCommandManager;
import ht.svbase.views.S3DNativeView;
import ht.svbase.views.SView;
import ht.svbase.views.SViewEvent;
import ht.svbase.views.SViewListener;
import ht.svbase.views.Selector;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import okhttp3.Call;

/**
 * @功能描述 会议中 视图区Fragment
 */
public class FragSview extends BaseFragment implements InconfContract.FragSviewView, View.OnClickListener {
    /**
     * True only after updatyeViewByRole ran for the master. It gates both touch hooks, the
     * selector reactions and annotation broadcasts, and its inverse is what both touch hooks
     * return.
     */
    private boolean canTouch = false;
    private View fragView;
    /**
     * The 3D view every method drives. It is found once in initView and is also the source of the
     * measure and annotation command managers.
     */
    private SView sView;
    /**
     * Built around sView in initView. closeCurrentCommand closes its current command together with
     * the annotation command.
     */
    private MeasureCommandManager measureCommandManager;// 测量
    private SAnnotationCommandManager annotationCommandManager;// 注解

    /**
     * Slider containers for the three section planes. Their visibility also serves as the on/off
     * test in onClick: llClipTop1 follows the Z direction, llClipTop2 the X direction and
     * llClipTop3 the Y direction, as setClipRadio sets them.
     */
    private LinearLayout llClipTop1, llClipTop2, llClipTop3;
    /**
     * Each slider's percent becomes a section position: seekbarClipTop1 feeds Z, seekbarClipTop2
     * feeds X and seekbarClipTop3 feeds Y.
     */
    private VerticalSeekBar seekbarClipTop1, seekbarClipTop2, seekbarClipTop3;

    /**
     * llDownload is the progress panel. download and message 3 show it, and open hides it again.
     */
    private LinearLayout llTools, llDownload;
    private ProgressBar progressDownload;
    private TextView tvPercent;
    /**
     * The two expand panels never stay open together, because showing one through setTool2 or
     * setTool3 collapses the other.
     */
    private LinearLayout llTool1, llTool2, llTool3, llTool4, llTool2Expand, llTool3Expand;
    private LinearLayout llTool2_1, llTool2_2, llTool2_3;
    private ImageView ivTool2, ivTool3, ivTool4;
    private TextView tvTool2, tvTool3, tvTool4;

    /**
     * Its visibility is the on/off state of the "more" bar, and setTool4 is the only place that
     * switches it.
     */
    private RelativeLayout rlBottombar;
    private LinearLayout llBottombarMain, llBottombarSecond;
    /**
     * Second-level bars inside llBottombarSecond. setBottomTool shows at most one of them at a
     * time.
     */
    private LinearLayout llBottombarAnntxt, llBottombarSeparate, llBottombarClip;
    private SeekBar seekbarSeparate;
    private ImageView ivClip1, ivClip2, ivClip3, ivClip4, ivClip5;
    private ImageView ivClipTop1, ivClipTop2, ivClipTop3;
    private TextView tvClip1, tvClip2, tvClip3, tvClip4, tvClip5;


    /**
     * Created in onCreateView and so bound to the UI thread. setTool4 and onInitView post their
     * view changes through it.
     */
    private Handler mHandler;
    /**
     * Central dispatcher on the thread that built the fragment. Download callbacks from other
     * threads post here, so all state checks and view changes happen in one place. Codes: 0
     * applies targetState, 4 applies one queued model action, 2 refreshes and redraws, 3 shows
     * download progress, and 1 is accepted without effect.
     */
    Handler setParaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages 0 and 4 both first make sure the target's file is the one held in
            // sviewState. Only when that file is fully open do they apply state (0) or a queued
            // action (4).
            if (msg.what == 0 || msg.what == 4) {
                // A network-disk file counts as the same when place is "net" and both site id and
                // file id match what sviewState holds.
                if (targetState.getFilePlace().equals("net")
                        && sviewState.getFileSiteId().equals(targetState.getFileSiteId())
                        && sviewState.getFileFileId().equals(targetState.getFileFileId())) {// 看的一样的网盘文件
                    // Stages 1 and 3 do nothing here on purpose. Download completion posts message
                    // 0 after 500 ms and OpenFile_End posts it after 200 ms, so the check runs
                    // again then against the newest targetState.
                    if (sviewState.getOpenState() == 1) {// 正在下载

                    } else if (sviewState.getOpenState() == 2) {// 下载完了 没OPEN
                        // The file is on disk but not yet opened, so open it. When it finishes,
                        // sViewListener posts message 0 to apply the state.
                        open();
                    } else if (sviewState.getOpenState() == 3) {// 正在OPEN

                    } else if (sviewState.getOpenState() == 4) {// OPEN了
                        // Only an open file takes parameters. Message 0 applies the whole target
                        // state, while message 4 consumes one entry of sModelActions.
                        if (msg.what == 0) {
                            setPara(targetState);
                        } else if (msg.what == 4) {
                            readSMdodelAction();
                        }
                    }

                } else if (targetState.getFilePlace().equals("local")
                        && sviewState.getFilePath().equals(targetState.getFilePath())) {// 看的一样的本地文件
                    if (sviewState.getOpenState() == 1) {// 正在下载

                    } else if (sviewState.getOpenState() == 2) {// 下载完了 没OPEN
                        open();
                    } else if (sviewState.getOpenState() == 3) {// 正在OPEN

                    } else if (sviewState.getOpenState() == 4) {// OPEN了
                        if (msg.what == 0) {
                            setPara(targetState);
                        } else if (msg.what == 4) {
                            readSMdodelAction();
                        }
                    }
                } else if (targetState.getFilePlace().equals("cloud")
                        && sviewState.getFileSiteId().equals(targetState.getFileSiteId())
                        && sviewState.getFileFileId().equals(targetState.getFileFileId())) {// 看的一样的企业云文件
                    if (sviewState.getOpenState() == 1) {// 正在下载

                    } else if (sviewState.getOpenState() == 2) {// 下载完了 没OPEN
                        open();
                    } else if (sviewState.getOpenState() == 3) {// 正在OPEN

                    } else if (sviewState.getOpenState() == 4) {// OPEN了
                        if (msg.what == 0) {
                            setPara(targetState);
                        } else if (msg.what == 4) {
                            readSMdodelAction();
                        }
                    }
                } else {// 不一样
                    if (sviewState.getOpenState() == 1) {// 正在下载

                    } else if (sviewState.getOpenState() == 3) {// 正在OPEN

                    } else {
                        // download resets the view, closes the current file, clears pending model
                        // actions and marks stage 1 before fetching. Stages 0, 2 and 4 all lead
                        // here.
                        download(targetState);// 下载后再OPEN
                    }
                }
            } else if (msg.what == 1) {

            } else if (msg.what == 2) {// 多次setpara时 最后刷新一次

                // Refreshes the view and asks the native side to redraw, so that several parameter
                // changes show up in a single repaint.
                sView.refresh();
                ViewNatives.requestRedraw(sView.getNativeViewID());
            } else if (msg.what == 3) {// 下载中
                // Progress can arrive before download has shown the panel (for example after open
                // hid it), so each update makes sure the panel is visible.
                if (llDownload.getVisibility() != View.VISIBLE) {
                    llDownload.setVisibility(View.VISIBLE);
                }

                // arg2 is the total size narrowed to int. A total below 1, such as zero or a
                // negative value, shows "(N/A)" and a sliver of progress instead of dividing by
                // it.
                if (msg.arg2 < 1) {
                    tvPercent.setText("(N/A)");//避免出现负值
                    progressDownload.setProgress(1);
                } else {
                    tvPercent.setText("(" + msg.arg1 + "/" + msg.arg2 + ")");
                    // Worked example: arg1 = 512 and arg2 = 2048 give 512 * 100 / 2048 = 25 with
                    // integer division, shown with the text "(512/2048)".
                    progressDownload.setProgress((int) ((long) msg.arg1 * 100 / (msg.arg2 < 1 ? 1 : msg.arg2)));
                }
            }
        }
    };
    /**
     * Applies a deferred section. msg.obj carries the SviewState given by setPara, and all six
     * section values plus both flags are read from it when the message runs, 100 ms later.
     */
    Handler setSectionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            SviewState tSviewState = (SviewState) msg.obj;

            setClip(tSviewState.getSectionDirectionX(), tSviewState.getSectionPositionX(),
                    tSviewState.getSectionDirectionY(), tSviewState.getSectionPositionY(),
                    tSviewState.getSectionDirectionZ(), tSviewState.getSectionPositionZ(),
                    tSviewState.getSectionIsShowClip(), tSviewState.getSectionIsShowCapping());
        }
    };
    /**
     * Set through setPresenter. It must be present before onCreateView, because initView and
     * onHiddenChanged call it without a null check.
     */
    private InconfContract.SviewPresenter mPresenter;


    /**
     * Attached to sView in open. It turns the view's open events into stage changes: 1 start, 2
     * finished, 3 cancelled, 4 failed.
     */
    SViewListener sViewListener = new SViewListener() {
        @Override
        public void onHandle(SView sView, SViewEvent event) {
            super.onHandle(sView, event);
            switch (event.getMsg()) {
                case 1:
                    Log.i("SVIEW LOG", "OpenFile_Start");
                    break;
                case 2:
                    // Stage 4 is written before message 0 is posted, so the handler takes the
                    // "open" branch and calls setPara instead of opening again.
                    sviewState.setOpenState(4);
                    Log.i("SVIEW LOG", "OpenFile_End");
                    // The annotation and selection listeners are attached only once a file is
                    // open, so they work on that file's annotations and selector.
                    setAnnCreateLisenter();
                    setAnnSelectLisenter();
                    // The 200 ms delay gives the freshly opened model a moment before the target
                    // camera, clip and annotations are applied.
                    setParaHandler.sendEmptyMessageDelayed(0, 200);
                    setParaHandler.sendEmptyMessageDelayed(4, 200);

                    break;
                case 3:
                    // Cancel and failure return to stage 0. For the same file none of the
                    // message-0 branches acts on 0, and only a different target starts a new
                    // download.
                    sviewState.setOpenState(0);
                    Log.i("SVIEW LOG", "OpenFile_Cancel");
                    break;
                case 4:
                    sviewState.setOpenState(0);
                    Log.i("SVIEW LOG", "OpenFile_Exception");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Set by the pre-touch hook on ACTION_UP. onAddShape compares it against now with a 100 ms
     * window to decide whether a model selection came from this tap.
     */
    private long preAnnUpTime = 0;// 拖动注解时Return时不会调用onTouchHandler Return 看1、2之间间隔是否太长
    /**
     * Holds the selected model's shape ID, not a flag. It is cleared on ACTION_DOWN and on
     * annotation selection. A value above 0 makes the post-touch ACTION_UP open PopShapeMenu for
     * that ID.
     */
    private int isSelAnn = 0;// !=0表示有SModel被选中
    /**
     * Local record of what the view currently shows: file, open stage, camera, colour mode,
     * section, explosion, annotations and selection. The set* helpers compare against it to skip
     * native calls that change nothing, and sendMboxMsg serializes it.
     */
    private SviewState sviewState;
    /**
     * Latest state received through onDoState. setParaHandler reads it each time message 0 or 4
     * runs, so only the newest target is ever applied.
     */
    private SviewState targetState;
    /**
     * Created on the first onDoAction as a ConcurrentLinkedQueue. restoreMode and download empty
     * it, and its size decides whether a drain message must be posted.
     */
    private Queue<SModelAction> sModelActions;

    private AlertDialog exitAnnDialog;
    /**
     * At most one menu at a time: a qualifying ACTION_UP dismisses any showing menu and creates a
     * new one. Its item clicks come back to onClick through the ll_top, ll_left, ll_right,
     * ll_center and ll_bottom ids.
     */
    private PopShapeMenu popShapeMenu;// 长按
    /**
     * Touch hooks registered on the native view by setCallback. The pre hook tracks press and
     * release timing, and the post hook reacts once the view has handled the gesture.
     */
    S3DNativeView.S3DNativeView_onTouchEventCallback callbackTouch = new S3DNativeView.S3DNativeView_onTouchEventCallback() {
        @Override
        public boolean onTouchHandler(MotionEvent event) {
            // When touch is disabled nothing is tracked, so isSelAnn and preAnnUpTime keep their
            // last values.
            if (canTouch) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Each new press forgets the previous selection, so a menu opens only for
                        // a model picked by the current tap.
                        isSelAnn = 0;
                        Log.i("Sview log", "Sview log onTouchHandler ACTION_DOWN");
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.i("Sview log", "Sview log onTouchHandler ACTION_MOVE");
                        break;
                    case MotionEvent.ACTION_UP:
                        // Timestamp for the 100 ms window in onAddShape. A selection reported long
                        // after this release is not treated as a tap on a model.
                        preAnnUpTime = System.currentTimeMillis();
                        Log.i("Sview log", "Sview log onTouchHandler ACTION_UP");
                        break;
                }
            }
            // Returns true exactly when touch is disabled, that is for participants who are not
            // the master.
            return !canTouch;
        }

        @Override
        public boolean onTouchHandlerPost(MotionEvent event) {
            if (canTouch) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.i("Sview log", "Sview log onTouchHandlerPost ACTION_DOWN");
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.i("Sview log", "Sview log onTouchHandlerPost ACTION_MOVE");
                        break;
                    case MotionEvent.ACTION_UP:
                        // A model was selected by this tap, so the long-press style shape menu
                        // replaces any one already showing.
                        if (isSelAnn > 0) {
                            Log.i("Sview log", "Sview log onTouchHandlerPost ACTION_UP x="
                                    + event.getRawX() + " y=" + event.getRawY());
                            if (popShapeMenu != null && popShapeMenu.isShowing()) {
                                popShapeMenu.dismiss();
                            }
                            // The menu keeps the shape ID. onClick later passes it to
                            // moveCurSModel, hideCurSModel, hideOtherSModel or selectSModelColor.
                            popShapeMenu = new PopShapeMenu(getActivity(), isSelAnn);
                            popShapeMenu.setOnClickListener(FragSview.this);
                            // Anchored to llBottombarMain at the event's view coordinates, not the
                            // raw screen coordinates that are logged.
                            popShapeMenu.showAtLocation(llBottombarMain, (int) event.getX(), (int) event.getY());
                        } else {
                            Log.i("Sview log", "Sview log onTouchHandlerPost ACTION_UP");
                            // Gesture mode 1 is set by the menu's move item. On release after such
                            // a drag, the selected model's new transform and colour are broadcast
                            // as an action with hidden = 0.
                            if (sView.getParameters().getGestureMode() == 1) {//判断点一个模型
                                SShape sShape = sView.getSelector().getShape();
                                if (sShape != null && sShape instanceof SModel) {
                                    sendModelAction((SModel) sShape, 0);
                                }
                            }
                        }

                        break;
                }
                // Runs for every post-hook event of the master, including each ACTION_MOVE. The
                // 100 ms debounce in sendModelState collapses a drag into one broadcast per
                // window.
                sendModelState();
            }

            return !canTouch;
        }
    };

    @Override
    protected String getFragTag() {
        return getResources().getString(R.string.tag_frag_conf_sview);
    }
//	UI

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment framework adds the returned view
        // itself.
        fragView = inflater.inflate(R.layout.frag_inconf_sview, container, false);
        // Created here on the UI thread, so runnables posted through it later update views on that
        // thread.
        mHandler = new Handler();

        initView();
        return fragView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isHidden()) {
            mPresenter.postFragReady();

        } else {
            // restoreMode runs before close so that clip, explosion and tool menus are reset while
            // a file may still be loaded.
            restoreMode(true);
            sView.close();
            sviewState.initialize();
        }
    }

    /**
     * Looks up all views, wires clicks and sliders, then announces readiness. The SviewState must
     * exist before anything else because every helper reads it.
     */
    private void initView() {
        // A fresh state for each created view. Its open stage decides what the first message 0
        // does.
        sviewState = new SviewState();

        sView = (SView) fragView.findViewById(R.id.frag_sview_sview);
        // Material templates are loaded before any file is opened.
        sView.getMaterialTemplateManager().initData();//材质
        // The measurement manager is built here, while the annotation manager is taken from sView,
        // so closeCurrentCommand can close both.
        measureCommandManager = new MeasureCommandManager(sView);// 测量
        annotationCommandManager = sView.getAnnotationCommandManager();// 注解

        // 工具
        llTools = (LinearLayout) fragView.findViewById(R.id.frag_sview_ll_tools);
        llTool1 = (LinearLayout) fragView.findViewById(R.id.frag_sview_ll_tools_1);
        llTool2 = (LinearLayout) fragView.findViewById(R.id.frag_sview_ll_tools_2);
        llTool3 = (LinearLayout) fragView.findViewById(R.id.frag_sview_ll_tools_3);
        llTool4 = (LinearLayout) fragView.findViewById(R.id.frag_sview_ll_tools_4);
        llTool2Expand = (LinearLayout) fragView.findViewById(R.id.frag_sview_ll_tools_2_expand);
        llTool2_1 = (LinearLayout) fragView.findViewById(R.id.frag_sview_ll_tools_2_1);
        llTool2_2 = (LinearLayout) fragView.findViewById(R.id.frag_sview_ll_tools_2_2);
        llTool2_3 = (LinearLayout) fragView.findViewById(R.id.frag_sview_ll_tools_2_3);
        ivTool2 = (ImageView) fragView.findViewById(R.id.frag_sview_iv_tools_2);
        tvTool2 = (TextView) fragView.findViewById(R.id.frag_sview_tv_tools_2);

        llTool3Expand = (LinearLayout) fragView.findViewById(R.id.frag_sview_ll_tools_3_expand);
        ivTool3 = (ImageView) fragView.findViewById(R.id.frag_sview_iv_tools_3);
        tvTool3 = (TextView) fragView.findViewById(R.id.frag_sview_tv_tools_3);

        ivTool4 = (ImageView) fragView.findViewById(R.id.frag_sview_iv_tools_4);
        tvTool4 = (TextView) fragView.findViewById(R.id.frag_sview_tv_tools_4);

        //底工具
        rlBottombar = (RelativeLayout) fragView.findViewById(R.id.frag_sview_rl_bottombar);
        llBottombarMain = (LinearLayout) fragView.findViewById(R.id.frag_sview_ll_bottombar_main);
        llBottombarSecond = (LinearLayout) fragView.findViewById(R.id.frag_sview_ll_bottombar_second);
        llBottombarAnntxt = (LinearLayout) fragView.findViewById(R.id.frag_sview_ll_bottombar_second_anntxt);
        llBottombarClip = (LinearLayout) fragView.findViewById(R.id.frag_sview_ll_bottombar_second_clip);
        llBottombarSeparate = (LinearLayout) fragView.findViewById(R.id.frag_sview_ll_bottombar_second_separate);
        seekbarSeparate = (SeekBar) fragView.findViewById(R.id.frag_sview_sb_bottombar_second_separate);

        // 剖面
        ivClip1 = (ImageView) fragView.findViewById(R.id.frag_sview_iv_bottombar_second_clip1);
        ivClip2 = (ImageView) fragView.findViewById(R.id.frag_sview_iv_bottombar_second_clip2);
        ivClip3 = (ImageView) fragView.findViewById(R.id.frag_sview_iv_bottombar_second_clip3);
        ivClip4 = (ImageView) fragView.findViewById(R.id.frag_sview_iv_bottombar_second_clip4);
        ivClip5 = (ImageView) fragView.findViewById(R.id.frag_sview_iv_bottombar_second_clip5);
        tvClip1 = (TextView) fragView.findViewById(R.id.frag_sview_tv_bottombar_second_clip1);
        tvClip2 = (TextView) fragView.findViewById(R.id.frag_sview_tv_bottombar_second_clip2);
        tvClip3 = (TextView) fragView.findViewById(R.id.frag_sview_tv_bottombar_second_clip3);
        tvClip4 = (TextView) fragView.findViewById(R.id.frag_sview_tv_bottombar_second_clip4);
        tvClip5 = (TextView) fragView.findViewById(R.id.frag_sview_tv_bottombar_second_clip5);

        llClipTop1 = (LinearLayout) fragView.findViewById(R.id.frag_sview_ll_bottombar_second_clip_seekbar1);
        llClipTop2 = (LinearLayout) fragView.findViewById(R.id.frag_sview_ll_bottombar_second_clip_seekbar2);
        llClipTop3 = (LinearLayout) fragView.findViewById(R.id.frag_sview_ll_bottombar_second_clip_seekbar3);
        ivClipTop1 = (ImageView) fragView.findViewById(R.id.frag_sview_iv_bottombar_second_clip_seekbar1);
        ivClipTop2 = (ImageView) fragView.findViewById(R.id.frag_sview_iv_bottombar_second_clip_seekbar2);
        ivClipTop3 = (ImageView) fragView.findViewById(R.id.frag_sview_iv_bottombar_second_clip_seekbar3);
        seekbarClipTop1 = (VerticalSeekBar) fragView.findViewById(R.id.frag_sview_sb_bottombar_second_clip_seekbar1);
        seekbarClipTop2 = (VerticalSeekBar) fragView.findViewById(R.id.frag_sview_sb_bottombar_second_clip_seekbar2);
        seekbarClipTop3 = (VerticalSeekBar) fragView.findViewById(R.id.frag_sview_sb_bottombar_second_clip_seekbar3);

        // 下   载
        llDownload = (LinearLayout) fragView.findViewById(R.id.frag_sview_ll_download);
        tvPercent = (TextView) fragView.findViewById(R.id.frag_sview_tv_download_percent);
        progressDownload = (ProgressBar) fragView.findViewById(R.id.frag_sview_progress_download);

        // Every tool, menu item and bottom-bar control uses this fragment as its listener. onClick
        // tells them apart by view ID.
        fragView.findViewById(R.id.frag_sview_ll_tools_1).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_ll_tools_2).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_ll_tools_3).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_ll_tools_4).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_ll_tools_2_1).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_ll_tools_2_2).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_ll_tools_2_3).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_ll_tools_3_1).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_ll_tools_3_2).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_ll_tools_3_3).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_ll_tools_3_4).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_ll_tools_3_5).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_ll_tools_3_6).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_ll_tools_3_7).setOnClickListener(this);

        // bottombar main
        fragView.findViewById(R.id.frag_sview_ll_bottombar1).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_ll_bottombar2).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_ll_bottombar3).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_ll_bottombar4).setOnClickListener(this);
        // bottombar anntxt
        fragView.findViewById(R.id.frag_sview_iv_bottombar_second_anntxt_back).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_ll_bottombar_second_anntxt1).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_ll_bottombar_second_anntxt2).setOnClickListener(this);
        // bottombar clip
        fragView.findViewById(R.id.frag_sview_iv_bottombar_second_clip_back).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_ll_bottombar_second_clip1).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_ll_bottombar_second_clip2).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_ll_bottombar_second_clip3).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_ll_bottombar_second_clip4).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_ll_bottombar_second_clip5).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_iv_bottombar_second_clip_seekbar1).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_iv_bottombar_second_clip_seekbar2).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_iv_bottombar_second_clip_seekbar3).setOnClickListener(this);
        // bottombar separate
        fragView.findViewById(R.id.frag_sview_iv_bottombar_second_separat_back).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_ll_bottombar_second_separat1).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_ll_bottombar_second_separat2).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_ll_bottombar_second_separat3).setOnClickListener(this);

        // The slider listeners need the slider fields found above, so this call comes after the
        // lookups.
        setSeekbarListener();

        // Called last, once every view and listener exists. The presenter may answer at once with
        // onInitView or onDoState.
        mPresenter.postFragReady();
    }

    /**
     * Binds the three section sliders and the explosion slider. Each section slider replaces one
     * position and keeps every other section value from sviewState.
     */
    private void setSeekbarListener() {
        // 剖面
        seekbarClipTop1.setPercentListener(new VerticalSeekBar.PercentListener() {

            @Override
            public void onPercent(int percent) {
                // Slider 1 replaces only the Z position. Example: with Z direction 1 and position
                // 50, dragging to 30 calls setClip with Z position 30, and that moves the plane.
                setClip(sviewState.getSectionDirectionX(),
                        sviewState.getSectionPositionX(),
                        sviewState.getSectionDirectionY(),
                        sviewState.getSectionPositionY(),
                        sviewState.getSectionDirectionZ(), percent,
                        sviewState.getSectionIsShowClip(),
                        sviewState.getSectionIsShowCapping());

                // Broadcast is debounced, so a continuous drag sends at most one state per 100 ms.
                sendModelState();
            }
        });

        seekbarClipTop2.setPercentListener(new VerticalSeekBar.PercentListener() {

            @Override
            public void onPercent(int percent) {
                // Slider 2 replaces the X position; the other values come from sviewState.
                setClip(sviewState.getSectionDirectionX(), percent,
                        sviewState.getSectionDirectionY(),
                        sviewState.getSectionPositionY(),
                        sviewState.getSectionDirectionZ(),
                        sviewState.getSectionPositionZ(),
                        sviewState.getSectionIsShowClip(),
                        sviewState.getSectionIsShowCapping());

                sendModelState();
            }
        });

        seekbarClipTop3.setPercentListener(new VerticalSeekBar.PercentListener() {

            @Override
            public void onPercent(int percent) {
                // Slider 3 replaces the Y position; the other values come from sviewState.
                setClip(sviewState.getSectionDirectionX(),
                        sviewState.getSectionPositionX(),
                        sviewState.getSectionDirectionY(), percent,
                        sviewState.getSectionDirectionZ(),
                        sviewState.getSectionPositionZ(),
                        sviewState.getSectionIsShowClip(),
                        sviewState.getSectionIsShowCapping());

                sendModelState();
            }
        });

        // 分解
        seekbarSeparate
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    // The explosion state is sent only when the drag ends, not at every progress
                    // step.
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        sendModelState();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // The current explosion mode is kept and only the percent changes.
                        // fromUser is ignored, so the equality guard in setSeparate is what stops
                        // setSeparateRadio's own setProgress from exploding the model again.
                        setSeparate(sviewState.getSeparatMode(), progress);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Defaults to true. Branches that already send a forced message, only change menus or send
        // through their own helper clear it.
        boolean isSendSModelState = true;

        if (v.getId() == R.id.frag_sview_ll_tools_1) {
            // Tool 1 resets everything (view, colour, clip, explosion, menus) and sends the reset
            // state with force = true.
            restoreMode(true);
            isSendSModelState = false;
            sendMboxMsg(sviewState, true);
        } else if (v.getId() == R.id.frag_sview_ll_tools_2) {
            // Passing false makes setTool2 toggle its panel rather than hide it.
            setTool2(false);
            isSendSModelState = false;
        } else if (v.getId() == R.id.frag_sview_ll_tools_3) {
            setTool3(false);
            isSendSModelState = false;
        } else if (v.getId() == R.id.frag_sview_ll_tools_4) {
            // Tool 4 toggles the bottom bar. When the bar is open, effects are reset first, while
            // the tool menus are kept (restoreTools = false), and the reset is broadcast.
            if (rlBottombar.getVisibility() == View.VISIBLE) {
                restoreMode(false);
                isSendSModelState = false;
                sendMboxMsg(sviewState, true);
            }
            // The bar's visibility is still the old one here, so setTool4(false) hides an open bar
            // and shows a closed one.
            setTool4(false);
            isSendSModelState = false;
        }
        // 显示模式
        else if (v.getId() == R.id.frag_sview_ll_tools_2_1) {//colour 普通
            // Draw-mode codes used throughout: 4 normal, 0 CAD, 3 wireframe. The translucent and
            // grid values are carried along from sviewState.
            setColour(4, sviewState.getColourisTranslucent(),
                    sviewState.getColourisGrid());
        } else if (v.getId() == R.id.frag_sview_ll_tools_2_2) {//cad
            setColour(0, sviewState.getColourisTranslucent(),
                    sviewState.getColourisGrid());
        } else if (v.getId() == R.id.frag_sview_ll_tools_2_3) {//线框
            setColour(3, sviewState.getColourisTranslucent(),
                    sviewState.getColourisGrid());
        }
        // 视角
        else if (v.getId() == R.id.frag_sview_ll_tools_3_1) {
            // The perspective codes go straight to sView.setPerspective; the view is not recorded
            // in sviewState.
            setPerspective(0);
        } else if (v.getId() == R.id.frag_sview_ll_tools_3_2) {
            setPerspective(5);
        } else if (v.getId() == R.id.frag_sview_ll_tools_3_3) {
            setPerspective(1);
        } else if (v.getId() == R.id.frag_sview_ll_tools_3_4) {
            setPerspective(3);
        } else if (v.getId() == R.id.frag_sview_ll_tools_3_5) {
            setPerspective(6);
        } else if (v.getId() == R.id.frag_sview_ll_tools_3_6) {
            setPerspective(2);
        } else if (v.getId() == R.id.frag_sview_ll_tools_3_7) {
            setPerspective(4);
        }
        // bottombar main
        else if (v.getId() == R.id.frag_sview_ll_bottombar1) {
            // The edit item toggles the basic annotation command. closeCurrentCommand runs before
            // execution so that no measure command or previous annotation command stays active.
            if (annotationCommandManager.getCurrentCommand() == null) {
                closeCurrentCommand();
                sView.getAnnotationCommandManager().executeCommand(
                        AnnotationCommandType.ANNOTATIONCOMMAND_TYPE_BASE,
                        AnnotationType.ANNOTATION_TYPE_BASE.getValue());
            } else {
                closeCurrentCommand();
            }
            // setBottomTool(0) comes after the command change, because it reads getCurrentCommand
            // to draw the edit icon as active or inactive.
            setBottomTool(0);
            hideViewTools();
            isSendSModelState = false;
        } else if (v.getId() == R.id.frag_sview_ll_bottombar2) {
            setBottomTool(2);
            hideViewTools();
            isSendSModelState = false;
        } else if (v.getId() == R.id.frag_sview_ll_bottombar3) {
            setBottomTool(3);
            hideViewTools();
            isSendSModelState = false;
        }
        // bottombar anntxt
        else if (v.getId() == R.id.frag_sview_iv_bottombar_second_anntxt_back) {

            // Leaving the annotation bar resets effects and menus and sends a forced full state.
            restoreMode(true);
            sendMboxMsg(sviewState, true);
            isSendSModelState = false;
        } else if (v.getId() == R.id.frag_sview_ll_bottombar_second_anntxt1) {
            // The button's tag holds the selected annotation's shape ID, which the selector
            // listener writes. The unboxing cast needs an Integer to be set before the first
            // click.
            editTextAnn((int) v.getTag());
            hideViewTools();
            isSendSModelState = false;
        } else if (v.getId() == R.id.frag_sview_ll_bottombar_second_anntxt2) {
            delTextAnn((int) v.getTag());
            hideViewTools();
            isSendSModelState = false;
        }
        // shapemenu
        else if (v.getId() == com.evsator.yiqiphone.R.id.ll_top) {
            if (popShapeMenu != null) {
                // The move item only switches the gesture mode to 1. The actual broadcast happens
                // in the post-touch hook on the next release.
                moveCurSModel(popShapeMenu.getShapeId());
            }
            isSendSModelState = false;
        } else if (v.getId() == com.evsator.yiqiphone.R.id.ll_left) {
            if (popShapeMenu != null) {
                hideCurSModel(popShapeMenu.getShapeId());
            }
            isSendSModelState = false;
        } else if (v.getId() == com.evsator.yiqiphone.R.id.ll_right) {
            if (popShapeMenu != null) {
                hideOtherSModel(popShapeMenu.getShapeId());
            }
            isSendSModelState = false;
        } else if (v.getId() == com.evsator.yiqiphone.R.id.ll_center) {
            // Cancel closes the menu and drops the selection without sending anything.
            if (popShapeMenu != null) {
                popShapeMenu.dismiss();
                sView.getSelector().clear();
            }
            isSendSModelState = false;
        } else if (v.getId() == com.evsator.yiqiphone.R.id.ll_bottom) {
            if (popShapeMenu != null) {
                // The colour popup opens at the same anchor the shape menu used.
                selectSModelColor(popShapeMenu.getShapeId(), popShapeMenu.getAnchorX(), popShapeMenu.getAnchorY());
            }
            isSendSModelState = false;
        }
        // bottombar clip
        else if (v.getId() == R.id.frag_sview_iv_bottombar_second_clip_back) {
            // Leaving the clip bar resets all effects and menus and sends a forced full state.
            restoreMode(true);
            sendMboxMsg(sviewState, true);
            isSendSModelState = false;
        } else if (v.getId() == R.id.frag_sview_ll_bottombar_second_clip1) {//yx
            // The YX item toggles the Z plane. If its slider is visible the plane is on, so Z
            // direction and position go to 0; otherwise the plane starts at direction 1, position
            // 50.
            if (llClipTop1.getVisibility() == View.VISIBLE) {
                setClip(sviewState.getSectionDirectionX(),
                        sviewState.getSectionPositionX(),
                        sviewState.getSectionDirectionY(),
                        sviewState.getSectionPositionY(), 0, 0,
                        sviewState.getSectionIsShowClip(),
                        sviewState.getSectionIsShowCapping());
            } else {
                setClip(sviewState.getSectionDirectionX(),
                        sviewState.getSectionPositionX(),
                        sviewState.getSectionDirectionY(),
                        sviewState.getSectionPositionY(),
                        1,
                        50,
                        sviewState.getSectionIsShowClip(),
                        sviewState.getSectionIsShowCapping());
            }

            hideViewTools();
        } else if (v.getId() == R.id.frag_sview_ll_bottombar_second_clip2) {//yz
            if (llClipTop2.getVisibility() == View.VISIBLE) {
                setClip(0, 0, sviewState.getSectionDirectionY(),
                        sviewState.getSectionPositionY(),
                        sviewState.getSectionDirectionZ(),
                        sviewState.getSectionPositionZ(),
                        sviewState.getSectionIsShowClip(),
                        sviewState.getSectionIsShowCapping());
            } else {
                setClip(1, 50, sviewState.getSectionDirectionY(),
                        sviewState.getSectionPositionY(),
                        sviewState.getSectionDirectionZ(),
                        sviewState.getSectionPositionZ(),
                        sviewState.getSectionIsShowClip(),
                        sviewState.getSectionIsShowCapping());
            }
            hideViewTools();
        } else if (v.getId() == R.id.frag_sview_ll_bottombar_second_clip3) {//xz
            if (llClipTop3.getVisibility() == View.VISIBLE) {
                setClip(sviewState.getSectionDirectionX(),
                        sviewState.getSectionPositionX(), 0, 0,
                        sviewState.getSectionDirectionZ(),
                        sviewState.getSectionPositionZ(),
                        sviewState.getSectionIsShowClip(),
                        sviewState.getSectionIsShowCapping());
            } else {
                setClip(sviewState.getSectionDirectionX(),
                        sviewState.getSectionPositionX(),
                        1,
                        50,
                        sviewState.getSectionDirectionZ(),
                        sviewState.getSectionPositionZ(),
                        sviewState.getSectionIsShowClip(),
                        sviewState.getSectionIsShowCapping());
            }
            hideViewTools();
        } else if (v.getId() == R.id.frag_sview_ll_bottombar_second_clip4) {
            // Flips the show-clip flag. When no plane is active, setClip forces both flags back to
            // false, so the toggle has no effect without a plane.
            setClip(sviewState.getSectionDirectionX(),
                    sviewState.getSectionPositionX(),
                    sviewState.getSectionDirectionY(),
                    sviewState.getSectionPositionY(),
                    sviewState.getSectionDirectionZ(),
                    sviewState.getSectionPositionZ(),
                    !sviewState.getSectionIsShowClip(),
                    sviewState.getSectionIsShowCapping());
            hideViewTools();
        } else if (v.getId() == R.id.frag_sview_ll_bottombar_second_clip5) {//fill
            // Flips the capping flag, with the same rule that it needs at least one active plane.
            setClip(sviewState.getSectionDirectionX(),
                    sviewState.getSectionPositionX(),
                    sviewState.getSectionDirectionY(),
                    sviewState.getSectionPositionY(),
                    sviewState.getSectionDirectionZ(),
                    sviewState.getSectionPositionZ(),
                    sviewState.getSectionIsShowClip(),
                    !sviewState.getSectionIsShowCapping());
            hideViewTools();
        } else if (v.getId() == R.id.frag_sview_iv_bottombar_second_clip_seekbar1) {//反向1
            // Slider 1's icon reverses the Z plane by negating its direction, for example 1
            // becomes -1. The position stays unchanged, and setClipRadio swaps the mirror icon by
            // sign.
            setClip(sviewState.getSectionDirectionX(),
                    sviewState.getSectionPositionX(),
                    sviewState.getSectionDirectionY(),
                    sviewState.getSectionPositionY(),
                    0 - sviewState.getSectionDirectionZ(),
                    sviewState.getSectionPositionZ(),
                    sviewState.getSectionIsShowClip(),
                    sviewState.getSectionIsShowCapping());
            hideViewTools();
        } else if (v.getId() == R.id.frag_sview_iv_bottombar_second_clip_seekbar2) {//反向2
            // Slider 2's icon reverses the X direction.
            setClip(0 - sviewState.getSectionDirectionX(),
                    sviewState.getSectionPositionX(),
                    sviewState.getSectionDirectionY(),
                    sviewState.getSectionPositionY(),
                    sviewState.getSectionDirectionZ(),
                    sviewState.getSectionPositionZ(),
                    sviewState.getSectionIsShowClip(),
                    sviewState.getSectionIsShowCapping());
            hideViewTools();
        } else if (v.getId() == R.id.frag_sview_iv_bottombar_second_clip_seekbar3) {//反向3
            // Slider 3's icon reverses the Y direction.
            setClip(sviewState.getSectionDirectionX(),
                    sviewState.getSectionPositionX(),
                    0 - sviewState.getSectionDirectionY(),
                    sviewState.getSectionPositionY(),
                    sviewState.getSectionDirectionZ(),
                    sviewState.getSectionPositionZ(),
                    sviewState.getSectionIsShowClip(),
                    sviewState.getSectionIsShowCapping());
            hideViewTools();
        }
        // bottombar separate
        else if (v.getId() == R.id.frag_sview_iv_bottombar_second_separat_back) {
            // Leaving the explosion bar cancels the effects through restoreMode and sends a forced
            // state.
            restoreMode(true);
            sendMboxMsg(sviewState, true);
            isSendSModelState = false;
        } else if (v.getId() == R.id.frag_sview_ll_bottombar_second_separat1) {
            // The three explosion items select modes 0, 1 and 2 and keep the current percent, so
            // switching axis keeps the spread.
            setSeparate(0, sviewState.getSeparatPercent());
            hideViewTools();
        } else if (v.getId() == R.id.frag_sview_ll_bottombar_second_separat2) {
            setSeparate(1, sviewState.getSeparatPercent());
            hideViewTools();
        } else if (v.getId() == R.id.frag_sview_ll_bottombar_second_separat3) {
            setSeparate(2, sviewState.getSeparatPercent());
            hideViewTools();
        } else {
            // Any other view, such as bottombar4, only suppresses the broadcast.
            isSendSModelState = false;
        }

        // A single debounced broadcast covers whatever the branch changed in sviewState.
        if (isSendSModelState) {
            sendModelState();
        }
    }

    /**
     * Collapses whichever tool-menu panel is expanded. Callers use it after acting on the model so
     * the menus do not cover the view.
     */
    private void hideViewTools() {
        if (llTool2Expand.getVisibility() == View.VISIBLE) {
            setTool2(true);
        }
        if (llTool3Expand.getVisibility() == View.VISIBLE) {
            setTool3(true);
        }
    }

    /**
     * true always hides. false toggles, and the showing path also syncs the radio backgrounds and
     * collapses the other panel.
     */
    private void setTool2(boolean shouldHide) {
        if (shouldHide || llTool2Expand.getVisibility() == View.VISIBLE) {//hide
            llTool2Expand.setVisibility(View.GONE);
            ivTool2.setImageResource(R.drawable.model_icon_view_normal);
            tvTool2.setTextColor(getResources().getColor(
                    R.color.clickable_tv_sviewtool_nor));
        } else {//show
            llTool2Expand.setVisibility(View.VISIBLE);
            ivTool2.setImageResource(R.drawable.model_icon_view_press);
            tvTool2.setTextColor(getResources().getColor(
                    R.color.clickable_tv_sviewtool_sel));

            // The highlight comes from the view's actual draw mode rather than sviewState, so it
            // matches what is on screen even if a mode was never recorded.
            setColourRadio(sView.getDrawMode(), false, false);

            // setTool3(true) only hides, so the two setters cannot call each other back and forth.
            setTool3(true);
        }
    }

    private void setTool3(boolean shouldHide) {
        if (shouldHide || llTool3Expand.getVisibility() == View.VISIBLE) {//hide
            llTool3Expand.setVisibility(View.GONE);
            ivTool3.setImageResource(R.drawable.model_icon_angle_normal);
            tvTool3.setTextColor(getResources().getColor(
                    R.color.clickable_tv_sviewtool_nor));
        } else {//show
            llTool3Expand.setVisibility(View.VISIBLE);
            ivTool3.setImageResource(R.drawable.model_icon_angle_press);
            tvTool3.setTextColor(getResources().getColor(
                    R.color.clickable_tv_sviewtool_sel));

            setTool2(true);
        }
    }

    /**
     * false shows the bar only when it is hidden and otherwise hides it; true always hides. The
     * view changes are posted through mHandler, while the presenter hears clickMoreHandle at once,
     * before the post runs.
     */
    private void setTool4(boolean shouldHide) {
        if (!shouldHide && rlBottombar.getVisibility() != View.VISIBLE) {//show
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The bar always opens on its main row, with the second-level bars gone.
                    llBottombarMain.setVisibility(View.VISIBLE);
                    llBottombarSecond.setVisibility(View.GONE);
                    rlBottombar.setVisibility(View.VISIBLE);
                    ivTool4.setImageResource(R.drawable.model_icon_more_press);
                    tvTool4.setTextColor(getResources().getColor(
                            R.color.clickable_tv_sviewtool_sel));

                    hideViewTools();
                }
            });
            mPresenter.clickMoreHandle(true);

        } else {//hide
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    rlBottombar.setVisibility(View.GONE);
                    // Hiding the bar also ends an active annotation command, so no annotation
                    // keeps being created with the bar closed.
                    if (annotationCommandManager.getCurrentCommand() != null) {
                        closeCurrentCommand();
                    }

                    ivTool4.setImageResource(R.drawable.model_icon_more_normal);
                    tvTool4.setTextColor(getResources().getColor(
                            R.color.clickable_tv_sviewtool_nor));
                }
            });
            mPresenter.clickMoreHandle(false);
        }
    }

    /**
     * type 0 shows the main row; 1 the annotation-text bar; 2 the clip bar; 3 the explosion bar.
     * Switching to 1, 2 or 3 ends any active annotation command.
     */
    private void setBottomTool(int type) {
        if (type == 0) {
            if (llBottombarSecond.getVisibility() == View.VISIBLE) {
                // The exit animation plays only when the second row was showing, so returning to a
                // main row already shown does not animate.
                Animation animation = AnimationUtils.loadAnimation(getActivity(), getFragOutAnimation());
                llBottombarSecond.startAnimation(animation);
            }
            llBottombarSecond.setVisibility(View.GONE);
            llBottombarMain.setVisibility(View.VISIBLE);

            // The edit icon and label mirror whether an annotation command is active: white and
            // normal without one, highlighted with one.
            if (annotationCommandManager.getCurrentCommand() == null) {
                ((ImageView) llBottombarMain
                        .findViewById(R.id.frag_sview_iv_bottombar1))
                        .setImageResource(R.drawable.model_icon_edit_normal);
                ((TextView) llBottombarMain
                        .findViewById(R.id.frag_sview_tv_bottombar1))
                        .setTextColor(getResources()
                                .getColor(android.R.color.white));
            } else {
                ((ImageView) llBottombarMain
                        .findViewById(R.id.frag_sview_iv_bottombar1))
                        .setImageResource(R.drawable.model_icon_edit_press);
                ((TextView) llBottombarMain
                        .findViewById(R.id.frag_sview_tv_bottombar1))
                        .setTextColor(getResources().getColor(
                                R.color.clickable_tv_sviewtool_sel));
            }
        } else if (type == 1) {//anntxt
            // The annotation-text bar appears without the slide-in animation that the clip and
            // explosion bars use.
            llBottombarAnntxt.setVisibility(View.VISIBLE);
            llBottombarClip.setVisibility(View.GONE);
            llBottombarSeparate.setVisibility(View.GONE);
            llBottombarSecond.setVisibility(View.VISIBLE);
            llBottombarMain.setVisibility(View.GONE);

            if (annotationCommandManager.getCurrentCommand() != null) {
                closeCurrentCommand();
            }
        } else if (type == 2) {//clip
            llBottombarAnntxt.setVisibility(View.GONE);
            llBottombarClip.setVisibility(View.VISIBLE);
            llBottombarSeparate.setVisibility(View.GONE);

            Animation animation = AnimationUtils.loadAnimation(getActivity(), getFragInAnimation());
            llBottombarSecond.startAnimation(animation);
            llBottombarSecond.setVisibility(View.VISIBLE);
            llBottombarMain.setVisibility(View.GONE);

            if (annotationCommandManager.getCurrentCommand() != null) {
                closeCurrentCommand();
            }

            // Brings the clip icons, sliders and slider positions in line with the section already
            // stored in sviewState.
            setClipRadio(sviewState);
        } else if (type == 3) {//separat
            llBottombarAnntxt.setVisibility(View.GONE);
            llBottombarClip.setVisibility(View.GONE);
            llBottombarSeparate.setVisibility(View.VISIBLE);

            Animation animation = AnimationUtils.loadAnimation(getActivity(), getFragInAnimation());
            llBottombarSecond.startAnimation(animation);
            llBottombarSecond.setVisibility(View.VISIBLE);
            llBottombarMain.setVisibility(View.GONE);

            if (annotationCommandManager.getCurrentCommand() != null) {
                closeCurrentCommand();
            }
            // Opening the explosion bar starts mode 0 at 0 percent. If sviewState already holds
            // (0, 0), no native call is made and only the radio is drawn.
            setSeparate(0, 0);
        }
    }

    @Override
    protected View getStateReplaceLayout() {
        return fragView.findViewById(com.evsator.yiqiphone.R.id.view_statereplace);
    }

//	DATA

    @Override
    public void setPresenter(InconfContract.SviewPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Posted to the UI thread. It undoes onPreClose's 1x1 size, collapses every tool menu and the
     * bottom bar, then applies the local user's role.
     */
    @Override
    public void onInitView() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sView
                        .getLayoutParams();
                // Full size again after onPreClose shrank the view to a single pixel.
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                sView.setLayoutParams(params);

                setTool2(true);
                setTool3(true);
                setTool4(true);
                // Role is read at this moment, so master changes take effect whenever the
                // presenter calls onInitView again.
                updatyeViewByRole(CommonFactory.getInstance().getUserCommon().isMaster());
            }
        });
    }

    @Override
    public void onPreClose() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sView
                .getLayoutParams();
        params.width = 1;
        params.height = 1;
        sView.setLayoutParams(params);
    }

    @Override
    public void onDoState(SviewState targetState) {
        // Ignored while detached or hidden. onHiddenChanged asks for state again through
        // postFragReady when shown.
        if (!isAdded() || isHidden()) {
            return;
        }

        // Only the latest target is kept. A burst of states before the handler runs is applied
        // once, with the last one.
        this.targetState = targetState;
        setParaHandler.sendEmptyMessage(0);
    }

    @Override
    public void onDoAction(SModelAction modelAction) {
        if (!isAdded() || isHidden()) {
            return;
        }
        if (modelAction == null) {
            return;
        }
        if (sModelActions == null) {
            sModelActions = new ConcurrentLinkedQueue<SModelAction>();
            sModelActions.offer(modelAction);
        } else {
            sModelActions.offer(modelAction);
        }

        // Only the entry that makes the queue non-empty posts message 4; readSMdodelAction
        // re-posts while entries remain. Example: three quick actions give sizes 1, 2, 3, and only
        // the first posts, then each drain posts the next.
        if (sModelActions.size() < 2) {
            setParaHandler.sendEmptyMessage(4);
        }
    }

    /**
     * Master: tools visible and touch on. Anyone else: tools and bottom bar hidden and touch off.
     * Both paths register callbackTouch, whose hooks read canTouch on every event.
     */
    public void updatyeViewByRole(boolean isMaster) {
        if (isMaster) {
            llTools.setVisibility(View.VISIBLE);
            canTouch = true;
            setCallback(sView);
        } else {
            llTools.setVisibility(View.GONE);
            setTool4(true);
            canTouch = false;
            setCallback(sView);
        }
    }


    /**
     * Broadcasts newly created annotations so other participants receive their text, but only when
     * this user is the master.
     */
    private void setAnnCreateLisenter() {
        sView.getAnnotations().addAnnotationAction(
                new SAnnotations.AnnotationAction() {

                    @Override
                    public void onAnnotationCreate(SAnnotation ann) {
                        if (canTouch) {
                            sendModelState();//发文字
                        }

                        Log.i("Sview log",
                                "Sview log onAnnotationCreate id=" + ann.getID()
                                        + " txt = " + ann.getText());
                    }
                });
    }

    /**
     * Reacts to selection changes made by the master: resets gesture mode, records a tapped model
     * for the shape menu, and switches the bottom bar to annotation editing when an annotation is
     * picked.
     */
    private void setAnnSelectLisenter() {
        sView.getSelector().addListener(new Selector.SelectorListener() {
            @Override
            public void onAddShape(Selector selector, SShape shape) {
                super.onAddShape(selector, shape);
                if (!canTouch) {
                    return;
                }
                // Any new selection ends a pending move gesture (mode 1) and returns to the
                // default mode 0.
                if (sView.getParameters().getGestureMode() != 0) {
                    sView.getParameters().setGestureMode(0);
                }

                if (shape instanceof SModel) {
                    Log.i("Sview log",
                            "Sview log onAddShape SModel id=" + shape.getID());

                    // The model counts as tapped only if this selection follows the pre-hook
                    // ACTION_UP within 100 ms. Example: release at t and selection at t + 40 ms
                    // stores the ID; at t + 150 ms it stores 0.
                    if (System.currentTimeMillis() - preAnnUpTime < 100) {
                        isSelAnn = shape.getID();
                    } else {
                        isSelAnn = 0;
                    }

                    if (llBottombarAnntxt.getVisibility() == View.VISIBLE) {
                        setBottomTool(0);
                    }

                    // Tags are reset to 0 so the edit and delete buttons cannot act on an
                    // annotation that is no longer selected.
                    fragView.findViewById(R.id.frag_sview_ll_bottombar_second_anntxt1).setTag(0);
                    fragView.findViewById(R.id.frag_sview_ll_bottombar_second_anntxt2).setTag(0);

                } else if (shape instanceof SAnnotation) {
                    Log.i("Sview log", "Sview log onAddShape SAnnotation id="
                            + shape.getID());
                    isSelAnn = 0;
                    // An active annotation command is closed before the edit bar opens, so editing
                    // does not compete with creating.
                    closeCurrentCommand();
                    setBottomTool(1);
                    if (rlBottombar.getVisibility() != View.VISIBLE) {
                        setTool4(false);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setBottomTool(1);
                            }
                        });
                    }

                    // The selected annotation's ID is stored in both buttons' tags; onClick reads
                    // it back with getTag.
                    fragView.findViewById(R.id.frag_sview_ll_bottombar_second_anntxt1).setTag(shape.getID());
                    fragView.findViewById(R.id.frag_sview_ll_bottombar_second_anntxt2).setTag(shape.getID());

                }

                hideViewTools();
            }

            @Override
            public void onRemoveShape(Selector selector, SShape shape) {
                // The removal is logged for every user, before the canTouch gate.
                super.onRemoveShape(selector, shape);
                Log.i("Sview log", "Sview log onRemoveShape id=" + shape.getID());
                if (!canTouch) {
                    return;
                }
                if (sView.getParameters().getGestureMode() != 0) {
                    sView.getParameters().setGestureMode(0);
                }

                if (shape instanceof SAnnotation) {

                    // Deselecting an annotation leaves the annotation bar and clears the button
                    // tags.
                    if (llBottombarAnntxt.getVisibility() == View.VISIBLE) {
                        setBottomTool(0);
                    }

                    fragView.findViewById(R.id.frag_sview_ll_bottombar_second_anntxt1).setTag(0);
                    fragView.findViewById(R.id.frag_sview_ll_bottombar_second_anntxt2).setTag(0);

                }
            }

        });
    }

    private void setCallback(SView sView2) {
        // Registers the shared callbackTouch on the native view; canTouch decides at event time
        // what the hooks do.
        sView2.getS3dNativeView().addTouchCallback(callbackTouch);
    }

    /**
     * Resets the view to defaults: drops queued actions, restores the camera, sets normal colour
     * mode, removes all section planes and resets sviewState's stored values. restoreTools = true
     * also collapses the menus and shows the main bottom row.
     */
    public void restoreMode(boolean restoreTools) {
        // Pending remote actions belong to the old view state and would be wrong after a reset.
        if (sModelActions != null) {
            sModelActions.clear();
        }
        sView.restoreView();

        setColour(4, false, false);

        // All-zero directions take the cancel branch of setClip, which also clears the clip flags.
        setClip(0, 0, 0, 0, 0, 0, false, false);

        sviewState.restore();
        // onClick's Tool 4 branch passes false so the bar it is about to toggle is not rearranged
        // first.
        if (restoreTools) {
            setTool2(true);
            setTool3(true);
            setBottomTool(0);
        }
    }

    /**
     * Ends both the measure and annotation commands and sets selection back to models, so taps
     * select parts again.
     */
    private void closeCurrentCommand() {
        measureCommandManager.closeCurrentCommand();
        annotationCommandManager.closeCurrentCommand();

        sView.getModelView().setSelShapeType(SShape.ShapeType.SHAPE_MODEL);
    }

    private void setCameraState(CameraState cameraState) {
        // An all-zero camera position is treated as carrying no camera, so the current camera
        // stays.
        if (cameraState.getPosX() == 0 && cameraState.getPosY() == 0
                && cameraState.getPosZ() == 0) {
            return;
        }
        // The CameraState is turned into the SDK string form and handed to the native model view,
        // then the view refreshes.
        ViewNatives.setCameraStates(cameraState.toString4sdk(),
                sView.getModelView().getNativeViewID());
        sView.refresh();
    }

    private void setSelected(String path) {
        // An unchanged path is skipped, including "" repeated from getSelectShape when nothing is
        // selected, so the selector is not reset on every state.
        if (path.equals(sviewState.getSelected())) {
            return;
        }

        // The path is resolved to a native shape ID for the current view before selecting it.
        int id = ShapeNatives.getId(path, sView.getNativeViewID());
        sView.select(id);

        sviewState.setSelected(path);
    }

    /**
     * Applies a draw mode to the view only when it differs from sviewState and is one of 0, 3 or
     * 4. The menu highlight is redrawn in every case.
     */
    private void setColour(int drawMode, boolean isTranslucent, boolean isGrid) {
        if (sviewState.getColourMode() != drawMode) {
            if (drawMode == 0 || drawMode == 3 || drawMode == 4) {
                sView.setDrawMode(drawMode);
                sviewState.setColourMode(drawMode);
            }
        }
        // Runs even when nothing changed, so the highlight follows the requested mode.
        setColourRadio(drawMode, isTranslucent, isGrid);
    }

    /**
     * Highlights exactly one of the three mode items. Modes other than 4, 0 and 3 leave the
     * backgrounds as they were.
     */
    private void setColourRadio(int drawMode, boolean isTranslucent,
                                boolean isGrid) {
        if (drawMode == 4) {//普通
            llTool2_1.setBackgroundResource(R.drawable.bg_sview_menu_clk);
            llTool2_2.setBackgroundResource(R.drawable.bg_sview_menu_state);
            llTool2_3.setBackgroundResource(R.drawable.bg_sview_menu_state);
        } else if (drawMode == 0) {//cad
            llTool2_1.setBackgroundResource(R.drawable.bg_sview_menu_state);
            llTool2_2.setBackgroundResource(R.drawable.bg_sview_menu_clk);
            llTool2_3.setBackgroundResource(R.drawable.bg_sview_menu_state);
        } else if (drawMode == 3) {//线框
            llTool2_1.setBackgroundResource(R.drawable.bg_sview_menu_state);
            llTool2_2.setBackgroundResource(R.drawable.bg_sview_menu_state);
            llTool2_3.setBackgroundResource(R.drawable.bg_sview_menu_clk);
        }
    }

    /**
     * Directions are signed (0 off, positive or negative facing) and positions are slider
     * percents. The arguments come in X, Y, Z pairs, but sviewState.setSection and
     * setMultiClipPlane take all directions first and then all positions.
     */
    private void setClip(int sectionDirectionX,
                         int sectionPositionX, int sectionDirectionY,
                         int sectionPositionY, int sectionDirectionZ,
                         int sectionPositionZ, boolean sectionIsShowClip,
                         boolean sectionIsShowCapping) {
        // No direction set means no plane: clipping is cancelled, sections are disabled and every
        // section value is reset to 0 and false, whatever positions and flags were passed.
        if (sectionDirectionX == 0 && sectionDirectionY == 0
                && sectionDirectionZ == 0) {
            sView.cancelClip();
            sView.setSectionEnable(false);
            sviewState.setSection(0, 0, 0, 0, 0, 0, false, false);
        } else if (sviewState.getSectionDirectionX() != sectionDirectionX
                || sviewState.getSectionDirectionY() != sectionDirectionY
                || sviewState.getSectionDirectionZ() != sectionDirectionZ
                || sviewState.getSectionPositionX() != sectionPositionX
                || sviewState.getSectionPositionY() != sectionPositionY
                || sviewState.getSectionPositionZ() != sectionPositionZ
                || sviewState.getSectionIsShowClip() != sectionIsShowClip
                || sviewState.getSectionIsShowCapping() != sectionIsShowCapping) {
            // The native plane is rebuilt only when at least one of the eight values differs from
            // sviewState, so repeated identical states cost nothing.
            sView.setSectionEnable(true);
            sView.setMultiClipPlane(sectionDirectionX, sectionDirectionY, sectionDirectionZ, sectionPositionX, sectionPositionY, sectionPositionZ,
                    sectionIsShowClip, sectionIsShowCapping, false);

            sviewState.setSection(sectionDirectionX, sectionDirectionY, sectionDirectionZ, sectionPositionX, sectionPositionY,
                    sectionPositionZ, sectionIsShowClip, sectionIsShowCapping);
        }

        // The UI always reflects sviewState, including when no change was needed.
        setClipRadio(sviewState);
    }

    private void setClipRadio(SviewState sviewState) {
        //UI
        if (sviewState.getSectionDirectionX() == 0) {
            // Icon, label and slider for the X plane live in the second slot; a non-zero direction
            // shows the slider at the stored position.
            ivClip2.setImageResource(R.drawable.model_icon_yz_normal);
            tvClip2.setTextColor(getResources().getColor(android.R.color.white));
            llClipTop2.setVisibility(View.INVISIBLE);
        } else {
            ivClip2.setImageResource(R.drawable.model_icon_yz_press);
            tvClip2.setTextColor(getResources().getColor(R.color.clickable_tv_sviewtool_sel));
            llClipTop2.setVisibility(View.VISIBLE);
            seekbarClipTop2.setProgress(sviewState.getSectionPositionX());
            // Mirror icon by sign: positive direction shows cutmirror_normal and negative shows
            // cutmirror_press, matching the reverse buttons.
            ivClipTop2.setImageResource(sviewState.getSectionDirectionX() > 0 ?
                    R.drawable.model_icon_cutmirror_normal : R.drawable.model_icon_cutmirror_press);
        }

        // The Y plane uses the third slot.
        if (sviewState.getSectionDirectionY() == 0) {
            ivClip3.setImageResource(R.drawable.model_icon_xz_normal);
            tvClip3.setTextColor(getResources().getColor(android.R.color.white));
            llClipTop3.setVisibility(View.INVISIBLE);
        } else {
            ivClip3.setImageResource(R.drawable.model_icon_xz_press);
            tvClip3.setTextColor(getResources().getColor(R.color.clickable_tv_sviewtool_sel));
            llClipTop3.setVisibility(View.VISIBLE);
            seekbarClipTop3.setProgress(sviewState.getSectionPositionY());
            ivClipTop3.setImageResource(sviewState.getSectionDirectionY() > 0 ?
                    R.drawable.model_icon_cutmirror_normal : R.drawable.model_icon_cutmirror_press);
        }

        // The Z plane uses the first slot.
        if (sviewState.getSectionDirectionZ() == 0) {
            ivClip1.setImageResource(R.drawable.model_icon_yx_normal);
            tvClip1.setTextColor(getResources().getColor(android.R.color.white));
            llClipTop1.setVisibility(View.INVISIBLE);
        } else {
            ivClip1.setImageResource(R.drawable.model_icon_yx_press);
            tvClip1.setTextColor(getResources().getColor(R.color.clickable_tv_sviewtool_sel));
            llClipTop1.setVisibility(View.VISIBLE);
            seekbarClipTop1.setProgress(sviewState.getSectionPositionZ());
            ivClipTop1.setImageResource(sviewState.getSectionDirectionZ() > 0 ?
                    R.drawable.model_icon_cutmirror_normal : R.drawable.model_icon_cutmirror_press);
        }

        // Show-clip and capping only matter with at least one plane, so both are drawn disabled
        // when all directions are 0.
        if (sviewState.getSectionDirectionX() == 0
                && sviewState.getSectionDirectionY() == 0
                && sviewState.getSectionDirectionZ() == 0) {
            ivClip4.setImageResource(R.drawable.model_icon_mirror_disable);
            tvClip4.setTextColor(getResources().getColor(R.color.clickable_tv_sviewtool_dis));
        } else {
            if (sviewState.getSectionIsShowClip()) {
                ivClip4.setImageResource(R.drawable.model_icon_mirror_press);
                tvClip4.setTextColor(getResources().getColor(R.color.clickable_tv_sviewtool_sel));
            } else {
                ivClip4.setImageResource(R.drawable.model_icon_mirror_normal);
                tvClip4.setTextColor(getResources().getColor(android.R.color.white));
            }
        }

        if (sviewState.getSectionDirectionX() == 0
                && sviewState.getSectionDirectionY() == 0
                && sviewState.getSectionDirectionZ() == 0) {
            ivClip5.setImageResource(R.drawable.model_icon_fill_disable);
            tvClip5.setTextColor(getResources().getColor(R.color.clickable_tv_sviewtool_dis));
        } else {
            if (sviewState.getSectionIsShowCapping()) {
                ivClip5.setImageResource(R.drawable.model_icon_fill_press);
                tvClip5.setTextColor(getResources().getColor(R.color.clickable_tv_sviewtool_sel));
            } else {
                ivClip5.setImageResource(R.drawable.model_icon_fill_normal);
                tvClip5.setTextColor(getResources().getColor(android.R.color.white));
            }
        }
    }

    /**
     * Mode 255 cancels explosion; modes 0, 1 and 2 explode by the given percent. The native call
     * runs only when mode or percent differ from sviewState, while the radio is always redrawn.
     */
    private void setSeparate(int separatMode, int separatPercent) {
        //view
        if (sviewState.getSeparatMode() != separatMode
                || sviewState.getSeparatPercent() != separatPercent) {
            // Cancelling stores (255, 0), so a later request for any real mode counts as a change.
            if (separatMode == 255) {
                sView.cancelExplosive();
                sviewState.setSeparate(255, 0);
            } else if (sviewState.getSeparatMode() != separatMode
                    || sviewState.getSeparatPercent() != separatPercent) {
                // The mode goes into the parameter type and the percent into its position.
                // Example: mode 1 at 40 stores (1, 40) after the explosion.
                ExplosiveParameter eParam = new ExplosiveParameter();
                eParam.setType(separatMode);
                eParam.setPosition(separatPercent);
                sView.explosive(eParam);
                sviewState.setSeparate(separatMode, separatPercent);
            }
        }


        //ui
        setSeparateRadio(separatMode, separatPercent);
    }

    private void setSeparateRadio(int mode, int percent) {
        // Mode 255 resets every item to normal and hides the slider at 0; the early return keeps
        // the shared tail from showing it again.
        if (mode == 255) {
            ((ImageView) llBottombarSeparate.findViewById(R.id.frag_sview_iv_bottombar_second_separat1)).setImageResource(R.drawable.model_icon_all_normal);
            ((ImageView) llBottombarSeparate.findViewById(R.id.frag_sview_iv_bottombar_second_separat2)).setImageResource(R.drawable.model_icon_x_normal);
            ((ImageView) llBottombarSeparate.findViewById(R.id.frag_sview_iv_bottombar_second_separat3)).setImageResource(R.drawable.model_icon_y_normal);
            ((TextView) llBottombarSeparate.findViewById(R.id.frag_sview_tv_bottombar_second_separat1)).setTextColor(getResources().getColor(android.R.color.white));
            ((TextView) llBottombarSeparate.findViewById(R.id.frag_sview_tv_bottombar_second_separat2)).setTextColor(getResources().getColor(android.R.color.white));
            ((TextView) llBottombarSeparate.findViewById(R.id.frag_sview_tv_bottombar_second_separat3)).setTextColor(getResources().getColor(android.R.color.white));
            seekbarSeparate.setProgress(0);
            seekbarSeparate.setVisibility(View.GONE);
            return;
        } else if (mode == 1) {
            ((ImageView) llBottombarSeparate.findViewById(R.id.frag_sview_iv_bottombar_second_separat1)).setImageResource(R.drawable.model_icon_all_normal);
            ((ImageView) llBottombarSeparate.findViewById(R.id.frag_sview_iv_bottombar_second_separat2)).setImageResource(R.drawable.model_icon_x_press);
            ((ImageView) llBottombarSeparate.findViewById(R.id.frag_sview_iv_bottombar_second_separat3)).setImageResource(R.drawable.model_icon_y_normal);
            ((TextView) llBottombarSeparate.findViewById(R.id.frag_sview_tv_bottombar_second_separat1)).setTextColor(getResources().getColor(android.R.color.white));
            ((TextView) llBottombarSeparate.findViewById(R.id.frag_sview_tv_bottombar_second_separat2)).setTextColor(getResources().getColor(R.color.clickable_tv_sviewtool_sel));
            ((TextView) llBottombarSeparate.findViewById(R.id.frag_sview_tv_bottombar_second_separat3)).setTextColor(getResources().getColor(android.R.color.white));
        } else if (mode == 2) {
            ((ImageView) llBottombarSeparate.findViewById(R.id.frag_sview_iv_bottombar_second_separat1)).setImageResource(R.drawable.model_icon_all_normal);
            ((ImageView) llBottombarSeparate.findViewById(R.id.frag_sview_iv_bottombar_second_separat2)).setImageResource(R.drawable.model_icon_x_normal);
            ((ImageView) llBottombarSeparate.findViewById(R.id.frag_sview_iv_bottombar_second_separat3)).setImageResource(R.drawable.model_icon_y_press);
            ((TextView) llBottombarSeparate.findViewById(R.id.frag_sview_tv_bottombar_second_separat1)).setTextColor(getResources().getColor(android.R.color.white));
            ((TextView) llBottombarSeparate.findViewById(R.id.frag_sview_tv_bottombar_second_separat2)).setTextColor(getResources().getColor(android.R.color.white));
            ((TextView) llBottombarSeparate.findViewById(R.id.frag_sview_tv_bottombar_second_separat3)).setTextColor(getResources().getColor(R.color.clickable_tv_sviewtool_sel));
        } else if (mode == 0) {
            ((ImageView) llBottombarSeparate.findViewById(R.id.frag_sview_iv_bottombar_second_separat1)).setImageResource(R.drawable.model_icon_all_press);
            ((ImageView) llBottombarSeparate.findViewById(R.id.frag_sview_iv_bottombar_second_separat2)).setImageResource(R.drawable.model_icon_x_normal);
            ((ImageView) llBottombarSeparate.findViewById(R.id.frag_sview_iv_bottombar_second_separat3)).setImageResource(R.drawable.model_icon_y_normal);
            ((TextView) llBottombarSeparate.findViewById(R.id.frag_sview_tv_bottombar_second_separat1)).setTextColor(getResources().getColor(R.color.clickable_tv_sviewtool_sel));
            ((TextView) llBottombarSeparate.findViewById(R.id.frag_sview_tv_bottombar_second_separat2)).setTextColor(getResources().getColor(android.R.color.white));
            ((TextView) llBottombarSeparate.findViewById(R.id.frag_sview_tv_bottombar_second_separat3)).setTextColor(getResources().getColor(android.R.color.white));
        }

        // setProgress reports a changed value to onProgressChanged, which calls setSeparate with
        // the same pair; the equality guard there ends that echo without another explosion.
        seekbarSeparate.setVisibility(View.VISIBLE);
        seekbarSeparate.setProgress(percent);
    }

    private void setPerspective(int perspective) {
        // The view refreshes immediately so the new perspective is drawn.
        sView.setPerspective(perspective);
        sView.refresh();
    }

    private void setSAnns(String anns) {
        // Annotations are reloaded only when the JSON text differs from what is stored. Identical
        // states therefore keep the current annotations and selection.
        if (!sviewState.getAnns().equals(anns)) {
            sView.getAnnotations().clear();
            try {
                sView.getAnnotations().fromJson(anns);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The new text is stored even when parsing failed, so the same bad JSON is not parsed
            // again on the next state.
            sviewState.setAnns(anns);
        }
    }

    /**
     * Applies one queued action per call and re-posts message 4 while more remain. This gives the
     * handler a turn between entries instead of looping through the whole queue.
     */
    private void readSMdodelAction() {
        if (sModelActions == null || sModelActions.isEmpty()) {
            return;
        }

        SModelAction modelAction = sModelActions.poll();
        if (modelAction == null) {
            return;
        }

        // The action's path is resolved to a native ID and model in the currently open file.
        int id = ShapeNatives.getId(modelAction.getPath(), sView.getNativeViewID());
        SModel sModel = sView.getModel(id);

        // An action the open model cannot apply, for example a path that does not resolve, is
        // logged and dropped, and draining continues.
        try {
            sModel.setColor(modelAction.getsColor());
            ShapeNatives.setTransform(id, modelAction.getTransform(), sView.getNativeViewID());

            // hidden codes: 0 only colour and transform, 1 also hide this model, 2 hide every
            // other model. They match what sendModelAction sends.
            if (modelAction.getHidden() == 1) {
                sModel.setVisible(false, true);
            } else if (modelAction.getHidden() == 2) {
                hideSModel(sView.getRootModel(), sModel.getID());
                sView.refresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Re-post while entries remain. Actions that arrive meanwhile are picked up because their
        // onDoAction saw size 2 or more and did not post.
        if (sModelActions.size() > 0) {
            setParaHandler.sendEmptyMessage(4);
        }
    }

    /**
     * Looks the ID up among currently selected shapes only. A text annotation opens the edit
     * dialog with its text minus the author prefix; any other shape is ignored.
     */
    private void editTextAnn(int shapeId) {
        SShape sShape = null;
        List<SShape> sShapes = sView.getSelector().getShapes();
        if (sShapes.isEmpty()) {
            return;
        }

        for (SShape shape : sShapes) {
            if (shape.getID() == shapeId) {
                sShape = shape;
                break;
            }
        }

        if (sShape instanceof STextAnnotation) {
            STextAnnotation textAnnotation = (STextAnnotation) sShape;
            String txt = textAnnotation.getText();
            // strip the leading author prefix before editing
            if (!textAnnotation.getAuthor().isEmpty() && txt.length() > textAnnotation.getAuthor().length() && txt.startsWith(textAnnotation.getAuthor())) {
                // The prefix is removed along with the one character after it. Example: author
                // "abc" and text "abc:hello" give "hello".
                txt = txt.substring(textAnnotation.getAuthor().length() + 1);
            }

            // The dialog gets the annotation's GUID, because shape IDs are not used to find it
            // again when the edit is saved.
            showExitAnnDialog(textAnnotation.getGUID(), txt);

        }
    }

    /**
     * Removes the selected annotation with the given ID and broadcasts the change. An empty
     * selection or a non-annotation shape does nothing.
     */
    private void delTextAnn(int shapeId) {
        SShape sShape = null;
        List<SShape> sShapes = sView.getSelector().getShapes();
        if (sShapes.isEmpty()) {
            return;
        }

        for (SShape shape : sShapes) {
            if (shape.getID() == shapeId) {
                sShape = shape;
                break;
            }
        }

        if (sShape instanceof SAnnotation) {
            sView.getAnnotations().remove((SAnnotation) sShape);
            sendModelState();//发文字
        }
    }

    /**
     * GUID of the annotation being edited in the open dialog. doYes reads it, and the dismiss
     * listener resets it to "".
     */
    private String curEditGUId = "";

    /**
     * Replaces any showing edit dialog with a new one prefilled with the text. Saving edits the
     * annotation found by GUID when the text changed; both save and cancel clear the selection.
     */
    private void showExitAnnDialog(String GUId, String txt) {
        if (exitAnnDialog != null && exitAnnDialog.isShowing()) {
            exitAnnDialog.cancel();
        }

        exitAnnDialog = DialogFactory
                .createCenterDialog(
                        getActivity(),
                        getResources().getString(R.string.sview5_1_7),
                        "",
                        txt,
                        getResources().getString(R.string.comm_submit),
                        getResources().getString(com.evsator.yiqiphone.R.string.comm_cancel),
                        new IDialogResult.OnClickWithTxtListener() {
                            @Override
                            public void doNo() {
                                sView.getSelector().clear();
                            }

                            @Override
                            public boolean doYes(String content) {
                                // Without a GUID there is nothing to edit, so the dialog just
                                // closes.
                                if (null == curEditGUId || curEditGUId.equals("")) {
                                    return true;
                                }

                                STextAnnotation annotation = (STextAnnotation)
                                        sView.getAnnotations().getAnnotationByGuid(curEditGUId);

                                // Unchanged text is neither edited nor broadcast.
                                if (annotation != null && !annotation.getText().equals(content)) {
                                    annotation.editText(content);
                                    sendModelState();//发文字
                                }

                                sView.getSelector().clear();
                                return true;
                            }
                        });

        // Clears the GUID when the dialog goes away, so a later dialog cannot save into an old
        // annotation.
        exitAnnDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                curEditGUId = "";
            }
        });
        exitAnnDialog.show();
        // The GUID is set only after show.
        curEditGUId = GUId;

    }

    private void moveCurSModel(int shapeId) {
        // Gesture mode 1 lets the master drag the model. The post-touch ACTION_UP then broadcasts
        // its transform, and the next selection change returns to mode 0.
        sView.getParameters().setGestureMode(1);
    }

    /**
     * Hides one selected model locally and sends it as an action with hidden = 1. The model must
     * be in the current selection and have an ID above 0.
     */
    private void hideCurSModel(int shapeId) {
        sView.getParameters().setGestureMode(0);

        // A menu built without a model ID (0) has nothing to hide.
        if (shapeId > 0) {
            SShape sShape = null;
            List<SShape> sShapes = sView.getSelector().getShapes();
            if (sShapes.isEmpty()) {
                return;
            }

            for (SShape shape : sShapes) {
                if (shape.getID() == shapeId) {
                    sShape = shape;
                    break;
                }
            }

            if (sShape instanceof SModel) {
                ((SModel) sShape).setVisible(false, true);
                sView.getSelector().clear();
                // The action is sent before the debounced full state, carrying the model's path,
                // colour and transform.
                sendModelAction((SModel) sShape, 1);
                sendModelState();
            }
        }
    }

    /**
     * Hides every model except the selected one, starting from the root model, and sends the
     * choice as an action with hidden = 2.
     */
    private void hideOtherSModel(int shapeId) {
        sView.getParameters().setGestureMode(0);

        if (shapeId > 0) {
            SShape sShape = null;
            List<SShape> sShapes = sView.getSelector().getShapes();
            if (sShapes.isEmpty()) {
                return;
            }

            for (SShape shape : sShapes) {
                if (shape.getID() == shapeId) {
                    sShape = shape;
                    break;
                }
            }

            if (sShape instanceof SModel) {
                if (sView.getRootModel() == null) {
                    return;
                }

                // Walks the whole tree from the root; the refresh afterwards shows the result.
                hideSModel(sView.getRootModel(), shapeId);
                sView.refresh();
                sView.getSelector().clear();
                sendModelAction((SModel) sShape, 2);
                sendModelState();
            }
        }
    }

    /**
     * Depth-first walk: every model whose ID differs from exceptId is hidden, and assemblies
     * recurse into their sub-models.
     */
    private void hideSModel(SModel model, int exceptId) {
        if (exceptId != model.getID()) {
            model.setVisible(false, false);
        }

        if (model.isAssemby()) {
            for (SModel subModel : model.getSubModels()) {
                hideSModel(subModel, exceptId);
            }
        }
    }

    private PopShapeColor popShapeColor;

    /**
     * Opens a colour popup for one model. Picking a swatch sets its instance colour, clears the
     * selection and broadcasts an action with hidden = 0 plus the debounced state.
     */
    private void selectSModelColor(int shapeId, int anchorX, int anchorY) {
        sView.getParameters().setGestureMode(0);

        if (shapeId > 0) {
            if (popShapeColor != null && popShapeColor.isShowing()) {
                popShapeColor.dismiss();
            }
            popShapeColor = new PopShapeColor(getActivity(), shapeId);
            popShapeColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SColor sColor = null;
                    if (v.getId() == com.evsator.yiqiphone.R.id.iv_red) {
                        // Colour channels are 0 to 255 values scaled to 0 to 1 floats. Example:
                        // 230 / 255f is about 0.902 for red, and alpha is always 1.
                        sColor = new SColor(230 / 255f, 82 / 255f, 69 / 255f, 1);
                    } else if (v.getId() == com.evsator.yiqiphone.R.id.iv_yellow) {
                        sColor = new SColor(230 / 255f, 163 / 255f, 69 / 255f, 1);
                    } else if (v.getId() == com.evsator.yiqiphone.R.id.iv_green) {
                        sColor = new SColor(96 / 255f, 230 / 255f, 69 / 255f, 1);
                    } else if (v.getId() == com.evsator.yiqiphone.R.id.iv_gray) {
                        sColor = new SColor(153 / 255f, 153 / 255f, 153 / 255f, 1);
                    } else if (v.getId() == com.evsator.yiqiphone.R.id.iv_black) {
                        sColor = new SColor(0 / 255f, 0 / 255f, 0 / 255f, 1);
                    }

                    // A click outside the five swatches leaves the model unchanged.
                    if (sColor == null) {
                        return;
                    }

                    // The ID comes from the popup, not from the selection, so it still works after
                    // the selection changed.
                    SModel sModel = sView.getModel(popShapeColor.getShapeId());
                    if (sModel != null) {
                        sModel.setColor(sColor);

                        sView.getSelector().clear();
                        sendModelAction(sModel, 0);
                        sendModelState();
                    }
                }
            });
            popShapeColor.showAtLocation(llBottombarMain, anchorX, anchorY);
        }
    }


    @Override
    protected int getSinglePageId() {
        return 0;
    }

    /**
     * Resets the view, records the target's file info in sviewState with stage 1, and starts the
     * place-specific download. Every listener reports to setParaHandler, so progress and
     * completion are handled on the handler thread.
     */
    private void download(SviewState targetState) {
        if (llDownload.getVisibility() != View.VISIBLE) {
            llDownload.setVisibility(View.VISIBLE);
        }

        // The conference site URL is read from the "Conference" shared preferences; all three
        // request types use it as the base.
        String serverUrl = FileUtil.readSharedPreferences(getActivity(), "Conference", "siteUrl");

        // The old file is reset and closed before the new file info is copied in.
        restoreMode(true);
        sView.close();

        sviewState.setFileInfo(targetState.getFileInfo());
        // Stage 1 makes message 0 wait instead of starting a second download.
        sviewState.setOpenState(1);

        Log.i("SviewLine", "SviewLine down start " + targetState.getFilePlace() + " " + targetState.getFileFileId());
        // Actions queued for the old file would not apply to the new one.
        if (sModelActions != null) {
            sModelActions.clear();
        }
        // Cloud files are fetched by site id and file id together with the current site's id.
        if (targetState.getFilePlace().equals("cloud")) {
            downloadCall = RequestCenter.downloadSvlx2CacheCompany(getActivity(), serverUrl,
                    targetState.getFileSiteId(),
                    targetState.getFileFileId(),
                    CommunicateWithModel.getCurSiteInfo().getSiteId(),
                    new DownloadListener() {
                        @Override
                        public void start(long contentLength) {
                            Log.i("SVIEW LOG", "DownloadFile start " + contentLength);
                            Message message = new Message();
                            message.what = 3;
                            message.arg1 = 0;
                            // Start sends progress 0 of the content length; the length is narrowed
                            // to int for the message argument.
                            message.arg2 = (int) contentLength;
                            setParaHandler.sendMessage(message);
                        }

                        @Override
                        public void loading(long current, long total) {
                            Log.i("SVIEW LOG", "DownloadFile loading " + current + " " + total);
                            Message message = new Message();
                            message.what = 3;
                            message.arg1 = (int) current;
                            message.arg2 = (int) total;
                            setParaHandler.sendMessage(message);
                        }

                        @Override
                        public void complete(String fullFileName, String path) {
                            Log.i("SVIEW LOG", "DownloadFile complete " + fullFileName);
                            Message message = new Message();
                            message.what = 0;
                            // The downloaded path is stored before stage 2, so open finds it when
                            // message 0 runs.
                            sviewState.setFileName(fullFileName);
                            sviewState.setFilePath(path);

                            sviewState.setOpenState(2);

                            // The 500 ms delay re-runs message 0 against the latest targetState.
                            // It opens the file if that target still matches, and downloads again
                            // if it changed.
                            setParaHandler.sendMessageDelayed(message, 500);
                        }

                        @Override
                        public void fail(int code, String msg) {
                            Log.i("SVIEW LOG", "DownloadFile fail " );
                            sviewState.setOpenState(0);
                            // Failure codes 1001 (no data) and 1002 (refused, such as a model gone
                            // from the cloud) are reported to the presenter.
                            if (code == 1001 || code == 1002) {
                                mPresenter.postLoadFail();
                            }
                        }

                        @Override
                        public void loadfail(String error) {
                            // This callback logs and returns sviewState to stage 0.
                            Log.i("SVIEW LOG", "DownloadFile loadfail " );
                            sviewState.setOpenState(0);
                        }
                    });

        } else if (targetState.getFilePlace().equals("net")) {
            // Network-disk files are requested by file id with a fixed 1 and the site id as text.
            downloadCall = RequestCenter.downloadSvlx2CachePersonal(getActivity(), serverUrl, targetState.getFileFileId(), 1, targetState.getFileSiteId() + "",
                    new DownloadListener() {
                        @Override
                        public void start(long contentLength) {
                            Log.i("SVIEW LOG", "DownloadFile start " + contentLength);
                            Message message = new Message();
                            message.what = 3;
                            message.arg1 = 0;
                            message.arg2 = (int) contentLength;
                            setParaHandler.sendMessage(message);
                        }

                        @Override
                        public void loading(long current, long total) {
                            Log.i("SVIEW LOG", "DownloadFile loading " + current + " " + total);
                            Message message = new Message();
                            message.what = 3;
                            message.arg1 = (int) current;
                            message.arg2 = (int) total;
                            setParaHandler.sendMessage(message);
                        }

                        @Override
                        public void complete(String fullFileName, String path) {
                            Log.i("SVIEW LOG", "DownloadFile complete " + fullFileName);
                            Message message = new Message();
                            message.what = 0;
                            sviewState.setFileName(fullFileName);
                            sviewState.setFilePath(path);
                            sviewState.setOpenState(2);

                            setParaHandler.sendMessageDelayed(message, 500);
                        }

                        @Override
                        public void fail(int code, String msg) {
                            Log.i("SVIEW LOG", "DownloadFile fail message="+msg);
                            sviewState.setOpenState(0);
                            if (code == 1001 || code == 1002) {
                                mPresenter.postLoadFail();
                            }
                        }

                        @Override
                        public void loadfail(String error) {
                            Log.i("SVIEW LOG", "DownloadFile loadfail message="+error);
                            sviewState.setOpenState(0);
                        }
                    });
        } else if (targetState.getFilePlace().equals("local")) {
            Log.i("SviewLine", "SviewLine down " + targetState.getFilePlace() + " " + targetState.getFilePath());
            // Local files are requested by name, conference id and path.
            downloadCall = RequestCenter.downloadFileLocal(serverUrl, targetState.getFileName(),
                    targetState.getFileConfId(),
                    targetState.getFilePath(),
                    new DownloadListener() {
                        @Override
                        public void start(long contentLength) {
                            Log.i("SVIEW LOG", "DownloadFile start " + contentLength);
                            Message message = new Message();
                            message.what = 3;
                            message.arg1 = 0;

                            message.arg2 = (int) contentLength;
                            setParaHandler.sendMessage(message);
                        }

                        @Override
                        public void loading(long current, long total) {
                            Log.i("SVIEW LOG", "DownloadFile loading " + current + " " + total);
                            Message message = new Message();
                            message.what = 3;
                            message.arg1 = (int) current;
                            message.arg2 = (int) total;
                            setParaHandler.sendMessage(message);
                        }

                        @Override
                        public void complete(String fullFileName, String path) {
                            Log.i("SVIEW LOG", "DownloadFile complete " + fullFileName);
                            Log.i("SviewLine", "SviewLine down end " + fullFileName);
                            Message message = new Message();
                            message.what = 0;
                            sviewState.setFileName(fullFileName);
                            // The local download reports no path; it saves into the temp cache.
                            localDownloadPath = path.equals("") ? CacheConstants.getInstance().getFileCacheTempPath()
                                    + "/" + fullFileName : path;

                            sviewState.setOpenState(2);

                            setParaHandler.sendMessageDelayed(message, 500);
                        }

                        @Override
                        public void fail(int code, String msg) {
                            Log.i("SVIEW LOG", "DownloadFile fail ");
                            sviewState.setOpenState(0);
                            if (code == 1001) {
                                mPresenter.postLoadFail();
                            }
                        }

                        @Override
                        public void loadfail(String error) {
                            Log.i("SVIEW LOG", "DownloadFile loadfail ");
                            sviewState.setOpenState(0);
                        }
                    });
        }
    }

    private void open() {
        // The progress panel is hidden first, whether or not a file is then opened.
        if (llDownload.getVisibility() != View.GONE) {
            llDownload.setVisibility(View.GONE);
        }

        String filePath = "";
        // The path comes from the net or cloud file info, or from the last local download; an
        // empty path ends the method before any open stage is set.
        if (sviewState.getFilePlace().equals("net")) {
            filePath = sviewState.getFilePath();
        } else if (sviewState.getFilePlace().equals("cloud")) {
            filePath = sviewState.getFilePath();
        } else if (sviewState.getFilePlace().equals("local")) {
            filePath = localDownloadPath;
        }

        if (filePath.equals("")) {
            return;
        }

        final Uri uri = Uri.parse(filePath);

        // The listener turns the view's open events into stages 4 or 0 and, once open, posts
        // message 0.
        sView.addListener(sViewListener);

        // Stage 3 is written before open, so if the listener fires during open, its 4 or 0 is not
        // overwritten afterwards.
        sviewState.setOpenState(3);//放前面

        Log.i("SviewLine", "SviewLine open start " + filePath);

        sView.open(uri);
    }

    /**
     * Brings the open view to the target state. A restore flag only resets; otherwise camera,
     * colour, explosion, section, annotations and selection are applied in that order.
     */
    private void setPara(SviewState targetState) {
        Log.i("SviewLine", "SviewLine setpara ");
        // A restore target resets the whole view and skips all other fields.
        if (targetState.isRestore()) {
            restoreMode(true);
            return;
        }

        // Each setter compares with sviewState, so fields already in place cost no native call.
        setCameraState(targetState.getCameraState());
        setColour(targetState.getColourMode(), targetState.getColourisTranslucent(), targetState.getColourisGrid());
        setSeparate(targetState.getSeparatMode(), targetState.getSeparatPercent());

        // Switching sections on from none is deferred 100 ms through setSectionHandler.
        // removeCallbacksAndMessages(null) drops any earlier pending section, so only the latest
        // target's planes are applied.
        if (sviewState.getSectionDirectionX() == 0
                && sviewState.getSectionDirectionY() == 0
                && sviewState.getSectionDirectionZ() == 0
                && (targetState.getSectionDirectionX() != 0
                || targetState.getSectionDirectionY() != 0
                || targetState.getSectionDirectionZ() != 0)) {
            setSectionHandler.removeCallbacksAndMessages(null);
            Message message = new Message();
            message.what = 0;
            message.obj = targetState;
            setSectionHandler.sendMessageDelayed(message, 100);
        } else {
            setClip(targetState.getSectionDirectionX(),
                    targetState.getSectionPositionX(),
                    targetState.getSectionDirectionY(),
                    targetState.getSectionPositionY(),
                    targetState.getSectionDirectionZ(),
                    targetState.getSectionPositionZ(),
                    targetState.getSectionIsShowClip(),
                    targetState.getSectionIsShowCapping());
        }

        // Annotations are loaded before the selection is set.
        setSAnns(targetState.getAnns());
        setSelected(targetState.getSelected());
    }


    //发模型
    private void sendModelAction(SModel sModel, int hidden) {
        // Packs one model's place path, instance colour, native transform string and hidden code
        // (0 none, 1 itself, 2 the others) into an SModelAction. Its JSON goes to the presenter,
        // and readSMdodelAction applies it on the receiving side.
        String path = sModel.getPlacePath();
        SColor sColor = sModel.getInstanceColor();
        String transform = ShapeNatives.getTransform(sModel.getID(), sView.getNativeViewID());

        SModelAction sModelAction = new SModelAction(path, hidden, sColor, transform);
        mPresenter.doSendMboxMsg(sModelAction.toJson());
    }

    //发状态  0 100ms 缩放 移动会连续发，要延迟一次。
    boolean waiting = false;
    /**
     * Debounce: the first call in a window schedules a send after 100 ms, and later calls return
     * until it runs. The send reads sviewState at that time, so the last change in the window is
     * included.
     */
    private void sendModelState() {
        if (waiting) {
            return;
        }
        waiting = true;
        sendModelStateHandler.sendEmptyMessageDelayed(0, 100);
    }

    /**
     * Sends the current local state unforced and reopens the debounce window.
     */
    Handler sendModelStateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            sendMboxMsg(sviewState, false);
            waiting = false;
        }
    };
    private Call downloadCall;
    private String localDownloadPath = "";
    /**
     * Sends the current state 20 ms later, ignored while detached or hidden. It posts straight to
     * the handler without checking waiting, and the handler clears waiting when it runs.
     */
    public void setUserAdd(){
        if (!isAdded() || isHidden()) {
            return;
        }
        sendModelStateHandler.sendEmptyMessageDelayed(0,20);
    }
    
    /**
     * Writes the live camera, selected model path and annotation JSON into the given state, so the
     * passed state (normally sviewState) is updated before being serialized with the force flag
     * and sent.
     */
    public void sendMboxMsg(SviewState state, boolean force) {
        // The camera is read back from the native view and parsed from the SDK's JSON form into a
        // CameraState.
        state.setCameraState(CameraState.fromSdkJson(getCameraStates(sView)));
        state.setSelected(getSelectShape());

        String anns = getSAnns(sView);
        state.setAnns(anns);

        String json =  state.toString4Msg(force);
        mPresenter.doSendMboxMsg(json);
    }

    /**
     * Reads the camera as the SDK's string form from the model view's native ID, the counterpart
     * of setCameraState.
     */
    private String getCameraStates(SView sView) {
        return ViewNatives.getCameraStates(sView.getModelView().getNativeViewID());
    }

    private String getSAnns(SView sView) {
        // Serializes every annotation in the view; setSAnns on the receiving side parses this
        // JSON.
        ArrayList<SAnnotation> sAnnotationList = sView.getAnnotations().getAll();
        return sView.getAnnotations().toJson(sAnnotationList);
    }

    private String getSelectShape() {
        // Only a selected model yields a path. Annotations or no selection give "", which
        // setSelected treats like any other path.
        SShape sShape = sView.getSelector().getShape();
        if (sShape != null && sShape instanceof SModel) {
            return sView.getModelPathByID(sShape.getID());
        }
        return "";
    }
    
}
