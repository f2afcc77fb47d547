/*
 * Hotspot action that looks up the view's area by areaID; for an area of type 2 it makes that
 * area's model view current, then shows the hotspot name and description in the property dialog.
 */
package ht.svbase.hotspot;

import ht.svbase.base.SArea;
import ht.svbase.model.SModelView;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

public class SHotSpotAreaAction extends SHotSpotAction {
	public int areaID;
	String desc;
	String name;

	public SHotSpotAreaAction(int id1, String desc, int area_id, String hotspotName) {
		id = id1;
		this.desc = desc;
		this.areaID = area_id;
		this.name = hotspotName;
		type = "area";
	}

	@Override
	public void execute(SView view) {
		super.execute(view);
		// Each early return here also skips the property text, so an id of zero or less, a missing
		// area, or a type 2 area whose model view id is zero or less shows nothing.
		if (areaID <= 0) {
			return;
		}
		SArea sArea = view.getsAreas().get(areaID);
		if (UIHelper.isNull(sArea)) {
			return;
		}

		int type = sArea.getType();
		if (type == 1) {
			String filePath = sArea.getFilePath();

		} else if (type == 2) {
			int modelViewID = sArea.getModelViewID();
			if (modelViewID <= 0) {
				return;
			}

			SModelView modelView = view.getModelViewManger().getModelViewByID(modelViewID);
			if (UIHelper.notNull(modelView)) {
				view.getModelViewManger().setCurrentModelView(modelView);
			}

		}
		// open Property.
		getPropertyDialog(view).setHotText(name, desc);
	}
}
