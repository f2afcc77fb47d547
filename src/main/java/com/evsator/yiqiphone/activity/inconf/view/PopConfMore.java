/*
 * Builds a four-item bubble menu for the conference screen and forwards the tapped item to an
 * OnSelectListener. The constructor reads the conference SDK singletons and
 * CallbackManager.IS_RECORDING once to decide which items appear and which labels, icons and
 * colors the lock and record items use. Nothing re-reads that state later, so a change such as a
 * recording starting only shows up in a new instance. The content is measured after those
 * visibility changes, so cw and ch match the visible items. showAsDropDown places the popup above
 * the anchor, and every item dismisses the popup before calling the listener.
 */
package com.evsator.yiqiphone.activity.inconf.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.view.BubbleLayoutOriginal;
import com.prirozo.conference.callback.CallbackManager;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.http.CommunicateWithModel;

public class PopConfMore implements OnDismissListener, OnClickListener {
	private Context context;
	private OnSelectListener listener;
	private LayoutInflater inflater;
	private PopupWindow popupWindow;
	private BubbleLayoutOriginal bubbleLayout;
	private int cw, ch;
	private View parent;

	public PopConfMore(Context context, boolean pubDotHide, OnSelectListener listener) {
		this.context = context;
		this.listener = listener;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View rootView = inflater.inflate(R.layout.view_pop_confmore, null);
		popupWindow = new PopupWindow(rootView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bubbleLayout = (BubbleLayoutOriginal) rootView.findViewById(R.id.bubble);

		LinearLayout ll3 = (LinearLayout) rootView.findViewById(R.id.ll3);
		LinearLayout ll4 = (LinearLayout) rootView.findViewById(R.id.ll4);
		TextView tvLock = (TextView) rootView.findViewById(R.id.tv_lock);
		ImageView ivLock = (ImageView) rootView.findViewById(R.id.iv_lock);
		TextView tvRecord = (TextView) rootView.findViewById(R.id.tv_record);
		ImageView ivRecord = (ImageView) rootView.findViewById(R.id.iv_record);

		// pubDotHide sets the starting visibility of the dot; showPubDot can only turn it back on.
		rootView.findViewById(R.id.dot).setVisibility(pubDotHide ? View.GONE : View.VISIBLE);
		rootView.findViewById(R.id.ll1).setOnClickListener(this);
		rootView.findViewById(R.id.ll2).setOnClickListener(this);
		rootView.findViewById(R.id.ll3).setOnClickListener(this);
		rootView.findViewById(R.id.ll4).setOnClickListener(this);

		/** 是否显示锁会议条目判断 **/
		if (!CommonFactory.getInstance().getUserCommon().isHost()) {
			// Only the host sees the lock item. Its text and icon show the current lock state:
			// conf_bar5_5 with the lock icon when locked, conf_bar5_4 with the unlock icon
			// otherwise.
			ll3.setVisibility(View.GONE);
		} else {
			if (CommonFactory.getInstance().getConferenceCommon().isConfLocked()) {
				ll3.setVisibility(View.VISIBLE);
				tvLock.setText(R.string.conf_bar5_5);
				ivLock.setImageResource(R.drawable.ic_tabbar_icon_lock);
			} else {
				ll3.setVisibility(View.VISIBLE);
				tvLock.setText(R.string.conf_bar5_4);
				ivLock.setImageResource(R.drawable.ic_tabbar_icon_unlock);
			}
		}

		/** 是否显示录制条目判断 **/
		boolean isMaster = CommonFactory.getInstance().getUserCommon().isMaster();
		boolean isSupport = CommonFactory.getInstance().getConferenceCommon().isSupportCloudRecord();
		// The record item needs both master status and cloud-record support; if either is missing
		// it is hidden whatever the recording state.
		if (!isMaster || !isSupport) {
			ll4.setVisibility(View.GONE);
		} else {
			// While recording, the item shows conf_bar5_9. A pending record request greys the icon
			// and text; otherwise the stop icon is used. Only the look changes, so taps still
			// reach onSelectRecord.
			if (CallbackManager.IS_RECORDING) {
				ll4.setVisibility(View.VISIBLE);
				tvRecord.setText(R.string.conf_bar5_9);
				if (CommonFactory.getInstance().getConferenceCommon().isRecordRequested()) {
					ivRecord.setImageResource(R.drawable.tabbar_icon_record_disable);
					tvRecord.setTextColor(context.getResources().getColor(R.color.bottombar_disable));
				} else {
					ivRecord.setImageResource(R.drawable.tabbar_icon_record_stop);
					tvRecord.setTextColor(context.getResources().getColor(R.color.bottombar_nor));
				}
			} else {
				// When not recording, a current user id of 0 hides the item. Any other id shows
				// conf_bar5_8 with the start icon, or the greyed look while a request is pending.
				if (CommunicateWithModel.getCurUserInfo().getUserId() != 0) {
					ll4.setVisibility(View.VISIBLE);
					tvRecord.setText(R.string.conf_bar5_8);
					if (CommonFactory.getInstance().getConferenceCommon().isRecordRequested()) {
						ivRecord.setImageResource(R.drawable.tabbar_icon_record_disable);
						tvRecord.setTextColor(context.getResources().getColor(R.color.bottombar_disable));
					} else {
						ivRecord.setImageResource(R.drawable.tabbar_icon_record_start);
						tvRecord.setTextColor(context.getResources().getColor(R.color.bottombar_nor));
					}
				} else {
					ll4.setVisibility(View.GONE);
				}
			}
		}

		// Measured after the visibility changes because GONE items take no space: hiding ll3 and
		// ll4 shrinks ch, and the show offset depends on ch.
		rootView.measure(0, 0);
		cw = rootView.getMeasuredWidth();
		ch = rootView.getMeasuredHeight();
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
	}

	public void showPubDot() {
		// Reaches the dot through the content view because no field keeps a reference to it.
		popupWindow.getContentView().findViewById(R.id.dot).setVisibility(View.VISIBLE);
	}

	public void showAsDropDown(View anchor, int triangleOffset) {
		parent = anchor;
		// The triangle offset is a third of the measured width, for example 100 when cw is 300.
		bubbleLayout.setTriangleOffset(cw / 3);
		// x is the parent's width minus cw, measured from the anchor's left edge: a parent of 720
		// and cw of 300 give 420, and a parent narrower than cw gives a negative offset. y moves
		// the popup from below the anchor to directly above it, with no extra gap.
		popupWindow.showAsDropDown(anchor, ((View) anchor.getParent()).getWidth() - cw, 0 - ch - anchor.getHeight());

		// The flags are reapplied and update() is called so they take effect on the window that is
		// now showing.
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
		// Each item dismisses first and then calls the listener, which may be null.
		if (id == R.id.ll1) {
			dismiss();
			if (listener != null) {
				listener.onSelectChat();
			}

		} else if (id == R.id.ll2) {
			dismiss();
			if (listener != null) {
				listener.onSelectNick();
			}

		} else if (id == R.id.ll3) {
			dismiss();
			if (listener != null) {
				listener.onSelectLock();
			}

		} else if (id == R.id.ll4) {
			dismiss();
			if (listener != null) {
				listener.onSelectRecord();
			}

		}
	}

	public interface OnSelectListener {
		public void onSelectChat();

		public void onSelectNick();

		public void onSelectLock();

		public void onSelectRecord();
	}

}
