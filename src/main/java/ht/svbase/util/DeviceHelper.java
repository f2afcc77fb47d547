package ht.svbase.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * 设备信息工具类
 */
public class DeviceHelper {

	/**
	 * 获取屏幕信息（宽、高、密度）
	 */
	public static DisplayMetrics GetScreenInfo(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/**
	 * 设备标识（ANDROID_ID）
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/**
	 * 设备支持的OpenGL ES主版本号，如2、3
	 */
	public static int getSupportOpenGLESVersion(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = am.getDeviceConfigurationInfo();
		return info.reqGlEsVersion >> 16;
	}

	/**
	 * 应用是否已获得该权限
	 */
	public static boolean hasPermission(String permission) {
		return UIHelper.getDefaultContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
