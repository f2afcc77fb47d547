/*
 * Shows a top-anchored notice for a PushMessage and closes it by itself after a short countdown. A
 * contact message (type 0) offers accept and reject, which answer the friend request through
 * CommunicateWithModel and lower the contact notice count by one. A meeting message (type 1)
 * offers one button that marks the message read and lowers the meeting count by one. show(int)
 * resets the countdown and starts a worker thread that sends a tick to handler every second; the
 * handler updates the count label and cancels the dialog at zero. The shared runing flag ends the
 * worker whenever the dialog is dismissed.
 */
package com.evsator.yiqiphone.activity.preconf.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.jpush.bean.PushMessage;
import com.prirozo.conference.http.CommunicateWithModel;

// 推送通知对话框，倒计时结束后自动关闭
public class PushNoticeDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Starting value of the countdown in seconds. Ticks arrive one second apart and show 5s, 4s
     * and so on down to 0s, and the 0s tick closes the dialog, so the dialog stays up about five
     * seconds after show.
     */
    private final int timeout = 5;
    private PushMessage pushMessage;

    private TextView tvTitle, tvContent, tvCount;
    private Button btnConfirm, btnCancel;

    private LinearLayout contentLayout;

    public PushNoticeDialog(Context context) {
        super(context, R.style.style_dialog_top);
    }

    public PushNoticeDialog(Context context, PushMessage pushMessage) {
        super(context, R.style.style_dialog_top);
        this.pushMessage = pushMessage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialog_pushnotice);
        setCanceledOnTouchOutside(false); // 点击Dialog外部不关闭

        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvCount = findViewById(R.id.tv_count);
        btnConfirm = findViewById(R.id.btn_confirm);
        btnCancel = findViewById(R.id.btn_cancel);

        // Without a message the texts stay as the layout sets them and no click listener is
        // attached, so the buttons do nothing.
        if (pushMessage == null)
            return;

        tvTitle.setText(pushMessage.getTitle());
        tvContent.setText(pushMessage.getContent());

        if (pushMessage.getType() == 0) {  // 联系人广播
            btnCancel.setVisibility(View.VISIBLE);
            btnConfirm.setText(R.string.pushnotice_1);
        } else {
            // INVISIBLE hides the cancel button but keeps its space in the layout.
            btnCancel.setVisibility(View.INVISIBLE);
            btnConfirm.setText(R.string.pushnotice_3);
        }

        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    // 确定：通过好友请求或标记会议消息已读；取消：拒绝好友请求
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_confirm) {
            // Types other than 0 and 1 send nothing and only close the dialog.
            if (pushMessage.getType() == 0) {
                CommunicateWithModel.doRespFriend(pushMessage.getId(), true, "", null); // 通过请求
                CommunicateWithModel.editContactNoticeCount(getContext(), -1); // 更新提示数字
            } else if (pushMessage.getType() == 1) { // 会议广播
                CommunicateWithModel.doReadConfMsg(pushMessage.getId(), null); // 已读会议信息
                CommunicateWithModel.editConfNoticeCount(getContext(), -1);
            }
            // cancel() ends in dismiss(), which clears runing, so closing from a button also stops
            // the countdown worker.
            cancel();
        } else if (id == R.id.btn_cancel) {
            if (pushMessage.getType() == 0){
                CommunicateWithModel.doRespFriend(pushMessage.getId(), false, "", null); // 拒绝请求
                CommunicateWithModel.editContactNoticeCount(getContext(), -1);  // 更新提示数字
            }

            cancel();
        }
    }

    public void show(int w) {
        Window window = getWindow();
        window.setGravity(Gravity.TOP); // 显示在顶部
        // Width is set after super.show(), because the first show is what runs onCreate and
        // creates the window's content.
        super.show();

        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.width = w;
        window.setAttributes(attrs);

        // Each call starts the count again at timeout and starts a new worker thread.
        seconds = timeout;
        runing = true;
        handler.removeMessages(1);
        worker = new Thread(new MyThread1());
        worker.start();

    }

    @Override
    public void dismiss() {
        // Clearing the flag makes the worker leave its loop after its current sleep. Both cancel()
        // and the auto-close end up here.
        runing = false;

        super.dismiss();
    }

    private boolean runing = false;
    private int seconds = 0;
    private volatile Thread worker;

    /**
     * Runs off the main thread and only sends messages, so all view changes happen in handler.
     * Exceptions from sleep are swallowed, and the loop keeps going while runing is true and this
     * thread is still the latest worker that show started.
     */
    public class MyThread1 implements Runnable {

        @Override
        public void run() {
            while (runing && Thread.currentThread() == worker) {
                try {
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                    Thread.sleep(1000);
                } catch (Exception e) {

                }
            }
        }

    }

    /**
     * Bound to the looper of the thread that constructs the dialog, so ticks are handled on that
     * thread and can touch the views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops ticks that are still queued after the dialog has closed.
            if (!isShowing()) return;

            switch (msg.what) {
                case 1: {
                    tvCount.setText(seconds + "s" + getContext().getResources().getString(R.string.pushnotice_4));

                    // With timeout 5, the sixth tick sees 0, shows 0s and cancels. seconds is put
                    // back to timeout, so a later show also starts from the full count.
                    if (seconds <= 0) { // 自动关闭
                        runing = false;
                        seconds = timeout;

                        cancel();
                    } else { // 倒计时
                        seconds--;
                    }

                    break;
                }
            }
        }
    };

}
