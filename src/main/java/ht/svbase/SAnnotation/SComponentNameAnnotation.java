/*
 * Annotation that names a component: create() packs its anchor shape, anchor positions, text,
 * frame and fill colours as strings, and display flags into JSON, then asks the native layer to
 * build it in the owning view. The base class's create() runs only when the native layer returns a
 * valid id. clearTmpPoint() also removes the helper shapes this annotation placed in the view.
 */
package ht.svbase.SAnnotation;

import ht.svbase.natives.Natives;
import ht.svbase.natives.SAnnotationNatives;
import ht.svbase.views.SView;

import org.json.JSONObject;

/**
 * 构件批注
 *
 */
public class SComponentNameAnnotation extends SAnnotation{

	public SComponentNameAnnotation(SView sView) {
		super(sView);
		setAnnotationType(AnnotationType.ANNOTATION_TYPE_COMPONENTNAME.getValue());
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
			String jsonStr = json.toString();
			// If the type has been changed from the one set in the constructor, no native
			// annotation is built and false is returned.
			if (AnnotationType.ANNOTATION_TYPE_COMPONENTNAME.getValue() == getAnnotationType()) {
				int id = SAnnotationNatives.createAnnotationT(jsonStr, this,
						sView.getNativeViewID());
				if (Natives.nativeIDValid(id)) {
					initNative(id);
					isSuc = true;
					// Runs only after initNative(), so the base step always sees the native id.
					super.create();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuc;
	}
	
	@Override
	public void clearTmpPoint() {
		super.clearTmpPoint();
		// Only positive ids are treated as real shapes; zero or negative ones mean nothing was
		// placed.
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
