/*
 * Backs a flat search-results list over contacts. initData stores a full copy of the contacts, and
 * updateFilter rebuilds the visible subset from that copy for a keyword. A contact matches when
 * its lowercased local name contains the keyword or, failing that, its phone number does. The
 * keyword is kept so getView can colour the matched part. After each filter pass the listener
 * hears whether the result is empty, and row taps or add-button taps are forwarded through
 * CheckItemListener.
 */
package com.evsator.yiqiphone.activity.preconf.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AddreBookFilterAdapter extends BaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context mContext;
	private LayoutInflater mInflater;
	private List<ContactSortModel> contactData;
	private List<ContactSortModel> filterData;
	/**
	 * Lowercased keyword of the last filter pass, shared by updateFilter and getView.
	 */
	private String keyWord = "";
	private CheckItemListener checkItemListener;

	public AddreBookFilterAdapter(Context mContext) {
		this.mContext = mContext;
		contactData = new ArrayList<ContactSortModel>();
		filterData = new ArrayList<ContactSortModel>();
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Re-runs the last keyword so the visible results follow the new data without the caller
	 * filtering again.
	 */
	public void initData(List<ContactSortModel> contactData) {
		if (this.contactData == null) {
			this.contactData = new ArrayList<ContactSortModel>();
		} else {
			this.contactData.clear();
		}
		if (contactData != null) {
			this.contactData.addAll(contactData);
		}
		this.updateFilter(keyWord);
	}

	public void updateFilter(String keywords) {

		keyWord = keywords.toLowerCase();

		if (filterData == null) {
			filterData = new ArrayList<ContactSortModel>();
		} else {
			filterData.clear();
		}

		// An empty keyword leaves the result list empty rather than showing every contact.
		if (keyWord!=null&&!keyWord.equals("")) {
			if (contactData != null) {

				// The name is checked first, and the continue skips the phone test, so a contact
				// matching both is added once. The phone is compared as stored, without
				// lowercasing. For example, keyword "138" matches phone "13800001111" even when
				// the name does not contain it.
				for (ContactSortModel contactSortModel : contactData) {
					String localName = contactSortModel.getLocalName()
							.toLowerCase();
					
					if (localName != null && !localName.equals("")) {
						if (localName.contains(keyWord)) {													
							filterData.add(contactSortModel);
							continue;
						}
					} 	

					String number = contactSortModel.getPhone();					
					if (number != null && !number.equals("")) {
						if (number.contains(keyWord)) {
							filterData.add(contactSortModel);
						}
					}
				}
			}
		}
		
		if (checkItemListener != null) {
			// Reports the lowercased keyword and whether nothing matched, so the caller can show
			// an empty state.
			checkItemListener.onFilterEmpty(keyWord, filterData.isEmpty());
		}
		
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		return filterData.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	

	@Override
	public ContactSortModel getItem(int position) {
		return filterData.get(position);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_item_addrebook,
					null);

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
		// Results have no section headers, so the header layout and strip are always hidden. The
		// line separates every row except the last.
		vh.sectionLayout.setVisibility(View.GONE);
		vh.contactLayout.setVisibility(View.VISIBLE);
		vh.strip.setVisibility(View.GONE);
		if (position < getCount() - 1) {
			vh.line.setVisibility(View.VISIBLE);
		} else {
			vh.line.setVisibility(View.GONE);
		}
		
        // Only the first occurrence is highlighted. indexOf on the lowercased name gives the
        // start, and the span covers the keyword's length on the original name. For the name
        // "Anna" and the keyword "nn", characters 1 up to 3 are coloured.
        String sName = temp.getLocalName().toLowerCase();
        if (sName.contains(keyWord)) {
			int startPosition = sName.indexOf(keyWord);
			SpannableString span = new SpannableString(temp.getLocalName());
			span.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.norm_blue_1)), startPosition, startPosition + keyWord.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
			vh.nameText.setText(span);
        } else {
        	vh.nameText.setText(temp.getLocalName());
        }
		
        String sNum = temp.getPhone();
        // The phone highlight is case-sensitive and works on the phone as stored.
        if (sNum.contains(keyWord)) {
			int startPosition = sNum.indexOf(keyWord);
			SpannableString span = new SpannableString(sNum);
			span.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.norm_blue_1)), startPosition, startPosition + keyWord.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
			vh.phoneText.setText(span);
        } else {
        	vh.phoneText.setText(sNum);
        }
        

        vh.tvHead.setText(StringUtil.isNullOrBlank(temp.getLocalName())?"":temp.getLocalName().substring(0, 1));
        
		// Added contacts hide the add button and drop its listener, so a recycled view cannot fire
		// an add for them.
		if (temp.isAdded()) {
			vh.btn.setVisibility(View.GONE);
			vh.addedText.setVisibility(View.VISIBLE);
			vh.btn.setOnClickListener(null);
		} else {
			vh.btn.setVisibility(View.VISIBLE);
			vh.addedText.setVisibility(View.GONE);

			vh.btn.setTag(temp);
			vh.btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (checkItemListener != null) {
						ContactSortModel tag = (ContactSortModel) v
								.getTag();
						checkItemListener.onClickAdd(tag);
					}
				}
			});
		}
		
		HeadLoader.getInstance().loadHead(mContext, vh.ivHead, R.dimen.dp_6, temp.getHeadPath());
		
		// The tag is reset on every bind, so a tap on a recycled row reports the contact it shows
		// now.
		vh.contactLayout.setTag(temp);
		vh.contactLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (checkItemListener != null) {
					checkItemListener.onClickWhole((ContactSortModel) v.getTag());
				}
			}
		});

		return convertView;
	}

	public void setCheckItemListener(CheckItemListener checkItemListener) {
		this.checkItemListener = checkItemListener;
	}

	public interface CheckItemListener {
		public void onClickWhole(ContactSortModel contactSortModel);

		public void onClickAdd(ContactSortModel contactSortModel);
		
		public void onFilterEmpty(String str, boolean isEmpty);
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
