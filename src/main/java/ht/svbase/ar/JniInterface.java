/*
 * Declares the native AR application API used by S3DNativeView and its renderer: creation and
 * destruction of the native AR application, lifecycle, display geometry, GL surface callbacks and
 * touches. The library is loaded by Natives.
 */
package ht.svbase.ar;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;

public class JniInterface {

	public static native void SetAssetMgr(AssetManager assetManager);

	public static native long createNativeApplication(AssetManager assetManager, int viewID, int type);

	public static native void destroyNativeApplication(long nativeApplication);

	/**
	 * @return 0 表示AR初始化成功
	 */
	public static native int onInitAR(long nativeApplication, Context context, Activity activity);

	public static native void onPause(long nativeApplication);

	public static native void onResume(long nativeApplication);

	public static native void onGlSurfaceCreated(long nativeApplication);

	public static native void onDisplayGeometryChanged(long nativeApplication, int displayRotation, int width,
			int height);

	public static native void onGlSurfaceDrawFrame(long nativeApplication);

	public static native void onTouched(long nativeApplication, float x, float y);
}
