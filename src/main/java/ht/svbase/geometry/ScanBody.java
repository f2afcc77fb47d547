/*
 * Holds a scanning body: a list of path points plus a pipe radius and tolerance, with a native
 * shape created for the owning view. The native shape is made in the constructor, so every
 * instance gets its native address as soon as it is built, and getType always reports
 * SHAPE_SCANNINGBODY.
 */
package ht.svbase.geometry;

import ht.svbase.base.Vector3;
import ht.svbase.model.SColor;
import ht.svbase.model.SModel;
import ht.svbase.model.SShape.ShapeType;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.List;

public class ScanBody extends SModel {
	SView sView;
	ShapeType pathType;
	float pipeRadius;
	List<Vector3> points;
	float pipeTolerance;
	int parentID;
	SColor color;
	boolean bSaveModel;


	public ShapeType getType(){
		return ShapeType.SHAPE_SCANNINGBODY;
	}

	public ScanBody(SView sView) {
		this.sView = sView;
		// Starting values are a pipe radius of 2.0 and a tolerance of 1.0.
		this.pipeRadius = 2.0f;
		this.points = new ArrayList<Vector3>();
		this.pipeTolerance = 1.0f;
		this.bSaveModel = false;
		this.setNativeAddress(ShapeNatives.createGeoShape(ShapeType.SHAPE_SCANNINGBODY, sView.getNativeViewID()));
	}

	public void addPoints(List<Vector3> points) {
		// An empty list adds nothing; the entries themselves are added rather than copied.
		if (points.size() > 0) {
			this.points.addAll(points);
		}
	}

	public void addPoint(Vector3 point) {
		this.points.add(point);
	}

	public void removePoint(Vector3 point) {
		// List.remove drops only the first entry equal to point.
		if (this.points.size() > 0 && this.points.contains(point)) {
			this.points.remove(point);
		}
	}

	/**
	 * Returns the live list, so changes made by the caller change this body's points.
	 */
	public List getPoints() {
		return this.points;
	}
}
