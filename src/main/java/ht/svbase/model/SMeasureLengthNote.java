/*
 * Note subclass that only sets its shape type to the distance measurement value.
 */
package ht.svbase.model;

/**
 * 长度测量批注
 */
public class SMeasureLengthNote extends SNote {

	public SMeasureLengthNote() {
		super();
		setType(ShapeType.SHAPE_MEASURE_DISTANCE);
	}
}
