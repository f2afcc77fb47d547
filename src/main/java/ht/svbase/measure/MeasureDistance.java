/*
 * Distance measurement between points, lines, faces, axes or circle centers. create() picks one of
 * three native routines by type: distances involving a face (types 3, 5 and 6) go through the face
 * routine with the anchor shapes, point-to-point (type 1) goes through a routine that also takes
 * the two model IDs, and all others through the generic routine. clearTmpSource() undoes the
 * temporary state of a finished or cancelled measurement by removing helper shapes and clearing
 * pre-selection, differently for each type. The stored points and shape types are not read by
 * create().
 */
package ht.svbase.measure;

import ht.svbase.base.Vector3;
import ht.svbase.model.SShape;
import ht.svbase.natives.MeasureNatives;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.util.log.Log;

/**
 * 功能描述：平面量测，具体类型有：两点之间，点与线，点与面，线与点，线与线，线与面，面与点，面与线，面与面
 * 
 */
public class MeasureDistance extends Measure { // 平面量测

	/**
	 * 功能描述：量测第一个锚点面
	 */
	private int firstAnChorShape = -1;
	/**
	 * 功能描述：量测第二个锚点面
	 */
	private int secondAnChorShape = -1;
	/**
	 * 功能描述：量测第一个shape
	 */
	private int firstShape = -1;
	/**
	 * 功能描述：量测第二个shape
	 */
	private int secondShape = -1;
	/**
	 * 功能描述：量测第一个点
	 */
	private Vector3 firstPnt = null;
	/**
	 * 功能描述：量测第二个点
	 */
	private Vector3 secondPnt = null;
	/**
	 * 功能描述：第一个shape的类型
	 */
	private SShape.ShapeType firstShapeType;
	/**
	 * 功能描述：第二个shape的类型
	 */
	private SShape.ShapeType secondShapeType;
	
	/**
	 * 功能描述：获取测量面或线
	 * @return 测量面或线
	 */
	public int getFirstAnChorShape() {
		return firstAnChorShape;
	}

	/**
	 * 功能描述：设置测量面或线
	 * @param firstAnChorShape 测量面或线
	 */
	public void setFirstAnChorShape(int firstAnChorShape) {
		this.firstAnChorShape = firstAnChorShape;
	}

	/**
	 * 功能描述：获取测量面或线
	 * @return 测量面或线
	 */
	public int getSecondAnChorShape() {
		return secondAnChorShape;
	}

	/**
	 * 功能描述：设置测量面或线
	 * @param secondAnChorShape 测量面或线
	 */
	public void setSecondAnChorShape(int secondAnChorShape) {
		this.secondAnChorShape = secondAnChorShape;
	}

	/**
	 * 功能描述：量测初始化
	 */
	protected void init() {
		super.init();
		setType(SShape.ShapeType.SHAPE_MEASURE_DISTANCE);
	}


	/**
	 * 功能描述：获取第一个shape
	 * @return shape的nativeID
	 */
	public int getFirstShape() {
		return firstShape;
	}

	/**
	 * 功能描述：设置第一个shape
	 * @param firstShape shape的nativeID
	 */
	public void setFirstShape(int firstShape) {
		this.firstShape = firstShape;
	}

	/**
	 * 功能描述：获取第二个shape
	 * @return shape的nativeID
	 */
	public int getSecondShape() {
		return secondShape;
	}

	/**
	 * 功能描述：设置第二个shape
	 * @param secondShape shape的nativeID
	 */
	public void setSecondShape(int secondShape) {
		this.secondShape = secondShape;
	}
	
	/**
	 * 功能描述：获取第一个点
	 * @return 第一个点
	 */
	public Vector3 getFirstPnt() {
		return firstPnt;
	}

	/**
	 * 功能描述：设置第一个点
	 * @param firstPnt 第一个点
	 */
	public void setFirstPnt(Vector3 firstPnt) {
		this.firstPnt = firstPnt;
	}

	/**
	 * 功能描述：获取第二个点
	 * @return 第二个点
	 */
	public Vector3 getSecondPnt() {
		return secondPnt;
	}

