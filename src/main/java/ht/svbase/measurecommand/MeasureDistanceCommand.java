/*
 * Runs an interactive distance measurement in which the user picks a first entity, then a second
 * one, then taps where the result is placed. Progress is kept in the inherited measureStep counter
 * and on the MeasureDistance returned by getMeasure(). Touches arrive two ways. onTouchHandle
 * passes raw MotionEvents to the MotionEvent overloads. The ESelector listener registered in the
 * constructor passes the selection coordinates of ACTION_UP to the int overloads. Both routes pick
 * a family of Step0/Step1/Step2 methods by measure type, and these record shape IDs through native
 * picking. The final step calls create(), records a macro, closes, and starts a fresh command of
 * the same type through executeNew, while failures go through processError.
 */
package ht.svbase.measurecommand;

import android.util.Xml;
import android.view.MotionEvent;

import ht.svbase.command.ESelector;
import ht.svbase.macro.MacroFactory;
import ht.svbase.measure.Measure;
import ht.svbase.measure.MeasureDistance;
import ht.svbase.model.SGeoAttribute;
import ht.svbase.model.SGeoAttribute.GeoType;
import ht.svbase.model.SShape;
import ht.svbase.model.SShape.ShapeType;
import ht.svbase.natives.MeasureNatives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.util.UIHelper;
import ht.svbase.util.log.Log;
import ht.svbase.views.SView;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * measureStep means: 0 waits for the first entity, 1 waits for the second, and 2 means both are
 * stored and the next tap supplies the anchor position. Every step method casts getMeasure() to
 * MeasureDistance, so this command expects that measure type to be attached.
 */
public class MeasureDistanceCommand extends SMeasureCommand{

	/**
	 * Tags the command as a distance measurement and routes ESelector events to the listener
	 * below, so picks can come either from onTouchHandle or from the selector.
	 */
	public MeasureDistanceCommand(SView sView) {
		super(sView);
		setCommandType(MeasureCommandType.MEASURE_DISTANCE);
		ESelector eSelector = getESelector(sView);
		// eselectorListener is an instance field initialiser, which Java runs right after
		// super(sView) returns, so the listener object already exists when it is registered here.
		eSelector.setOnListener(eselectorListener);
	}



	
	@Override
	public void close(){
		clearTmpSource();
		super.close();
	}
	
	@Override
	protected void onAsyncExecute(String...command) {
		
		// Each measure type sends its own handler message code before base execution. Codes are
		// shared where two types use the same one: types 3 and 5 both send 9, and types 9 and 10
		// both send 10. Unlisted types send nothing.
		int measureType = getMeasure().getMeasureType();
		// Type 130 does no picking: it flips the scene box note flag and closes at once, yet
		// control still reaches super.onAsyncExecute() below.
		if (measureType == Measure.MEASURE_TYPE_SCENEBOX) {
			sView.getParameters().setShowSceneBoxNote(!sView.getParameters().IsShowSceneBoxNote());
			close();
		}else if (measureType == Measure.MEASURE_TYPE_PNT_PNT_DISTANCE) {
			UIHelper.mHandler.sendEmptyMessage(1);
		}else if (measureType == Measure.MEASURE_TYPE_PNT_LINE_DISTANCE) {
			UIHelper.mHandler.sendEmptyMessage(8);
		}else if (measureType == Measure.MEASURE_TYPE_PNT_FACE_DISTANCE) {
			UIHelper.mHandler.sendEmptyMessage(9);
		}else if (measureType == Measure.MEASURE_TYPE_LINE_LINE_DISTANCE) {
			UIHelper.mHandler.sendEmptyMessage(2);
		}else if (measureType == Measure.MEASURE_TYPE_LINE_FACE_DISTANCE) {
			UIHelper.mHandler.sendEmptyMessage(9);
		}else if (measureType == Measure.MEASURE_TYPE_FACE_FACE_DISTANCE) {
			UIHelper.mHandler.sendEmptyMessage(3);
		}else if (measureType == Measure.MEASURE_TYPE_SHAFT_SHAFT_DISTANCE) {
			UIHelper.mHandler.sendEmptyMessage(10);
		}else if (measureType == Measure.MEASURE_TYPE_CENTER_CENTER_DISTANCE) {
			UIHelper.mHandler.sendEmptyMessage(10);
		}
		// Runs for every measure type, after the message for that type has been queued.
		super.onAsyncExecute();
	}
    
