/*
 * Resolves resource ids by name and builds timestamped file paths for temporary files and photos.
 * The id lookups ask the app's own package through getIdentifier, which returns 0 when no resource
 * of that name and type exists. The path methods create the folder if needed but never the file
 * itself.
 */
package ht.svbase.util;

import android.content.Context;
import android.os.Environment;

import ht.svbase.util.log.Log;
import ht.svbase.views.SView;

import java.io.File;

/**
 * Description:	资源工具类
 */
public class ResUtil {
	
	/**
	 * 照片保存文件夹
	 */
	private static String SnapShotStr = "SnapShot";

	public static int getColorId(Context context, String colorName) {
		// The second argument of getIdentifier is the resource type; the five methods below differ
		// only in it.
		return context.getResources().getIdentifier(colorName, "color", context.getPackageName());
	}

	public static int getDrawableId(Context context, String drawableName) {
		return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
	}
	
	public static int getId(Context context, String id) {
		return context.getResources().getIdentifier(id, "id", context.getPackageName());
	}

	public static int getLayoutId(Context context, String layoutName) {
		return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
	}

	public static int getStringId(Context context, String resName) {
		return context.getResources().getIdentifier(resName, "string", context.getPackageName());
	}

	public static int getStyleId(Context context, String styleName) {
		return context.getResources().getIdentifier(styleName, "style", context.getPackageName());
	}
	
	/**
	 * 获取临时文件
	 * @param context   上下文
	 * @param floderName ：
	 */
	public static String getTempFile(Context context, String floderName) {
		// The folder sits under the database path named after the app; mkdirs also creates any
		// missing parent folders.
		String cacheSize = context.getDatabasePath(SView.getAppName()) + File.separator + floderName;
		File file = new File(cacheSize);
		if (!file.exists()) {
			file.mkdirs();
		}
		// The name ends in the current milliseconds, so two calls in the same millisecond return
		// the same path.
		return cacheSize + File.separator + SView.getAppName() + "_" + System.currentTimeMillis();
	}
	
	
	/**
	 * 获取照片文件位置
	 * @param context 上下文
	 * @return
	 */
	public static String getTempPictureFile(Context context) {
		String cacheSize = "";
		// With external storage mounted, photos go to DCIM/<app name>; otherwise to the SnapShot
		// folder under the app's database path.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			
			cacheSize = Environment.getExternalStorageDirectory().toString() + File.separator + "DCIM" + File.separator + SView.getAppName();
			
		}else {
			Log.i("getTempFile: sd card not exist");
			cacheSize = context.getDatabasePath(SView.getAppName()) + File.separator + SnapShotStr;
		}
		
		File file = new File(cacheSize);
		
		if (!file.exists()) {
			file.mkdirs();
		}
		return cacheSize + File.separator + SView.getAppName() + "_" + System.currentTimeMillis();
	}
	
}
