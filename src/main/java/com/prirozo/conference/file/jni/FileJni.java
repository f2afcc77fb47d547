/*
 * Declares the entry points implemented in the AndroidAdapter native library. The static
 * initializer loads that library when the class is first initialized. If loading fails at that
 * point, an UnsatisfiedLinkError is raised and no method here can run. Every method is static and
 * returns an int result, except getFileDetails, which returns a String.
 */
package com.prirozo.conference.file.jni;

public class FileJni {
    static
    {
        System.loadLibrary( "AndroidAdapter" );
    }

    public static native int updateFile(	String filePath,int type,int nsessionID,String targetGroupsisOpen);

    public static native int updateFileData(int nUuid, String filePath, int order, byte[] buffer, int len);

    public static native int findFileIDByDocID(int nUuid);

    public static native int cancelUpdateFile(int nUuid);

    public static native int downLoadFile(int nUuid, String filePath);

    public static native int cancelDownLoadFile(int nUuid);

    public static native int deleteFile(int nUuid);

    public static native int cleanUpFileList();

    public static native int setMaxFileSize(int iSize);

    public static native int setTransferConfig(int blockSize, int completeWaitSize, int maxThreadNum);

    public static native int initTransferConfig(int blockSize, int completeWaitSize, int maxThreadNum);

    public static native String getFileDetails(int nUuid);

}
