/*
 * Places a numbered balloon annotation in two taps. The first tap fixes the first anchor on a
 * feature or coordinate point and records the model under it. The second tap places the label,
 * derives a third anchor 50 pixels to the side and numbers the balloon one above the highest
 * existing sequence-number annotation. A successful create is recorded as a macro, the temporary
 * points are cleared, and the manager starts a fresh annotation for the next balloon.
 */
package ht.svbase.sannotationcommand;

import android.view.MotionEvent;

import ht.svbase.SAnnotation.AnnotationType;
import ht.svbase.SAnnotation.SAnnotation;
import ht.svbase.SAnnotation.SSequenceNumberAnnotation;
import ht.svbase.macro.MacroFactory;
import ht.svbase.measure.Measure;
import ht.svbase.model.SGeoAttribute;
import ht.svbase.model.SShape;
import ht.svbase.natives.ViewNatives;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

/** List of serial numbers commands **/
public class SSequenceNumberCommand extends SAnnotationCommand {

	public SSequenceNumberCommand(SView sView) {
		super(sView);
		this.setAnnotationCommandType(AnnotationCommandType.ANNOTATIONCOMMAND_TYPE_ORDER);
	}

	@Override
	public boolean onTouchHandle(Object sender, MotionEvent event) {
		// 1 means consumed by a drag or note selection, 2 means not handled, and 0 is a tap on
		// empty space that runs the placement steps below.
		int DragValue = processEditAndDrag(sender, event);
		if (DragValue == 1) {
			return true;
		} else if (DragValue == 2) {
			return false;
		}

		if (UIHelper.isNull(this.getAnnotation())) {
			return false;
		}
		// Placement runs only while the current annotation carries the order type.
		if (AnnotationType.ANNOTATION_TYPE_ORDER.getValue() == this.getAnnotation().getAnnotationType()) {
			ViewNatives.setTagType(1);
			annotationSteps(event);
		} else {
			return false;
		}
		return true;
	}

	/** Annotated step **/
	private void annotationSteps(MotionEvent event) {
		if (mStep == 0) {
			annotationStep0(event);
		} else if (mStep == 1) {
			annotationStep1(event);
		}
	}

	/** First step: select the anchor point and the model under it **/
	private void annotationStep0(MotionEvent event) {
		if (SShape.ShapeType.SHAPE_POINT == SShape.ShapeType.SHAPE_POINT) {
			SSequenceNumberAnnotation sSequenceNumberAnnotation = (SSequenceNumberAnnotation) this.getAnnotation();
			float x = event.getX();
			float y = event.getY();
			sSequenceNumberAnnotation.setFirstAnchorX(x);
			sSequenceNumberAnnotation.setFirstAnchorY(y);
			int mPntID = selectedPnt(x, y, isUseFeaturePnt());
			// Without an anchor point, mStep stays 0 and the next tap tries again.
			if (mPntID != -1) {// A feature or coordinate point was selected
				sSequenceNumberAnnotation.setFirstShape(mPntID);
				// mPntID is reused to hold the model ID. Only a positive ID is stored, so
				// otherwise pModelID keeps its previous value.
				mPntID = sView.preSelect(x, y, SShape.ShapeType.SHAPE_MODEL.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue());
				if (mPntID > 0) {
					sSequenceNumberAnnotation.pModelID = mPntID;
				}
				if (_haveLeaderLine) {
				}
				UIHelper.mHandler.sendEmptyMessage(1501);
				mStep++;
			}
		}
	}

	private void annotationStep1(MotionEvent event) {
		if (SShape.ShapeType.SHAPE_POINT == SShape.ShapeType.SHAPE_POINT) {

			SSequenceNumberAnnotation sSequenceAnnotation = (SSequenceNumberAnnotation) this.getAnnotation();
			float x = event.getX();
			float y = event.getY();
			sSequenceAnnotation.setSecondAnchorX(x);
			sSequenceAnnotation.setSecondAnchorY(y);

			sSequenceAnnotation.createSecondPoint();
			float thirdX = 0.0f;
			// Same side rule as the component-name command: the third anchor extends 50 pixels
			// away from the first anchor, and the view's half width decides when the x values are
			// equal.
			if (x > sSequenceAnnotation.getFirstAnchorX()) {
				thirdX = x + 50;
			} else if (x < sSequenceAnnotation.getFirstAnchorX()) {
				thirdX = x - 50;
			} else {
				if (x < sView.getWidth() / 2) {
					thirdX = x + 50;
				} else {
					thirdX = x - 50;
				}
			}
			sSequenceAnnotation.setThirdAnchorX(thirdX);
			sSequenceAnnotation.setThirdAnchorY(y);

			// Each order annotation's trimmed text must parse as an integer, or Integer.valueOf
			// throws NumberFormatException. Whenever the running value is <= a number n, it
			// becomes n+1. For the texts "1 ", "3 ", "2 ", the value goes 2, then 4, then stays 4,
			// so the new label is "4 ".
			int currentMaxSequenceNumber = -1;
			for (SAnnotation annotation : sView.getAnnotations().getAll()) {
				if (annotation.getAnnotationType() == AnnotationType.ANNOTATION_TYPE_ORDER.getValue()) { // Next number after the largest existing one
					int sequenceNumber = Integer.valueOf(annotation.getText().trim());
					if (currentMaxSequenceNumber <= sequenceNumber) {
						currentMaxSequenceNumber = sequenceNumber + 1;
					}
				}
			}
			// -1 remains only when no order annotation exists, so the first balloon is numbered 1.
			if (currentMaxSequenceNumber == -1) {
				sSequenceAnnotation.setText("1" + " ");
			} else {
				sSequenceAnnotation.setText(currentMaxSequenceNumber + " ");
			}
			// Set the default color
			sSequenceAnnotation.setFillColor(SAnnotation.defaultFillColor);
			sSequenceAnnotation.setFrameColor(SAnnotation.defaultFrameColor);
			sSequenceAnnotation.setHaveLenderLine(true);
			sSequenceAnnotation.setHaveEnvelope(true);
			sSequenceAnnotation.setHaveStub(false);
			sSequenceAnnotation.setFixed(false);

			if (sSequenceAnnotation.create()) {
				// The macro is recorded only after a successful create; on failure mStep stays 1
				// and the next tap repeats this step.
				MacroFactory.addSNumberAnnotation(sView, sSequenceAnnotation);
				UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);
				clearTmpSource();
				// Starts the next balloon with a new annotation of the same type.
				executeNew(sSequenceAnnotation.getAnnotationType());
			}
		}
	}

	@Override
	public void close() {
		clearTmpSource();
		super.close();
	}

	private void clearTmpSource() {
		// Unlike the component-name command, there is no model highlight to undo; only the step
		// and the temporary points are reset.
		mStep = 0;
		SAnnotation annotatio = this.getAnnotation();
		if (UIHelper.notNull(annotatio) && annotatio.getAnnotationType() == AnnotationType.ANNOTATION_TYPE_ORDER.getValue()) {
			if (annotatio instanceof SSequenceNumberAnnotation) {
				((SSequenceNumberAnnotation) annotatio).clearTmpPoint();
			}
		}
	}

}
