/*
 * Reports external storage state, sizes and the app's storage and cache directories, and lists
 * mounted, writable directories as candidate SD card paths. getSDCardPaths reads the mount table
 * and hands its result to optimize, which drops entries nested by substring in others. Directory
 * getters fall back to internal storage and always end with a separator.
 */
package ht.svbase.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import ht.svbase.util.log.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SDCardHelper {

	/**
	 * 
	 * @Description 判断是否存在SD卡
	 * @return true:存在 false:不存在
	 */
	public static boolean ExistSDCard() {
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	/**
	 * 
	 * @Description 获取SD卡总容量 
	 * @return SD卡总容量
	 */
	public static final long getSDAllSize() {
		StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// 获取单个数据块的大小(Byte)
		long blockSize = sf.getBlockSize();
		// 获取所有数据块数
		long allBlocks = sf.getBlockCount();
		// Integer division to MB; e.g. 1,000,000 blocks of 4096 bytes give 3906.
		return (allBlocks * blockSize) / 1024 / 1024; // 单位MB
	}

	/**
	 * 
	 * @Description 获取SD卡可用容量
	 * @return SD卡可用容量
	 */
	public static long getSDFreeSize() {
		StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// 获取单个数据块的大小(Byte)
		long blockSize = sf.getBlockSize();
		// 空闲的数据块的数量
		long freeBlocks = sf.getAvailableBlocks();
		// Counts only the blocks available to the app, so it can be below the true free space.
		return (freeBlocks * blockSize) / 1024 / 1024; // 单位MB
	}

	/**
	 * 
	 * @Description 获取SD卡绝对路径
	 * @return SD卡绝对路径
	 */
	public static String getSDRootDir() {
		// Uses the app's external files directory, falling back to internal files when it is
		// absent.
		File sdDir = UIHelper.getDefaultContext().getExternalFilesDir("");
		if (sdDir == null || !sdDir.exists()) {
			return UIHelper.getDefaultContext().getFilesDir() + File.separator;
		}

		return sdDir.getPath() + File.separator;
	}

	/**
	 * 
	 * @Description 获取临时路径
	 * @return 临时路径
	 */
	public static String getTempDirPath() {
		// getSDCacheDir already ends with a separator, so "Temp" joins without one.
		return getSDCacheDir() + "Temp" + File.separator;
	}

	/***
	 * 获取系统私有缓存目录
	 * 
	 * @param context
	 * @return
	 */
	@Deprecated
	public static String getDiskCacheDir(Context context) {
		String cachePath;
		// External cache is chosen when storage is mounted or cannot be removed and the external
		// cache directory is available; the result uses "/" literally.
		if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) && context.getExternalCacheDir() != null) {
			cachePath = context.getExternalCacheDir().getPath();
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		return cachePath + "/Temp/";
	}

	/***
	 * 获取缓存目录
	 * 
	 * @return
	 */
	public static String getSDCacheDir() {
		// 判断是否挂在上了SD卡
		File rootFile = UIHelper.getDefaultContext().getExternalCacheDir();
		if (rootFile == null || !rootFile.exists()) {
			return UIHelper.getDefaultContext().getCacheDir().getPath() + File.separator;
		}

		return rootFile.getPath() + File.separator;
	}
	
	/**
	 * 获取SD卡正确的路径
	 * @return 
	 */
	public static List<String> getSDCardPaths() {
		List<String> sdcardPaths = new ArrayList<String>();
		Runtime runtime = Runtime.getRuntime();
		Process proc = null;
		try {
			// Each line of /proc/mounts is space separated, with the mount point as its second
			// field.
			proc = runtime.exec("cat /proc/mounts");
			BufferedInputStream is = new BufferedInputStream(proc.getInputStream());
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line;
			while ((line = br.readLine()) != null) {
				
				String[] str = TextUtils.split(line, " ");
				String sdcardPath = str[1];
				
				File file = new File(sdcardPath);
				// Only directories the app can both read and write are kept.
				if (file.isDirectory() && file.canRead() && file.canWrite()) {
					sdcardPaths.add(sdcardPath);
				}

				int waitValue = proc.waitFor();
				if (waitValue != 0) {
					proc.exitValue();
				}
			}
			br.close();
			is.close();
		} catch (Exception e) {
			// Any exception adds the primary external storage path, keeping entries already
			// collected.
			sdcardPaths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
		} finally {
			if (proc != null) {
				proc.destroy();
			}
		}

		optimize(sdcardPaths);
		for (String sdcardPath : sdcardPaths) {
			Log.e("清除过后", sdcardPath);
		}
		return sdcardPaths;
	}

	/**
	 * 清除集合中被其他路径包含的重复数据
	 * @param sdcardPaths
	 */
	private static void optimize(List<String> sdcardPaths) {
		if (sdcardPaths.size() == 0) {
			return;
		}
		
		// Removes entries that contain another entry as a substring; e.g. ["/storage",
		// "/storage/emulated", "/mnt"] becomes ["/storage", "/mnt"].
		for (int i = 0; i < sdcardPaths.size() - 1; i++) {
			String temp = sdcardPaths.get(i);
			for (int j = i + 1; j < sdcardPaths.size(); j++) {
				if (sdcardPaths.get(j).contains(temp)) {
					sdcardPaths.remove(j);
					// Steps back so the entry shifted into slot j is checked too.
					j--;
				} else if (temp.contains(sdcardPaths.get(j))) {
					sdcardPaths.remove(i);
					i--;
					break;
				}
			}
		}
		
		// The last entry always survives; earlier ones containing it are removed, walking
		// backwards so indices stay valid.
		String l = sdcardPaths.get(sdcardPaths.size() - 1);
		
		for (int i = sdcardPaths.size() - 2; i >= 0 ; i--) {
			if (sdcardPaths.get(i).contains(l)) {
				sdcardPaths.remove(i);
			}
		}
	}
}
