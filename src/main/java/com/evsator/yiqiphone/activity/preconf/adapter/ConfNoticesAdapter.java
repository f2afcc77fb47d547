/*
 * Shows a list of conference notices. For each notice it shows the sender with a fixed string,
 * when the notice was created, the subject and start time, and a marker for notices whose state is
 * not 1. updateData copies the given list into the adapter's own list and refreshes the rows.
 * Tapping a row hands the notice's conference key to the ClickItemListener.
 */
package com.evsator.yiqiphone.activity.preconf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsator.yiqibase.R;
import com.prirozo.conference.http.bean.ResConfNotice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ConfNoticesAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ClickItemListener clickItemListener;
    private List<ResConfNotice> noticeList;
    /**
     * One formatter shared by every row, for month, day, hours and minutes. It is used for both
     * the creation and the start times.
     */
    private SimpleDateFormat sdf2 = new SimpleDateFormat("MM月dd日 HH:mm");

    public ConfNoticesAdapter(Context context) {
        this.mContext = context;
        noticeList = new ArrayList<ResConfNotice>();
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The entries are copied into the adapter's own list, so later changes to the caller's list do
     * not show until the next call.
     */
    public void updateData(List<ResConfNotice> list) {
        if (noticeList == null) {
            noticeList = new ArrayList<ResConfNotice>();
        } else {
            noticeList.clear();
        }
        for (ResConfNotice s : list) {
            noticeList.add(s);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return noticeList.size();
    }

    @Override
    public ResConfNotice getItem(int position) {
        return noticeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Rows are recycled. The ViewHolder kept in the view's tag avoids repeating the
        // findViewById lookups.
        if (view == null) {
            view = mInflater.inflate(R.layout.view_item_confnotice, null);
            holder = new ViewHolder();
            holder.llConf = (LinearLayout) view.findViewById(R.id.ll_conf);
            holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
            holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            holder.tvSubject = (TextView) view.findViewById(R.id.tv_subject);
            holder.tvStart = (TextView) view.findViewById(R.id.tv_start);
            holder.ivNew = (ImageView) view.findViewById(R.id.iv_new);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ResConfNotice noticeItem = getItem(position);
        holder.tvTitle.setText(noticeItem.getSrcNick() + mContext.getResources().getString(R.string.confinvite_1_2));
        holder.tvTime.setText(sdf2.format(noticeItem.getCreateDate()));
        // The marker is hidden only when the state is exactly 1. Any other value shows it.
        holder.ivNew.setVisibility(noticeItem.getState() == 1 ? View.INVISIBLE : View.VISIBLE);
        // The subject falls back to the note subject when it is null or empty. If both are
        // missing, the TextView is cleared.
        if (noticeItem.getSubject() != null && !noticeItem.getSubject().equals("")) {
            holder.tvSubject.setText(noticeItem.getSubject());
        } else if (noticeItem.getNoteSubject() != null) {
            holder.tvSubject.setText(noticeItem.getNoteSubject());
        } else {
            holder.tvSubject.setText("");
        }
        // Likewise, the start date falls back to the note start date. If both are null, the start
        // text is cleared.
        if (noticeItem.getStartDate() != null) {
            holder.tvStart.setText(sdf2.format(noticeItem.getStartDate()));
        } else if (noticeItem.getNoteStartDate() != null) {
            holder.tvStart.setText(sdf2.format(noticeItem.getNoteStartDate()));
        } else {
            holder.tvStart.setText("");
        }
        // The key is kept on the row view, so the click handler reads the notice bound most
        // recently instead of a captured position.
        holder.llConf.setTag(noticeItem.getConfKey());
        holder.llConf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickItemListener != null) {
                    clickItemListener.onClick((String)view.getTag());
                }
            }
        });
        return view;
    }

    public void setClickItemListener(ClickItemListener clickItemListener) {
        this.clickItemListener = clickItemListener;
    }

    private class ViewHolder {
        LinearLayout llConf;
        TextView tvTitle, tvTime;
        TextView tvSubject, tvStart;
        ImageView ivNew;
    }

    public interface ClickItemListener {
        void onClick(String ckey);
    }
}
