/*
 * Holds the model file path, its note and pre file paths or a content Uri, and a property map
 * created on demand. A static helper lists the paths in a folder whose names end with a given
 * suffix.
 */
package ht.svbase.model;

import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SFileInfo {
	private String modelFile;
	private String noteFile;
	private String preFile;
	private HashMap<String, Object> fileInfo;
	private Uri uri;

	public SFileInfo() {
	}

	public SFileInfo(String modelFile) {
		this.modelFile = modelFile;
	}

	public SFileInfo(Uri uri) {
		this.uri = uri;
	}

	/**
	 * Appends ".view" to the full model path, so "a/b.svl" becomes "a/b.svl.view".
	 */
	public String GetModelViewsPath() {
		return modelFile+".view";
	}
	
	public String getFile() {
		return modelFile;
	}

	public String getNoteFile() {
		return noteFile;
	}

	public String getPreFile() {
		return preFile;
	}

	/**
	 * Created on first access and returned as the same live map afterwards, so callers can put
	 * entries into it directly.
	 */
	public Map<String, Object> getProperties() {
		if (fileInfo == null) {
			fileInfo = new HashMap<String, Object>();
		}
		return fileInfo;
	}

	public Uri getUri() {
		return uri;
	}

	/**
	 * modelFile must contain a '/' and its folder must be listable, because the parent path is
	 * taken up to the last '/' and the names are sorted before they are logged.
	 */
	public void LogAllPathFile() {
		String _path = modelFile.substring(0, modelFile.lastIndexOf("/"));
		File currentFile = new File(_path);
		List<String> files = Arrays.asList(currentFile.list());
		Collections.sort(files); // 根据名称排序
		for (String item : files) {
			Log.i("SFileInfo.LogAllPathFile",
					String.format("file:%s", _path + "/" + item));
		}
	}

	public void setFile(String file) {
		this.modelFile = file;
	}

	public void setNoteFile(String noteFile) {
		this.noteFile = noteFile;
	}

	public void setPreFile(String preFile) {
		this.preFile = preFile;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	/**
	 * 根据后缀得到文件列表
	 * 
	 * @param fileDictionary
	 * @param sufixStr
	 * @return
	 */
	public static ArrayList<String> getFilesByPathAndSuffix(String fileDictionary,
			final String sufixStr) {
		ArrayList<String> filePathList = new ArrayList<String>();
		File filePath = new File(fileDictionary);
		File[] files = filePath.listFiles(new FilenameFilter() {
			public boolean accept(File directoryPath, String filename) {
				// A null or empty suffix accepts every entry, folders included; otherwise a name
				// such as "a.svl" matches ".svl".
				if (sufixStr == null || sufixStr.length() == 0)
					return true;
				if (directoryPath.isDirectory()
						&& filename.endsWith(sufixStr)) {
					return true;
				}
				return false;
			}
		});
		// 如果不是一个路径，就返回空列表
		if (files == null) {
			return filePathList;
		}
		for (File f : files) {
			filePathList.add(f.getPath());
		}
		return filePathList;
	}
}
