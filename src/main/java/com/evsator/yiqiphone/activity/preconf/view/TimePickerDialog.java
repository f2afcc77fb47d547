/*
 * Bottom sheet that wraps a TimePickerView. Confirm passes the picked Date to
 * OnResultListener.selectDate and then closes. Cancel, or a tap outside, closes without a result.
 * show(int) sets the width and resets the picker's list every time the dialog opens.
 */
package com.evsator.yiqiphone.activity.preconf.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseBottomDialog;
import com.evsator.yiqiphone.activity.preconf.timepick.TimePickerView;

import java.util.Date;

public class TimePickerDialog extends BaseBottomDialog implements View.OnClickListener {

    private TimePickerView timePicker;

    private OnResultListener onResultListener;

    public interface OnResultListener {
        void selectDate(Date date);
    }

    public TimePickerDialog(Context context) {
        super(context);
    }

    public TimePickerDialog(Context context, OnResultListener l) {
        super(context);
        this.onResultListener = l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialog_timepick);
        setCanceledOnTouchOutside(true);

        timePicker = findViewById(R.id.timepicker);

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            cancel();
        } else if (id == R.id.tv_confirm) {
            // The listener gets the Date before the dialog closes. With no listener, the pick is
            // dropped.
            select(timePicker.getSelTime());

            cancel();
        }
    }

    public void show(int w) {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM); // 显示在底部
        super.show();

        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.width = w;
        window.setAttributes(attrs);

        // Must follow super.show(), because timePicker is only assigned in onCreate and the first
        // show is what runs it. Calling it here makes each opening start the picker over.
        timePicker.resetList();
    }

    /**
     * Replaces the listener given to the constructor.
     */
    public void setClickListener(OnResultListener l) {
        this.onResultListener = l;
    }

    private void select(Date date) {
        if (onResultListener != null)
            onResultListener.selectDate(date);
    }
}
