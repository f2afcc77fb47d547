/*
 * Note shape that groups point, line, polyline, plane and text elements in lists that callers fill
 * directly, with its own color and id. Both the id and the color override the inherited accessors,
 * and the color object is returned for in-place editing.
 */
package ht.svbase.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 批注，由点、线、折线、平面和文本组成
 * <p>
 * 批注在本地创建后由视图返回ID，ID保存在本对象中
 * </p>
 */
public class SNote extends SShape {

	/**
	 * Starts at -1, meaning no view has assigned an id yet.
	 */
	private int id = -1;

	private SColor color = new SColor();

	private List<SPoint> pointList = new ArrayList<SPoint>();
	private List<SLine> lineList = new ArrayList<SLine>();
	private List<SPolyline> polylineList = new ArrayList<SPolyline>();
	private List<SPlane> planeList = new ArrayList<SPlane>();
	private List<SText> textList = new ArrayList<SText>();

	public SNote() {
		super();
		setType(ShapeType.SHAPE_NOTE);
	}

	@Override
	public int getID() {
		return id;
	}

	@Override
	public void setID(int id) {
		this.id = id;
	}

	@Override
	public SColor getColor() {
		return color;
	}

	public List<SPoint> getPointList() {
		return pointList;
	}

	public List<SLine> getLineList() {
		return lineList;
	}

	public List<SPolyline> getPolylineList() {
		return polylineList;
	}

	public List<SPlane> getPlaneList() {
		return planeList;
	}

	public List<SText> getTextList() {
		return textList;
	}
}