	/**
	 * 功能描述：设置第二个点
	 * @param secondPnt 第二个点
	 */
	public void setSecondPnt(Vector3 secondPnt) {
		this.secondPnt = secondPnt;
	}


	/**
	 * 功能描述：获取第一个shape的类型
	 * @return shape类型
	 */
	public SShape.ShapeType getFirstShapeType() {
		return firstShapeType;
	}

	/**
	 * 功能描述：设置第一个shape的类型
	 * @param firstShapeType shape类型
	 */
	public void setFirstShapeType(SShape.ShapeType firstShapeType) {
		this.firstShapeType = firstShapeType;
	}

	/**
	 * 功能描述：获取第二个shape的类型
	 * @return shape类型
	 */
	public SShape.ShapeType getSecondShapeType() {
		return secondShapeType;
	}

	/**
	 * 功能描述：设置第二个shape的类型
	 * @param secondShapeType shape类型
	 */
	public void setSecondShapeType(SShape.ShapeType secondShapeType) {
		this.secondShapeType = secondShapeType;
	}

	/**
	 * 功能描述：完成量测
	 */
	public boolean create() {

		int measureType = getMeasureType();
		int firstAddressShape = getFirstShape();
		int secondAddressShape = getSecondShape();
		int nativeShape = -1;
		float anchorX = getAnchorX();
		float anchorY = getAnchorY();
		
		// Types 3, 5 and 6 are the only ones that send the anchor shapes to native code.
		if (measureType == MeasureDistance.MEASURE_TYPE_FACE_FACE_DISTANCE||
			measureType == MeasureDistance.MEASURE_TYPE_LINE_FACE_DISTANCE  ||
			measureType == MeasureDistance.MEASURE_TYPE_PNT_FACE_DISTANCE ) {

			nativeShape = MeasureNatives.completeCreateFaceDistanceMeasure(
					firstAddressShape, secondAddressShape,
					getFirstAnChorShape(), getSecondAnChorShape(), measureType,
					anchorX, anchorY, getsView().getNativeViewID());

		} else {
			
			if (measureType == MeasureDistance.MEASURE_TYPE_PNT_PNT_DISTANCE) {
				
	
				// Reads firstModelID and secondModelID, which stay 0 unless the setters were
				// called before create().
				nativeShape = MeasureNatives.createDistanceMeasureT(
						firstAddressShape, secondAddressShape,
						measureType,anchorX, anchorY,firstModelID,secondModelID, getsView().getNativeViewID());
	
			} else {
	
				nativeShape = MeasureNatives.completeCreateDistanceMeasure(
						firstAddressShape, secondAddressShape, measureType,
						anchorX, anchorY, getsView().getNativeViewID());
			}
		}

		boolean success = true;
		// On a valid ID the address is bound and the ID stored before the base create registers
		// the shape; "创建成功" is logged at error level.
		if (Natives.nativeIDValid(nativeShape)) {
			setsView(getsView());
			initNative(nativeShape);
			setID(nativeShape);
			
			Log.e("创建成功");

		} else {
			success = false;
		}
		// Runs on failure too, where it registers nothing because no valid ID was stored.
		super.create();
		return success;
	}

	/**
	 * 功能描述：删除量测
	 */
	public boolean delete() {
		
		return super.delete();
	}

