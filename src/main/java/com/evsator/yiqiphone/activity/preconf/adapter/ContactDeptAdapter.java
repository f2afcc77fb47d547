/*
 * Lists one department's contents: its sub-departments first, then its users, read through a
 * single index by getItem. Clicking a sub-department or user row reports that object to
 * CheckItemListener. A call button on user rows reports a ResContact built from the user. The
 * current user's id is read once in the constructor and hides the call button on that user's own
 * row.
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
import com.prirozo.conference.http.bean.ResContact;
import com.prirozo.conference.http.bean.department.DeptInfo;
import com.prirozo.conference.http.bean.department.DeptUser;

import java.util.ArrayList;
import java.util.List;

public class ContactDeptAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private DeptInfo deptInfo;
	private List<DeptInfo> deptList;
	private List<DeptUser> userList;
	private CheckItemListener checkItemListener;

	/**
	 * Read once at construction from the current user info; later account changes are not picked
	 * up.
	 */
	private int myUserId = 0;

	public ContactDeptAdapter(Context context) {
		mContext = context;
		deptInfo = null;
		deptList = new ArrayList<DeptInfo>();
		userList = new ArrayList<DeptUser>();
		mInflater = LayoutInflater.from(mContext);
		myUserId = CommunicateWithModel.getCurUserInfo().getUserId();
	}

	/**
	 * Copies both lists out of deptInfo, replacing the previous contents. deptInfo must be
	 * non-null because its lists are read directly.
	 */
	public void updateData(DeptInfo deptInfo) {
		this.deptInfo = deptInfo;

		if (deptList == null) {
			deptList = new ArrayList<DeptInfo>();
		} else {
			deptList.clear();
		}

		deptList.addAll(deptInfo.getDeptList());

		if (userList == null) {
			userList = new ArrayList<DeptUser>();
		} else {
			userList.clear();
		}

		userList.addAll(deptInfo.getUserList());

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return deptList.size() + userList.size();
	}

	@Override
	public Object getItem(int position) {
		if (position < deptList.size()) {
			return deptList.get(position);
		} else if (position < getCount()) {
			return userList.get(position - deptList.size());
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_item_dept, null);
			viewHolder = new ViewHolder();
			viewHolder.ll1 = (LinearLayout) convertView.findViewById(R.id.ll1);
			viewHolder.ll2 = (LinearLayout) convertView.findViewById(R.id.ll2);
			viewHolder.tv1 = (TextView) convertView.findViewById(R.id.tv_dept);
			viewHolder.tv2 = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv3 = (TextView) convertView.findViewById(R.id.tv_num);
			viewHolder.btn = (Button) convertView.findViewById(R.id.btn);
			viewHolder.line = convertView.findViewById(R.id.line);
			viewHolder.strip = convertView.findViewById(R.id.strip);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The row kind is chosen by the item's runtime class, so getView depends only on getItem's
		// ordering, not on a stored type.
		Object date = getItem(position);
		if (date instanceof DeptInfo) {
			DeptInfo dept = (DeptInfo) date;
			viewHolder.tv1.setText(dept.getDeptName());

			viewHolder.ll1.setVisibility(View.VISIBLE);
			viewHolder.ll2.setVisibility(View.GONE);
			viewHolder.line.setVisibility(View.GONE);
			// The strip goes only under the last department row, which sets the department block
			// apart from the user rows after it.
			if (position == deptList.size() - 1) {
				viewHolder.strip.setVisibility(View.VISIBLE);
			} else {
				viewHolder.strip.setVisibility(View.GONE);
			}

			// The click handler reads the position back from the tag and looks the item up again,
			// checking that it is still a DeptInfo before reporting it.
			viewHolder.ll1.setTag(position);
			viewHolder.ll1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (checkItemListener != null) {
						Object obj = getItem((int) view.getTag());
						if (obj instanceof DeptInfo) {
							checkItemListener.onClickDept((DeptInfo) obj);
						}
					}
				}
			});
		} else if (date instanceof DeptUser) {
			DeptUser user = (DeptUser) date;
			viewHolder.tv2.setText(user.getNickName());
			viewHolder.tv3.setText(user.getPhone());

			viewHolder.ll1.setVisibility(View.GONE);
			viewHolder.ll2.setVisibility(View.VISIBLE);
			viewHolder.line.setVisibility(View.VISIBLE);
			viewHolder.strip.setVisibility(View.GONE);

			viewHolder.ll2.setTag(position);
			viewHolder.ll2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (checkItemListener != null) {
						Object obj = getItem((int) view.getTag());
						if (obj instanceof DeptUser) {
							checkItemListener.onClickUser((DeptUser) obj);
						}
					}
				}
			});

			// Builds a ResContact from the user's id, phone and nick name at bind time; the call
			// button's click passes it to onClickCall.
			ResContact contact = new ResContact(0, "");
			contact.setUserId(user.getId());
			contact.setPhone(user.getPhone());
			contact.setNickName(user.getNickName());
			// INVISIBLE, not GONE, hides the call button on the current user's own row while
			// keeping its space, so the row layout still lines up.
			viewHolder.btn.setVisibility(myUserId == user.getId() ? View.INVISIBLE: View.VISIBLE);
			viewHolder.btn.setTag(contact);
			viewHolder.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (checkItemListener != null) {
						ResContact contact = (ResContact) view.getTag();
						checkItemListener.onClickCall(contact);
					}
				}
			});
		} else {
			// Reached only when getItem returns null, which means a position past the end; both
			// layouts are hidden.
			viewHolder.ll1.setVisibility(View.GONE);
			viewHolder.ll2.setVisibility(View.GONE);
			viewHolder.line.setVisibility(View.GONE);
			viewHolder.strip.setVisibility(View.GONE);
		}

		return convertView;
	}

	public interface CheckItemListener {
		void onClickDept(DeptInfo dept);

		void onClickUser(DeptUser user);

		void onClickCall(ResContact contact);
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
