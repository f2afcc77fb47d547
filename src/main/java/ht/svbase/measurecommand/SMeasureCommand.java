/*
 * Supplies the shared state and touch handling for interactive measurement and note commands on an
 * SView. It holds the measure being built, a step counter and an ESelector shared by every
 * command, and subclasses call its helpers from onTouchHandle. onAsyncExecute saves the view's
 * selected style and switches to style 3, and close puts the saved style back and drops the
 * measure. A finished or failed measure leads to close, then executeNew, which asks the
 * MeasureCommandManager to start the next command of the same type.
 */
package ht.svbase.measurecommand;

import android.view.MotionEvent;

import ht.svbase.R;
import ht.svbase.command.ESelector;
import ht.svbase.command.SAsyncCommand;
import ht.svbase.macro.MacroFactory;
import ht.svbase.measure.Measure;
import ht.svbase.model.SGeoAttribute;
import ht.svbase.model.SShape;
import ht.svbase.model2d.Vector2;
import ht.svbase.natives.MeasureNatives;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.note.VoiceNote;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

public class SMeasureCommand extends SAsyncCommand {
	/**
	 * Read once when the class is initialised; getErrorTip returns it for every measure type
	 * except 9 and 10.
	 */
	public static final String ERROR_TIP_STRING = UIHelper.getStr("measure_error");
	public SView sView = null;
	protected int measureStep = 0;
	/**
	 * Static, so every command shares one ESelector; it is built from the first SView passed in,
	 * and later views do not replace it.
	 */
	private static ESelector eSelector;

	/**
	 * The sView argument is used only when no selector exists yet.
	 */
	public static ESelector getESelector(SView sView) {
		if (UIHelper.isNull(eSelector)) {
			eSelector = ESelector.GetInstance(sView);
		}
		return eSelector;
	}

	/**
	 * Must be set before executeNew or processError runs, because executeNew calls it without a
	 * null check.
	 */
	MeasureCommandManager measureCommandManager;

	public MeasureCommandManager getMeasureCommandManager() {
		return measureCommandManager;
	}

	public void setMeasureCommandManager(
			MeasureCommandManager measureCommandManager) {
		this.measureCommandManager = measureCommandManager;
	}

	/**
	 * Style saved by onAsyncExecute and written back by close; it is still 0 if close runs before
	 * execution.
	 */
	private int currentSelectedStyle;
	private MeasureCommandType measureCommandType;
	private Measure measure;

	public SMeasureCommand(SView sView) {
		this.sView = sView;
		this.setCommandType(MeasureCommandType.MEASURE_NONE);
		if (UIHelper.isNull(eSelector)) {
			eSelector = ESelector.GetInstance(sView);
		}
	}

	@Override
	public void close() {
		// Clears the measure, so getMeasure returns null afterwards and subclass touch handlers
		// then ignore taps.
		super.close();
		sView.getParameters().setSelectedStyle(currentSelectedStyle);
		setMeasure(null);
	}

	@Override
	protected void onAsyncExecute(String... arg0) {
		// Saved before it is overwritten so that close can restore it.
		currentSelectedStyle = sView.getParameters().getSelectedStyle();
		sView.getParameters().setSelectedStyle(3);
	}

	@Override
	public boolean onTouchHandle(Object sender, MotionEvent event) {
		// Returns false so the event passes through; subclasses override this.
		return false;
	}

	@Override
	public void cancel() {
	}

	public void undo() {
	}

	/**
	 * @return the sView
	 */
	public SView getsView() {
		return sView;
	}

	public void saveMeasure(Measure measure) {
	}

	/**
	 * @return the measureStep
	 */
	protected int getMeasureStep() {
		return measureStep;
	}

	/**
	 * @param measureStep
	 *            the measureStep to set
	 */
	protected void setMeasureStep(int measureStep) {
		this.measureStep = measureStep;
	}

