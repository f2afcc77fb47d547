/*
 * Backs a pinned-section list of contacts who can be invited into a conference. updateData marks
 * the contacts already attending, rebuilds the rows with a header before each sort-letter group,
 * and records header positions for letter jumps. Contacts are picked by phone number into selects,
 * while attendance is tracked by user id. Picking is blocked for the user's own row and for
 * contacts already attending. Each refresh and each toggle tells CheckItemListener whether any
 * phone is selected.
 */
package com.evsator.yiqiphone.activity.inconf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.bean.ContactSortModel;
import com.prirozo.conference.util.StringUtil;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfInviteAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private Context mContext;
    private List<ContactSortModel> contactData;
    private LayoutInflater mInflater;
    private String  selConfid   = "";
    /**
     * User ids of contacts currently in the conference; refilled from the attendee list on each
     * updateData.
     */
    private Set<Integer> attendees;
    /**
     * Phone numbers picked for invitation; keyed by phone rather than by user id, and kept across
     * updateData except for numbers whose owners have since joined.
     */
    private Set<String> selects;

    private final int ITEM_NORMAL  = 0;
    private final int ITEM_SECTION = 1;
    private Map<String, Integer> letterMap = new HashMap<String, Integer>();

    private CheckItemListener checkItemListener;

    public ConfInviteAdapter(Context mContext){
        this.mContext = mContext;
        contactData = new ArrayList<ContactSortModel>();
        attendees = new HashSet<Integer>();
        selects = new HashSet<String>();
        mInflater = LayoutInflater.from(mContext);
    }


    /**
     * Attendees are loaded first because the contact loop below uses them to set each contact's
     * added flag. Contacts must arrive grouped by sort letters: letters A, B, B give rows [A
     * header, c1, B header, c2, c3] and letterMap {A=0, B=2}.
     */
    public void updateData(List<ContactSortModel> contacts,List<ContactSortModel> attendes){

        if(attendees == null){
            attendees = new HashSet<Integer>();
        } else {
            attendees.clear();
        }
        for(ContactSortModel contact : attendes){
            // A picked phone whose owner is now attending is dropped, so the invite set does not
            // carry someone already present.
            if(selects.contains(contact.getPhone())){
                selects.remove(contact.getPhone());
            }
            attendees.add(contact.getUserId());
        }

        letterMap = new HashMap<String, Integer>();
        if(contactData == null){
            contactData = new ArrayList<ContactSortModel>();
        }else{
            contactData.clear();
        }
        String lastLetters = "";
        for (ContactSortModel contact : contacts){
            String letters = contact.getSortLetters();
            if(!lastLetters.equals(letters)){
                letterMap.put(letters, contactData.size());
                contactData.add(new ContactSortModel(letters));
                lastLetters = letters;
            }
            // The flag is written on the caller's contact objects and is rewritten on every
            // update, so a contact who is no longer an attendee becomes selectable again.
            if(attendees.contains(contact.getUserId())){
                contact.setAdded(true);
            } else {
                contact.setAdded(false);
            }
            contactData.add(contact);
        }
        // Also notifies the listener again, which matters when the attendee loop emptied selects.
        notifyDataSetChanged();

    }

    /**
     * Header index for a letter, or 0 when no group has that letter.
     */
    public int getLetterPosition(String letter) {
        synchronized (letterMap) {
            if (letterMap.containsKey(letter)) {
                return letterMap.get(letter);
            }
        }
        return 0;
    }

    /**
     * Live set of phone numbers to invite, not a copy.
     */
    public Set<String> getSelects() {
        return selects;
    }
    /**
     * 清空选中标记
     */
    public void clearSelects(){
        // Emptying the set and refreshing resets every radio icon and reports false to the
        // listener.
        if(selects == null){
            selects = new HashSet<String>();
        } else {
            selects.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows use the pinned view type.
        return contactData.get(position).isSection() ? ITEM_SECTION : ITEM_NORMAL;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == ITEM_SECTION;
    }

    @Override
    public int getCount() {
        return contactData.size();
    }

    @Override
    public ContactSortModel getItem(int position) {
        return contactData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Recycled rows keep their ViewHolder in the tag; visibility, icon and click listener are
        // all set again below because the view may have shown another row.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.view_item_confinvite_inconf, null);
            holder = new ViewHolder();
            holder.ll1 = (LinearLayout) convertView.findViewById(R.id.ll1);
            holder.ll2 = (LinearLayout) convertView.findViewById(R.id.ll2);
            holder.tv1 = (TextView) convertView.findViewById(R.id.tv_section);
            holder.tv2 = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv3 = (TextView) convertView.findViewById(R.id.tv_num);
            holder.ivRadio =(ImageView) convertView.findViewById(R.id.iv_radio);
            holder.line = convertView.findViewById(R.id.line);
            holder.strip = convertView.findViewById(R.id.strip);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ContactSortModel data = getItem(position);
        if(data.isSection()){
            holder.ll1.setVisibility(View.VISIBLE);
            holder.ll2.setVisibility(View.GONE);
            holder.tv1.setText(data.getSortLetters());
            holder.line.setVisibility(View.GONE);
            holder.strip.setVisibility(View.GONE);
        }else {
            holder.ll1.setVisibility(View.GONE);
            holder.ll2.setVisibility(View.VISIBLE);
            // The display name prefers the remark, then the nickname, then the name, skipping null
            // or empty values.
            String tv2Name = "";
            if(data.getRemark() != null && !data.getRemark().equals("")){
                tv2Name = data.getRemark();
            }else if(data.getNickName() != null && !data.getNickName().equals("")){
                tv2Name = data.getNickName();
            } else {
                tv2Name = data.getName();
            }
            holder.tv2.setText(tv2Name);

            // The shown phone text is whatever StringUtil.splitPhone makes of the raw phone, while
            // selection uses the raw value.
            String phone = StringUtil.splitPhone(data.getPhone());
            holder.tv3.setText(phone);
            // The last row has no divider; a same-letter neighbour gets a line; a following header
            // gets the wider strip.
            if(position >= getCount() - 1){
                holder.line.setVisibility(View.GONE);
                holder.strip.setVisibility(View.GONE);
            } else {
                ContactSortModel nextData = getItem(position + 1);
                if(nextData.getSortLetters().equals(data.getSortLetters())){
                    holder.line.setVisibility(View.VISIBLE);
                    holder.strip.setVisibility(View.GONE);
                } else {
                    holder.line.setVisibility(View.GONE);
                    holder.strip.setVisibility(View.VISIBLE);
                }
            }
            // INVISIBLE rather than GONE keeps the icon's space, so the user's own row lines up
            // with the others.
            holder.ivRadio.setVisibility(data.isSelf() ? View.INVISIBLE : View.VISIBLE);
            // The disabled icon for contacts already attending is checked before the selection
            // state, so it wins.
            if(data.isAdded()){
                holder.ivRadio.setImageResource(R.drawable.icon_radio_dis);
            } else if(selects.contains(data.getPhone())) {
                holder.ivRadio.setImageResource(R.drawable.icon_radio_sel);
            } else {
                holder.ivRadio.setImageResource(R.drawable.icon_radio_nor);
            }
            holder.ll2.setTag(data);
            holder.ll2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContactSortModel s = (ContactSortModel)v.getTag();
                    // Clicks on the user's own row and on attending contacts are ignored, matching
                    // the icons drawn above.
                    if(s.isSelf()||s.isAdded()){
                        return;
                    }
                    // Toggles by phone and updates only this row's icon, without a full refresh.
                    if(selects.contains(s.getPhone())){
                        selects.remove(s.getPhone());
                        ((ImageView)v.findViewById(R.id.iv_radio)).setImageResource(R.drawable.icon_radio_nor);
                    } else {
                        selects.add(s.getPhone());
                        ((ImageView)v.findViewById(R.id.iv_radio)).setImageResource(R.drawable.icon_radio_sel);
                    }
                    if(selects != null && selects.size() > 0){
                        onEnable(true);
                    } else {
                        onEnable(false);
                    }
                }
            });
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Every refresh reports, after the base notification, whether any phone is selected.
        super.notifyDataSetChanged();
        if(selects != null && selects.size() > 0){
            onEnable(true);
        } else {
            onEnable(false);
        }
    }

    public void setCheckItemListener(CheckItemListener checkItemListener) {
        this.checkItemListener = checkItemListener;
    }

    /**
     * Does nothing until setCheckItemListener has been called.
     */
    private void onEnable(boolean isEnable){
        if(checkItemListener != null){
            checkItemListener.onEnable(isEnable);
        }
    }

    private class ViewHolder{
        LinearLayout ll1;
        LinearLayout ll2;

        TextView tv1;
        TextView tv2;
        TextView tv3;
        ImageView ivRadio;

        View line;
        View strip;

    }
    public interface CheckItemListener{
        /**
         * Gets true while at least one phone is selected and false once none are.
         */
        void onEnable(boolean isEnable);
    }
}
