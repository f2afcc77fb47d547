/*
 * Base touch-driven command for placing and editing annotations in an SView. The shown subclasses
 * pass every touch event to processEditAndDrag first. That method drags an annotation grabbed on
 * ACTION_DOWN and records the final position on ACTION_UP. On a single tap it selects a note, or
 * starts playback for a voice note, and otherwise tells the caller whether to run its own
 * placement steps. SAnnotationCommandManager sets the annotation, the command type and itself
 * before calling execute, and executeNew asks it to begin a fresh annotation of the same kind.
 * selectedPnt resolves an anchor by trying a feature point first and then a coordinate point.
 */
package ht.svbase.sannotationcommand;

import android.view.MotionEvent;

import ht.svbase.SAnnotation.AnnotationType;
import ht.svbase.SAnnotation.SAnnotation;
import ht.svbase.SAnnotation.SSequenceNumberAnnotation;
import ht.svbase.SAnnotation.STextAnnotation;
import ht.svbase.command.SAsyncCommand;
import ht.svbase.macro.MacroFactory;
import ht.svbase.measurecommand.VoiceNoteCommand;
import ht.svbase.model.SGeoAttribute;
import ht.svbase.model.SShape;
import ht.svbase.model2d.Vector2;
import ht.svbase.natives.Natives;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.note.VoiceNote;
import ht.svbase.views.SView;

/** Annotation related command **/
public class SAnnotationCommand extends SAsyncCommand {

	public SView sView;
	public boolean _haveLeaderLine = true;
	/**
	 * Placement step index used by the subclasses: 0 waits for the first anchor tap and 1 for the
	 * second; clearTmpSource resets it to 0.
	 */
	public int mStep;
	private boolean useFeaturePnt;
	private AnnotationCommandType annotationCommandType;
	private SAnnotationCommandManager sAnnotationCommandManager;
	/**
	 * Annotation under construction; the manager replaces it with a new instance on each
	 * executeCommand call.
	 */
	private SAnnotation annotation;
	public AnnotationType annotationType;
	/**
	 * Set by isSingleClick on ACTION_DOWN only, so both the click test and the drag threshold
	 * measure movement from the touch-down point.
	 */
	private float previousX;
	private float previousY;
	private float priDragX = 0;
	private float priDragY = 0;
	/**
	 * Set by a move that starts a drag and consumed by the next event that reaches the end of
	 * processEditAndDrag, normally the ACTION_UP.
	 */
	private boolean onDrag = false;// Drag

	/**
	 * Annotation hit at ACTION_DOWN, cleared on ACTION_UP; a non-null value is what turns later
	 * moves into drags.
	 */
	private SAnnotation touchDownSelectedShape = null;
	private boolean clickflag = false;

	public SAnnotationCommand(SView sView) {
		this.sView = sView;
		this.annotationType = AnnotationType.ANNOTATION_TYPE_BASE;
	}

	public AnnotationType getAnnotationType() {
		return annotationType;
	}

	public void setAnnotationType(AnnotationType annotationType) {
		this.annotationType = annotationType;
	}

	@Override
	public void close() {
		super.close();
	}

