/*
 * Full-screen incoming call of a call-line message: the conference title, time and host, two
 * switches for joining with the microphone and the camera on, and join / decline. Join closes the
 * page and calls OnResultListener.doJoin with the conference key, the camera and the microphone
 * switch; decline, back and doCancel (the call was withdrawn) only close it.
 */
package com.evsator.yiqiphone.activity.inconf.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.jpush.bean.CallLineMessage;
import com.prirozo.conference.http.CommunicateWithModel;

public class CallDialog extends Dialog {

    /**
     * The call-line message supplies every text on the page and the conference key handed to
     * doJoin; it is read in onCreate and again when join is tapped.
     */
    private final CallLineMessage message;
    private final OnResultListener onResultListener;
    /**
     * Kept as fields so the join handler reads the switch positions at the moment of the tap, not
     * their starting values.
     */
    private Switch swMic;
    private Switch swCam;

    public CallDialog(Context context, CallLineMessage message, OnResultListener onResultListener) {
        // R.style.style_dialog_full is the theme the window is created with; show(int, int) then
        // sets the window's size.
        super(context, R.style.style_dialog_full);
        this.message = message;
        this.onResultListener = onResultListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside does not close the page, so it ends only by join, decline, back or
        // doCancel.
        setCanceledOnTouchOutside(false);
        // density turns the dp sizes below into pixels: at density 2, the 32 dp side padding
        // becomes 64 px and the 96 dp top padding 192 px.
        float density = getContext().getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(getContext().getResources().getColor(R.color.theme_bg));
        int pad = (int) (32 * density);
        root.setPadding(pad, (int) (96 * density), pad, pad);

        // With no title the conference key becomes the heading, and it then also appears again in
        // the key line below.
        addText(root, message.getTitle() != null ? message.getTitle() : message.getConfKey(), 24, Color.WHITE, 0);
        // The host and time lines are added only when the message carries them.
        if (message.getHost() != null) {
            addText(root, message.getHost(), 16, Color.parseColor("#CCFFFFFF"), (int) (16 * density));
        }
        if (message.getTime() != null) {
            addText(root, message.getTime(), 14, Color.parseColor("#CCFFFFFF"), (int) (8 * density));
        }
        addText(root, message.getConfKey(), 14, Color.parseColor("#CCFFFFFF"), (int) (8 * density));

        // Both switches start from the values CommunicateWithModel returns for microphone and
        // camera, and the user can change them before joining.
        swMic = addSwitch(root, "麦克风", CommunicateWithModel.getMicAble(), (int) (64 * density));
        swCam = addSwitch(root, "摄像头", CommunicateWithModel.getCameraAble(), (int) (16 * density));

        LinearLayout llButtons = new LinearLayout(getContext());
        llButtons.setOrientation(LinearLayout.HORIZONTAL);
        // The row spans the full width so its two weighted buttons split it equally.
        LinearLayout.LayoutParams buttonsLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonsLp.topMargin = (int) (64 * density);
        root.addView(llButtons, buttonsLp);

        // Decline only cancels the page; no callback is made.
        addButton(llButtons, "拒绝", Color.parseColor("#FF3B30"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        addButton(llButtons, "加入", Color.parseColor("#4CD964"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is cancelled before the callback runs, and with a null listener join
                // only closes the page.
                cancel();
                if (onResultListener != null) {
                    // The camera switch is passed before the microphone switch, following doJoin's
                    // parameter order rather than the order the switches are shown in.
                    onResultListener.doJoin(message.getConfKey(), swCam.isChecked(), swMic.isChecked());
                }
            }
        });

        setContentView(root);
    }

    /**
     * topMargin is already in pixels, converted by the caller; sp is applied as a
     * scale-independent text size.
     */
    private void addText(LinearLayout root, String text, int sp, int color, int topMargin) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = topMargin;
        root.addView(tv, lp);
    }

    /**
     * Each switch fills the width, so its label sits at the left and the toggle at the right edge.
     */
    private Switch addSwitch(LinearLayout root, String text, boolean checked, int topMargin) {
        Switch sw = new Switch(getContext());
        sw.setText(text);
        sw.setTextColor(Color.WHITE);
        sw.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        sw.setChecked(checked);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = topMargin;
        root.addView(sw, lp);
        return sw;
    }

    /**
     * Width 0 with weight 1 gives each button an equal share of the row; at density 2 a button is
     * 96 px tall, with 48 px rounded corners and 24 px margins on each side.
     */
    private void addButton(LinearLayout parent, String text, int color, View.OnClickListener listener) {
        float density = getContext().getResources().getDisplayMetrics().density;
        Button btn = new Button(getContext());
        btn.setText(text);
        btn.setTextColor(Color.WHITE);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(24 * density);
        btn.setBackground(bg);
        btn.setOnClickListener(listener);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (int) (48 * density), 1);
        lp.leftMargin = (int) (12 * density);
        lp.rightMargin = (int) (12 * density);
        parent.addView(btn, lp);
    }

    /**
     * 呼叫已撤销，关闭
     */
    public void doCancel() {
        // Only closes the page; OnResultListener is not called.
        cancel();
    }

    /**
     * 全屏显示
     */
    public void show(int w, int h) {
        // The window is fetched before show, and its attributes are changed after super.show(),
        // once onCreate has built the content.
        Window window = getWindow();
        super.show();
        WindowManager.LayoutParams lp = window.getAttributes();
        // A size of 0 or less falls back to MATCH_PARENT: show(0, 0) fills the parent both ways,
        // while show(720, 0) gives a window 720 px wide and full height.
        lp.width = w > 0 ? w : WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = h > 0 ? h : WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    public interface OnResultListener {
        /**
         * 摄像头在前、麦克风在后，与 Preconf4LoginPresenter.clickJoinCallLine 的参数顺序一致
         */
        void doJoin(String confId, boolean isCamOpen, boolean isMicOpen);
    }
}
