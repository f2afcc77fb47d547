/*
 * Receives transfer events, one method per event with an int return; FileCallbackImpl always
 * returns 0.
 */
package com.prirozo.conference.file.callback;

public interface FileCallback {

    int onDownLoadFile(int fileHandle, int pos, int size, byte[] data, int length);
    int onUpdateFile(int fileHandle, int sent, int ret);
    int onUpdateState(int pause, int fileHandle);
	int onDownLoadFile(int fileHandle, int pos, int size);
	int onDownLoadState(int code, int fileHandle);
	int onDeleteFile(int fileHandle);
	int onNewUpdateFile(String uuid, String fileName, String savePath, int fileSize, String mdate, String userID, int fileHandle, int totalSeg, int nSessionid);
}
