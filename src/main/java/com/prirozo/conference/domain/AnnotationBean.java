/*
 * Holds one whiteboard annotation: the document and page it belongs to, its drawing style, the
 * drawing user and an ordered list of points. It can also carry optional raw bytes, a bitmap id
 * and text styling. The six-argument constructor builds an annotation from numeric data, turning a
 * colour index into a colour string through ColorUtil and a flat int array into x/y points. Points
 * can be appended, replaced by index or read back, and toString gives a one-line summary for logs.
 */
package com.prirozo.conference.domain;

import com.prirozo.conference.util.ColorUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 白板标注
 */
public class AnnotationBean {

	// 通道ID
	private int docID;
	// 页面ID
	private int pageID;
	// 批注ID
	private int annotationID;

	// 批注样式
	private String annoPattern = "line";

	// 线宽
	private int lineWidth = Integer.valueOf("1");
	// 颜色
	private String color = "#000000";
    //角色或昵称判断
    private String roleOrname;
	// 填充类型
	private int filltype = 1;
	// 线路类型（线，小箭头，大箭头）
	private String linePattern = "line";
	// 多边形类型 （闭合和不闭合）
	private String polygonPattern = "line";
	// 点坐标集合
	private List<Point> points = new ArrayList<Point>();

    /**
     * userId is set by the six-argument constructor from its first argument; the no-argument
     * constructor leaves it at 0.
     */
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    private int userId;
	
	// 判断是否书写状态
	private boolean isPainting = false;
	
	// 画笔类型
	private String paintType  = "pen";

	public byte[] getRawData() {
		return rawData;
	}

	public void setRawData(byte[] rawData) {
		this.rawData = rawData;
	}

	private byte[] rawData;
	private boolean isPointerAnnt = false;
	public String getRoleOrname() {
		return roleOrname;
	}

	public void setRoleOrname(String roleOrname) {
		this.roleOrname = roleOrname;
	}

	public int getBmpId() {
		return bmpId;
	}

	public void setBmpId(int bmpId) {
		this.bmpId = bmpId;
	}

	/**
	 * Starts at -1 until setBmpId is called.
	 */
	private int bmpId = -1;

	/**
	 * Leaves every field at its declared default: pattern "line", width 1, colour "#000000", fill
	 * 1, pen paint type and an empty point list.
	 */
	public AnnotationBean() {

	}
	
	/**
	 * The first argument becomes userId, not docID; docID and pageID stay 0 until set. For
	 * example, annoData {10,20,30,40} gives two points, (10,20) and (30,40).
	 */
	public AnnotationBean(int id,int annoId, int colorIndex, int lineWidth, int[] annoData, String annoPattern) {
		this.annotationID = annoId;
		this.color = ColorUtil.changeColor(colorIndex);
		this.lineWidth = lineWidth;
		this.annoPattern = annoPattern;
        this.userId=id;
		setPoints(annoData);
	}

	public int getDocID() {
		return docID;
	}

	public void setDocID(int docID) {
		this.docID = docID;
	}

	public int getPageID() {
		return pageID;
	}

	public void setPageID(int pageID) {
		this.pageID = pageID;
	}

	public int getAnnotationID() {
		return annotationID;
	}

	public void setAnnotationID(int annotationID) {
		this.annotationID = annotationID;
	}

	public String getAnnoPattern() {
		return annoPattern;
	}

	public void setAnnoPattern(String annoPattern) {
		this.annoPattern = annoPattern;
	}

	public int getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public int getFilltype() {
		return filltype;
	}

