/*
 * The app's folders on storage, all under the app's own external files folder (the internal one
 * when there is no external storage), and the user they currently belong to. Folders under
 * "common" are shared by all users; the file cache and the model folders are kept per user, so
 * setUser switches them on login and logout (0 when nobody is logged in). Each getter creates its
 * folder when it does not exist yet.
 */
package com.evsator.yiqiphone.util;

import com.evsator.yiqiphone.ConferenceApplication;

import java.io.File;

public class CacheConstants {

    private static CacheConstants instance;

    private int uid = 0;

    private CacheConstants() {
    }

    public static synchronized CacheConstants getInstance() {
        if (instance == null) {
            instance = new CacheConstants();
        }
        return instance;
    }

    public void setUser(int uid) {
        this.uid = uid;
    }

    public int getUid() {
        return uid;
    }

    private String dir(String path) {
        File root = ConferenceApplication.getConferenceApp().getExternalFilesDir(null);
        if (root == null) {
            root = ConferenceApplication.getConferenceApp().getFilesDir();
        }
        File dir = new File(root, path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public String getCommonApkPath() {
        return dir("common/apk");
    }

    /**
     * Where the installer of the given version is downloaded to, e.g. .../common/apk/yiqi_12.apk.
     */
    public String getCommonApkName(int versionNum) {
        return getCommonApkPath() + File.separator + "yiqi_" + versionNum + ".apk";
    }

    public String getCommonHeadPath() {
        return dir("common/head");
    }

    public String getCommonImgLoaderPath() {
        return dir("common/imgloader");
    }

    public String getCommonShareDumpPath() {
        return dir("common/sharedump");
    }

    public String getCommonShareUploadPath() {
        return dir("common/shareupload");
    }

    public String getCommonTempPath() {
        return dir("common/temp");
    }

    public String getCommonTempImgPath() {
        return dir("common/temp/img");
    }

    public String getCommonTempCovertPath() {
        return dir("common/temp/covert");
    }

    public String getCommonSviewPersonalPath() {
        return dir("common/sview/personal/" + uid);
    }

    public String gettCommonSviewCompanyPath(String companyId) {
        return dir("common/sview/company/" + companyId);
    }

    public String getConfigLogPath() {
        return dir("config/log");
    }

    public String getConfigTbsPath() {
        return dir("config/tbs");
    }

    public String getFileCachePath() {
        return dir("filecache/" + uid);
    }

    public String getFileCachePersonalPath() {
        return dir("filecache/" + uid + "/personal");
    }

    public String getFileCacheCompanyPath(String companyId) {
        return dir("filecache/" + uid + "/company/" + companyId);
    }

    public String getFileCacheTempPath() {
        return dir("filecachetemp/" + uid);
    }
}
