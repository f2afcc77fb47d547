/*
 * Spot light built on the point light: SPointLight's constructor sets type 3, then this one sets
 * 4. Its cone defaults to π/3, no penumbra and rotation (0,0,0,1).
 */
package ht.svbase.render;

import ht.svbase.views.Quaternion;

/**
 * 聚光灯（类型4）：点光源参数外加照射角、半影及方向
 */
public class SSpotLight extends SPointLight {

	/**
	 * π/3 radians, that is 60 degrees.
	 */
	private float angle = (float) (Math.PI / 3);
	private float penumbra = 0f;
	private Quaternion rotation = new Quaternion(0, 0, 0, 1);

	public SSpotLight() {
		super();
		setLightType(4);
	}

	public float getAngle() {
		return angle;
	}

	public float getPenumbra() {
		return penumbra;
	}

	public Quaternion getRotation() {
		return rotation;
	}
}
