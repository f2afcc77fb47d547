/*
 * Plain text annotation: create() sends its anchors, text, colours, display flags and pModelID to
 * the native layer as JSON and binds the returned id with initNative() if it is valid. Unlike the
 * other two subclasses, it calls the base class's create() even when native creation fails or the
 * JSON step throws. clearTmpPoint() then removes the helper shapes it placed in the view.
 */
package ht.svbase.SAnnotation;

import ht.svbase.natives.Natives;
import ht.svbase.natives.SAnnotationNatives;
import ht.svbase.views.SView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通文本批注
 *
 */
public class STextAnnotation extends SAnnotation {

	public STextAnnotation(SView sView) {
		super(sView);
		setAnnotationType(AnnotationType.ANNOTATION_TYPE_BASE.getValue());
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
			// A type changed after construction skips native creation, but the base create() below
			// still runs.
			if (AnnotationType.ANNOTATION_TYPE_BASE.getValue() == getAnnotationType()) {
				int id = SAnnotationNatives.createAnnotationT(jsonStr,this, sView.getNativeViewID());
				if (Natives.nativeIDValid(id)) {
					initNative(id);
					isSuc = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs whether or not a native id was obtained; the return value alone reports success.
		super.create();
		return isSuc;
	}
	
	@Override
	public void clearTmpPoint() {
		super.clearTmpPoint();
		// Only positive shape ids are removed from the view.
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
