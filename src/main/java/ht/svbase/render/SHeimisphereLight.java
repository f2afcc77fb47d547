/*
 * Hemisphere light with type code 5 that adds a ground color, whose four components all start at
 * 1, beside the inherited light color.
 */
package ht.svbase.render;

import ht.svbase.model.SColor;

/**
 * 半球光（类型5）：天空颜色为灯光颜色，另有地面颜色
 */
public class SHeimisphereLight extends SLight {

	private SColor groundColor = new SColor(1, 1, 1, 1);

	public SHeimisphereLight() {
		super();
		setLightType(5);
	}

	public SColor getGroundColor() {
		return groundColor;
	}

	public void setGroundColor(SColor groundColor) {
		this.groundColor = groundColor;
	}
}
