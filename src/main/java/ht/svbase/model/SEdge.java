/*
 * Shape whose only addition is fixing its type to edge at construction.
 */
package ht.svbase.model;

/**
 * 边
 */
public class SEdge extends SShape {

	public SEdge() {
		super();
		setType(ShapeType.SHAPE_EDGE);
	}
}
