/*
 * Shows chat messages as list rows, using one layout for both directions. updateData replaces the
 * message list and refreshes the list. getView then shows either the incoming half, with a
 * shortened sender name, or the outgoing half, which shows the text only, according to
 * MessageBean.isComeMeg.
 */
package com.evsator.yiqiphone.activity.inconf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.inconf.utils.CutString;
import com.evsator.yiqiphone.activity.inconf.view.DisperseTextView;
import com.prirozo.conference.domain.MessageBean;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends BaseAdapter {

    /**
     * Type values returned by getItemViewType: 0 for incoming messages and 1 for outgoing ones.
     */
    private static int IMVT_COM_MSG = 0;
    private static int IMVT_TO_MSG = 1;

    /**
     * The constructor's list is kept without copying, so updateData changes the caller's list.
     */
    private List<MessageBean> coll;
    private LayoutInflater mInflater;

    public ChatAdapter(Context context, List<MessageBean> coll) {
        this.coll = coll;
        this.mInflater = LayoutInflater.from(context);
    }

    public void updateData(List<MessageBean> messages) {
        // coll is cleared before messages is added, so messages must not be the same object as
        // coll.
        if (coll == null) {
            coll = new ArrayList<>();
        } else {
            coll.clear();
        }
        coll.addAll(messages);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return coll.size();
    }

    @Override
    public MessageBean getItem(int i) {
        return coll.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        MessageBean entity = getItem(position);
        // The incoming/outgoing split here matches the branch used in getView.
        if (entity.isComeMeg()) {
            return IMVT_COM_MSG;
        }else {
            return IMVT_TO_MSG;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        //组件
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.view_item_chat, null);
            viewHolder = new ViewHolder();

            //左侧来自对方的信息
            viewHolder.llLeft = (LinearLayout) convertView.findViewById(R.id.ll_item_chat_left);
            viewHolder.tvLeftName = (TextView) convertView.findViewById(R.id.tv_item_chat_leftname);
            viewHolder.tvLeftContent = (DisperseTextView) convertView.findViewById(R.id.tv_item_chat_leftcontent);

            //右侧发送者自己的信息
            viewHolder.llRight = (LinearLayout) convertView.findViewById(R.id.ll_item_chat_right);
            viewHolder.tvRightContent = (DisperseTextView) convertView.findViewById(R.id.tv_item_chat_rightcontent);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //填充数据
        MessageBean entity = getItem(position);
        // Both halves have their visibility set on every bind, because a recycled row may last
        // have shown the other direction.
        if (entity.isComeMeg()) {
            viewHolder.llLeft.setVisibility(View.VISIBLE);
            viewHolder.llRight.setVisibility(View.GONE);
            String username = entity.getUsername();
            //文字名称
            String showStr = CutString.cutString(username, 8);
            viewHolder.tvLeftName.setText(showStr);
            //文字信息
            String trueMsg = entity.getMessage();
            viewHolder.tvLeftContent.setText(trueMsg);
        } else {
            viewHolder.llLeft.setVisibility(View.GONE);
            viewHolder.llRight.setVisibility(View.VISIBLE);

            //文字的显示
            String trueMsg = entity.getMessage();
            viewHolder.tvRightContent.setText(trueMsg);
        }
        return convertView;
    }

    static class ViewHolder {
        public LinearLayout llLeft;
        public TextView tvLeftName;
        public DisperseTextView tvLeftContent;

        public LinearLayout llRight;
        public DisperseTextView tvRightContent;
    }
}
