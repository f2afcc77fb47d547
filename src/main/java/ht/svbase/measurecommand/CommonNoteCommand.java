/*
 * Touch command for common notes that acts only when the current measure has type 155. A tap first
 * tries to pick a common-note shape and run the hot-spot action tied to it. Otherwise it tries to
 * pick a model shape, puts that shape into the view's selector and passes the part-to-hot-spot map
 * to the IOnSelectShape callback. Both picks call the native selectShape with the touch
 * coordinates. The IDs picked last are kept so that clearTmpSource can remove the previous note's
 * pre-selection highlight before each new pick and on close.
 */
package ht.svbase.measurecommand;

import android.view.MotionEvent;

import ht.svbase.measure.Measure;
import ht.svbase.model.SGeoAttribute;
import ht.svbase.model.SShape;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.repair.bean.SHotSpot;
import ht.svbase.repair.bean.SHotSpotAction;
import ht.svbase.repair.bean.SHotSpotHighLightPartAction;
import ht.svbase.repair.bean.SHotSpotOpenAniAction;
import ht.svbase.repair.bean.SHotSpotOpenUrlAction;
import ht.svbase.repair.bean.SHotSpotOpenViewAction;
import ht.svbase.repair.bean.SHotSpotShowNoteAction;
import ht.svbase.repair.bean.SWearingPart;
import ht.svbase.views.SView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CommonNoteCommand extends SMeasureCommand {

    public interface IOnSelectShape {
        void onSelect(Map<SWearingPart, List<SHotSpot>> wmap);
    }

    /**
     * Optional callback; selectedShape checks it for null before calling it.
     */
    public IOnSelectShape onSelectShape;

    /**
     * Maps wearing parts to their hot spots; getHotSpotAction searches it by common-note ID, and
     * selectedShape passes it to the callback.
     */
    Map<SWearingPart, List<SHotSpot>> wearingPartHotSPotMap = new HashMap<>();
    /**
     * IDs of the model shape and common note picked last; perCommonNoteID is the note whose
     * highlight clearTmpSource removes.
     */
    int perShapeID;
    int perCommonNoteID;
    SView sview;

    public CommonNoteCommand(SView sView) {
        super(sView);
        sview = sView;
        this.setCommandType(MeasureCommandType.MEASURE_COMMON_NOTE);
    }

    @Override
    public void close() {
        clearTmpSource();

        super.close();
    }

    private void clearTmpSource() {
        Measure measure = getMeasure();
        // The step counter is reset even when there is no measure; the highlight and selection are
        // cleared only when a measure exists.
        measureStep = 0;
        if (measure == null) {
            return;
        }

        getsView().preSelect(perCommonNoteID, false);
        sview.getSelector().clear();
    }

    @Override
    public boolean onTouchHandle(Object obj, MotionEvent event) {
        boolean got = false;

        // A processEditAndDrag result of 1 means editing or dragging consumed the event, 2 means
        // it is refused, and any other value falls through to picking.
        int editAndDragHandle = processEditAndDrag(obj, event);
        if (editAndDragHandle == 1) {
            return true;
        } else if (editAndDragHandle == 2) {
            return got;
        }

        Measure measure = getMeasure();

        if (measure == null) {
            return got;
        }

        // Common notes take priority: a model shape is picked only when no note lies under the
        // touch.
        if (measure.getMeasureType() == Measure.MEASURE_COMMON_NOTE) {
            got = selectedCommonNote(event);
            if (!got) {
                got = selectedShape(event);
            }
        }

        return got;
    }

    public boolean selectedShape(MotionEvent event) {
        boolean got = false;
        if (SShape.ShapeType.SHAPE_MODEL == SShape.ShapeType.SHAPE_MODEL) {
            int sID = ShapeNatives.selectShape(event.getX(), event.getY(), SShape.ShapeType.SHAPE_MODEL.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), getsView().getNativeViewID());
            // A selectShape result of -1 means no shape of the requested type lies under the
            // touch.
            if (sID == -1) {
                return got;
            }
            got = true;
            clearTmpSource();
            sview.getSelector().setShape(sview.getModel(sID));

            if(onSelectShape!=null){
                onSelectShape.onSelect(wearingPartHotSPotMap);
            }

            perShapeID = sID;
            return got;
        }else{
            return got;
        }
    }

    private boolean selectedCommonNote(MotionEvent event) {
        boolean got = false;
        if (SShape.ShapeType.SHAPE_COMMON_NOTE == SShape.ShapeType.SHAPE_COMMON_NOTE) {
            int sID = ShapeNatives.selectShape(event.getX(), event.getY(), SShape.ShapeType.SHAPE_COMMON_NOTE.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), getsView().getNativeViewID());
            if (sID == -1) {
                return got;
            }
            got = true;
            // The old highlight is removed using the previous perCommonNoteID before the new note
            // is highlighted and the field is updated.
            clearTmpSource();
            getsView().preSelect(sID, true);

            // get hot point by sID
            SHotSpotAction action = getHotSpotAction(sID);
            doAction(action);

            perCommonNoteID = sID;
            return got;
        }else{
            return got;
        }
    }

    public SHotSpotAction getHotSpotAction(int sID) {
        if (!wearingPartHotSPotMap.isEmpty()) {
            Iterator<Map.Entry<SWearingPart, List<SHotSpot>>> it = wearingPartHotSPotMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<SWearingPart, List<SHotSpot>> entry = it.next();
                // Returns the first action of the first hot spot whose common note has this ID,
                // skipping hot spots with no actions; HashMap order is unspecified, so if several
                // parts hold such a hot spot, which one wins is not fixed.
                for (SHotSpot hotPoint : entry.getValue()) {
                    if (hotPoint.getCommonNote().getID() == sID) {
                        if (!hotPoint.getActionList().isEmpty()) {
                            return hotPoint.getActionList().get(0);
                        }
                    }
                }
            }

        }
        return null;
    }

    public void doAction(SHotSpotAction action) {
        if (action != null) {
            // The type string must match exactly and agree with the action's class, or the cast
            // below throws ClassCastException.
            String type = action.getType();
            if (type.equals("OpenView")) {
                SHotSpotOpenViewAction hotSpotOpenAction = (SHotSpotOpenViewAction) action;
                hotSpotOpenAction.getViewID();
            } else if (type.equals("OpenFile")) {
                SHotSpotOpenUrlAction urlAction = (SHotSpotOpenUrlAction) action;
                urlAction.getUrl();

            } else if (type.equals("OpenFtp")) {
                SHotSpotOpenUrlAction urlAction = (SHotSpotOpenUrlAction) action;
                urlAction.getUrl();

            } else if (type.equals("OpenWeb")) {
                SHotSpotOpenUrlAction urlAction = (SHotSpotOpenUrlAction) action;
                urlAction.getUrl();

            } else if (type.equals("PlayAnimation")) {
                SHotSpotOpenAniAction ani = (SHotSpotOpenAniAction) action;
                ani.getPlayMode();
                // PlayAnimation resumes the view's animation player.
                sview.getAnimationPlayer().Continue();
            } else if (type.equals("ShowNote")) {
                SHotSpotShowNoteAction noteAction = (SHotSpotShowNoteAction) action;

            } else if (type.equals("HighlightParts")) {
                SHotSpotHighLightPartAction highLightPartAction = (SHotSpotHighLightPartAction) action;

            }
        }
    }

    public void setIOnSelect(IOnSelectShape onSelect) {

        this.onSelectShape = onSelect;

    }

}
