/*
 * Declares the result codes, callback event codes and methods of a file-transfer component. Each
 * operation has a success code and an error code, paired in 7001–7020, and the callback events
 * follow at 7021–7026. An implementation both issues transfer requests and receives progress and
 * state notifications through the on* methods. FileCallbackImpl fetches the registered
 * implementation from CommonFactory and forwards its events to these on* methods under the same
 * names.
 */
package com.prirozo.conference.file;

public interface FileCommon {


    /**
     * Each odd code is a success and the even code after it is the matching error, e.g. 7001 and
     * 7002 for an upload.
     */
    int UPDATEFILESUC				= 7001			;
    int UPDATEFILEERR				= 7002			;
    int CANCELUPDATEFILESUC		 	= 7003			;
    int CANCELUPDATEFILEERR			= 7004			;
    int DOWNLOADFILESUC			 	= 7005			;
    int DOWNLOADFILEERR			 	= 7006			;
    int CANCELDOWNLOADFILESUC 		= 7007			;
    int CANCELDOWNLOADFILEERR	 	= 7008			;
    int DELETEFILESUC				= 7009			;
    int DELETEFILEERR				= 7010			;
    int CLEANUPFILESUC				= 7011			;
    int CLEANUPFILEERR				= 7012			;
    int GETFILEDETAILSSUC			= 7013			;
    int GETFILEDETAILSERR			= 7014			;
    int SETMAXFILESIZESUC	 		= 7015			;
    int SETMAXFILESIZEERR			= 7016			;
    int SETTRANSFERCONFIGSUC 		= 7017			;
    int SETTRANSFERCONFIGERR	 	= 7018			;
    int INITTRANSFERCONFIGSUC 		= 7019			;
    int INITTRANSFERCONFIGERR 		= 7020			;

    //回调
    int ONNEWUPDATEFILE           =  7021         ;
    /**
     * Event codes continue straight after the last result code, one per kind of on* notification
     * declared below.
     */
    int ONDOWNLOADFILE            =  7022         ;
    int ONDOWNLOADFILESTATE	      =  7023         ;
    int ONUPDATEFILE    	  	  =  7024         ;
    int ONUPDATEFILESTATE    	  =  7025         ;
    int ONDELETEFILE			  =  7026         ;

    /**
     * A file transfer is referred to by its int fileHandle in the requests below and in the
     * callbacks that report on it.
     */
    void updateFile(String fileName, int docID, String targetGroupsisOpen);//开始异步上传一个文件到服务端
    void updateFileData(String fileName, int fileHandle, byte[] buf);//开始同步上传一个文件到服务端
    int findFileIDByDocID(int fileHandle);//根据文件ID得到文件上传句柄
    void cancelUpdateFile(int fileHandle);//取消正在上传的文件
    void downLoadFile(int fileHandle, String filePath);//开始异步下载一个文件
    void downLoadFileData(int fileHandle);

    void cancelDownLoadFile(int fileHandle);//取消正在下载的文件
    void deleteFile(int fileHandle);//主动删除已下载完成的文件
    void cleanUpFileList();//主动清理文件服务器对象列表
    void setMaxFileSize(int maxSize);//设置最大文件传输字节数
    void setTransferConfig(int blockSize, int completeWaitSize, int maxThreadNum);//设置文件传输配置
    void initTransferConfig(int isSpeedLimit, int maxUploadRate, int maxDownloadRate);//初始化文件传输配置
    void getFileDetails(int fileHandle);//获得一个文件的详细信息
    void onNewUpdateFile(String uuid, String fileName, String savePath, int fileSize, String mdate, String userID, int fileHandle, int totalSeg, int nSessionid);//有新的文件上传
    void onUpdateFile(int fileHandle, int sent, int ret);//返回文件上传进度
    void onUpdateState(int pause, int fileHandle);//返回文件上传状态
    /**
     * Progress-only form, reporting handle, package number and package size.
     */
    void onDownLoadFile(int fileHandle, int pos, int size);//返回文件下载进度的数据：文件传输句柄，文件包编号，包大小
    /**
     * Same event as the overload above, but it also carries a data buffer and a length alongside
     * the progress fields.
     */
    void onDownLoadFile(int fileHandle, int pos, int size, byte[] data, int length);//根据传入的数据，返回文件下载进度的数据：文件传输句柄，文件包编号，包大小
    void onDownLoadState(int pause, int fileHandle);//返回文件下载状态的数据：状态，文件传输句柄
    void onDeleteFile(int fileHandle);//返回文件删除：文件传输句柄
}
