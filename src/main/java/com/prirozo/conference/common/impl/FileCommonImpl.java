/*
 * Wraps the file-library service singleton for conference file sharing: each command method
 * forwards its arguments to FileService, logs the integer result code and posts an empty message
 * to the handler, where 0 means success. The on... callbacks turn service events into Messages
 * with fixed what codes, and they put IDs and states in arg1/arg2 and any payload in obj. Results
 * reach the UI only through the handler, so when it is null every outcome except
 * findFileIDByDocID's return value is only logged. Success codes are odd and each failure code is
 * the next even number, e.g. 7001/7002, 7005/7006.
 */
package com.prirozo.conference.common.impl;

import android.graphics.BitmapFactory;
import android.os.Message;

import com.prirozo.conference.file.FileBean;
import com.prirozo.conference.file.FileCommon;
import com.prirozo.conference.file.FileService;
import com.prirozo.conference.log.YiQiLogger;

/**
 * 文件共享接口实现
 *
 */
public class FileCommonImpl extends BaseCommon implements FileCommon {

	/**
	 * Service singleton fetched once in the constructor and shared by every command method; none
	 * of them null-check it.
	 */
	private FileService fileService;
	/**
	 * These two flags are only read and written through their accessors; no method here consults
	 * them before uploading or downloading.
	 */
	private boolean fileUpPriviledge = false;// 文件上传权限
	private boolean fileDownPriviledge = false; // 文件下载权限

	/**
	 * 构造方法
	 */
	public FileCommonImpl() {
		super();
		// On a fresh instance the field is still null, so this branch always runs and assigns the
		// shared FileService instance.
		if (fileService == null)
			fileService = FileService.getInstance();

	}

	/**
	 * 上传本地文件到文件库
	 * 
	 * @param localFileName
	 * @param parentFileID
	 * @param fileTitle
	 */
	@Override
	public void updateFile(String localFileName, int parentFileID, String fileTitle) {
		// The second service argument is fixed at 0. Any nonzero result, whatever its value,
		// collapses into the single failure message 7002, so the handler cannot see the actual
		// error code except in the log.
		int code = fileService.updateFile(localFileName, 0, parentFileID, fileTitle);
		YiQiLogger.info(getClass(), "updateFileFileResultCode=" + code);
		if (handler != null) {
			if (code == 0)
				handler.sendEmptyMessage(UPDATEFILESUC);
			else
				handler.sendEmptyMessage(UPDATEFILEERR);
		}
	}

	/**
	 * 上传文本数据到文件库
	 * 
	 * @param name
	 * @param pageNumber
	 * @param bmp
	 */
	@Override
	public void updateFileData(String name, int pageNumber, byte[] bmp) {
		// The stored name depends only on the page number, e.g. pageNumber 3 gives "doc3.png", so
		// two uploads of the same page produce the same file name.
		String fileName = "doc" + pageNumber + ".png";
		// bmp.length is read while building the arguments, so a null bmp throws
		// NullPointerException before the service is called, and the whole array is always sent as
		// the data length.
		int code = fileService.updateFileData(12, fileName, pageNumber, bmp, bmp.length);
		YiQiLogger.info(getClass(), "updateFileData docId = " + pageNumber + " length = " + bmp.length + " code=" + code);
		if (handler != null) {
			if (code == 0)
				handler.sendEmptyMessage(UPDATEFILESUC);
			else
				handler.sendEmptyMessage(UPDATEFILEERR);
		}

	}

	/**
	 * 通过白板docID获取fileID
	 * 
	 * @param docID
	 */
	@Override
	public int findFileIDByDocID(int docID) {
		// Synchronous lookup: the service value is returned as is and no handler message is
		// posted.
		return fileService.findFileIDByDocID(docID);
	}

