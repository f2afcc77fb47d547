/*
 * Relays each transfer event to the FileCommon held by CommonFactory, calling the method of the
 * same name with the same arguments in the same order. When no FileCommon is registered, the event
 * is dropped and 0 is still returned. The FileCommon is fetched again on every event, so
 * registering or replacing one takes effect from the next event. Only the download progress and
 * download state events are logged.
 */
package com.prirozo.conference.file.callback;

import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.log.YiQiLogger;

public class FileCallbackImpl implements FileCallback {
    /**
     * The data and length values are passed on as received; this class keeps no copy of the
     * buffer.
     */
    @Override
    public int onDownLoadFile(int fileHandle, int pos, int size, byte[] data, int length) {

        // The log line labels the package number pos as "rate".
        YiQiLogger.info(getClass(), "File onDownLoadFileData fileId=" + fileHandle+" rate="+pos );

        // A null check makes events harmless before any FileCommon is registered.
        if (CommonFactory.getInstance().getFileCommon() != null){
            CommonFactory.getInstance().getFileCommon().onDownLoadFile(fileHandle,pos,size,data,length);
        }


        return 0;
    }

    @Override
    public int onUpdateFile(int fileHandle, int sent, int ret) {

        if (CommonFactory.getInstance().getFileCommon() != null){
            CommonFactory.getInstance().getFileCommon().onUpdateFile(fileHandle,sent,ret);
        }

        return 0;
    }
    @Override
    public int onUpdateState(int pause, int fileHandle) {

        if (CommonFactory.getInstance().getFileCommon() != null){
            CommonFactory.getInstance().getFileCommon().onUpdateState(pause,fileHandle);
        }
        return 0;
    }
    @Override
    public int onDownLoadFile(int fileHandle, int pos, int size) {

        YiQiLogger.info(getClass(), "File onDownLoadFilePath fileId=" + fileHandle+" rate="+pos );

        if (CommonFactory.getInstance().getFileCommon() != null){
            CommonFactory.getInstance().getFileCommon().onDownLoadFile(fileHandle,pos,size);
        }
        return 0;
    }
    /**
     * The code argument goes into FileCommon's parameter named pause.
     */
    @Override
    public int onDownLoadState(int code, int fileHandle) {

        YiQiLogger.info(getClass(), "File onDownLoadState fileId=" + fileHandle+" code="+code );

        if (CommonFactory.getInstance().getFileCommon() != null){
            CommonFactory.getInstance().getFileCommon().onDownLoadState(code,fileHandle);
        }
        return 0;
    }
    @Override
    public int onDeleteFile(int fileHandle) {

        if (CommonFactory.getInstance().getFileCommon() != null){
            CommonFactory.getInstance().getFileCommon().onDeleteFile(fileHandle);
        }
        return 0;
    }

    /**
     * All nine values are forwarded in the order received, so the FileCommon signature must keep
     * this same order.
     */
    @Override
    public int onNewUpdateFile(String uuid, String fileName, String savePath, int fileSize, String mdate, String userID, int fileHandle, int totalSeg, int nSessionid) {

        if (CommonFactory.getInstance().getFileCommon() != null){
            CommonFactory.getInstance().getFileCommon().onNewUpdateFile(uuid, fileName, savePath, fileSize, mdate, userID, fileHandle, totalSeg, nSessionid);
        }
        return 0;
    }
}
