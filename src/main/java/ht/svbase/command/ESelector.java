/*
 * Shows a draggable selection handle over an SView and reports every touch on it to one registered
 * listener. GetInstance builds a single ESelector from the first SView passed and returns that
 * instance on every later call. show adds a full-size background view and an ImageButton handle to
 * the SView. Touches on the handle go through handleTouchListener, which moves the handle via
 * setPositon, feeds a GestureDetector whose ESelectorGestureListener flags double taps, and then
 * fires the shared ESelectorEvent. hide removes both views, so the next show builds them again.
 */
package ht.svbase.command;

import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import ht.svbase.util.ResUtil;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

public class ESelector {
	/**
	 * A single instance is updated and passed on for every touch, so a listener that keeps values
	 * must copy them.
	 */
	public static class ESelectorEvent {
		public static final int SINGLECLICK = 1;// 单击
		public static final int DOUBLECLICK = 2;// 双击
		public static final int LONGPRESS = 3;// 长按

		private int clickType = 0;
		private MotionEvent motionEvent = null;

		private float selX = 0, selY = 0;// 选择框的名义坐标

		public ESelectorEvent() {

		}

		public int getClickType() {
			return clickType;
		}

		public MotionEvent getMotionEvent() {
			return motionEvent;
		}

		public float getSelX() {
			return selX;
		}

		public float getSelY() {
			return selY;
		}

		/**
		 * Resets only the click type; the motion event and the selection coordinates keep their
		 * last values.
		 */
		public void restore() {
			setClickType(SINGLECLICK);
		}

		public void setClickType(int clickType) {
			this.clickType = clickType;
		}

		public void setMotionEvent(MotionEvent motionEvent) {
			this.motionEvent = motionEvent;
		}

		public void setSelX(float selX) {
			this.selX = selX;
		}

		public void setSelY(float selY) {
			this.selY = selY;
		}
	}

	// 注册监听器
	public static class onListener {
		/**
		 * The default accepts every event and does nothing. fireEselectorEvent ignores the return
		 * value.
		 */
		public boolean onHandle(Object sender, ESelectorEvent e) {
			return true;
		}
	}

	private static ESelector eSelector = null;

	/**
	 * Lazy and not synchronized. A later call with a different SView still returns the instance
	 * bound to the first one.
	 */
	public static ESelector GetInstance(SView sView) {
		if (UIHelper.isNull(eSelector)) {
			eSelector = new ESelector(sView);
		}
		return eSelector;
	}

	private float lastX, lastY;

	private View backHandle = null;
	private ESelectorGestureListener eSelectorGestureListener = null;
	private GestureDetector gestureDetector = null;

	private View.OnTouchListener handleTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Touches on the full-screen background view end here, so only touches on the handle
			// are tracked and reported.
			if (v == backHandle)
				return false;

