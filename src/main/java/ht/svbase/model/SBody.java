/*
 * Body-type shape holding face, edge and point lists, which callers fill through the returned
 * lists, plus a link to its model. clear() zeroes the native addresses of the body, its faces and
 * its edges, and drops its properties.
 */
package ht.svbase.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 实体，由面、边、点组成，属于一个模型
 */
public class SBody extends SShape {

	private SModel model;

	private List<SFace> faces = new ArrayList<SFace>();

	private List<SEdge> edges = new ArrayList<SEdge>();

	private List<SPoint> points = new ArrayList<SPoint>();

	public SBody() {
		super();
		setType(ShapeType.SHAPE_BODY);
	}

	public void setModel(SModel model) {
		this.model = model;
	}

	public List<SFace> getFaces() {
		return faces;
	}

	public List<SEdge> getEdges() {
		return edges;
	}

	public List<SPoint> getPoints() {
		return points;
	}

	/**
	 * 清除渲染资源关联：实体及其面、边的本地地址清零
	 */
	public void clear() {
		setNativeAddress(0);
		for (SFace face : faces) {
			face.setNativeAddress(0);
		}
		for (SEdge edge : edges) {
			edge.setNativeAddress(0);
		}
		this.properties = null;
	}
}
