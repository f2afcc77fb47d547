/*
 * A scrolling calendar for picking a date range: the months from a year ago up to this month,
 * seven days a row, each month under its title row (kept on top by MyItemD while scrolling).
 * The first tap picks the start day, the second the end day (a day before the start starts over);
 * days after today cannot be picked. The picked range is shown highlighted.
 */
package com.evsator.yiqiphone.calendarpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Builds every cell once in the constructor, counting from the day the view was made, and shows
 * them in a seven-column grid where a month title fills a whole row. The selection lives in
 * startDate and endDate. Both are midnight dates, so they can be compared with equals against each
 * cell's date. setSelect and taps update them and redraw every cell, and onBindViewHolder derives
 * each cell's look from them. endDate stays null until a second day is picked.
 */
public class CalendarList extends FrameLayout {

    /**
     * Number of months built, including the current one.
     */
    private static final int MONTHS = 12;

    private final RecyclerView recyclerView;
    private final CalendarAdapter adapter;
    private Date startDate;
    private Date endDate;
    /**
     * Midnight of the day the view was created. It is never updated, so it marks the future days
     * for the view's whole life.
     */
    private final Date today;

    public CalendarList(Context context) {
        this(context, null);
    }

    public CalendarList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        today = dayStart(new Date());
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        adapter = new CalendarAdapter(buildData());
        GridLayoutManager manager = new GridLayoutManager(context, 7);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Month titles take all seven columns so each month starts on its own row; blanks
                // and days take one column each.
                return adapter.data.get(position).getType() == ItemData.TYPE_MONTH ? 7 : 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new MyItemD());
        // Starts at the end of the list, so the current month is shown first.
        recyclerView.scrollToPosition(adapter.data.size() - 1);
    }

    /**
     * Zeroes the time of day in the default time zone so dates on the same day are equal, as the
     * highlight checks require.
     */
    private static Date dayStart(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private List<ItemData> buildData() {
        List<ItemData> data = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        Calendar month = Calendar.getInstance();
        month.setTime(today);
        month.set(Calendar.DAY_OF_MONTH, 1);
        // Starts on day 1 of the month eleven months back, so the loop ends with the current
        // month.
        month.add(Calendar.MONTH, -MONTHS + 1);
        for (int m = 0; m < MONTHS; m++) {
            String monthStr = format.format(month.getTime());
            data.add(new ItemData(ItemData.TYPE_MONTH, monthStr, null, 0));
            // Blank cells put day 1 under its weekday column, with Sunday first; a month starting
            // on a Wednesday gets 4 - 1 = 3 blanks.
            int blanks = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            for (int i = 0; i < blanks; i++) {
                data.add(new ItemData(ItemData.TYPE_EMPTY, monthStr, null, 0));
            }
            // A clone steps through the days so that month stays on day 1 for the next month step.
            Calendar day = (Calendar) month.clone();
            int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int d = 1; d <= days; d++) {
                day.set(Calendar.DAY_OF_MONTH, d);
                // Day dates keep the midnight time taken from today, so they match dayStart
                // values.
                data.add(new ItemData(ItemData.TYPE_DAY, monthStr, day.getTime(), d));
            }
            month.add(Calendar.MONTH, 1);
        }
        return data;
    }

    /**
     * 设置已选范围，null 为未选
     */
    public void setSelect(Date start, Date end) {
        // Both ends are cut to midnight so the equality checks in onBindViewHolder match the
        // cells.
        startDate = start == null ? null : dayStart(start);
        endDate = end == null ? null : dayStart(end);
        adapter.notifyDataSetChanged();
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    private void onDayClick(ItemData item) {
        Date date = item.getDate();
        // A future day never becomes a start or an end, even though it still gets a click
        // listener.
        if (date.after(today)) {
            return;
        }
        // For example: tap 10 makes 10 the start; tap 5 moves the start to 5; tap 12 sets the
        // range 5 to 12; tap 20 starts over at 20 with no end. A second tap on the start day sets
        // an end equal to the start.
        if (startDate == null || endDate != null || date.before(startDate)) {
            startDate = date;
            endDate = null;
        } else {
            endDate = date;
        }
        // Redraws all cells, because the highlight can change anywhere in the list.
        adapter.notifyDataSetChanged();
    }

    public class CalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Built once and not changed afterwards; the span lookup and the initial scroll read it
         * directly.
         */
        public final List<ItemData> data;

        CalendarAdapter(List<ItemData> data) {
            this.data = data;
        }

        @Override
        public int getItemViewType(int position) {
            return data.get(position).getType();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            float density = parent.getResources().getDisplayMetrics().density;
            TextView tv = new TextView(parent.getContext());
            tv.setGravity(Gravity.CENTER);
            // Title rows are 50 dp tall; day and blank cells are 44 dp.
            int h = (int) ((viewType == ItemData.TYPE_MONTH ? 50 : 44) * density);
            tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
            if (viewType == ItemData.TYPE_MONTH) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                tv.getPaint().setFakeBoldText(true);
                tv.setTextColor(Color.parseColor("#333333"));
            } else {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            return new RecyclerView.ViewHolder(tv) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final ItemData item = data.get(position);
            TextView tv = (TextView) holder.itemView;
            // Holders are recycled, so the background and listener are reset before each bind;
            // titles and blanks keep neither.
            tv.setBackground(null);
            tv.setOnClickListener(null);
            if (item.getType() == ItemData.TYPE_MONTH) {
                tv.setText(item.getMonthStr());
                return;
            }
            if (item.getType() == ItemData.TYPE_EMPTY) {
                tv.setText("");
                return;
            }
            tv.setText(String.valueOf(item.getDay()));
            Date date = item.getDate();
            // Start and end get the filled blue box; days strictly between them get the light
            // band. Nothing is banded until both ends are set.
            boolean isEdge = date.equals(startDate) || date.equals(endDate);
            boolean isIn = startDate != null && endDate != null && date.after(startDate) && date.before(endDate);
            if (isEdge) {
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(Color.parseColor("#3E7CF7"));
                bg.setCornerRadius(6 * tv.getResources().getDisplayMetrics().density);
                tv.setBackground(bg);
                tv.setTextColor(Color.WHITE);
            } else if (isIn) {
                tv.setBackgroundColor(Color.parseColor("#DCE8FE"));
                tv.setTextColor(Color.parseColor("#333333"));
            } else {
                // Days after today are shown in grey.
                tv.setTextColor(date.after(today) ? Color.parseColor("#CCCCCC") : Color.parseColor("#333333"));
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDayClick(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }
}
