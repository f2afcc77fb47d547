/*
 * Holds app-wide settings: the Application, the working and asset-data paths, the GLES version
 * (default 2) and the language code (default 0). AppName is static, so setting it on any instance
 * changes it for all.
 */
package ht.svbase.views;

import android.app.Application;

import ht.svbase.util.SDCardHelper;

import java.io.File;

public class SViewConfig {
	private Application application;
	
	private static String AppName = "SView";
	private String workingPath;
	private String assertDataPath;
	
	public final static int GLESVERSION10 = 1;
	public final static int GLESVERSION20 = 2;
	private int GLESVersion = GLESVERSION20;
	
	public final static int LANGUAGE_CH = 0;
	public final static int LANGUAGE_EN = 1;
	private int Language = LANGUAGE_CH;
	
	public String getAppName() {
		return AppName;
	}

	public void setAppName(String appName) {
		AppName = appName;
	}

	/**
	 * Built on the first call as SD root + app name + separator, then cached, so a later
	 * setAppName changes it only after setWorkingPath(null).
	 */
	public String getWorkingPath() {
		
		if(workingPath == null) {
			workingPath = SDCardHelper.getSDRootDir() + getAppName() + File.separator; 
		}
		return workingPath;
	}
	
	public String getSamplePath() {
		// Example: with default settings this is the SD root followed by SView/sample/.
		return getWorkingPath() + "sample" + File.separator;
	}

	public void setWorkingPath(String workingPath) {
		this.workingPath = workingPath;
	}

	public String getAssertDataPath() {
		return assertDataPath;
	}

	public void setAssertDataPath(String assertDataPath) {
		this.assertDataPath = assertDataPath;
	}

	public int getLanguage() {
		return Language;
	}

	public void setLanguage(int language) {
		Language = language;
	}
	
	public int getGLESVersion() {
		return GLESVersion;
	}
	
	public void setGLESVersion(int gLESVersion) {
		GLESVersion = gLESVersion;
	}

	public Application getApplication() {
		return application;
	}
	
	public void setApplication(Application application) {
		this.application = application;
	}
	
}
