/*
 * Turns either a letter-sorted contact list or one department's contents into rows for a
 * pinned-section list, with each row wrapped in a TypeDate. The letter form adds a header row
 * before each new sort letter and records where it sits in letterMap, so a sidebar can jump to it.
 * The department form shows users first and then sub-departments, with no headers and no pinning.
 * getView hides or shows one of three layouts per row and sets click handlers that report to the
 * CheckItemListener. Whichever updateData ran last sets needPinned and the sidebar state.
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
import com.prirozo.conference.http.bean.department.DeptInfo;
import com.prirozo.conference.http.bean.department.DeptUser;
import com.prirozo.conference.util.StringUtil;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactAdapter extends BaseAdapter implements
		PinnedSectionListView.PinnedSectionListAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Holds every visible row in order: in letter mode, headers and contacts mixed; in department
	 * mode, users and then sub-departments.
	 */
	private List<TypeDate> contactData;
	/**
	 * Maps a sort letter to the index of its header row in contactData. It is replaced with a new
	 * map on every updateData call.
	 */
	private Map<String, Integer> letterMap = new HashMap<String, Integer>();
	private CheckItemListener checkItemListener;

	private final int ITEM_NORMAL = 0;
	private final int ITEM_SECTION = 1;
	/**
	 * True only after the contact-list updateData; when false, getItemViewType reports every row
	 * as normal, so nothing is pinned.
	 */
	private boolean needPinned = false;

	public ContactAdapter(Context context) {
		mContext = context;
		contactData = new ArrayList<TypeDate>();
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Expects models already grouped by sort letter. For letters A, A, B the rows become [header
	 * A, A1, A2, header B, B1] and letterMap becomes {A:0, B:3}. A null list leaves the adapter
	 * empty but still in pinned mode.
	 */
	public void updateData(List<ContactSortModel> models) {
		needPinned = true;
		if (checkItemListener != null) {
			checkItemListener.onShowSidebar(true);
		}
		letterMap = new HashMap<String, Integer>();

		if (contactData == null) {
			contactData = new ArrayList<TypeDate>();
		} else {
			contactData.clear();
		}

		if (models != null) {
			String str = "";
			for (ContactSortModel model : models) {
				// 当前联系人的sortLetters
				String sortLetters = model.getSortLetters();
				// A header is added only when the letter changes from the previous model's. If a
				// letter comes back later, it gets a second header, and letterMap keeps the later
				// index.
				if (!str.equals(sortLetters)) {
					letterMap.put(sortLetters, contactData.size());
					contactData
							.add(new TypeDate(ITEM_SECTION, new ContactSortModel(sortLetters)));
					str = sortLetters;
				}

				// Contacts use the same TypeDate type as headers. getItemViewType and getView tell
				// them apart by ContactSortModel.isSection().
				contactData.add(new TypeDate(ITEM_SECTION, model));
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * Lists the department's users before its sub-departments and hides the sidebar. A null info
	 * leaves the list empty.
	 */
	public void updateData(DeptInfo info) {
		needPinned = false;
		if (checkItemListener != null) {
			checkItemListener.onShowSidebar(false);
		}
		letterMap = new HashMap<String, Integer>();

		if (contactData == null) {
			contactData = new ArrayList<TypeDate>();
		} else {
			contactData.clear();
		}

		if (info != null) {
			for (DeptUser u : info.getUserList()) {
				// Writes the department name into each passed-in user object, so the caller's
				// DeptUser instances are changed.
				u.setDeptName(info.getDeptName());
				contactData.add(new TypeDate(2, u));
			}

			for (DeptInfo dept : info.getDeptList()) {
				contactData.add(new TypeDate(3, dept));
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * Returns 0 for a letter that has no header, which is the same value as for the first row.
	 * Locks on whichever map is current; before the first updateData it is empty.
	 */
	public int getLetterPosition(String str) {
		int position = 0;
		synchronized (letterMap) {
			if (letterMap.containsKey(str)) {
				position = letterMap.get(str);
			}
		}

		return position;
	}

	/**
	 * Returns the ContactSortModel for any type-1 row, header or contact; department rows give
	 * null.
	 */
	public ContactSortModel getItemSortModel(int position) {
		if (contactData.isEmpty()) {
			return null;
		}

		TypeDate typeDate = contactData.get(position);
		if (typeDate.getType() == ITEM_SECTION) {
			return (ContactSortModel) typeDate.getConf();
		}

		return null;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Only ContactSortModel section headers count as ITEM_SECTION, which is the one type the
	 * pinned list keeps stuck at the top.
	 */
	@Override
	public int getItemViewType(int position) {
		if (!needPinned) {
			return ITEM_NORMAL;
		}

		TypeDate typeDate = contactData.get(position);
		if (typeDate.getType() == ITEM_SECTION) {
			Object o = typeDate.getConf();
			if (o instanceof ContactSortModel) {
				ContactSortModel model = (ContactSortModel) o;
				if (model.isSection()) {
					return ITEM_SECTION;
				}
			}
		}

		return ITEM_NORMAL;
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
	public TypeDate getItem(int position) {
		if (contactData.isEmpty()) {
			return null;
		}

		return contactData.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_item_contact, null);
			viewHolder = new ViewHolder();
			viewHolder.ll1 = (LinearLayout) convertView
					.findViewById(R.id.ll1);
			viewHolder.ll2 = (LinearLayout) convertView
					.findViewById(R.id.ll2);
			viewHolder.ll3 = (LinearLayout) convertView
					.findViewById(R.id.ll3);
			viewHolder.tv1 = (TextView) convertView.findViewById(R.id.tv_section);
			viewHolder.tv2 = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv3 = (TextView) convertView.findViewById(R.id.tv_num);
			viewHolder.tv4 = (TextView) convertView.findViewById(R.id.tv_dept);
			viewHolder.line = convertView.findViewById(R.id.line);
			viewHolder.strip = convertView.findViewById(R.id.strip);
			viewHolder.tvHead = (TextView) convertView.findViewById(R.id.tv_head);
			viewHolder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Every branch sets the visibility of all three layouts and resets the other layouts'
		// listeners, because a recycled view may still hold state from a different row kind.
		TypeDate date = getItem(position);
		if (date.getType() == ITEM_SECTION) {
			ContactSortModel model = (ContactSortModel) date.getConf();

			if (model.isSection()) {
				viewHolder.ll1.setVisibility(View.VISIBLE);
				viewHolder.ll2.setVisibility(View.GONE);
				viewHolder.ll3.setVisibility(View.GONE);
				viewHolder.tv1.setText(model.getSortLetters());
				viewHolder.line.setVisibility(View.GONE);
				viewHolder.strip.setVisibility(View.GONE);
			} else {
				viewHolder.ll1.setVisibility(View.GONE);
				viewHolder.ll2.setVisibility(View.VISIBLE);
				viewHolder.ll3.setVisibility(View.GONE);

				// Falls back from remark to nick name to name, taking the first one that is
				// non-null and non-empty; the result is used for both the avatar initial and the
				// name text.
				String remark = model.getRemark();
				if (remark == null || remark.equals("")) {
					remark = model.getNickName();
					if (remark == null || remark.equals("")) {
						remark = model.getName();
					}
				}

				// The avatar text is the first character of the chosen name, or empty when that
				// name is blank.
				String header = StringUtil.isNullOrBlank(remark) ? "" : remark.substring(0, 1);
				viewHolder.tvHead.setText(header);
				HeadLoader.getInstance().loadHead(mContext, viewHolder.ivHead, R.dimen.dp_6, model.getHeadPath());

				viewHolder.tv2.setText(remark);
				viewHolder.tv3.setText(StringUtil.splitPhone(model.getPhone()));

				// Picks the divider. The last row gets the strip. Otherwise a following contact
				// with the same letter gets a thin line, and a change of letter gets the strip.
				// With rows [header A, A1, A2, header B], A1 shows a line and A2 shows a strip,
				// because header B carries letter B.
				if (position >= getCount() - 1) {
					viewHolder.line.setVisibility(View.GONE);
					viewHolder.strip.setVisibility(View.VISIBLE);
				} else {
					ContactSortModel m = (ContactSortModel) getItem(position + 1).getConf();
					if (m.getSortLetters().equals(model.getSortLetters())) {
						viewHolder.line.setVisibility(View.VISIBLE);
						viewHolder.strip.setVisibility(View.GONE);
					} else {
						viewHolder.line.setVisibility(View.GONE);
						viewHolder.strip.setVisibility(View.VISIBLE);
					}
				}

				// The model is stored on the view itself, so the click handler reports the row
				// currently bound to the view, not the one present when the listener was made.
				viewHolder.ll2.setTag(model);
				viewHolder.ll2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (checkItemListener != null) {
							ContactSortModel tag = (ContactSortModel) view.getTag();
							checkItemListener.onClickPerson(tag);
						}
					}
				});

				viewHolder.ll3.setOnClickListener(null);
			}
		} else if (date.getType() == 2) {
			// Department users always get the thin line, including the last one, because
			// sub-department rows follow them.
			viewHolder.ll1.setVisibility(View.GONE);
			viewHolder.ll2.setVisibility(View.VISIBLE);
			viewHolder.ll3.setVisibility(View.GONE);
			viewHolder.line.setVisibility(View.VISIBLE);
			viewHolder.strip.setVisibility(View.GONE);

			DeptUser u = (DeptUser) date.getConf();
			String header = StringUtil.isNullOrBlank(u.getNickName()) ? "" : u.getNickName().substring(0, 1);
			viewHolder.tvHead.setText(header);
			HeadLoader.getInstance().loadHead(mContext, viewHolder.ivHead, R.dimen.dp_6, u.getCoverPath());
			viewHolder.tv2.setText(u.getNickName());
			viewHolder.tv3.setText(u.getDuty());

			viewHolder.ll3.setOnClickListener(null);
			viewHolder.ll2.setTag(u);
			viewHolder.ll2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (checkItemListener != null) {
						checkItemListener.onClickDeptUser((DeptUser) view.getTag());
					}
				}
			});

		} else if (date.getType() == 3) {
			viewHolder.ll1.setVisibility(View.GONE);
			viewHolder.ll2.setVisibility(View.GONE);
			viewHolder.ll3.setVisibility(View.VISIBLE);
			viewHolder.line.setVisibility(View.GONE);
			viewHolder.strip.setVisibility(View.GONE);

			DeptInfo dept = (DeptInfo) date.getConf();
			viewHolder.tv4.setText(dept.getDeptName());

			viewHolder.ll2.setOnClickListener(null);
			// Stores the position rather than the object, so at click time getItem reads whatever
			// row is at that position then.
			viewHolder.ll3.setTag(position);
			viewHolder.ll3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (checkItemListener != null) {
						int position = (int) view.getTag();
						Object obj = getItem(position).getConf();
						if (obj instanceof DeptInfo) {
							checkItemListener.onClickDeptInfo((DeptInfo) obj);
						}
					}
				}
			});
		}

		return convertView;
	}

	// type: 1 = contact or letter section, 2 = department user, 3 = sub-department
	class TypeDate {
		/**
		 * 1 is a contact or letter header (a ContactSortModel), 2 is a DeptUser and 3 is a
		 * DeptInfo; getView casts obj according to this value.
		 */
		int type;
		Object obj;

		public TypeDate(int type, Object obj) {
			this.type = type;
			this.obj = obj;
		}

		public int getType() {
			return this.type;
		}

		public Object getConf() {
			return this.obj;
		}
	}

	/**
	 * Called on the UI thread from row clicks, and from updateData with true for the letter list
	 * or false for a department.
	 */
	public interface CheckItemListener {
		void onClickPerson(ContactSortModel person);

		void onClickDeptUser(DeptUser user);

		void onClickDeptInfo(DeptInfo dept);

		void onShowSidebar(boolean show);
	}

	public void setCheckItemListener(CheckItemListener itemListener) {
		checkItemListener = itemListener;
	}

	private class ViewHolder {
		LinearLayout ll1;
		LinearLayout ll2;
		LinearLayout ll3;
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView tv4;
		View line;
		View strip;
		TextView tvHead;
		ImageView ivHead;
	}
}
