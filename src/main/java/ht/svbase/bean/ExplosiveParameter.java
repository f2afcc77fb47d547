/*
 * Plain holder for explosion-view settings filled by callers: mode, degree as a percentage, and an
 * animation flag. These default to zero and false.
 */
package ht.svbase.bean;

/**
 * 爆炸图参数：爆炸方式、爆炸程度（百分比）及是否使用动画
 */
public class ExplosiveParameter {

	private int type;
	private float position;
	private boolean useAnimation;

	public ExplosiveParameter() {
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public float getPosition() {
		return position;
	}

	public void setPosition(float position) {
		this.position = position;
	}

	public void setUseAnimation(boolean useAnimation) {
		this.useAnimation = useAnimation;
	}
}
