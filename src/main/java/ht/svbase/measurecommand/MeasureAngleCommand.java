/*
 * Drives an interactive angle measurement in the 3D view: between two edges, between an edge and a
 * face, or between two faces. It runs as a three-tap state machine kept in the inherited
 * measureStep counter. Taps arrive either as raw MotionEvents through onTouchHandle or as selector
 * coordinates through the ESelector listener on ACTION_UP, and both feed per-type dispatchers that
 * call the Step0, Step1 and Step2 overloads in order. Step0 and Step1 pick shapes, highlight them
 * and store their IDs on the shared MeasureAngle. Step2 stores the anchor, creates the native
 * measurement, records a macro, saves it, closes the command and restarts the same measure type.
 */
package ht.svbase.measurecommand;

import android.view.MotionEvent;

import ht.svbase.R;
import ht.svbase.command.ESelector;
import ht.svbase.macro.MacroFactory;
import ht.svbase.measure.Measure;
import ht.svbase.measure.MeasureAngle;
import ht.svbase.model.SGeoAttribute;
import ht.svbase.model.SShape;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.util.UIHelper;
import ht.svbase.util.log.Log;
import ht.svbase.views.SView;

/**
 * 测量角度命令
 */
public class MeasureAngleCommand extends SMeasureCommand
{
    public MeasureAngleCommand(SView sView)
    {
        super(sView);
        //设置命令类型
        super.setCommandType(SMeasureCommand.MeasureCommandType.MEASURE_ANGLE);
        // The field initializer for eselectorListener has already run when this line executes,
        // because instance initializers run right after super(sView) returns, so the listener
        // registered here is never null.
        this.getESelector(sView).setOnListener(eselectorListener);
    }

    @Override
    protected void onAsyncExecute(String...params)
    {
        super.onAsyncExecute();

        // One handler message is posted per angle type: code 2 for edge–edge, 9 for edge–face and
        // 3 for face–face. Any other measure type posts nothing.
        int type = getMeasure().getMeasureType();
        if (type == Measure.MEASURE_TYPE_LINE_LINE_ANGLE)
        {
            UIHelper.mHandler.sendEmptyMessage(2);
        }
        else if (type == Measure.MEASURE_TYPE_LINE_FACE_ANGLE)
        {
            UIHelper.mHandler.sendEmptyMessage(9);
        }
        else if (type == Measure.MEASURE_TYPE_FACE_FACE_ANGLE)
        {
            UIHelper.mHandler.sendEmptyMessage(3);
        }
    }

    @Override
    public void close()
    {
        // Runs before super.close() so that highlighted picks and temporary native shapes are
        // released every time the command ends. Every success, same-shape and error path ends in
        // close() followed by executeNew, so this is where that cleanup always happens.
        this.clearTmpSource();
        super.close();
    }

    // 清除临时创建的源
    private void clearTmpSource()
    {
        Measure measure = getMeasure();
        // 绘画进度
        measureStep = 0;
        if (measure == null)
        {
            return;
        }
        // 清除绘制的临时弧
        if (measure.getTempArcID() > 0)
        {
            ShapeNatives.RemoveShape(measure.getTempArcID(), sView.getNativeViewID());
            measure.setTempArcID(-1);
        }

        int measureType = measure.getMeasureType();
        // 清除选取的顶点源
        if (measureType == Measure.MEASURE_TYPE_LINE_LINE_ANGLE && measure instanceof MeasureAngle)
        {
            MeasureAngle measureAngle = (MeasureAngle) measure;
            int nFirstShapeID = measureAngle.getFirstShape();
            int nSeconShapeID = measureAngle.getSecondShape();
            getsView().preSelect(nFirstShapeID, false);
            getsView().preSelect(nSeconShapeID, false);
        }
        else if (measureType == Measure.MEASURE_TYPE_LINE_FACE_ANGLE && measure instanceof MeasureAngle)
        {
            MeasureAngle measureAngle = (MeasureAngle) measure;
            int nFirstShapeID = measureAngle.getFirstShape();
            int nSeconShapeID = measureAngle.getSecondShape();
            getsView().preSelect(nFirstShapeID, false);
            getsView().preSelect(nSeconShapeID, false);
            // 清除投影点
            if (measureAngle.getFirstAnChorShape() != -1)
            {
                ShapeNatives.RemoveShape(measureAngle.getFirstAnChorShape(), sView.getNativeViewID());
            }
        }
        else if (measureType == Measure.MEASURE_TYPE_FACE_FACE_ANGLE && measure instanceof MeasureAngle)
        {
            MeasureAngle measureAngle = (MeasureAngle) measure;
            int nFirstShapeID = measureAngle.getFirstShape();
            int nSeconShapeID = measureAngle.getSecondShape();
            getsView().preSelect(nFirstShapeID, false);
            getsView().preSelect(nSeconShapeID, false);
            // 清除投影点
            if (measureAngle.getFirstAnChorShape() != -1)
            {
                ShapeNatives.RemoveShape(measureAngle.getFirstAnChorShape(), sView.getNativeViewID());
            }
            if (measureAngle.getSecondAnChorShape() != -1)
            {
                ShapeNatives.RemoveShape(measureAngle.getSecondAnChorShape(), sView.getNativeViewID());
            }
        }
    }

