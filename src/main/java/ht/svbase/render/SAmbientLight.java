/*
 * Light whose only addition is setting its light type code to 1 on construction.
 */
package ht.svbase.render;

/**
 * 环境光（类型1）
 */
public class SAmbientLight extends SLight {

	public SAmbientLight() {
		super();
		setLightType(1);
	}
}