	public void setFilltype(int filltype) {
		this.filltype = filltype;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getLinePattern() {
		return linePattern;
	}

	public void setLinePattern(String linePattern) {
		this.linePattern = linePattern;
	}

	public String getPolygonPattern() {
		return polygonPattern;
	}

	public void setPolygonPattern(String polygonPattern) {
		this.polygonPattern = polygonPattern;
	}

	private int width;
	
	private int height;
	
	public List<Point> getPoints() {
		return points;
	}

	/**
	 * Replaces the list object itself, so the caller's list is shared afterwards and addPoint and
	 * replacePoint change it directly.
	 */
	public void setPoints(List<Point> points) {
		this.points = points;
	}
	
	public void addPoint(Point p) {
		this.points.add(p);
	}
	
	public boolean isPointerAnnt() {
		return isPointerAnnt;
	}

	public void setPointerAnnt(boolean isPointerAnnt) {
		this.isPointerAnnt = isPointerAnnt;
	}
	/**
	 * 覆盖某个索引的点坐标
	 * 
	 * @param pos
	 * @param p
	 */
	public void replacePoint(int pos, Point p) {
		// An index inside the list swaps the point in place; any index at or past the end appends
		// instead. For example, with 3 points, pos 1 replaces the second point, while pos 7 adds
		// the point at index 3. A negative pos passes this test, and remove then throws
		// IndexOutOfBoundsException.
		if (pos < this.points.size()) {
			this.points.remove(pos);
			this.points.add(pos, p);
		} else {
			this.points.add(p);
		}
	}

	/**
	 * 知道索引值返回Point
	 * 
	 * @param pos
	 * @return
	 */
	public Point getPoint(int pos) {
		// Throws IndexOutOfBoundsException when pos is negative or not less than the point count.
		return this.points.get(pos);
	}

	/**
	 * Reads the array in x,y pairs. Stopping at length - 1 keeps i + 1 in range, so an odd
	 * trailing value is ignored: {5,6,7} yields only (5,6), and an array of length 0 or 1 yields
	 * no points.
	 */
	private void setPoints(int[] annoData) {
		for (int i = 0; i < annoData.length - 1; i += 2) {
			addPoint(new Point(annoData[i], annoData[i + 1]));
		}
	}

	@Override
	public String toString() {
		// Every field is followed by a comma, so the result ends with a trailing comma.
		StringBuffer sb = new StringBuffer();
		sb.append("annoPattern:");
		sb.append(this.annoPattern);
		sb.append(",");
		sb.append("docID:");
		sb.append(this.docID);
		sb.append(",");
		sb.append("pageID:");
		sb.append(this.pageID);
		sb.append(",");
		sb.append("objID:");
		sb.append(this.annotationID);
		sb.append(",");
		sb.append("lineWidth:");
		sb.append(this.lineWidth);
		sb.append(",");
		sb.append("color:");
		sb.append(this.color);
		sb.append(",");
		sb.append("pointSize:");
		sb.append(this.points.size());
		sb.append(",");
		// Coordinates are listed only when there are at least two points; a one-point annotation
		// shows just pointSize:1.
		if (this.points.size() > 1) {
			int i = 0;
			for (Point p : this.points) {
				sb.append("x" + i + ":");
				sb.append(p.getX());
				sb.append(",");
				sb.append("y" + i + ":");
				sb.append(p.getY());
				sb.append(",");
				i++;
			}
		}
		return sb.toString();
	}

	public boolean isPainting() {
		return isPainting;
	}

	public void setPaint(boolean isPainting) {
		this.isPainting = isPainting;
	}

	public String getPaintType() {
		return paintType;
	}

	public void setPaintType(String paintType) {
		this.paintType = paintType;
	}
	
	/**
	 * 文本内容
	 */
	public AnnText annText;
	
	
	public AnnText getAnnText() {
		return annText;
	}

	public void setAnnText(AnnText annText) {
		this.annText = annText;
	}
	
	/**
	 * Builds a new AnnText on every call, replacing any text set before.
	 */
	public void setAnnText(String txt, String facename, int angle, int height, int width, int escapement, 
			int orientation, int weight, int italic, int underline, int strikeOut, int charSet, 
			int outPrecision, int clipPrecision, int quality, int pitchAndFamily){
		this.annText = new AnnText(txt, facename, angle, height, width, escapement, orientation, weight,
				italic, underline, strikeOut, charSet, outPrecision, clipPrecision, quality, pitchAndFamily);
	}

	/**
	 * An inner (non-static) class, so creating one needs an enclosing AnnotationBean; setAnnText
	 * does this from inside the bean.
	 */
	public class AnnText{
		public String txt;
		public String facename;
		public int angle;
		public int height;
		public int width;
		public int escapement;
		public int orientation;
		public int weight;
		public int italic;
		public int underline;
		public int strikeOut;
		public int charSet;
		public int outPrecision;
		public int clipPrecision;
		public int quality;
		public int pitchAndFamily;
		
		public AnnText(String txt, String facename, int angle, int height, int width, int escapement, 
				int orientation, int weight, int italic, int underline, int strikeOut, int charSet, 
				int outPrecision, int clipPrecision, int quality, int pitchAndFamily){
			this.txt = txt;
			this.facename = facename;
			this.angle = angle;
			this.height = height;
			this.width = width;
			this.escapement = escapement;
			this.orientation = orientation;
			this.weight = weight;
			this.italic = italic;
			this.underline = underline;
			this.strikeOut = strikeOut;
			this.charSet = charSet;
			this.outPrecision = outPrecision;
			this.clipPrecision = clipPrecision;
			this.quality = quality;
			this.pitchAndFamily = pitchAndFamily;
		}
	}
}