	/**
	 * 取消上传
	 * 
	 * @param tid
	 */
	@Override
	public void cancelUpdateFile(int tid) {
		// Cancelling reports its own pair, 7003 on success and 7004 otherwise.
		int fileResultCode = fileService.cancelUpdateFile(tid);
		YiQiLogger.info(getClass(), "cancelUpdateFileFileResultCode=" + fileResultCode);
		if (handler != null) {
			if (fileResultCode == 0)
				handler.sendEmptyMessage(CANCELUPDATEFILESUC);
			else
				handler.sendEmptyMessage(CANCELUPDATEFILEERR);
		}
	}

	/**
	 * 下载文件到指定路径
	 * 
	 * @param id
	 * @param recvFilePath
	 */
	@Override
	public void downLoadFile(int id, String recvFilePath) {
		// Uses the same 7005/7006 pair as downLoadFileData, so the handler cannot tell which of
		// the two download calls produced the message.
		int code = fileService.downLoadFile(id, recvFilePath);
		YiQiLogger.info(getClass(), "downLoadFile fileId=" + id + " code = " + code);
		if (handler != null) {
			if (code == 0)
				handler.sendEmptyMessage(DOWNLOADFILESUC);
			else
				handler.sendEmptyMessage(DOWNLOADFILEERR);
		}
	}

	/**
	 * 下载文本数据
	 * 
	 * @param fileDataID
	 */
	@Override
	public void downLoadFileData(int fileDataID) {
		// Reuses the service download call with the given ID and an empty receive path instead of
		// a separate data call.
		int fileResultCode = fileService.downLoadFile(fileDataID, "");
		YiQiLogger.info(getClass(), "downLoadFileFileResultCode=" + fileResultCode);
		if (handler != null) {
			if (fileResultCode == 0)
				handler.sendEmptyMessage(DOWNLOADFILESUC);
			else
				handler.sendEmptyMessage(DOWNLOADFILEERR);
		}
	}

	/**
	 * 取消下载
	 * 
	 * @param tid
	 */
	@Override
	public void cancelDownLoadFile(int tid) {
		int fileResultCode = fileService.cancelDownLoadFile(tid);
		YiQiLogger.info(getClass(), "cancelDownLoadFileFileResultCode=" + fileResultCode);
		if (handler != null) {
			if (fileResultCode == 0)
				handler.sendEmptyMessage(CANCELDOWNLOADFILESUC);
			else
				handler.sendEmptyMessage(CANCELDOWNLOADFILEERR);
		}
	}

	/**
	 * 删除文件
	 * 
	 * @param tid
	 */
	@Override
	public void deleteFile(int tid) {
		int fileResultCode = fileService.deleteFile(tid);
		YiQiLogger.info(getClass(), "deleteFileFileResultCode=" + fileResultCode);
		if (handler != null) {
			if (fileResultCode == 0)
				handler.sendEmptyMessage(DELETEFILESUC);
			else
				handler.sendEmptyMessage(DELETEFILEERR);
		}
	}

	/**
	 * 清空列表
	 */
	@Override
	public void cleanUpFileList() {
		int fileResultCode = fileService.cleanUpFileList();
		YiQiLogger.info(getClass(), "cleanUpFileListFileResultCode=" + fileResultCode);
		if (handler != null) {
			if (fileResultCode == 0)
				handler.sendEmptyMessage(CLEANUPFILESUC);
			else
				handler.sendEmptyMessage(CLEANUPFILEERR);
		}
	}

	/**
	 * 获取文件详细信息
	 * 
	 * @param tid
	 */
	@Override
	public void getFileDetails(int tid) {
		// The detail string is delivered as obj of message 7013 before it is logged; it is passed
		// on unchanged, whatever the service returned.
		String result = fileService.getFileDetails(tid);
		if (handler != null) {
			Message obtainMessage = new Message();
			obtainMessage.obj = result;
			obtainMessage.what = GETFILEDETAILSSUC;
			handler.sendMessage(obtainMessage);
		}
		YiQiLogger.info(getClass(), "getFileDetailsFileResultresult=" + result);
	}

