/*
 * Line between a start and an end point, with start and end arrow types that default to -1, a
 * width and a shape type. Each constructor sets the endpoints and then calls init for the default
 * note color and width.
 */
package ht.svbase.model;

import android.annotation.SuppressLint;

import ht.svbase.geometry.SBaseGeoData;
import ht.svbase.views.SViewParameters;

import java.nio.FloatBuffer;

/**
 * line model.
 *
 * <p>
 * This measurement line class.
 * </p>
 */
@SuppressLint("FloatMath")
public class SLine extends SBaseGeoData{
	public int _ID;
	public String _name;
	public int _type;
	public boolean _visible;
	public boolean _selectable;
	public boolean _select;
	public boolean _showPoint;
	public SColor _color;
	public float _width;
	public int _style;
	public int parentID;
	public SPoint _startPoint;
	public SPoint _endPoint;

	public SLine() {
		init();
	}

	public SLine(float[] point1, float[] point2) {
		setStartPoint(new SPoint(point1));
		setEndPoint(new SPoint(point2));
		init();
	}

	public SLine(SPoint point1, SPoint point2) {
		setStartPoint(point1);
		setEndPoint(point2);
		init();
	}

	/**
	 * @see 把line端点的坐标装入数组
	 * @return startPX,startPY,startPZ,endPX,endPY,endPZ
	 */
	public float[] array() {
		// Both points must be set first; the no-argument constructor leaves them null, so this
		// throws until they are assigned.
		return new float[] { startPoint.X(), startPoint.Y(),
				startPoint.Z(), endPoint.X(), endPoint.Y(),
				endPoint.Z() };
	}

	public int getEndArrow() {
		return endArrowType;
	}

	public SPoint getEndPoint() {
		return endPoint;
	}

	public int getStartArrow() {
		return startArrowType;
	}

	public SPoint getStartPoint() {
		return startPoint;
	}

	public int getWidth() {
		return width;
	}

	public void setEndArrow(int endArrow) {
		endArrowType = endArrow;
	}

	public void setEndPoint(SPoint endPoint) {
		this.endPoint = endPoint;
	}

	public void setStartArrow(int startArrow) {
		startArrowType = startArrow;
	}

	public void setStartPoint(SPoint startPoint) {
		this.startPoint = startPoint;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	private void init() {
		setColor(SViewParameters.getDefaultNoteColor());
		// This overrides the field initializer of 2, because field initializers run before the
		// constructor body and so before init.
		setWidth(3);// 默认宽度是3
	}

	/**
	 * Declared after the constructors but initialized before any constructor body runs, so the
	 * points a constructor sets are not reset to null.
	 */
	public SPoint startPoint = null;
	public SPoint endPoint = null;
	/**
	 * getType returns this public field, which can be reassigned from outside.
	 */
	public SShape.ShapeType type = SShape.ShapeType.CURVE_LINE;

	private int endArrowType = -1;
	private int startArrowType = -1;
	private int width = 2;

	@Override
	public SShape.ShapeType getType() {
		return type;
	}

	private FloatBuffer[] startArrowBufferArray;
	private FloatBuffer[] endArrowBufferArray;
}
