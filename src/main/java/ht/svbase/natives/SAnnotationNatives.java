/*
 * Wraps the native annotation library: creating annotations, points and model boards, linking
 * annotations to parent models, editing text and colours, reading flags, and converting
 * annotations to and from JSON, with each call scoped by readerId. Every wrapper checks
 * Natives.isLoaded() and otherwise returns -1, 0, false or an empty string. Two operations use
 * JSON as the exchange format: getPos parses a position reply into a Vector3, and
 * updateAnnotationImagePos builds an operator request for nativeAnnotationOperate.
 */
package ht.svbase.natives;

import ht.svbase.SAnnotation.SAnnotation;
import ht.svbase.base.Vector3;
import ht.svbase.model.SColor;
import ht.svbase.model2d.Vector2;
import ht.svbase.util.UIHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SAnnotationNatives {
	
	public static int createModelBoardFromJson(String data,int readerId){
		// Returns 0, not -1, when the library is missing.
		return Natives.isLoaded()? nativeCreateModelBoardFromJson(data,readerId):0;
	}
	
	private native static int nativeCreateModelBoardFromJson(String jsonData,int readerId);
	
	
	public static String getParentModelPathID(int annotationID,int readerId){
		return Natives.isLoaded()?nativeGetParentModelPathID(annotationID,readerId):"";
	}
	
	private native static String nativeGetParentModelPathID(int annotationID,int readerId);
	
	/**
	 * Takes the parent model by its native address (cModel) and its placement path, and returns -1
	 * when the library is missing.
	 */
	public static int setParentModelByPlcPath(String plcPath,long cModel,int readerId){
		return Natives.isLoaded()? nativeSetParentModelByPlcPath(plcPath, cModel,readerId):-1;
	}
	
	private native static int nativeSetParentModelByPlcPath(String plcPath,long cModel,int readerId);
	
	/**
	 * Writes the result into the caller's vec instead of returning a value.
	 */
	public static void getPos(String imgId, int type, Vector3 vec,int readerId) {
		if (Natives.isLoaded()) {
			String json = nativeGetPos(imgId, type,readerId);
			// Leaves vec unchanged when UIHelper.notNull rejects the reply.
			if (UIHelper.notNull(json))
				try {
					JSONObject jObj = new JSONObject(json);
					// Reads all three coordinates before assigning any of them, so a reply missing
					// PosX, PosY or PosZ leaves vec completely unchanged. The values are strings
					// parsed as floats; for example, "PosY":"2.5" gives vec.y = 2.5f.
					String x = jObj.getString("PosX");
					String y = jObj.getString("PosY");
					String z = jObj.getString("PosZ");
					vec.x = Float.parseFloat(x);
					vec.y = Float.parseFloat(y);
					vec.z = Float.parseFloat(z);
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}
	}

	public static native String nativeGetPos(String imgId, int type,int readerId);
	
	public static int createAnnotationT(String imgId, SAnnotation pAnnotation,int readerId) {
		return Natives.isLoaded() ? nativeCreateAnnotationT(imgId, pAnnotation,readerId) : -1;
	}
	
	/**
	 * Builds {"Operator":"UpdateAnnotationImagePos","ScrX":x,"ScrY":y,"ID":imgId} for the generic
	 * annotation operator. It catches every Exception, including one from a null scrXY, and
	 * returns false in that case.
	 */
	public static boolean updateAnnotationImagePos(Vector2 scrXY, int imgId,int readerId){
		if (Natives.isLoaded()) {
			JSONObject jObj = new JSONObject();
			try {
				jObj.put("Operator", "UpdateAnnotationImagePos");
				jObj.put("ScrX", scrXY.x);
				jObj.put("ScrY", scrXY.y);
				jObj.put("ID", imgId);
				return nativeAnnotationOperate(jObj.toString(),readerId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	public native static boolean nativeAnnotationOperate(String jsonIn,int readerId);
	
	public static int createPoint(float x, float y, int poid,int readerId) {
		return Natives.isLoaded() ? nativeCreatePoint(x, y, poid,readerId)
				: -1;
	}
	
	public static native int nativeCreatePoint(float x, float y, int poid,int readerId);	
	
	public static native int nativeCreateAnnotationT(String imgID,
			SAnnotation mAnnotation,int readerId);
	

	/**
	 * Takes no readerId, unlike the other natives in this class.
	 */
	public native static int nativeCreateAnnotationByJson(int pModelID,
			String imgFile, boolean isCondition, boolean lockFeature,
			boolean isSolid, boolean isFillet, String frameColor,
			String label, String imgID, String causeVector,
			String realVector, int imageType, int frameWidth);

	public static void editText(int imgID, String mText,int readerId) {
		if (Natives.isLoaded())
			nativeEditAnnotationText(imgID, mText,readerId);

	}

	public static String annotationToJson(int imgID,int readerId) {
		return Natives.isLoaded() ? nativeAnnotationToJson(imgID,readerId) : "";
	}

	public static int annotationFromJson(String jsonData, SAnnotation mAnnotation,int readerId) {
		return Natives.isLoaded() ? nativeAnnotationFromJson(jsonData,
				mAnnotation,readerId) : -1;
	}

	public static int annotationFromAction(String actionID,
			SAnnotation annotation,int readerId) {
		return Natives.isLoaded() ? nativeAnnotationFromAction(actionID,
				annotation,readerId) : -1;
	}

	/**
	 * Converts the colour with SColor.toFloats() before the call, so frameColor must be non-null
	 * when the library is loaded. editFillColor follows the same rule.
	 */
	public static boolean editFrameColor(int imgID, SColor frameColor,int readerId) {
		return Natives.isLoaded() ? nativeEditAnnotationFrameColor(imgID,
				frameColor.toFloats(),readerId) : false;
	}

	public static boolean editFillColor(int imgID, SColor fillColor,int readerId) {
		return Natives.isLoaded() ? nativeEditAnnotationFillColor(imgID,
				fillColor.toFloats(),readerId) : false;
	}

	/**
	 * label selects which boolean property of the annotation native code reports; the method
	 * returns false both when the library is missing and when the property is false.
	 */
	public static boolean getAnnotationBooleanPara(int imgID, String label,int readerId) {
		return Natives.isLoaded() ? nativeGetAnnotationBooleanPara(imgID,
				label,readerId) : false;
	}

	private native static int nativeAnnotationFromAction(String jsonData,
			SAnnotation mAnnotation,int readerId);

	private native static int nativeAnnotationFromJson(String jsonData,
			SAnnotation mAnnotation,int readerId);

	private native static String nativeAnnotationToJson(int id,int readerId);

	private native static void nativeEditAnnotationText(int label,
			String imgText,int readerId);

	private native static boolean nativeEditAnnotationFrameColor(int id,
			float[] frameColor,int readerId);

	private native static boolean nativeEditAnnotationFillColor(int id,
			float[] fillColor,int readerId);

	private native static boolean nativeGetAnnotationBooleanPara(int id,
			String label,int readerId);
}