	/**
	 * sdk设置允许的单次传输文件最大size
	 * 
	 * @param iFileSize
	 */
	@Override
	public void setMaxFileSize(int iFileSize) {
		// Reports 7015 or 7016.
		int code = fileService.setMaxFileSize(iFileSize);
		YiQiLogger.info(getClass(), "setMaxFileSizeFileResultCode=" + code);
		if (handler != null) {
			if (code == 0)
				handler.sendEmptyMessage(SETMAXFILESIZESUC);
			else
				handler.sendEmptyMessage(SETMAXFILESIZEERR);
		}
	}

	/**
	 * 设置传输配置
	 * 
	 * @param iTransferType
	 * @param iMaxTransferRate
	 * @param iChunkSize
	 */
	@Override
	public void setTransferConfig(int iTransferType, int iMaxTransferRate, int iChunkSize) {
		int code = fileService.setTransferConfig(iTransferType, iMaxTransferRate, iChunkSize);
		YiQiLogger.info(getClass(), "setTransferConfigFileResultCode=" + code);
		if (handler != null) {
			if (code == 0)
				handler.sendEmptyMessage(SETTRANSFERCONFIGSUC);
			else
				handler.sendEmptyMessage(SETTRANSFERCONFIGERR);
		}
	}

	/**
	 * Forwards the initial transfer settings and reports 7019/7020, a pair distinct from
	 * setTransferConfig's 7017/7018 so the handler can tell the two configuration calls apart.
	 */
	@Override
	public void initTransferConfig(int iTransferType, int iMaxTransferRate, int iChunkSize) {
		int code = fileService.initTransferConfig(iTransferType, iMaxTransferRate, iChunkSize);
		YiQiLogger.info(getClass(), "initTransferConfigFileResultCode=" + code);
		if (handler != null) {
			if (code == 0)
				handler.sendEmptyMessage(INITTRANSFERCONFIGSUC);
			else
				handler.sendEmptyMessage(INITTRANSFERCONFIGERR);
		}
	}

	/** sdk回调方法更新文件状态信息 */
	/**
	 * 更新文件
	 * 
	 * @param userName
	 * @param uploadtime
	 * @param fileName
	 * @param fileID
	 * @param description
	 * @param fileTitle
	 * @param fileSize
	 * @param fileState
	 * @param isMyselfCreate
	 */
	@Override
	public void onNewUpdateFile(String userName, String uploadtime, String fileName, int fileID, String description,
			String fileTitle, int fileSize, int fileState, int isMyselfCreate) {
		// The fileTitle argument is logged as saveFileName because that is the bean field it fills
		// below.
		YiQiLogger.info(getClass(), "onNewUpdateFile fileName=" + fileName + " saveFileName=" + fileTitle
				+ " FileSize=" + fileSize);
		// Copies every callback argument into a new FileBean. fileID also goes into arg1 of
		// message 7021, so a handler can key on the ID without casting obj.
		FileBean fileBean = new FileBean();
		fileBean.setUpdateUser(userName);
		fileBean.setUploadtime(uploadtime);
		fileBean.setFileName(fileName);
		fileBean.setFileID(fileID);
		fileBean.setDescription(description);
		fileBean.setSaveFileName(fileTitle);
		fileBean.setFileSize(fileSize);
		fileBean.setFilestate(fileState);
		fileBean.setIsMyself(isMyselfCreate);
		YiQiLogger.info(getClass(), "onNewUpdateFile=" + fileBean.toString());
		if (handler != null) {
			Message obtainMessage = new Message();
			obtainMessage.arg1 = fileID;
			obtainMessage.obj = fileBean;
			obtainMessage.what = ONNEWUPDATEFILE;
			handler.sendMessage(obtainMessage);
		}
	}

	/**
	 * 接收文件网络数据
	 * 
	 * @param fileId
	 * @param type
	 * @param iid
	 * @param array
	 * @param iSize
	 */
	@Override
	public void onDownLoadFile(int fileId, int type, int iid, byte[] array, int iSize) {
		// Only logs the incoming data; this callback posts no handler message.
		YiQiLogger.info(getClass(), "onDownLoadFile fileId=" + fileId + " length=" + iSize);
		// Skips zero or negative sizes. The decode reads only the first iSize bytes, and with
		// inJustDecodeBounds set BitmapFactory fills only the bounds fields of bm_opt and
		// allocates no pixels.
		if (iSize > 0) {
			BitmapFactory.Options bm_opt = new BitmapFactory.Options();
			bm_opt.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(array, 0, iSize, bm_opt);
		}
	}

