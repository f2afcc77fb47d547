/*
 * Shows a bottom confirmation sheet: the confirm button calls the listener's doConfirm, and the
 * cancel button only closes the dialog. Both buttons close it.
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

public class DelFriendDialog extends BaseBottomDialog implements View.OnClickListener {

    /**
     * May be null; doDelete checks for it before calling.
     */
    private OnResultListener onResultListener;


    public DelFriendDialog(Context context) {
        super(context);
    }

    public DelFriendDialog(Context context, OnResultListener onResultListener) {
        super(context);
        this.onResultListener = onResultListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.view_dialog_defriend);
        setCanceledOnTouchOutside(true);

        findViewById(R.id.btn).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // doDelete forwards to doConfirm and skips the call when no listener is set; the dialog
        // closes either way.
        if (vId == R.id.btn) {
            doDelete();
            this.cancel();
        } else if (vId == R.id.btn_cancel) {
            this.cancel();
        }


    }

    /**
     * Bottom gravity is applied before show, and the width w in pixels after it.
     */
    public void show(int w) {
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        super.show();
        /************ 设置宽度 ********************/
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        p.width = w;
        window.setAttributes(p);    //设置生效
    }

    /**
     * Sizes the image to a square of rw / 7, so rw = 350 gives 50 × 50. It needs a LinearLayout
     * parent for the cast.
     */
    private void setImgWH(ImageView iv, int rw) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv.getLayoutParams();
        lp.width = rw / 7;
        lp.height = rw / 7;

        iv.setLayoutParams(lp);
    }


    public void setClickListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    private void doDelete() {
        if (this.onResultListener != null) {
            this.onResultListener.doConfirm();
        }
    }


    /**
     * Single callback with no arguments, because the dialog carries no data of its own to report.
     */
    public interface OnResultListener {

        public void doConfirm();

    }
}
