/*
 * Base listeners whose methods are all empty: subclasses override only what they need.
 * TouchListener's boolean callbacks return false by default, and its intercept flag is only stored
 * for callers to read. onHandle receives SViewEvent notifications.
 */
package ht.svbase.views;

import android.view.MotionEvent;

public class SViewListener {

	public static class TouchListener {
		boolean isIntercept = false;

		public boolean getIntercept() {
			return isIntercept;
		}

		public void setIntercept(boolean isIntercept) {
			this.isIntercept = isIntercept;
		}

		public void onSingleTouchDown(SView view, MotionEvent event) {
		}

		public void onSingleTouchUp(SView view, MotionEvent event) {
		}

		public void onSingleLongpress(SView view, MotionEvent event) {
		}

		public boolean onSingleTouchMove(SView view, MotionEvent event) {
			return false;
		}

		public void onSelectShape(SView view, MotionEvent event) {
		}
		
		public boolean onTouch(SView view, MotionEvent event) {
			return false;
		}
	}

	public void onHandle(SView view, SViewEvent event) {

	}

}
