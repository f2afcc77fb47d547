/*
 * Shows conference attendees in a ListView with an avatar, a single-letter fallback, the name and
 * a masked phone number. updateData replaces the rows and sets whether the viewer is host. Only
 * for a host does each row show a delete icon that hands the attendee's user id, as a String, to
 * ClickDelListener.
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
import com.evsator.yiqiphone.bean.ContactSortModel;
import com.evsator.yiqiphone.headloader.HeadLoader;
import com.prirozo.conference.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 参会人适配器
 */
public class ConfAttendees2Adapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater mInflater;

    //获取存储sortmodel的数据
    private List<ContactSortModel> attsData;
    //是否显示删除按钮，默认不显示
    private boolean isHost = false;

    private ClickDelListener clickDelListener;

    public ConfAttendees2Adapter(Context context) {
        this.mContext = context;
        this.attsData = new ArrayList<>();
        mInflater = LayoutInflater.from(context);
        this.isHost = false;
    }

    /**
     * The list is copied into the adapter's own list. The host flag applies to every row on the
     * redraw triggered by notifyDataSetChanged.
     */
    public void updateData(List<ContactSortModel> list, boolean isHost) {
        this.isHost = isHost;
        if (this.attsData == null) {
            this.attsData = new ArrayList<>();
        } else {
            this.attsData.clear();
        }
        this.attsData.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return attsData.size();
    }

    @Override
    public ContactSortModel getItem(int position) {
        return attsData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers cannot tell rows apart by id.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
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

        ContactSortModel contact = getItem(position);
        // Shows the first character of the name as a text avatar, or a blank for a null or blank
        // name. HeadLoader then loads the head image into ivHead.
        holder.tvHead.setText(StringUtil.isNullOrBlank(contact.getName()) ? "" : contact.getName().substring(0, 1));
        HeadLoader.getInstance().loadHead(mContext, holder.ivHead, R.dimen.dp_6, contact.getHeadPath());
        holder.tv1.setText(contact.getName());
        holder.tv2.setText(hidePhone(contact.getPhone()));
        // For a non-host the icon is only made INVISIBLE. A recycled row keeps its old listener,
        // but an invisible view receives no taps.
        if (!isHost) {
            //不显示删除按钮
            holder.ivDel.setVisibility(View.INVISIBLE);
        } else {
            //显示删除按钮
            holder.ivDel.setVisibility(View.VISIBLE);
            // The user id is turned into a String tag so the click can pass it on without holding
            // the contact.
            holder.ivDel.setTag(contact.getUserId() + "");
            holder.ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickDelListener != null) {
                        clickDelListener.doDel((String) v.getTag());
                    }
                }
            });
        }
        return convertView;
    }

    public void setClickDelListener(ClickDelListener clickDelListener) {
        this.clickDelListener = clickDelListener;
    }

    public interface ClickDelListener {
        public void doDel(String uid);
    }

    private class ViewHolder {

        ImageView ivHead, ivDel;

        TextView tv1, tv2, tvHead;

    }

    //隐藏手机号中间四位，不足11位时返回空
    private String hidePhone(String phone) {
        // Numbers shorter than 11 characters give an empty string. The regex masks the four digits
        // after the first three wherever 11 digits run together, so 12345678901 becomes
        // 123****8901. A string with no such run comes back unchanged.
        if (phone.length() >= 11) {
            return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        } else {
            return "";
        }
    }
}
