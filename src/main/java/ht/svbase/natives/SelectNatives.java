/*
 * Java-side entry points for selection in a native view, each a static wrapper that forwards to a
 * private native method only when Natives.isLoaded() is true and otherwise does nothing or returns
 * null. Shapes reach native code as the integer IDs from getID(), always paired with the view ID
 * that scopes the selection. selectCoordinate is the only call that round-trips JSON: it sends an
 * operator request string and parses the reply string.
 */
package ht.svbase.natives;

import ht.svbase.base.Vector3;
import ht.svbase.model.SShape;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectNatives {
	public static void selectShape(int iViewID, int iShapeID) {
		if (Natives.isLoaded()) {
			nativeSelectShape(iViewID, iShapeID);
		}
	}

	public static void unSelectShape(int iViewID, int iShapeID) {
		if (Natives.isLoaded()) {
			nativeUnSelectShape(iViewID, iShapeID);
		}
	}

	/**
	 * Returns the hit point for the screen position, or null in three cases the caller cannot tell
	 * apart: library not loaded, no intersection, or a request or reply that fails JSON handling.
	 */
	public static Vector3 selectCoordinate(float fSrcX, float fSrcY,
			Boolean bModel, int viewID) {
		if (Natives.isLoaded()) {
			JSONObject jrequest = new JSONObject();
			try {
				jrequest.put("Operator", "SelCoord");
				jrequest.put("InModle", bModel);
				jrequest.put("SrcX", fSrcX);
				jrequest.put("SrcY", fSrcY);
				String sRet = nativeSelectOpera(jrequest.toString(), viewID);
				JSONObject jresponse = new JSONObject(sRet);
				// Intersect must be present in the reply, since a missing key throws JSONException
				// and ends in null; the coordinates come back as doubles and are narrowed to
				// float.
				boolean bIntersect = jresponse.getBoolean("Intersect");
				if (bIntersect) {
					float ux, uy, uz;
					ux = (float) jresponse.getDouble("CoorX");
					uy = (float) jresponse.getDouble("CoorY");
					uz = (float) jresponse.getDouble("CoorZ");
					return new Vector3(ux, uy, uz);
				} else {
					return null;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return null;
		}
	}

	public static void add(SShape shape, int viewID) {
		if (Natives.isLoaded()) {
			nativeSelectAdd(shape.getID(), viewID);
		}
	}

	public static void removeHotSpot(SShape shape, int viewID) {
		if (Natives.isLoaded()) {
			nativeSelectRemoveHotSpot(shape.getID(), viewID);
		}
	}

	public static void remove(SShape shape, int viewID) {
		if (Natives.isLoaded()) {
			nativeSelectRemove(shape.getID(), viewID);
		}
	}

	public static void set(SShape shape, int viewID) {
		Natives.isLoaded();
	}

	public static void set(List<SShape> shapes, int viewID) {
		if (Natives.isLoaded()) {
			// An empty list still reaches native code, with count 0 and a zero-length array; a
			// null list throws on size() before any native call.
			int nCount = shapes.size();
			int[] array = new int[shapes.size()];
			for (int i = 0; i < shapes.size(); i++) {
				array[i] = shapes.get(i).getID();
			}
			nativeSelectSetAll(0, array, nCount, viewID);
		}
	}

	public static void getAll(int viewID) {
	}

	public static void clear(int viewID) {
		if (Natives.isLoaded()) {
			nativeSelectClear(viewID);
		}
	}

	public static String getShapGeoInfo(int viewID, int shapeID) {
		if (Natives.isLoaded()) {
			return nativeGetShapeGeoInfo(viewID, shapeID);
		} else {
			return null;
		}
	}

	// static native
	private static native void nativeSelectShape(int iViewID, int iShapeID);

	private static native void nativeUnSelectShape(int iViewID, int iShapeID);

	private static native String nativeSelectOpera(String specString,
			int iViewID);

	private static native void nativeSelectSetAll(int a, int[] shapeIDs,
			int count, int iViewID);

	private static native void nativeSelectClear(int iViewID);

	private static native void nativeSelectGetAll(int iViewID);

	private static native void nativeSelectRemove(int shapeID, int iViewID);

	private static native void nativeSelectRemoveHotSpot(int shapeID, int iViewID);

	private static native void nativeSelectAdd(int shapeID, int iViewID);

	private static native void nativeSelectSet(int shapeID, int shapeID2,
			int iViewID);

	private static native String nativeGetShapeGeoInfo(int viewID, int shapeID);
}
