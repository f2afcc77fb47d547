/*
 * Gesture callbacks that record the last recognised tap type for ESelector, which reads the type
 * after each touch and resets it after handling a double tap. Only onDoubleTap and
 * onSingleTapConfirmed change state. The other overrides pass straight to the default
 * SimpleOnGestureListener behaviour.
 */
package ht.svbase.command;

import android.view.GestureDetector;
import android.view.MotionEvent;

import ht.svbase.util.log.Log;

public class ESelectorGestureListener extends GestureDetector.SimpleOnGestureListener {

	public static final int SINGLECLICK = 1;// 单击
	public static final int DOUBLECLICK = 2;// 双击
	public static final int LONGPRESS = 3;// 长按
	
	/**
	 * Starts at 0, which matches none of the constants, until the first tap is recognised.
	 */
	private int clickType = 0;
	private ESelector eSelector = null;

	int step = 0;
	
	public ESelectorGestureListener(ESelector eSelector) {
		this.eSelector = eSelector;
	}

	public int getClickType() {
		return clickType;
	}	
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		setClickType(DOUBLECLICK);
		Log.i("ESel", "onDoubleTap");
		return super.onDoubleTap(e);
	}
	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return super.onDoubleTapEvent(e);
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return super.onDown(e);
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return super.onFling(e1, e2, velocityX, velocityY);
	}
	@Override
	public void onLongPress(MotionEvent e) {
		super.onLongPress(e);
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}
	@Override
	public void onShowPress(MotionEvent e) {
		super.onShowPress(e);
	}
	/**
	 * The detector calls this only after ruling out a second tap, so a double tap never reaches
	 * it.
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		setClickType(SINGLECLICK);
		return super.onSingleTapConfirmed(e);
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return super.onSingleTapUp(e);
	}
	public void setClickType(int clickType) {
		this.clickType = clickType;
	}
}
