/*
 * Angle measurement between two picked lines or faces. Callers set the two shape IDs, the optional
 * anchor shapes, a measure type such as 50 (line-line), 51 (face-face) or 52 (line-face), and the
 * label anchor, then call create(). create() asks the native engine to build the angle shape and,
 * on success, binds the returned ID before the base class registers and saves the measure.
 */
package ht.svbase.measure;

import ht.svbase.model.SShape;
import ht.svbase.natives.MeasureNatives;
import ht.svbase.natives.Natives;
import ht.svbase.util.ResUtil;
import ht.svbase.util.UIHelper;

/**
 * 
 * 功能描述：角度量测
 * 
 */
public class MeasureAngle extends Measure {

	/**
	 * 功能描述：量测第一个shape
	 */
	private int firstShape = -1;
	/**
	 * 功能描述：量测第二个shape
	 */
	private int secondShape = -1;
	/**
	 * 功能描述：量测第一个锚点面或线
	 */
	private int firstAnChorShape = -1;
	/**
	 * 功能描述：量测第二个锚点面或线
	 */
	private int secondAnChorShape = -1;

	/**
	 * 功能描述：获取测量面或线
	 * 
	 * @return 测量面或线
	 */
	public int getFirstAnChorShape() {
		return firstAnChorShape;
	}

	/**
	 * 功能描述：设置测量面或线
	 * 
	 * @param firstAnChorShape
	 *            测量面或线
	 */
	public void setFirstAnChorShape(int firstAnChorShape) {
		this.firstAnChorShape = firstAnChorShape;
	}

	/**
	 * 功能描述：获取测量面或线
	 * 
	 * @return 测量面或线
	 */
	public int getSecondAnChorShape() {
		return secondAnChorShape;
	}

	/**
	 * 功能描述：设置测量面或线
	 * 
	 * @param secondAnChorShape
	 *            测量面或线
	 */
	public void setSecondAnChorShape(int secondAnChorShape) {
		this.secondAnChorShape = secondAnChorShape;
	}

	/**
	 * 功能描述：量测初始化
	 */
	protected void init() {
		super.init();
		// Runs after the base init so the angle type replaces the base measure type.
		setType(SShape.ShapeType.SHAPE_MEASURE_ANGLE);
	}

	/**
	 * 功能描述：获取第一个shape
	 * 
	 * @return shape的nativeID
	 */
	public int getFirstShape() {
		return firstShape;
	}

	/**
	 * 功能描述：设置第一个shape
	 * 
	 * @param firstShape
	 *            shape的nativeID
	 */
	public void setFirstShape(int firstShape) {
		this.firstShape = firstShape;
	}

	/**
	 * 功能描述：获取第二个shape
	 * 
	 * @return shape的nativeID
	 */
	public int getSecondShape() {
		return secondShape;
	}

	/**
	 * 功能描述：设置第二个shape
	 * 
	 * @param secondShape
	 *            shape的nativeID
	 */
	public void setSecondShape(int secondShape) {
		this.secondShape = secondShape;
	}

	/**
	 * 功能描述：完成角度量测
	 */
	public boolean create() {

		int measureType = getMeasureType();
		int firstAddressShape = getFirstShape();
		int secondAddressShape = getSecondShape();

		float anchorX = getAnchorX();
		float anchorY = getAnchorY();

		// Unset shape and anchor fields are passed as their default -1; the native routine gets
		// the anchor position as screen coordinates together with the view.
		int nativeShape = MeasureNatives.completeCreateAngleMeasure(
				firstAddressShape, secondAddressShape,
				getFirstAnChorShape(),getSecondAnChorShape(),
				measureType, anchorX, anchorY, getsView()
						.getNativeViewID());

		boolean success;
		// On failure a localized message looked up by the resource name "measure_error" is shown
		// and the ID is not set here, so the base create below finds no valid ID and registers
		// nothing.
		if (Natives.nativeIDValid(nativeShape)) {
			setsView(getsView());
			// initNative takes the new ID as its argument, so binding the address before setID
			// gives the same result.
			initNative(nativeShape);
			setID(nativeShape);
			success = true;
		} else {
			UIHelper.showMessage(UIHelper.getDefaultContext().getString(ResUtil.getStringId(UIHelper.getDefaultContext(), "measure_error")));
			success = false;
		}
		// The base create runs on both paths; its own return value is ignored in favour of
		// success.
		super.create();
		return success;
	}

	/**
	 * 功能描述：删除量测
	 */
	public boolean delete() {
		
		return super.delete();
	}
}
