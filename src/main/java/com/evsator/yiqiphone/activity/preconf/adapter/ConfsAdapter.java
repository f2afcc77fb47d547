/*
 * Shows a schedule of conferences in a list. Consecutive rows with the same calendar day share one
 * day header, and a thin line separates them within the day. Each row shows the start time with
 * one of two labels split at noon, the name, the formatted number and the password, plus a button
 * whose style and enabled state depend on status and ownership. A tap on a row records it as
 * selected and reports it through CheckItemListener.selConf. A tap on the button passes the
 * conference id to startConf.
 */
package com.evsator.yiqiphone.activity.preconf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsator.yiqibase.R;
import com.prirozo.conference.http.bean.ResConfInfo;
import com.prirozo.conference.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ConfsAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private CheckItemListener checkItemListener;
    private List<ResConfInfo> confList;
    /**
     * Id of the row tapped most recently, set in the row click handler.
     */
    private String selConfid = "";

    private SimpleDateFormat sdformat24 = new SimpleDateFormat("HH:mm");

    public ConfsAdapter(Context context) {
        this.mContext = context;
        confList = new ArrayList<ResConfInfo>();
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The grouping in getView compares each row only with the previous one, so the list is
     * expected to be ordered by start date.
     */
    public void updateData(List<ResConfInfo> list) {
        if (confList == null) {
            confList = new ArrayList<ResConfInfo>();
        } else {
            confList.clear();
        }
        for (ResConfInfo c : list) {
            confList.add(c);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return confList.size();
    }

    @Override
    public ResConfInfo getItem(int position) {
        return confList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.view_item_conf, null);
            holder = new ViewHolder();
            holder.llSingle = (LinearLayout) view.findViewById(R.id.ll_item_conf_single);
            holder.tv1 = (TextView) view.findViewById(R.id.tv_item_conf_1);
            holder.tv2 = (TextView) view.findViewById(R.id.tv_item_conf_2);
            holder.tv3 = (TextView) view.findViewById(R.id.tv_item_conf_3);
            holder.tv4 = (TextView) view.findViewById(R.id.tv_item_conf_4);
            holder.tv5 = (TextView) view.findViewById(R.id.tv_item_conf_5);
            holder.tv6 = (TextView) view.findViewById(R.id.tv_item_conf_6);
            holder.tv7 = (TextView) view.findViewById(R.id.tv_item_conf_7);
            holder.btn = (Button) view.findViewById(R.id.btn_item_start);
            holder.line = view.findViewById(R.id.view_line);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ResConfInfo c = getItem(position);
        // The day strings of this row and the previous row decide whether a header is needed.
        // Position 0 compares against an empty string, so the first row gets a header whenever its
        // date formats.
        String text1 = dateToString(c.getStartDate());
        String lastText = "";
        if (position > 0) {
            lastText = dateToString(getItem(position - 1).getStartDate());
        }
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.setTime(c.getStartDate());
        Calendar calendarNow = Calendar.getInstance();
        // Tomorrow is derived with Calendar.add, so month and year rollover are handled. For
        // example, Dec 31 gives Jan 1 of the next year, which the year, month and date comparison
        // below then matches.
        Calendar calendarTomorrow = Calendar.getInstance();
        calendarTomorrow.add(Calendar.DATE, 1);
        String sh = sdformat24.format(calendarStart.getTime());
        holder.tv2.setText(sh);
        // The label is split at noon by the 24-hour field: 09:30 gets main_28, and 12:00 or 14:00
        // get main_29.
        if (calendarStart.get(Calendar.HOUR_OF_DAY) < 12) {
            holder.tv3.setText(R.string.main_28);
        } else {
            holder.tv3.setText(R.string.main_29);
        }
        // Same-day test on year, month and day-of-month. Each of the three branches shows a header
        // only for the first row of its day. Today's and tomorrow's headers use string resources
        // instead of the formatted date, and today's rows use a different time color.
        if (calendarStart.get(Calendar.YEAR) == calendarNow.get(Calendar.YEAR) &&
                calendarStart.get(Calendar.MONTH) == calendarNow.get(Calendar.MONTH) &&
                calendarStart.get(Calendar.DATE) == calendarNow.get(Calendar.DATE)) {
            if (text1.equals(lastText)) {
                holder.tv1.setVisibility(View.GONE);
                holder.line.setVisibility(View.VISIBLE);
            } else {
                holder.tv1.setVisibility(View.VISIBLE);
                holder.tv1.setText(R.string.main_10);
                holder.line.setVisibility(View.GONE);
            }
            holder.tv2.setTextColor(mContext.getResources().getColor(R.color.fixed_tv_today));
            holder.tv3.setTextColor(mContext.getResources().getColor(R.color.fixed_tv_today));
        } else if (calendarStart.get(Calendar.YEAR) == calendarTomorrow.get(Calendar.YEAR) &&
                calendarStart.get(Calendar.MONTH) == calendarTomorrow.get(Calendar.MONTH) &&
                calendarStart.get(Calendar.DATE) == calendarTomorrow.get(Calendar.DATE)) {
            if (text1.equals(lastText)) {
                holder.tv1.setVisibility(View.GONE);
                holder.line.setVisibility(View.VISIBLE);
            } else {
                holder.tv1.setVisibility(View.VISIBLE);
                holder.tv1.setText(R.string.main_11);
                holder.line.setVisibility(View.GONE);
            }
            holder.tv2.setTextColor(mContext.getResources().getColor(R.color.fixed_tv_title));
            holder.tv3.setTextColor(mContext.getResources().getColor(R.color.fixed_tv_title));
        } else {
            if (text1.equals(lastText)) {
                holder.tv1.setVisibility(View.GONE);
                holder.line.setVisibility(View.VISIBLE);
            } else {
                holder.tv1.setVisibility(View.VISIBLE);
                holder.tv1.setText(text1);
                holder.line.setVisibility(View.GONE);
            }
            holder.tv2.setTextColor(mContext.getResources().getColor(R.color.fixed_tv_title));
            holder.tv3.setTextColor(mContext.getResources().getColor(R.color.fixed_tv_title));
        }
        holder.tv4.setText(c.getName());
        holder.tv5.setText(StringUtil.splitConfNum(c.getId()));
        // A null or empty password shows the main_30 string instead.
        if (c.getConfPassword() != null && !c.getConfPassword().equals("")) {
            holder.tv6.setText(c.getConfPassword());
        } else {
            holder.tv6.setText(R.string.main_30);
        }
        holder.llSingle.setTag(c.getId());
        holder.llSingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // The tapped row's id is matched against confList to find its ResConfInfo. The list is
            // refreshed to rebind the rows, and then the listener is told which conference was
            // chosen.
            synchronized (confList) {
                for (ResConfInfo ff : confList) {
                    String tid = (String) view.getTag();
                    if (ff.getId().equals(tid)) {
                        selConfid = tid;
                        notifyDataSetChanged();
                        clkConf(ff);
                        break;
                    }
                }
            }
            }
        });
        if (c.isMine()) {
            holder.tv7.setVisibility(View.GONE);
        } else {
            holder.tv7.setVisibility(View.VISIBLE);
        }
        // Status is compared as the string "1", and that case keeps the button enabled whoever
        // owns the conference. For any other status, only the owner's conference gets an enabled
        // button.
        if (c.getStatus().equals("1")) {
            holder.btn.setBackgroundResource(R.drawable.bg_btn_rect_orange_clk);
            holder.btn.setTextColor(mContext.getResources().getColor(R.color.theme_orange_nor));
            holder.btn.setText(R.string.main_38);
            holder.btn.setEnabled(true);
        } else {
            if (c.isMine()) {   //自己的会议
                holder.btn.setBackgroundResource(R.drawable.bg_btn_rect_white_clk);
                holder.btn.setText(R.string.main_25);
                holder.btn.setTextColor(mContext.getResources().getColor(R.color.theme_blue_nor));
                holder.btn.setEnabled(true);
            } else {
                holder.btn.setBackgroundResource(R.drawable.bg_btn_rect_white_dis2);
                holder.btn.setText(R.string.main_25);
                holder.btn.setTextColor(mContext.getResources().getColor(R.color.theme_blue_nor_dis));
                holder.btn.setEnabled(false);
            }
        }
        holder.btn.setTag(c.getId());
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String confid = (String) view.getTag();
                startConf(confid);
            }
        });
        return view;
    }

    /**
     * A new formatter is created on each call. If formatting throws, the exception is printed and
     * an empty string is returned.
     */
    private String dateToString(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        String dateStr = "";
        try {
            dateStr = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    private String dateToStringHM(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String dateStr = "";
        try {
            dateStr = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    public void setCheckItemListener(CheckItemListener checkItemListener) {
        this.checkItemListener = checkItemListener;
    }

    private void clkConf(ResConfInfo c) {
        if (checkItemListener != null) {
            checkItemListener.selConf(c);
        }
    }

    private void startConf(String confid) {
        if (checkItemListener != null) {
            checkItemListener.startConf(confid);
        }
    }

    private class ViewHolder {
        private LinearLayout llSingle;
        private TextView tv1;
        private TextView tv2, tv3;
        private TextView tv4, tv5;
        private TextView tv6, tv7;
        private Button btn;
        private View line;
    }

    public interface CheckItemListener {
        void selConf(ResConfInfo c);
        void startConf(String confid);
    }

    /**
     * pos is offset by one from confList: pos 1 reads the first conference and pos 0 would be out
     * of range. Only a same-day check is made here, so a conference tomorrow gets its formatted
     * date rather than the string used in getView.
     */
    public void setTitleText(View v, int pos) {
        ResConfInfo c = confList.get(pos - 1);
        TextView t = (TextView) v;
        String text1 = dateToString(c.getStartDate());
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.setTime(c.getStartDate());
        Calendar calendarNow = Calendar.getInstance();
        if (calendarStart.get(Calendar.YEAR) == calendarNow.get(Calendar.YEAR) &&
                calendarStart.get(Calendar.MONTH) == calendarNow.get(Calendar.MONTH) &&
                calendarStart.get(Calendar.DATE) == calendarNow.get(Calendar.DATE)) {
            t.setText(R.string.main_10);
        } else {
            t.setText(text1);
        }
    }
}
