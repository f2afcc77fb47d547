/*
 * Directional light with type code 2; its direction is given by a quaternion rotation, and it can
 * show a simple sign.
 */
package ht.svbase.render;

import ht.svbase.views.Quaternion;

/**
 * 平行光（类型2），方向由旋转给出
 */
public class SDirectionalLight extends SLight {

	private Quaternion rotation = new Quaternion(0, 0, 0, 1);
	private boolean showSimpleSign = false;

	public SDirectionalLight() {
		super();
		setLightType(2);
	}

	public Quaternion getRotation() {
		return rotation;
	}

	public void setRotation(Quaternion rotation) {
		// The quaternion is stored as given, so later changes to it by the caller affect this
		// light.
		this.rotation = rotation;
	}

	public boolean isShowSimpleSign() {
		return showSimpleSign;
	}

	public void setShowSimpleSign(boolean showSimpleSign) {
		this.showSimpleSign = showSimpleSign;
	}
}
