/*
 * Backs a list of conference attendees: each row shows the first letter of the attendee's name, a
 * head image, the name and the cell phone, plus a delete icon that only appears when the adapter
 * was last updated with isHost true. Callers push a full new list and the host flag through
 * updateData, which replaces the rows and refreshes the list. Tapping a delete icon passes that
 * row's user id, as a string, to the registered ClickDelListener.
 */
package com.evsator.yiqiphone.activity.preconf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.headloader.HeadLoader;
import com.prirozo.conference.http.bean.ResAttendee;
import com.prirozo.conference.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ConfAttendeesAdapter extends BaseAdapter {
    private Context mContext;
    private List<ResAttendee> attsData;
    private boolean isHost = false;
    private LayoutInflater mInflater;

    public ConfAttendeesAdapter(Context context ) {
        this.mContext = context;
        attsData = new ArrayList<>();
        mInflater = LayoutInflater.from(context);
        isHost = false;
    }

    /**
     * Replaces all rows with the contents of data; data must not be null because ArrayList.addAll
     * throws on null. The host flag is stored before notifyDataSetChanged so every rebound row
     * uses the new flag.
     */
    public void updateData(List<ResAttendee> data, boolean isHost) {
        this.isHost = isHost;
        if(attsData==null){
            attsData = new ArrayList<>();
        }else{
            attsData.clear();
        }
        attsData.addAll(data);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return attsData.size();
    }

    @Override
    public ResAttendee getItem(int i) {
        return attsData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so these ids do not tell rows apart.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, so the child lookups happen
        // only once per inflated row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_item_confattendee, null);
            holder = new ViewHolder();
            holder.tv1 = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv2 = (TextView) convertView.findViewById(R.id.tv_remark);
            holder.ivDel = (ImageView) convertView.findViewById(R.id.iv_del);
            holder.tvHead = (TextView) convertView.findViewById(R.id.tv_head);
            holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ResAttendee data = getItem(position);
        // Avatar text is the first character of the user name, or empty when the name is null or
        // blank.
        holder.tvHead.setText(StringUtil.isNullOrBlank(data.getUserName()) ? "" : data.getUserName().substring(0, 1));
        HeadLoader.getInstance().loadHead(mContext, holder.ivHead, R.dimen.dp_6, data.getHeadPath());
        holder.tv1.setText(data.getUserName());
        holder.tv2.setText(data.getCellPhone());
        // Visibility is set in both branches so a recycled row never keeps the previous row's
        // delete icon state; INVISIBLE still keeps the icon's space in the layout.
        if (!isHost) {
            holder.ivDel.setVisibility(View.INVISIBLE);
        } else {
            holder.ivDel.setVisibility(View.VISIBLE);
            // The user id is stored on the icon and read back from the clicked view, so the
            // listener always reports the row that was bound last.
            holder.ivDel.setTag(data.getUserId() + "");
            holder.ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickDelListener != null) {
                        clickDelListener.doDel((String) view.getTag());
                    }
                }
            });
        }
        return convertView;
    }

    private ClickDelListener clickDelListener;

    public void setClickDelListener(ClickDelListener clickDelListener) {
        this.clickDelListener = clickDelListener;
    }

    public interface ClickDelListener {
        void doDel(String id);
    }

    private class ViewHolder {
        TextView tv1,tv2,tvHead;
        ImageView ivDel,ivHead;
    }
}