	/**
	 * @return the commandType
	 */
	public MeasureCommandType getCommandType() {
		return measureCommandType;
	}

	/**
	 * @param measureCommandType
	 *            the commandType to set
	 */
	public void setCommandType(MeasureCommandType measureCommandType) {
		this.measureCommandType = measureCommandType;
	}

	/**
	 * @return the measure
	 */
	public Measure getMeasure() {
		return measure;
	}

	/**
	 * @param measure
	 *            the measure to set
	 */
	public void setMeasure(Measure measure) {
		this.measure = measure;
	}

	/**
	 * previousX and previousY hold the last ACTION_DOWN position, which isSingleClick records and
	 * processEditAndDrag also reads for its drag threshold.
	 */
	private boolean clickflag = false;
	private float previousX;
	private float previousY;

	/**
	 * Returns true only on the ACTION_UP that ends a gesture begun by a single-pointer down that
	 * did not move far enough. Every other event returns false. It must see the ACTION_DOWN to
	 * record the start point.
	 */
	protected boolean isSingleClick(MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (event.getPointerCount() == 1) {
				this.clickflag = true;
			}
			previousX = event.getX();
			previousY = event.getY();
			break;

		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_POINTER_DOWN:
			// The click is cancelled once the pointer has moved 5 pixels or more on either
			// axis; for example, a move of (10, 2) from the down point cancels the click.
			if (!(Math.abs(event.getX() - previousX) < 5.0f
					&& Math.abs(event.getY() - previousY) < 5.0f)) {
				clickflag = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			// The flag is read and then reset, so one gesture yields at most one click.
			boolean flag = clickflag;
			clickflag = false;
			return flag;
		default:
			break;
		}
		return false;
	}

	public void executeNew(int beforeMeasureType) {
		if (this.getsView() != null) {
			this.getMeasureCommandManager().excuateCmmand(
					this.getCommandType(), beforeMeasureType);
		}

	}

	public String getErrorTip(Measure measure) {
		// Measure types 9 and 10 get their own message; all other types share ERROR_TIP_STRING.
		if(measure.getMeasureType()==Measure.MEASURE_TYPE_SHAFT_SHAFT_DISTANCE||measure.getMeasureType()==Measure.MEASURE_TYPE_CENTER_CENTER_DISTANCE){
			return sView.getContext().getString(R.string.measure_error_shaft_distance);
		}
		return ERROR_TIP_STRING;
	}

	/**
	 * Shows the error, tears this command down and immediately starts a fresh command so the user
	 * can try again.
	 */
	public void processError(Measure measure) {
		UIHelper.showMessage(getErrorTip(measure));
		close();
		executeNew(measure.getMeasureType());

	}

	/**
	 * The constants carry int values that are neither contiguous nor in declaration order, so use
	 * getValue rather than ordinal.
	 */
	public enum MeasureCommandType {
		MEASURE_DIAMETER(3),
		MEASURE_LENGTH(1),
		MEASURE_NONE(0),
		MEASURE_DISTANCE(5),
		MEASURE_ANGLE(6),
		MEASURE_PROPERTY(7),
		MEASURE_NOTE(8),
		MEASURE_TEXT_NOTE(9),
		MEASURE_VOICE_NOTE(10),
		MEASURE_EDIT(11),
		MEASURE_CT_TEXT_NOTE( 30),
		MEASURE_SEQUENCE_NUM(13),
		MEASURE_SCENEBOX(16),
		MEASURE_COMMON_NOTE(14);
		private final int value;

		private MeasureCommandType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

	}

