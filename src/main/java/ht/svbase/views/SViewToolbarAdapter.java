/*
 * Shows a list of toolbar items as rows of an adapter-backed view. The constructor copies the
 * items into a map keyed by list index, and the count and item lookups read that map. getView
 * inflates a layout and fills its image and text from the item at that position, finding every
 * resource id by name through ResUtil with the stored context.
 */
package ht.svbase.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ht.svbase.util.ResUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SViewToolbarAdapter extends BaseAdapter {
	private Context con;
	private LayoutInflater lif;
	private Map<Integer, SViewToolbar.SViewToolbarItem> items;

	private class ViewHolder {
		ImageView ivImage;
		TextView tvText;
		Drawable defaultImage;
	}

	public SViewToolbarAdapter(Context context, List<SViewToolbar.SViewToolbarItem> resItems) {
		this.con = context;
		this.lif = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Keys run 0..n-1 in list order, so position p maps to resItems.get(p); for a position
		// outside that range, getItem returns null.
		this.items = new HashMap<Integer, SViewToolbar.SViewToolbarItem>();
		for (int i = 0; i < resItems.size(); i++) {
			this.items.put(i, resItems.get(i));
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Text and image are bound on every call, for fresh and recycled rows; an item with no image
		// shows whatever image the layout itself sets.
		ViewHolder vh;
		if (convertView == null) {
			convertView = lif.inflate(ResUtil.getLayoutId(con, "svbase_toolbar_item"), null);
			vh = new ViewHolder();
			vh.ivImage = (ImageView) convertView.findViewById(ResUtil.getId(con, "svbase_item_image"));
			vh.tvText = (TextView) convertView.findViewById(ResUtil.getId(con, "svbase_item_text"));
			vh.defaultImage = vh.ivImage.getDrawable();
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		SViewToolbar.SViewToolbarItem tb = items.get(position);
		if (tb != null) {
			vh.tvText.setText(tb.name);
			if (tb.image != null)
				vh.ivImage.setImageResource(ResUtil.getDrawableId(con, tb.image));
			else
				vh.ivImage.setImageDrawable(vh.defaultImage);
		}

		return convertView;
	}

}
