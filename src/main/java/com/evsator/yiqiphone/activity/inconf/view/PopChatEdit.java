/*
 * Shows a small bubble popup with two actions above an anchor view and reports the chosen one to
 * an OnSelectListener. The constructor inflates the layout, wires both items to this class and
 * measures the content once, so cw and ch are known before any show. showAsDropDown records the
 * anchor, which onClick later hands to onSelectCopy, and places the popup using those cached
 * sizes. Either item dismisses the popup before the listener runs.
 */
package com.evsator.yiqiphone.activity.inconf.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.view.BubbleLayout;

public class PopChatEdit implements OnDismissListener, OnClickListener {
	private Context context;
	private LayoutInflater inflater;
	private PopupWindow popupWindow;
	private BubbleLayout bubbleLayout;
	private View parent;
	private OnSelectListener listener;
	/**
	 * Measured content width and height, fixed at construction and reused for every placement.
	 */
	private int cw, ch;

	public PopChatEdit(Context context, boolean isHost, OnSelectListener listener) {
		this.context = context;
		this.listener = listener;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View rootView = inflater.inflate(R.layout.view_pop_chatedit, null);
		popupWindow = new PopupWindow(rootView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bubbleLayout = (BubbleLayout) rootView.findViewById(R.id.bubble);
		rootView.findViewById(R.id.tv1).setOnClickListener(this);
		rootView.findViewById(R.id.tv2).setOnClickListener(this);

		// Measuring with zero (unspecified) specs gives the layout its natural size even though it
		// is not yet attached to a window.
		rootView.measure(0, 0);
		cw = rootView.getMeasuredWidth();
		ch = rootView.getMeasuredHeight();
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
	}

	public void showAsDropDown(View anchor, int triangleOffset) {
		parent = anchor;
		bubbleLayout.setTriangleOffset(triangleOffset);
		// A positive offset places the popup at the parent's width minus cw from the anchor's left
		// edge: with a parent width of 400 and cw of 150, x is 250, and x falls back to 0 if cw is
		// wider. The y offset lifts the popup from below the anchor to above it by ch plus the
		// anchor height, plus the dp_10 gap.
		if (triangleOffset > 0) {
			popupWindow.showAsDropDown(anchor, ((View) anchor.getParent()).getWidth() > cw ? (((View) anchor.getParent()).getWidth() - cw) : 0, 0
					- ch - anchor.getHeight() - context.getResources().getDimensionPixelSize(R.dimen.dp_10));
		} else {
			// Otherwise x is 0 while the parent is wider than cw; with a parent of 100 and cw of
			// 150, x becomes 50.
			popupWindow.showAsDropDown(anchor, ((View) anchor.getParent()).getWidth() > cw ? 0 : (cw - ((View) anchor.getParent()).getWidth()), 0
					- ch - anchor.getHeight() - context.getResources().getDimensionPixelSize(R.dimen.dp_10));
		}

		// Focus and outside-touch flags changed on a PopupWindow that is already showing only take
		// effect after update().
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	public boolean isShowing() {
		if (popupWindow != null) {
			return popupWindow.isShowing();
		} else {
			return false;
		}
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	@Override
	public void onDismiss() {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv1) {
			dismiss();
			if (listener != null) {
				// Passes the view recorded by the last showAsDropDown.
				listener.onSelectCopy(parent);
			}

		} else if (id == R.id.tv2) {
			dismiss();
			if (listener != null) {
				listener.onSelectClean();
			}

		}
	}

	public interface OnSelectListener {
		public void onSelectCopy(View anchor);

		public void onSelectClean();
	}

}
