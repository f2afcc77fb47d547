/*
 * Bottom sheet that offers four share targets for one meeting. Each option passes the stored
 * ResConfInfo to the matching OnResultListener method (doWeChat, doCircle, doQQ or doWeibo, in
 * option order) and then cancels the dialog; the close icon only cancels. The sharing itself is
 * left to the listener, and nothing happens when no listener is set.
 */
package com.evsator.yiqiphone.activity.preconf.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseBottomDialog;
import com.prirozo.conference.http.bean.ResConfInfo;

// 社交分享对话框
public class ShareDialog extends BaseBottomDialog implements View.OnClickListener {

    private LinearLayout optionLayout;

    /**
     * Handed to the listener as it is. It stays null when the one-argument constructor is used.
     */
    private ResConfInfo curConf;// 当前会议
    private OnResultListener onResultListener;

    public ShareDialog(Context context) {
        super(context);
    }

    public ShareDialog(Context context, ResConfInfo resConfRsp, OnResultListener onResultListener) {
        super(context);
        this.curConf = resConfRsp;
        this.onResultListener = onResultListener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialog_social);
        setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog

        optionLayout = (LinearLayout) findViewById(R.id.view_ll_1);

        findViewById(R.id.view_ll_option1).setOnClickListener(this);
        findViewById(R.id.view_ll_option2).setOnClickListener(this);
        findViewById(R.id.view_ll_option3).setOnClickListener(this);
        findViewById(R.id.view_ll_option4).setOnClickListener(this);
        findViewById(R.id.view_iv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The listener is called before cancel(), so it runs while the dialog is still showing.
        if (id == R.id.view_ll_option1) {
            doWeChat(curConf);
            cancel();
        } else if (id == R.id.view_ll_option2) {   // 朋友圈
            doCircle(curConf);
            cancel();
        } else if (id == R.id.view_ll_option3) {
            doQQ(curConf);
            cancel();
        } else if (id == R.id.view_ll_option4) {
            doWeibo(curConf);
            cancel();
        } else if (id == R.id.view_iv_close) {
            cancel();
        }
    }

    /**
     * The caller supplies the width in pixels. It is applied after super.show() has created the
     * window.
     */
    public void show(int w) {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM); // 显示在底部
        super.show();

        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.width = w;
        window.setAttributes(attrs);
    }

    /**
     * Makes an icon a square one seventh of the given width, e.g. 1080 gives 154 by 154 because
     * integer division drops the remainder. The cast requires the icon's parent to be a
     * LinearLayout.
     */
    private void setImgWH(ImageView iv, int dialog_w) {
        LinearLayout.LayoutParams ll_lp1 = (LinearLayout.LayoutParams) iv.getLayoutParams();// 获取父控件属性
        ll_lp1.height = dialog_w / 7;
        ll_lp1.width = dialog_w / 7;
        iv.setLayoutParams(ll_lp1);
    }

    public interface OnResultListener {
        void doWeChat(ResConfInfo resConfRsp);

        void doCircle(ResConfInfo resConfRsp);

        void doQQ(ResConfInfo resConfRsp);

        void doWeibo(ResConfInfo resConfRsp);
    }

    /**
     * Replaces any listener given to the constructor and takes effect on the next click.
     */
    public void setClickListener(OnResultListener l) {
        this.onResultListener = l;
    }

    /**
     * These helpers are the only place where the listener is checked for null.
     */
    private void doWeChat(ResConfInfo resConfRsp) {
        if (onResultListener != null)
            onResultListener.doWeChat(resConfRsp);
    }

    private void doCircle(ResConfInfo resConfRsp) {
        if (onResultListener != null)
            onResultListener.doCircle(resConfRsp);
    }

    private void doQQ(ResConfInfo resConfRsp) {
        if (onResultListener != null)
            onResultListener.doQQ(resConfRsp);
    }

    private void doWeibo(ResConfInfo resConfRsp) {
        if (onResultListener != null)
            onResultListener.doWeibo(resConfRsp);
    }

}
