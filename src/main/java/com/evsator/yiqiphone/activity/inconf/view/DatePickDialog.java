/*
 * Bottom sheet for picking the date range of the conference history: a CalendarList opened on the
 * range last used, with cancel and confirm. Confirm reports the start day from 00:00 and the end
 * day up to 23:59:59 (a single picked day is both) to OnResultListener and closes.
 */
package com.evsator.yiqiphone.activity.inconf.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseBottomDialog;
import com.evsator.yiqiphone.calendarpicker.CalendarList;

import java.util.Calendar;
import java.util.Date;

public class DatePickDialog extends BaseBottomDialog {

    /**
     * These two dates are the range the calendar opens on; they are not changed here, and the new
     * range only leaves through onDateResult.
     */
    private final Date startDate;
    private final Date endDate;
    private final OnResultListener onResultListener;
    /**
     * Created in onCreate and read in doConfirm, so confirm only works on a sheet that has been
     * built.
     */
    private CalendarList calendarList;

    public DatePickDialog(Context context, Date startDate, Date endDate, OnResultListener onResultListener) {
        super(context);
        this.startDate = startDate;
        this.endDate = endDate;
        this.onResultListener = onResultListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A tap outside closes the sheet without reporting a range.
        setCanceledOnTouchOutside(true);
        LinearLayout sheet = createSheet();

        LinearLayout llTitle = new LinearLayout(getContext());
        llTitle.setOrientation(LinearLayout.HORIZONTAL);
        llTitle.setGravity(Gravity.CENTER_VERTICAL);
        // The 52 dp title row holds cancel and confirm side by side.
        sheet.addView(llTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) dp(52)));
        addTitleText(llTitle, getContext().getString(R.string.comm_cancel), Color.parseColor("#666666"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        // Confirm's text is moved to the end, so cancel sits at the left edge and confirm at the
        // right edge of their equal halves.
        addTitleText(llTitle, getContext().getString(R.string.comm_confirm), Color.parseColor("#3E7CF7"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doConfirm();
            }
        }).setGravity(Gravity.CENTER_VERTICAL | Gravity.END);

        calendarList = new CalendarList(getContext());
        // The calendar opens with the range passed in already selected.
        calendarList.setSelect(startDate, endDate);
        // The calendar takes six tenths of the screen height; on a 2000 px screen that is 1200 px.
        // Multiplying before dividing keeps the integer result from dropping to zero.
        int h = getContext().getResources().getDisplayMetrics().heightPixels * 6 / 10;
        sheet.addView(calendarList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));
        setContentView(sheet);
    }

    private TextView addTitleText(LinearLayout parent, String text, int color, View.OnClickListener listener) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        int pad = (int) dp(16);
        tv.setPadding(pad, 0, pad, 0);
        tv.setOnClickListener(listener);
        // Width 0 with weight 1 gives each of the two texts half of the title row.
        parent.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        return tv;
    }

    private void doConfirm() {
        // With no day picked, confirm behaves like cancel: the sheet closes and onDateResult is
        // not called.
        Date start = calendarList.getStartDate();
        if (start == null) {
            cancel();
            return;
        }
        // A single tapped day has no end date, so the start day is used as the end day as well.
        Date end = calendarList.getEndDate() != null ? calendarList.getEndDate() : start;
        Calendar c = Calendar.getInstance();
        c.setTime(end);
        // Only hour, minute and second are moved. For an end of 5 March this gives 5 March
        // 23:59:59, so the whole end day falls inside the range.
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        // The sheet closes before the callback runs.
        cancel();
        if (onResultListener != null) {
            onResultListener.onDateResult(start, c.getTime());
        }
    }

    public void show(int w) {
        showAtBottom(w);
    }

    public interface OnResultListener {
        void onDateResult(Date startDate, Date endDate);
    }
}