	public int processEditAndDrag(Object sender, MotionEvent event) {
		/**
		 * Return description：<br/>
		 *     Event handled (drag or note selected), stop here: return 1<br/>
		 *     Single click that hit no note, continue with the annotation steps: return 0<br/>
		 *     Event not handled: return 2
		 */
		int Action = event.getAction();
		// Masking strips the pointer-index bits, so secondary-finger events map to
		// ACTION_POINTER_DOWN and ACTION_POINTER_UP.
		switch (Action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (event.getPointerCount() == 1) {
				priDragX = event.getX();
				priDragY = event.getY();
				// Hit-tests measure-base shapes at the touch point; only a hit that resolves to an
				// SAnnotation is kept for dragging.
				int shapeID = this.sView.preSelect(priDragX, priDragY, SShape.ShapeType.SHAPE_MEASURE_BASE.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue());
				if (Natives.nativeIDValid(shapeID)) {
					SShape shape = sView.getModelView().getNativeObjectManager().getShape(shapeID);
					if (shape instanceof SAnnotation) {
						touchDownSelectedShape = (SAnnotation) shape;
					}
				} else {
					touchDownSelectedShape = null;
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 1) {
				if (null != touchDownSelectedShape) {
					// A move is ignored while it stays under 5 pixels on both axes from the down
					// point. For example, down at (100,100) and a move to (103,102) is skipped
					// because neither axis changed by 5.
					if (Math.abs(event.getX() - this.previousX) < 5.0f && Math.abs(event.getY() - this.previousY) < 5.0f) {
						break;
					} else {
						onDrag = true;
					}
					priDragX = event.getX();
					priDragY = event.getY();

					final Vector2 d2tExtent = new Vector2(priDragX, priDragY);
					// Move the touched annotation along with the finger
					touchDownSelectedShape.updateImagePos(d2tExtent);

					sView.refresh();
					// Returning here skips the click test, so isSingleClick does not see drag
					// moves.
					return 1;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (null != touchDownSelectedShape) {
				final Vector2 d2tExtent = new Vector2(event.getX(), event.getY());
				// Record the final position of text and sequence number annotations
				if (touchDownSelectedShape instanceof STextAnnotation //
						|| touchDownSelectedShape instanceof SSequenceNumberAnnotation)
					MacroFactory.updateAnnotationMacro(sView, touchDownSelectedShape, d2tExtent);
				// Releasing ends the grab even for annotation kinds whose position is not recorded
				// as a macro.
				touchDownSelectedShape = null;
			}
			break;
		default:
			break;
		}
		// Makes the release that ends a drag return 1, so it is never also taken as a tap on a
		// note.
		if (onDrag) {
			onDrag = false;
			return 1;
		}
		// isSingleClick must see every non-drag event to track click state, and it returns true
		// only on ACTION_UP.
		if (isSingleClick(event)) { // Click
			int result = 0;
			float x = event.getX();
			float y = event.getY();
			final int shapeID = sView.preSelect(x, y, SShape.ShapeType.SHAPE_NOTE_BASE.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue());
			if (Natives.nativeIDValid(shapeID)) {
				SShape shape = sView.getModelView().getNativeObjectManager().getShape(shapeID);
				if (null != shape) {
					// Any hit note joins the selection. A voice note instead becomes the only
					// selected shape and starts playing.
					sView.getSelector().addShape(shape);
					if (shape instanceof VoiceNote) {
						if (!this.sView.getSelector().isEmpty()) {
							this.sView.getSelector().clear();
						}
						this.sView.getSelector().addShape(shape);
						VoiceNoteCommand voiceNoteCommand = new VoiceNoteCommand(this.sView);
						voiceNoteCommand.startPlay((VoiceNote) shape);
					}
					result = 1;
				}
			} else {
				// A tap on empty space clears the selection and returns 0, which lets the subclass
				// run its placement step.
				sView.getSelector().clear();
			}
			return result;
		} else {
			// Down events, small moves and multi-finger events all end here, so callers return
			// false for them.
			return 2;
		}
	}

	/** To determine whether a single click of the finger **/
	protected boolean isSingleClick(MotionEvent event) {
		// A single-finger down arms clickflag. A secondary-finger down or a move clears it once
		// the offset from the down point reaches 5 pixels on either axis: from (100,100), a move
		// to (106,104) no longer counts as a click because x moved 6. ACTION_UP reports and
		// disarms the flag.
		int Action = event.getAction();
		switch (Action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (event.getPointerCount() == 1) {
				clickflag = true;
			}
			previousX = event.getX();
			previousY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (!(Math.abs(event.getX() - this.previousX) < 5.0f) || !(Math.abs(event.getY() - this.previousY) < 5.0f)) {
				clickflag = false;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:

			break;
		case MotionEvent.ACTION_UP:
			boolean click = clickflag;
			clickflag = false;
			return click;
		}
		return false;
	}

	/**
	 * Starts a new annotation with the same command type
	 * 
	 * @param mAnnotationType
	 */
	public void executeNew(int mAnnotationType) {
		// Hands the next annotation to the manager under this command's type. The manager must
		// have been set, as executeCommand does, or this throws NullPointerException.
		this.getAnnotationCommandManager().executeCommand(this.getAnnotationCommandType(), mAnnotationType);
	}

	@Override
	protected void onAsyncExecute(String... params) {

	}

	public void undo() {

	}

	public SAnnotation getAnnotation() {
		return annotation;
	}

	public void setAnnotation(SAnnotation annotation) {
		this.annotation = annotation;
	}

	public boolean isUseFeaturePnt() {
		return useFeaturePnt;
	}

	public void setUseFeaturePnt(boolean useFeaturePnt) {
		this.useFeaturePnt = useFeaturePnt;
	}

	public AnnotationCommandType getAnnotationCommandType() {
		return annotationCommandType;
	}

	public void setAnnotationCommandType(AnnotationCommandType annotationCommandType) {
		this.annotationCommandType = annotationCommandType;
	}

	public SAnnotationCommandManager getAnnotationCommandManager() {
		return sAnnotationCommandManager;
	}

	public void setAnnotationCommandManager(SAnnotationCommandManager _sAnnotationCommandManager) {
		sAnnotationCommandManager = _sAnnotationCommandManager;
	}

	/**
	 * Returns a native point ID under (x, y): a feature point when useFeature is set, otherwise,
	 * or when that finds nothing, a coordinate shape. Callers treat -1 as nothing selected.
	 */
	public int selectedPnt(float x, float y, boolean useFeature) {
		int mPntID = -1;
		if (useFeature) mPntID = ShapeNatives.selectFeaturePnt(x, y, this.sView.getNativeViewID());
		if (!Natives.nativeIDValid(mPntID)) { // No feature point found, select a coordinate point
			mPntID = ShapeNatives.selectShape(x, y, SShape.ShapeType.SHAPE_COORDINATE.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(),
					this.sView.getNativeViewID());
		}
		return mPntID;
	}
}
