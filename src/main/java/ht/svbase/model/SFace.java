/*
 * Face shape whose bounding edges are kept in a list that callers fill through getEdges; its type
 * is set to face on construction.
 */
package ht.svbase.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 面，由边围成
 */
public class SFace extends SShape {

	private List<SEdge> edges = new ArrayList<SEdge>();

	public SFace() {
		super();
		setType(ShapeType.SHAPE_FACE);
	}

	public List<SEdge> getEdges() {
		return edges;
	}
}