			selectorEvent.restore();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// On press the reference point is stored at the touch, and the first move
				// measures from there: a press at raw x 300 followed by a move to 310 shifts the
				// handle by 310 - 300 = 10.
				ESelector.this.lastX = event.getRawX();
				ESelector.this.lastY = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				ESelector.this.setPositon(event.getRawX(), event.getRawY());
				break;
			}
			// The detector must see the event before the click type is read, because onDoubleTap
			// sets it during this call.
			gestureDetector.onTouchEvent(event);

			// Copies a detected double tap into the event, then resets the gesture listener so
			// that later touches are not reported as a double click again.
			if (eSelectorGestureListener.getClickType() == ESelectorGestureListener.DOUBLECLICK) {
				selectorEvent.setClickType(ESelectorEvent.DOUBLECLICK);
				eSelectorGestureListener
						.setClickType(ESelectorGestureListener.SINGLECLICK);
			}

			selectorEvent.setMotionEvent(event);
			fireEselectorEvent(selectorEvent);
			// Returning false leaves the event unconsumed here, so the view's own touch handling
			// still runs.
			return false;
		}
	};

	private ImageButton selectHandle = null;
	private onListener selListener = new onListener();
	private ESelectorEvent selectorEvent = new ESelectorEvent();
	/**
	 * Side length in pixels of the square the handle first occupies in createHandle.
	 */
	private int selectorHandlerWidth = 50;
	private SView sView = null;

	// ----------------------private-----------------------------
	private ESelector(SView sView) {
		this.sView = sView;
		this.initial();
	}

	/**
	 * Does nothing after removeListener has set the listener to null.
	 */
	public void fireEselectorEvent(ESelectorEvent e) {
		if (selListener != null) {
			selListener.onHandle(this, e);
		}
	}

	public ESelectorEvent getSelectorEvent() {
		return selectorEvent;
	}

	// ----------------------操作函数-----------------------------------
	public void hide() {
		if (backHandle == null) {
			return;
		}
		sView.removeView(backHandle);
		sView.removeView(selectHandle);
		backHandle = null;
		selectHandle = null;
	}

	public void initial() {
		eSelectorGestureListener = new ESelectorGestureListener(this);
		gestureDetector = new GestureDetector(sView.getContext(),
				eSelectorGestureListener);
	}

	public void removeListener() {
		selListener = null;
	}

	public void setSelectorEvent(ESelectorEvent selectorEvent) {
		this.selectorEvent = selectorEvent;
	}

	public void show(onListener listener) {
		this.createHandle();
		this.setOnListener(listener);
	}

	public void show() {
		this.createHandle();
	}

	/**
	 * Builds views only when none exist, so repeated show calls never add duplicates. The
	 * background is added first, so the handle is drawn above it. The handle gets bottom-right
	 * layout params with margins and is then laid out at once as the square ending at the view
	 * centre: a 1080 by 1920 view places it at (490, 910, 540, 960).
	 */
	private void createHandle() {
		int centerX = sView.getWidth() / 2, centerY = sView.getHeight() / 2;

		if (backHandle == null) {

			this.backHandle = new View(sView.getContext());
			this.backHandle.setOnTouchListener(this.handleTouchListener);
			this.selectHandle = new ImageButton(sView.getContext());
			this.selectHandle.setBackgroundResource(ResUtil
					.getDrawableId(sView.getContext(), "svbase_button_select1"));
			this.selectHandle.setOnTouchListener(this.handleTouchListener);

			ViewGroup.LayoutParams viewLayParam = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			sView.addView(backHandle, viewLayParam);
			backHandle.layout(0, 0, sView.getWidth(), sView.getHeight());

			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			layoutParams.bottomMargin = UIHelper.dip2px(100f);
			layoutParams.rightMargin = UIHelper.dip2px(50f);
			this.selectHandle.setLayoutParams(layoutParams);

			sView.addView(selectHandle);

			selectHandle.layout(centerX - selectorHandlerWidth, centerY
					- selectorHandlerWidth, centerX, centerY);
		}
	}

	public void setOnListener(onListener listener) {
		this.selListener = listener;
	}

	/**
	 * Moves the handle by the raw-coordinate change since the previous event and clamps it inside
	 * the SView while keeping its size. With width 50, left 10 and an offset of -30, left becomes
	 * -20, which is clamped to 0, and right becomes 50. The clamped left and top are stored as the
	 * event's selection coordinates.
	 */
	public void setPositon(float rawX, float rawY) {
		if (selectHandle == null) {
			return;
		}
		View selectHandle = this.selectHandle;
		float offsetX = rawX - this.lastX;
		float offsetY = rawY - this.lastY;
		this.lastX = rawX;
		this.lastY = rawY;
		float left = selectHandle.getLeft() + offsetX, top = selectHandle
				.getTop() + offsetY, right = selectHandle.getRight() + offsetX, bottom = selectHandle
				.getBottom() + offsetY;

		// keep the handle inside the view bounds
		if (left < 0) {
			left = 0;
			right = left + selectHandle.getWidth();
		}
		if (right > sView.getWidth()) {
			right = sView.getWidth();
			left = right - selectHandle.getWidth();
		}
		if (top < 0) {
			top = 0;
			bottom = top + selectHandle.getHeight();
		}
		if (bottom > sView.getHeight()) {
			bottom = sView.getHeight();
			top = bottom - selectHandle.getHeight();
		}

		selectHandle.layout((int) left, (int) top, (int) right, (int) bottom);
		selectorEvent.setSelX(left);
		selectorEvent.setSelY(top);
	}

	/**
	 * True only while the handle exists and Android reports it as shown, meaning it and all its
	 * ancestors are visible.
	 */
	public Boolean isShown() {
		Boolean result = false;
		if (selectHandle != null && selectHandle.isShown() == true) {
			result = true;
		}
		return result;
	}
}
