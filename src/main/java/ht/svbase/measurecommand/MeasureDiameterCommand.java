/*
 * Measures the diameter or radius of a circular edge in two steps: pick an edge that edgeIsArc
 * accepts, then place the anchor for the result with create(). Touches arrive either through
 * onTouchHandle, using the MotionEvent overloads, or through the ESelector listener on ACTION_UP,
 * using the int overloads; both paths advance the shared measureStep from 0 to 1 and back to 0. On
 * success the measure is recorded as a macro, the command closes and a fresh command of the same
 * measure type is started, so the user can measure again. On failure clearTmpSource resets the
 * step and the preselection.
 */
package ht.svbase.measurecommand;

import android.view.MotionEvent;

import ht.svbase.R;
import ht.svbase.command.ESelector;
import ht.svbase.macro.MacroFactory;
import ht.svbase.measure.Measure;
import ht.svbase.measure.MeasureDiameter;
import ht.svbase.model.SGeoAttribute;
import ht.svbase.model.SShape;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.util.UIHelper;
import ht.svbase.util.log.Log;
import ht.svbase.views.SView;

public class MeasureDiameterCommand extends SMeasureCommand {

    public MeasureDiameterCommand(SView sView) {
        super(sView);
        setCommandType(MeasureCommandType.MEASURE_DIAMETER);
        // Registers the selector listener so that finger releases reported by the ESelector also
        // drive the measuring steps.
        getESelector(sView).setOnListener(eselectorListener);
    }

    @Override
    public void close() {
        // Temporary native state and the preselection are cleared before the base close runs.
        clearTmpSource();
        super.close();
    }

    @Override
    protected void onAsyncExecute(String... param) {
        super.onAsyncExecute(param);
        UIHelper.mHandler.sendEmptyMessage(10);
    }

