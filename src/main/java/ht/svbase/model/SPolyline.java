/*
 * Polyline stored as a flat float list with three values per point; for example, two points give
 * six entries.
 */
package ht.svbase.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线，点坐标按x,y,z依次存放
 */
public class SPolyline extends SGraphicElement {

	private List<Float> points = new ArrayList<Float>();

	public List<Float> getPoints() {
		return points;
	}
}
