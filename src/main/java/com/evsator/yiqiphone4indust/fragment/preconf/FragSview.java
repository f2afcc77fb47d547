/*
 * Hosts a native 3D model viewer (SView) for conference participants, downloads the requested
 * model file and opens it, then offers colour, view-angle, section-clipping, exploded-view and
 * annotation tools over it. The presenter pushes a desired SviewState through onDoState, and
 * setParaHandler reconciles it against the fragment's own sviewState, which walks open states 1
 * (downloading), 2 (downloaded), 3 (opening), 4 (opened) and 0 (open cancelled or failed).
 * Download and open callbacks report back by posting messages to that same handler, so every stage
 * re-runs the reconciliation on the main thread. Touch-driven selection is gated by canTouch, and
 * a pair of touch callbacks plus a selector listener together decide when a model pop-up menu or
 * the annotation edit bar appears.
 */
package com.evsator.yiqiphone4indust.fragment.preconf;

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
import com.evsator.yiqiphone.dialog.DialogFactory;
import com.evsator.yiqiphone.dialog.IDialogResult;
import com.evsator.yiqiphone.okhttp.client.RequestCenter;
import com.evsator.yiqiphone4indust.bean.SModelAction;
import com.evsator.yiqiphone4indust.bean.SviewState;
import com.evsator.yiqiphone4indust.presenter.Preconf4LoginContract;
import com.prirozo.conference.http.CommunicateWithModel;
import com.prirozo.conference.util.FileUtil;
import com.prirozo.okhttp.download.DownloadListener;

import ht.svbase.SAnnotation.AnnotationType;
import ht.svbase.SAnnotation.SAnnotation;
import ht.svbase.SAnnotation.STextAnnotation;
import ht.svbase.bean.ExplosiveParameter;
import ht.svbase.measurecommand.MeasureCommandManager;
import ht.svbase.model.SColor;
import ht.svbase.model.SModel;
import ht.svbase.model.SShape;
import ht.svbase.natives.ViewNatives;
import ht.svbase.sannotationcommand.AnnotationCommandType;
import ht.svbase.sannotationcommand.SAnnotationCommandManager;
import ht.svbase.views.S3DNativeView;
import ht.svbase.views.SView;
import ht.svbase.views.SViewEvent;
import ht.svbase.views.SViewListener;
import ht.svbase.views.Selector;

import java.util.List;
import java.util.Queue;

import okhttp3.Call;

/**
 * Acts both as the presenter's FragSviewView and as the single click listener for every toolbar
 * button and for the PopShapeMenu items, dispatching on view ID in onClick.
 */
public class FragSview extends BaseFragment implements Preconf4LoginContract.FragSviewView,View.OnClickListener {

    private View fragView;

    /**
     * Set through setPresenter; it must be set before onCreateView, because initView calls
     * postFragSviewReady on it at the end.
     */
    private Preconf4LoginContract.Presenter mPresenter;

    /**
     * Plain main-thread handler used to defer UI changes and to marshal download-failure handling
     * onto the main thread.
     */
    private Handler mHandler;
    /**
     * Central state machine handler: what 0 and 4 reconcile targetState with sviewState, 2 forces
     * a redraw, and 3 updates the download progress panel.
     */
    Handler setParaHandler;

    private SView sView;
    private LinearLayout llTools;
    private LinearLayout llTool1, llTool2, llTool3, llTool4;
    private LinearLayout llTool2Expand, llTool2_1, llTool2_2, llTool2_3;
    private ImageView ivTool2;
    private TextView tvTool2;
    private LinearLayout llTool3Expand;
    private ImageView ivTool3;
    private TextView tvTool3;
    private ImageView ivTool4;
    private TextView tvTool4;
    private RelativeLayout rlBottombar;
    private LinearLayout llBottombarMain, llBottombarSecond;
    private LinearLayout llBottombarAnntxt, llBottombarClip, llBottombarSeparate;
    private ImageView ivClip1, ivClip2, ivClip3, ivClip4, ivClip5;
    private TextView tvClip1, tvClip2, tvClip3, tvClip4, tvClip5;
    private LinearLayout llClipTop1, llClipTop2, llClipTop3;
    private ImageView ivClipTop1, ivClipTop2, ivClipTop3;
    private VerticalSeekBar seekbarClipTop1, seekbarClipTop2, seekbarClipTop3;
    private SeekBar seekbarSeparate;

    private LinearLayout llDownload;
    private TextView tvPercent;
    private ProgressBar progressDownload;

    /**
     * When false the tool bar is hidden, selector events are ignored and both touch callbacks skip
     * their bookkeeping; updatyeViewByRole switches it.
     */
    private boolean canTouch = false;

    /**
     * State of what is actually loaded: file identity, open state, colour mode, section planes and
     * exploded-view settings; the handler compares it with targetState.
     */
    private SviewState sviewState;
    /**
     * Latest state requested through onDoState; the handler reads it on every what 0 message, so a
     * newer request simply replaces an older one.
     */
    private SviewState targetState;
    /**
     * Pending model actions; this fragment only clears the queue, whenever the view is reset or a
     * new download starts.
     */
    private Queue<SModelAction> sModelActions;

    private MeasureCommandManager measureCommandManager;
    private SAnnotationCommandManager annotationCommandManager;

    /**
     * Handle of the running download, kept so that hiding the fragment can cancel it; it is null
     * when nothing is downloading.
     */
    private Call downloadCall;

    /**
     * Text-annotation edit dialog; a new one cancels a still-showing previous one.
     */
    private AlertDialog exitAnnDialog;

