/*
 * Turns a contact list into rows for a pinned-section list. updateData walks the incoming
 * contacts, inserts a header row each time the sort letter changes, and records where each header
 * sits. getView then binds either a header or a contact row from one shared layout. Header rows
 * report view type 1, which isItemViewTypePinned marks as pinned so they stay at the top while
 * scrolling. getLetterPosition lets a letter index jump to a header, and CheckItemListener
 * receives taps on a whole row or on its add button.
 */
package com.evsator.yiqiphone.activity.preconf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import java.util.List;
import java.util.Map;

public class AddreBookAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
	
	private Context mContext;
	private LayoutInflater mInflater;
	private List<ContactSortModel> contactData;
	/**
	 * Maps each sort letter to the list index of its header row, and is rebuilt from scratch on
	 * every updateData.
	 */
	private Map<String, Integer> letterMap;	
	private String selConfid = "";
	private CheckItemListener checkItemListener;

	public AddreBookAdapter(Context mContext) {
		this.mContext = mContext;
		contactData = new ArrayList<ContactSortModel>();
		letterMap = new HashMap<String, Integer>();
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Input must already be grouped by sort letter, because a header is added only when a
	 * contact's letter differs from the previous one. For letters A, A, B the stored list becomes
	 * [header A, A1, A2, header B, B1], and letterMap holds A to 0 and B to 3. A letter that
	 * reappears later gets a second header, and its map entry points to that later header.
	 */
	public void updateData(List<ContactSortModel> contactData) {
		
		letterMap = new HashMap<String, Integer>();
		String lastLetter = "";
		
		if (this.contactData == null) {
			this.contactData = new ArrayList<ContactSortModel>();
		} else {
			this.contactData.clear();
		}
		
		for (ContactSortModel contactSortModel : contactData) {
			
			String currentLetter = contactSortModel.getSortLetters();
			if (!lastLetter.equals(currentLetter)) {
				// The current size is the index the header is about to take.
				letterMap.put(currentLetter, this.contactData.size());
				ContactSortModel model = new ContactSortModel(currentLetter);
				this.contactData.add(model);
				lastLetter = currentLetter;
			}
			this.contactData.add(contactSortModel);
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * Returns 0 for a letter with no header, so an unknown letter leads to the top of the list.
	 */
	public int getLetterPosition(String sortLetter) {
		synchronized (letterMap) {
			if (letterMap.containsKey(sortLetter)) {
				return letterMap.get(sortLetter);
			} else {
				return 0;
			}
		}
	}

	@Override
	public int getItemViewType(int position) {
		// These values must stay below getViewTypeCount (2) and must match the type that
		// isItemViewTypePinned treats as pinned.
		final int ITEM_NORMAL = 0;
		final int ITEM_SECTION = 1;

		if (contactData.get(position).isSection()) {
			return ITEM_SECTION;
		}
		return ITEM_NORMAL;

	}
	@Override
	public int getCount() {
		return contactData.size();
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}
	
	@Override
	public ContactSortModel getItem(int position) {
		return contactData.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Header and contact rows share one layout, and each bind shows one inner layout and hides
		// the other, so a recycled view can serve either type.
		final ViewHolder vh;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_item_addrebook,null);
			
			vh = new ViewHolder();
			
			vh.sectionLayout = convertView.findViewById(R.id.ll1);
			vh.contactLayout = convertView.findViewById(R.id.ll2);
			vh.sectionText = convertView.findViewById(R.id.tv_section);
			vh.nameText = convertView.findViewById(R.id.tv_name);
			vh.phoneText = convertView.findViewById(R.id.tv_num);
			vh.addedText = convertView.findViewById(R.id.tv_added);
			vh.nickText = convertView.findViewById(R.id.tv_nick);
			vh.btn = convertView.findViewById(R.id.btn);
			vh.line = convertView.findViewById(R.id.line);
			vh.strip = convertView.findViewById(R.id.strip);
			vh.tvHead = convertView.findViewById(R.id.tv_head);
			vh.ivHead = convertView.findViewById(R.id.iv_head);
			
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		final ContactSortModel temp = getItem(position); 
		if (temp.isSection()) {
			vh.sectionLayout.setVisibility(View.VISIBLE);
			vh.contactLayout.setVisibility(View.GONE);
			vh.sectionText.setText(temp.getSortLetters());
			vh.line.setVisibility(View.GONE);
			vh.strip.setVisibility(View.GONE);
		} else {
			// The avatar text is the first character of the local name, or empty when that name is
			// null or blank.
			vh.tvHead.setText(StringUtil.isNullOrBlank(temp.getLocalName())?"":temp.getLocalName().substring(0, 1));
			vh.sectionLayout.setVisibility(View.GONE);
			vh.contactLayout.setVisibility(View.VISIBLE);
			vh.nameText.setText(temp.getLocalName());
			vh.phoneText.setText(StringUtil.splitPhone(temp.getPhone()));
			
			// A line separates contacts within a group. A row whose next row has a different
			// letter (the header of the next group) gets the strip instead, and the very last row
			// gets the line.
			if (position >= getCount() - 1) {
				vh.line.setVisibility(View.VISIBLE);
				vh.strip.setVisibility(View.GONE);
			} else if (getItem(position + 1).getSortLetters()
					.equals(temp.getSortLetters())) {
				vh.line.setVisibility(View.VISIBLE);
				vh.strip.setVisibility(View.GONE);
			} else {
				vh.line.setVisibility(View.GONE);
				vh.strip.setVisibility(View.VISIBLE);
			}
			
			// The listener reads the model back from the view tag, which is reset on every bind,
			// so a recycled view reports the contact it shows now.
			vh.contactLayout.setTag(temp);
			vh.contactLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (checkItemListener!=null) {
						ContactSortModel tag = (ContactSortModel) v.getTag();
						checkItemListener.onClickWhole(tag);
					}
				}
			});

			if (temp.isAdded()) {
				vh.nickText.setVisibility(View.VISIBLE);
				String nick;
				// The bracketed name falls back from remark to nickname to name. For example, an
				// empty remark with nickname "Bo" gives "(Bo)".
				if (temp.getRemark() == null|| temp.getRemark().equals("")) {
					if (temp.getNickName() == null|| temp.getNickName().equals("")) {
						nick = temp.getName();
					} else {
						nick = temp.getNickName();
					}
				} else {
					nick = temp.getRemark();
				}

				vh.nickText.setText("("+nick+")");
				vh.btn.setVisibility(View.GONE);
				vh.addedText.setVisibility(View.VISIBLE);
				// Clears a listener that a recycled view may still carry from a row that was not
				// yet added.
				vh.btn.setOnClickListener(null);
			} else {
				vh.nickText.setVisibility(View.GONE);
				vh.btn.setVisibility(View.VISIBLE);
				vh.addedText.setVisibility(View.GONE);
				
				vh.btn.setTag(temp);
				vh.btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (checkItemListener!=null) {
							checkItemListener.onClickAdd((ContactSortModel) v.getTag());
						}
					}
				});
			}
		
			HeadLoader.getInstance().loadHead(mContext, vh.ivHead, R.dimen.dp_6, temp.getHeadPath());

		}
		return convertView;
	}

	public void setCheckItemListener(CheckItemListener checkItemListener) {
		this.checkItemListener = checkItemListener;
	}

	public interface CheckItemListener {
		public void onClickWhole(ContactSortModel contactSortModel);
		public void onClickAdd(ContactSortModel contactSortModel);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// section rows (view type 1) are pinned
		return viewType == 1;
	}

	private class ViewHolder {
		LinearLayout sectionLayout;
		LinearLayout contactLayout;
		TextView sectionText;
		TextView nameText;
		TextView phoneText;
		TextView addedText;
		TextView nickText;
		Button btn;
		View line; 
		ImageView ivHead;
		TextView tvHead;
		View strip;
	}
}
