/*
 * Hotspot action that makes a model view current in the view's model view manager, found by id or
 * by name, and then shows the view name and description in the property dialog.
 */
package ht.svbase.hotspot;

import ht.svbase.model.SModelView;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

import java.util.List;

public class SHotSpotOpenViewAction extends SHotSpotAction {

    /**
     * Name-only constructors set viewID to -1, so those actions match by name only.
     */
    int viewID;
    /**
     * Defaults to an empty string so constructors without a description pass "" rather than null
     * to setHotText.
     */
    String desc = "";
    String viewName;

    public SHotSpotOpenViewAction(int id1, String type, int viewID) {
        id = id1;
        this.type = type;
        this.viewID = viewID;
    }

    public SHotSpotOpenViewAction(int id1, String type, int viewID, String desc) {
        id = id1;
        this.type = type;
        this.viewID = viewID;
        this.desc = desc;
    }

    public SHotSpotOpenViewAction(int id1, String type, int viewID, String viewName, String desc) {
        id = id1;
        this.type = type;
        this.viewID = viewID;
        this.desc = desc;
        this.viewName = viewName;
    }

    public SHotSpotOpenViewAction(int id1, String type, String viewName) {
        id = id1;
        this.viewID = -1;
        this.type = type;
        this.viewName = viewName;
    }


    public SHotSpotOpenViewAction(int id1, String type, String viewName, String desc) {
        id = id1;
        this.viewID = -1;
        this.type = type;
        this.viewName = viewName;
        this.desc = desc;
    }

    public int getViewID() {
        return viewID;
    }

    @Override
    public void execute(SView view) {
        super.execute(view);
        List<SModelView> modelViewList = view.getModelViewManger().getModelViewList();
        // For each model view the id test comes before the name test, and the first one passing
        // either becomes current; with no match the current view is left unchanged.
        for (SModelView modelView : modelViewList) {
            if (viewID != -1 && modelView.getID() == viewID) {
                view.getModelViewManger().setCurrentModelView(modelView);
                break;
            } else if (UIHelper.notNull(viewName) && modelView.getName().equals(viewName)) {
                view.getModelViewManger().setCurrentModelView(modelView);
                break;
            }
        }

        getPropertyDialog(view).setHotText(viewName, desc);

    }
}
