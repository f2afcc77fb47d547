/*
 * Builds the home screen's conference list as a RecyclerView over a flat list of TypeDate entries,
 * each pairing a row type with an optional ResConfInfo. The list always starts with a TYPE_TOP row
 * of three shortcut areas. An optional TYPE_SPECIAL conference may follow, then either one
 * TYPE_CONF row per conference or a single TYPE_NONE empty row. The constructor seeds the top and
 * empty rows, so the screen has content before setConfsDta is first called. getItemViewType reads
 * the entry's type, onCreateViewHolder picks the matching holder, and each holder binds from mData
 * by position, forwarding taps to CheckItemListener with the conference id carried in a button
 * tag.
 */
package com.evsator.yiqiphone.activity.preconf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evsator.yiqibase.R;
import com.prirozo.conference.http.bean.ResConfInfo;
import com.prirozo.conference.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HomeConfsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row types stored in TypeDate and returned by getItemViewType; onCreateViewHolder inflates a
     * different layout for each.
     */
    public static final int TYPE_TOP = 1;
    public static final int TYPE_SPECIAL = 2;
    public static final int TYPE_CONF = 3;
    public static final int TYPE_NONE = 4;

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<TypeDate> mData;
    private CheckItemListener checkItemListener;


    /**
     * Month-day formatter for the day header that TYPE_CONF rows show above the first conference
     * of each day.
     */
    private SimpleDateFormat sdformatday = new SimpleDateFormat("MM-dd");

    public HomeConfsAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mData = new ArrayList<>();
        mData.add(new TypeDate(TYPE_TOP, null));
        mData.add(new TypeDate(TYPE_NONE, null));
    }

    public void setClickListener(CheckItemListener listener) {
        checkItemListener = listener;
    }

    /**
     * 会议数据
     */
    public void setConfsDta(ResConfInfo confInfo, List<ResConfInfo> confs) {
        // Rebuilds the whole list in a fixed order: the top row, the optional special row, then
        // either the conference rows or one empty row. With confInfo null and confs empty, the
        // result is [TOP, NONE], the same as the constructor.
        if (mData == null) {
            mData = new ArrayList<>();
        } else {
            mData.clear();
        }
        mData.add(new TypeDate(TYPE_TOP, null));
        if (confInfo != null) {
            mData.add(new TypeDate(TYPE_SPECIAL, confInfo));
        }
        if (confs == null || confs.isEmpty()) {
            mData.add(new TypeDate(TYPE_NONE, null));
        } else {
            for (ResConfInfo confInfo1 : confs) {
                mData.add(new TypeDate(TYPE_CONF, confInfo1));
            }
        }
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == TYPE_TOP) {
            return new View1Holder(mLayoutInflater.inflate(R.layout.view_item_home_1, parent, false));
        } else if (viewType == TYPE_SPECIAL) {
            return new View2Holder(mLayoutInflater.inflate(R.layout.view_item_home_2, parent, false));
        } else if (viewType == TYPE_CONF) {
            return new View3Holder(mLayoutInflater.inflate(R.layout.view_item_home_3, parent, false));
        } else if (viewType == TYPE_NONE) {
            return new View4Holder(mLayoutInflater.inflate(R.layout.view_item_home_4, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((BaseHolder) holder).bindHolder(position);
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    abstract class BaseHolder extends RecyclerView.ViewHolder {

        public BaseHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void bindHolder(int position);
    }

    public class View1Holder extends BaseHolder {

        private LinearLayout ll1;
        private LinearLayout ll2;
        private LinearLayout ll3;

        public View1Holder(@NonNull View itemView) {
            super(itemView);
            ll1 = itemView.findViewById(R.id.ll_item_conf_1_1);
            ll2 = itemView.findViewById(R.id.ll_item_conf_1_2);
            ll3 = itemView.findViewById(R.id.ll_item_conf_1_3);
        }

        @Override
        public void bindHolder(int position) {
            ll1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkItemListener != null) {
                        checkItemListener.clickTop1();
                    }
                }
            });
            ll2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkItemListener != null) {
                        checkItemListener.clickTop2();
                    }
                }
            });
            ll3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkItemListener != null) {
                        checkItemListener.clickTop3();
                    }
                }
            });
        }
    }

    public class View2Holder extends BaseHolder {


        LinearLayout llSingle;
        TextView tvId;
        Button btn;

        public View2Holder(@NonNull View itemView) {
            super(itemView);
            llSingle = itemView.findViewById(R.id.ll_item_conf_2);
            tvId = itemView.findViewById(R.id.tv_item_conf_2);
            btn = itemView.findViewById(R.id.btn_item_conf_2);
        }

        @Override
        public void bindHolder(int position) {
            ResConfInfo confInfo = mData.get(position).getConf();
            // The conference id is shown through StringUtil.splitConfNum and also stored unsplit
            // on the button tag, which both listeners below read.
            tvId.setText(mContext.getResources().getString(R.string.main_40) + StringUtil.splitConfNum(confInfo.getId()));
            btn.setTag(confInfo.getId());
            llSingle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkItemListener != null) {
                        // The row click looks up the button inside the clicked row and reads its
                        // tag, so the row and the button report the same id.
                        checkItemListener.clickConfSpecial((String) v.findViewById(R.id.btn_item_conf_2).getTag());
                    }
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkItemListener != null) {
                        checkItemListener.clickConfJoin((String) v.getTag());
                    }
                }
            });
        }
    }

    public class View3Holder extends BaseHolder {

        TextView tvDay;
        TextView tvTime;
        TextView tvTitle;
        TextView tvId;
        TextView tvTag1;
        TextView tvTag2;
        TextView tvTag3;

        LinearLayout llSingle;
        Button btn;


        public View3Holder(@NonNull View itemView) {
            super(itemView);
            tvDay = itemView.findViewById(R.id.tv_item_conf_1);
            tvTime = itemView.findViewById(R.id.tv_item_conf_2);
            tvTitle = itemView.findViewById(R.id.tv_item_conf_6);
            tvId = itemView.findViewById(R.id.tv_item_conf_7);
            tvTag1 = itemView.findViewById(R.id.tv_item_conf_3);
            tvTag2 = itemView.findViewById(R.id.tv_item_conf_4);
            tvTag3 = itemView.findViewById(R.id.tv_item_conf_5);
            llSingle = itemView.findViewById(R.id.ll_item_conf_single);
            btn = itemView.findViewById(R.id.btn_item_conf_start);
        }

        @Override
        public void bindHolder(int position) {

            ResConfInfo confInfo = mData.get(position).getConf();

            // curDay and lastDay are yyyy/MM/dd strings used to hide the header when the previous
            // row is a conference on the same day. lastDay stays empty when the previous row is
            // not a conference, so the first conference row always shows a header. Because
            // dateToString turns any past start into today's date, conferences that have already
            // started are grouped under today.
            String curDay = dateToString(confInfo.getStartDate());
            String lastDay = "";
            if (position > 0) {
                TypeDate preData = mData.get(position - 1);
                if (preData.getType() == TYPE_CONF) {
                    lastDay = dateToString(preData.getConf().getStartDate());
                }
            }

            Calendar conCal = Calendar.getInstance();
            conCal.setTime(confInfo.getStartDate());

            Calendar curCal = Calendar.getInstance();

            // nextCal becomes midnight at the start of tomorrow, with milliseconds cleared too.
            // For example, 15:20 on the 4th gives 00:00:00 on the 5th. Any start before it,
            // including starts on earlier days, takes the today branch.
            Calendar nextCal = Calendar.getInstance();
            nextCal.add(Calendar.DATE, 1);//+1今天的时间加一天
            // tomorrow holds the conference's own start day formatted as MM-dd; it is the header
            // text for starts on tomorrow's date or later.
            String tomorrow = sdformatday.format(conCal.getTime());
            nextCal.set(Calendar.HOUR_OF_DAY, 0);
            nextCal.set(Calendar.MINUTE, 0);
            nextCal.set(Calendar.SECOND, 0);
            nextCal.set(Calendar.MILLISECOND, 0);

            if (conCal.getTimeInMillis() < nextCal.getTimeInMillis()) {
                //会议是今天的时间
                if (curDay.equals(lastDay)) {
                    tvDay.setVisibility(View.GONE);
                } else {
                    tvDay.setVisibility(View.VISIBLE);
                    // The today header formats the current date, not the conference date, so a
                    // start on an earlier day still shows today's month-day, followed by the
                    // main_10 string.
                    tvDay.setText(sdformatday.format(curCal.getTime()) + " | " + mContext.getResources().getString(R.string.main_10));
                }
            } else {
                // Starts at or after the next midnight: a start on the same calendar date as
                // nextCal gets MM-dd plus the main_11 string, and later dates get MM-dd alone.
                if (conCal.get(Calendar.YEAR) == nextCal.get(Calendar.YEAR) && conCal.get(Calendar.MONTH) == nextCal.get(Calendar.MONTH) &&
                        conCal.get(Calendar.DAY_OF_MONTH) == nextCal.get(Calendar.DAY_OF_MONTH)) {
                    if (curDay.equals(lastDay)) {
                        tvDay.setVisibility(View.GONE);
                    } else {
                        tvDay.setVisibility(View.VISIBLE);
                        tvDay.setText(tomorrow + " | " + mContext.getResources().getString(R.string.main_11));
                    }
                } else {
                    if (curDay.equals(lastDay)) {
                        tvDay.setVisibility(View.GONE);
                    } else {
                        tvDay.setVisibility(View.VISIBLE);
                        tvDay.setText(tomorrow);
                    }
                }
            }
            tvTitle.setText(confInfo.getName());
            tvTime.setText(dateToStringHM(confInfo.getStartDate())
                    + "-" + dateToStringHM(confInfo.getEndDate()));
            tvId.setText(StringUtil.splitConfNum(confInfo.getId()));
            // The user's own conferences hide tvTag3 and use the main_25 button text; all others
            // show tvTag3 and use main_49.
            if (confInfo.isMine()) {
                tvTag3.setVisibility(View.GONE);
                btn.setText(R.string.main_25);
            } else {
                tvTag3.setVisibility(View.VISIBLE);
                btn.setText(R.string.main_49);
            }
            // Status "1" shows tvTag1 and a blue, enabled button. Any other status shows tvTag2
            // and a white button that is enabled only when the conference is the user's own.
            if (confInfo.getStatus().equals("1")) {
                tvTag1.setVisibility(View.VISIBLE);
                tvTag2.setVisibility(View.GONE);
                btn.setBackgroundResource(R.drawable.norm_btn_blue_state);
                btn.setTextColor(mContext.getResources().getColor(R.color.norm_white));
                btn.setEnabled(true);
            } else {
                tvTag1.setVisibility(View.GONE);
                tvTag2.setVisibility(View.VISIBLE);
                btn.setBackgroundResource(R.drawable.norm_btn_white_state);
                btn.setTextColor(mContext.getResources().getColor(R.color.norm_blue_1));
                btn.setEnabled(confInfo.isMine());
            }

            // The tag is set on every bind so a recycled row reports the conference it now shows;
            // both listeners read it at click time, not at bind time.
            btn.setTag(confInfo.getId());
            llSingle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkItemListener != null) {
                        checkItemListener.clickConfInfo((String) v.findViewById(R.id.btn_item_conf_start).getTag());
                    }
                }
            });

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkItemListener != null) {
                        checkItemListener.clickConfJoin((String) v.getTag());
                    }
                }
            });
        }
    }

    public class View4Holder extends BaseHolder {


        /**
         * Empty-list row: its layout needs no data, so binding does nothing.
         */
        public View4Holder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindHolder(int position) {

        }
    }

    /**
     * Pairs a row type with the conference it shows. conf is null for TYPE_TOP and TYPE_NONE rows,
     * so only the special and conference holders call getConf.
     */
    class TypeDate {
        int type;

        ResConfInfo conf;

        public TypeDate(int t, ResConfInfo c) {
            type = t;
            conf = c;
        }

        public int getType() {
            return type;
        }

        public ResConfInfo getConf() {
            return conf;
        }
    }

    /**
     * Formats as yyyy/MM/dd, but any date earlier than now yields today's date; a conference that
     * started yesterday therefore compares equal to one starting later today. Any exception, such
     * as one from a null date, is printed and gives an empty string.
     */
    private String dateToString(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        try {
            if (date.getTime() < new Date().getTime()) {
                return sdf.format(new Date());
            }
            return sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Hour and minute in 24-hour form, for example 09:05. On failure it returns an empty string,
     * so the time range shows only one side of the dash.
     */
    private String dateToStringHM(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            return sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Callbacks to the home screen: three shortcut taps from the top row, and three conference
     * actions that receive the conference id from a button tag.
     */
    public interface CheckItemListener {

        void clickTop1();

        void clickTop2();

        void clickTop3();

        void clickConfSpecial(String id);

        void clickConfInfo(String id);

        void clickConfJoin(String id);
    }
}
