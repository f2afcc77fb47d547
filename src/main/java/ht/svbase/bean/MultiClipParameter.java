/*
 * Bundles clip settings for all three axes at once: a direction code and a position for each axis,
 * plus shared flags for showing the clip plane, showing the capping face and reversing the clip.
 * Values are only stored and returned; no method here checks, combines or derives them.
 */
package ht.svbase.bean;

public class MultiClipParameter {

	private boolean mDirectionX_b;
	private boolean mDirectionY_b;
	private boolean mDirectionZ_b;
	private boolean mReversalX_b;
	private boolean mReversalY_b;
	private boolean mReversalZ_b;
	private int direction_X;// 剪切方向X
	private int direction_Y;// 剪切方向Y
	private int direction_Z;// 剪切方向Z
	private float position_X;// 剪切位置X
	private float position_Y;// 剪切位置Y
	private float position_Z;// 剪切位置Z
	private boolean isShowClip;// 是否显示剪切平面
	private boolean isShowCapping;// 是否显示封盖面
	private boolean reverse;// 是否反向剪切

	public MultiClipParameter() {
	}

	/**
	 * Assigns the nine values in argument order, each axis taking a direction and then a position.
	 * The no-argument constructor instead leaves directions and positions at zero and all flags
	 * false.
	 */
	public MultiClipParameter(int direction_X, int direction_Y,
			int direction_Z, float position_X, float position_Y,
			float position_Z, boolean isShowClip,
			boolean isShowCapping, boolean reverse) {
		this.direction_X = direction_X;
		this.direction_Y = direction_Y;
		this.direction_Z = direction_Z;
		this.position_X = position_X;
		this.position_Y = position_Y;
		this.position_Z = position_Z;
		this.isShowClip = isShowClip;
		this.isShowCapping = isShowCapping;
		this.reverse = reverse;
	}

	public int getDirection_X() {
		return direction_X;
	}

	public void setDirection_X(int direction_X) {
		this.direction_X = direction_X;
	}

	public int getDirection_Y() {
		return direction_Y;
	}

	public void setDirection_Y(int direction_Y) {
		this.direction_Y = direction_Y;
	}

	public int getDirection_Z() {
		return direction_Z;
	}

	public void setDirection_Z(int direction_Z) {
		this.direction_Z = direction_Z;
	}

	public float getPosition_X() {
		return position_X;
	}

	public void setPosition_X(float position_X) {
		this.position_X = position_X;
	}

	public float getPosition_Y() {
		return position_Y;
	}

	public void setPosition_Y(float position_Y) {
		this.position_Y = position_Y;
	}

	public float getPosition_Z() {
		return position_Z;
	}

	public void setPosition_Z(float position_Z) {
		this.position_Z = position_Z;
	}

	public boolean isShowClip() {
		return isShowClip;
	}

	/**
	 * The field and its getter are both named isShowClip, while the setter drops the "is" prefix,
	 * following the bean convention for boolean properties.
	 */
	public void setShowClip(boolean isShowClip) {
		this.isShowClip = isShowClip;
	}

	public boolean isShowCapping() {
		return isShowCapping;
	}

	public void setShowCapping(boolean isShowCapping) {
		this.isShowCapping = isShowCapping;
	}

	public boolean isReverse() {
		return reverse;
	}

	public void setReverse(boolean reverse) {
		this.reverse = reverse;
	}

}
