/*
 * Backs a pinned-section list of conference attendees. updateData flattens a contact list that is
 * already sorted by sort letters into rows, putting a header row before each new letter group and
 * recording each header's row index for letter jumps. getView draws header rows and attendee rows.
 * In host mode, attendee rows can be ticked into a set of selected user ids. Every refresh and
 * every toggle reports through CheckItemListener whether anything is selected, together with the
 * host flag.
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

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class  ConfAttendeesAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private Context mContext;
    /**
     * Flattened rows, with header entries interleaved with contacts; rebuilt by updateData and
     * indexed directly by position in getView and in the PinnedSectionListView callbacks.
     */
    private List<ContactSortModel> contactData;
    private LayoutInflater mInflater;

    /**
     * User ids of attendees the host has ticked; updateData leaves it alone, so ids stay selected
     * across refreshes until clearSelects.
     */
    private Set<Integer> selects;

    /**
     * View type values must stay below the 2 returned by getViewTypeCount, because the list uses
     * them to pick recycled views.
     */
    private final int ITEM_NORMAL  = 0;
    private final int ITEM_SECTION = 1;
    /**
     * Maps sort letters to the row index of their header; null until the first updateData.
     */
    private Map<String, Integer> letterMap;

    private CheckItemListener checkItemListener;

    /**
     * Host mode shows the radio icons and enables row clicks; each updateData call replaces it.
     */
    private boolean isHost = false;

    public ConfAttendeesAdapter(Context mContext){
        this.mContext = mContext;
        contactData = new ArrayList<ContactSortModel>();
        selects = new HashSet<Integer>();
        mInflater = LayoutInflater.from(mContext);
        isHost = false;
    }

    /**
     * Contacts must arrive grouped by sort letters, because a header is inserted whenever the
     * letters change from the previous contact. E.g. letters A, A, B give rows [A header, c1, c2,
     * B header, c3] and letterMap {A=0, B=3}. If a letter reappears after another group, it gets a
     * second header and the map keeps the later index.
     */
    public void updateData(List<ContactSortModel> contacts,boolean isHost){
        this.isHost = isHost;
        letterMap = new HashMap<String, Integer>();
        if(contactData == null){
            contactData = new ArrayList<ContactSortModel>();
        } else {
            contactData.clear();
        }
        // The first contact opens a header whenever its letters differ from this initial value.
        String lastLetters = "";
        for (ContactSortModel contact : contacts){
            String letters = contact.getSortLetters();
            if(!lastLetters.equals(letters)){
                // Recorded before the add, so the stored value is the header's own index.
                letterMap.put(letters, contactData.size());
                contactData.add(new ContactSortModel(letters));
                lastLetters = letters;
            }
            contactData.add(contact);
        }
        // Goes through the override below, so the listener is told the selection state again after
        // each rebuild.
        notifyDataSetChanged();
    }

    /**
     * Returns the header row for a letter, or 0 (the top row) when no group has that letter.
     */
    public int getLetterPosition(String letter) {
        if (letterMap == null) {
            return 0;
        }
        synchronized (letterMap) {
            if (letterMap.containsKey(letter)) {
                return letterMap.get(letter);
            }
        }
        return 0;
    }

    /**
     * Returns the live set, not a copy; callers that change it should call notifyDataSetChanged to
     * redraw the icons and notify the listener again.
     */
    public Set<Integer> getSelects() {
        return selects;
    }
    /**
     * 清空选中标记
     */
    public void clearSelects(){
        // Clearing in place means a set obtained earlier from getSelects sees the change; the
        // refresh then reports false to the listener.
        if(selects == null){
            selects = new HashSet<Integer>();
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
        // Header rows map to the pinned type, so PinnedSectionListView keeps the current letter
        // header stuck at the top.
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
        // A recycled view carries its ViewHolder in the tag and may come from a row of the other
        // kind, so every branch below sets the visibility of both layouts, the dividers and the
        // radio icon.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.view_item_confattendee2, null);
            holder = new ViewHolder();
            holder.ll1 = (LinearLayout) convertView.findViewById(R.id.ll1);
            holder.ll2 = (LinearLayout) convertView.findViewById(R.id.ll2);
            holder.tv1 = (TextView) convertView.findViewById(R.id.tv_section);
            holder.tv2 = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv3 = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv4 = (TextView) convertView.findViewById(R.id.tv_note);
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
            String tv2Name = data.getName();
            holder.tv2.setText(tv2Name);

            String phone = data.getPhone();
            String tv3Number = "";
            if(phone != null && !phone.equals("")){
                tv3Number = phone;
            }
            holder.tv3.setText(tv3Number);
            String tv4Note = "";
            if(data.getRemark() != null && !data.getRemark().equals("")){
                tv4Note = data.getRemark();
            }else if(data.getNickName() != null && !data.getNickName().equals("")){
                tv4Note = data.getNickName();
            }else{
                tv4Note = "";
            }
            holder.tv4.setText(tv4Note);
            // Divider choice: the last row shows none; if the next row has the same letters, a
            // thin line is shown; otherwise the next row is another group's header and a strip
            // separates the groups.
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
            // Non-host users never see selection icons; host rows show the ticked or unticked icon
            // according to selects.
            if(!isHost){
                holder.ivRadio.setVisibility(View.GONE);
            } else {
                if(selects.contains(data.getUserId())){
                    holder.ivRadio.setVisibility(View.VISIBLE);
                    holder.ivRadio.setImageResource(R.drawable.icon_radio_sel);
                } else {
                    holder.ivRadio.setVisibility(View.VISIBLE);
                    holder.ivRadio.setImageResource(R.drawable.icon_radio_nor);
                }
            }


            if(isHost){
                // The contact travels in the ll2 tag, and the click handler reads it back from
                // there.
                holder.ll2.setTag(data);
                holder.ll2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContactSortModel s = (ContactSortModel)v.getTag();
                        // Clicks are ignored for contacts whose added flag is false.
                        if(!s.isAdded()){
                            return;
                        }
                        // Only the clicked row's icon is changed, with no full refresh of the
                        // list.
                        if(selects.contains(s.getUserId())){
                            selects.remove(s.getUserId());
                            ((ImageView)v.findViewById(R.id.iv_radio)).setImageResource(R.drawable.icon_radio_nor);
                        } else {
                            selects.add(s.getUserId());
                            ((ImageView)v.findViewById(R.id.iv_radio)).setImageResource(R.drawable.icon_radio_sel);
                        }
                        // After each toggle the listener learns whether at least one attendee is
                        // still selected.
                        if(selects != null && selects.size() > 0){
                            onEnable(true,isHost);
                        } else {
                            onEnable(false,isHost);
                        }

                    }
                });
            } else {
                // Cleared because this view may be recycled from a host-mode row that had a
                // listener.
                holder.ll2.setOnClickListener(null);
            }
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Runs after the base notification on every refresh, reporting true when selects is
        // non-empty.
        super.notifyDataSetChanged();
        if(selects != null && selects.size() > 0){
            onEnable(true,isHost);
        } else {
            onEnable(false,isHost);
        }
    }

    public void setCheckItemListener(CheckItemListener checkItemListener) {
        this.checkItemListener = checkItemListener;
    }

    /**
     * Drops the notification when no listener has been set.
     */
    private void onEnable(boolean isEnable,boolean isHost){
        if(checkItemListener != null){
            checkItemListener.onEnable(isEnable,isHost);
        }
    }

    /**
     * Caches a row's child views so findViewById runs only when a row view is first inflated.
     */
    private class ViewHolder{
        LinearLayout ll1;
        LinearLayout ll2;

        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView tv4;

        ImageView ivRadio;

        View line;
        View strip;

    }
    /**
     * Receives whether any attendee is selected, plus the host flag passed through unchanged.
     */
    public interface CheckItemListener{
        void onEnable(boolean isEnable,boolean isHost);
    }
}
