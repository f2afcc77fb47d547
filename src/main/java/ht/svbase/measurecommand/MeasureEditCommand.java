/*
 * Edit mode for measures: the constructor limits selection to measure base shapes. Touches are
 * handled only by processEditAndDrag, and are otherwise never consumed.
 */
package ht.svbase.measurecommand;

import android.view.MotionEvent;

import ht.svbase.model.SShape;
import ht.svbase.views.SView;

public class MeasureEditCommand extends SMeasureCommand {

    public MeasureEditCommand(SView sView) {
        super(sView);
        setCommandType(MeasureCommandType.MEASURE_EDIT);
        getsView().getModelView().setSelShapeType(SShape.ShapeType.SHAPE_MEASURE_BASE);
    }

    @Override
    public boolean onTouchHandle(Object sender, MotionEvent motionEvent) {
        // Returns true only when processEditAndDrag reports 1; every other result leads to false.
        int ret = processEditAndDrag(sender, motionEvent);
        if (ret == 1) {
            return true;
        } else if (ret == 2) {
            return false;
        }
        boolean bInterrupt = false;

        return bInterrupt;
    }

}
