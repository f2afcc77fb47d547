/*
 * Title bar that inflates the svbase_titlebar layout, looked up by name through ResUtil, and shows
 * the title in its TextView. The constructor calls init, so textView exists before any setTitle.
 */
package ht.svbase.views;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ht.svbase.util.ResUtil;

public class SViewTitlebar extends FrameLayout {
	private SView sview;
	private TextView textView;
	View view;

	public SViewTitlebar(SView sView) {
		super(sView.getContext());
		this.sview = sView;
		init();
	}

	public void clear() {
		// Clearing sets empty text; the TextView itself stays.
		this.setTitle("");
	}

	public SView getSiew() {
		return this.sview;
	}

	public String getTitle() {
		return textView.getText().toString();
	}

	public TextView getView() {
		return textView;
	}

	public void init() {
		// Calling init again would add a second inflated copy and point textView at the new one.
		view = LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(getContext(),"svbase_titlebar"), null);
		this.addView(view);
		textView = (TextView) view.findViewById(ResUtil.getId(getContext(), "svbase_textView_title"));
	}

	public void setTitle(String title) {
		textView.setText(title);
	}

}