	/**
	 * Returns the ID of a feature point under (x, y) when usePnt is true and one is hit; otherwise
	 * it returns a coordinate picked on a shape. The result can still be invalid when nothing lies
	 * there.
	 */
	public int selectedPnt(float x, float y, boolean usePnt) {
		int pntID = -1;
		if (usePnt) {
			pntID = ShapeNatives.selectFeaturePnt(x, y, getsView()
					.getNativeViewID());
		}

		// fall back to picking a coordinate on a shape when no feature point was hit
		if (!Natives.nativeIDValid(pntID)) {
			pntID = ShapeNatives.selectShape(x, y,
					SShape.ShapeType.SHAPE_COORDINATE.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(), getsView()
							.getNativeViewID());
		}

		return pntID;
	}

	private boolean useFeaturePnt = true;
	
	public boolean isUseFeaturePnt() {
		return useFeaturePnt;
	}

	public void setUseFeaturePnt(boolean useFeaturePnt) {
		this.useFeaturePnt = useFeaturePnt;
	}
	
	/**
	 * touchDownSelectedShape is the measure hit at ACTION_DOWN. onDrag is set once a held measure
	 * sees a move, so the event that ends the drag is consumed.
	 */
	private float priDragX = 0;
	private float priDragY = 0;
	
	private Measure touchDownSelectedShape = null;
	private boolean onDrag = false;
	/**
	 * A single-pointer down on an existing measure arms a drag, and moves then relocate its image
	 * and record a macro. After the switch, a pending drag returns 1 and a non-click returns 2. A
	 * click either selects the measure under the finger and returns 1, or clears the selection and
	 * returns 0.
	 */
	public int processEditAndDrag(Object sender, MotionEvent event) {
		int flag = 0; // 1: event consumed (drag or selection), 2: not a single click, 0: nothing selected
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (event.getPointerCount() == 1){
				priDragX = event.getX();
				priDragY = event.getY();
				int surfaceID = getsView().preSelect(priDragX, priDragY, SShape.ShapeType.SHAPE_MEASURE_BASE.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue());
				if(Natives.nativeIDValid(surfaceID)){
					SShape shape = getsView().getModelView().getNativeObjectManager().getShape(surfaceID);
					if(shape instanceof Measure){
						touchDownSelectedShape = (Measure)shape;
					}
				}else{
					touchDownSelectedShape = null;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 1 && touchDownSelectedShape != null) {
				onDrag = true;
				// Movement is measured from the down point stored by isSingleClick, so the image
				// moves once either axis differs from that point by 5 pixels or more.
				if (!(Math.abs(event.getX() - previousX) < 5.0f && Math.abs(event
						.getY() - previousY) < 5.0f)){
					priDragX = event.getX();
					priDragY = event.getY();
					Vector2 anchorScreen =new Vector2(priDragX,priDragY);
					touchDownSelectedShape.updateImagePos(anchorScreen);
					MacroFactory.updateMeasureMacro(sView, touchDownSelectedShape, anchorScreen);
					return 1;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// The final position is recorded only when both x and y differ from the measure's
			// anchor, and never for type 152.
			if (touchDownSelectedShape!=null && touchDownSelectedShape.getAnchorX() != event.getX() && touchDownSelectedShape.getAnchorY() != event.getY()){
				Vector2 anchorScreen =new Vector2(event.getX(),event.getY());
				if(touchDownSelectedShape.getMeasureType() != Measure.MEASURE_SEQUENCE_NUMBER_NOTE) {
                    MacroFactory.updateMeasureMacro(sView, touchDownSelectedShape, anchorScreen);
                }
			}
			// Cleared on every up, so each gesture has to hit a measure again on its own down.
			touchDownSelectedShape = null;
			break;
		default:
			break;
		}
		// Reached after a held move under the threshold, or on the up that follows a drag; either
		// way the event is consumed and onDrag is reset.
		if (onDrag) {
			onDrag = false;
			return 1;
		} else if (!isSingleClick(event)) {
			return 2;
		}
		float x = event.getX();
		float y = event.getY();
		SView surfaceView = getsView();
		int surfaceID = getsView().preSelect(x, y, SShape.ShapeType.SHAPE_MEASURE_BASE.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue());
		if(Natives.nativeIDValid(surfaceID)){
			SShape surface = surfaceView.getModelView().getNativeObjectManager().getShape(surfaceID);
			if(surface !=null){
				// The hit shape is added to the existing selection; a VoiceNote instead replaces
				// the selection and starts playback.
				surfaceView.getSelector().addShape(surface);

				if(surface instanceof VoiceNote){
					if(!surfaceView.getSelector().isEmpty()){
						surfaceView.getSelector().clear();
					}
					surfaceView.getSelector().addShape(surface);
					new VoiceNoteCommand(surfaceView).startPlay((VoiceNote)surface);
				}
				flag = 1;
			}
		}else{
			// A tap on empty space clears the selection and leaves flag at 0, letting the subclass
			// place a new note.
			surfaceView.getSelector().clear();
		}
		return flag;
	}
	
	/**
	 * The native result is returned either way; a message is shown only when it is false.
	 */
	public boolean hasGeoAttribute(int docID,int shaptType){
		boolean res = MeasureNatives.hasGeoAttribute(docID, shaptType, sView.getNativeViewID());		
		if(!res){
			UIHelper.showMessage(sView.getContext().getString(R.string.measure_error_no_geoattribute));
		}
		return res;
	}
	/**
	 * Creates a temporary arc on the edge near the anchor, where -1 means the edge is not an arc.
	 * With isarc true, it stores the arc on the measure and returns true, or shows
	 * measure_error_notarc and returns false. With isarc false, it returns false for a non-arc;
	 * for an arc it removes the new arc, shows measure_error_isarc and returns true.
	 */
	public boolean judgeEdgeIsArc(int edgeID, float anchorScreenX,
			float anchorScreenY,boolean isarc) {
		int arcID=	MeasureNatives.createTmpArc(
				edgeID, 0, 102,anchorScreenX, anchorScreenY, sView.getNativeViewID());
		if(isarc){
			if( arcID==-1){
				UIHelper.showMessage(sView.getContext().getString(R.string.measure_error_notarc));
			     return false;
			}else{
				// getMeasure must be non-null here. Any earlier temporary arc with an ID above
				// zero is removed before the new ID is stored, so only one stays in the view.
				if(measure.getTempArcID()>0){
					ShapeNatives.RemoveShape(measure.getTempArcID(), getsView()
							.getNativeViewID());
					measure.setTempArcID(-1);
				}
				measure.setTempArcID(arcID);
			    return true;
			}
		}else{
			if( arcID==-1){
				return false;
			}else{
				ShapeNatives.RemoveShape(arcID, getsView()
						.getNativeViewID());
				UIHelper.showMessage(sView.getContext().getString(R.string.measure_error_isarc));
				return true;
			}
		}
		
	}
	/**
	 * Same as judgeEdgeIsArc when isarc is true; with isarc false the result is reversed, so a
	 * non-arc edge gives true and an arc gives false.
	 */
	public boolean edgeIsArc(int edgeID, float anchorScreenX,
			float anchorScreenY,boolean isarc) {
		int arcID=	MeasureNatives.createTmpArc(
				edgeID, 0, 102,anchorScreenX, anchorScreenY, sView.getNativeViewID());
		if(isarc){
			if( arcID==-1){
				UIHelper.showMessage(sView.getContext().getString(R.string.measure_error_notarc));
			     return false;
			}else{
				if(measure.getTempArcID()>0){
					ShapeNatives.RemoveShape(measure.getTempArcID(), getsView()
							.getNativeViewID());
					measure.setTempArcID(-1);
				}
				measure.setTempArcID(arcID);
			    return true;
			}
		}else{
			if( arcID==-1){
				return true;
			}else{
				ShapeNatives.RemoveShape(arcID, getsView()
						.getNativeViewID());
				UIHelper.showMessage(sView.getContext().getString(R.string.measure_error_isarc));
				return false;
			}
		}
		
	}

}
