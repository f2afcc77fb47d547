/*
 * Searches a list of department users by a keyword and shows the matches, each with a call button.
 * initData replaces the source list and reapplies the keyword field. updateFilter rebuilds the
 * filtered list, tells the listener whether a non-empty search found nothing, and invalidates the
 * list. Rows and the call button report the bound DeptUser through CheckItemListener. The call
 * button is hidden on the current user's own row.
 */
package com.evsator.yiqiphone.activity.preconf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsator.yiqibase.R;
import com.prirozo.conference.http.CommunicateWithModel;
import com.prirozo.conference.http.bean.department.DeptUser;
import com.prirozo.conference.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactDeptFilterAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Full source list set by initData; it is only read, never changed, by filtering.
	 */
	private List<DeptUser> contactData;
	/**
	 * The rows actually shown; getCount and getItem read only this list.
	 */
	private List<DeptUser> filterData;
	/**
	 * The last key passed to updateFilter; initData reapplies it to the new source list.
	 */
	private String keyWord = "";
	private CheckItemListener checkItemListener;

	private int myUserId = 0;

	public ContactDeptFilterAdapter(Context context) {
		mContext = context;
		contactData = new ArrayList<DeptUser>();
		filterData = new ArrayList<DeptUser>();
		mInflater = LayoutInflater.from(mContext);
		myUserId = CommunicateWithModel.getCurUserInfo().getUserId();
	}

	/**
	 * models must be non-null, since addAll is called on it directly.
	 */
	public void initData(List<DeptUser> models) {
		if (contactData == null) {
			contactData = new ArrayList<DeptUser>();
		} else {
			contactData.clear();
		}

		contactData.addAll(models);

		updateFilter(keyWord);
	}

	/**
	 * keyWord must be non-null because it is lowercased before any check. A user is added at most
	 * once: the phone is checked only when the nick name does not contain the key. For example,
	 * key "138" matches a user whose phone is "13800001111". An empty key gives an empty list and
	 * reports onFilterEmpty(false), so an empty search is not shown as "no results".
	 */
	public void updateFilter(String keyWord) {
		String lowerKey = keyWord.toLowerCase();
		this.keyWord = keyWord;

		if (filterData == null) {
			filterData = new ArrayList<DeptUser>();
		} else {
			filterData.clear();
		}

		if (lowerKey != null && !lowerKey.equals("") && contactData != null) {
			for (DeptUser c : contactData) {
				String nickName = c.getNickName();

				if (nickName != null && !nickName.equals("") && nickName.toLowerCase().contains(lowerKey)) {
					filterData.add(c);
				} else {
					String phone = c.getPhone();
					if (phone != null && !phone.equals("") && phone.contains(lowerKey)) {
						filterData.add(c);
					}
				}
			}

			if (checkItemListener != null) {
				checkItemListener.onFilterEmpty(filterData.isEmpty());
			}
		} else {
			if (checkItemListener != null) {
				checkItemListener.onFilterEmpty(false);
			}
		}

		// Invalidates rather than notifying a change, so the list treats its old rows as no longer
		// valid after each new filter.
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		return filterData.size();
	}

	@Override
	public DeptUser getItem(int position) {
		return filterData.get(position);
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_item_contact, null);
			viewHolder = new ViewHolder();
			viewHolder.ll1 = (LinearLayout) convertView.findViewById(R.id.ll1);
			viewHolder.ll2 = (LinearLayout) convertView.findViewById(R.id.ll2);
			viewHolder.tv1 = (TextView) convertView
					.findViewById(R.id.tv_section);
			viewHolder.tv2 = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv3 = (TextView) convertView.findViewById(R.id.tv_num);
			viewHolder.btn = (Button) convertView.findViewById(R.id.btn);
			viewHolder.line = convertView.findViewById(R.id.line);
			viewHolder.strip = convertView.findViewById(R.id.strip);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		DeptUser model = getItem(position);

		viewHolder.ll1.setVisibility(View.GONE);
		viewHolder.ll2.setVisibility(View.VISIBLE);
		viewHolder.strip.setVisibility(View.GONE);
		// Every row except the last gets a separator line; the section header and strip are always
		// hidden in this list.
		if (position < getCount() - 1) {
			viewHolder.line.setVisibility(View.VISIBLE);
		} else {
			viewHolder.line.setVisibility(View.GONE);
		}

		viewHolder.tv2.setText(model.getNickName());
		viewHolder.tv3.setText(StringUtil.splitPhone(model.getPhone()));

		// The user is stored on each view, so both click handlers report the row currently bound
		// to that recycled view.
		viewHolder.ll2.setTag(model);
		viewHolder.ll2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (checkItemListener != null) {
					DeptUser tag = (DeptUser) view.getTag();
					checkItemListener.onClickWhole(tag);
				}
			}
		});

		// INVISIBLE keeps the button's space on the current user's own row, so names and numbers
		// line up with the other rows.
		viewHolder.btn.setVisibility(myUserId == model.getId() ? View.INVISIBLE: View.VISIBLE);
		viewHolder.btn.setTag(model);
		viewHolder.btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (checkItemListener != null) {
					checkItemListener.onClickCall((DeptUser) view.getTag());
				}
			}
		});

		return convertView;
	}

	public interface CheckItemListener {
		void onClickWhole(DeptUser user);

		void onClickCall(DeptUser user);

		void onFilterEmpty(boolean empty);
	}

	public void setCheckItemListener(CheckItemListener itemListener) {
		checkItemListener = itemListener;
	}

	private class ViewHolder {
		LinearLayout ll1;
		LinearLayout ll2;
		TextView tv1;
		TextView tv2;
		TextView tv3;
		Button btn;
		View line;
		View strip;
	}
}
