/*
 * Base light shape holding a type code set by subclasses, a name, intensity, color, position and a
 * show-all-signs flag, all kept on the Java side. The name getter and setter are overridden to use
 * this class's own field instead of the inherited one.
 */
package ht.svbase.render;

import ht.svbase.base.Vector3;
import ht.svbase.model.SColor;
import ht.svbase.model.SShape;

/**
 * 灯光基类
 * <p>
 * 类型：1 环境光，2 平行光，3 点光源，4 聚光灯，5 半球光。名称与参数保存在Java端，由ViewNatives.initLight传给本地
 * </p>
 */
public class SLight extends SShape {

	/**
	 * Stays 0 on a plain SLight, which matches none of the documented types 1 to 5.
	 */
	private int lightType;
	private String name;

	/**
	 * Defaults are intensity 1, a color whose four components are all 1, and a position from
	 * Vector3's no-arg constructor.
	 */
	private float intensity = 1.0f;
	private SColor lightColor = new SColor(1, 1, 1, 1);
	private Vector3 position = new Vector3();
	private boolean showAllSign = false;

	public SLight() {
		super();
	}

	public int getLightType() {
		return lightType;
	}

	public void setLightType(int lightType) {
		this.lightType = lightType;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	public float getIntensity() {
		return intensity;
	}

	public void setIntensity(float intensity) {
		this.intensity = intensity;
	}

	public SColor getLightColor() {
		return lightColor;
	}

	public void setLightColor(SColor lightColor) {
		this.lightColor = lightColor;
	}

	public Vector3 getPosition() {
		return position;
	}

	public void setPosition(Vector3 position) {
		this.position = position;
	}

	public boolean isShowAllSign() {
		return showAllSign;
	}

	public void setShowAllSign(boolean showAllSign) {
		this.showAllSign = showAllSign;
	}
}