    private void clearTmpSource() {
        // Message 500 goes out before the null check, so it is sent even when no measure exists;
        // measureStep is also reset before that check.
        UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);
        MeasureDiameter measure = (MeasureDiameter) getMeasure();
        measureStep = 0;
        if (UIHelper.isNull(measure))
            return;
        measure.clearTmpSource();
        // Removes the highlight from the edge stored in the measure, which step 0 set with
        // preSelect(..., true).
        getsView().preSelect(measure.getShape(), false);
    }

    @Override
    public boolean onTouchHandle(Object sender, MotionEvent motionEvent) {
        // A result of 1 means the edit or drag handling consumed the event, and 2 means it must
        // not be consumed; any other value falls through to measuring.
        int ret = processEditAndDrag(sender, motionEvent);
        if (ret == 1) {
            return true;
        }else if(ret == 2){
            return false;
        }
        boolean bInterrupt = false;
        SMeasureCommand command = this;
        Measure measure = command.getMeasure();
        if (UIHelper.isNull(measure))
            return bInterrupt;
        int measureType = measure.getMeasureType();
        // The event is reported as consumed only for the circle diameter and circle radius types;
        // any other measure type returns false.
        if (measureType == Measure.MEASURE_TYPE_CRICLE_DIAMETRE) {
            circleDiameter(motionEvent);
            bInterrupt = true;
        } else if (measureType == Measure.MEASURE_TYPE_CRICLE_RADIUS) {
            circleRadius(motionEvent);
            bInterrupt = true;
        }
        return bInterrupt;
    }

    private void circleDiameter(MotionEvent motionEvent) {
        // When step 0 succeeds, step 1 runs at once with the same event. A single tap on an arc
        // therefore both picks the edge and sets the anchor at the tapped point. A tap that misses
        // leaves measureStep at 0, so nothing else happens.
        if (measureStep == 0) {
            circleDiameterStep0(motionEvent);
            if (measureStep == 1) {
                circleDiameterStep1(motionEvent);
            }
        } else if (measureStep == 1) {
            circleDiameterStep1(motionEvent);
        }
    }

    private void circleDiameter(int x, int y) {
        if (measureStep == 0) {
            circleDiameterStep0(x, y);
            if (measureStep == 1) {
                circleDiameterStep1(x, y);
            }
        } else if (measureStep == 1) {
            circleDiameterStep1(x, y);
        }
    }

    private void circleDiameterStep0(MotionEvent motionEvent) {
        MeasureDiameter measure = (MeasureDiameter) getMeasure();
        SShape.ShapeType eType = SShape.ShapeType.SHAPE_EDGE;
        if (eType == SShape.ShapeType.SHAPE_EDGE) {
            float x = motionEvent.getX();
            float y = motionEvent.getY();

            // Asks the native side for an edge under the screen point; -1 means nothing was hit
            // and the tap is ignored with no message.
            int pickedShape = ShapeNatives.selectShape(x, y,
                    SShape.ShapeType.SHAPE_EDGE.getValue(),
                    SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(),
                    sView.getNativeViewID());
            if (pickedShape != -1) {
                // Only a shape that has the requested geometry attribute is accepted; others are
                // ignored silently.
                boolean isvalidShape = hasGeoAttribute(pickedShape, eType.getValue());
                if (isvalidShape) {
                    getsView().preSelect(pickedShape, true);
                    // The edge is highlighted first so the user sees what was hit. If it is not an
                    // arc, the highlight is removed again, an error is shown and the step stays at
                    // 0.
                    boolean isLine = edgeIsArc(pickedShape, x, y, true);
                    if (!isLine) {
                        UIHelper.showMessage(getsView().getContext().getString(R.string.measure_error_notarc));
                        getsView().preSelect(pickedShape, false);
                        return;
                    }
                    UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_SHOW_RESULT);
                    measure.setShape(pickedShape);
                    // Moving to step 1 is what lets the caller go straight on to
                    // circleDiameterStep1.
                    measureStep++;
                }
            }

        }
    }

    private void circleDiameterStep1(MotionEvent motionEvent) {
        MeasureDiameter measure = (MeasureDiameter) getMeasure();
        float x = motionEvent.getX();
        float y = motionEvent.getY();

        // The tap position becomes the anchor, where create() places the result.
        measure.setAnchorX(x);
        measure.setAnchorY(y);
        boolean bret = measure.create();
        if (bret) {
            Log.e("native端对象 创建成功");
            // After a successful create the step returns to 0. The measure type is read before
            // close() and passed to executeNew, which starts a new measurement of the same kind.
            measureStep = 0;
            UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);
            MacroFactory.addMeasureMacro(getsView(), measure);
            int measureType = measure.getMeasureType();
            close();
            executeNew(measureType);
        } else {
            // On failure the override below resets the step and the highlight before the base
            // error handling.
            processError(measure);
        }
    }

    /**
     * Same as the MotionEvent version, but takes selection coordinates from the ESelector that
     * were cast to int.
     */
    private void circleDiameterStep0(int x, int y) {
        MeasureDiameter measure = (MeasureDiameter) getMeasure();
        SShape.ShapeType eType = SShape.ShapeType.SHAPE_EDGE;
        if (eType == SShape.ShapeType.SHAPE_EDGE) {
            float fx = x;
            float fy = y;

            int pickedShape = ShapeNatives.selectShape(fx, fy,
                    SShape.ShapeType.SHAPE_EDGE.getValue(),
                    SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(),
                    sView.getNativeViewID());
            if (pickedShape != -1) {
                boolean isvalidShape = hasGeoAttribute(pickedShape, eType.getValue());
                if (isvalidShape) {
                    getsView().preSelect(pickedShape, true);
                    boolean isLine = edgeIsArc(pickedShape, fx, fy, true);
                    if (!isLine) {
                        UIHelper.showMessage(getsView().getContext().getString(R.string.measure_error_notarc));
                        getsView().preSelect(pickedShape, false);
                        return;
                    }
                    UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_SHOW_RESULT);
                    measure.setShape(pickedShape);
                    measureStep++;
                }
            }

        }
    }

    /**
     * Uses the int selection coordinates from the ESelector as the anchor; otherwise works like
     * the MotionEvent version of step 1.
     */
    private void circleDiameterStep1(int x, int y) {
        MeasureDiameter measure = (MeasureDiameter) getMeasure();
        measure.setAnchorX(x);
        measure.setAnchorY(y);
        boolean bret = measure.create();
        if (bret) {
            Log.e("native端对象 创建成功");
            measureStep = 0;
            UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);
            MacroFactory.addMeasureMacro(getsView(), measure);
            int measureType = measure.getMeasureType();
            close();
            executeNew(measureType);
        } else {
            processError(measure);
        }
    }


    @Override
    public void processError(Measure measure) {
        // The order matters: the temporary state is cleared first so that the next touch starts
        // again at step 0 with no edge highlighted.
        clearTmpSource();
        super.processError(measure);
    }

    /**
     * Same two-step flow as circleDiameter. Only the measure type set on the measure decides
     * whether a radius or a diameter comes out of create().
     */
    private void circleRadius(MotionEvent motionEvent) {
        if (measureStep == 0) {
            circleRadiusStep0(motionEvent);
            if (measureStep == 1) {
                circleRadiusStep1(motionEvent);
            }
        } else if (measureStep == 1) {
            circleRadiusStep1(motionEvent);
        }
    }

    private void circleRadius(int x, int y) {
        if (measureStep == 0) {
            circleRadiusStep0(x, y);
            if (measureStep == 1) {
                circleRadiusStep1(x, y);
            }
        } else if (measureStep == 1) {
            circleRadiusStep1(x, y);
        }
    }

    private void circleRadiusStep0(MotionEvent motionEvent) {
        MeasureDiameter measure = (MeasureDiameter) getMeasure();
        SShape.ShapeType eType = SShape.ShapeType.SHAPE_EDGE;
        if (eType == SShape.ShapeType.SHAPE_EDGE) {
            float x = motionEvent.getX();
            float y = motionEvent.getY();

            int pickedShape = ShapeNatives.selectShape(x, y,
                    SShape.ShapeType.SHAPE_EDGE.getValue(),
                    SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(),
                    sView.getNativeViewID());
            if (pickedShape != -1) {
                boolean isvalidShape = hasGeoAttribute(pickedShape, eType.getValue());
                if (isvalidShape) {
                    getsView().preSelect(pickedShape, true);
                    boolean isLine = edgeIsArc(pickedShape, x, y, true);
                    if (!isLine) {
                        UIHelper.showMessage(getsView().getContext().getString(R.string.measure_error_notarc));
                        getsView().preSelect(pickedShape, false);
                        return;
                    }
                    // Unlike the diameter step 0, no message 501 is sent before the edge is
                    // stored.
                    measure.setShape(pickedShape);
                    measureStep++;
                }
            }

        }
    }

    /**
     * The anchor placement, macro recording and restart work the same as in circleDiameterStep1.
     */
    private void circleRadiusStep1(MotionEvent motionEvent) {
        MeasureDiameter measure = (MeasureDiameter) getMeasure();
        float x = motionEvent.getX();
        float y = motionEvent.getY();

        measure.setAnchorX(x);
        measure.setAnchorY(y);
        boolean bret = measure.create();
        if (bret) {
            Log.e("native端对象 创建成功");
            measureStep = 0;
            UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);
            MacroFactory.addMeasureMacro(getsView(), measure);
            int measureType = measure.getMeasureType();
            close();
            executeNew(measureType);
        } else {
            processError(measure);
        }
    }

    /**
     * Int-coordinate version of circleRadiusStep0, called from the selector listener.
     */
    private void circleRadiusStep0(int x, int y) {
        MeasureDiameter measure = (MeasureDiameter) getMeasure();
        SShape.ShapeType eType = SShape.ShapeType.SHAPE_EDGE;
        if (eType == SShape.ShapeType.SHAPE_EDGE) {
            float fx = x;
            float fy = y;

            int pickedShape = ShapeNatives.selectShape(fx, fy,
                    SShape.ShapeType.SHAPE_EDGE.getValue(),
                    SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(),
                    sView.getNativeViewID());
            if (pickedShape != -1) {
                boolean isvalidShape = hasGeoAttribute(pickedShape, eType.getValue());
                if (isvalidShape) {
                    getsView().preSelect(pickedShape, true);
                    boolean isLine = edgeIsArc(pickedShape, fx, fy, true);
                    if (!isLine) {
                        UIHelper.showMessage(getsView().getContext().getString(R.string.measure_error_notarc));
                        getsView().preSelect(pickedShape, false);
                        return;
                    }
                    measure.setShape(pickedShape);
                    measureStep++;
                }
            }

        }
    }

    /**
     * Int-coordinate version of circleRadiusStep1, called from the selector listener.
     */
    private void circleRadiusStep1(int x, int y) {
        MeasureDiameter measure = (MeasureDiameter) getMeasure();
        measure.setAnchorX(x);
        measure.setAnchorY(y);
        boolean bret = measure.create();
        if (bret) {
            Log.e("native端对象 创建成功");
            measureStep = 0;
            UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);
            MacroFactory.addMeasureMacro(getsView(), measure);
            int measureType = measure.getMeasureType();
            close();
            executeNew(measureType);
        } else {
            processError(measure);
        }
    }

    /**
     * Tracks the last raw touch position between ACTION_DOWN and ACTION_MOVE so that the movement
     * in each step can be computed. Steps are triggered only on ACTION_UP.
     */
    private ESelector.onListener eselectorListener = new ESelector.onListener() {
        float x,y;
        @Override
        public boolean onHandle(Object sender, ESelector.ESelectorEvent se) {
            MotionEvent m = se.getMotionEvent();
            Measure measure = getMeasure();
            if(measure==null){
                return false;
            }

            int measureType = measure.getMeasureType();
            // The cast assumes this command's measure is always a MeasureDiameter; getShape()
            // returns -1 while no edge has been stored.
            MeasureDiameter mb = (MeasureDiameter)measure;

            switch (m.getAction()){
                case MotionEvent.ACTION_DOWN:
                    x= m.getRawX();
                    y= m.getRawY();
                    // Reselects the edge that is already stored in the model view when a new touch
                    // begins.
                    if(mb.getShape()!=-1){
                        getsView().getModelView().selectShape(mb.getShape());
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.e(getsView().getModelView().getSelShapeType()+"");
                    float x2 = m.getRawX();
                    float y2 = m.getRawY();
                    // The movement is measured against the previous MOVE position, not the DOWN
                    // position, because x and y are updated on every event.
                    float dx = x2 -x;
                    float dy = y2 -y;
                    x = m.getRawX();
                    y = m.getRawY();
                    if(Math.abs(dx)<2&&Math.abs(dy)<2){
                        // Preselects whatever lies under the current selection point so the user
                        // sees what a release there would pick.
                        getsView().priSelectShape((int) se.getSelX(),(int) se.getSelY());
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (measureType == Measure.MEASURE_TYPE_CRICLE_DIAMETRE) {
                        // The ESelector's selection coordinates are used, not the raw screen
                        // position, and are cast to int for the int overloads.
                        circleDiameter((int) se.getSelX(), (int) se.getSelY());
                        return true;
                    } else if (measureType == Measure.MEASURE_TYPE_CRICLE_RADIUS){
                        circleRadius((int) se.getSelX(), (int) se.getSelY());
                        return true;
                    }
                    break;
            }
            return false;
        }
    };
}
