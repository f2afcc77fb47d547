/*
 * Builds a date-grouped list of past conferences for a RecyclerView, with a date header row
 * inserted before each run of conferences that share a start day. All source rows live in
 * confsData, and updateCurShow flattens them into curShowData, the list that the count, view type
 * and binding methods read. In normal mode every conference is shown; in filter mode only
 * conferences whose name contains the lowercase keyword are shown, and nothing is shown until a
 * keyword is entered. After every rebuild the ClickItemListener hears whether the result is empty,
 * and tapping a conference row passes its ResConfHistory to onClickItem.
 */
package com.evsator.yiqiphone.activity.preconf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evsator.yiqibase.R;
import com.prirozo.conference.http.bean.ResConfHistory;
import com.prirozo.conference.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ConfHistoryFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * The flattened display rows: TYPE_TIME rows carry header text, and TYPE_CONF or TYPE_RESULT
     * rows carry a ResConfHistory.
     */
    private List<TypeDate> curShowData;
    private boolean isFilter = false;
    private String keyWord = "";
    private boolean isAdmin = false;
    private int myUid = 0;
    private List<ResConfHistory> confsData;
    /**
     * Produces the visible month-day part of each header; day grouping itself uses dateToString.
     */
    private SimpleDateFormat sdformatday = new SimpleDateFormat("MM-dd");

    /**
     * These values double as RecyclerView view types, so onCreateViewHolder and getItemViewType
     * must agree with them.
     */
    public static final int TYPE_TIME = 1;
    public static final int TYPE_CONF = 2;
    public static final int TYPE_RESULT = 3;

    public ConfHistoryFilterAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        confsData = new ArrayList<>();
        curShowData = new ArrayList<>();
        isFilter = false;
    }

    private ClickItemListener checkItemListener;
    public void setClickItemListener(ClickItemListener checkItemListener) {
        this.checkItemListener = checkItemListener;
    }

    public interface ClickItemListener {
        void onShowEmpty(boolean isFilt,String keyword,boolean show);

        void onClickItem(ResConfHistory item);
    }

    /**
     * Ignored unless filter mode is on; the keyword is stored in lowercase so the match in
     * updateCurShow ignores case. s must not be null.
     */
    public void updateFilter(String s) {
        if (!this.isFilter) {
            return;
        }
        this.keyWord = s.toLowerCase();
        updateCurShow();
    }

    /**
     * Clears the keyword on every switch. Turning the filter on therefore first shows no rows and
     * reports an empty result until updateFilter supplies a keyword.
     */
    public void changeFiltState(boolean isFilt) {
        this.isFilter = isFilt;
        this.keyWord = "";
        updateCurShow();
    }

    public boolean isFilting() {
        return isFilter;
    }

    /**
     * Copies the list into confsData and rebuilds the display; a null list empties it.
     */
    public void updateConfsData(List<ResConfHistory> list) {
        if (confsData == null) {
            confsData = new ArrayList<>();
        } else {
            confsData.clear();
        }
        if(list!=null){
            for (ResConfHistory ch : list) {
                confsData.add(ch);
            }
        }
        updateCurShow();
    }

    /**
     * Resets the mode and both lists, but keeps keyWord and does not notify onShowEmpty.
     */
    public void releaseData() {
        isFilter = false;
        confsData = new ArrayList<>();
        curShowData = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * A header is added whenever a conference's yyyy/MM/dd key differs from the one before it.
     * Same-day conferences are grouped only when confsData keeps them next to each other. For
     * example, days A, A, B give header A, conf, conf, header B, conf, while A, B, A gives three
     * headers.
     */
    private void updateCurShow() {
        if (curShowData == null) {
            curShowData = new ArrayList<>();
        } else {
            curShowData.clear();
        }
        if (!isFilter) {
            String curDay = "";
            for (ResConfHistory ch : confsData) {
                String time = dateToString(ch.getStartDate());
                if (!time.equals(curDay)) {
                    Calendar calendarStart = Calendar.getInstance();
                    calendarStart.setTime(ch.getStartDate());
                    Calendar now = Calendar.getInstance();
                    Calendar yesterday = Calendar.getInstance();
                    // yesterday is one day back; Calendar.add rolls over month and year, so comparing
                    // year, month and day also finds yesterday across those boundaries.
                    yesterday.add(Calendar.DATE, -1);

                    String timeTx = sdformatday.format(calendarStart.getTime());
                    // The header suffix is the "today" string, then the "yesterday" string, and
                    // otherwise the weekday name from getWeekDay.
                    if((calendarStart.get(Calendar.YEAR)==now.get(Calendar.YEAR))&&(calendarStart.get(Calendar.MONTH)==now.get(Calendar.MONTH))&&(calendarStart.get(Calendar.DAY_OF_MONTH)==now.get(Calendar.DAY_OF_MONTH))){
                        curShowData.add(new TypeDate(TYPE_TIME, timeTx +" " + mContext.getResources().getString(R.string.confhistory_10_8)));
                    }else if((calendarStart.get(Calendar.YEAR)==yesterday.get(Calendar.YEAR))&&(calendarStart.get(Calendar.MONTH)==yesterday.get(Calendar.MONTH))&&(calendarStart.get(Calendar.DAY_OF_MONTH)==yesterday.get(Calendar.DAY_OF_MONTH))){
                        curShowData.add(new TypeDate(TYPE_TIME, timeTx + " "+ mContext.getResources().getString(R.string.confhistory_10_9)));
                    }else{
                        curShowData.add(new TypeDate(TYPE_TIME, timeTx + " "+ getWeekDay(calendarStart.get(Calendar.DAY_OF_WEEK))));
                    }
                    curDay = time;
                }
                curShowData.add(new TypeDate(TYPE_CONF,ch));
            }
        } else {
            // An empty keyword in filter mode matches nothing, so curShowData stays empty.
            if (keyWord != null && !keyWord.equals("")) {
                String curDay = "";
                for (ResConfHistory ch : confsData) {
                    if (ch.getName().toLowerCase() != null && !ch.getName().toLowerCase().equals("") && ch.getName().toLowerCase().contains(keyWord)) {
                        String time = dateToString(ch.getStartDate());
                        if (!time.equals(curDay)) {
                            Calendar calendarStart = Calendar.getInstance();
                            calendarStart.setTime(ch.getStartDate());
                            Calendar now = Calendar.getInstance();
                            Calendar yesterday = Calendar.getInstance();
                            yesterday.add(Calendar.DATE, -1);

                            String timeTx = sdformatday.format(calendarStart.getTime());
                            if((calendarStart.get(Calendar.YEAR)==now.get(Calendar.YEAR))&&(calendarStart.get(Calendar.MONTH)==now.get(Calendar.MONTH))&&(calendarStart.get(Calendar.DAY_OF_MONTH)==now.get(Calendar.DAY_OF_MONTH))){
                                curShowData.add(new TypeDate(TYPE_TIME, timeTx +" " + mContext.getResources().getString(R.string.confhistory_10_8)));
                            }else if((calendarStart.get(Calendar.YEAR)==yesterday.get(Calendar.YEAR))&&(calendarStart.get(Calendar.MONTH)==yesterday.get(Calendar.MONTH))&&(calendarStart.get(Calendar.DAY_OF_MONTH)==yesterday.get(Calendar.DAY_OF_MONTH))){
                                curShowData.add(new TypeDate(TYPE_TIME, timeTx + " "+ mContext.getResources().getString(R.string.confhistory_10_9)));
                            }else{
                                curShowData.add(new TypeDate(TYPE_TIME, timeTx + " "+ getWeekDay(calendarStart.get(Calendar.DAY_OF_WEEK))));
                            }
                            curDay = time;
                        }
                        // Filtered matches use TYPE_RESULT so they get View3Holder instead of
                        // View2Holder.
                        curShowData.add(new TypeDate(TYPE_RESULT,ch));
                    }
                }
            }
        }
        // The empty-state callback runs before notifyDataSetChanged and gets the mode and keyword,
        // so the caller can tell "no history" apart from "no match".
        if (checkItemListener != null) {
            checkItemListener.onShowEmpty(isFilter,keyWord,curShowData.isEmpty());
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Conference and result rows inflate the same layout; every type that updateCurShow emits
        // has a branch here.
        if (viewType == TYPE_TIME) {
            return new View1Holder(mLayoutInflater.inflate(R.layout.view_item_confhistory_1, parent, false));
        } else if (viewType == TYPE_CONF) {
            return new View2Holder(mLayoutInflater.inflate(R.layout.view_item_confhistory_2, parent, false));
        } else if (viewType == TYPE_RESULT) {
            return new View3Holder(mLayoutInflater.inflate(R.layout.view_item_confhistory_2, parent, false));
        }
        return null;
    }

    /**
     * The cast holds because all three holders extend BaseHolder, each of which reads its row from
     * curShowData by position.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((BaseHolder) holder).bindHolder(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Both modes read the type stored in the same flattened list.
        if (!isFilter) {
            return curShowData.get(position).getType();
        } else {
            return curShowData.get(position).getType();
        }
    }

    @Override
    public int getItemCount() {
        if (!isFilter) {
            return curShowData.size();
        } else {
            return curShowData.size();
        }
    }

    abstract class BaseHolder extends RecyclerView.ViewHolder {

        public BaseHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void bindHolder(int position);
    }

    public class View1Holder extends BaseHolder {
        private TextView tvTime;

        public View1Holder(@NonNull View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        }

        @Override
        public void bindHolder(int position) {
            // Header rows always carry a String built in updateCurShow.
            String show = (String) curShowData.get(position).getObject();
            tvTime.setText(show);
        }
    }

    public class View2Holder extends BaseHolder {
        private TextView tvName, tvId;
        private LinearLayout ll;

        public View2Holder(@NonNull View itemView) {
            super(itemView);
            ll = (LinearLayout) itemView.findViewById(R.id.ll);
            tvName = (TextView) itemView.findViewById(R.id.tv1);
            tvId = (TextView) itemView.findViewById(R.id.tv2);
        }

        @Override
        public void bindHolder(int position) {
            ResConfHistory conf = (ResConfHistory) curShowData.get(position).getObject();
            tvName.setText(conf.getName());
            // The id line joins a label resource with the conference id as formatted by
            // StringUtil.splitConfNum.
            tvId.setText(mContext.getResources().getString(R.string.main_40) + " " + StringUtil.splitConfNum(conf.getId()));
            // The conference is kept on the row view and re-checked with instanceof on click, so a
            // recycled row reports the conference it was bound to last.
            ll.setTag(conf);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkItemListener != null && view.getTag() instanceof ResConfHistory) {
                        checkItemListener.onClickItem((ResConfHistory) view.getTag());
                    }
                }
            });
        }
    }

    /**
     * Binds and handles clicks exactly like View2Holder, but is used for rows that matched the
     * filter.
     */
    public class View3Holder extends BaseHolder {
        private TextView tvName, tvId;
        private LinearLayout ll;

        public View3Holder(@NonNull View itemView) {
            super(itemView);
            ll = (LinearLayout) itemView.findViewById(R.id.ll);
            tvName = (TextView) itemView.findViewById(R.id.tv1);
            tvId = (TextView) itemView.findViewById(R.id.tv2);
        }

        @Override
        public void bindHolder(int position) {
            ResConfHistory conf = (ResConfHistory) curShowData.get(position).getObject();
            tvName.setText(conf.getName());
            tvId.setText(mContext.getResources().getString(R.string.main_40) + " " + StringUtil.splitConfNum(conf.getId()));
            ll.setTag(conf);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkItemListener != null && view.getTag() instanceof ResConfHistory) {
                        checkItemListener.onClickItem((ResConfHistory) view.getTag());
                    }
                }
            });
        }
    }

    /**
     * Makes the yyyy/MM/dd day key used only to detect day changes; a formatting exception returns
     * an empty string instead.
     */
    private String dateToString(Date date) {
        String pattern = "yyyy/MM/dd";
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            return format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Maps a Calendar.DAY_OF_WEEK value to its localized name resource; any value outside SUNDAY
     * to SATURDAY gives an empty string.
     */
    private String getWeekDay(int day) {
        String weekDay = "";
        switch (day) {
            case Calendar.SUNDAY:
                weekDay = mContext.getResources().getString(R.string.confhistory_10_7);
                break;
            case Calendar.MONDAY:
                weekDay = mContext.getResources().getString(R.string.confhistory_10_1);
                break;
            case Calendar.TUESDAY:
                weekDay = mContext.getResources().getString(R.string.confhistory_10_2);
                break;
            case Calendar.WEDNESDAY:
                weekDay = mContext.getResources().getString(R.string.confhistory_10_3);
                break;
            case Calendar.THURSDAY:
                weekDay = mContext.getResources().getString(R.string.confhistory_10_4);
                break;
            case Calendar.FRIDAY:
                weekDay = mContext.getResources().getString(R.string.confhistory_10_5);
                break;
            case Calendar.SATURDAY:
                weekDay = mContext.getResources().getString(R.string.confhistory_10_6);
                break;
        }
        return weekDay;
    }

    /**
     * One display row: the view type plus its payload, a String for headers and a ResConfHistory
     * for conference or result rows.
     */
    class TypeDate {
        int type;
        Object object;

        public TypeDate(int type, Object object) {
            this.type = type;
            this.object = object;
        }

        public int getType() {
            return type;
        }

        public Object getObject() {
            return object;
        }
    }
}
