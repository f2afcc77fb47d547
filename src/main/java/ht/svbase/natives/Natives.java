/*
 * Loads the ASViewBase native library once, when the class is first initialized, and records the
 * outcome in isLoaded. Every wrapper in this package consults that flag before calling native
 * code. The class also exposes global and per-view parameter access, view locking, license setup
 * and native log retrieval, each skipped when the library is absent.
 */
package ht.svbase.natives;

public class Natives {

	/**
	 * Stays false if loading throws UnsatisfiedLinkError, which turns every guarded wrapper into a
	 * no-op returning its fallback.
	 */
	public static boolean isLoaded = false;

	static {
		// Runs on first use of Natives, typically the first isLoaded() call from any wrapper. The
		// flag is set before the JNI environment setup call.
		try {
			System.loadLibrary("ASViewBase");
			isLoaded = true;
			SetJNIEnv();
		} catch (UnsatisfiedLinkError e) {
			// The failure is reported only on standard error; the class still initializes, so
			// callers can query isLoaded.
			System.err.println("WARNING: Could not load libraries!");
		}
	}
	
	private static void SetJNIEnv(){
		nativeSetJNIEnv();
	}

	
	public static String getParameter(String param, int viewID){
		if (isLoaded()){
			return nativeGetParameter(param, viewID);
		}
		return "";
	}
	
	public static boolean isLoaded(){
		return isLoaded;
	}

	public static void setLicense(String license) {
		if (isLoaded()){
			nativeSetLicense(license);
		}
	}

	/**
	 * 获取系统输出日志
	 * @param start
	 * @param count
	 */
	public static String GetNativeLogs(int start, int count) {
		// Returns null when not loaded, unlike getParameter, which returns an empty string.
		if(isLoaded())
			return nativeGetLog(start, count);
		return null;
	}
	
	public static void setParameter(String key, String value, int viewID) {
		if (isLoaded()){
			nativeSetParameter(key, value, viewID);
		}
	}

	public static void setGlobalParameter(String key, String value) {
		if (isLoaded()){
			nativeSetGlobalParameter(key, value);
		}
	}

	public static void lockView(int viewID){
		// Reads the field directly instead of calling isLoaded(); both give the same value.
		if (isLoaded){
			nativeLockView(viewID);
		}
	}

	public static void unLockView(int viewID){
		if (isLoaded()){
			nativeUnLockView(viewID);
		}
	}

	/**
	 * Routes to the same nativeSetParameter as setParameter, so LOD keys share the per-view
	 * parameter space.
	 */
	public static void setLODParameter(String key, String value, int viewID) {
		if(isLoaded()){
			nativeSetParameter(key,value,viewID);
		}
	}

	/**
	 * A pure Java check: 0 and the -1 fallback from unloaded wrappers both count as invalid.
	 */
	public static boolean nativeIDValid(int pId) {
		return pId > 0;
	}

	public static String getCurrentTypeValue(String name){
		if (isLoaded()){
			return nativeGetCurrentTypeValue(name);
		}
		return null;
	}

	/**
	 * Public natives here, including the version and license calls below, have no isLoaded guard.
	 */
	public static native void nativeSetJNIEnv();

	private static native void nativeSetLicense(String pLicense);

	private static native String nativeGetLog(int startIndex, int count);

	private static native String nativeGetParameter(String pKey, int pViewID);

	private static native void nativeSetParameter(String pKey, String pValue, int pViewID);

	private static native void nativeSetGlobalParameter(String pKey, String pValue);

	private static native void nativeLockView(int viewID);

	private static native void nativeUnLockView(int viewID);

	private static native String nativeGetCurrentTypeValue(String name);

	public static native String nativeGetDataManagerVersion(int viewID);

	public static native int nativeLicenseInit(String appPackageName, String deviceId);

	public static native int nativeLicenseVerify(String appPackageName, String appDeviceId, String appActiveCode,String appLicenseCode, String product);

}
