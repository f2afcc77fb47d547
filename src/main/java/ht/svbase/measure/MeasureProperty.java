/*
 * Property measurement of one model shape with two display modes. In GL_SHOW mode create() has the
 * native engine build a displayed shape and binds its ID; in UI_SHOW mode, the default, it only
 * fetches the property text into measureProperties and sets no native ID, so the base create
 * registers nothing. Any other show value fails.
 */
package ht.svbase.measure;

import ht.svbase.model.SShape;
import ht.svbase.natives.MeasureNatives;
import ht.svbase.natives.Natives;

/**
 * 
 * 功能描述：属性量测
 * 
 */
public class MeasureProperty extends Measure {

	public static final int GL_SHOW = 0;
	public static final int UI_SHOW = 1;
	/**
	 * 功能描述：量测信息显示类型
	 */
	private int showType = UI_SHOW;
	private String measureProperties = null;

	/**
	 * 功能描述：要量测的模型
	 */
	private int propertyShape = -1;

	protected void init() {
		super.init();
		setType(SShape.ShapeType.SHAPE_MEASURE_PROPERTY);
	}

	/**
	 * 功能描述：获取量测模型
	 */
	public int getPropertyShape() {
		return propertyShape;
	}

	/**
	 * 功能描述：设置量测模型
	 */
	public void setPropertyShape(int propertyShape) {
		this.propertyShape = propertyShape;
	}

	/**
	  * 功能描述：完成属性量测量测
	 */
	public boolean create() {

		int measureType = getMeasureType();
		int addressShape = getPropertyShape();
		int nativeShape = -1;
		float anchorX = getAnchorX();
		float anchorY = getAnchorY();
        boolean success = true;
		// The mode is read through getShowStyle, the getter paired with setShowType.
		if (getShowStyle() == GL_SHOW) {
			nativeShape = MeasureNatives.createPropertyMeasure(addressShape,
					measureType, anchorX, anchorY, getsView().getNativeViewID());
			if (Natives.nativeIDValid(nativeShape)) {
				setsView(getsView());
				initNative(nativeShape);
				setID(nativeShape);
               
			} else {
				success = false;
			}
		} else if (getShowStyle() == UI_SHOW) {
			// The text comes back directly from native code and replaces any earlier value;
			// success stays true even if it is null.
			measureProperties = MeasureNatives.getMeasureProperty(addressShape, measureType, getsView().getNativeViewID());
		} else {
			success = false;
		}
		// Called for every mode; it only registers when the GL_SHOW branch has stored a valid ID.
		super.create();
		return success;
	}

	/**
	  * 功能描述：删除量测
	 */
	public boolean delete() {

		return super.delete();
	}

	public int getShowStyle() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public String getMeasureProperties() {
		return measureProperties;
	}

	public void setMeasureProperties(String measureProperties) {
		this.measureProperties = measureProperties;
	}

}
