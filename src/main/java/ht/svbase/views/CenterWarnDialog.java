/*
 * Small centred notice dialog that shows a message with a success or failure icon and closes
 * itself after showTime milliseconds, 3000 by default. onCreate inflates the layout and sizes the
 * window to an 80dp square on a pad or 120dp otherwise. It also applies the centre animation, no
 * dimming and back-only cancelling, then finds the views. Each show overload calls show() first,
 * which creates the views on first use and schedules the auto-dismiss, and only then sets the text
 * and the icon.
 */
package ht.svbase.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ht.svbase.R;
import ht.svbase.util.UIHelper;

public class CenterWarnDialog extends Dialog {
    /**
     * Delay in ms between show() and the automatic dismiss; it is read on every show() call.
     */
    private long showTime = 3000;

    public CenterWarnDialog(@NonNull Context context,int themeResId) {
        super(context, themeResId != 0 ? themeResId : R.style.dialog_center_wait);
    }

    public CenterWarnDialog(@NonNull Context context) {
        this(context, 0);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(View.inflate(getContext(), R.layout.dialog_center_warn, null));
        initDefault();
        initView();
    }

    // 设置背景色
    public void setBackground(float value) {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().getAttributes().dimAmount = value;
    }

    private void setDialogDefaultSize() {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        int size = UIHelper.dip2px(UIHelper.isPad() ? 80f : 120f);
        dialogWindow.setLayout(size, size);
    }

    private void setDefaultAni() {
        getWindow().setWindowAnimations(R.style.dialog_center_ani_translate);
    }

    private void initDefault() {
        setDialogDefaultSize();
        setDefaultAni();
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        setBackground(0f);
    }

    private TextView tv_msg;
    private ImageView iv_warn;
    private ProgressBar pb_wait;

    private void initView() {
        tv_msg = findViewById(R.id.tv_msg);
        iv_warn = findViewById(R.id.iv_warn);
    }

    public void setMsg(String msg) {
        if (UIHelper.notNull(tv_msg, msg)) {
            tv_msg.setText(msg);
        }
    }

    public void setMsg(int res) {
        if (UIHelper.notNull(tv_msg) && res > 0) {
            tv_msg.setText(res);
        }
    }

    /**
     * Affects only later show() calls; a dismiss already scheduled keeps its old delay.
     */
    public void setShowTime(long time) {
        showTime = time;
    }

    public void show(String msg) {
        show(msg, success_type);
    }

    public void show(int res) {
        show(res, success_type);
    }

    /**
     * Any type other than success_type, not only fail_type, selects the failure icon in
     * setCenterIVRes.
     */
    public static int success_type = 1;
    public static int fail_type = 2;

    public void show(String msg, int type) {
        show();
        setMsg(msg);
        setCenterIVRes(type);
    }

    /**
     * res is a string resource id; setMsg ignores values of 0 or less.
     */
    public void show(int res, int type) {
        show();
        setMsg(res);
        setCenterIVRes(type);
    }

    private void setCenterIVRes(int type) {
        if (UIHelper.notNull(iv_warn)) {
            int res = type == success_type ? R.drawable.center_warn_sure : R.drawable.center_warn_cancel;
            iv_warn.setImageResource(res);
        }
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isShowing()) {
                dismiss();
            }
        }
    };

    @Override
    public void show() {
        super.show();
        // Each call replaces any earlier queued message, so calling show() again while visible
        // keeps the dialog open for the full showTime from the latest call.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, showTime);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Drops the pending auto-dismiss so that it cannot close the dialog after it is shown
        // again.
        handler.removeCallbacksAndMessages(null);
    }
}
