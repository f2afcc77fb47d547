/*
 * Diameter or radius measurement of one circular shape: create() calls the native routine only for
 * type 60 (diameter) or 61 (radius), and any other type leaves the result at -1, reports failure
 * and lets the base create skip registration.
 */
package ht.svbase.measure;

import ht.svbase.model.SShape;
import ht.svbase.natives.MeasureNatives;

/**
 * 功能描述：圆直径量测
 */

public class MeasureDiameter extends Measure{

	// 选择的shape
	private int m_Shape;
	
	protected void init() {
		super.init();
		setType(SShape.ShapeType.SHAPE_MEASURE_DIAMETRE);
	}
	public int getShape() {
		return m_Shape;
	}
	public void setShape(int shape) {
		m_Shape = shape;
	}
	public boolean create() {
		int firstAddressShape = getShape();
		int measureType = getMeasureType();


		int nativeShape = -1;
		float anchorX = getAnchorX();
		float anchorY = getAnchorY();
		if(measureType == Measure.MEASURE_TYPE_CRICLE_DIAMETRE||measureType == Measure.MEASURE_TYPE_CRICLE_RADIUS){
			nativeShape = MeasureNatives.completeCreateDiameterMeasure(firstAddressShape,measureType,
					anchorX, anchorY, getsView().getNativeViewID());
		}

		boolean success;
		// Success is tested against -1 directly rather than with Natives.nativeIDValid as in the
		// other subclasses.
		if (nativeShape != -1) {

			setsView(getsView());
			initNative(nativeShape);
			setID(nativeShape);
			success = true;

		} else {

			success = false;

		}
		super.create();
		return success;
	}
	
	/**
	 * 功能描述：删除圆直径量测
	 */
	public boolean delete() {
		 return super.delete();
		
	}
}