    @Override
    public boolean onTouchHandle(Object sender, MotionEvent event)
    {
        // processEditAndDrag gets the event first. A result of 1 makes this method return true and
        // a result of 2 makes it return false; any other value lets the tap drive the measurement.
        int nFlag = processEditAndDrag(sender, event);
        if (nFlag == 1)
        {
            return true;
        }
        else if (nFlag == 2)
        {
            return false;
        }

        Measure m_measure = getMeasure();

        if (m_measure == null)
        {
            return false;
        }
        boolean bCanClick = false;
        // The result is true whenever the measure is one of the three angle types, whether or not
        // the tap hit a shape; it is false for a missing measure or any other type.
        int nMeasureType = m_measure.getMeasureType();
        if (nMeasureType == Measure.MEASURE_TYPE_LINE_LINE_ANGLE)
        {
            lineToLineAngle(event);
            bCanClick = true;
        }
        else if (nMeasureType == Measure.MEASURE_TYPE_LINE_FACE_ANGLE)
        {
            lineToFaceAngle(event);
            bCanClick = true;
        }
        else if (nMeasureType == Measure.MEASURE_TYPE_FACE_FACE_ANGLE)
        {
            faceToFaceAngle(event);
            bCanClick = true;
        }
        return bCanClick;
    }

    /**
     * 线线角度
     */
    private void lineToLineAngle(MotionEvent event)
    {
        // Each tap runs the step that matches measureStep. A successful Step1 sets measureStep to
        // 2, and Step2 then runs immediately with the same tap, so the point where the second edge
        // was picked also becomes the anchor. Example: a first tap at (50,80) hits an edge and
        // moves measureStep from 0 to 1; a second tap at (200,140) hits another edge, moves it
        // from 1 to 2, and Step2 anchors at (200,140) and creates the measure in that same call.
        if (measureStep == 0)
        {
            // step0,选取第一条线
            lineToLineAngleStep0(event);
         }
        else if (measureStep == 1)
        {
            // step1,选取第二条线
            lineToLineAngleStep1(event);
            if (measureStep == 2)
            {
                // step2 确定线段类型和位置
                lineToLineAngleStep2(event);
             }
        }
        else if (measureStep == 2)
        {
            // step2 确定线段类型和位置
            lineToLineAngleStep2(event);
         }
    }
    
    /**
     * 线线角度
     */
    private void lineToLineAngle(int selX, int selY)
    {
        // Same stepping as the MotionEvent version, but with the integer selector coordinates
        // delivered by eselectorListener.
        if (measureStep == 0)
        {
            // step0,选取第一条线
            lineToLineAngleStep0(selX, selY);
         }
        else if (measureStep == 1)
        {
            // step1,选取第二条线
            lineToLineAngleStep1(selX, selY);
            if (measureStep == 2)
            {
                // step2 确定线段类型和位置
                lineToLineAngleStep2(selX, selY);
             }
        }
        else if (measureStep == 2)
        {
            // step2 确定线段类型和位置
            lineToLineAngleStep2(selX, selY);
         }
    }

    /**
     * 线面角度
     */
    private void lineToFaceAngle(MotionEvent event)
    {
        // Edge–face order is face first, which in Step0 also needs a projected point, then edge in
        // Step1. A successful edge pick falls straight into Step2 with the same coordinates.
        if (measureStep == 0)
        {
            // step0,选取面
            lineToFaceAngleStep0(event);
         }
        else if (measureStep == 1)
        {
            // step1,选取线
            lineToFaceAngleStep1(event);
            if (measureStep == 2)
            {
                // step2指定点
                lineToFaceAngleStep2(event);
             }
        }
        else if (measureStep == 2)
        {
            // step2指定点
            lineToFaceAngleStep2(event);
         }
    }
    
    /**
     * 线面角度
     */
    private void lineToFaceAngle(int selX, int selY)
    {
        if (measureStep == 0)
        {
            // step0,选取面
            lineToFaceAngleStep0(selX, selY);
         }
        else if (measureStep == 1)
        {
            // step1,选取线
            lineToFaceAngleStep1(selX, selY);
            if (measureStep == 2)
            {
                // step2指定点
                lineToFaceAngleStep2(selX, selY);
             }
        }
        else if (measureStep == 2)
        {
            // step2指定点
            lineToFaceAngleStep2(selX, selY);
         }
    }

