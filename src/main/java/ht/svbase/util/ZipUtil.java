/*
 * Compresses files into a zip and extracts a zip into a folder using zip4j. zipFiles appends to an
 * existing archive or builds a temp archive and renames it into place. upZipFile checks every
 * entry resolves inside the target folder before extracting anything.
 */
package ht.svbase.util;

import ht.svbase.util.log.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

/**
 * Description:	压缩工具类
 */
public class ZipUtil {

	private static final int BUFF_SIZE = 2048;

	/**
	 * 批量压缩文件（夹）
	 * 
	 * @param resFileList
	 *            要压缩的文件（夹）列表
	 * @param zipFile
	 *            生成的压缩文件
	 * @throws IOException
	 *             当压缩过程出错时抛出
	 */
	public static void zipFiles(ArrayList<File> resFileList, File zipFile) throws IOException {
		Log.e("Zip", "批量压缩文件");
		try {
			// An empty list returns at once and no archive is created.
			if (resFileList.size() == 0) {
				return;
			}

			// 压缩方式
			ZipParameters parameters = new ZipParameters();
			parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
			// 压缩级别
			parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);

			if (zipFile.exists()) {
				ZipFile zipfile = new ZipFile(zipFile);
				// Existing archive: the files are added to its current entries.
				zipfile.addFiles(resFileList, parameters);
			} else {
				String path = zipFile.getParent();
				// New archive: written as "temp.zip" next to the target, then renamed to the
				// target name.
				File zipFile_ = new File(path, "temp.zip");
				ZipFile zipfile = new ZipFile(zipFile_);
				zipfile.createZipFile(resFileList, parameters);
				zipFile_.renameTo(zipFile);
			}
		} catch (ZipException e) {
			// ZipException is rethrown as IOException so callers see the failure.
			throw new IOException(e);
		}
		Log.e("Zip", "压缩完成");
	}

	/**
	 * 解压文件
	 * 
	 * @param zipFile
	 *            zip文件
	 * @param folderPath
	 *            目标路径
	 * @throws Exception
	 */
	public static void upZipFile(File zipFile, String folderPath) throws Exception {
		Log.e("Zip", "解压文件");
		File desDir = new File(folderPath);
		if (!desDir.exists()) {
			desDir.mkdirs();

		}
		ZipFile zfile = new ZipFile(zipFile);
		// Entry names are decoded as UTF-8.
		zfile.setFileNameCharset("utf-8"); // 设置解压后文件名编码格式
		if (!zfile.isValidZipFile()) {
			// An invalid archive is only logged; extraction is still attempted.
			Log.e("zipUtil", "压缩文件不合法,可能已经损坏!");
		}
		String destPath = desDir.getCanonicalPath();
		// The trailing separator keeps "/data/out2/x" from passing as inside "/data/out".
		String destPrefix = destPath.endsWith(File.separator) ? destPath : destPath + File.separator;
		List fileHeaders = zfile.getFileHeaders();
		if (fileHeaders != null) {
			for (Object header : fileHeaders) {
				String entryName = ((FileHeader) header).getFileName();
				String entryPath = new File(desDir, entryName).getCanonicalPath();
				if (!entryPath.equals(destPath) && !entryPath.startsWith(destPrefix)) {
					// An entry such as "../a.txt" resolves outside, so nothing is extracted.
					throw new IOException("Entry is outside of the target dir: " + entryName);
				}
			}
		}
		// Runs only after every entry has passed the check above.
		zfile.extractAll(folderPath);
	}
}
