/*
 * Lays out an alphabetical contact picker for inviting people to a conference. updateData turns a
 * letter-grouped contact list into one flat list in which a header row is placed before each run
 * of equal sort letters, and the header rows are pinned by PinnedSectionListView. The adapter does
 * not hold the selection itself: the CheckItemListener answers and toggles the selected state per
 * phone number. Contacts already in the attendee list are marked added and cannot be toggled.
 * After every data change and every toggle, checkSelAll reports to the listener whether everything
 * selectable is now chosen.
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
import com.evsator.yiqiphone.bean.ContactSortModel;
import com.evsator.yiqiphone.headloader.HeadLoader;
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
    private LayoutInflater mInflater;
    private CheckItemListener checkItemListener;
    /**
     * Flat list of header rows and contact rows. A header is a ContactSortModel built from the
     * letters alone, which is what isSection() tells apart.
     */
    private List<ContactSortModel> contactData;
    /**
     * User ids of the current attendees, rebuilt on each updateData call.
     */
    private Set<Integer> attendees;
    private String selConfid = "";

    /**
     * View type ids must stay within 0 to getViewTypeCount()-1, so 0 and 1 for the two types.
     */
    private final int ITEM_NORMAL = 0;
    private final int ITEM_SECTION = 1;
    /**
     * Maps each sort-letter value to the index of its header row in contactData; used by
     * getLetterPosition to jump to a letter.
     */
    private Map<String, Integer> letterMap = new HashMap<String, Integer>();

    public ConfInviteAdapter(Context context) {
        this.mContext = context;
        contactData = new ArrayList<ContactSortModel>();
        attendees = new HashSet<>();
        mInflater = LayoutInflater.from(context);
    }

    /**
     * A header is added only when the letters differ from the previous contact's, so the input
     * must already be grouped by sortLetters. For example, letters A, A, B give [headerA, c1, c2,
     * headerB, c3] with A→0 and B→3. If a letter reappears later in the input, it gets a second
     * header and its map entry moves to the later index.
     */
    public void updateData(List<ContactSortModel> list, List<ContactSortModel> attendees_list) {
        if (attendees == null) {
            attendees = new HashSet<>();
        } else {
            attendees.clear();
        }
        // The attendee set is filled before the loop below, because the loop reads it to set each
        // contact's added flag.
        for (ContactSortModel s : attendees_list) {
            attendees.add(s.getUserId());
        }
        letterMap = new HashMap<>();
        if (contactData == null) {
            contactData = new ArrayList<ContactSortModel>();
        } else {
            contactData.clear();
        }
        String tag = "";
        for (ContactSortModel c : list) {
            String sortLetters = c.getSortLetters();
            if (!tag.equals(sortLetters)) {
                letterMap.put(sortLetters, contactData.size());
                ContactSortModel sort = new ContactSortModel(sortLetters);
                contactData.add(sort);
                tag = sortLetters;
            }
            // The added flag is written on the caller's model objects themselves and is reset to
            // false for contacts that are no longer attendees.
            if (attendees.contains(c.getUserId())) {
                c.setAdded(true);
            } else {
                c.setAdded(false);
            }
            contactData.add(c);
        }
        // This call goes through the override below, so it also reports the select-all state.
        notifyDataSetChanged();
    }

    /**
     * Returns 0 for an unknown letter, which is also the index of the first header, so a missing
     * letter scrolls to the top.
     */
    public int getLetterPosition(String key) {
        int index = 0;
        synchronized (letterMap) {
            if (letterMap.containsKey(key)) {
                index = letterMap.get(key);
            }
        }
        return index;
    }

    /**
     * Passes only the phones of contacts who are not attendees yet, with true, so the listener
     * selects them in one batch.
     */
    public void selAll() {
        List<String> phones = new ArrayList<>();
        for (ContactSortModel model : contactData) {
            if (!model.isSection() && !attendees.contains(model.getUserId())) {
                phones.add(model.getPhone());
            }
        }
        if (checkItemListener != null) {
            checkItemListener.onSwitchDeptUsers(phones, true);
        }
    }

    /**
     * Unlike selAll, this also includes the attendees' phones.
     */
    public void disSelAll() {
        List<String> phones = new ArrayList<>();
        for (ContactSortModel model : contactData) {
            if (!model.isSection()) {
                phones.add(model.getPhone());
            }
        }
        if (checkItemListener != null) {
            checkItemListener.onSwitchDeptUsers(phones, false);
        }
    }

    /**
     * Reports true only if every contact row is either already added or selected. The first row
     * that is neither stops the scan with false. An empty list reports false, and so does a list
     * made only of header rows, since bisAll starts false.
     */
    public void checkSelAll() {
        if (checkItemListener == null) {
            return;
        }
        if (contactData == null || contactData.isEmpty()) {
            checkItemListener.onCurSelAll(false);
            return;
        }
        boolean bisAll = false;
        for (ContactSortModel model : contactData) {
            if (model.isSection()) {
                continue;
            }
            if (model.isAdded()) {
                bisAll = true;
            } else if (checkSelected(model.getPhone())) {
                bisAll = true;
            } else {
                bisAll = false;
                break;
            }
        }
        checkItemListener.onCurSelAll(bisAll);
    }

    @Override
    public int getItemViewType(int position) {
        return contactData.get(position).isSection() ? ITEM_SECTION : ITEM_NORMAL;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Both view types inflate the same layout and toggle its two sections, so a recycled view
        // of either type can be rebound here.
        if (view == null) {
            view = mInflater.inflate(R.layout.view_item_confinvite, null);
            holder = new ViewHolder();
            holder.ll1 = (LinearLayout) view.findViewById(R.id.ll1);
            holder.ll2 = (LinearLayout) view.findViewById(R.id.ll2);
            holder.tv1 = (TextView) view.findViewById(R.id.tv_section);
            holder.tv2 = (TextView) view.findViewById(R.id.tv_name);
            holder.tv3 = (TextView) view.findViewById(R.id.tv_num);
            holder.ivRadio = (ImageView) view.findViewById(R.id.iv_radio);
            holder.line = view.findViewById(R.id.line);
            holder.strip = view.findViewById(R.id.strip);
            holder.tvHead = (TextView) view.findViewById(R.id.tv_head);
            holder.ivHead = (ImageView) view.findViewById(R.id.iv_head);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ContactSortModel contact = getItem(position);
        if (contact.isSection()) {
            holder.ll1.setVisibility(View.VISIBLE);
            holder.ll2.setVisibility(View.GONE);
            holder.tv1.setText(contact.getSortLetters());
            holder.line.setVisibility(View.GONE);
            holder.strip.setVisibility(View.GONE);
        } else {
            holder.ll1.setVisibility(View.GONE);
            holder.ll2.setVisibility(View.VISIBLE);
            // The display name is the remark if it is non-empty, else the nickname if non-empty,
            // else the plain name. Its first character fills the text avatar, or the avatar is
            // left empty when the name is blank.
            String j,name;
            if(contact.getRemark() != null && !contact.getRemark().equals("")) {
                name = contact.getRemark();
            } else if (contact.getNickName() != null && !contact.getNickName().equals("")) {
                name = contact.getNickName();
            } else {
                name = contact.getName();
            }
            j = StringUtil.isNullOrBlank(name) ? "" : name.substring(0, 1);
            holder.tvHead.setText(j);
            HeadLoader.getInstance().loadHead(mContext, holder.ivHead, R.dimen.dp_6, contact.getHeadPath());
            holder.tv2.setText(name);
            holder.tv3.setText(StringUtil.splitPhone(contact.getPhone()));
            // Divider choice: the last row shows neither divider. A row followed by one with the
            // same letters shows the thin line. A row followed by a different letter, which is the
            // next group's header, shows the strip.
            if (position >= getCount() - 1) {
                holder.line.setVisibility(View.GONE);
                holder.strip.setVisibility(View.GONE);
            } else {
                ContactSortModel nextSM = getItem(position + 1);
                if (nextSM.getSortLetters().equals(contact.getSortLetters())) {
                    holder.line.setVisibility(View.VISIBLE);
                    holder.strip.setVisibility(View.GONE);
                } else {
                    holder.line.setVisibility(View.GONE);
                    holder.strip.setVisibility(View.VISIBLE);
                }
            }
            // INVISIBLE rather than GONE keeps the radio's space, so the user's own row stays
            // aligned with the others.
            holder.ivRadio.setVisibility(contact.isSelf() ? View.INVISIBLE : View.VISIBLE);
            // An attendee row gets its own icon whatever the listener's selection says. Otherwise
            // the icon follows checkSelected.
            if (contact.isAdded()) {
                holder.ivRadio.setImageResource(R.drawable.icon_contacter_unchoiced);
            } else if (checkSelected(contact.getPhone())) {
                holder.ivRadio.setImageResource(R.drawable.icon_contacter_choiced);
            } else {
                holder.ivRadio.setImageResource(R.drawable.icon_contacter_nochoice);
            }
            // The contact is stored on the row so the click handler reads the model bound most
            // recently, even after the view is recycled.
            holder.ll2.setTag(contact);
            holder.ll2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContactSortModel contactSort = (ContactSortModel) view.getTag();
                    if (contactSort.isSelf() || contactSort.isAdded()) {
                        return;
                    }
                    // Only the clicked row's icon is updated, using the state the listener returns
                    // after toggling. The list is not refreshed, and the select-all state is
                    // recomputed afterward.
                    boolean sel = switchSelected(contactSort.getPhone());
                    ImageView imageView = (ImageView) view.findViewById(R.id.iv_radio);
                    if (sel) {
                        imageView.setImageResource(R.drawable.icon_contacter_choiced);
                    } else {
                        imageView.setImageResource(R.drawable.icon_contacter_nochoice);
                    }
                    checkSelAll();
                }
            });
        }
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        checkSelAll();
    }

    public void setCheckItemListener(CheckItemListener checkItemListener) {
        this.checkItemListener = checkItemListener;
    }

    /**
     * With no listener set, nothing counts as selected and toggles return false.
     */
    private boolean checkSelected(String phone) {
        if (checkItemListener != null) {
            return checkItemListener.onCheckSelected(phone);
        }
        return false;
    }

    private boolean switchSelected(String phone) {
        if (checkItemListener != null) {
            return checkItemListener.onSwitchSelected(phone);
        }
        return false;
    }

    private class ViewHolder {
        LinearLayout ll1;
        LinearLayout ll2;
        TextView tv1;
        TextView tv2;
        TextView tv3;
        ImageView ivRadio;
        ImageView ivHead;
        TextView tvHead;
        View line;
        View strip;
    }

    /**
     * onCheckSelected and onSwitchSelected are looked up by phone number, so contacts that share a
     * number share a selection state.
     */
    public interface CheckItemListener {
        boolean onCheckSelected(String phone);
        boolean onSwitchSelected(String phone);
        void onCurSelAll(boolean bisAll);
        void onSwitchDeptUsers(List<String> phones, boolean bsel);
    }
}
