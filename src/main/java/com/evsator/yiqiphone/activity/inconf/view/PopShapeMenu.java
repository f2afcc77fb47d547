/*
 * Shows a five-entry floating menu around a touch point for the shape id given at construction.
 * Every show stores the raw touch point. The listener gets the clicked entry from onClick and can
 * call getShapeId, getAnchorX and getAnchorY to act on that shape at that point. The popup closes
 * after the listener returns.
 */
package com.evsator.yiqiphone.activity.inconf.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.ConferenceApplication;

public class PopShapeMenu implements OnClickListener {
	private Context context;
	private LayoutInflater inflater;
	private PopupWindow popupWindow;
	private OnClickListener listener;

	private int shapeId = 0;
	/**
	 * Raw coordinates passed to the last showAtLocation, before any clamping; both stay 0 until
	 * the first show.
	 */
	private int anchorX = 0;
	private int anchorY = 0;

	public PopShapeMenu(Context context, int shapeId) {
		this.context = context;
		this.shapeId = shapeId;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View rootView = inflater.inflate(R.layout.view_pop_shapemenu, null);
		rootView.findViewById(R.id.ll_top).setOnClickListener(this);
		rootView.findViewById(R.id.ll_bottom).setOnClickListener(this);
		rootView.findViewById(R.id.ll_center).setOnClickListener(this);
		rootView.findViewById(R.id.ll_left).setOnClickListener(this);
		rootView.findViewById(R.id.ll_right).setOnClickListener(this);

		popupWindow = new PopupWindow(rootView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x0));
	}

	public int getShapeId() {
		return shapeId;
	}

	public int getAnchorX() {
		return anchorX;
	}

	public int getAnchorY() {
		return anchorY;
	}

	public void setOnClickListener(OnClickListener listener) {
		this.listener = listener;
	}

	public void showAtLocation(View anchor, int x, int y) {
		anchorX = x;
		anchorY = y;

		// Offsets the popup dp_80 left of and above the touch point, clamping each at 0. For
		// example, an x of 50 with dp_80 at 240 px gives an fx of 0 while anchorX stays 50.
		int fx = (x - context.getResources().getDimensionPixelSize(R.dimen.dp_80));
		if (fx < 0)
			fx = 0;
		int fy = (y - context.getResources().getDimensionPixelSize(R.dimen.dp_80));
		if (fy < 0) {
			fy = 0;
		} else {
			// Close to the bottom the menu is pinned: a y past Root_H minus dp_56 minus dp_81 puts
			// fy at Root_H minus dp_56 minus dp_161. This applies only when fy was not clamped to
			// 0.
			if (y > ConferenceApplication.Root_H - context.getResources().getDimensionPixelSize(R.dimen.dp_56) - context.getResources().getDimensionPixelSize(R.dimen.dp_81)) {
				fy = ConferenceApplication.Root_H - context.getResources().getDimensionPixelSize(R.dimen.dp_56) - context.getResources().getDimensionPixelSize(R.dimen.dp_161);
			}
		}
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, fx, fy);

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// update() is needed for the focus and outside-touch flags to reach the window that is
		// already showing.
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
	public void onClick(View v) {
		// The clicked entry goes to the listener before the popup is dismissed.
		if (listener != null) {
			listener.onClick(v);
		}
		dismiss();
	}

}
