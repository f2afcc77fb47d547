/*
 * Numbered annotation: create() sends anchor positions, text, colours as strings, display flags
 * and pModelID to the native layer in one JSON string. It binds the returned id with initNative()
 * and only then runs the base class's create(). SAnnotations.clearSequenceNumberNote() finds these
 * by class to remove them together. clearTmpPoint() also takes down the anchor and first shapes
 * this annotation placed in the view.
 */
package ht.svbase.SAnnotation;

import ht.svbase.natives.Natives;
import ht.svbase.natives.SAnnotationNatives;
import ht.svbase.views.SView;

import org.json.JSONObject;

/**
 * 序号批注
 *
 */
public class SSequenceNumberAnnotation extends SAnnotation{
	public SSequenceNumberAnnotation(SView sView) {
		super(sView);
		setAnnotationType(AnnotationType.ANNOTATION_TYPE_ORDER.getValue());
	}

	@Override
	public boolean create() {

		boolean isSuc = false;
		
		try {
			JSONObject json = new JSONObject();
			json.put("firstShapeID", getFirstShape());
			json.put("firstShapePosX", String.valueOf(getFirstAnchorX()));
			json.put("firstShapePosY", String.valueOf(getFirstAnchorY()));
			json.put("secondShapePosX", String.valueOf(getSecondAnchorX()));
			json.put("secondShapePosY", String.valueOf(getSecondAnchorY()));
			json.put("noteText", getText());
			json.put("frameColorR", String.valueOf(getFrameColor().R));
			json.put("frameColorG", String.valueOf(getFrameColor().G));
			json.put("frameColorB", String.valueOf(getFrameColor().B));
			json.put("frameColorA", String.valueOf(getFrameColor().A));
			json.put("fillColorR", String.valueOf(getFillColor().R));
			json.put("fillColorG", String.valueOf(getFillColor().G));
			json.put("fillColorB", String.valueOf(getFillColor().B));
			json.put("fillColorA", String.valueOf(getFillColor().A));
			json.put("leaderLine", getHaveLenderLine());
			json.put("envelope", getHaveEnvelope());
			// 加引出线
			json.put("stub", getHaveStub());
			json.put("fixed", getFixed());
			json.put("annotationType", getAnnotationType());
			// 加模型信息
			json.put("pModelID", pModelID);
			String jsonStr = json.toString();
			// Native creation happens only while the type is still ANNOTATION_TYPE_ORDER;
			// otherwise false is returned.
			if (AnnotationType.ANNOTATION_TYPE_ORDER.getValue() == getAnnotationType()) {
				int id = SAnnotationNatives.createAnnotationT(jsonStr,this, sView.getNativeViewID());
				if (Natives.nativeIDValid(id)) {
					initNative(id);
					isSuc = true;
					// Skipped when the native id is invalid or an exception is thrown, so a failed
					// create leaves no base-class state behind.
					super.create();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuc;
	}
	
	@Override
	public boolean delete() {
		// Adds nothing to the base deletion.
		return super.delete();
	}
	
	@Override
	public void clearTmpPoint() {
		super.clearTmpPoint();
		// Shape ids of zero or less count as absent and are not sent to removeShape.
		if (m_firstAnChorShape > 0) {
			sView.removeShape(m_firstAnChorShape);
		}
		if (m_secondAnChorShape > 0) {
			sView.removeShape(m_secondAnChorShape);
		}
		if (m_firstShape > 0) {
			sView.removeShape(m_firstShape);
		}
	}
}
