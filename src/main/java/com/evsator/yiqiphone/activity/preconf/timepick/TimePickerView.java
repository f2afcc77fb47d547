/*
 * Picks the start time of a conference with three wheels: the day (today and the next 60 days),
 * the hour and the minute in steps of 5. resetList starts over at the next 5-minute mark from
 * now; getSelTime gives the picked moment.
 */
package com.evsator.yiqiphone.activity.preconf.timepick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.contrarywind.adapter.WheelAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimePickerView extends LinearLayout {

    /**
     * Today plus the next 60 days.
     */
    private static final int DAYS = 61;
    /**
     * Gives 12 minute entries, 00, 05, ... 55.
     */
    private static final int MINUTE_STEP = 5;

    /**
     * Three non-cyclic wheels weighted 2:1:1, so the day column gets half the width.
     */
    private final MyWheelView wvDay;
    private final MyWheelView wvHour;
    private final MyWheelView wvMinute;
    /**
     * 日期列表的第一天(今天0点)
     */
    private Calendar firstDay;

    public TimePickerView(Context context) {
        this(context, null);
    }

    public TimePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimePickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        wvDay = addWheel(context, 2);
        wvHour = addWheel(context, 1);
        wvMinute = addWheel(context, 1);

        List<String> hours = new ArrayList<>();
        // Labels 00..23, so a wheel index equals the hour.
        for (int i = 0; i < 24; i++) hours.add(String.format(Locale.getDefault(), "%02d", i));
        wvHour.setAdapter(new ListAdapter(hours));
        List<String> minutes = new ArrayList<>();
        // Index i holds minute i x 5, which getSelTime reverses.
        for (int i = 0; i < 60; i += MINUTE_STEP) minutes.add(String.format(Locale.getDefault(), "%02d", i));
        wvMinute.setAdapter(new ListAdapter(minutes));
        // Called last, so all three wheels exist and the hour and minute wheels have adapters
        // before their items are selected.
        resetList();
    }

    private MyWheelView addWheel(Context context, float weight) {
        MyWheelView wheel = new MyWheelView(context);
        wheel.setCyclic(false);
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return wheel;
    }

    /**
     * 重新生成日期列表，并选中当前时间之后最近的5分钟
     */
    public void resetList() {
        // Today at 00:00:00.000. getSelTime adds to it, so it is set again each time the list is
        // rebuilt.
        firstDay = Calendar.getInstance();
        firstDay.set(Calendar.HOUR_OF_DAY, 0);
        firstDay.set(Calendar.MINUTE, 0);
        firstDay.set(Calendar.SECOND, 0);
        firstDay.set(Calendar.MILLISECOND, 0);

        SimpleDateFormat format = new SimpleDateFormat("MM-dd EEE", Locale.getDefault());
        List<String> days = new ArrayList<>();
        Calendar day = (Calendar) firstDay.clone();
        for (int i = 0; i < DAYS; i++) {
            // Labels use the default locale for month, day and weekday. Adding DAY_OF_MONTH rolls
            // over into the next month and year.
            days.add(format.format(day.getTime()));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        wvDay.setAdapter(new ListAdapter(days));

        Calendar next = Calendar.getInstance();
        // Rounds up to a whole minute: 10:02:30 becomes 10:03:00, while exactly 10:02:00.000 stays
        // as it is.
        next.add(Calendar.MILLISECOND, 59999);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        int minute = next.get(Calendar.MINUTE);
        // Then rounds up to a multiple of 5: minute 3 adds (5 - 3) % 5 = 2 to reach 10:05, and
        // minute 5 adds 0. 23:58 becomes 00:00 of the next day.
        next.add(Calendar.MINUTE, (MINUTE_STEP - minute % MINUTE_STEP) % MINUTE_STEP);
        // Whole days from midnight today to that time; the 23:58 case gives index 1.
        int dayIndex = (int) ((next.getTimeInMillis() - firstDay.getTimeInMillis()) / (24L * 3600 * 1000));
        wvDay.setCurrentItem(dayIndex);
        wvHour.setCurrentItem(next.get(Calendar.HOUR_OF_DAY));
        // Minute / 5 is the index in the minute list, so 10:05 gives 1.
        wvMinute.setCurrentItem(next.get(Calendar.MINUTE) / MINUTE_STEP);
    }

    public Date getSelTime() {
        // Clones, so firstDay stays the base for later calls.
        Calendar sel = (Calendar) firstDay.clone();
        sel.add(Calendar.DAY_OF_MONTH, wvDay.getCurrentItem());
        sel.set(Calendar.HOUR_OF_DAY, wvHour.getCurrentItem());
        // Seconds and milliseconds stay 0 from firstDay. Day index 1, hour 9 and minute index 6
        // give tomorrow at 09:30.
        sel.set(Calendar.MINUTE, wvMinute.getCurrentItem() * MINUTE_STEP);
        return sel.getTime();
    }

    private static class ListAdapter implements WheelAdapter {
        private final List<String> list;

        ListAdapter(List<String> list) {
            this.list = list;
        }

        @Override
        public String getItem(int index) {
            // An out-of-range index gives null instead of throwing.
            return index >= 0 && index < list.size() ? list.get(index) : null;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        public int indexOf(Object o) {
            return list.indexOf(o);
        }
    }
}