    /**
     * 面面角度
     */
    private void faceToFaceAngle(MotionEvent event)
    {
        // Step0 and Step1 each need a face and a projected point on it. measureStep advances only
        // when both are found, so a miss repeats the same step on the next tap.
        if (measureStep == 0)
        {
            // step0,选取第一个面
            faceToFaceAngleStep0(event);
        }
        else if (measureStep == 1)
        {
            // step1,选取第二个面
            faceToFaceAngleStep1(event);
            if (measureStep == 2)
            {
                // step2指定点
                faceToFaceAngleStep2(event);
            }
        }
        else if (measureStep == 2)
        {
            // step2指定点
            faceToFaceAngleStep2(event);
        }
    }
    
    /**
     * 面面角度
     */
    private void faceToFaceAngle(int selX, int selY)
    {
        // Integer-coordinate twin of the face–face dispatcher, used by the selector listener.
        if (measureStep == 0)
        {
            // step0,选取第一个面
            faceToFaceAngleStep0(selX, selY);
        }
        else if (measureStep == 1)
        {
            // step1,选取第二个面
            faceToFaceAngleStep1(selX, selY);
            if (measureStep == 2)
            {
                // step2指定点
                faceToFaceAngleStep2(selX, selY);
            }
        }
        else if (measureStep == 2)
        {
            // step2指定点
            faceToFaceAngleStep2(selX, selY);
        }
    }

// ------------------------------------------------------------------------------------线线角度

