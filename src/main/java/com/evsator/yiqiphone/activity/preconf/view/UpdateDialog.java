/*
 * Shows an app-update prompt for the latest version record from CommunicateWithModel, with its
 * name, size, tips and update-way rows. The confirm button reads either install or download,
 * depending on whether the APK file for that version number already sits at the CacheConstants
 * path. User actions and cancels are forwarded to an OnResultListener. Download progress arrives
 * through the ApkDownStateListener callbacks, which post to a Handler so views change on the
 * thread that ran onCreate. When a download finishes or fails, setApkState rebuilds the button
 * state.
 */
package com.evsator.yiqiphone.activity.preconf.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.ConferenceApplication;
import com.evsator.yiqiphone.fileupload.FileUpInterface;
import com.evsator.yiqiphone.util.CacheConstants;
import com.evsator.yiqiphone.view.NumberProgressBar;
import com.evsator.yiqiphone.view.SquareUpdateLinearLayout;
import com.prirozo.conference.http.CommunicateWithModel;
import com.prirozo.conference.http.bean.ResVersion;

import java.io.File;

public class UpdateDialog extends AlertDialog implements View.OnClickListener, FileUpInterface.ApkDownStateListener {

    /**
     * Passed unchanged to OnResultListener.doVeto whenever the dialog is cancelled, so the
     * listener can decide what a forced update means.
     */
    private boolean        isForce = false;
    /**
     * Created in onCreate, so the download callbacks below only work after the dialog has been
     * shown.
     */
    private Handler        mHandler;

    private TextView       tvState;
    private Button         btnConfirm;
    private NumberProgressBar pbDown;

    private OnResultListener onResultListener;

    public UpdateDialog(Context context, boolean isForce) {
        super(context, R.style.style_dialog_center2);
        this.isForce = isForce;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_dialog_update);

        // Outside touches do not dismiss; the dialog closes through the close icon or the back
        // key, both of which route through cancel().
        setCanceledOnTouchOutside(false);

        mHandler = new Handler();

        SquareUpdateLinearLayout rl_squ = (SquareUpdateLinearLayout) findViewById(R.id.ll_squ);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rl_squ.getLayoutParams();
        // Multiplying before dividing keeps integer precision: a screen width of 1080 gives
        // 1080*9=9720, then 9720/10=972 pixels.
        lp.width = ConferenceApplication.Screen_W * 9 / 10;
        rl_squ.setLayoutParams(lp);

        tvState = (TextView) findViewById(R.id.tv_state);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        pbDown = (NumberProgressBar) findViewById(R.id.pb);

        // Must run after the views above are looked up, because it writes to tvState and
        // btnConfirm.
        setApkState();

        // btn_confirm is not wired here; setConfirmText gives it its own listener.
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    /**
     * 检测状态及版本信息
     */
    private void setApkState() {
        tvState.setText(R.string.version4);
        findViewById(R.id.ll_btns).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_progress).setVisibility(View.GONE);

