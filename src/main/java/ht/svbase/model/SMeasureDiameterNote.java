/*
 * Note subclass that only sets its shape type to the diameter measurement value.
 */
package ht.svbase.model;

/**
 * 直径测量批注
 */
public class SMeasureDiameterNote extends SNote {

	public SMeasureDiameterNote() {
		super();
		setType(ShapeType.SHAPE_MEASURE_DIAMETRE);
	}
}
