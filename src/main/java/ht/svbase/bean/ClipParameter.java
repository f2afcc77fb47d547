/*
 * Holds the settings of one clipping plane: an int direction code, a float position, flags for
 * drawing the clip plane and the cut plane, and a reverse flag. It is a plain mutable bean. The
 * no-argument constructor leaves the numbers at zero and the flags false, and each setter writes
 * its field without any validation.
 */
package ht.svbase.bean;

public class ClipParameter {

	private int direction;
	private float position;
	private boolean showClipPlane;
	private boolean showCutPlane;
	private boolean reverseClip;
	
	public ClipParameter(){}
	
	public ClipParameter(int direction, float position, boolean showClipPlane, boolean showCutPlane, boolean reverseClip){
		this.direction=direction;
		this.position=position;
		this.showClipPlane=showClipPlane;
		this.showCutPlane=showCutPlane;
		this.reverseClip=reverseClip;
	}
	
	public int getDirection() {
		return direction;
	}
	
	public void setDirection(int direction) {
		this.direction = direction;
	}
	
	public float getPosition() {
		return position;
	}
	
	public void setPosition(float position) {
		this.position = position;
	}
	
	public boolean isShowClipPlane() {
		return showClipPlane;
	}
	
	public void setShowClipPlane(boolean showClipPlane) {
		this.showClipPlane = showClipPlane;
	}
	
	public boolean isShowCutPlane() {
		return showCutPlane;
	}
	
	public void setShowCutPlane(boolean showCutPlane) {
		this.showCutPlane = showCutPlane;
	}
	
	public boolean isReverseClip() {
		return reverseClip;
	}
	
	public void setReverseClip(boolean reverseClip) {
		this.reverseClip = reverseClip;
	}

}