    /**
     * 线线角度-Step0,选取第一条线
     */
    private void lineToLineAngleStep0(MotionEvent event)
    {
        MeasureAngle measureAngle = (MeasureAngle) getMeasure();
        SShape.ShapeType lineType = SShape.ShapeType.SHAPE_EDGE;
        if (lineType != SShape.ShapeType.SHAPE_EDGE)
        {
            return;
        }
        float x = event.getX();
        float y = event.getY();
        // Only edges are picked at the tap point, and -1 means nothing was hit. A hit must also
        // pass hasGeoAttribute for the edge shape type before it is accepted.
        int nShapeID = ShapeNatives.selectShape(x, y, SShape.ShapeType.SHAPE_EDGE.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), this.getsView().getNativeViewID());
        Log.e("角度：拾取线的坐标0");
        if (nShapeID != -1 && this.hasGeoAttribute(nShapeID,lineType.getValue()))
        {
            getsView().preSelect(nShapeID, true);
            // 线段是弧，不能测量
            if (this.judgeEdgeIsArc(nShapeID, x, y,false))
            {
                // An arc edge is rejected: its highlight is removed and measureStep stays 0, so
                // the user has to tap another edge.
                sView.preSelect(nShapeID, false);
                return;
            }
            // Message code 5 is posted, and the edge is stored as the first shape before moving on
            // to Step1.
            UIHelper.mHandler.sendEmptyMessage(5);
            measureAngle.setFirstShape(nShapeID);
            measureStep++;
        }
    }
    
    /**
     * 线线角度-Step0,选取第一条线
     */
    private void lineToLineAngleStep0(int sel_X, int sel_y)
    {
        MeasureAngle measureAngle = (MeasureAngle) getMeasure();
        SShape.ShapeType lineType = SShape.ShapeType.SHAPE_EDGE;
        if (lineType != SShape.ShapeType.SHAPE_EDGE)
        {
            return;
        }
        int nShapeID = ShapeNatives.selectShape(sel_X, sel_y, SShape.ShapeType.SHAPE_EDGE.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), this.getsView().getNativeViewID());
        Log.e("角度：拾取线的坐标0");
        if (nShapeID != -1 && this.hasGeoAttribute(nShapeID,lineType.getValue()))
        {
            getsView().preSelect(nShapeID, true);
            // 线段是弧，不能测量
            if (this.judgeEdgeIsArc(nShapeID, sel_X, sel_y,false))
            {
                sView.preSelect(nShapeID, false);
                return;
            }
            UIHelper.mHandler.sendEmptyMessage(5);
            measureAngle.setFirstShape(nShapeID);
            // The selector path also sets the view's pick type to edges for the second pick.
            getsView().setPickShapeType(SShape.ShapeType.SHAPE_EDGE.getValue());
            measureStep++;
        }
    }

    /**
     * 线线角度 - Step1,选取第二条线
     */
    private void lineToLineAngleStep1(MotionEvent event)
    {
        MeasureAngle measureAngle = (MeasureAngle) getMeasure();
        SShape.ShapeType lineType = SShape.ShapeType.SHAPE_EDGE;
        if (lineType != SShape.ShapeType.SHAPE_EDGE)
        {
            return;
        }
        float x = event.getX();
        float y = event.getY();
        // Same edge pick as Step0. This time an accepted edge becomes the second shape.
        int nShapeID = ShapeNatives.selectShape(x, y, SShape.ShapeType.SHAPE_EDGE.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), this.getsView().getNativeViewID());

        Log.e("角度：拾取线的坐标1");
        if (nShapeID != -1 && this.hasGeoAttribute(nShapeID,lineType.getValue()))
        {
            getsView().preSelect(nShapeID, true);
            // 线段是弧，不能测量
            if (this.judgeEdgeIsArc(nShapeID, x, y,false))
            {
                // An arc rejected here keeps measureStep at 1, so the first edge stays stored and
                // only the second pick is repeated.
                sView.preSelect(nShapeID, false);
                return;
            }
            // Message code 501 is posted. Advancing measureStep to 2 makes the calling dispatcher
            // run Step2 within the same tap.
            UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_SHOW_RESULT);
            measureAngle.setSecondShape(nShapeID);
            measureStep++;
        }
    }
    
    /**
     * 线线角度 - Step1,选取第二条线
     */
    private void lineToLineAngleStep1(int sel_X, int sel_Y)
    {
        MeasureAngle measureAngle = (MeasureAngle) getMeasure();
        SShape.ShapeType lineType = SShape.ShapeType.SHAPE_EDGE;
        if (lineType != SShape.ShapeType.SHAPE_EDGE)
        {
            return;
        }
        int nShapeID = ShapeNatives.selectShape(sel_X, sel_Y, SShape.ShapeType.SHAPE_EDGE.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), this.getsView().getNativeViewID());

        Log.e("角度：拾取线的坐标1");
        if (nShapeID != -1 && this.hasGeoAttribute(nShapeID,lineType.getValue()))
        {
            getsView().preSelect(nShapeID, true);
            // 线段是弧，不能测量
            if (this.judgeEdgeIsArc(nShapeID, sel_X, sel_Y,false))
            {
                sView.preSelect(nShapeID, false);
                return;
            }
            UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_SHOW_RESULT);
            measureAngle.setSecondShape(nShapeID);
            measureStep++;
        }
    }

    /**
     * 线线角度 - step2 确定线段类型和位置
     */
    private void lineToLineAngleStep2(int sel_X, int sel_Y)
    {
        Log.e("开始画线线角度");

        MeasureAngle measureAngle = (MeasureAngle) getMeasure();
        // The anchor is the selector position of the tap that finished Step1, or of a later tap if
        // Step2 runs on its own.
        measureAngle.setAnchorX(sel_X);
        measureAngle.setAnchorY(sel_Y);
        int measureType = measureAngle.getMeasureType();

        // Tapping the same edge twice gives equal IDs. Instead of creating the measure, the
        // same-shape message is shown, the command closes, which clears highlights and the step,
        // and the same type restarts. measureType is read beforehand so executeNew still has it
        // after close().
        if (measureAngle.getFirstShape() == measureAngle.getSecondShape())
        {
            UIHelper.showMessage(sView.getContext().getString(R.string.measure_error_same_shape));
            close();
            executeNew(measureType);
            return;
        }

        // create() reports whether the native measure object was built. The macro is recorded and
        // the measure saved only when it returns true.
        if (measureAngle.create())
        {
            Log.e("native端对象创建成功");

            // 添加回放宏命令
            MacroFactory.addMeasureMacro(getsView(), measureAngle);

            // Order matters here: the macro and saveMeasure use the filled-in measure before
            // close() removes the highlights. executeNew then starts a fresh command of the same
            // type.
            measureStep = 0;
            UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);

            // 保存当前的测量对象
            this.saveMeasure(measureAngle);
            // 关闭命令
            close();
            executeNew(measureType); // 继续执行新命令
            // Runs after the restart so the new command's first pick also targets edges.
            getsView().setPickShapeType(SShape.ShapeType.SHAPE_EDGE.getValue());
        }
        else
        {
            // 创建失败
            this.processError(measureAngle);
        }

    }

    @Override
    public void processError(Measure measure)
    {
        // Removes temporary shapes and highlights, shows the angle error message, then closes and
        // restarts the same measure type so the user starts again at Step0.
        this.clearTmpSource();
        UIHelper.showMessage(sView.getContext().getString(R.string.measure_error_angel_distance));
        close();
        // The type comes from the measure passed in by the caller, which is still held after
        // close().
        executeNew(measure.getMeasureType()); // 继续执行新命令
    }

    /**
     * 线线角度 - step2 确定线段类型和位置
     */
    private void lineToLineAngleStep2(MotionEvent event)
    {
        Log.e("开始画线线角度");

        MeasureAngle measureAngle = (MeasureAngle) getMeasure();
        // The MotionEvent variant anchors at view coordinates taken from getX and getY.
        measureAngle.setAnchorX(event.getX());
        measureAngle.setAnchorY(event.getY());
        int measureType = measureAngle.getMeasureType();

        if (measureAngle.getFirstShape() == measureAngle.getSecondShape())
        {
            UIHelper.showMessage(sView.getContext().getString(R.string.measure_error_same_shape));
            close();
            executeNew(measureType);
            return;
        }

        // Same success and failure handling as the integer variant, except that the pick type is
        // not reset after executeNew.
        if (measureAngle.create())
        {
            Log.e("native端对象创建成功");

            // 添加回放宏命令
            MacroFactory.addMeasureMacro(getsView(), measureAngle);

            measureStep = 0;
            UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);

            // 保存当前的测量对象
            this.saveMeasure(measureAngle);
            // 关闭命令
            close();
            executeNew(measureType); // 继续执行新命令
        }
        else
        {
            // 创建失败
            this.processError(measureAngle);
        }

    }