    @Override
    protected String getFragTag() {
        return getResources().getString(R.string.tag_frag_in_sview);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.frag_inconf_sview, container, false);
        // Both handlers are created before initView because initView ends by telling the presenter
        // the view is ready, which may lead to onDoState posting to setParaHandler.
        mHandler = new Handler();
        goSetParaHandler();
        initView();
        return fragView;
    }

    /**
     * Showing resets the download handle and state and asks the presenter for a fresh target;
     * hiding cancels any download, clears tools and closes the model, so a later show always
     * starts from an empty viewer.
     */
    @Override
    public void onHiddenChanged(boolean hidden) { super.onHiddenChanged(hidden);
        if (!isHidden()) {
            downloadCall=null;
            sviewState.initialize();
            mPresenter.postFragSviewReady();
        } else {
            // Cancelling the call before close() stops a late complete callback from trying to
            // open a file into a closed view; complete also checks isHidden for the same reason.
            if (downloadCall != null) {
                downloadCall.cancel();
                downloadCall=null;
            }
            restoreMode(true);
            sView.close();
            sviewState.initialize();
        }
    }

    /**
     * Builds setParaHandler on the thread running onCreateView, so every message, including those
     * sent from download callbacks, is handled on the main thread.
     */
    private void goSetParaHandler() {
        setParaHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // An empty target file name means the presenter wants nothing shown, so the viewer
                // is reset and closed regardless of the current open state.
                if (msg.what == 0 || msg.what == 4) {
                    if (targetState.getFileName().equals("")) {
                        restoreMode(true);
                        sView.close();
                        sviewState.initialize();
                    } else {
                        // Same file already known (net or cloud place with equal site ID and file
                        // ID): only open state 2, a finished download, leads to open(); states 1
                        // and 3 are still working, and 4 (opened) or 0 (failed) need nothing more
                        // for this file.
                        if ((targetState.getFilePlace().equals("net") || targetState.getFilePlace().equals("cloud"))
                            && sviewState.getFileSiteId().equals(targetState.getFileSiteId()) && sviewState.getFileFileId().equals(targetState.getFileFileId())) {
                            if (sviewState.getOpenState() == 1) {
                            } else if (sviewState.getOpenState() == 2) {
                                open();
                            } else if (sviewState.getOpenState() == 3) {
                            } else if (sviewState.getOpenState() == 4) {
                            }
                        } else {
                            // Different file: while a download (1) or an open (3) is running the
                            // request is left pending, because the complete callback and the
                            // open-end event both send another what 0 message that re-checks
                            // targetState; any other state starts a download of the new target.
                            if (sviewState.getOpenState() == 1 || sviewState.getOpenState() == 3) {
                            } else {
                                download(targetState);
                            }
                        }
                    }
                } else if (msg.what == 2) {
                    // Refreshes the Java view and then asks the native side to redraw the same
                    // view ID.
                    sView.refresh();
                    ViewNatives.requestRedraw(sView.getNativeViewID());
                } else if (msg.what == 3) {
                    if (llDownload.getVisibility() != View.VISIBLE)
                        llDownload.setVisibility(View.VISIBLE);
                    tvPercent.setText("(" + msg.arg1 + "/" + msg.arg2+ ")");
                    // The divisor is total plus one and the result is clamped to at least 1, so
                    // the bar never divides by zero and never shows empty once started; for
                    // example arg1 = 50 and arg2 = 99 gives 50 * 100 / 100 = 50, and arg2 = 0
                    // gives 1.
                    int percent = 1;
                    if (msg.arg2 < 1)
                        percent = 1;
                    else
                        percent = (int) (msg.arg1 * 100L / (msg.arg2+1));
                    if (percent < 1)
                        percent = 1;
                    progressDownload.setProgress(percent);
                }
            }
        };
    }

    /**
     * Looks up every tool view, wires all clickable IDs to onClick and installs the seekbar
     * listeners; sviewState is created first because the seekbar and click handlers read it.
     */
    private void initView() {
        sviewState = new SviewState();
        sView = (SView) fragView.findViewById(R.id.frag_sview_sview);
        // Material templates are initialised before the measure and annotation command managers
        // are taken from the same SView.
        sView.getMaterialTemplateManager().initData();
        measureCommandManager = new MeasureCommandManager(sView);
        annotationCommandManager = sView.getAnnotationCommandManager();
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
        rlBottombar = (RelativeLayout) fragView.findViewById(R.id.frag_sview_rl_bottombar);
        llBottombarMain = (LinearLayout) fragView.findViewById(R.id.frag_sview_ll_bottombar_main);
        llBottombarSecond = (LinearLayout) fragView.findViewById(R.id.frag_sview_ll_bottombar_second);
        llBottombarAnntxt = (LinearLayout) fragView.findViewById(R.id.frag_sview_ll_bottombar_second_anntxt);
        llBottombarClip = (LinearLayout) fragView.findViewById(R.id.frag_sview_ll_bottombar_second_clip);
        llBottombarSeparate = (LinearLayout) fragView.findViewById(R.id.frag_sview_ll_bottombar_second_separate);
        seekbarSeparate = (SeekBar) fragView.findViewById(R.id.frag_sview_sb_bottombar_second_separate);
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

        llDownload = (LinearLayout) fragView.findViewById(R.id.frag_sview_ll_download);
        tvPercent = (TextView) fragView.findViewById(R.id.frag_sview_tv_download_percent);
        progressDownload = (ProgressBar) fragView.findViewById(R.id.frag_sview_progress_download);

        // The close button is forced visible here, whatever the layout declares.
        fragView.findViewById(R.id.frag_sview_iv_close).setVisibility(View.VISIBLE);
        fragView.findViewById(R.id.frag_sview_iv_close).setOnClickListener(this);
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
        fragView.findViewById(R.id.frag_sview_ll_bottombar1).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_ll_bottombar2).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_ll_bottombar3).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_ll_bottombar4).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_iv_bottombar_second_anntxt_back).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_ll_bottombar_second_anntxt1).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_ll_bottombar_second_anntxt2).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_iv_bottombar_second_clip_back).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_ll_bottombar_second_clip1).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_ll_bottombar_second_clip2).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_ll_bottombar_second_clip3).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_ll_bottombar_second_clip4).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_ll_bottombar_second_clip5).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_iv_bottombar_second_clip_seekbar1).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_iv_bottombar_second_clip_seekbar2).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_iv_bottombar_second_clip_seekbar3).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_iv_bottombar_second_separat_back).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_ll_bottombar_second_separat1).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_ll_bottombar_second_separat2).setOnClickListener(this);
        fragView.findViewById(R.id.frag_sview_ll_bottombar_second_separat3).setOnClickListener(this);

        setSeekbarListener();
        // Signals the presenter last, after all views and listeners exist, so any state it pushes
        // back can be applied at once.
        mPresenter.postFragSviewReady();
    }

    /**
     * Each vertical seekbar replaces the position of one clipping axis and passes every other
     * section value through unchanged: seekbar 1 drives Z, seekbar 2 drives X, seekbar 3 drives Y.
     */
    private void setSeekbarListener() {
        seekbarClipTop1.setPercentListener(new VerticalSeekBar.PercentListener() {
            @Override
            public void onPercent(int percent) {
                setClip(sviewState.getSectionDirectionX(), sviewState.getSectionPositionX(), sviewState.getSectionDirectionY(), sviewState.getSectionPositionY(),
                        sviewState.getSectionDirectionZ(), percent,
                        sviewState.getSectionIsShowClip(), sviewState.getSectionIsShowCapping());
            }
        });
        seekbarClipTop2.setPercentListener(new VerticalSeekBar.PercentListener() {
            @Override
            public void onPercent(int percent) {
                setClip(sviewState.getSectionDirectionX(), percent, sviewState.getSectionDirectionY(), sviewState.getSectionPositionY(),
                        sviewState.getSectionDirectionZ(), sviewState.getSectionPositionZ(),
                        sviewState.getSectionIsShowClip(), sviewState.getSectionIsShowCapping());
            }
        });
        seekbarClipTop3.setPercentListener(new VerticalSeekBar.PercentListener() {
            @Override
            public void onPercent(int percent) {
                setClip(sviewState.getSectionDirectionX(), sviewState.getSectionPositionX(), sviewState.getSectionDirectionY(), percent,
                        sviewState.getSectionDirectionZ(), sviewState.getSectionPositionZ(),
                        sviewState.getSectionIsShowClip(), sviewState.getSectionIsShowCapping());
            }
        });
        // Moving the exploded-view bar keeps the current separation mode and changes only the
        // amount; setSeparate skips the native call when the value equals the stored one, so
        // programmatic setProgress calls do not re-apply the explosion.
        seekbarSeparate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                setSeparate(sviewState.getSeparatMode(), i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Closing is refused while a file is opening (onPreClose); the flag passed to the
        // presenter is false only when the loaded file came from the "net" place.
        if (id == R.id.frag_sview_iv_close) {
            if (onPreClose())
                mPresenter.clickSviewClose(sviewState == null || !sviewState.getFilePlace().equals("net"));
        } else if (id == R.id.frag_sview_ll_tools_1) {
            // Resets the model view and collapses every tool panel.
            restoreMode(true);
        } else if (id == R.id.frag_sview_ll_tools_2) {
            setTool2(false);
        } else if (id == R.id.frag_sview_ll_tools_3) {
            setTool3(false);
        } else if (id == R.id.frag_sview_ll_tools_4) {
            // With the bottom bar open the view is reset but the tool panels are kept, and
            // setTool4 then sees the bar visible and closes it; with the bar closed it opens it.
            if (rlBottombar.getVisibility() == View.VISIBLE)
                restoreMode(false);
            setTool4(false);
        } else if (id == R.id.frag_sview_ll_tools_2_1) {
            // The three colour buttons pass the three draw modes accepted by setColour; the
            // mapping to buttons matches setColourRadio.
            setColour(4);
        } else if (id == R.id.frag_sview_ll_tools_2_2) {
            setColour(0);
        } else if (id == R.id.frag_sview_ll_tools_2_3) {
            setColour(3);
        } else if (id == R.id.frag_sview_ll_tools_3_1) {
            // Each view-angle button passes a fixed perspective type straight to
            // SView.setPerspective.
            setPerspective(0);
        } else if (id == R.id.frag_sview_ll_tools_3_2) {
            setPerspective(5);
        } else if (id == R.id.frag_sview_ll_tools_3_3) {
            setPerspective(1);
        } else if (id == R.id.frag_sview_ll_tools_3_4) {
            setPerspective(3);
        } else if (id == R.id.frag_sview_ll_tools_3_5) {
            setPerspective(6);
        } else if (id == R.id.frag_sview_ll_tools_3_6) {
            setPerspective(2);
        } else if (id == R.id.frag_sview_ll_tools_3_7) {
            setPerspective(4);
        } else if (id == R.id.frag_sview_ll_bottombar1) {
            // Toggles the annotation command: when none is active, other commands are closed and
            // the base annotation command starts; when one is active, it is closed.
            // setBottomTool(0) then shows the button pressed or not from the resulting command
            // state.
            if (annotationCommandManager.getCurrentCommand() == null) {
                closeCurrentCommand();
                sView.getAnnotationCommandManager().executeCommand(AnnotationCommandType.ANNOTATIONCOMMAND_TYPE_BASE, AnnotationType.ANNOTATION_TYPE_BASE.getValue());
            } else
                closeCurrentCommand();
            setBottomTool(0);
            hideViewTools();
        } else if (id == R.id.frag_sview_ll_bottombar2) {
            setBottomTool(2);
            hideViewTools();
        } else if (id == R.id.frag_sview_ll_bottombar3) {
            setBottomTool(3);
            hideViewTools();
        } else if (id == R.id.frag_sview_iv_bottombar_second_anntxt_back) {
            restoreMode(true);
        } else if (id == R.id.frag_sview_ll_bottombar_second_anntxt1) {
            // The edit and delete buttons carry the selected annotation's shape ID as their tag,
            // set by the selector listener when an annotation is picked.
            int shapeId = (int) v.getTag();
            editTextAnn(shapeId);
            hideViewTools();
        } else if (id == R.id.frag_sview_ll_bottombar_second_anntxt2) {
            int shapeId = (int) v.getTag();
            delTextAnn(shapeId);
            hideViewTools();
        } else if (id == com.evsator.yiqiphone.R.id.ll_top) {
            if (popShapeMenu != null)
                moveCurSModel(popShapeMenu.getShapeId());
        } else if (id == com.evsator.yiqiphone.R.id.ll_left) {
            if (popShapeMenu != null)
                hideCurSModel(popShapeMenu.getShapeId());
        } else if (id == com.evsator.yiqiphone.R.id.ll_right) {
            if (popShapeMenu != null)
                hideOtherSModel(popShapeMenu.getShapeId());

        } else if (id == com.evsator.yiqiphone.R.id.ll_center) {
            if (popShapeMenu != null) {
                popShapeMenu.dismiss();
                sView.getSelector().clear();
            }
        } else if (id == com.evsator.yiqiphone.R.id.ll_bottom) {
            if (popShapeMenu != null) {
                selectSModelColor(popShapeMenu.getShapeId(), popShapeMenu.getAnchorX(), popShapeMenu.getAnchorY());
            }
        } else if (id == R.id.frag_sview_iv_bottombar_second_clip_back) {
            restoreMode(true);
        } else if (id == R.id.frag_sview_ll_bottombar_second_clip1) {
            // Plane buttons toggle one axis: if its seekbar row is showing (direction non-zero)
            // the axis is switched off with direction 0 and position 0, otherwise it is switched
            // on with direction 1 at position 50. Button 1 drives Z, button 2 drives X and button
            // 3 drives Y.
            if (llClipTop1.getVisibility() == View.VISIBLE)
                setClip(sviewState.getSectionDirectionX(), sviewState.getSectionPositionX(), sviewState.getSectionDirectionY(), sviewState.getSectionPositionY(),
                        0, 0, sviewState.getSectionIsShowClip(), sviewState.getSectionIsShowCapping());
            else
                setClip(sviewState.getSectionDirectionX(), sviewState.getSectionPositionX(), sviewState.getSectionDirectionY(), sviewState.getSectionPositionY(),
                        1, 50, sviewState.getSectionIsShowClip(), sviewState.getSectionIsShowCapping());
            hideViewTools();
        } else if (id == R.id.frag_sview_ll_bottombar_second_clip2) {
            if (llClipTop2.getVisibility() == View.VISIBLE)
                setClip(0, 0, sviewState.getSectionDirectionY(), sviewState.getSectionPositionY(), sviewState.getSectionDirectionZ(), sviewState.getSectionPositionZ(),
                        sviewState.getSectionIsShowClip(), sviewState.getSectionIsShowCapping());
            else
                setClip(1, 50, sviewState.getSectionDirectionY(), sviewState.getSectionPositionY(), sviewState.getSectionDirectionZ(), sviewState.getSectionPositionZ(),
                        sviewState.getSectionIsShowClip(), sviewState.getSectionIsShowCapping());
            hideViewTools();
        } else if (id == R.id.frag_sview_ll_bottombar_second_clip3) {
            if (llClipTop3.getVisibility() == View.VISIBLE)
                setClip(sviewState.getSectionDirectionX(), sviewState.getSectionPositionX(), 0, 0, sviewState.getSectionDirectionZ(), sviewState.getSectionPositionZ(),
                        sviewState.getSectionIsShowClip(), sviewState.getSectionIsShowCapping());
            else
                setClip(sviewState.getSectionDirectionX(), sviewState.getSectionPositionX(), 1, 50, sviewState.getSectionDirectionZ(), sviewState.getSectionPositionZ(),
                        sviewState.getSectionIsShowClip(), sviewState.getSectionIsShowCapping());
            hideViewTools();
        } else if (id == R.id.frag_sview_ll_bottombar_second_clip4) {
            // Buttons 4 and 5 invert the stored show-clip and show-capping flags while keeping
            // every plane as it is.
            setClip(sviewState.getSectionDirectionX(), sviewState.getSectionPositionX(), sviewState.getSectionDirectionY(), sviewState.getSectionPositionY(),
                    sviewState.getSectionDirectionZ(), sviewState.getSectionPositionZ(), !sviewState.getSectionIsShowClip(), sviewState.getSectionIsShowCapping());
            hideViewTools();
        } else if (id == R.id.frag_sview_ll_bottombar_second_clip5) {
            setClip(sviewState.getSectionDirectionX(), sviewState.getSectionPositionX(), sviewState.getSectionDirectionY(), sviewState.getSectionPositionY(),
                    sviewState.getSectionDirectionZ(), sviewState.getSectionPositionZ(), sviewState.getSectionIsShowClip(), !sviewState.getSectionIsShowCapping());
            hideViewTools();
        } else if (id == R.id.frag_sview_iv_bottombar_second_clip_seekbar1) {
            // Tapping the icon beside a seekbar negates that axis's direction, flipping the kept
            // side of the plane; for example direction 1 becomes -1 and setClipRadio swaps the
            // icon accordingly.
            setClip(sviewState.getSectionDirectionX(), sviewState.getSectionPositionX(), sviewState.getSectionDirectionY(), sviewState.getSectionPositionY(),
                    0 - sviewState.getSectionDirectionZ(), sviewState.getSectionPositionZ(), sviewState.getSectionIsShowClip(), sviewState.getSectionIsShowCapping());
            hideViewTools();
        } else if (id == R.id.frag_sview_iv_bottombar_second_clip_seekbar2) {
            setClip(0 - sviewState.getSectionDirectionX(), sviewState.getSectionPositionX(), sviewState.getSectionDirectionY(), sviewState.getSectionPositionY(),
                    sviewState.getSectionDirectionZ(), sviewState.getSectionPositionZ(), sviewState.getSectionIsShowClip(), sviewState.getSectionIsShowCapping());
            hideViewTools();
        } else if (id == R.id.frag_sview_iv_bottombar_second_clip_seekbar3) {
            setClip(sviewState.getSectionDirectionX(), sviewState.getSectionPositionX(), 0 - sviewState.getSectionDirectionY(), sviewState.getSectionPositionY(),
                    sviewState.getSectionDirectionZ(), sviewState.getSectionPositionZ(), sviewState.getSectionIsShowClip(), sviewState.getSectionIsShowCapping());
            hideViewTools();
        } else if (id == R.id.frag_sview_iv_bottombar_second_separat_back) {
            restoreMode(true);
        } else if (id == R.id.frag_sview_ll_bottombar_second_separat1) {
            setSeparate(0, sviewState.getSeparatPercent());
            hideViewTools();
        } else if (id == R.id.frag_sview_ll_bottombar_second_separat2) {
            setSeparate(1, sviewState.getSeparatPercent());
            hideViewTools();
        } else if (id == R.id.frag_sview_ll_bottombar_second_separat3) {
            setSeparate(2, sviewState.getSeparatPercent());
            hideViewTools();
        }
    }

    /**
     * Collapses whichever upper tool panel (colour or view angle) is open, so the panels never
     * stay over the model after a bottom-bar action.
     */
    private void hideViewTools() {
        if (llTool2Expand.getVisibility() == View.VISIBLE)
            setTool2(true);
        if (llTool3Expand.getVisibility() == View.VISIBLE)
            setTool3(true);
    }

    /**
     * Toggles the colour panel, or always closes it when isClose is set; opening it highlights the
     * draw mode SView currently reports and closes the view-angle panel, keeping the two panels
     * mutually exclusive.
     */
    private void setTool2(boolean isClose) {
        if (isClose || llTool2Expand.getVisibility() == View.VISIBLE) {
            llTool2Expand.setVisibility(View.GONE);
            ivTool2.setImageResource(R.drawable.model_icon_view_normal);
            tvTool2.setTextColor(getResources().getColor(R.color.clickable_tv_sviewtool_nor));
        } else {
            llTool2Expand.setVisibility(View.VISIBLE);
            ivTool2.setImageResource(R.drawable.model_icon_view_press);
            tvTool2.setTextColor(getResources().getColor(R.color.clickable_tv_sviewtool_sel));
            setColourRadio(sView.getDrawMode());
            setTool3(true);
        }
    }

    /**
     * Same toggle for the view-angle panel; opening it closes the colour panel.
     */
    private void setTool3(boolean isClose) {
        if (isClose || llTool3Expand.getVisibility() == View.VISIBLE) {
            llTool3Expand.setVisibility(View.GONE);
            ivTool3.setImageResource(R.drawable.model_icon_angle_normal);
            tvTool3.setTextColor(getResources().getColor(R.color.clickable_tv_sviewtool_nor));
        } else {
            llTool3Expand.setVisibility(View.VISIBLE);
            ivTool3.setImageResource(R.drawable.model_icon_angle_press);
            tvTool3.setTextColor(getResources().getColor(R.color.clickable_tv_sviewtool_sel));
            setTool2(true);
        }
    }

    /**
     * The decision is made now from the current visibility, but the change itself is posted to
     * mHandler and runs on a later main-loop turn.
     */
    private void setTool4(boolean isClose) {
        if (isClose || rlBottombar.getVisibility() == View.VISIBLE) {
            // Closing the bottom bar also ends any running annotation or measure command, so no
            // command stays active without its bar.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    rlBottombar.setVisibility(View.GONE);
                    if (annotationCommandManager.getCurrentCommand() != null)
                        closeCurrentCommand();
                    ivTool4.setImageResource(R.drawable.model_icon_more_normal);
                    tvTool4.setTextColor(getResources().getColor(R.color.clickable_tv_sviewtool_nor));
                }
            });
        } else {
            // Opening always starts on the main bar with the secondary bar hidden, and collapses
            // the upper panels.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    llBottombarMain.setVisibility(View.VISIBLE);
                    llBottombarSecond.setVisibility(View.GONE);
                    rlBottombar.setVisibility(View.VISIBLE);
                    ivTool4.setImageResource(R.drawable.model_icon_more_press);
                    tvTool4.setTextColor(getResources().getColor(R.color.clickable_tv_sviewtool_sel));
                    hideViewTools();
                }
            });
        }
    }

    /**
     * 0 - main bar, 1 - annotation text, 2 - clip, 3 - separate
     */
    private void setBottomTool(int index) {
        // Hiding the secondary bar animates it out only when it was visible, then refreshes the
        // annotation button from whether an annotation command is active.
        if (index == 0) {
            if (llBottombarSecond.getVisibility() == View.VISIBLE) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(),getFragOutAnimation());
                llBottombarSecond.startAnimation(animation);
            }
            llBottombarSecond.setVisibility(View.GONE);
            llBottombarMain.setVisibility(View.VISIBLE);
            if (annotationCommandManager.getCurrentCommand() == null) {
                ((ImageView) llBottombarMain.findViewById(R.id.frag_sview_iv_bottombar1)).setImageResource(R.drawable.model_icon_edit_normal);
                ((TextView) llBottombarMain.findViewById(R.id.frag_sview_tv_bottombar1)).setTextColor(getResources().getColor(android.R.color.white));
            } else {
                ((ImageView) llBottombarMain.findViewById(R.id.frag_sview_iv_bottombar1)).setImageResource(R.drawable.model_icon_edit_press);
                ((TextView) llBottombarMain.findViewById(R.id.frag_sview_tv_bottombar1)).setTextColor(getResources().getColor(R.color.clickable_tv_sviewtool_sel));
            }
        } else if (index == 1) {
            // The annotation text bar appears without animation because it is opened by a
            // selection event rather than a button tap; like the other secondary bars it closes
            // any active command first.
            llBottombarAnntxt.setVisibility(View.VISIBLE);
            llBottombarClip.setVisibility(View.GONE);
            llBottombarSeparate.setVisibility(View.GONE);
            llBottombarSecond.setVisibility(View.VISIBLE);
            llBottombarMain.setVisibility(View.GONE);
            if (annotationCommandManager.getCurrentCommand() != null)
                closeCurrentCommand();
        } else if (index == 2) {
            llBottombarAnntxt.setVisibility(View.GONE);
            llBottombarClip.setVisibility(View.VISIBLE);
            llBottombarSeparate.setVisibility(View.GONE);
            Animation animation = AnimationUtils.loadAnimation(getActivity(),getFragInAnimation());
            llBottombarSecond.startAnimation(animation);
            llBottombarSecond.setVisibility(View.VISIBLE);
            llBottombarMain.setVisibility(View.GONE);
            if (annotationCommandManager.getCurrentCommand() != null)
                closeCurrentCommand();
            // Syncs the clip buttons and seekbars with the stored section planes when the clip bar
            // opens.
            setClipRadio(sviewState);
        } else if (index == 3) {
            llBottombarAnntxt.setVisibility(View.GONE);
            llBottombarClip.setVisibility(View.GONE);
            llBottombarSeparate.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getActivity(),getFragInAnimation());
            llBottombarSecond.startAnimation(animation);
            llBottombarSecond.setVisibility(View.VISIBLE);
            llBottombarMain.setVisibility(View.GONE);
            if (annotationCommandManager.getCurrentCommand() != null)
                closeCurrentCommand();
            // Opening the separation bar applies mode 0 at 0 percent, which selects the first mode
            // button and shows the seekbar at zero.
            setSeparate(0, 0);
        }
    }

    /**
     * Starts fetching the file described by sViewState: shows the progress panel, resets the view,
     * copies the file info into sviewState and marks it downloading (state 1) before the request
     * is issued, so a what 0 message arriving meanwhile waits instead of starting a second
     * download.
     */
    private void download(final SviewState sViewState) {
        if (llDownload.getVisibility() != View.VISIBLE)
            llDownload.setVisibility(View.VISIBLE);
        // The site address is read from the "Conference" shared preferences on every download.
        final String url = FileUtil.readSharedPreferences(getActivity(), "Conference", "siteUrl");
        restoreMode(true);
        sviewState.setFileInfo(sViewState.getFileInfo());
        sviewState.setOpenState(1);
        Log.i("SviewLine", "SviewLine down start " + sViewState.getFilePlace() + " " + sViewState.getFileFileId());
        if (sModelActions != null) {
            sModelActions.clear();
        }
        // "cloud" files go through the company endpoint with the current site's ID; every other
        // place uses the personal endpoint with the file's site ID passed as a string.
        if (sViewState.getFilePlace().equals("cloud")) {
            downloadCall = RequestCenter.downloadSvlx2CacheCompany(getActivity(), url, sViewState.getFileSiteId(), sViewState.getFileFileId(),
                    CommunicateWithModel.getCurSiteInfo().getSiteId(), new DownloadListener() {
                        @Override
                        public void start(long totalBytes) {
                            Log.i("SVIEW LOG", "DownloadFile start " + totalBytes);
                            // Progress callbacks do no UI work themselves; they send what 3
                            // messages so the progress panel is updated on the handler's thread.
                            Message msg = new Message();
                            msg.what = 3;
                            msg.arg1 = 0;
                            msg.arg2 = (int)totalBytes;
                            setParaHandler.sendMessage(msg);
                        }

                        @Override
                        public void loading(long downloadBytes, long totalBytes) {
                            Log.i("SVIEW LOG", "DownloadFile loading " + downloadBytes + " "+ totalBytes);
                            Message msg = new Message();
                            msg.what = 3;
                            msg.arg1 = (int)downloadBytes;
                            msg.arg2 = (int)totalBytes;
                            setParaHandler.sendMessage(msg);
                        }

                        @Override
                        public void complete(String fileName, String filePath) {
                            Log.i("SVIEW LOG", "DownloadFile complete " + fileName);
                            // A download that finishes after the fragment was hidden or detached
                            // is dropped, leaving the open state at 1 until onHiddenChanged
                            // re-initialises it.
                            if (!isAdded()||isHidden())
                                return;
                            Message msg = new Message();
                            // Records name and path, moves to state 2 and re-runs reconciliation
                            // after 500 ms; if the target is still this file, state 2 makes the
                            // handler call open().
                            msg.what = 0;
                            sviewState.setFileName(fileName);
                            sviewState.setFilePath(filePath);
                            sviewState.setOpenState(2);
                            setParaHandler.sendMessageDelayed(msg, 500);
                        }

                        @Override
                        public void fail(final int code, final String msg) {
                            Log.i("SVIEW LOG", "DownloadFile fail ");
                            // Failure handling is posted to the main thread because it shows
                            // toasts and calls the presenter.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Code 1002 is split by the message string into specific
                                    // toasts; for three of those messages a VIP company also has
                                    // its company info reloaded. Every other failure shows the
                                    // generic toast.
                                    if (code == 1002) {
                                        if (msg.equals("0x10002") || msg.equals("-10002")) {
                                            if (CommunicateWithModel.getCurUserInfo().getCompanyInfo().isVip())
                                                CommunicateWithModel.getUserCompanyInfo(null);
                                            showShortToast(com.evsator.yiqiphone.R.string.company4);
                                        } else if (msg.equals("0x10003") || msg.equals("-10003")) {
                                            if (CommunicateWithModel.getCurUserInfo().getCompanyInfo().isVip())
                                                CommunicateWithModel.getUserCompanyInfo(null);
                                            showShortToast(com.evsator.yiqiphone.R.string.company5);
                                        } else if (msg.equals("0x20304") || msg.equals("-20304")) {
                                            if (CommunicateWithModel.getCurUserInfo().getCompanyInfo().isVip())
                                                CommunicateWithModel.getUserCompanyInfo(null);
                                            showShortToast(com.evsator.yiqiphone.R.string.company5);
                                        } else {
                                            showShortToast(com.evsator.yiqiphone.R.string.docshare_3);
                                        }
                                    } else {
                                        showShortToast(com.evsator.yiqiphone.R.string.docshare_3);
                                    }
                                    // After a failure the cloud list is refreshed and, one second
                                    // later, the viewer closes itself through the same path as the
                                    // back key.
                                    mPresenter.clickFragCloudRefreshTab1();
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            onHasViewBack();
                                        }
                                    },1000);
                                }
                            });
                        }

                        @Override
                        public void loadfail(String msg) {
                            Log.i("SVIEW LOG", "DownloadFile loadfail ");
                        }
                    });
        } else {
            downloadCall = RequestCenter.downloadSvlx2CachePersonal(getActivity(), url, sViewState.getFileFileId(), 1, "" + sViewState.getFileSiteId(),
                    new DownloadListener() {
                        @Override
                        public void start(long totalBytes) {
                            Log.i("SVIEW LOG", "DownloadFile start " + totalBytes);
                            Message msg = new Message();
                            msg.what = 3;
                            msg.arg1 = 0;
                            msg.arg2 = (int)totalBytes;
                            setParaHandler.sendMessage(msg);
                        }

                        @Override
                        public void loading(long downloadBytes, long totalBytes) {
                            Log.i("SVIEW LOG", "DownloadFile loading " + downloadBytes + " "+ totalBytes);
                            Message msg = new Message();
                            msg.what = 3;
                            msg.arg1 = (int)downloadBytes;
                            msg.arg2 = (int)totalBytes;
                            setParaHandler.sendMessage(msg);
                        }

                        @Override
                        public void complete(String fileName, String filePath) {
                            Log.i("SVIEW LOG", "DownloadFile complete " + fileName);
                            if (!isAdded()||isHidden())
                                return;
                            Message msg = new Message();
                            msg.what = 0;
                            sviewState.setFileName(fileName);
                            sviewState.setFilePath(filePath);
                            sviewState.setOpenState(2);
                            setParaHandler.sendMessageDelayed(msg, 500);
                        }

                        @Override
                        public void fail(int code, String msg) {
                            Log.i("SVIEW LOG", "DownloadFile fail ");
                            // As a company file's failure: the generic toast, the personal list
                            // refreshed and the viewer closed one second later.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showShortToast(com.evsator.yiqiphone.R.string.docshare_3);
                                    mPresenter.clickFragCloudRefreshTab2();
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            onHasViewBack();
                                        }
                                    },1000);
                                }
                            });
                        }

                        @Override
                        public void loadfail(String msg) {
                            Log.i("SVIEW LOG", "DownloadFile loadfail ");
                        }
                    });
        }
    }

    /**
     * Opens the downloaded file for "net" or "cloud" places; any other place, or an empty path,
     * leaves the viewer untouched with the open state as it was.
     */
    private void open() {
        if (llDownload.getVisibility() != View.GONE)
            llDownload.setVisibility(View.GONE);
        String path = "";
        if (sviewState.getFilePlace().equals("net")) {
            path = sviewState.getFilePath();
        } else if (sviewState.getFilePlace().equals("cloud")) {
            path = sviewState.getFilePath();
        }
        if (path.equals("")) ;
        else {
            Uri uri = Uri.parse(path);
            // The listener reports open start, end, cancel and exception; state 3 is set before
            // sView.open so onPreClose refuses to close while opening.
            sView.addListener(sViewListener);
            sView.getParameters().setShowModelPMI(true);
            sviewState.setOpenState(3);
            Log.i("SviewLine", "SviewLine open start " + path);
            sView.open(uri);
        }
    }

    /**
     * Translates SView open events into open states: end gives 4, cancel and exception give 0.
     */
    SViewListener sViewListener= new SViewListener() {
        @Override
        public void onHandle(SView view, SViewEvent event) {
            super.onHandle(view, event);
            switch (event.getMsg()) {
                case 1:
                    Log.i("SVIEW LOG", "OpenFile_Start");
                    break;
                case 2:
                    sviewState.setOpenState(4);
                    Log.i("SVIEW LOG", "OpenFile_End");
                    // PMI display is switched on once the model is loaded, and the selector
                    // listener is attached only now because the selector's shapes belong to the
                    // opened model.
                    sView.getParameters().setShowPMI(true);
                    sView.getParameters().setShowModelPMI(true);
                    setAnnSelectLisenter();

                    // Re-runs reconciliation after 200 ms so a target that changed while the file
                    // was opening is picked up now.
                    setParaHandler.sendEmptyMessageDelayed(0, 200);
                    break;
                case 3:
                    sviewState.setOpenState(0);
                    Log.i("SVIEW LOG", "OpenFile_Cancel");
                    break;
                case 4:
                    sviewState.setOpenState(0);
                    Log.i("SVIEW LOG", "OpenFile_Exception");
                    break;
                default:
            }
        }
    };

    /**
     * Time of the last ACTION_UP seen by callbackTouch, compared with the moment a model is
     * selected.
     */
    private long preAnnUpTime = 0;
    /**
     * Shape ID of a model selected right after a finger lift, or 0; a positive value makes the
     * post-touch ACTION_UP show PopShapeMenu for that shape.
     */
    private int isSelAnn = 0;

    /**
     * Reacts to selection changes only while canTouch is set, and first resets the gesture mode to
     * 0, which also ends the move mode set by moveCurSModel.
     */
    private void setAnnSelectLisenter() {
        sView.getSelector().addListener(new Selector.SelectorListener() {
            @Override
            public void onAddShape(Selector sender, SShape shape) {
                super.onAddShape(sender, shape);
                if (!canTouch) return;
                if (sView.getParameters().getGestureMode() != 0)
                    sView.getParameters().setGestureMode(0);
                if (shape instanceof SModel) {
                    Log.i("Sview log", "Sview log onAddShape SModel id=" + shape.getID());
                    // A model counts as tapped only if it was selected within 100 ms of the last
                    // ACTION_UP: lift at 1000 ms and selection at 1040 ms gives 40 ms, so isSelAnn
                    // becomes the model ID; selection at 1150 ms gives 150 ms and resets it to 0.
                    if (System.currentTimeMillis() - preAnnUpTime < 100) {
                        isSelAnn = shape.getID();
                    } else {
                        isSelAnn = 0;
                    }
                    if (llBottombarAnntxt.getVisibility() == View.VISIBLE) {
                        setBottomTool(0);
                    }
                    // Selecting a model clears the annotation button tags to 0 and leaves the
                    // annotation bar, so edit and delete never act on a stale annotation.
                    fragView.findViewById(R.id.frag_sview_ll_bottombar_second_anntxt1).setTag(0);
                    fragView.findViewById(R.id.frag_sview_ll_bottombar_second_anntxt2).setTag(0);
                } else if (shape instanceof SAnnotation) {
                    Log.i("Sview log", "Sview log onAddShape SAnnotation id=" + shape.getID());
                    // Selecting an annotation suppresses the model menu, ends any running command,
                    // switches to the annotation bar (opening the bottom bar if needed) and tags
                    // both buttons with the annotation's ID for onClick.
                    isSelAnn = 0;
                    closeCurrentCommand();
                    setBottomTool(1);
                    if (rlBottombar.getVisibility() != View.VISIBLE) {
                        setTool4(false);
                    }
                    fragView.findViewById(R.id.frag_sview_ll_bottombar_second_anntxt1).setTag(shape.getID());
                    fragView.findViewById(R.id.frag_sview_ll_bottombar_second_anntxt2).setTag(shape.getID());
                }
                hideViewTools();
            }

            @Override
            public void onRemoveShape(Selector sender, SShape shape) {
                super.onRemoveShape(sender, shape);
                Log.i("Sview log", "Sview log onRemoveShape id=" + shape.getID());
                // The remove event is logged before the canTouch check; only annotation removals
                // change the UI, returning to the main bar and clearing the button tags.
                if (!canTouch) return;
                if (sView.getParameters().getGestureMode() != 0)
                    sView.getParameters().setGestureMode(0);
                if (shape instanceof SAnnotation) {
                    if (llBottombarAnntxt.getVisibility() == View.VISIBLE) {
                        setBottomTool(0);
                    }
                    fragView.findViewById(R.id.frag_sview_ll_bottombar_second_anntxt1).setTag(0);
                    fragView.findViewById(R.id.frag_sview_ll_bottombar_second_anntxt2).setTag(0);
                }
            }
        });
    }

    /**
     * Adds callbackTouch to the native view's touch callbacks; updatyeViewByRole calls it on every
     * role change.
     */
    private void setCallback(SView view) {
        view.getS3dNativeView().addTouchCallback(callbackTouch);
    }
    /**
     * Tracks finger lifts for the 100 ms selection window and shows PopShapeMenu after a tapped
     * model; ACTION_DOWN clears isSelAnn so each gesture starts without a pending menu.
     */
    S3DNativeView.S3DNativeView_onTouchEventCallback callbackTouch = new S3DNativeView.S3DNativeView_onTouchEventCallback() {
        @Override
        public boolean onTouchHandler(MotionEvent motionEvent) {
            if (canTouch) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        preAnnUpTime = System.currentTimeMillis();
                        Log.i("Sview log", "Sview log onTouchHandler ACTION_UP");
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.i("Sview log", "Sview log onTouchHandler ACTION_MOVE");
                        break;
                    case MotionEvent.ACTION_DOWN:
                        isSelAnn = 0;
                        Log.i("Sview log", "Sview log onTouchHandler ACTION_DOWN");
                        break;
                }
            }
            // Both callbacks return the negation of canTouch for every action, so a role change
            // applies from the next event.
            return !canTouch;
        }

        @Override
        public boolean onTouchHandlerPost(MotionEvent motionEvent) {
            if (canTouch) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.i("Sview log", "Sview log onTouchHandlerPost ACTION_DOWN");
                        break;
                    case MotionEvent.ACTION_UP:
                        // Runs after the pre-touch callback; a positive isSelAnn means a model was
                        // selected within the window, so any showing menu is replaced by a new one
                        // at the touch point.
                        if (isSelAnn > 0) {
                            Log.i("Sview log", "Sview log onTouchHandlerPost ACTION_UP x=" + motionEvent.getRawX() + " y=" + motionEvent.getRawY());
                            if (popShapeMenu!=null&&popShapeMenu.isShowing())
                                popShapeMenu.dismiss();
                            popShapeMenu = new PopShapeMenu(getActivity(), isSelAnn);
                            popShapeMenu.setOnClickListener(FragSview.this);
                            popShapeMenu.showAtLocation(llBottombarMain, (int) motionEvent.getX(), (int) motionEvent.getY());
                        } else {
                            Log.i("Sview log", "Sview log onTouchHandlerPost ACTION_UP");
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.i("Sview log", "Sview log onTouchHandlerPost ACTION_MOVE");
                        break;
                }
            }
            return !canTouch;
        }
    };

    /**
     * Model action menu created per tap; onClick reads its shape ID and anchor position.
     */
    private PopShapeMenu popShapeMenu;
    /**
     * Colour palette opened from the model menu; a new one replaces one still showing.
     */
    private PopShapeColor popShapeColor;

    /**
     * Returns the viewer to its default look: clears queued actions, restores the view, selects
     * colour mode 4, removes all clip planes and restores sviewState; with isClearTools it also
     * collapses both panels and returns the bottom bar to its main row.
     */
    public void restoreMode(boolean isClearTools) {
        if (sModelActions != null) {
            sModelActions.clear();
        }
        sView.restoreView();
        setColour(4);
        setClip(0, 0, 0, 0, 0, 0, false, false);
        sviewState.restore();
        if (isClearTools) {
            setTool2(true);
            setTool3(true);
            setBottomTool(0);
        }
    }

    /**
     * Closes measure and annotation commands together and puts selection back to whole models.
     */
    private void closeCurrentCommand() {
        measureCommandManager.closeCurrentCommand();
        annotationCommandManager.closeCurrentCommand();
        sView.getModelView().setSelShapeType(SShape.ShapeType.SHAPE_MODEL);
    }

    /**
     * Only modes 0, 3 and 4 reach SView, and only when different from the stored mode; the radio
     * buttons are refreshed in every case so they match the request.
     */
    private void setColour(int type) {
        if (sviewState.getColourMode() != type) {
            if (type == 0 || type == 3 || type == 4) {
                sView.setDrawMode(type);
                sviewState.setColourMode(type);
            }
        }
        setColourRadio(type);
    }

    /**
     * Highlights the button for mode 4, 0 or 3; any other value leaves the backgrounds unchanged.
     */
    private void setColourRadio(int type) {
        if (type == 4) {
            llTool2_1.setBackgroundResource(R.drawable.bg_sview_menu_clk);
            llTool2_2.setBackgroundResource(R.drawable.bg_sview_menu_state);
            llTool2_3.setBackgroundResource(R.drawable.bg_sview_menu_state);
        } else if (type == 0) {
            llTool2_1.setBackgroundResource(R.drawable.bg_sview_menu_state);
            llTool2_2.setBackgroundResource(R.drawable.bg_sview_menu_clk);
            llTool2_3.setBackgroundResource(R.drawable.bg_sview_menu_state);
        } else if (type == 3) {
            llTool2_1.setBackgroundResource(R.drawable.bg_sview_menu_state);
            llTool2_2.setBackgroundResource(R.drawable.bg_sview_menu_state);
            llTool2_3.setBackgroundResource(R.drawable.bg_sview_menu_clk);
        }
    }

    /**
     * Applies a section with up to three planes; a direction of 0 means that axis has no plane,
     * and the sign picks which side is kept.
     */
    private void setClip(int directionX, int positionX, int directionY, int positionY, int directionZ, int positionZ, boolean isShowClip, boolean isShowCapping) {
        // With every direction at 0 the clip is cancelled and the whole section state zeroed,
        // including both show flags, so removing the last plane also turns off clip and capping
        // display.
        if (directionX == 0 && directionY == 0 && directionZ == 0) {
            sView.cancelClip();
            sView.setSectionEnable(false);
            sviewState.setSection(0, 0, 0, 0, 0, 0, false, false);
        } else if (sviewState.getSectionDirectionX() != directionX || sviewState.getSectionDirectionY() != directionY || sviewState.getSectionDirectionZ() != directionZ
                || sviewState.getSectionPositionX() != positionX || sviewState.getSectionPositionY() != positionY || sviewState.getSectionPositionZ() != positionZ
                || sviewState.getSectionIsShowClip() != isShowClip || sviewState.getSectionIsShowCapping() != isShowCapping) {
            // Otherwise SView is updated only if some value differs from sviewState, avoiding
            // repeated native calls while a seekbar reports the same percentage.
            sView.setSectionEnable(true);
            sView.setMultiClipPlane(directionX, directionY, directionZ, positionX, positionY, positionZ, isShowClip, isShowCapping, false);
            sviewState.setSection(directionX, directionY, directionZ, positionX, positionY, positionZ, isShowClip, isShowCapping);
        }
        // The clip bar is re-synced even when nothing changed, so the buttons always reflect
        // sviewState.
        setClipRadio(sviewState);
    }

    /**
     * Mirrors a section state onto the clip bar: the X axis maps to button 2 and seekbar 2, Y to
     * button 3 and seekbar 3, Z to button 1 and seekbar 1, and each seekbar row is shown only
     * while its direction is non-zero.
     */
    private void setClipRadio(SviewState sviewState) {
        if (sviewState.getSectionDirectionX() == 0) {
            ivClip2.setImageResource(R.drawable.model_icon_yz_normal);
            tvClip2.setTextColor(getResources().getColor(android.R.color.white));
            // INVISIBLE rather than GONE keeps the three seekbar rows in their places when only
            // some axes are active.
            llClipTop2.setVisibility(View.INVISIBLE);
        } else {
            ivClip2.setImageResource(R.drawable.model_icon_yz_press);
            tvClip2.setTextColor(getResources().getColor(R.color.clickable_tv_sviewtool_sel));
            llClipTop2.setVisibility(View.VISIBLE);
            seekbarClipTop2.setProgress(sviewState.getSectionPositionX());
            // A positive direction shows the normal mirror icon and a negative one the pressed
            // icon.
            ivClipTop2.setImageResource(sviewState.getSectionDirectionX()>0?R.drawable.model_icon_cutmirror_normal:R.drawable.model_icon_cutmirror_press);
        }
        if (sviewState.getSectionDirectionY() == 0) {
            ivClip3.setImageResource(R.drawable.model_icon_xz_normal);
            tvClip3.setTextColor(getResources().getColor(android.R.color.white));
            llClipTop3.setVisibility(View.INVISIBLE);
        } else {
            ivClip3.setImageResource(R.drawable.model_icon_xz_press);
            tvClip3.setTextColor(getResources().getColor(R.color.clickable_tv_sviewtool_sel));
            llClipTop3.setVisibility(View.VISIBLE);
            seekbarClipTop3.setProgress(sviewState.getSectionPositionY());
            ivClipTop3.setImageResource(sviewState.getSectionDirectionY()>0?R.drawable.model_icon_cutmirror_normal:R.drawable.model_icon_cutmirror_press);
        }
        if (sviewState.getSectionDirectionZ() == 0) {
            ivClip1.setImageResource(R.drawable.model_icon_yx_normal);
            tvClip1.setTextColor(getResources().getColor(android.R.color.white));
            llClipTop1.setVisibility(View.INVISIBLE);
        } else {
            ivClip1.setImageResource(R.drawable.model_icon_yx_press);
            tvClip1.setTextColor(getResources().getColor(R.color.clickable_tv_sviewtool_sel));
            llClipTop1.setVisibility(View.VISIBLE);
            seekbarClipTop1.setProgress(sviewState.getSectionPositionZ());
            ivClipTop1.setImageResource(sviewState.getSectionDirectionZ()>0?R.drawable.model_icon_cutmirror_normal:R.drawable.model_icon_cutmirror_press);
        }
        if (sviewState.getSectionIsShowClip()) {
            ivClip4.setImageResource(R.drawable.model_icon_mirror_press);
            tvClip4.setTextColor(getResources().getColor(R.color.clickable_tv_sviewtool_sel));
        } else {
            ivClip4.setImageResource(R.drawable.model_icon_mirror_normal);
            tvClip4.setTextColor(getResources().getColor(android.R.color.white));
        }
        if (sviewState.getSectionIsShowCapping()) {
            ivClip5.setImageResource(R.drawable.model_icon_fill_press);
            tvClip5.setTextColor(getResources().getColor(R.color.clickable_tv_sviewtool_sel));
        } else {
            ivClip5.setImageResource(R.drawable.model_icon_fill_normal);
            tvClip5.setTextColor(getResources().getColor(android.R.color.white));
        }
    }

    /**
     * Mode 255 cancels the exploded view and stores 255 with 0 percent; any other mode is passed
     * with the percentage to SView.explosive. Nothing is sent when mode and percent equal the
     * stored ones, but the buttons are refreshed anyway.
     */
    private void setSeparate(int type, int percent) {
        if (sviewState.getSeparatMode() != type || sviewState.getSeparatPercent() != percent) {
            if (type == 255) {
                sView.cancelExplosive();
                sviewState.setSeparate(255, 0);
            } else if (sviewState.getSeparatMode() != type || sviewState.getSeparatPercent() != percent) {
                ExplosiveParameter parameter = new ExplosiveParameter();
                parameter.setType(type);
                parameter.setPosition(percent);
                sView.explosive(parameter);
                sviewState.setSeparate(type, percent);
            }
        }
        setSeparateRadio(type, percent);
    }

    /**
     * Mode 255 resets all three buttons, zeroes and hides the seekbar, then returns; modes 0, 1
     * and 2 highlight their own button and show the seekbar at the given percentage.
     */
    private void setSeparateRadio(int type, int percent) {
        if (type == 255) {
            ((ImageView) llBottombarSeparate.findViewById(R.id.frag_sview_iv_bottombar_second_separat1)).setImageResource(R.drawable.model_icon_all_normal);
            ((ImageView) llBottombarSeparate.findViewById(R.id.frag_sview_iv_bottombar_second_separat2)).setImageResource(R.drawable.model_icon_x_normal);
            ((ImageView) llBottombarSeparate.findViewById(R.id.frag_sview_iv_bottombar_second_separat3)).setImageResource(R.drawable.model_icon_y_normal);
            ((TextView) llBottombarSeparate.findViewById(R.id.frag_sview_tv_bottombar_second_separat1)).setTextColor(getResources().getColor(android.R.color.white));
            ((TextView) llBottombarSeparate.findViewById(R.id.frag_sview_tv_bottombar_second_separat2)).setTextColor(getResources().getColor(android.R.color.white));
            ((TextView) llBottombarSeparate.findViewById(R.id.frag_sview_tv_bottombar_second_separat3)).setTextColor(getResources().getColor(android.R.color.white));
            // setProgress(0) triggers the seekbar listener with mode 255 and 0, which equals the
            // stored state, so setSeparate sends nothing again.
            seekbarSeparate.setProgress(0);
            seekbarSeparate.setVisibility(View.GONE);
            return;
        }
        if (type == 1) {
            ((ImageView) llBottombarSeparate.findViewById(R.id.frag_sview_iv_bottombar_second_separat1)).setImageResource(R.drawable.model_icon_all_normal);
            ((ImageView) llBottombarSeparate.findViewById(R.id.frag_sview_iv_bottombar_second_separat2)).setImageResource(R.drawable.model_icon_x_press);
            ((ImageView) llBottombarSeparate.findViewById(R.id.frag_sview_iv_bottombar_second_separat3)).setImageResource(R.drawable.model_icon_y_normal);
            ((TextView) llBottombarSeparate.findViewById(R.id.frag_sview_tv_bottombar_second_separat1)).setTextColor(getResources().getColor(android.R.color.white));
            ((TextView) llBottombarSeparate.findViewById(R.id.frag_sview_tv_bottombar_second_separat2)).setTextColor(getResources().getColor(R.color.clickable_tv_sviewtool_sel));
            ((TextView) llBottombarSeparate.findViewById(R.id.frag_sview_tv_bottombar_second_separat3)).setTextColor(getResources().getColor(android.R.color.white));
        } else if (type == 2) {
            ((ImageView) llBottombarSeparate.findViewById(R.id.frag_sview_iv_bottombar_second_separat1)).setImageResource(R.drawable.model_icon_all_normal);
            ((ImageView) llBottombarSeparate.findViewById(R.id.frag_sview_iv_bottombar_second_separat2)).setImageResource(R.drawable.model_icon_x_normal);
            ((ImageView) llBottombarSeparate.findViewById(R.id.frag_sview_iv_bottombar_second_separat3)).setImageResource(R.drawable.model_icon_y_press);
            ((TextView) llBottombarSeparate.findViewById(R.id.frag_sview_tv_bottombar_second_separat1)).setTextColor(getResources().getColor(android.R.color.white));
            ((TextView) llBottombarSeparate.findViewById(R.id.frag_sview_tv_bottombar_second_separat2)).setTextColor(getResources().getColor(android.R.color.white));
            ((TextView) llBottombarSeparate.findViewById(R.id.frag_sview_tv_bottombar_second_separat3)).setTextColor(getResources().getColor(R.color.clickable_tv_sviewtool_sel));
        } else if (type == 0) {
            ((ImageView) llBottombarSeparate.findViewById(R.id.frag_sview_iv_bottombar_second_separat1)).setImageResource(R.drawable.model_icon_all_press);
            ((ImageView) llBottombarSeparate.findViewById(R.id.frag_sview_iv_bottombar_second_separat2)).setImageResource(R.drawable.model_icon_x_normal);
            ((ImageView) llBottombarSeparate.findViewById(R.id.frag_sview_iv_bottombar_second_separat3)).setImageResource(R.drawable.model_icon_y_normal);
            ((TextView) llBottombarSeparate.findViewById(R.id.frag_sview_tv_bottombar_second_separat1)).setTextColor(getResources().getColor(R.color.clickable_tv_sviewtool_sel));
            ((TextView) llBottombarSeparate.findViewById(R.id.frag_sview_tv_bottombar_second_separat2)).setTextColor(getResources().getColor(android.R.color.white));
            ((TextView) llBottombarSeparate.findViewById(R.id.frag_sview_tv_bottombar_second_separat3)).setTextColor(getResources().getColor(android.R.color.white));
        }
        seekbarSeparate.setVisibility(View.VISIBLE);
        seekbarSeparate.setProgress(percent);
    }

    /**
     * Forwards the type to SView and refreshes so the new camera angle is drawn immediately.
     */
    private void setPerspective(int type) {
        sView.setPerspective(type);
        sView.refresh();
    }

    /**
     * Switches interactive mode: shows or hides the tool bar, stores canTouch and registers the
     * touch callback again.
     */
    public void updatyeViewByRole(boolean canTouch) {
        if (canTouch) {
            llTools.setVisibility(View.VISIBLE);
            this.canTouch = true;
            setCallback(sView);
        } else {
            llTools.setVisibility(View.GONE);
            this.canTouch = false;
            setCallback(sView);
        }
    }

    /**
     * Looks the ID up among the currently selected shapes only; if the shape is a text annotation
     * whose text starts with its author, the author and the one character after it are stripped
     * before editing, so author "A" with text "A:note" gives "note".
     */
    private void editTextAnn(int shapeId) {
        List<SShape> shapes = sView.getSelector().getShapes();
        if (shapes.isEmpty()) return;
        for (SShape shape : shapes) {
            if (shape.getID() == shapeId) {
                if (shape instanceof STextAnnotation) {
                    STextAnnotation ann = (STextAnnotation) shape;
                    String text = ann.getText();
                    if (!ann.getAuthor().isEmpty() && text.length() > ann.getAuthor().length() && text.startsWith(ann.getAuthor())) {
                        text = text.substring(ann.getAuthor().length() + 1);
                    }
                    showExitAnnDialog(ann.getGUID(), text);
                }
                break;
            }
        }
    }

    /**
     * Removes the annotation only if the shape with that ID is still selected and is an
     * annotation; a model with that ID is left alone.
     */
    private void delTextAnn(int shapeId) {
        List<SShape> shapes = sView.getSelector().getShapes();
        if (shapes.isEmpty()) return;
        for (SShape shape : shapes) {
            if (shape.getID() == shapeId) {
                if (shape instanceof SAnnotation) {
                    sView.getAnnotations().remove((SAnnotation) shape);
                }
                break;
            }
        }
    }

    /**
     * GUID of the annotation being edited; empty whenever no edit dialog is open, because the
     * dismiss listener resets it.
     */
    private String curEditGUId = "";

    /**
     * Opens the edit dialog prefilled with note; confirming writes the new text into the
     * annotation found by curEditGUId.
     */
    private void showExitAnnDialog(String guid, String note) {
        if (exitAnnDialog != null && exitAnnDialog.isShowing())
            exitAnnDialog.cancel();
        exitAnnDialog = DialogFactory.createCenterDialog(getActivity(), getResources().getString(R.string.sview5_1_7), "", note,
                getResources().getString(R.string.comm_submit),
                getResources().getString(com.evsator.yiqiphone.R.string.comm_cancel),
                new IDialogResult.OnClickWithTxtListener() {

                    @Override
                    public boolean doYes(String note) {
                        // Without a GUID the confirm press does nothing; the text is rewritten
                        // only when it actually changed, and the selection is cleared either way.
                        if (curEditGUId != null && !curEditGUId.equals("")) {
                            STextAnnotation annotation = (STextAnnotation) sView.getAnnotations().getAnnotationByGuid(curEditGUId);
                            if (annotation != null) {
                                if(!annotation.getText().equals(note)){
                                    annotation.editText(note);
                                }
                            }
                            sView.getSelector().clear();
                        }
                        return true;
                    }

                    @Override
                    public void doNo() {
                        sView.getSelector().clear();
                    }
                });

        exitAnnDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                curEditGUId = "";
            }
        });

        exitAnnDialog.show();
        // The GUID is stored after show(), after any earlier dialog was cancelled, so the dismiss
        // listener of the previous dialog does not leave the new edit without an ID.
        curEditGUId = guid;
    }

    /**
     * Only switches gesture mode to 1; the shape ID is not used, and the next selection change
     * sets the mode back to 0.
     */
    private void moveCurSModel(int shapeId) {
        sView.getParameters().setGestureMode(1);
    }

    /**
     * Hides the chosen model only if it is in the current selection and is a model, then clears
     * the selection.
     */
    private void hideCurSModel(int shapeId) {
        sView.getParameters().setGestureMode(0);
        if (shapeId > 0) {
            List<SShape> shapes = sView.getSelector().getShapes();
            if (shapes.isEmpty()) return;
            for (SShape shape : shapes) {
                if (shape.getID() == shapeId) {
                    if (shape instanceof SModel) {
                        ((SModel) shape).setVisible(false, true);
                        sView.getSelector().clear();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Keeps only the chosen model visible by walking the whole tree from the root model, then
     * refreshes and clears the selection; nothing happens without a root model.
     */
    private void hideOtherSModel(int shapeId) {
        sView.getParameters().setGestureMode(0);
        if (shapeId > 0) {
            List<SShape> shapes = sView.getSelector().getShapes();
            if (shapes.isEmpty()) return;
            for (SShape shape : shapes) {
                if (shape.getID() == shapeId) {
                    if (shape instanceof SModel) {
                        SModel rootModel = sView.getRootModel();
                        if (rootModel == null) return;
                        hideSModel(rootModel, shapeId);
                        sView.refresh();
                        sView.getSelector().clear();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Hides every node whose ID differs from id, assemblies included, and recurses into
     * assemblies; for a root 1 with children 2 and 3 and id 3, nodes 1 and 2 are hidden and 3
     * keeps its current visibility.
     */
    private void hideSModel(SModel model, int id) {
        if (id != model.getID()) {
            model.setVisible(false, false);
        }
        if (model.isAssemby()) {
            for (SModel subModel : model.getSubModels()) {
                hideSModel(subModel, id);
            }
        }
    }

    /**
     * Resets gestures and opens a colour palette at the menu's anchor position; a shape ID of 0 or
     * less opens nothing.
     */
    private void selectSModelColor(int shapeId, int x, int y) {
        sView.getParameters().setGestureMode(0);
        if (shapeId > 0) {
            if (popShapeColor != null && popShapeColor.isShowing())
                popShapeColor.dismiss();
            popShapeColor = new PopShapeColor(getActivity(),shapeId);
            popShapeColor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        SColor color;
                        // Each palette button maps to one fixed opaque RGBA colour; any other view
                        // ID leaves the model unchanged.
                        if (id == com.evsator.yiqiphone.R.id.iv_red) {
                            color = new SColor(0.9019608f, 0.32156864f, 0.27058825f, 1.0f);
                        } else if (id == com.evsator.yiqiphone.R.id.iv_yellow) {
                            color = new SColor(0.9019608f, 0.6392157f, 0.27058825f, 1.0f);
                        } else if (id == com.evsator.yiqiphone.R.id.iv_green) {
                            color = new SColor(0.3764706f, 0.9019608f, 0.27058825f, 1.0f);
                        } else if (id == com.evsator.yiqiphone.R.id.iv_gray) {
                            color = new SColor(0.6f, 0.6f, 0.6f, 1.0f);
                        } else if (id == com.evsator.yiqiphone.R.id.iv_black) {
                            color = new SColor(0.0f, 0.0f, 0.0f, 1.0f);
                        } else
                            color = null;
                        if (color == null)
                            return;
                        // The model is looked up again by the palette's own shape ID when the
                        // colour is picked, so a model that is gone by then is skipped.
                        SModel model = sView.getModel(popShapeColor.getShapeId());
                        if (model != null) {
                            model.setColor(color);
                            sView.getSelector().clear();
                        }
                    }
            });
            popShapeColor.showAtLocation(llBottombarMain, x, y);
        }
    }

    @Override
    protected View getStateReplaceLayout() { return fragView.findViewById(com.evsator.yiqiphone.R.id.view_statereplace); }

    @Override
    public void setPresenter(Preconf4LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Undoes the 1 x 1 shrink applied by onPreClose, collapses every tool panel and bar, and
     * enables touch, all on a later main-loop turn through mHandler.
     */
    @Override
    public void onInitFrag() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sView.getLayoutParams();
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                sView.setLayoutParams(params);
                setTool2(true);
                setTool3(true);
                setTool4(true);
                updatyeViewByRole(true);
            }
        });
    }

    @Override
    public void onShowWarn(final boolean show, final int type) {
    }

    /**
     * Claims the back key only while this fragment is added and visible; the return is true even
     * when onPreClose refuses to close during an open.
     */
    @Override
    public boolean onHasViewBack() {
        if (isAdded()&&!isHidden()) {
            if (onPreClose())
                mPresenter.clickSviewClose(sviewState == null || !sviewState.getFilePlace().equals("net"));
            return true;
        } else
            return false;
    }

    /**
     * Requests from the presenter are ignored while the fragment is hidden or detached; otherwise
     * the target is stored and reconciliation runs through the handler.
     */
    @Override
    public void onDoState(SviewState targetState) {
        if (isAdded()&&!isHidden()){
            this.targetState = targetState;
            setParaHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected int getSinglePageId() { return 0; }

    /**
     * Blocks closing while a file is opening (state 3) and shows a wait toast; otherwise shrinks
     * SView to 1 x 1 pixel instead of removing it, and onInitFrag restores the full size.
     */
    public boolean onPreClose() {
        if (sviewState.getOpenState() == 3) {
            showCenterToast(com.evsator.yiqiphone.R.string.sview_wait);
            return false;
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sView.getLayoutParams();
            params.width = 1;
            params.height = 1;
            sView.setLayoutParams(params);
            return true;
        }
    }
}
