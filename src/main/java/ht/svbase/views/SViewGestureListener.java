/*
 * Turns Android gesture callbacks into SView actions. When a double tap lifts, it clears the
 * selection, picks the shape under the finger and restores it if it is a model (unless
 * setResetModel(false)), then passes the event to SView.onDoubleTapEventUp. A long press sets
 * longPressFlag to 1 and passes the event to touchAction, and onDown resets it to 0. So the flag
 * tells callers whether the current gesture became a long press. The other overrides just defer to
 * the base class.
 */
package ht.svbase.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

import ht.svbase.model.SModel;
import ht.svbase.model.SShape;
import ht.svbase.util.UIHelper;

public class SViewGestureListener extends GestureDetector.SimpleOnGestureListener
{
	private SView sview = null;
	
	private S3DNativeView view;
	
	public static final int LONGPRESS = 1;
	private int longPressFlag = 0;
	
	/**
	 * Stays -1 until setTouchType stores a value for other code to read back.
	 */
	private int TouchType = -1;

	int step = 0;
	
	private boolean isResetModel = true;
	
	public SViewGestureListener(S3DNativeView nativeview, SView sviewer)
	{
		view = nativeview;
		sview = sviewer;
	}
	
	public int getTouchType() {
		return TouchType;
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent e) 
	{
		return super.onDoubleTap(e);
	}
	
	@Override
	public boolean onDoubleTapEvent(MotionEvent e) 
	{
		SViewParameters parameter = sview.getParameters();
		
		switch(e.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_UP:
				SView sView = view.getSView();
				if(UIHelper.isNull(sView)) 
					return super.onDoubleTapEvent(e);
				
				// The selection is cleared before picking, so getShape reflects only this tap;
				// when nothing is hit, no model is restored.
				if(isResetModel) {
					Selector selector = sView.getSelector();
					selector.clear();
					
					sView.selectShape(e.getX(),e.getY());
					SShape selectedshape = selector.getShape();
					//double event, if shape is a model.
					if (selectedshape != null && selectedshape instanceof SModel) 
						sView.restoreModel((SModel)selectedshape);
				}
				
		    	// Passed on whether or not the model reset ran.
		    	sview.onDoubleTapEventUp(e);
		    	break;
	    	
		    case MotionEvent.ACTION_DOWN:
		            break;
		    
		    case MotionEvent.ACTION_MOVE:
		            break;
		}
		
		// Every action, including UP, returns the base class result.
		return super.onDoubleTapEvent(e);
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		longPressFlag = 0;//设置长按标志位,初始为0;
		return super.onDown(e);
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return super.onFling(e1, e2, velocityX, velocityY);
	}
	
	@Override
	public void onLongPress(MotionEvent e) 
	{
    	longPressFlag = 1;
    	sview.touchAction(e);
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
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return super.onSingleTapConfirmed(e);
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return super.onSingleTapUp(e);
	}
	
	public void setTouchType(int touchType) {
		TouchType = touchType;
	}

	public int getLongPressFlag() {
		return longPressFlag;
	}

	public void setLongPressFlag(int longPressFlag) {
		this.longPressFlag = longPressFlag;
	}
	
	public void setResetModel(boolean is)
	{
		isResetModel = is;
	}
}