	/** 清除测量信息
	 * 
	 */
	public void clearTmpSource(){
		// The base call first removes any temporary arc, then the type-specific cleanup below
		// runs.
		super.clearTmpSource();
		int measureType = getMeasureType();
		// 点到点
		if (measureType == MeasureDistance.MEASURE_TYPE_PNT_PNT_DISTANCE) {
		
			// For point-to-point both picked shapes are removed outright, each only if its ID is
			// valid.
			int id1 = getFirstShape();
			int id2 =getSecondShape();
			if (Natives.nativeIDValid(id1)) {
				ShapeNatives.RemoveShape(id1, getsView()
						.getNativeViewID());
			}
			if (Natives.nativeIDValid(id2)) {
				ShapeNatives.RemoveShape(id2, getsView()
						.getNativeViewID());
			}
			
			
		} else if (measureType == MeasureDistance.MEASURE_TYPE_PNT_LINE_DISTANCE) {

			// For point-line the second shape is removed and the first only has its pre-selection
			// cleared.
			int id1 = getSecondShape();
			if (Natives.nativeIDValid(id1)) {
				ShapeNatives.RemoveShape(id1, getsView()
						.getNativeViewID());
			}
           int firstshapeid = getFirstShape();
			getsView().preSelect(firstshapeid, false);
			
		} else if (measureType == MeasureDistance.MEASURE_TYPE_PNT_FACE_DISTANCE) {
			
			// For point-face the second shape and the first anchor are removed, and the first
			// shape is deselected.
			int firstshapeid = getFirstShape();
			int secondshapeid =getSecondShape();
			if (Natives.nativeIDValid(secondshapeid)) {
				ShapeNatives.RemoveShape(secondshapeid, getsView()
						.getNativeViewID());
			}
			int anchorshapeid = getFirstAnChorShape();
			if (Natives.nativeIDValid(anchorshapeid)) {
				ShapeNatives.RemoveShape(anchorshapeid, getsView()
						.getNativeViewID());
			}
			
			getsView().preSelect(firstshapeid, false);
			
		} else if (measureType == MeasureDistance.MEASURE_TYPE_LINE_LINE_DISTANCE) {

			int firstshapeid = getFirstShape();
			int secondshapeid =getSecondShape();
			getsView().preSelect(firstshapeid, false);
			getsView().preSelect(secondshapeid, false);
			
		} else if (measureType == MeasureDistance.MEASURE_TYPE_LINE_FACE_DISTANCE) {
			
			int firstshapeid = getFirstShape();
			int secondshapeid =getSecondShape();
			int anchorshapeid =getFirstAnChorShape();
			// This branch checks the anchor against -1 rather than with nativeIDValid, so any
			// other invalid value would still be passed to RemoveShape.
			if(anchorshapeid != -1){
				ShapeNatives.RemoveShape(anchorshapeid, getsView()
						.getNativeViewID());
			}
			
			getsView().preSelect(firstshapeid, false);
			getsView().preSelect(secondshapeid, false);

		} else if (measureType == MeasureDistance.MEASURE_TYPE_FACE_FACE_DISTANCE) {
			
			// For face-face both faces are deselected and both anchors removed, each only if
			// valid.
			int firstshapeid = getFirstShape();
			int secondshapeid =getSecondShape();
			
			getsView().preSelect(firstshapeid, false);
			getsView().preSelect(secondshapeid, false);
			
			int id1 = getFirstAnChorShape();
			int id2 =getSecondAnChorShape();
			if (Natives.nativeIDValid(id1)) {
				ShapeNatives.RemoveShape(id1, getsView()
						.getNativeViewID());
			}
			if (Natives.nativeIDValid(id2)) {
				ShapeNatives.RemoveShape(id2, getsView()
						.getNativeViewID());
			}	
			
		} else if (measureType == MeasureDistance.MEASURE_TYPE_SHAFT_SHAFT_DISTANCE) {
			
			// Axis-to-axis and center-to-center only clear the pre-selection of both shapes;
			// nothing is removed.
			int shapeId1 = getFirstShape();
			int shapeId2 = getSecondShape();

			getsView().preSelect(shapeId1, false);
			getsView().preSelect(shapeId2, false);
			
		} else if (measureType == MeasureDistance.MEASURE_TYPE_CENTER_CENTER_DISTANCE) {
			
			int shapeId1 = getFirstShape();
			int shapeId2 = getSecondShape();

			getsView().preSelect(shapeId1, false);
			getsView().preSelect(shapeId2, false);
			
		}
	}
	/**设置多个model的id
	 * 
	 */
	public int firstModelID;
	/**
	 * Public and read directly by create() for point-to-point measures.
	 */
	public int secondModelID;
	public void setSecondModelID(int modelId) {
		secondModelID = modelId;
	}
	
	public void setFirstModelID(int modelId) {
		firstModelID = modelId;
		
	}

}
