/*
 * Tracks the shape under a pre-selection pick. priSelectShape first copies any change in shape or
 * geometric type into the model view. For points it then picks a feature point natively and
 * replaces the point it created before; for other types it picks through the SView and moves the
 * highlight from the old id to the new one.
 */
package ht.svbase.views;

import ht.svbase.model.SGeoAttribute;
import ht.svbase.model.SGeoAttribute.GeoType;
import ht.svbase.model.SShape;
import ht.svbase.model.SShape.ShapeType;
import ht.svbase.natives.ShapeNatives;

public class PriSelector {

	private int currentCoorDinateID = -1;

	private int currentSelectShapeID = -1;

	private GeoType priSelGeoType = SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN;
	private ShapeType priSelType = SShape.ShapeType.SHAPE_MODEL;
	private SView sView = null;

	PriSelector(SView owner) {
		sView = owner;
	}

	public int getCurrentSelectShapeID() {
		return currentSelectShapeID;
	}

	public ShapeType getPriSelType() {
		return priSelType;
	}

	public SView getsView() {
		return sView;
	}

	public int priSelectShape(float x, float y, ShapeType shapeType,
			GeoType geoType) {
		int selectID = -1;
		// setSelShapeType resets the geometric type, so setSelGeoType has to follow it.
		if (priSelType != shapeType || priSelGeoType != geoType) {
			priSelType = shapeType;
			priSelGeoType = geoType;
			sView.getModelView().setSelShapeType(priSelType);
			sView.getModelView().setSelGeoType(priSelGeoType);
		}
		if (shapeType == ShapeType.SHAPE_POINT) {
			selectID = ShapeNatives.selectFeaturePnt(x, y, getsView()
					.getNativeViewID());
			// The previous feature-point shape is removed before the new id is stored, so at most
			// one tracked point is kept.
			if (this.currentCoorDinateID != -1)
				ShapeNatives.RemoveShape(this.currentCoorDinateID, sView
						.getNativeViewID());
			this.currentCoorDinateID = selectID;
			return selectID;
		} else {
			selectID = sView.pickShape(x, y, priSelType.getValue(),
					priSelGeoType.getValue());
			// The selection changes only when the picked id differs. For example, picking id 12
			// after 7 unselects 7, selects 12 and returns 12, while picking 12 again returns 12
			// with no calls.
			if (currentSelectShapeID != selectID) {
				sView.getModelView().unSelectShape(this.currentSelectShapeID);
				sView.getModelView().selectShape(selectID);
				currentSelectShapeID = selectID;
			}
			return currentSelectShapeID;
		}

	}

	public void setCurrentSelectShapeID(int currentSelectShapeID) {
		this.currentSelectShapeID = currentSelectShapeID;
	}

	public void setPriSelType(ShapeType priSelType) {
		this.priSelType = priSelType;
	}

	public void setsView(SView sView) {
		this.sView = sView;
	}

}
