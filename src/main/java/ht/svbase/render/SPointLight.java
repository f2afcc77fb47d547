/*
 * Point light: the constructor sets light type 3 after SLight's constructor, with distance 0 and
 * decay 1 by default.
 */
package ht.svbase.render;

/**
 * 点光源（类型3），光照距离为0表示不衰减到零
 */
public class SPointLight extends SLight {

	private float distance = 0f;
	private float decay = 1f;

	public SPointLight() {
		super();
		setLightType(3);
	}

	public float getDistance() {
		return distance;
	}

	public float getDecay() {
		return decay;
	}
}
