/*
 * Static helpers for deleting files and folders, formatting byte counts, splitting names into base
 * and extension, and reading a string from SharedPreferences. The two folder deleters recurse into
 * subdirectories; one clears everything, the other keeps a given set of files.
 */
package com.prirozo.conference.util;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Set;

/**
 * 文件和本地配置的工具
 */
public class FileUtil {

	/**
	 * 删除目录下的文件和子目录
	 * @param filePath 路径
	 * @param deleteThisPath 是否同时删除路径本身
	 */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		if (filePath == null || filePath.length() == 0) {
			return;
		}
		File file = new File(filePath);
		// A plain file skips this block and is deleted only when deleteThisPath is true.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					// Each child folder is emptied before its own delete, since File.delete fails
					// on a non-empty directory.
					deleteFolderFile(f.getAbsolutePath(), true);
				}
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}

	/**
	 * 删除文件; 文件已不存在也算成功
	 */
	public static boolean deleteFile(String path) {
		File file = new File(path);
		return !file.exists() || file.delete();
	}

	/**
	 * 删除目录下除 keepPaths 中的文件以外的所有文件, 以及删除后变空的子目录; 目录本身保留
	 * @param filePath 路径
	 * @param keepPaths 要保留的文件路径
	 */
	public static void deleteFolderFileWithoutSet(String filePath, Set<String> keepPaths) {
		if (filePath == null || filePath.length() == 0) {
			return;
		}
		File[] files = new File(filePath).listFiles();
		// listFiles returns null for a non-directory or unreadable path, which is then left
		// untouched.
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteFolderFileWithoutSet(f.getPath(), keepPaths);
				// Checked after the recursive call, so a subfolder goes only when nothing was kept
				// inside it.
				String[] left = f.list();
				if (left != null && left.length == 0) {
					f.delete();
				}
			} else if (!keepPaths.contains(f.getPath())) {
				f.delete();
			}
		}
	}

	/**
	 * 文件大小显示, 例如 1536 显示为 1.50KB
	 */
	public static String formetSize(long size) {
		DecimalFormat df = new DecimalFormat("#0.00");
		// Each tier divides by its unit: 5242880 bytes is below 1073741824 and shows as 5.00MB;
		// values under 1024 show as whole bytes with no decimals.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1048576) {
			return df.format((double) size / 1024) + "KB";
		} else if (size < 1073741824) {
			return df.format((double) size / 1048576) + "MB";
		} else {
			return df.format((double) size / 1073741824) + "GB";
		}
	}

	/**
	 * 文件扩展名(不带点), 没有时返回 ""
	 */
	public static String parseFormat(String path) {
		if (path == null) {
			return "";
		}
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		// Uses the last dot of the final name component: a.tar.gz gives gz, while a dot only in a
		// folder name gives an empty result.
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	/**
	 * 文件扩展名(带点), 没有时返回 ""
	 */
	public static String parseFormatWithDot(String path) {
		String format = parseFormat(path);
		return format.length() == 0 ? "" : "." + format;
	}

	/**
	 * 去掉扩展名的文件名
	 */
	public static String parseNameByShortName(String shortName) {
		if (shortName == null) {
			return "";
		}
		int dot = shortName.lastIndexOf('.');
		// dot <= 0 keeps a name whose only dot is its first character, such as .nomedia, whole
		// rather than cutting it to nothing.
		return dot <= 0 ? shortName : shortName.substring(0, dot);
	}

	/**
	 * 读 SharedPreferences 中的字符串, 没有时返回 ""
	 */
	public static String readSharedPreferences(Context context, String name, String key) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
	}
}
