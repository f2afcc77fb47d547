/*
 * Hotspot action that runs the base execute step and then shows the hotspot name with its stored
 * description text in the property dialog.
 */
package ht.svbase.hotspot;

import ht.svbase.views.SView;

public class SHotSpotDescriptionAction extends SHotSpotAction {
    private String descriptionStr;
    private String name;

    public String getDescriptionStr() {
        return descriptionStr;
    }

    public SHotSpotDescriptionAction(int id1, String type, String hotspotName, String desStr) {
        id = id1;
        this.type = type;
        this.descriptionStr = desStr;
        this.name = hotspotName;
    }

    @Override
    public void execute(SView view) {
        super.execute(view);
        getPropertyDialog(view).setHotText(name, descriptionStr);
    }
}
