/*
 * Shows a bottom sheet of meeting durations built from the current user's company settings and
 * reports the tapped one, in minutes, to the listener. A fixed first row holds the common meeting
 * time, and stepCnt more rows are inflated beneath it, each step minutes longer than the one
 * before. Every row keeps its minute value as a view tag, which the click handler reads back, and
 * every pick closes the dialog.
 */
package com.evsator.yiqiphone.activity.preconf.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseBottomDialog;
import com.prirozo.conference.http.CommunicateWithModel;
import com.prirozo.conference.http.bean.ResCompanyInfo;

import java.text.DecimalFormat;

public class DurationDialog extends BaseBottomDialog implements View.OnClickListener {

    private OnResultListener onResultListener;

    /**
     * Keeps one digit after the point, so minutes / 60 displays as hours such as 1.5 or 2.0.
     */
    private DecimalFormat df = new DecimalFormat("0.0");

    public DurationDialog(Context context) {
        super(context);
    }

    public DurationDialog(Context context, OnResultListener onResultListener) {
        super(context);
        this.onResultListener = onResultListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.view_dialog_duration);
        setCanceledOnTouchOutside(true);

        ResCompanyInfo compInfo = CommunicateWithModel.getCurUserInfo().getCompanyInfo();
        int commonMin = compInfo.getCommonMeetingTime();
        int step = compInfo.getDurationStep();
        int stepCnt = compInfo.getDurationStepCount();
        boolean isVip = compInfo.isVip();
        int meettime =compInfo.getMeetingTime();

        ((TextView) findViewById(R.id.tv1)).setText(df.format(commonMin * 1.0f / 60.0f) + getContext().getResources().getString(R.string.schedule11));
        // The tag is an Integer that onClick unboxes when this row is tapped.
        findViewById(R.id.rl1).setTag(commonMin);
        findViewById(R.id.rl1).setOnClickListener(this);

        LinearLayout ll1 = (LinearLayout) findViewById(R.id.ll1);

        for (int i = 0; i < stepCnt; i++) {
            // Row i lasts commonMin + step × (i + 1) minutes. With commonMin 60, step 30 and
            // stepCnt 3 the rows are 90, 120 and 150 minutes, shown as 1.5, 2.0 and 2.5.
            int minVal = commonMin + step * (i + 1);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            LinearLayout dynamicLL = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_item_duration, null);
            dynamicLL.setLayoutParams(params);
            ((TextView) dynamicLL.findViewById(R.id.tv)).setText(df.format(minVal * 1.0f / 60.0f) + getContext().getResources().getString(R.string.schedule11));
            ((TextView) dynamicLL.findViewById(R.id.tv_vip)).setVisibility((!isVip&&meettime<minVal) ? View.VISIBLE : View.GONE);
            // The tv_vip label above is visible only when the company is not VIP and the row
            // exceeds meettime, so meettime 120 marks the 150 row. It changes visibility only, and
            // the row stays selectable.
            RelativeLayout rl = (RelativeLayout) dynamicLL.findViewById(R.id.rl);
            rl.setTag(minVal);
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // If the tag cannot be read as an int, the common meeting time is reported
                        // instead, and finally closes the dialog in every case.
                        int minVal = (int) v.getTag();
                        select(minVal);

                    } catch (Exception e) {
                        select(CommunicateWithModel.getCurUserInfo().getCompanyInfo().getCommonMeetingTime());
                    } finally {
                        cancel();
                    }


                }
            });

            // Rows are appended in increasing order of duration.
            ll1.addView(dynamicLL);
        }

        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.btn_cancel) {
            this.cancel();
        } else if (vId == R.id.rl1) {
            try {
                // Same tag read and fallback as the inflated rows.
                int minVal = (int) v.getTag();
                select(minVal);
            } catch (Exception e) {
                select(CommunicateWithModel.getCurUserInfo().getCompanyInfo().getCommonMeetingTime());
            } finally {
                cancel();
            }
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


    public void setClickListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    private void select(int minVal) {
        if (this.onResultListener != null) {
            this.onResultListener.selectDur(minVal);
        }
    }


    public interface OnResultListener {

        public void selectDur(int minVal);

    }
}
