/*
 * Declares the native handler (SVL tool) API, addressed by the handler manager's native handle.
 * Like ShapeGlu it carries no load check; callers confirm Natives.isLoaded() themselves.
 */
package ht.svbase.natives;

public class HandlerGlu {

	public static native long nativeGetNativeAddress(int viewID);

	public static native void nativeAddSVLTool(String name, String script, long nativeAddress);

	public static native void nativeRemoveSVLTool(String name, long nativeAddress);

	public static native void nativeShowSVLTool(String name, long nativeAddress);

	public static native void nativeHideSVLTool(String name, long nativeAddress);

	public static native void nativeHideALLSVLTools(long nativeAddress);
}
