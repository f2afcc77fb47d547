/*
 * Shows a floating palette of five color swatches near a touch point, for the shape whose id it
 * was created with. Clicks are not interpreted here. The clicked swatch view goes to the listener
 * set through setOnClickListener, which can read the view's id and call getShapeId to learn which
 * shape the color applies to. The popup then closes.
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

public class PopShapeColor implements OnClickListener {
	private Context context;
	private LayoutInflater inflater;
	private PopupWindow popupWindow;
	private OnClickListener listener;
	private int shapeId = 0;

	public PopShapeColor(Context context, int shapeId) {
		this.context = context;
		this.shapeId = shapeId;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View rootView = inflater.inflate(R.layout.view_pop_shapecolor, null);
		rootView.findViewById(R.id.iv_red).setOnClickListener(this);
		rootView.findViewById(R.id.iv_yellow).setOnClickListener(this);
		rootView.findViewById(R.id.iv_green).setOnClickListener(this);
		rootView.findViewById(R.id.iv_gray).setOnClickListener(this);
		rootView.findViewById(R.id.iv_black).setOnClickListener(this);

		popupWindow = new PopupWindow(rootView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A fully transparent background, so only the layout's own drawing is visible.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x0));
	}

	public int getShapeId() {
		return shapeId;
	}

	public void setOnClickListener(OnClickListener listener) {
		this.listener = listener;
	}

	public void showAtLocation(View anchor, int x, int y) {
		// Moves the popup dp_130 left of the touch x and clamps it at 0; there is no clamp on the
		// right edge.
		int fx = (x - context.getResources().getDimensionPixelSize(R.dimen.dp_130));
		if (fx < 0)
			fx = 0;
		int fy = (y - context.getResources().getDimensionPixelSize(R.dimen.dp_26));
		if (fy < 0) {
			fy = 0;
		} else {
			// Near the bottom the popup is pinned. When y exceeds Root_H minus dp_56 minus dp_27,
			// fy becomes Root_H minus dp_56 minus dp_53. With Root_H at 2000 and those dimensions
			// at 168, 81 and 159 px, a y of 1800 passes the 1751 threshold and gives an fy of
			// 1673. This check runs only when fy was not already clamped to 0.
			if (y > ConferenceApplication.Root_H - context.getResources().getDimensionPixelSize(R.dimen.dp_56) - context.getResources().getDimensionPixelSize(R.dimen.dp_27)) {
				fy = ConferenceApplication.Root_H - context.getResources().getDimensionPixelSize(R.dimen.dp_56) - context.getResources().getDimensionPixelSize(R.dimen.dp_53);
			}
		}
		// NO_GRAVITY makes fx and fy offsets from the window's top-left corner.
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, fx, fy);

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
	public void onClick(View v) {
		// The listener runs before dismiss, so the popup is still showing while it handles the
		// swatch.
		if (listener != null) {
			listener.onClick(v);
		}
		dismiss();
	}

}