        // Assumes a cached version record exists. Its tips text has literal backslash-n pairs
        // turned into real line breaks, so text holding a backslash and an n shows as two lines.
        ResVersion lastVersion = CommunicateWithModel.getLastVersion();
        ((TextView) findViewById(R.id.tv_versionname)).setText(lastVersion.getVersionName());
        ((TextView) findViewById(R.id.tv_versionsize)).setText(lastVersion.getFileSize());
        ((TextView) findViewById(R.id.tv_tips)).setText(lastVersion.getVersionTips().replaceAll("\\\\n", "\n"));
        // Update way 1 shows only the first way row and 2 only the second; 0 or any unknown value
        // shows both.
        switch (lastVersion.getUpdateWay()) {
            case 0:
            default:
                findViewById(R.id.ll_way1).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_way2).setVisibility(View.VISIBLE);
                break;
            case 1:
                findViewById(R.id.ll_way1).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_way2).setVisibility(View.GONE);
                break;
            case 2:
                findViewById(R.id.ll_way1).setVisibility(View.GONE);
                findViewById(R.id.ll_way2).setVisibility(View.VISIBLE);
                break;
        }

        //判断是否已经存在
        String apkPath = CacheConstants.getInstance().getCommonApkName(lastVersion.getVersionNum());
        // The file check is repeated on every call, so after a download finishes the button
        // switches from download to install.
        File apkFile = new File(apkPath);
        if (apkFile.exists()) {
            //已经存在apk
            setConfirmText(true);
        } else {
            //不存在apk  可以认为是普通的下载update
            setConfirmText(false);
        }
    }

    private void setConfirmText(boolean isInstall) {
        // Each call replaces the confirm listener instead of adding another, so repeated
        // setApkState calls leave exactly one handler.
        if (isInstall) {
            //可安装
            btnConfirm.setText(R.string.version7);
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doInstall();
                }
            });
        } else {
            //去下载
            btnConfirm.setText(R.string.version3);
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doUpdate();
                }
            });
        }
    }


    public boolean isForce() {
        return isForce;
    }

    @Override
    public void cancel() {
        super.cancel();
        // Every cancel path, including the close icon and the back key, reports a veto carrying
        // the isForce flag given at construction.
        doVeto(isForce);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Confirm clicks are handled by the listener from setConfirmText, so they are ignored
        // here.
        if (id != R.id.btn_confirm) {
            if (id == R.id.btn_cancel) {
                // The cancel button does not dismiss the dialog; it only asks the listener to go
                // to the update.
                toUpdate();
            } else if (id == R.id.iv_close) {
                cancel();
            }
        }
    }

    public void setClickListener(OnResultListener onClickListener) {
        this.onResultListener = onClickListener;
    }

    //////////////////// ApkDownStateListener ////////////////////

    @Override
    public void onDownStart() {
        // Swaps the button row for the progress row and resets the bar to 0 before any progress
        // arrives.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                tvState.setText(R.string.version6);
                findViewById(R.id.ll_btns).setVisibility(View.GONE);
                findViewById(R.id.ll_progress).setVisibility(View.VISIBLE);
                pbDown.setProgress(0);
            }
        });
    }

    @Override
    public void onDownLoading(final int progress) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If onDownStart was missed, the first progress update switches the rows itself,
                // so the bar is never drawn while hidden.
                if (findViewById(R.id.ll_progress).getVisibility() != View.VISIBLE) {
                    tvState.setText(R.string.version6);
                    findViewById(R.id.ll_btns).setVisibility(View.GONE);
                    findViewById(R.id.ll_progress).setVisibility(View.VISIBLE);
                }
                pbDown.setProgress(progress);
            }
        }, 100);
    }

    @Override
    public void onDownFinish() {
        // After 200 ms, setApkState re-checks the APK file, turns the button into install and
        // restores the button row.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setApkState();
            }
        }, 200);
    }

    @Override
    public void onDownFiled() {
        mHandler.removeCallbacksAndMessages(null);
        // Both failure callbacks show a different message and then restore the non-download state
        // through setApkState.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), R.string.httperr3, Toast.LENGTH_SHORT).show();
                setApkState();
            }
        });
    }

    @Override
    public void onDownLoadFiled() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), R.string.version10, Toast.LENGTH_SHORT).show();
                setApkState();
            }
        });
    }

    //////////////////// Action ////////////////////

    /**
     * 否决更新
     */
    private void doVeto(boolean isForce) {
        if (onResultListener != null) {
            onResultListener.doVeto(isForce);
        }
    }

    private void doUpdate() {
        if (onResultListener != null) {
            onResultListener.doUpdate();
        }
    }

    private void toUpdate() {
        //去更新
        if (onResultListener != null) {
            onResultListener.toUpdate();
        }
    }

    private void doInstall() {
        // The file is checked again at click time, because it may have been removed since the
        // button was labelled install.
        ResVersion lastVersion = CommunicateWithModel.getLastVersion();
        //可安装
        String apkPath = CacheConstants.getInstance().getCommonApkName(lastVersion.getVersionNum());
        File apkFile = new File(apkPath);
        if (apkFile.exists()) {
            if (onResultListener != null) {
                onResultListener.doInstall(apkPath);
            }
        } else {
            // onDownFiled posts the failure message and the state reset; the extra toast is shown
            // at once, so two messages appear.
            onDownFiled();
            Toast.makeText(getContext(), "File not found!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 监听
     */
    public interface OnResultListener {
        //更新
        void doUpdate();
        //否决
        void doVeto(boolean isForce);
        //再更新 去更新
        void toUpdate();
        //安装或者覆盖安装 安装
        void doInstall(String apkPath);
    }
}