	/**
	 * 文件下载进度
	 * 
	 * @param fileType
	 * @param state
	 * @param percent
	 */
	@Override
	public void onDownLoadFile(int fileType, int state, int percent) {
		// Download progress is sent as message 7022; arg1 and arg2 already hold type and state, so
		// percent is autoboxed into obj as an Integer.
		if (handler != null) {
			Message obtainMessage = new Message();
			obtainMessage.arg1 = fileType;
			obtainMessage.arg2 = state;
			obtainMessage.obj = percent;
			obtainMessage.what = ONDOWNLOADFILE;
			handler.sendMessage(obtainMessage);
		}
	}

	/**
	 * 下载状态
	 * 
	 * @param fileID
	 * @param iStatus
	 */
	@Override
	public void onDownLoadState(int fileID, int iStatus) {
		// Download status goes out as 7023, with the file ID in arg1 and the status in arg2.
		if (handler != null) {
			Message obtainMessage = new Message();
			obtainMessage.arg1 = fileID;
			obtainMessage.arg2 = iStatus;
			obtainMessage.what = ONDOWNLOADFILESTATE;
			handler.sendMessage(obtainMessage);
		}
	}

	/**
	 * 文件上传进度
	 * 
	 * @param fileType
	 * @param state
	 * @param percent
	 */
	@Override
	public void onUpdateFile(int fileType, int state, int percent) {
		// Upload progress uses the same layout as download progress but code 7024.
		YiQiLogger.info(getClass(), "onUpdateFile=" + fileType + ";" + state + ";" + percent);
		if (handler != null) {
			Message obtainMessage = new Message();
			obtainMessage.arg1 = fileType;
			obtainMessage.arg2 = state;
			obtainMessage.obj = percent;
			obtainMessage.what = ONUPDATEFILE;
			handler.sendMessage(obtainMessage);
		}
	}

	/**
	 * 上传文件状态
	 * 
	 * @param fileID
	 * @param iStatus
	 */
	@Override
	public void onUpdateState(int fileID, int iStatus) {
		// Upload status goes out as 7025, with the same arg layout as download status.
		YiQiLogger.info(getClass(), "onUpdateState=" + iStatus + ";" + fileID);
		if (handler != null) {
			Message obtainMessage = new Message();
			obtainMessage.arg1 = fileID;
			obtainMessage.arg2 = iStatus;
			obtainMessage.what = ONUPDATEFILESTATE;
			handler.sendMessage(obtainMessage);
		}
	}

	/**
	 * 删除文件
	 * 
	 * @param fileID
	 */
	@Override
	public void onDeleteFile(int fileID) {
		// Deletion notice 7026 carries only the file ID in arg1.
		if (handler != null) {
			Message obtainMessage = new Message();
			obtainMessage.arg1 = fileID;
			obtainMessage.what = ONDELETEFILE;
			handler.sendMessage(obtainMessage);
		}
	}

	/**
	 * 是否有上传文件权限
	 * 
	 * @return
	 */
	public boolean isFileUpPriviledge() {
		return fileUpPriviledge;
	}

	/**
	 * 设置上传文件权限
	 * 
	 * @param fileUpPriviledge
	 */
	public void setFileUpPriviledge(boolean fileUpPriviledge) {
		this.fileUpPriviledge = fileUpPriviledge;
	}

	/**
	 * 是否有下载文件权限
	 * 
	 * @return fileDownPriviledge
	 */
	public boolean isFileDownPriviledge() {
		return fileDownPriviledge;
	}

	/**
	 * 设置下载文件权限
	 * 
	 * @param fileDownPriviledge
	 */
	public void setFileDownPriviledge(boolean fileDownPriviledge) {
		this.fileDownPriviledge = fileDownPriviledge;
	}
}
