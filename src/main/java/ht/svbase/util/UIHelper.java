package ht.svbase.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.Toast;

import ht.svbase.views.BottomAskDialog;
import ht.svbase.views.CenterWaitDialog;
import ht.svbase.views.CenterWarnDialog;
import ht.svbase.views.SView;

import java.io.File;

/**
 * 界面工具类：默认上下文、屏幕尺寸、dp换算、主线程操作、提示框及按名称取资源id
 */
public class UIHelper {

	private static Context defaultContext;

	/**
	 * 主线程消息通道，测量、注释等命令向其发送提示消息（消息号由命令定义），宿主可替换为自己的Handler
	 */
	public static Handler mHandler = new Handler(Looper.getMainLooper());

	public static void setDefaultContext(Context context) {
		defaultContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** 未设置时（尚无SView）取宿主在SViewConfig中设置的Application */
	public static Context getDefaultContext() {
		return defaultContext != null ? defaultContext : SView.getConfig().getApplication();
	}

	// *****************判空****************//
	/**
	 * 任一对象为null（字符串为空串）即返回true
	 */
	public static boolean isNull(Object... objs) {
		if (objs == null) {
			return true;
		}
		for (Object o : objs) {
			if (o == null || (o instanceof CharSequence && ((CharSequence) o).length() == 0)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 所有对象均不为null（字符串不为空串）时返回true
	 */
	public static boolean notNull(Object... objs) {
		return !isNull(objs);
	}

	// *****************资源****************//
	public static int getID(String name) {
		return ResUtil.getId(getDefaultContext(), name);
	}

	public static int getLayoutID(String name) {
		return ResUtil.getLayoutId(getDefaultContext(), name);
	}

	public static int getDrawableID(String name) {
		return ResUtil.getDrawableId(getDefaultContext(), name);
	}

	public static int getColorID(String name) {
		return ResUtil.getColorId(getDefaultContext(), name);
	}

	public static String getStr(String name) {
		return getDefaultContext().getString(ResUtil.getStringId(getDefaultContext(), name));
	}

	/**
	 * 服务端接口版本号，拼接在服务地址之后
	 */
	public static String getVersion() {
		return "7.1";
	}

	// *****************屏幕****************//
	public static int GetScreenWidth() {
		return getDefaultContext().getResources().getDisplayMetrics().widthPixels;
	}

	public static int GetScreenHeight() {
		return getDefaultContext().getResources().getDisplayMetrics().heightPixels;
	}

	public static int dip2px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(float dp) {
		return (int) (dp * getDefaultContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getStatusBarHight() {
		int id = getDefaultContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? getDefaultContext().getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * 屏幕为大屏（LARGE及以上）时视为平板
	 */
	public static boolean isPad() {
		return (getDefaultContext().getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	// *****************会议状态****************//
	/**
	 * 是否处于会议中，由宿主写入"SView"配置的"isMeeting"
	 */
	public static boolean isMeeting(Context context) {
		return context.getSharedPreferences("SView", Context.MODE_PRIVATE).getBoolean("isMeeting", false);
	}

	/**
	 * 是否为会议主持人，由宿主写入"SView"配置的"isHost"
	 */
	public static boolean isHost() {
		return getDefaultContext().getSharedPreferences("SView", Context.MODE_PRIVATE).getBoolean("isHost", false);
	}

	// *****************线程****************//
	public static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public static void assertMainThread(String msg) {
		if (!isMainThread()) {
			throw new IllegalStateException(msg);
		}
	}

	public static void doInMainThread(Runnable runnable) {
		if (isMainThread()) {
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}

	public static void doInThread(Runnable runnable) {
		new Thread(runnable).start();
	}

	// *****************提示****************//
	public static void showMessage(final String msg) {
		doInMainThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getDefaultContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showLongMessage(final String msg) {
		doInMainThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getDefaultContext(), msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 在屏幕中央显示操作提示
	 */
	public static void showMacroMessage(final Context context, final String msg) {
		doInMainThread(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}

	public static void showChoiceDialog(Context context, int iconId, String msg, int closeIconId) {
		AlertDialog dialog = new AlertDialog.Builder(context).setIcon(iconId).setMessage(msg)
				.setNegativeButton(android.R.string.cancel, null).show();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setCompoundDrawablesWithIntrinsicBounds(closeIconId, 0, 0, 0);
	}

	/**
	 * 底部询问框
	 * 
	 * @param msg
	 *            内容文字资源id
	 * @param sureText
	 *            确定按钮文字资源id
	 * @param cancelText
	 *            取消按钮文字资源id，小于等于0时保留默认文字
	 */
	public static BottomAskDialog showBottomAskDialog(Context context, int msg, int sureText, int cancelText,
			BottomAskDialog.SureListener sureListener, BottomAskDialog.CancelListener cancelListener) {
		BottomAskDialog dialog = new BottomAskDialog(context);
		dialog.show();
		dialog.setContent(context.getString(msg));
		dialog.setSureText(sureText);
		if (cancelText > 0) {
			dialog.setCancelText(context.getString(cancelText));
		}
		dialog.setSureListener(sureListener);
		dialog.setCancelListener(cancelListener);
		return dialog;
	}

	public static CenterWaitDialog showCenterWaitDialog(Context context, String msg) {
		CenterWaitDialog dialog = new CenterWaitDialog(context);
		dialog.setDialogMsg(msg);
		return dialog;
	}

	public static CenterWaitDialog showCenterWaitDialog(Context context, int msg) {
		return showCenterWaitDialog(context, context.getString(msg));
	}

	public static void hideWaitDialog(final CenterWaitDialog dialog) {
		if (dialog != null) {
			doInMainThread(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
				}
			});
		}
	}

	public static void showCenterWarnDialog(Context context, String msg, int type) {
		new CenterWarnDialog(context).show(msg, type);
	}

	// *****************文件与字符串****************//
	public static boolean isExists(String path) {
		return path != null && new File(path).exists();
	}

	public static boolean isExists(File file) {
		return file != null && file.exists();
	}

	/**
	 * 判断文件扩展名（不区分大小写），如isExt("a.SVLX", "svlx")为true
	 */
	public static boolean isExt(String path, String ext) {
		return path != null && ext != null && path.toLowerCase().endsWith("." + ext.toLowerCase());
	}

	public static boolean isURL(String str) {
		if (str == null) {
			return false;
		}
		String s = str.trim().toLowerCase();
		return s.startsWith("http://") || s.startsWith("https://");
	}

	/**
	 * 字符串转浮点数，无法转换时返回0
	 */
	public static float strToFloat(String str) {
		try {
			return Float.parseFloat(str.trim());
		} catch (Exception e) {
			return 0f;
		}
	}
}
