/*
 * Shows a bottom sheet with two choices for the excel mode flag held by CommunicateWithModel and
 * highlights the one currently set. A pick stores the new value, tells the listener and then
 * closes the dialog.
 */
package com.evsator.yiqiphone.activity.preconf.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseBottomDialog;
import com.prirozo.conference.http.CommunicateWithModel;

public class ExcelModeDialog extends BaseBottomDialog implements View.OnClickListener {

    private OnResultListener onResultListener;

    private TextView tv1;
    private TextView tv2;

    public ExcelModeDialog(Context context) {
        super(context);
    }

    public ExcelModeDialog(Context context, OnResultListener onResultListener) {
        super(context);
        this.onResultListener = onResultListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.view_dialog_excelmode);
        setCanceledOnTouchOutside(true);

        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        // The active choice is coloured norm_blue_1 and the other norm_txt_2; ll1 and tv1 stand
        // for true, ll2 and tv2 for false.
        if (CommunicateWithModel.getExcelMode()) {
            tv1.setTextColor(getContext().getColor(R.color.norm_blue_1));
            tv2.setTextColor(getContext().getColor(R.color.norm_txt_2));
        } else {
            tv2.setTextColor(getContext().getColor(R.color.norm_blue_1));
            tv1.setTextColor(getContext().getColor(R.color.norm_txt_2));

        }

        findViewById(R.id.ll1).setOnClickListener(this);
        findViewById(R.id.ll2).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.btn_cancel) {
            this.cancel();
        } else if (vId == R.id.ll1) {
            CommunicateWithModel.doSetExcelMode(getContext(), true);
            if (this.onResultListener != null) {
                this.onResultListener.onExcelModeChanged(true);
            }
            this.cancel();
        } else if (vId == R.id.ll2) {
            CommunicateWithModel.doSetExcelMode(getContext(), false);
            if (this.onResultListener != null) {
                this.onResultListener.onExcelModeChanged(false);
            }
            this.cancel();
        }


    }

    /**
     * Bottom gravity is set before showing, and the width w in pixels is applied after it.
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
     * The listener is optional; the mode is stored even when none is set.
     */
    public void setClickListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }


    /**
     * Receives the value just passed to doSetExcelMode: true for ll1, false for ll2.
     */
    public interface OnResultListener {

        public void onExcelModeChanged(boolean excelMode);

    }
}