//-----------------------------------------------------------------------------------------------------------线面角度

    /**
     * 线面角度 - Step1,选取线
     */
    private void lineToFaceAngleStep1(MotionEvent event)
    {
        MeasureAngle measureAngle = (MeasureAngle) getMeasure();
        SShape.ShapeType lineType = SShape.ShapeType.SHAPE_EDGE;
        if (lineType != SShape.ShapeType.SHAPE_EDGE)
        {
            return;
        }
        float x = event.getX();
        float y = event.getY();
        // The edge pick for edge–face mode. The face is already stored as the first shape, so the
        // edge becomes the second.
        int nShapeID = ShapeNatives.selectShape(x, y, SShape.ShapeType.SHAPE_EDGE.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), this.getsView().getNativeViewID());

        Log.e("角度：拾取线的坐标2");
        if (nShapeID != -1 && this.hasGeoAttribute(nShapeID,lineType.getValue()))
        {
            getsView().preSelect(nShapeID, true);
            // 线段是弧，不能测量
            if (this.judgeEdgeIsArc(nShapeID, x, y,false))
            {
                // An arc edge is unhighlighted and measureStep stays 1, so the face and its
                // projected point stay stored.
                sView.preSelect(nShapeID, false);
                return;
            }
            // Message code 501 is posted. Moving to step 2 runs Step2 in the same tap.
            UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_SHOW_RESULT);
            measureAngle.setSecondShape(nShapeID);
            measureStep++;
        }
    }
    
    /**
     * 线面角度 - Step1,选取线
     */
    private void lineToFaceAngleStep1(int sel_X, int sel_Y)
    {
        MeasureAngle measureAngle = (MeasureAngle) getMeasure();
        SShape.ShapeType lineType = SShape.ShapeType.SHAPE_EDGE;
        if (lineType != SShape.ShapeType.SHAPE_EDGE)
        {
            return;
        }
        int nShapeID = ShapeNatives.selectShape(sel_X, sel_Y, SShape.ShapeType.SHAPE_EDGE.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), this.getsView().getNativeViewID());

        Log.e("角度：拾取线的坐标2");
        if (nShapeID != -1 && this.hasGeoAttribute(nShapeID,lineType.getValue()))
        {
            getsView().preSelect(nShapeID, true);
            // 线段是弧，不能测量
            if (this.judgeEdgeIsArc(nShapeID, sel_X, sel_Y,false))
            {
                sView.preSelect(nShapeID, false);
                return;
            }
            UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_SHOW_RESULT);
            measureAngle.setSecondShape(nShapeID);
            measureStep++;
        }
    }
    
    /**
     * 线面角度 - Step0,选取面
     */
    private void lineToFaceAngleStep0(MotionEvent event)
    {
        MeasureAngle measureAngle = (MeasureAngle) getMeasure();
        SShape.ShapeType faceType = SShape.ShapeType.SHAPE_FACE;
        if (faceType != SShape.ShapeType.SHAPE_FACE)
        {
            return;
        }
           float x = event.getX();
        float y = event.getY();
        // Only faces are picked here, and they must also pass hasGeoAttribute for the face type.
        int nShapeID = ShapeNatives.selectShape(x, y, SShape.ShapeType.SHAPE_FACE.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), this.getsView().getNativeViewID());

        Log.e("角度：拾取面的坐标2");
        if (nShapeID != -1 && this.hasGeoAttribute(nShapeID,faceType.getValue()))
        {
            // Message code 8 is posted as soon as the face is accepted, before the projected point
            // is looked up.
            UIHelper.mHandler.sendEmptyMessage(8);
            getsView().preSelect(nShapeID, true);
            measureAngle.setFirstShape(nShapeID);
            // 拾取投影点
            int nLinePrjPointShapeID = this.selectedPnt(x, y, this.isUseFeaturePnt());
            // selectedPnt looks for a point at the same tap position. If it returns -1, the face
            // ID stays stored but measureStep stays 0, so the next tap repeats Step0 and replaces
            // firstShape.
            if (nLinePrjPointShapeID != -1)
            {
                measureAngle.setFirstAnChorShape(nLinePrjPointShapeID);
                measureStep++;
            }
        }
    }
    
    /**
     * 线面角度 - Step0,选取面
     */
    private void lineToFaceAngleStep0(int sel_X, int sel_Y)
    {
        MeasureAngle measureAngle = (MeasureAngle) getMeasure();
        SShape.ShapeType faceType = SShape.ShapeType.SHAPE_FACE;
        if (faceType != SShape.ShapeType.SHAPE_FACE)
        {
            return;
        }
        int nShapeID = ShapeNatives.selectShape(sel_X, sel_Y, SShape.ShapeType.SHAPE_FACE.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), this.getsView().getNativeViewID());

        Log.e("角度：拾取面的坐标2");
        if (nShapeID != -1 && this.hasGeoAttribute(nShapeID,faceType.getValue()))
        {
            UIHelper.mHandler.sendEmptyMessage(8);
            getsView().preSelect(nShapeID, true);
            measureAngle.setFirstShape(nShapeID);
            // 拾取投影点
            int nLinePrjPointShapeID = this.selectedPnt(sel_X, sel_Y, this.isUseFeaturePnt());
            if (nLinePrjPointShapeID != -1)
            {
                measureAngle.setFirstAnChorShape(nLinePrjPointShapeID);
                // Once the face and point are both found, the selector path switches picking to
                // edges for Step1.
                getsView().setPickShapeType(SShape.ShapeType.SHAPE_EDGE.getValue());
                measureStep++;
            }
        }
    }

    /**
     * 线面角度 - step2 指定点,确定线段类型和位置
     */
    private void lineToFaceAngleStep2(MotionEvent event)
    {
        Log.e("开始画线面角度");

        MeasureAngle measureAngle = (MeasureAngle) getMeasure();
        measureAngle.setAnchorX(event.getX());
        measureAngle.setAnchorY(event.getY());

        // On success the macro is added, the step is reset, message 500 is posted and the measure
        // is saved. Failure goes to processError.
        if (measureAngle.create())
        {
            Log.e("native端对象创建成功");

            // 添加回放宏命令
            MacroFactory.addMeasureMacro(getsView(), measureAngle);

            measureStep = 0;
            UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);

            this.saveMeasure(measureAngle);
            // The type is read before close() so executeNew can use it after the command has been
            // closed.
            int nTmpType = measureAngle.getMeasureType();
            close();
            executeNew(nTmpType);
        }
        else
        {
            // 创建失败
            this.processError(measureAngle);
        }
    }
    
    /**
     * 线面角度 - step2 指定点,确定线段类型和位置
     */
    private void lineToFaceAngleStep2(int sel_X, int sel_Y)
    {
        Log.e("开始画线面角度");

        MeasureAngle measureAngle = (MeasureAngle) getMeasure();
        measureAngle.setAnchorX(sel_X);
        measureAngle.setAnchorY(sel_Y);

        if (measureAngle.create())
        {
            Log.e("native端对象创建成功");

            // 添加回放宏命令
            MacroFactory.addMeasureMacro(getsView(), measureAngle);

            measureStep = 0;
            UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);

            this.saveMeasure(measureAngle);
            int nTmpType = measureAngle.getMeasureType();
            close();
            executeNew(nTmpType);
            // Picking is set back to faces so the restarted command begins with the face pick that
            // Step0 needs.
            getsView().setPickShapeType(SShape.ShapeType.SHAPE_FACE.getValue());
        }
        else
        {
            // 创建失败
            this.processError(measureAngle);
        }
    }
    
