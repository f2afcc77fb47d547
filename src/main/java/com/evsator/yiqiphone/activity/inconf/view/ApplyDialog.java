/*
 * Shows a modal prompt that names a user by uid and lets the local user accept or refuse,
 * reporting the answer to an OnResultListener. showATime starts a one-second countdown. While
 * runing is true, a background thread posts message 1 to handler. handler shows the remaining
 * seconds on the refuse button and refuses by itself at zero. Every exit (either button, cancel or
 * timeout) ends in dismiss, which clears runing and so stops the thread.
 */
package com.evsator.yiqiphone.activity.inconf.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evsator.yiqibase.R;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.UserCommonImpl;

public class ApplyDialog extends AlertDialog {

    private int timeout = 10;
    private int uid;
    private OnResultListener onResultListener;
    private Button btnNo;
    /**
     * Written on the dialog's thread and read by the countdown thread; clearing it ends the
     * posting loop after the current sleep.
     */
    private boolean runing = false;
    private int seconds = 0;
    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that builds
     * the dialog, where the button text is changed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    btnNo.setText(getContext().getResources().getString(R.string.reqspeaker7) + "(" + seconds + ")");
                    // Example: showATime(3) shows (3), (2), (1) and (0) one second apart, then
                    // refuses and dismisses; seconds is reset to 10 and then decremented once
                    // more.
                    if (seconds <= 0) {
                        runing = false;
                        seconds = 10;
                        doNo(uid);
                        dismiss();
                    }
                    seconds--;
                    break;
            }
        }
    };

    public ApplyDialog(Context context) {
        super(context, R.style.style_dialog_center);

    }

    public ApplyDialog(Context context, int uid) {
        super(context, R.style.style_dialog_center);
        this.uid = uid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.view_dialog_apply);

        this.setCanceledOnTouchOutside(false);

        Button button;
        button = (Button) this.findViewById(R.id.view_dialogapply_btn_confirm);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doYes(uid);
                dismiss();
            }
        });
        btnNo = (Button) this.findViewById(R.id.view_dialogapply_btn_cancel);

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doNo(uid);
                dismiss();
            }
        });

        TextView textView = (TextView) this.findViewById(R.id.view_dialogapply_tv_name);
        // Looks the user up by uid when the dialog is created.
        textView.setText(((UserCommonImpl) CommonFactory.getInstance().getUserCommon())
                .getUser(uid).getUsername() + "\n"
                + getContext().getResources().getString(R.string.reqspeaker1));
    }

    /**
     * 对话框取消时视为拒绝
     */
    @Override
    public void cancel() {
        // The back key or any other cancellation counts as a refusal before the dialog closes.
        doNo(uid);
        super.cancel();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void showATime(int timeout) {
        this.timeout = timeout;
        // A timeout of zero or less neither shows the dialog nor starts a countdown.
        if (this.timeout > 0) {
            super.show();
            seconds = timeout;
            runing = true;
            new Thread(new MyThread1()).start();
        }
    }

    public void setClickListener(OnResultListener listener) {
        onResultListener = listener;
    }

    public interface OnResultListener {
        void doYes(int uid);

        void doNo(int uid);
    }

    private void doYes(int uid) {
        // Without a listener, both answers just close the dialog.
        if (onResultListener != null) {
            onResultListener.doYes(uid);
        }
    }

    private void doNo(int uid) {

        if (onResultListener != null) {
            onResultListener.doNo(uid);
        }
    }

    /**
     * Dialog销毁时调用此方法
     */
    @Override
    public void dismiss() {
        runing = false;
        super.dismiss();
    }

    public class MyThread1 implements Runnable {// 线程

        @Override
        public void run() {
            // Posts at once and then every second; exceptions, including an interrupt during
            // sleep, are swallowed and the loop continues while runing holds.
            while (runing) {
                try {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
            }
        }

    }
}
