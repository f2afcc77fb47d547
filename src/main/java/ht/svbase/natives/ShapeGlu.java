/*
 * Declares the native shape API used from Java: visibility, selectability, selection, ID, name,
 * properties, color and alpha, plus per-instance color and alpha, mostly addressed by a long
 * native shape handle and a view ID. The native methods are public and carry no load check, so
 * callers must confirm Natives.isLoaded() themselves; only the two instance getters at the end
 * wrap that check.
 */
package ht.svbase.natives;

import ht.svbase.model.SColor;
import ht.svbase.model.SShape;

public class ShapeGlu {
	// *****************setting****************//
	public static native void nativeSetVisible(boolean bVisible,
			long nativeShapeID, int viewID);

	public static native boolean nativeVisible(long nativeShapeID, int viewID);

	public static native void nativeSetVisibleRelSub(boolean bVisible,
			boolean bAll, long nativeShapeID, int viewID);

	public static native void nativeSetSelectable(boolean bselectable,
			long nativeShapeID);

	public static native boolean nativeSelectable(long nativeShapeID);

	public static native void nativeSetSelected(boolean bSelected,
			long nativeShapeID, int viewID);

	public static native boolean nativeSelected(long nativeShapeID, int viewID);

	public static native void nativeSetId(int id, long nativeShapeID, int viewID);

	public static native int nativeId(long nativeShapeID, int viewID);

	public static native int nativeSVLID(long nativeShapeID);

	public static native void nativeSetName(String name, long nativeShapeID,
			int viewID);

	public static native String nativeName(long nativeShapeID, int viewID);

	public static native void nativeSetModelProperty(String name, String value,
			int shape2DViewID, int nativeShapeID);

	public static native String nativeGetPropertyFast(String nativeShapeID,
			long cameraNativeID, int viewID);

	public static native void nativeSetColor(float r, float g, float b, float a,
			long nativeShapeIDl, int viewID);

	public static native void nativeColor(float[] rgba, long nativeShapeID,
			int viewID);

	public static native void nativeSetAlpha(float alpha, long nativeShapeID,
			int viewID);

	public static native float nativeGetAlpha(long nativeShapeID, int viewID);

	/**
	 * The reset calls take the Java SShape as well as its native handle, so native code is handed
	 * the Java object itself.
	 */
	public static native void nativeResetColor(long nativeShapeID,
			SShape shape, int viewID);

	public static native void nativeResetAlpha(long nativeShapeID,
			SShape shape, int viewID);

	// instance color
	public static native void nativeSetInstanceAlpha(float alpha,
			SShape shape, long nativeShapeID, int viewID);

	public static native void nativeSetInstanceColor(float[] rgba,
			SShape shape, long nativeShapeID, int viewID);

	public static native SColor nativeGetInstanceColor(long nativeShapeID,
			int viewID);

	public static native float nativeGetInstanceAlpha(long nativeShapeID,
			int viewID);

	public static native int nativeGetInstanceID(long sShape, int viewID);

	// **********************************************//
	public static SColor GetInstanceColor(long AshapeID, int viewID) {
		// Returns null instead of a color when the library is not loaded, so callers need a null
		// check.
		if (Natives.isLoaded()) {
			return nativeGetInstanceColor(AshapeID, viewID);
		} else {
			return null;
		}
	}

	public static float GetInstanceAlpha(long AshapeID, int viewID) {
		if (Natives.isLoaded()) {
			return nativeGetInstanceAlpha(AshapeID, viewID);
		} else {
			// -1.0f is the result for an unloaded library; callers must check for it before
			// treating the value as an alpha.
			return -1.0f;
		}
	}

}
