/*
 * Note subclass whose only behavior is setting its shape type when constructed.
 */
package ht.svbase.model;

/**
 * 半径测量批注
 */
public class SMeasureRadiusNote extends SNote {

	public SMeasureRadiusNote() {
		super();
		setType(ShapeType.SHAPE_MEASURE_DIAMETRE);
	}
}
