package ht.svbase.util.log;

/**
 * SView日志工具类，统一使用"SView"标签输出到系统日志
 */
public class Log {

	private static final String TAG = "SView";

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void e(Exception e) {
		android.util.Log.e(TAG, String.valueOf(e.getMessage()), e);
	}

	public static void sLogDebug(String msg) {
		d(TAG, msg);
	}

	public static void sLogInfo(String msg) {
		i(TAG, msg);
	}

	public static void sLogWarn(String msg) {
		android.util.Log.w(TAG, String.valueOf(msg));
	}

	public static void sLogError(String msg) {
		e(TAG, msg);
	}
}
