/*
 * Reads, adds, replaces, finds and removes entries inside an SVLX package, handled as a zip
 * archive through zip4j. Every method opens a fresh ZipFile on the given path with UTF-8 entry
 * names, so calls share no open handle. The only state is the SView, which supplies the package
 * path for the one-argument findFile and removeFile. Write methods first remove any entry with the
 * target name and then add the new data, so the new data takes that entry's place. Suffix lookups
 * take the first header whose name ends with the given text. Exceptions are caught and printed,
 * and most methods then return null or false.
 */
package ht.svbase.manager;

import ht.svbase.util.UIHelper;
import ht.svbase.util.log.Log;
import ht.svbase.views.SView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;

/**
 * 和SVLX包相关的操作类
 */
public class SSVLXManager {

	/**
	 * Read only through getRealPath, which gives the default package path for the one-argument
	 * findFile and removeFile.
	 */
	private SView sView;

	public SSVLXManager(SView sView) {
        this.sView = sView;
    }

	/**
	 * 读取svlx文件中的指定文件
	 *
	 * @param zipFilePath
	 * @param srcFileNameInZip
	 * @return
	 */
	public byte[] getFile(String zipFilePath, String srcFileNameInZip) {
		// Empty arguments or a missing package give null, and an entry that is not found also
		// leaves bResult null.
		if(UIHelper.isNull(zipFilePath, srcFileNameInZip))
			return null;
		if(!UIHelper.isExists(zipFilePath))
			return null;
		byte[] bResult = null;
		try {
			ZipFile zipFile = new ZipFile(zipFilePath);
			zipFile.setFileNameCharset("utf-8");
			FileHeader fileHeader = zipFile.getFileHeader(srcFileNameInZip);
			if(UIHelper.notNull(fileHeader)) {
				ZipInputStream zipInputStream = zipFile.getInputStream(fileHeader);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Copies the entry in 8192-byte chunks until read returns -1, building the whole
				// entry in memory.
				byte[] buffer = new byte[8192];
				int rc;
				try {
					while((rc = zipInputStream.read(buffer)) != -1) {
						baos.write(buffer, 0, rc);
					}
				} finally {
					zipInputStream.close();
				}
				bResult = baos.toByteArray();
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return bResult;
	}

	/**
	 * 把内容写到文件里面
	 *
	 * @param strSaveFilePath
	 * @param strData
	 * @param strDestFile
	 * @return
	 */
	public boolean addFileToSVLX(String strSaveFilePath, String strData, String strDestFile) {
		// Reorders the arguments for the four-argument overload, which takes the content first and
		// the package second, and asks for an exact entry name rather than a suffix match.
		return addFileToSVLX(strData, strSaveFilePath, strDestFile, false);
	}

	/**
	 * 把内容写到文件里面去
	 *
	 * @param content
	 * @param filePathName
	 * @param saveName
	 * @param isSuffixSave
	 * @return
	 */
	public boolean addFileToSVLX(String content, String filePathName, String saveName, boolean isSuffixSave) {
		if(UIHelper.isNull(content, filePathName, saveName))
			return false;
		if(!UIHelper.isExists(filePathName))
			return false;
		String fileName = "";
		try {
			ZipFile zipFile = new ZipFile(filePathName);
			zipFile.setFileNameCharset("utf-8");
			FileHeader deleteFileHeader = null;
			// In suffix mode the first entry whose name ends with saveName is replaced under its
			// own full name. Otherwise saveName itself is the exact entry name.
			if(isSuffixSave) {
				List filesList = zipFile.getFileHeaders();
				for(int i = 0; i < filesList.size(); i++) {
					FileHeader fileHeader = (FileHeader) filesList.get(i);
					if(fileHeader.getFileName().endsWith(saveName)) {
						fileName = fileHeader.getFileName();
						deleteFileHeader = fileHeader;
						break;
					}
				}
			}
			else {
				deleteFileHeader = zipFile.getFileHeader(saveName);
				fileName = saveName;
			}
			if(UIHelper.notNull(deleteFileHeader)) {
				zipFile.removeFile(deleteFileHeader);
			}
			// If no entry matched the suffix, a name is built from the package file name. For
			// package model.svlx and a saveName of json or .json, the entry becomes model.json. A
			// package name with no dot is used whole.
			if(isSuffixSave && UIHelper.isNull(fileName)) {
				boolean isStartWithSeparator = saveName.startsWith(".");
				String targetFileName = new File(filePathName).getName();
				String fileNameWithoutSuffix = targetFileName;
				if(targetFileName.contains(".")) {
					fileNameWithoutSuffix = targetFileName.substring(0, targetFileName.lastIndexOf("."));
				}
				fileName = fileNameWithoutSuffix + (isStartWithSeparator ? saveName : "." + saveName);
			}
			// getBytes uses the platform default charset. The stream is marked as an external
			// source, so zip4j takes the data from it instead of a file on disk.
			InputStream is = new ByteArrayInputStream(content.getBytes());
			ZipParameters parameters = new ZipParameters();
			parameters.setFileNameInZip(fileName);
			parameters.setSourceExternalStream(true);
			// 8: deflate
			parameters.setCompressionMethod(8);
			zipFile.addStream(is, parameters);
			is.close();
			return true;
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * A regular file goes through the private addFile wrapper, with path as the package. Anything
	 * else is treated as a directory, including a path that does not exist, which addFolderToSVLX
	 * then rejects.
	 */
	public boolean add(String path, String filePath) {
		if(new File(filePath).isFile()) {
			return addFile(path, filePath, 0);
		}
		else {
			return addFolderToSVLX(path, filePath);
		}
	}

	/**
	 * 增加文件夹到某个模板包中
	 *
	 * @param packageName
	 * @param srcDirectory
	 * @return
	 */
	public boolean addFolderToSVLX(String packageName, String srcDirectory) {
		if(UIHelper.isNull(packageName, srcDirectory))
			return false;
		if(!UIHelper.isExists(packageName))
			return false;
		if(!UIHelper.isExists(srcDirectory))
			return false;
		try {
			ZipFile zipFile = new ZipFile(packageName);
			zipFile.setFileNameCharset("utf-8");
			File file = new File(srcDirectory);
			String nameWithoutPath = file.getName();
			// Only an entry named exactly like the directory's last path segment is removed before
			// addFolder adds the tree.
			FileHeader deleteFileHeader = zipFile.getFileHeader(nameWithoutPath);
			if(UIHelper.notNull(deleteFileHeader)) {
				zipFile.removeFile(deleteFileHeader);
			}
			ZipParameters param = new ZipParameters();
			// 8: deflate, 5: normal level
			param.setCompressionMethod(8);
			param.setCompressionLevel(5);
			zipFile.addFolder(srcDirectory, param);
		}
		catch(ZipException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 添加文件夹到某个zip包中
	 *
	 * @param packageName
	 * @param srcDirectory
	 * @return
	 */
	private boolean addFolder(String packageName, String srcDirectory) {
		if(UIHelper.isNull(packageName, srcDirectory))
			return false;
		if(!UIHelper.isExists(packageName))
			return false;
		if(!UIHelper.isExists(srcDirectory))
			return false;
		File file = new File(srcDirectory);
		addFile(packageName, file.getPath(), 0);
		File[] files = file.listFiles();
		for(int i = 0; i < files.length; i++) {
			File fileTemp = files[i];
			if(UIHelper.isNull(fileTemp))
				continue;
			if(fileTemp.isFile()) {
				addFile(fileTemp.getPath(), file.getName(), packageName);
			}
			else {
				addFolder(packageName, fileTemp.getPath());
			}
		}
		return false;
	}

	/**
	 * 添加一系列文件
	 *
	 * @param files
	 * @param packageName
	 * @return
	 */
	public boolean addFiles(ArrayList<File> files, String packageName) {
		if(UIHelper.isNull(packageName))
			return false;
		if(!UIHelper.isExists(packageName))
			return false;
		try {
			ZipFile zipFile = new ZipFile(packageName);
			zipFile.setFileNameCharset("utf-8");

			// Null or missing files are dropped from the caller's list in place. Decrementing i
			// keeps the element that shifts into slot i from being skipped, and the caller is left
			// holding the pruned list.
			for(int i = 0; i < files.size(); i++) {
				File f = files.get(i);
				if(UIHelper.isNull(f) || !f.exists()) {
					files.remove(i);
					i--;
					continue;
				}
				String nameWithoutPath = f.getName();
				// Existing entries are matched by bare file name, so only top-level entries with
				// the same name are removed before the add.
				FileHeader deleteFileHeader = zipFile.getFileHeader(nameWithoutPath);
				if(UIHelper.notNull(deleteFileHeader)) {
					zipFile.removeFile(deleteFileHeader);
				}
			}

			ZipParameters param = new ZipParameters();
			param.setCompressionMethod(8);
			param.setCompressionLevel(5);
			// All remaining files are added in one call, using deflate at level 5.
			zipFile.addFiles(files, param);
		}
		catch(Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 增加文件
	 *
	 * @param srcFileName         要添加的文件
	 * @param addFileNamePackName 当srcFileName是绝对路径的时候，希望制定的相对于zip包的路径名称
	 * @param packageName
	 * @return
	 */
	public boolean addFile(String srcFileName, String addFileNamePackName, String packageName) {
		if(UIHelper.isNull(srcFileName, packageName))
			return false;
		if(!UIHelper.isExists(srcFileName))
			return false;
		if(!UIHelper.isExists(packageName))
			return false;
		try {
			File file = new File(srcFileName);
			String nameWithoutPath = file.getName();
			String newNameWithoutPath = nameWithoutPath;
			// With a prefix, the lookup name is the entry name zip4j writes under that root folder:
			// the prefix, one separator and the file name. Without a prefix, the bare file name is
			// used.
			if(UIHelper.notNull(addFileNamePackName)) {
				newNameWithoutPath = addFileNamePackName.replaceAll("[/\\\\]$", "") + File.separator + nameWithoutPath;
			}
			else {
				newNameWithoutPath += "";
			}

			ZipFile zipFile = new ZipFile(packageName);
			zipFile.setFileNameCharset("utf-8");
			FileHeader deleteFileHeader = zipFile.getFileHeader(newNameWithoutPath);
			if(UIHelper.notNull(deleteFileHeader)) {
				zipFile.removeFile(deleteFileHeader);
			}
			ZipParameters param = new ZipParameters();
			param.setFileNameInZip(newNameWithoutPath);
			if(UIHelper.notNull(addFileNamePackName)) {
				param.setRootFolderInZip(addFileNamePackName);
			}
			param.setCompressionMethod(8);
			param.setCompressionLevel(5);
			zipFile.addFile(file, param);
		}
		catch(Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 添加文件
	 *
	 * @param path
	 * @param srcFileName
	 * @param flag 未使用
	 * @return
	 */
	private boolean addFile(String path, String srcFileName, int flag) {
		// Swaps the argument order, so path is the package and srcFileName the file, and passes an
		// empty prefix. flag is ignored.
		return addFile(srcFileName, "", path);
	}

	/**
	 * 根据文件名称判断文件是否存在于zip文件中
	 *
	 * @param fileName
	 * @return
	 */
	public boolean findFile(String fileName) {
		// Checks the package the view currently points at.
		return findFile(sView.getRealPath(), fileName);
	}

	/**
	 * 判断文件是否存在
	 *
	 * @param filePathName
	 * @param fileName
	 * @return
	 */
	public boolean findFile(String filePathName, String fileName) {
		if(UIHelper.isNull(filePathName, fileName))
			return false;
		if(!UIHelper.isExists(filePathName))
			return false;
		try {
			ZipFile zipFile = new ZipFile(filePathName);
			zipFile.setFileNameCharset("utf-8");
			FileHeader deleteFileHeader = zipFile.getFileHeader(fileName);
			// True only when an entry with exactly this name exists.
			return UIHelper.notNull(deleteFileHeader);
		}
		catch(ZipException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean findFileBySuffix(String filePathName, String fileName) {
		FileHeader fileHeader = findFileHeaderBySuffix(filePathName, fileName, false);
		return UIHelper.notNull(fileHeader);
	}

	/**
	 * 根据后缀寻找文件
	 *
	 * @param filePathName
	 * @param fileName
	 * @param ignoreCase
	 * @return
	 */
	public FileHeader findFileHeaderBySuffix(String filePathName, String fileName, boolean ignoreCase) {
		if(UIHelper.isNull(filePathName, fileName))
			return null;
		if(!UIHelper.isExists(filePathName))
			return null;
		try {
			ZipFile zipFile = new ZipFile(filePathName);
			zipFile.setFileNameCharset("utf-8");
			List fileHeaderList = zipFile.getFileHeaders();
			for(int i = 0; i < fileHeaderList.size(); i++) {
				FileHeader fileHeader = (FileHeader) fileHeaderList.get(i);
				String fileNameStr = fileHeader.getFileName();
				boolean result = false;
				// An exact-case suffix match is accepted first. The lower-cased comparison is
				// tried only when ignoreCase is set, so with ignoreCase true, a/MODEL.JSON matches
				// model.json.
				if(fileNameStr.endsWith(fileName))
					result = true;
				else
					result = ignoreCase && fileNameStr.toLowerCase().endsWith(fileName.toLowerCase());
				if(result) {
					return fileHeader;
				}
			}
		}
		catch(ZipException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Removes the entry from the package the view currently points at.
	 */
	public boolean removeFile(String fileName) {
		return removeFile(sView.getRealPath(), fileName);
	}

	public boolean removeFile(String filePathName, String fileName) {
		if(UIHelper.isNull(filePathName, fileName))
			return false;
		if(!UIHelper.isExists(filePathName))
			return false;
		try {
			ZipFile zipFile = new ZipFile(filePathName);
			zipFile.setFileNameCharset("utf-8");
			FileHeader deleteFileHeader = zipFile.getFileHeader(fileName);
			if(UIHelper.notNull(deleteFileHeader)) {
				zipFile.removeFile(deleteFileHeader);
			}
			// Returns true even when no such entry existed. It returns false only for empty
			// arguments, a missing package or a zip error.
			return true;
		}
		catch(ZipException e) {
			e.printStackTrace();
			return false;
		}
	}

	public void removeFileBySuffix(String filePathName, String fileName) {
		if(UIHelper.isNull(filePathName, fileName))
			return;
		if(!UIHelper.isExists(filePathName))
			return;

		try {
			ZipFile zipFile = new ZipFile(filePathName);
			zipFile.setFileNameCharset("utf-8");

			// Finds the full entry name with a case-sensitive suffix search, which opens the
			// archive a second time, then removes that name through the first ZipFile.
			String wholeFileName = getFileNameBySuffix(filePathName, fileName);
			if(UIHelper.notNull(wholeFileName)) {
				zipFile.removeFile(wholeFileName);
			}
		}
		catch(ZipException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据后缀获取文件全名
	 *
	 * @param filePathName
	 * @param fileName
	 * @return
	 */
	public String getFileNameBySuffix(String filePathName, String fileName) {
		FileHeader fileHeader = findFileHeaderBySuffix(filePathName, fileName, false);
		return UIHelper.isNull(fileHeader) ? null: fileHeader.getFileName();
	}

	public String getFileDataBySuffix(String filePathName, String fileName) {
		// Unlike the other suffix lookups, this one also rejects a package that zip4j does not see
		// as a valid zip, and it logs each failure.
		if(UIHelper.isNull(filePathName, fileName) || !UIHelper.isExists(filePathName)) {
			Log.d("param is null...");
			return null;
		}
		FileHeader fileHeader = null;
		String dataStr = null;
		try {
			ZipFile zipFile = new ZipFile(filePathName);
			zipFile.setFileNameCharset("utf-8");
			if(!zipFile.isValidZipFile()) {
				return null;
			}
			List fileHeaderList = zipFile.getFileHeaders();
			// fileHeader is reset to null on every miss, so after the loop it is non-null only
			// when a match broke out early.
			for(int i = 0; i < fileHeaderList.size(); i++) {
				fileHeader = (FileHeader) fileHeaderList.get(i);
				String sku_fileName = fileHeader.getFileName();
				if(UIHelper.notNull(sku_fileName) && sku_fileName.endsWith(fileName))
					break;
				else
					fileHeader = null;
			}
			if(UIHelper.isNull(fileHeader)) {
				Log.d("can not find file by suffix : " + fileName);
				return null;
			}
			InputStream skuZipInputStream = zipFile.getInputStream(fileHeader);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[8192];
				int rc;
				while((rc = skuZipInputStream.read(buffer)) != -1) {
					baos.write(buffer, 0, rc);
				}
				// The bytes are decoded with the platform default charset.
				dataStr = baos.toString();
			}
			catch(IOException e) {
				Log.d("error when io.");
				// If reading fails, dataStr is still null, because it is set only after the copy
				// finishes. The finally block still closes both streams.
				return dataStr;
			}
			finally {
				if(UIHelper.notNull(skuZipInputStream)) {
					try {
						skuZipInputStream.close();
					}
					catch(IOException e) {
						e.printStackTrace();
					}
				}
				if(UIHelper.notNull(baos)) {
					try {
						baos.close();
					}
					catch(IOException e) {
						e.printStackTrace();
					}
				}
			}
			return dataStr;
		}
		catch(ZipException e) {
			e.printStackTrace();
			Log.d("error when construct zipfile");
			return dataStr;
		}
	}
}