	private void clearTmpSource(){
		// Message 500 goes out on every call, even when no measure is attached.
		UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);
		Measure measure = getMeasure();
		// The counter is reset before the null check, so it returns to 0 even without a measure;
		// callers can rely on step 0 after this method in all cases.
		measureStep = 0;
		if (measure == null) {
			return;
		}
		// The cast assumes the attached measure is a MeasureDistance, as every step method here
		// does.
		MeasureDistance measureDistance = (MeasureDistance) measure;
		measureDistance.clearTmpSource();
	}
     
	
	@Override
	public boolean onTouchHandle(Object view,MotionEvent ev) {
		// processEditAndDrag gets the first chance at the event: a result of 1 consumes it, 2
		// declines it, and any other value lets distance picking proceed.
		int changedState = processEditAndDrag(view, ev);
		boolean isHandle = true;
		if(changedState == 1){
			return true;
		}else if (changedState == 2) {
			return false;
		}
		Measure measure = getMeasure();
		if (measure == null) {
			return false;
		}
		int measureType = measure.getMeasureType();
		// Dispatch by measure type, where each branch runs one step of the matching family and may
		// advance measureStep. Any listed type reports the event as handled even when the tap hit
		// nothing and the step did not change. Unlisted types return false.
		if(measureType == Measure.MEASURE_TYPE_PNT_PNT_DISTANCE) 
		   pntToPntDistance(ev);
		else if (measureType == Measure.MEASURE_TYPE_PNT_LINE_DISTANCE) 
			pntToLineDistance(ev);
		else if (measureType == Measure.MEASURE_TYPE_PNT_FACE_DISTANCE) 
			pntToFaceDistance(ev);
		else if (measureType == Measure.MEASURE_TYPE_LINE_LINE_DISTANCE) 
			lineToLineDistance(ev);
		else if (measureType == Measure.MEASURE_TYPE_LINE_FACE_DISTANCE) 
			lineToFaceDistance(ev);
		else if (measureType == Measure.MEASURE_TYPE_FACE_FACE_DISTANCE) 
			faceToFaceDistance(ev);
		else if(measureType == Measure.MEASURE_TYPE_SHAFT_SHAFT_DISTANCE)
			shaftToShaftDistance(ev);
		else if(measureType == Measure.MEASURE_TYPE_CENTER_CENTER_DISTANCE)
			centerToCenterDistance(ev);
		else
		    isHandle = false;
		return isHandle;
	}
	
	/**
	 * Three-step state machine for measure type 10, fed by raw MotionEvents. A miss at any pick
	 * leaves measureStep unchanged, so the same step simply runs again on the next touch.
	 */
	private void centerToCenterDistance(MotionEvent ev) {
		 if(measureStep == 0){
			 centerToCenterStep0(ev);
		 }else if (measureStep == 1) {
			 
			 // When the second pick succeeds, the step becomes 2 and Step2 runs at once with the
			 // same touch, so the location of the second pick also becomes the anchor of the
			 // result.
			 centerToCenterStep1(ev);
			 if (measureStep == 2){
				 centerToCenterStep2(ev);
			 }
			
		 }else if (measureStep == 2) {
			 // Handles a call that arrives while the counter already reads 2.
			 centerToCenterStep2(ev);
		 }
	}
	
	/**
	 * Same flow as the MotionEvent form, driven by the integer selection coordinates that the
	 * ESelector listener passes on ACTION_UP.
	 */
	private void centerToCenterDistance(int selX,int selY) {
		 if(measureStep == 0){
			 centerToCenterStep0(selX,selY);
		 }else if (measureStep == 1) {
			 centerToCenterStep1(selX,selY);
			 if (measureStep == 2){
				 centerToCenterStep2(selX,selY);
			 }
		 }else if (measureStep == 2) {
			 centerToCenterStep2(selX,selY);
		 }
	}

	/**
	 * First pick for the center-to-center family: an edge accepted by edgeIsArc with the flag
	 * true.
	 */
	private void centerToCenterStep0(MotionEvent ev) {
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		ShapeType shapeType = ShapeType.SHAPE_EDGE;
		if (shapeType == ShapeType.SHAPE_EDGE) {
			float selX = ev.getX();
			float selY = ev.getY();
			// Asks the native layer for an edge under the touch, with no geometric subtype filter.
			// A result of -1 means nothing was hit.
			int shapeID = ShapeNatives.selectShape(selX, selY,
					ShapeType.SHAPE_EDGE.getValue(),
					GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), getsView()
							.getNativeViewID());
			Log.e("拾取线的坐标");
			if (shapeID != -1
					&& hasGeoAttribute(shapeID, shapeType.getValue())) {
				// The center-to-center and shaft families pass true to edgeIsArc, while the
				// straight-line families pass false. A rejected edge leaves measureStep at 0, so
				// the next tap retries the first pick.
				if(edgeIsArc(shapeID, selX, selY, true)){
					 UIHelper.mHandler.sendEmptyMessage(10);
					  getsView().preSelect(shapeID, true);
					  measureDistance.setFirstShape(shapeID);
					  // Advances from 0 to 1 only after the edge is pre-selected and stored as the
					  // first shape.
					  measureStep++;
				}
			}
		}
	}
	
	/**
	 * Integer-coordinate twin of the step above, used by the ESelector route. It has the same
	 * acceptance test, message code 10 and step advance.
	 */
	private void centerToCenterStep0(int selX,int selY) {
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		ShapeType shapeType = ShapeType.SHAPE_EDGE;
		if (shapeType == ShapeType.SHAPE_EDGE) {
			int shapeID = ShapeNatives.selectShape(selX, selY,
					ShapeType.SHAPE_EDGE.getValue(),
					GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), getsView()
							.getNativeViewID());
			Log.e("拾取线的坐标");
			if (shapeID != -1
					&& hasGeoAttribute(shapeID, shapeType.getValue())) {
				if(edgeIsArc(shapeID, selX, selY, true)){
					 UIHelper.mHandler.sendEmptyMessage(10);
					  getsView().preSelect(shapeID, true);
					  measureDistance.setFirstShape(shapeID);
					  measureStep++;
				}
				
			}
		}
	}
	
	/**
	 * Second pick: another edge that passes edgeIsArc with true. It is stored as the second shape
	 * and moves measureStep to 2.
	 */
	private void centerToCenterStep1(MotionEvent ev) {
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		ShapeType shapeType = ShapeType.SHAPE_EDGE;
		if (shapeType == ShapeType.SHAPE_EDGE) {
			float selX = ev.getX();
			float selY = ev.getY();
			int shapeID = ShapeNatives.selectShape(selX, selY,
					ShapeType.SHAPE_EDGE.getValue(),
					GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), getsView()
							.getNativeViewID());
			Log.e("拾取线的坐标");
			if (shapeID != -1
					&& hasGeoAttribute(shapeID, shapeType.getValue())) {
				if(edgeIsArc(shapeID, selX, selY, true)){
					  // Every family sends message 501 when its second pick succeeds, in contrast
					  // to the family-specific code sent after the first pick.
					  UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_SHOW_RESULT);
					  getsView().preSelect(shapeID, true);
					  measureDistance.setSecondShape(shapeID);
					  measureStep++;
				}
				
			}
		}
	}
	
	/**
	 * Integer-coordinate twin of the second edge pick, with the same checks and the same message
	 * 501.
	 */
	private void centerToCenterStep1(int selX,int selY) {
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		ShapeType shapeType = ShapeType.SHAPE_EDGE;
		if (shapeType == ShapeType.SHAPE_EDGE) {
			
			int shapeID = ShapeNatives.selectShape(selX, selY,
					ShapeType.SHAPE_EDGE.getValue(),
					GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), getsView()
							.getNativeViewID());
			Log.e("拾取线的坐标");
			if (shapeID != -1
					&& hasGeoAttribute(shapeID, shapeType.getValue())) {
				if(edgeIsArc(shapeID, selX, selY, true)){
					  UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_SHOW_RESULT);
					  getsView().preSelect(shapeID, true);
					  measureDistance.setSecondShape(shapeID);
					  measureStep++;
				}
				
			}
		}
	}
	
	/**
	 * Final step: the touch position becomes the anchor, then the measurement is created from the
	 * two stored edges.
	 */
	private void centerToCenterStep2(MotionEvent ev){
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		measureDistance.setAnchorX(ev.getX());
		measureDistance.setAnchorY(ev.getY());
		// The type is read before close() so the restart through executeNew uses the type of the
		// measure that just finished.
		int measureType = measureDistance.getMeasureType();
		// Equal IDs mean the same edge was picked twice. The attempt is discarded with a message,
		// and a fresh command of the same type is started instead of calling create().
		if ((measureDistance.getFirstShape() == measureDistance
				.getSecondShape())) {
			UIHelper.showMessage(sView.getContext().getString(
					ht.svbase.R.string.measure_error_same_shape));
			close();
			executeNew(measureType);
			return;
		}

		// On false, processError clears temporary data and resets measureStep to 0, so picking
		// starts again from the first entity without a restart.
		if (measureDistance.create()) {
			measureStep = 0;
			UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);
			// The macro is recorded from the finished MeasureDistance before close() and
			// executeNew hand control to a new command. close() resets measureStep a second time
			// through clearTmpSource.
			MacroFactory.addMeasureMacro(getsView(), measureDistance);
			close();
			executeNew(measureType);
		
		} else {
			 processError(measureDistance);
		}
		
	}
	/**
	 * Integer-coordinate twin of the final step. The anchor comes from the selection point of the
	 * ACTION_UP that completed the second pick or the one after it.
	 */
	private void centerToCenterStep2(int selX,int selY){
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		measureDistance.setAnchorX(selX);
		measureDistance.setAnchorY(selY);
		int measureType = measureDistance.getMeasureType();
		if ((measureDistance.getFirstShape() == measureDistance
				.getSecondShape())) {
			UIHelper.showMessage(sView.getContext().getString(
					ht.svbase.R.string.measure_error_same_shape));
			close();
			executeNew(measureType);
			return;
		}

		if (measureDistance.create()) {
			measureStep = 0;
			UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);
			MacroFactory.addMeasureMacro(getsView(), measureDistance);
			close();
			executeNew(measureType);
		
		} else {
			 processError(measureDistance);
		}
		
	}
	
	/**
	 * Same three-step machine as centerToCenterDistance, and its steps send the same message
	 * codes. The two families differ only in the measure type (9 here) that routes to them.
	 */
	private void shaftToShaftDistance(MotionEvent ev) {
		 if(measureStep == 0){
			 shaftToShaftStep0(ev);
		 }else if (measureStep == 1) {
			 
			 shaftToShaftStep1(ev);
			 if (measureStep == 2){
				 shaftToShaftStep2(ev);
			 }
			
		 }else if (measureStep == 2) {
			 shaftToShaftStep2(ev);
		 }
	}
	
	/**
	 * Integer-coordinate route for measure type 9, reached from ACTION_UP in the ESelector
	 * listener.
	 */
	private void shaftToShaftDistance(int selX,int selY) {
		 if(measureStep == 0){
			 shaftToShaftStep0(selX,selY);
		 }else if (measureStep == 1) {
			 
			 shaftToShaftStep1(selX,selY);
			 if (measureStep == 2){
				 shaftToShaftStep2(selX,selY);
			 }
			
		 }else if (measureStep == 2) {
			 shaftToShaftStep2(selX,selY);
		 }
	}
	
	/**
	 * First shaft pick: an edge accepted by edgeIsArc with true. It sends message 10, is
	 * pre-selected, and moves the step to 1.
	 */
	private void shaftToShaftStep0(MotionEvent ev) {
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		ShapeType shapeType = ShapeType.SHAPE_EDGE;
		if (shapeType == ShapeType.SHAPE_EDGE) {
			float selX = ev.getX();
			float selY = ev.getY();
			int shapeID = ShapeNatives.selectShape(selX, selY,
					ShapeType.SHAPE_EDGE.getValue(),
					GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), getsView()
							.getNativeViewID());
			Log.e("拾取线的坐标");
			if (shapeID != -1
					&& hasGeoAttribute(shapeID, shapeType.getValue())) {
				if(edgeIsArc(shapeID, selX, selY, true)){
					 	 UIHelper.mHandler.sendEmptyMessage(10);
						 getsView().preSelect(shapeID, true);
						 measureDistance.setFirstShape(shapeID);
						 measureStep++;
				}
				
				
			}
		}
	}
	
	/**
	 * Integer-coordinate twin of the first shaft pick, with the same checks and effects.
	 */
	private void shaftToShaftStep0(int selX,int selY) {
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		ShapeType shapeType = ShapeType.SHAPE_EDGE;
		if (shapeType == ShapeType.SHAPE_EDGE) {
			int shapeID = ShapeNatives.selectShape(selX, selY,
					ShapeType.SHAPE_EDGE.getValue(),
					GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), getsView()
							.getNativeViewID());
			Log.e("拾取线的坐标");
			if (shapeID != -1
					&& hasGeoAttribute(shapeID, shapeType.getValue())) {
				if(edgeIsArc(shapeID, selX, selY, true)){
				 	 UIHelper.mHandler.sendEmptyMessage(10);
					 getsView().preSelect(shapeID, true);
					 measureDistance.setFirstShape(shapeID);
					 measureStep++;
			    }
				
				
			}
		}
	}
	
	/**
	 * Second shaft pick: another edge accepted by edgeIsArc with true, stored as the second shape
	 * with message 501.
	 */
	private void shaftToShaftStep1(MotionEvent ev) {
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		ShapeType shapeType = ShapeType.SHAPE_EDGE;
		if (shapeType == ShapeType.SHAPE_EDGE) {
			float selX = ev.getX();
			float selY = ev.getY();
			int shapeID = ShapeNatives.selectShape(selX, selY,
					ShapeType.SHAPE_EDGE.getValue(),
					GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), getsView()
							.getNativeViewID());
			Log.e("拾取线的坐标");
			if (shapeID != -1
					&& hasGeoAttribute(shapeID, shapeType.getValue())) {
				if(edgeIsArc(shapeID, selX, selY, true)){
					  UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_SHOW_RESULT);
					  getsView().preSelect(shapeID, true);
					  measureDistance.setSecondShape(shapeID);
					  measureStep++;
				}
				
			}
		}
	}
	
	/**
	 * Integer-coordinate twin of the second shaft pick.
	 */
	private void shaftToShaftStep1(int selX,int selY) {
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		ShapeType shapeType = ShapeType.SHAPE_EDGE;
		if (shapeType == ShapeType.SHAPE_EDGE) {
			
			int shapeID = ShapeNatives.selectShape(selX, selY,
					ShapeType.SHAPE_EDGE.getValue(),
					GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), getsView()
							.getNativeViewID());
			Log.e("拾取线的坐标");
			if (shapeID != -1
					&& hasGeoAttribute(shapeID, shapeType.getValue())) {
				if(edgeIsArc(shapeID, selX, selY, true)){
					    UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_SHOW_RESULT);
					    getsView().preSelect(shapeID, true);
					    measureDistance.setSecondShape(shapeID);
					    measureStep++;
				}
			}
		}
	}
	
	/**
	 * Anchors the result at the touch and rejects two picks of the same edge before calling
	 * create(), as the center-to-center final step does.
	 */
	private void shaftToShaftStep2(MotionEvent ev){
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		measureDistance.setAnchorX(ev.getX());
		measureDistance.setAnchorY(ev.getY());
		int measureType = measureDistance.getMeasureType();
		if ((measureDistance.getFirstShape() == measureDistance
				.getSecondShape())) {
			UIHelper.showMessage(sView.getContext().getString(
					ht.svbase.R.string.measure_error_same_shape));
			close();
			executeNew(measureType);
			return;
		}

		if (measureDistance.create()) {
			measureStep = 0;
			UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);
			MacroFactory.addMeasureMacro(getsView(), measureDistance);
			close();
			executeNew(measureType);
		
		} else {
			 processError(measureDistance);
		}
		
	}
	
	/**
	 * Integer-coordinate twin of the final shaft step.
	 */
	private void shaftToShaftStep2(int selX,int selY){
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		measureDistance.setAnchorX(selX);
		measureDistance.setAnchorY(selY);
		int measureType = measureDistance.getMeasureType();
		if ((measureDistance.getFirstShape() == measureDistance
				.getSecondShape())) {
			UIHelper.showMessage(sView.getContext().getString(
					ht.svbase.R.string.measure_error_same_shape));
			close();
			executeNew(measureType);
			return;
		}

		if (measureDistance.create()) {
			measureStep = 0;
			UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);
			MacroFactory.addMeasureMacro(getsView(), measureDistance);
			close();
			executeNew(measureType);

		} else {
			 processError(measureDistance);
		}
		
	}
	  
	/**
	 * Point-to-point flow for measure type 1: two point picks, then an anchor tap.
	 */
	private void pntToPntDistance(MotionEvent ev) {
		 if(measureStep == 0){
			 pntToPntStep0(ev);
		 }else if (measureStep == 1) {
			 pntToPntStep1(ev);
			 if (measureStep == 2){
				 pntToPntStep2(ev);
			 }
			
		 }else if (measureStep == 2) {
			 pntToPntStep2(ev);
		 }
	}
	
	/**
	 * Integer-coordinate route for type 1, called from the ESelector listener on ACTION_UP.
	 */
	private void pntToPntDistance(int selX,int selY) {
		 if(measureStep == 0){
			 pntToPntStep0(selX,selY);
		 }else if (measureStep == 1) {
			 pntToPntStep1(selX,selY);
			 if (measureStep == 2){
				 pntToPntStep2(selX,selY);
			 }
			
		 }else if (measureStep == 2) {
			 pntToPntStep2(selX,selY);
		 }
	}
	/**
	 * Point-to-line flow for type 2: the line is picked first and the point second.
	 */
	private void pntToLineDistance(MotionEvent ev) {
		 if(measureStep == 0){
			 pntToLineStep0(ev);
		 }else if (measureStep == 1) {
			 pntToLineStep1(ev);
			 if (measureStep == 2){
				 pntToLineStep2(ev);
			 }
		 }else if (measureStep == 2) {
			 pntToLineStep2(ev);
		 }
	}
	
	/**
	 * Integer-coordinate route for type 2. Its steps also switch the view's pick type between edge
	 * and point as they go.
	 */
	private void pntToLineDistance(int selX,int selY) {
		 if(measureStep == 0){
			 pntToLineStep0(selX,selY);
		 }else if (measureStep == 1) {
			 pntToLineStep1(selX,selY);
			 if (measureStep == 2){
				 pntToLineStep2(selX,selY);
			 }
		 }else if (measureStep == 2) {
			 pntToLineStep2(selX,selY);
		 }
	}
	
	/**
	 * Point-to-face flow for type 3: the face comes first, together with a point on it, and then a
	 * free point.
	 */
	private void pntToFaceDistance(MotionEvent ev) {
		 if(measureStep == 0){
			 pntToFaceStep0(ev);
		 }else if (measureStep == 1) {
			 pntToFaceStep1(ev);
			 if (measureStep == 2){
				 pntToFaceStep2(ev);
			 }
		 }else if (measureStep == 2) {
			 pntToFaceStep2(ev);
		 }
	}
	
	/**
	 * Integer-coordinate route for type 3.
	 */
	private void pntToFaceDistance(int selX,int selY) {
		 if(measureStep == 0){
			 pntToFaceStep0(selX,selY);
		 }else if (measureStep == 1) {
			 pntToFaceStep1(selX,selY);
			 if (measureStep == 2){
				 pntToFaceStep2(selX,selY);
			 }
		 }else if (measureStep == 2) {
			 pntToFaceStep2(selX,selY);
		 }
	}
	
	/**
	 * Line-to-line flow for type 4: two straight edges, where a repeated edge is rejected in the
	 * last step.
	 */
	private void lineToLineDistance(MotionEvent ev) {
		 if(measureStep == 0){
			 lineToLineStep0(ev);
		 }else if (measureStep == 1) {
			 lineToLineStep1(ev);
			 if (measureStep == 2){
				 lineToLineStep2(ev);
			 }
		 }else if (measureStep == 2) {
			 lineToLineStep2(ev);
		 }
	}
	
	/**
	 * Integer-coordinate route for type 4.
	 */
	private void lineToLineDistance(int selX,int selY) {
		 if(measureStep == 0){
			 lineToLineStep0(selX,selY);
		 }else if (measureStep == 1) {
			 lineToLineStep1(selX,selY);
			 if (measureStep == 2){
				 lineToLineStep2(selX,selY);
			 }
		 }else if (measureStep == 2) {
			 lineToLineStep2(selX,selY);
		 }
	}

	/**
	 * Line-to-face flow for type 5: a plane face with an anchor point first, then an edge.
	 */
	private void lineToFaceDistance(MotionEvent ev) {
		 if(measureStep == 0){
			 lineToFaceStep0(ev);
		 }else if (measureStep == 1) {
			 
			 lineToFaceStep1(ev);
			 if (measureStep == 2){
				 lineToFaceStep2(ev);
			 }
			
		 }else if (measureStep == 2) {
			 lineToFaceStep2(ev);
		 }
	}
	
	/**
	 * Integer-coordinate route for type 5.
	 */
	private void lineToFaceDistance(int selX,int selY) {
		 if(measureStep == 0){
			 lineToFaceStep0(selX,selY);
		 }else if (measureStep == 1) {
			 
			 lineToFaceStep1(selX,selY);
			 if (measureStep == 2){
				 lineToFaceStep2(selX,selY);
			 }
			
		 }else if (measureStep == 2) {
			 lineToFaceStep2(selX,selY);
		 }
	}
	
	/**
	 * Face-to-face flow for type 6: each face pick needs a point on that face as well.
	 */
	private void faceToFaceDistance(MotionEvent ev) {
		 if(measureStep == 0){
			 faceToFaceStep0(ev);
		 }else if (measureStep == 1) {
			 
			 faceToFaceStep1(ev);
			 if (measureStep == 2){
				 faceToFaceStep2(ev);
			 }
			
		 }else if (measureStep == 2) {
			 faceToFaceStep2(ev);
		 }
	}
	
	/**
	 * Integer-coordinate route for type 6.
	 */
	private void faceToFaceDistance(int selX,int selY) {
		 if(measureStep == 0){
			 faceToFaceStep0(selX,selY);
		 }else if (measureStep == 1) {
			 
			 faceToFaceStep1(selX,selY);
			 if (measureStep == 2){
				 faceToFaceStep2(selX,selY);
			 }
			
		 }else if (measureStep == 2) {
			 faceToFaceStep2(selX,selY);
		 }
	}
	
	/**
	 * Picks a point through selectedPnt, whose third argument comes from isUseFeaturePnt(). On a
	 * hit, it also stores the model found under the same screen position as the first model ID,
	 * using pickShape with the model shape type.
	 */
	private void pntToPntStep0(MotionEvent ev) {
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();

		if (SShape.ShapeType.SHAPE_COORDINATE == SShape.ShapeType.SHAPE_COORDINATE) {
			float selX = ev.getX();
			float selY = ev.getY();
			int preSelID = selectedPnt(selX, selY,isUseFeaturePnt());
			if (preSelID != -1) {
				measureDistance.setFirstModelID(sView.pickShape(selX, selY,
						SShape.ShapeType.SHAPE_MODEL.getValue(),
						SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN
								.getValue()));
				UIHelper.mHandler
						.sendEmptyMessage(4);
				measureDistance.setFirstShape(preSelID);

				// The step moves to 1 only when selectedPnt returned a valid ID. Otherwise the
				// next tap repeats this pick.
				measureStep++;

			}
		}
	}
	
	/**
	 * Same pick as the MotionEvent form, except that the point is stored before the model ID and
	 * the view is then set to pick points.
	 */
	private void pntToPntStep0(int selX,int selY) {
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();

		if (SShape.ShapeType.SHAPE_COORDINATE == SShape.ShapeType.SHAPE_COORDINATE) {
			int preSelID = selectedPnt(selX, selY,isUseFeaturePnt());
			if (preSelID != -1) {
				UIHelper.mHandler.sendEmptyMessage(4);
				measureDistance.setFirstShape(preSelID);
				measureDistance.setFirstModelID(sView.pickShape(selX, selY,
						SShape.ShapeType.SHAPE_MODEL.getValue(),
						SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN
								.getValue()));
                // Sets the view's pick type to points for the second pick that follows.
                getsView().setPickShapeType(SShape.ShapeType.SHAPE_POINT.getValue());
				measureStep++;

			}
		}
	}
	
	/**
	 * Second point pick: it stores the model under the tap as the second model ID and the point as
	 * the second shape, then moves the step to 2.
	 */
	private void pntToPntStep1(MotionEvent ev) {
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		if (SShape.ShapeType.SHAPE_COORDINATE == SShape.ShapeType.SHAPE_COORDINATE) {
			float selX = ev.getX();
			float selY = ev.getY();
			int preSelID = selectedPnt(selX, selY,isUseFeaturePnt());
			if (preSelID != -1) {
				measureDistance.setSecondModelID(sView.pickShape(selX, selY,
						SShape.ShapeType.SHAPE_MODEL.getValue(),
						SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN
								.getValue()));
				UIHelper.mHandler
						.sendEmptyMessage(Measure.MEASURE_SHOW_RESULT);
				measureDistance.setSecondShape(preSelID);
				measureStep++;
			}
		}
	}
	
	/**
	 * Integer-coordinate twin of the second point pick.
	 */
	private void pntToPntStep1(int selX, int selY) {
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		if (SShape.ShapeType.SHAPE_COORDINATE == SShape.ShapeType.SHAPE_COORDINATE) {
			int preSelID = selectedPnt(selX, selY,isUseFeaturePnt());
			if (preSelID != -1) {
				UIHelper.mHandler
						.sendEmptyMessage(Measure.MEASURE_SHOW_RESULT);
				measureDistance.setSecondModelID(sView.pickShape(selX, selY,
						SShape.ShapeType.SHAPE_MODEL.getValue(),
						SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN
								.getValue()));
				measureDistance.setSecondShape(preSelID);
				measureStep++;
			}
		}
	}
	
	/**
	 * Unlike the edge and face families, this final step has no same-shape check, so two picks of
	 * one point go straight to create().
	 */
	private void pntToPntStep2(MotionEvent ev){
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		measureDistance.setAnchorX(ev.getX());
		measureDistance.setAnchorY(ev.getY());
		
		if (measureDistance.create()) {
			measureStep = 0;
			UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);
			MacroFactory.addMeasureMacro(getsView(), measureDistance);
			// Read only on success and before close(), which is when executeNew needs it.
			int measureType = measureDistance.getMeasureType();
			close();
			executeNew(measureType);
		} else {
			processError(measureDistance);
		}
	}
	/**
	 * Integer-coordinate twin of the point-to-point final step.
	 */
	private void pntToPntStep2(int selX,int selY){
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		measureDistance.setAnchorX(selX);
		measureDistance.setAnchorY(selY);
		
		if (measureDistance.create()) {
			measureStep = 0;
			UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);
			MacroFactory.addMeasureMacro(getsView(), measureDistance);
			int measureType = measureDistance.getMeasureType();
			close();
			executeNew(measureType);
			// Applied after executeNew, so the point pick type holds for the first pick of the
			// restarted command.
			getsView().setPickShapeType(SShape.ShapeType.SHAPE_POINT.getValue());
		} else {
			processError(measureDistance);
		}
	}
	
	/**
	 * First point-to-line pick: an edge that edgeIsArc accepts with the flag false. On success it
	 * sends message 7, pre-selects the edge and stores it as the first shape.
	 */
	private void pntToLineStep0(MotionEvent ev) {
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		ShapeType shapeType = ShapeType.SHAPE_EDGE;
		if (shapeType == ShapeType.SHAPE_EDGE) {
			float selX = ev.getX();
			float selY = ev.getY();
			int shapeID = ShapeNatives.selectShape(selX, selY,
					ShapeType.SHAPE_EDGE.getValue(),
					GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), getsView()
							.getNativeViewID());
			Log.e("拾取线的坐标");
			if (shapeID != -1
					&& hasGeoAttribute(shapeID, shapeType.getValue())) {
				// Passing false here, as all straight-line families do, is what sets this test
				// apart from the true used by the shaft and center families.
				if(edgeIsArc(shapeID, selX, selY, false)){
					UIHelper.mHandler
					.sendEmptyMessage(7);
			        getsView().preSelect(shapeID, true);
			        measureDistance.setFirstShape(shapeID);
			        measureStep++;
				}
				
				
			}
		}
	}
	
	/**
	 * Second point-to-line pick: a point through selectedPnt, stored as the second shape. No model
	 * IDs are recorded in this family.
	 */
	private void pntToLineStep1(MotionEvent ev) {

		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		if (SShape.ShapeType.SHAPE_COORDINATE == SShape.ShapeType.SHAPE_COORDINATE) {
			float selX = ev.getX();
			float selY = ev.getY();
			int preSelID = selectedPnt(selX, selY,isUseFeaturePnt());
			if (preSelID != -1) {
				UIHelper.mHandler
						.sendEmptyMessage(Measure.MEASURE_SHOW_RESULT);
				measureDistance.setSecondShape(preSelID);
				measureStep++;
			}
		}

	}
	
	/**
	 * Final point-to-line step: it anchors at the touch and calls create() without a same-shape
	 * check, since the two picks are of different kinds.
	 */
	private void pntToLineStep2(MotionEvent ev) {
		Log.e("开始画点线的距离");
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		measureDistance.setAnchorX(ev.getX());
		measureDistance.setAnchorY(ev.getY());
		int measureType = measureDistance.getMeasureType();
		if (measureDistance.create()) {
			Log.e("native端对象创建成功");
			measureStep = 0;
			UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);
			MacroFactory.addMeasureMacro(getsView(), measureDistance);
			close();
			executeNew(measureType);
		} else {
			processError(measureDistance);
		}

	}
	/**
	 * Integer-coordinate twin of the point pick for the point-to-line flow.
	 */
	private void pntToLineStep1(int selX,int selY) {

		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		if (SShape.ShapeType.SHAPE_COORDINATE == SShape.ShapeType.SHAPE_COORDINATE) {
			int preSelID = selectedPnt(selX, selY,isUseFeaturePnt());
			if (preSelID != -1) {
				UIHelper.mHandler
						.sendEmptyMessage(Measure.MEASURE_SHOW_RESULT);
				measureDistance.setSecondShape(preSelID);
				measureStep++;
			}
		}

	}
	
	/**
	 * Integer-coordinate twin of the edge pick. After a match it also switches the view to point
	 * picking for the next step.
	 */
	private void pntToLineStep0(int selX,int selY) {
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		ShapeType shapeType = ShapeType.SHAPE_EDGE;
		if (shapeType == ShapeType.SHAPE_EDGE) {
			int shapeID = ShapeNatives.selectShape(selX, selY,
					ShapeType.SHAPE_EDGE.getValue(),
					GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), getsView()
							.getNativeViewID());
			Log.e("拾取线的坐标");
			if (shapeID != -1
					&& hasGeoAttribute(shapeID, shapeType.getValue())) {
				if(edgeIsArc(shapeID, selX, selY, false)){
					UIHelper.mHandler
					.sendEmptyMessage(7);
			        getsView().preSelect(shapeID, true);
			        measureDistance.setFirstShape(shapeID);
			        // Set only after a valid edge, so a miss keeps the current pick type for the
			        // retry.
			        getsView().setPickShapeType(SShape.ShapeType.SHAPE_POINT.getValue());
			        measureStep++;
				}
			}
		}
	}
	
	/**
	 * Integer-coordinate twin of the point-to-line final step.
	 */
	private void pntToLineStep2(int selX,int selY) {
		Log.e("开始画点线的距离");
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		measureDistance.setAnchorX(selX);
		measureDistance.setAnchorY(selY);
		if (measureDistance.create()) {
			Log.e("native端对象创建成功");
			measureStep = 0;
			UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);
			MacroFactory.addMeasureMacro(getsView(), measureDistance);
			int measureType = measureDistance.getMeasureType();
			close();
			executeNew(measureType);
			// Puts the pick type back to edges, which the restarted command needs for its first
			// pick.
			getsView().setPickShapeType(SShape.ShapeType.SHAPE_EDGE.getValue());
		} else {
			processError(measureDistance);
		}

	}
	
	/**
	 * First point-to-face pick: any face under the touch, with no subtype filter. Message 7, the
	 * pre-selection and the first-shape record all happen before the anchor point is checked.
	 */
	private void pntToFaceStep0(MotionEvent ev) {
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		ShapeType shapeType = ShapeType.SHAPE_FACE;
		if (shapeType == ShapeType.SHAPE_FACE) {
			float selX = ev.getX();
			float selY = ev.getY();
			int shapeID = ShapeNatives.selectShape(selX, selY,
					ShapeType.SHAPE_FACE.getValue(),
					GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), getsView()
							.getNativeViewID());
			Log.e("拾取面的坐标");
			if (shapeID != -1
					&& hasGeoAttribute(shapeID, shapeType.getValue())) {
				UIHelper.mHandler
						.sendEmptyMessage(7);
				getsView().preSelect(shapeID, true);
				measureDistance.setFirstShape(shapeID);
				// The same tap must also land on a point, and only then is the point stored as the
				// first anchor shape and the step advanced. Without a point, the face stays
				// pre-selected and recorded, and a later tap at step 0 overwrites it.
				int preSelID = selectedPnt(selX, selY,isUseFeaturePnt());
				if (preSelID != -1) {
					measureDistance.setFirstAnChorShape(preSelID);
					measureStep++;
				}

			}
		}
	}
	
	/**
	 * Second point-to-face pick: a free point, stored as the second shape with message 501.
	 */
	private void pntToFaceStep1(MotionEvent ev) {

		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		if (SShape.ShapeType.SHAPE_COORDINATE == SShape.ShapeType.SHAPE_COORDINATE) {
			float selX = ev.getX();
			float selY = ev.getY();
			int preSelID = selectedPnt(selX, selY,isUseFeaturePnt());
			if (preSelID != -1) {
				UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_SHOW_RESULT);
				measureDistance.setSecondShape(preSelID);
				measureStep++;
			}
		}

	}
	
	/**
	 * Integer-coordinate twin of the second point-to-face pick.
	 */
	private void pntToFaceStep1(int selX,int selY) {

		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		if (SShape.ShapeType.SHAPE_COORDINATE == SShape.ShapeType.SHAPE_COORDINATE) {
			int preSelID = selectedPnt(selX, selY,isUseFeaturePnt());
			if (preSelID != -1) {
				UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_SHOW_RESULT);
				measureDistance.setSecondShape(preSelID);
				measureStep++;
			}
		}

	}
	
	/**
	 * Integer-coordinate twin of the face pick, with the face recorded before the point check.
	 */
	private void pntToFaceStep0(int selX,int selY) {
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		ShapeType shapeType = ShapeType.SHAPE_FACE;
		if (shapeType == ShapeType.SHAPE_FACE) {
			int shapeID = ShapeNatives.selectShape(selX, selY,
					ShapeType.SHAPE_FACE.getValue(),
					GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), getsView()
							.getNativeViewID());
			Log.e("拾取面的坐标");
			if (shapeID != -1
					&& hasGeoAttribute(shapeID, shapeType.getValue())) {
				UIHelper.mHandler
						.sendEmptyMessage(7);
				getsView().preSelect(shapeID, true);
				measureDistance.setFirstShape(shapeID);
				int preSelID = selectedPnt(selX, selY,isUseFeaturePnt());
				if (preSelID != -1) {
					measureDistance.setFirstAnChorShape(preSelID);
					measureStep++;
				}
				// This call sits outside the point check, so the pick type switches to points even
				// when no anchor point was found and the step stays at 0.
				getsView().setPickShapeType(SShape.ShapeType.SHAPE_POINT.getValue());
			}
		}
	}
	
	/**
	 * Final point-to-face step: it anchors at the touch, then calls create() without a same-shape
	 * check.
	 */
	private void pntToFaceStep2(MotionEvent ev) {
		Log.e("开始画点面的距离");
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		measureDistance.setAnchorX(ev.getX());
		measureDistance.setAnchorY(ev.getY());
		if (measureDistance.create()) {
			Log.e("native端对象创建成功");
			measureStep = 0;
			UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);
			MacroFactory.addMeasureMacro(getsView(), measureDistance);
			int measureType = measureDistance.getMeasureType();
			close();
			executeNew(measureType);
		} else {
			processError(measureDistance);
		}

	}
	
	/**
	 * Integer-coordinate twin of the point-to-face final step.
	 */
	private void pntToFaceStep2(int selX,int selY) {
		Log.e("开始画点面的距离");
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		measureDistance.setAnchorX(selX);
		measureDistance.setAnchorY(selY);
		if (measureDistance.create()) {
			Log.e("native端对象创建成功");
			measureStep = 0;
			UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);
			MacroFactory.addMeasureMacro(getsView(), measureDistance);
			int measureType = measureDistance.getMeasureType();
			close();
			executeNew(measureType);
			// Restores face picking for the first pick of the restarted command.
			getsView().setPickShapeType(SShape.ShapeType.SHAPE_FACE.getValue());
		} else {
			processError(measureDistance);
		}

	}
	
	/**
	 * First line-to-line pick: an edge that edgeIsArc accepts with false. It sends message 5,
	 * pre-selects the edge, and moves to step 1.
	 */
	private void lineToLineStep0(MotionEvent ev) {
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		ShapeType shapeType = ShapeType.SHAPE_EDGE;
		if (shapeType == ShapeType.SHAPE_EDGE) {
			float selX = ev.getX();
			float selY = ev.getY();
			int shapeID = ShapeNatives.selectShape(selX, selY,
					ShapeType.SHAPE_EDGE.getValue(),
					GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), getsView()
							.getNativeViewID());
			Log.e("拾取线的坐标");
			if (shapeID != -1
					&& hasGeoAttribute(shapeID, shapeType.getValue())) {
				if(edgeIsArc(shapeID, selX, selY, false)){
					UIHelper.mHandler
					.sendEmptyMessage(5);
			        getsView().preSelect(shapeID, true);
			        measureDistance.setFirstShape(shapeID);
			        measureStep++;
				}
				
				
			}
		}
	}
	
	/**
	 * Second line-to-line pick: another such edge, stored as the second shape with message 501.
	 */
	private void lineToLineStep1(MotionEvent ev) {
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		ShapeType shapeType = ShapeType.SHAPE_EDGE;
		if (shapeType == ShapeType.SHAPE_EDGE) {
			float selX = ev.getX();
			float selY = ev.getY();
			int shapeID = ShapeNatives.selectShape(selX, selY,
					ShapeType.SHAPE_EDGE.getValue(),
					GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), getsView()
							.getNativeViewID());
			Log.e("拾取线的坐标");
			if (shapeID != -1
					&& hasGeoAttribute(shapeID, shapeType.getValue())) {
				if(edgeIsArc(shapeID, selX, selY, false)){
					UIHelper.mHandler
					.sendEmptyMessage(Measure.MEASURE_SHOW_RESULT);
			        getsView().preSelect(shapeID, true);
			        measureDistance.setSecondShape(shapeID);
			        measureStep++;
				}
			
			}
		}
	}
	
	/**
	 * Final line-to-line step: a repeated edge is rejected first, then the measurement is created
	 * and its XML is checked before a macro is recorded.
	 */
	private void lineToLineStep2(MotionEvent ev){
		Log.e("开始画线线的距离");
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		measureDistance.setAnchorX(ev.getX());
		measureDistance.setAnchorY(ev.getY());
		int measureType = measureDistance.getMeasureType();
		if ((measureDistance.getFirstShape() == measureDistance
				.getSecondShape())) {
			UIHelper.showMessage(sView.getContext().getString(
					ht.svbase.R.string.measure_error_same_shape));
			close();
			executeNew(measureType);
			return;
		}

		if (measureDistance.create()) {
			measureStep = 0;
			UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);
			// After a successful create, the native side is asked for the measurement as XML. The
			// macro is recorded only if xmlInvadate finds Center, Point and Line3D entries, and
			// the command restarts either way.
			String xmlString = MeasureNatives.GetMeasureXMLValue(
					measureDistance.getID(), getsView().getNativeViewID());
			if (xmlInvadate(xmlString)) {
				MacroFactory.addMeasureMacro(getsView(), measureDistance);
			}
			close();
			executeNew(measureType);
		} else {
			 processError(measureDistance);
		}
		
	}
	
	/**
	 * Integer-coordinate twin of the first line-to-line pick.
	 */
	private void lineToLineStep0(int selX,int selY){
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		ShapeType shapeType = ShapeType.SHAPE_EDGE;
		if (shapeType == ShapeType.SHAPE_EDGE) {
			int shapeID = ShapeNatives.selectShape(selX, selY,
					ShapeType.SHAPE_EDGE.getValue(),
					GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), getsView()
							.getNativeViewID());
			Log.e("拾取线的坐标");
			if (shapeID != -1
					&& hasGeoAttribute(shapeID, shapeType.getValue())) {
				if(edgeIsArc(shapeID, selX, selY, false)){
					 UIHelper.mHandler
					.sendEmptyMessage(5);
			        getsView().preSelect(shapeID, true);
			        measureDistance.setFirstShape(shapeID);
			        // Keeps the view on edge picking for the second line.
			        getsView().setPickShapeType(SShape.ShapeType.SHAPE_EDGE.getValue());
			        measureStep++;
				}
				
				
			}
		}
	}
	
	/**
	 * Integer-coordinate twin of the second line-to-line pick.
	 */
	private void lineToLineStep1(int selX,int selY) {
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		ShapeType shapeType = ShapeType.SHAPE_EDGE;
		if (shapeType == ShapeType.SHAPE_EDGE) {
			int shapeID = ShapeNatives.selectShape(selX, selY,
					ShapeType.SHAPE_EDGE.getValue(),
					GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), getsView()
							.getNativeViewID());
			Log.e("拾取线的坐标");
			if (shapeID != -1
					&& hasGeoAttribute(shapeID, shapeType.getValue())) {
				if(edgeIsArc(shapeID, selX, selY, false)){
					 UIHelper.mHandler
					.sendEmptyMessage(Measure.MEASURE_SHOW_RESULT);
			        getsView().preSelect(shapeID, true);
			        measureDistance.setSecondShape(shapeID);
			        measureStep++;
				}
			
			}
		}
	}
	
	/**
	 * Integer-coordinate twin of the line-to-line final step, with the same XML gate on the macro.
	 */
	private void lineToLineStep2(int selX,int selY){
		Log.e("开始画线线的距离");
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		measureDistance.setAnchorX(selX);
		measureDistance.setAnchorY(selY);
		int measureType = measureDistance.getMeasureType();
		if ((measureDistance.getFirstShape() == measureDistance
				.getSecondShape())) {
			UIHelper.showMessage(sView.getContext().getString(
					ht.svbase.R.string.measure_error_same_shape));
			close();
			executeNew(measureType);
			return;
		}

		if (measureDistance.create()) {
			measureStep = 0;
			UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);
			String xmlString = MeasureNatives.GetMeasureXMLValue(
					measureDistance.getID(), getsView().getNativeViewID());
			if (xmlInvadate(xmlString)) {
				MacroFactory.addMeasureMacro(getsView(), measureDistance);
			}
			close();
			executeNew(measureType);
			// Leaves edge picking active for the first pick of the restarted command.
			getsView().setPickShapeType(SShape.ShapeType.SHAPE_EDGE.getValue());
		} else {
			 processError(measureDistance);
		}
		
	}

	/**
	 * Second line-to-face pick: an edge that edgeIsArc accepts with false, stored as the second
	 * shape with message 501.
	 */
	private void lineToFaceStep1(MotionEvent ev) {
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		ShapeType shapeType = ShapeType.SHAPE_EDGE;
		if (shapeType == ShapeType.SHAPE_EDGE) {
			float selX = ev.getX();
			float selY = ev.getY();
			int shapeID = ShapeNatives.selectShape(selX, selY,
					ShapeType.SHAPE_EDGE.getValue(),
					GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), getsView()
							.getNativeViewID());
			Log.e("拾取线的坐标");
			if (shapeID != -1
					&& hasGeoAttribute(shapeID, shapeType.getValue())) {
				if(edgeIsArc(shapeID, selX, selY, false)){
					UIHelper.mHandler
					.sendEmptyMessage(Measure.MEASURE_SHOW_RESULT);
			        getsView().preSelect(shapeID, true);
			        measureDistance.setSecondShape(shapeID);
			        measureStep++;
				}
			
			}
		}
	}
	
	/**
	 * First line-to-face pick: a face limited to the plane-face attribute type. It sends message
	 * 8, pre-selects the face and records it before the anchor point is checked.
	 */
	private void lineToFaceStep0(MotionEvent ev) {
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		ShapeType shapeType = ShapeType.SHAPE_FACE;
		if (shapeType == ShapeType.SHAPE_FACE) {
			float selX = ev.getX();
			float selY = ev.getY();
			// Only this family passes the plane-face filter to selectShape. Curved faces return -1
			// and leave the step at 0.
			int shapeID = ShapeNatives.selectShape(selX, selY,
					ShapeType.SHAPE_FACE.getValue(),
					GeoType.M3D_GEOATTR_TYPE_PLANEFACE.getValue(), getsView()
							.getNativeViewID());
			Log.e("拾取面的坐标");
			if (shapeID != -1 && hasGeoAttribute(shapeID, shapeType.getValue())) {
				UIHelper.mHandler.sendEmptyMessage(8);
				getsView().preSelect(shapeID, true);
				measureDistance.setFirstShape(shapeID);
				// The step advances only when a point is also found under the tap. That point
				// becomes the first anchor shape.
				int preSelID = selectedPnt(selX, selY,isUseFeaturePnt());
				if (preSelID != -1) {
					measureDistance.setFirstAnChorShape(preSelID);
					measureStep++;
				}
			}
		}
	}
	
	/**
	 * Final line-to-face step: it anchors at the touch and calls create() with no same-shape
	 * check.
	 */
	private void lineToFaceStep2(MotionEvent ev){
		Log.e("开始画线面的距离");
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		measureDistance.setAnchorX(ev.getX());
		measureDistance.setAnchorY(ev.getY());
		if (measureDistance.create()) {
			measureStep = 0;
			UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);
			MacroFactory.addMeasureMacro(getsView(), measureDistance);
			int measureType = measureDistance.getMeasureType();
			close();
			executeNew(measureType);
		} else {
			 processError(measureDistance);
		}
		
	}
	
	/**
	 * Integer-coordinate twin of the edge pick in the line-to-face flow.
	 */
	private void lineToFaceStep1(int selX,int selY) {
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		ShapeType shapeType = ShapeType.SHAPE_EDGE;
		if (shapeType == ShapeType.SHAPE_EDGE) {
			
			int shapeID = ShapeNatives.selectShape(selX, selY,
					ShapeType.SHAPE_EDGE.getValue(),
					GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), getsView()
							.getNativeViewID());
			Log.e("拾取线的坐标");
			if (shapeID != -1
					&& hasGeoAttribute(shapeID, shapeType.getValue())) {
				if(edgeIsArc(shapeID, selX, selY, false)){
					UIHelper.mHandler
					.sendEmptyMessage(Measure.MEASURE_SHOW_RESULT);
			        getsView().preSelect(shapeID, true);
			        measureDistance.setSecondShape(shapeID);
			        measureStep++;
				}
			
			}
		}
	}
	
	/**
	 * Integer-coordinate twin of the plane-face pick.
	 */
	private void lineToFaceStep0(int selX,int selY) {
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		ShapeType shapeType = ShapeType.SHAPE_FACE;
		if (shapeType == ShapeType.SHAPE_FACE) {
			
			int shapeID = ShapeNatives.selectShape(selX, selY,
					ShapeType.SHAPE_FACE.getValue(),
					GeoType.M3D_GEOATTR_TYPE_PLANEFACE.getValue(), getsView()
							.getNativeViewID());
			Log.e("拾取面的坐标");
			if (shapeID != -1 && hasGeoAttribute(shapeID, shapeType.getValue())) {
				UIHelper.mHandler.sendEmptyMessage(8);
				getsView().preSelect(shapeID, true);
				measureDistance.setFirstShape(shapeID);
				int preSelID = selectedPnt(selX, selY,isUseFeaturePnt());
				if (preSelID != -1) {
					measureDistance.setFirstAnChorShape(preSelID);
					// Switches the view to edge picking only once the face and its point are both
					// accepted.
					getsView().setPickShapeType(SShape.ShapeType.SHAPE_EDGE.getValue());
					measureStep++;
				}
			}
		}
	}
	
	/**
	 * Integer-coordinate twin of the line-to-face final step.
	 */
	private void lineToFaceStep2(int selX,int selY){
		Log.e("开始画线面的距离");
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		measureDistance.setAnchorX(selX);
		measureDistance.setAnchorY(selY);
		if (measureDistance.create()) {
			measureStep = 0;
			UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);
			MacroFactory.addMeasureMacro(getsView(), measureDistance);
			int measureType = measureDistance.getMeasureType();
			close();
			executeNew(measureType);
			// Restores face picking for the first pick of the restarted command.
			getsView().setPickShapeType(SShape.ShapeType.SHAPE_FACE.getValue());
		} else {
			 processError(measureDistance);
		}
		
	}

	/**
	 * First face-to-face pick. Unlike the point-to-face and line-to-face face picks, nothing is
	 * recorded or pre-selected unless a point is found too.
	 */
	private void faceToFaceStep0(MotionEvent ev) {
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		ShapeType shapeType = ShapeType.SHAPE_FACE;
		if (shapeType == ShapeType.SHAPE_FACE) {
			float selX = ev.getX();
			float selY = ev.getY();
			int shapeID = ShapeNatives.selectShape(selX, selY,
					ShapeType.SHAPE_FACE.getValue(),
					GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), getsView()
							.getNativeViewID());
			Log.e("拾取面的坐标 : " + shapeID);
			if (shapeID != -1 && hasGeoAttribute(shapeID, shapeType.getValue())) {
				// The flag is fixed to false here, rather than taken from isUseFeaturePnt() as the
				// other families do.
				int preSelID = selectedPnt(selX, selY,false);
				if (preSelID != -1) {
					measureDistance.setFirstAnChorShape(preSelID);
					UIHelper.mHandler.sendEmptyMessage(6);
					getsView().preSelect(shapeID, true);
					measureDistance.setFirstShape(shapeID);
					measureStep++;
				}

			}
		}
	}
	
	/**
	 * Second face pick: a face with a point on it, stored as the second shape and second anchor
	 * shape with message 501.
	 */
	private void faceToFaceStep1(MotionEvent ev){
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		ShapeType shapeType = ShapeType.SHAPE_FACE;
		if (shapeType == ShapeType.SHAPE_FACE) {
			float selX = ev.getX();
			float selY = ev.getY();
			int shapeID = ShapeNatives.selectShape(selX, selY,
					ShapeType.SHAPE_FACE.getValue(),
					GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), getsView()
							.getNativeViewID());
			Log.e("拾取面的坐标: " + shapeID);
			if (shapeID != -1 && hasGeoAttribute(shapeID, shapeType.getValue())) {
				int preSelID = selectedPnt(selX, selY,false);
				if (preSelID != -1) {
					// The point found under this tap becomes the second anchor shape, matching the
					// first anchor set in step 0.
					measureDistance.setSecondAnChorShape(preSelID);
					UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_SHOW_RESULT);
					getsView().preSelect(shapeID, true);
					measureDistance.setSecondShape(shapeID);
					measureStep++;
				}

			}
		}
	}
	
	/**
	 * Final face-to-face step: it anchors at the touch, rejects a face picked twice, then creates
	 * and records the measurement.
	 */
	private void faceToFaceStep2(MotionEvent ev){
		Log.e("开始画面面的距离");
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		measureDistance.setAnchorX(ev.getX());
		measureDistance.setAnchorY(ev.getY());
		int measureType = measureDistance.getMeasureType();
		// Only the face IDs are compared, so two taps at different points on the same face are
		// still rejected.
		if ((measureDistance.getFirstShape() == measureDistance
					.getSecondShape())) {
				UIHelper.showMessage(sView.getContext().getString(
						ht.svbase.R.string.measure_error_same_shape));
				close();
				executeNew(measureType);
				return;
			}

			if (measureDistance.create()) {
				measureStep = 0;
				UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);

				MacroFactory.addMeasureMacro(getsView(), measureDistance);
				close();
				executeNew(measureType);
			
			} else {
				 processError(measureDistance);
			}
				
			
	}
	
	/**
	 * Integer-coordinate twin of the first face pick.
	 */
	private void faceToFaceStep0(int selX,int selY) {
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		ShapeType shapeType = ShapeType.SHAPE_FACE;
		if (shapeType == ShapeType.SHAPE_FACE) {
			
			int shapeID = ShapeNatives.selectShape(selX, selY,
					ShapeType.SHAPE_FACE.getValue(),
					GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), getsView()
							.getNativeViewID());
			Log.e("拾取面的坐标");
			if (shapeID != -1
					&& hasGeoAttribute(shapeID, shapeType.getValue())) {
				int preSelID = selectedPnt(selX, selY,false);
				if (preSelID != -1) {
					measureDistance.setFirstAnChorShape(preSelID);
					UIHelper.mHandler.sendEmptyMessage(6);
					getsView().preSelect(shapeID, true);
					measureDistance.setFirstShape(shapeID);
					// Keeps face picking active for the second face.
					getsView().setPickShapeType(SShape.ShapeType.SHAPE_FACE.getValue());
					measureStep++;
				}

			}
		}
	}
	
	/**
	 * Integer-coordinate twin of the second face pick.
	 */
	private void faceToFaceStep1(int selX,int selY) {
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		ShapeType shapeType = ShapeType.SHAPE_FACE;
		if (shapeType == ShapeType.SHAPE_FACE) {
			
			int shapeID = ShapeNatives.selectShape(selX, selY,
					ShapeType.SHAPE_FACE.getValue(),
					GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), getsView()
							.getNativeViewID());
			Log.e("拾取线的坐标");
			if (shapeID != -1
					&& hasGeoAttribute(shapeID, shapeType.getValue())) {
				int preSelID = selectedPnt(selX, selY,false);
				if (preSelID != -1) {
					measureDistance.setSecondAnChorShape(preSelID);
					UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_SHOW_RESULT);
					getsView().preSelect(shapeID, true);
					measureDistance.setSecondShape(shapeID);
					measureStep++;
				}

			}
		}
	}
	
	/**
	 * Integer-coordinate twin of the face-to-face final step.
	 */
	private void faceToFaceStep2(int selX,int selY){
		Log.e("开始画面面的距离");
		MeasureDistance measureDistance = (MeasureDistance) getMeasure();
		measureDistance.setAnchorX(selX);
		measureDistance.setAnchorY(selY);
		int measureType = measureDistance.getMeasureType();
		if ((measureDistance.getFirstShape() == measureDistance
					.getSecondShape())) {
				UIHelper.showMessage(sView.getContext().getString(
						ht.svbase.R.string.measure_error_same_shape));
				close();
				executeNew(measureType);
				return;
			}

			if (measureDistance.create()) {
				measureStep = 0;
				UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);

				MacroFactory.addMeasureMacro(getsView(), measureDistance);
				close();
				executeNew(measureType);
				// Leaves face picking active for the first pick of the restarted command.
				getsView().setPickShapeType(SShape.ShapeType.SHAPE_FACE.getValue());
			} else {
				 processError(measureDistance);
			}
				
			
	}
    
    /**
     * ESelector route. ACTION_DOWN and ACTION_MOVE keep the picked shapes highlighted and
     * pre-select under the finger, while ACTION_UP runs one pick step through the integer
     * overloads.
     */
    private ESelector.onListener eselectorListener = new ESelector.onListener(){
		
		
		// Raw screen position from the previous down or move event, used to compute the change in
		// position on each move.
		float lastX;
		float lastY;
		
		
		@Override
		public boolean onHandle(Object obj, ESelector.ESelectorEvent event) {
			MotionEvent ev = event.getMotionEvent();
			// Only a result of 1 counts as consumed here. Unlike onTouchHandle, a result of 2
			// falls through to picking.
			int changedState = processEditAndDrag(obj, ev);
			if(changedState == 1){
				return true;
			}
			Measure measure = getMeasure();
			if (measure == null) {
				return false;
			}
			int measureType = measure.getMeasureType();
			// The cast relies on the same MeasureDistance assumption as the step methods.
			MeasureDistance md = (MeasureDistance)measure;
			// Stay 0 unless the ACTION_UP branch assigns them.
			float selX = 0;
			float selY = 0;
			
		
			
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
			
				// Uses raw coordinates, so the later deltas are in screen space whatever the
				// view's own offsets are.
				lastX = ev.getRawX();
				lastY = ev.getRawY();
	            
				// -1 marks an empty slot, so the first shape is highlighted again only after it
				// has been picked.
				if (md.getFirstShape() != -1){
					getsView().getModelView().selectShape(md.getFirstShape());
				}
				
				break;

			// The selector's coordinates, not the raw ones, drive picking. The cast to int
			// truncates, so 12.7 becomes 12.
			case MotionEvent.ACTION_UP:
				if(measureType == Measure.MEASURE_TYPE_PNT_PNT_DISTANCE){
					selX = event.getSelX();
					selY = event.getSelY();
					pntToPntDistance((int)selX,(int)selY);
					return true;
				}
				else if (measureType == Measure.MEASURE_TYPE_PNT_LINE_DISTANCE) {
					selX = event.getSelX();
					selY = event.getSelY();
					pntToLineDistance((int)selX,(int)selY);
			    	return true;
				}
				else if (measureType == Measure.MEASURE_TYPE_PNT_FACE_DISTANCE) {
					selX = event.getSelX();
					selY = event.getSelY();
					pntToFaceDistance((int)selX,(int)selY);
					return true;
				}
				else if (measureType == Measure.MEASURE_TYPE_LINE_LINE_DISTANCE) {
					selX = event.getSelX();
					selY = event.getSelY();
					lineToLineDistance((int)selX,(int)selY);
					return true;
				}
				else if (measureType == Measure.MEASURE_TYPE_LINE_FACE_DISTANCE) {
					selX = event.getSelX();
					selY = event.getSelY();
					lineToFaceDistance((int)selX,(int)selY);
					return true;
				}
				else if (measureType == Measure.MEASURE_TYPE_FACE_FACE_DISTANCE) {
					selX = event.getSelX();
					selY = event.getSelY();
					faceToFaceDistance((int)selX,(int)selY);
					return true;
				}
				else if (measureType == Measure.MEASURE_TYPE_SHAFT_SHAFT_DISTANCE) {
					selX = event.getSelX();
					selY = event.getSelY();
					shaftToShaftDistance((int)selX,(int)selY);
					return true;
				}
				else if (measureType == Measure.MEASURE_TYPE_CENTER_CENTER_DISTANCE) {
					selX = event.getSelX();
					selY = event.getSelY();
					centerToCenterDistance((int)selX,(int)selY);
					return true;
				}
				
				// Unlisted measure types end here and fall to the final return false.
				break;
			case MotionEvent.ACTION_MOVE:
				 Log.e(""+sView.getModelView().getSelShapeType() );

				 // Reselects both stored shapes on every move, so their highlight persists while
				 // the finger moves.
				 if (md.getFirstShape() != -1){
						getsView().getModelView().selectShape(md.getFirstShape());
					}
					if (md.getSecondShape() != -1){
						getsView().getModelView().selectShape(md.getSecondShape());
					}
					
				// pre-select under the finger only while the move step is small
				float xRate = ev.getRawX() - lastX;
				float yRate = ev.getRawY() - lastY;
				lastX = ev.getRawX() ;
				lastY = ev.getRawY();
				// With the previous position at (100,100) and the current one at (105,101), xRate
				// is 5 and yRate is 1. The test fails because xRate is not below 2, and the size
				// of each delta is compared whatever the direction of the move.
				if(Math.abs(xRate) < 2f && Math.abs(yRate) < 2f){
					getsView().priSelectShape((int) event.getSelX(), (int) event.getSelY());
				}
				break;
			default:
				
				break;
			}
			// Down, move and the unlisted types all report the event as not handled.
			return false;
		}
		
	};


	@Override
	public void undo() {
		onUndo();
	}
	
	private void onUndo() {
		close();
	}
	
	@Override
	public void processError(Measure measure) {
		clearTmpSource();
		super.processError(measure);
	}

    /**
     * Element names that xmlInvadate looks for in the measurement XML returned by MeasureNatives.
     */
    private static final String CENTER="Center";
	private static final String POINT = "Point";
	
	private static final String LINE3D="Line3D";
	
	// true only when the measure XML has Center, Point and Line3D elements that carry attributes
	private boolean xmlInvadate(String xmltext){
		
		// The three flags start false, and each is set at most once and never cleared. A later
		// element of the same name without attributes does not undo an earlier match.
		boolean isCenterOk = false;
		boolean isPointOk = false;
		boolean isLine3DOk = false;
		try {
			// Android's pull parser walks the text one event at a time. Only START_TAG events are
			// inspected, and all other events are skipped.
			XmlPullParser parser = Xml.newPullParser();
			// If xmltext is null, the StringReader constructor throws NullPointerException. The
			// catch below turns that into a false result.
			StringReader reader = new StringReader(xmltext);
			parser.setInput(reader);
			int eventCode = parser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					
					// Element names are matched exactly and case-sensitively against the
					// constants.
					if (CENTER.equals(parser.getName())){
						if (parser.getAttributeCount() > 0) {
							isCenterOk = true;
						}
					}
					else if (POINT.equals(parser.getName())) {
						if (parser.getAttributeCount() > 0) {
							isPointOk = true;
						}
					}
					else if (LINE3D.equals(parser.getName())) {
						if (parser.getAttributeCount() > 0) {
							isLine3DOk = true;
						}
					}
					
					break;
				}
				// The loop ends at END_DOCUMENT, so every element in the text is visited.
				eventCode = parser.next();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		// All three are required. For example, the text with a root M containing Center x="1" and
		// Point x="2" sets two flags but not Line3D, so the result is false and no macro is
		// recorded.
		return isCenterOk && isLine3DOk && isPointOk;
	}
}
