/*
 * On a one-finger release, replays a synthetic drag through the native touch calls, from the
 * release point to the centre of the view. The native view then pans whatever lay under the finger
 * toward the centre. A view must be set before events arrive, because every step reads its size
 * and native id.
 */
package ht.svbase.views;

import android.view.MotionEvent;

import ht.svbase.natives.ViewNatives;

/** 
 * 选择后选中状态到视图中心 
 *   
 */
public class SelectFitCenter {

	private int animTimes = 20;
	private float[] screenCenterPnts = new float[2];
	private float[] screenPnts = new float[5 * 2];
	private SView view=null;

	private final static int TOUCH_MOVE = 2;

	public SelectFitCenter(SView view) {
		init(view);
	}

	private void init(SView view) {
		this.setView(view);
	}

	public SView getView() {
		return view;
	}

	public boolean OnTouchHandle(MotionEvent event) {
		int type = event.getAction();
		switch (type & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			if (event.getPointerCount() == 1 ) {
				screenPnts[0] = event.getX();
				screenPnts[1] = event.getY();
				// Step per frame, e.g. width 1000 and x 300 give (500 - 300) / 20 = 10 px. After
				// the down, twenty increments in total land on the centre, with 19 moves spaced 20
				// ms apart, so the calling thread is held for about 380 ms.
				float perStepx = (view.getWidth()/2 - event.getX()) / animTimes;
				float preStepy = (view.getHeight()/2 - event.getY()) / animTimes;
				for (int i = 0; i < animTimes; i++) {
					if (i == 0) {
						ViewNatives.TouchDown(screenPnts, 1, view.getNativeViewID());
						screenPnts[0] = screenPnts[0] + perStepx;
						screenPnts[1] = screenPnts[1] + preStepy;
					} else {
						screenPnts[0] = screenPnts[0] + perStepx;
						screenPnts[1] = screenPnts[1] + preStepy;
						ViewNatives.TouchMove(TOUCH_MOVE, screenPnts, 1, view.getNativeViewID());
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				ViewNatives.TouchUp(screenPnts, 1, view.getNativeViewID());
				return true;
			}
			break;
		}
		return true;
	}

	public void setView(SView view) {
		this.view = view;
	}

}