// ----------------------------------------------------------------------------------------------------面面角度
    /**
     * 面面角度-Step0,选取第一个面
     */
    private void faceToFaceAngleStep0(MotionEvent event)
    {
        MeasureAngle measureAngle = (MeasureAngle) getMeasure();
        SShape.ShapeType faceType = SShape.ShapeType.SHAPE_FACE;
        if (faceType != SShape.ShapeType.SHAPE_FACE)
        {
            return;
        }
         float x = event.getX();
        float y = event.getY();
        // The first face pick in face–face mode. Only faces are considered, and the hit must pass
        // hasGeoAttribute.
        int nShapeID = ShapeNatives.selectShape(x, y, SShape.ShapeType.SHAPE_FACE.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), this.getsView().getNativeViewID());
 

        Log.e("角度：拾取面的坐标3");
        if (nShapeID != -1 && this.hasGeoAttribute(nShapeID,faceType.getValue()))
        {
            // Message code 6 is posted and the face is highlighted and stored before the projected
            // point is sought.
            UIHelper.mHandler.sendEmptyMessage(6);
            getsView().preSelect(nShapeID, true);
            measureAngle.setFirstShape(nShapeID);
            // 拾取投影点
            int nLinePrjPointShapeID = this.selectedPnt(x, y, this.isUseFeaturePnt());
            // Only when a point is also found is it stored as the first anchor shape, which
            // clearTmpSource removes later, and the step advances.
            if (nLinePrjPointShapeID != -1)
            {
                measureAngle.setFirstAnChorShape(nLinePrjPointShapeID);
                measureStep++;
            }
        }
    }
    
    /**
     * 面面角度-Step0,选取第一个面
     */
    private void faceToFaceAngleStep0(int sel_X, int sel_Y)
    {
        MeasureAngle measureAngle = (MeasureAngle) getMeasure();
        SShape.ShapeType faceType = SShape.ShapeType.SHAPE_FACE;
        if (faceType != SShape.ShapeType.SHAPE_FACE)
        {
            return;
        }
        int nShapeID = ShapeNatives.selectShape(sel_X, sel_Y, SShape.ShapeType.SHAPE_FACE.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), this.getsView().getNativeViewID());
 

        Log.e("角度：拾取面的坐标3");
        if (nShapeID != -1 && this.hasGeoAttribute(nShapeID,faceType.getValue()))
        {
            UIHelper.mHandler.sendEmptyMessage(6);
            getsView().preSelect(nShapeID, true);
            measureAngle.setFirstShape(nShapeID);
            // 拾取投影点
            int nLinePrjPointShapeID = this.selectedPnt(sel_X, sel_Y, this.isUseFeaturePnt());
            if (nLinePrjPointShapeID != -1)
            {
                measureAngle.setFirstAnChorShape(nLinePrjPointShapeID);
                // The selector path keeps the pick type on faces for the second face.
                getsView().setPickShapeType(SShape.ShapeType.SHAPE_FACE.getValue());
                measureStep++;
            }
        }
    }
    
    /**
     * 面面角度-Step1,选取第二个面
     */
    private void faceToFaceAngleStep1(MotionEvent event)
    {
        MeasureAngle measureAngle = (MeasureAngle) getMeasure();
        SShape.ShapeType faceType = SShape.ShapeType.SHAPE_FACE;
        if (faceType != SShape.ShapeType.SHAPE_FACE)
        {
            return;
        }
        float x = event.getX();
        float y = event.getY();
        int nShapeID = ShapeNatives.selectShape(x, y, SShape.ShapeType.SHAPE_FACE.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), this.getsView().getNativeViewID());
 

        Log.e("角度：拾取面的坐标3");
        if (nShapeID != -1 && this.hasGeoAttribute(nShapeID,faceType.getValue()))
        {
            // Message code 501 is posted, and the second face is highlighted and stored.
            UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_SHOW_RESULT);
            getsView().preSelect(nShapeID, true);
            measureAngle.setSecondShape(nShapeID);
            // 拾取投影点
            int nLinePrjPointShapeID = this.selectedPnt(x, y, this.isUseFeaturePnt());
            // The point becomes the second anchor shape. Moving to step 2 makes the dispatcher run
            // Step2 with this same tap.
            if (nLinePrjPointShapeID != -1)
            {
                measureAngle.setSecondAnChorShape(nLinePrjPointShapeID);
                measureStep++;
            }
        }
    }
    
    /**
     * 面面角度-Step1,选取第二个面
     */
    private void faceToFaceAngleStep1(int sel_X, int sel_Y)
    {
        MeasureAngle measureAngle = (MeasureAngle) getMeasure();
        SShape.ShapeType faceType = SShape.ShapeType.SHAPE_FACE;
        if (faceType != SShape.ShapeType.SHAPE_FACE)
        {
            return;
        }

        int nShapeID = ShapeNatives.selectShape(sel_X, sel_Y, SShape.ShapeType.SHAPE_FACE.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), this.getsView().getNativeViewID());
 

        Log.e("角度：拾取面的坐标3");
        if (nShapeID != -1 && this.hasGeoAttribute(nShapeID,faceType.getValue()))
        {
            UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_SHOW_RESULT);
            getsView().preSelect(nShapeID, true);
            measureAngle.setSecondShape(nShapeID);
            // 拾取投影点
            int nLinePrjPointShapeID = this.selectedPnt(sel_X, sel_Y, this.isUseFeaturePnt());
            if (nLinePrjPointShapeID != -1)
            {
                measureAngle.setSecondAnChorShape(nLinePrjPointShapeID);
                measureStep++;
            }
        }
    }

    /**
     * 面面角度 - step2 指定点,确定线段类型和位置
     */
    private void faceToFaceAngleStep2(MotionEvent event)
    {
        Log.e("开始画面面角度");

        MeasureAngle measureAngle = (MeasureAngle) getMeasure();
        measureAngle.setAnchorX(event.getX());
        measureAngle.setAnchorY(event.getY());
        int nTmpType = measureAngle.getMeasureType();

        // Tapping the same face twice gives equal IDs, which leads to the same-shape message and a
        // restart instead of a native create.
        if (measureAngle.getFirstShape() == measureAngle.getSecondShape())
        {
            UIHelper.showMessage(sView.getContext().getString(R.string.measure_error_same_shape));
            close();
            executeNew(nTmpType);
            return;
        }

        // On success the macro is recorded, the step is reset, message 500 is posted, the measure
        // is saved and the same type restarts.
        if (measureAngle.create())
        {

            // 添加回放宏命令
            MacroFactory.addMeasureMacro(getsView(), measureAngle);

            Log.e("native端对象创建成功");
            measureStep = 0;
            UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);

            this.saveMeasure(measureAngle);
            close();
            executeNew(nTmpType);
        }
        else
        {
            // 创建失败
            this.processError(measureAngle);
        }

    }
    
    /**
     * 面面角度 - step2 指定点,确定线段类型和位置
     */
    private void faceToFaceAngleStep2(int sel_X, int sel_Y)
    {
        Log.e("开始画面面角度");

        MeasureAngle measureAngle = (MeasureAngle) getMeasure();
        measureAngle.setAnchorX(sel_X);
        measureAngle.setAnchorY(sel_Y);
        int nTmpType = measureAngle.getMeasureType();

        if (measureAngle.getFirstShape() == measureAngle.getSecondShape())
        {
            UIHelper.showMessage(sView.getContext().getString(R.string.measure_error_same_shape));
            close();
            executeNew(nTmpType);
            return;
        }

        if (measureAngle.create())
        {

            // 添加回放宏命令
            MacroFactory.addMeasureMacro(getsView(), measureAngle);

            Log.e("native端对象创建成功");
            measureStep = 0;
            UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);

            this.saveMeasure(measureAngle);
            close();
            executeNew(nTmpType);
            // Restores face picking for the restarted command.
            getsView().setPickShapeType(SShape.ShapeType.SHAPE_FACE.getValue());
        }
        else
        {
            // 创建失败
            this.processError(measureAngle);
        }

    }
    
    /**
     * Handles selector events. It tracks the raw finger position across DOWN and MOVE to
     * pre-select the shape under the selector point while dragging. On UP it passes the selector
     * coordinates, truncated to int, to the same per-type dispatchers that onTouchHandle uses.
     */
    private ESelector.onListener eselectorListener = new ESelector.onListener()
    {

        // Raw screen position of the previous DOWN or MOVE event. The values live in this listener
        // instance and start at 0.
        float lastX = 0;
        float lastY = 0;

        @Override
        public boolean onHandle(Object sender, ESelector.ESelectorEvent event)
        {
            MotionEvent motionEvent = event.getMotionEvent();
            // Only a result of 1 ends handling here. Unlike onTouchHandle, a result of 2 falls
            // through to the switch.
            int nFlag = processEditAndDrag(sender, motionEvent);
            if (nFlag == 1)
            {
                return true;
            }
            Measure m_measure = getMeasure();
            if (m_measure == null)
            {
                return false;
            }
            boolean bCanClick = false;
            int nMeasureType = m_measure.getMeasureType();
            switch (motionEvent.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    lastX = motionEvent.getRawX();
                    lastY = motionEvent.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The deltas are measured from the previous event, not from the DOWN position,
                    // because lastX and lastY are updated on every move. Example: after DOWN at
                    // raw (100,100), a MOVE to (101,105) gives dx=1 and dy=5.
                    float dx = motionEvent.getRawX() - lastX;
                    float dy = motionEvent.getRawY() - lastY;
                    lastX = motionEvent.getRawX();
                    lastY = motionEvent.getRawY();
                    if (Math.abs(dx) < 2 && Math.abs(dy) < 2)
                    {
                        // priSelectShape receives getSelX and getSelY, the selector point, rather
                        // than the raw finger position.
                        getsView().priSelectShape((int) event.getSelX(), (int) event.getSelY());
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Only ACTION_UP advances the measurement, so a drag that ends on a shape
                    // picks it exactly once.
                    if (nMeasureType == Measure.MEASURE_TYPE_LINE_LINE_ANGLE)
                    {
                        lineToLineAngle((int)event.getSelX(),(int)event.getSelY());
                        bCanClick =true;
                    }
                    else if (nMeasureType == Measure.MEASURE_TYPE_LINE_FACE_ANGLE)
                    {
                        lineToFaceAngle((int)event.getSelX(),(int)event.getSelY());
                        bCanClick =true;
                    }
                    else if (nMeasureType == Measure.MEASURE_TYPE_FACE_FACE_ANGLE)
                    {
                        faceToFaceAngle((int)event.getSelX(),(int)event.getSelY());
                        bCanClick =true;
                    }
                    
                    break;
            }
            // True only on ACTION_UP with an angle measure type. DOWN, MOVE and other actions
            // return false.
            return bCanClick;
        }
    };

}
