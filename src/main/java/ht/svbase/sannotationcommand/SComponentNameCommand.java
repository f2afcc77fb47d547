/*
 * Places a component-name annotation in two taps. The first tap picks and highlights the model
 * under the finger and fixes the first anchor on a feature or coordinate point. The second tap
 * places the label, derives a third anchor 50 pixels to the side and fills the label with the
 * model's name. After a successful create, the command clears its temporary state and asks the
 * manager for a fresh annotation, so the next pair of taps starts another label. nativeModelID
 * carries the picked model from step 0 to step 1 and to clearTmpSource.
 */
package ht.svbase.sannotationcommand;

import android.view.MotionEvent;

import ht.svbase.SAnnotation.AnnotationType;
import ht.svbase.SAnnotation.SAnnotation;
import ht.svbase.SAnnotation.SComponentNameAnnotation;
import ht.svbase.measure.Measure;
import ht.svbase.model.SGeoAttribute;
import ht.svbase.model.SModel;
import ht.svbase.model.SShape;
import ht.svbase.natives.ShapeNatives;
import ht.svbase.util.UIHelper;
import ht.svbase.views.SView;

/** Component annotation command **/
public class SComponentNameCommand extends SAnnotationCommand {

	/**
	 * Model picked in step 0, or -1 when none. Step 1 reads it for the label text and
	 * clearTmpSource uses it to remove the highlight.
	 */
	private int nativeModelID;

	public SComponentNameCommand(SView sView) {
		super(sView);
		this.setAnnotationCommandType(AnnotationCommandType.ANNOTATIONCOMMAND_TYPE_COMPONENTNAME);
	}

	@Override
	public boolean onTouchHandle(Object sender, MotionEvent event) {
		// 1 means the event was consumed by a drag or note selection, 2 means it is not handled
		// here, and 0 is a tap on empty space that drives placement.
		int DragValue = processEditAndDrag(sender, event);
		if (DragValue == 1) {
			return true;
		} else if (DragValue == 2) {
			return false;
		}
		if (UIHelper.isNull(this.getAnnotation())) {
			return false;
		}
		// Placement runs only while the current annotation carries the component-name type.
		if (AnnotationType.ANNOTATION_TYPE_COMPONENTNAME.getValue() == this.getAnnotation().getAnnotationType()) {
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

	/** First step: select the model and the first anchor point **/
	private void annotationStep0(MotionEvent event) {
		if (SShape.ShapeType.SHAPE_MODEL == SShape.ShapeType.SHAPE_MODEL) {
			SComponentNameAnnotation componentNameAnnotation = (SComponentNameAnnotation) this.getAnnotation();
			// Reset first, so a tap that hits no model leaves -1 and step 1 then falls back to an
			// empty name.
			if (nativeModelID != -1) {
				sView.preSelect(nativeModelID, false);
			}
			nativeModelID = -1;
			float x = event.getX();
			float y = event.getY();
			// The anchor is stored even when nothing is hit; the next tap overwrites it because
			// mStep stays 0.
			componentNameAnnotation.setFirstAnchorX(x);
			componentNameAnnotation.setFirstAnchorY(y);
			nativeModelID = ShapeNatives.selectShape(x, y, SShape.ShapeType.SHAPE_MODEL.getValue(), SGeoAttribute.GeoType.M3D_GEOATTR_TYPE_UNKNOWN.getValue(),
					sView.getNativeViewID());

			if (nativeModelID != -1) {
				sView.preSelect(nativeModelID, true);
				int mPntID = selectedPnt(x, y, isUseFeaturePnt());
				if (mPntID != -1) {// A feature or coordinate point was selected
					componentNameAnnotation.setFirstShape(mPntID);
					UIHelper.mHandler.sendEmptyMessage(1501);
					// Advances only when an anchor point was found; otherwise the next tap retries
					// step 0.
					mStep++;
				}
			}
		}
	}

	private void annotationStep1(MotionEvent event) {
		if (SShape.ShapeType.SHAPE_POINT == SShape.ShapeType.SHAPE_POINT) {

			SComponentNameAnnotation componentNameAnnotation = (SComponentNameAnnotation) this.getAnnotation();
			float x = event.getX();
			float y = event.getY();
			componentNameAnnotation.setSecondAnchorX(x);
			componentNameAnnotation.setSecondAnchorY(y);

			componentNameAnnotation.createSecondPoint();
			float thirdX = 0.0f;
			// The third anchor extends away from the first anchor. With the first anchor at x=200
			// and a tap at x=300, thirdX is 350. With a tap exactly at the anchor's x=400 in a
			// 1000-wide view, 400 < 500, so thirdX is 450.
			if (x > componentNameAnnotation.getFirstAnchorX()) {
				thirdX = x + 50;
			} else if (x < componentNameAnnotation.getFirstAnchorX()) {
				thirdX = x - 50;
			} else {
				if (x < sView.getWidth() / 2) {
					thirdX = x + 50;
				} else {
					thirdX = x - 50;
				}
			}
			componentNameAnnotation.setThirdAnchorX(thirdX);
			componentNameAnnotation.setThirdAnchorY(y);

			// Get the name of the model
			String modelName = "";
			// Without a picked model or a resolvable SModel, the label text is just a single
			// space.
			if (nativeModelID != -1) {
				SModel model = sView.getModel(nativeModelID);
				if (UIHelper.notNull(model)) {
					modelName = model.getName();
				}
			}

			componentNameAnnotation.setText(modelName + " ");
			componentNameAnnotation.setFillColor(SAnnotation.defaultFillColor);
			componentNameAnnotation.setFrameColor(SAnnotation.defaultFrameColor);
			componentNameAnnotation.setHaveLenderLine(true);
			componentNameAnnotation.setHaveEnvelope(true);
			componentNameAnnotation.setHaveStub(false);
			componentNameAnnotation.setFixed(false);

			// On failure mStep stays 1, so the next tap repeats this step with the same anchor
			// data.
			if (componentNameAnnotation.create()) {
				sView.getModelViewManger().getCurrentModelView();
				UIHelper.mHandler.sendEmptyMessage(Measure.MEASURE_TIPS_CANCLE);
				clearTmpSource();
				// Replaces this command's annotation with a new one of the same annotation type.
				executeNew(componentNameAnnotation.getAnnotationType());
			}
		}
	}

	@Override
	public void close() {
		// Removes the model highlight and the temporary points before the base close runs.
		clearTmpSource();
		super.close();
	}

	private void clearTmpSource() {
		mStep = 0;
		if (nativeModelID != -1) {
			// nativeModelID is not reset here, only at the start of step 0.
			sView.preSelect(nativeModelID, false);
		}
		SAnnotation annotatio = this.getAnnotation();
		// The type check and instanceof guard the cast, since the annotation may be of another
		// kind.
		if (UIHelper.notNull(annotatio) && annotatio.getAnnotationType() == AnnotationType.ANNOTATION_TYPE_COMPONENTNAME.getValue()) {
			if (annotatio instanceof SComponentNameAnnotation) {
				((SComponentNameAnnotation) annotatio).clearTmpPoint();
			}
		}
	}
}
