/*
 * Singleton front over the native FileJni methods. Each public method passes its arguments
 * straight through and returns the native result unchanged, so callers see result codes, handles
 * or the details string exactly as the native layer gives them. No state is kept besides the
 * singleton itself. The first call that reaches FileJni initializes that class, which loads the
 * native library.
 */
package com.prirozo.conference.file;

import com.prirozo.conference.file.jni.FileJni;

public class FileService {

    /**
     * Created lazily on the first getInstance call; the private constructor leaves getInstance as
     * the only way to obtain the object.
     */
    private static FileService instance = null;

    /**
     * Every call after the first returns the same instance.
     */
    public static FileService getInstance(){
        if(instance == null){
            instance = new FileService();
        }
        return instance;
    }

    private FileService(){

    }

    /**
     * 开始异步上传一个文件到服务端
     * @param filePath			需要上传文件的路径
     * @param type				类型
     * @param nsessionID		会话ID
     * @param uuid				文件标识
     * @return					返回结果码
     */
    public int updateFile(String filePath, int type, int nsessionID, String uuid){
        // The uuid argument lands in FileJni's fourth parameter, named targetGroupsisOpen, and its
        // meaning is decided natively.
        return FileJni.updateFile(filePath, type,nsessionID,uuid);
    }

    /**
     * 开始同步上传一个文件到服务端
     *
     * @param nUuid				文件传输标识
     * @param filePath			需要上传文件的路径
     * @param order				包序号
     * @param buffer			文件的字节流
     * @param len				字节流长度
     * @return					返回结果码
     */
    public int updateFileData(int nUuid, String filePath, int order, byte[] buffer, int len){
        // The buffer reference and len are handed to native code together, with no copy or length
        // check here.
        return FileJni.updateFileData(nUuid,filePath,order,buffer,  len);
    }

    /**
     * 根据文件ID得到文件上传句柄
     *
     * @param nUuid :			文件ID
     * @return					返回文件传输句柄
     */
    public int findFileIDByDocID(int nUuid){
        return FileJni.findFileIDByDocID(nUuid);
    }

    /**
     * 取消正在上传的文件
     *
     * @param nUuid				文件传输标识
     * @return					返回结果码
     */
    public int cancelUpdateFile(int nUuid){
        return FileJni.cancelUpdateFile(nUuid);
    }

    /**
     * 开始异步下载一个文件
     *
     * @param nUuid			文件传输标识
     * @param filePath			需要下载文件存放的目录
     * @return					返回结果码
     */
    public int downLoadFile(int nUuid, String filePath){
        return FileJni.downLoadFile(nUuid,  filePath);
    }

    /**
     * 取消正在下载的文件
     *
     * @param nUuid			文件传输标识
     * @return					返回结果码
     */
    public int cancelDownLoadFile(int nUuid){
        return FileJni.cancelDownLoadFile(nUuid);
    }

    /**
     * 主动删除已下载完成的文件
     *
     * @param nUuid			文件传输标识
     * @return					返回结果码
     */
    public int deleteFile(int nUuid){
        return FileJni.deleteFile(nUuid);
    }

    /**
     * 主动清理文件服务器对象列表
     *
     * @return					返回结果码
     */
    public int cleanUpFileList(){
        return FileJni.cleanUpFileList();
    }

    /**
     * 设置最大文件传输字节数
     *
     * @param iSize	文件传输字节数
     */
    public int setMaxFileSize(int iSize){
        // Returns the native result code even though the javadoc above lists only the parameter.
        return FileJni.setMaxFileSize(iSize);
    }

    /**
     * 设置文件传输配置
     *
     * @param blockSize		传输块大小
     * @param completeWaitSize 完成等待大小
     * @param maxThreadNum	    最大线程数
     * @return					返回结果码
     */
    public int setTransferConfig(int blockSize, int completeWaitSize, int maxThreadNum){

        // Arguments keep their order, so swapping blockSize and maxThreadNum at a call site would
        // reach native code swapped.
        return FileJni.setTransferConfig(blockSize,  completeWaitSize,  maxThreadNum);
    }


    /**
     * 初始化传输配置
     * @return					返回结果码
     */
    public int initTransferConfig(int blockSize, int completeWaitSize, int maxThreadNum){
        // Parameter names here differ from FileCommon's initTransferConfig, which takes
        // isSpeedLimit, maxUploadRate and maxDownloadRate; the values are passed by position only.
        return FileJni.initTransferConfig(blockSize,  completeWaitSize,  maxThreadNum);
    }

    /**
     * 获得一个文件的详细信息
     *
     * @return					文件详细信息
     */
    public String getFileDetails(int nUuid){
        // Returns whatever String the native layer produces; its format is not parsed here.
        return FileJni.getFileDetails(nUuid);
    }
}
