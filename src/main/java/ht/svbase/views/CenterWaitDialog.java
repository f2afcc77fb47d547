/*
 * Centred wait dialog that shows a loading icon and text, then can switch to a success or failure
 * result that closes itself after showResTime milliseconds. It relies on BaseCustomDialog.onCreate
 * to inflate the layout and to call initPara, which resizes the window, and then initView, which
 * finds the views. showResult posts its view changes to a main-looper handler, and the same
 * handler's delayed message performs the auto-dismiss and restores the loading state.
 */
package ht.svbase.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import ht.svbase.R;
import ht.svbase.util.UIHelper;

public class CenterWaitDialog extends BaseCustomDialog {

    public CenterWaitDialog(@NonNull Context context) {
        super(context);
    }

    private TextView tv_msg;
    private ImageView iv_progress;

    @Override
    protected View setRootView() {
        return View.inflate(getContext(), R.layout.dialog_center_wait, null);
    }

    @Override
    protected void initView() {
        tv_msg = findViewById(R.id.tv_wait_msg);
        iv_progress = findViewById(R.id.iv_progress);
        initProAni();
    }

    @Override
    protected void initPara() {
        setDialogAni(R.style.dialog_center_ani_translate);
        // The side is a fraction of the shorter screen dimension: a third on a pad, two fifths
        // otherwise. For example, 1080x1920 gives 1080*2/5 = 432 px. This replaces the dip-based
        // size the base class set just before.
        int width = Math.min(UIHelper.GetScreenWidth(), UIHelper.GetScreenHeight());
        defaultSize = UIHelper.isPad() ? width / 3 : width * 2 / 5;
        setDialogSize(defaultSize, defaultSize);
        // 0 means no dimming behind the dialog.
        setBackground(0f);
    }

    public int showResTime = 2000;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs showResTime after a result is shown. reset runs even if the dialog was already
            // closed, so the next showing starts with the loading icon and text.
            if (isShowing()) {
                CenterWaitDialog.this.dismiss();
            }
            reset();
        }
    };

    // 设置执行的结果
    public void showResult(final boolean value, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                changeProgressAni(false);
                iv_progress.setImageResource(value ? R.drawable.center_warn_sure : R.drawable.center_warn_cancel);
                tv_msg.setText(msg);
                // what=0 is the only message sent here, and it triggers the dismiss-and-reset in
                // handleMessage.
                handler.sendEmptyMessageDelayed(0, showResTime);
            }
        });
    }

    public void showResult(boolean value, int msg) {
        showResult(value, getContext().getResources().getString(msg));
    }

    public void showResult(boolean value, String msg, int time) {
        // The new time is kept, so later showResult calls use it too, not just this one.
        showResTime = time;
        showResult(value, msg);
    }

    private void reset() {
        iv_progress.setImageResource(R.drawable.custom_pbar_loading);
        tv_msg.setText("正在加载...");
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        changeProgressAni(false);
        // A result still waiting for its auto-dismiss is reset here, so the next showing starts
        // with the loading icon and text.
        if (handler.hasMessages(0)) {
            reset();
        }
        // Clearing pending messages stops a scheduled auto-dismiss from firing after the dialog
        // has been closed or shown again.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void show() {
        super.show();
    }

    private Animation progressAni;

    private void initProAni() {
    }

    private void changeProgressAni(boolean invoke) {
        if (!invoke && iv_progress != null) {
            iv_progress.clearAnimation();
        }
    }

    // 操作dialog信息
    public void setDialogMsg(final String msg) {
        if (!isShowing()) {
            // Shows first so that onCreate has run and tv_msg exists before the posted text
            // update.
            show();
        }
        if (UIHelper.notNull(msg)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    tv_msg.setText(msg);
                }
            });
        }
    }

    //dialog监听
    public interface CancelListener {
        void onCancel();
    }

    CancelListener listener;

    public void addDialogCancelListener(CancelListener listener) {
        this.listener = listener;
    }
}
