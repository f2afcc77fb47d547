/*
 * Describes one file shared in a meeting: numeric id, display name, stored name, size,
 * description, uploader, upload time as text, an int state and an isMyself flag kept as an int.
 * Values enter only through setters, and toString is the only member that reads them back.
 */
package com.prirozo.conference.file;

/**
 * 会议中共享的文件
 */
public class FileBean {

	private int fileID;
	private String fileName;
	private String saveFileName;
	private int fileSize;
	private String description;
	private String updateUser;
	private String uploadtime;
	private int filestate;
	private int isMyself;

	public void setFileID(int fileID) {
		this.fileID = fileID;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setSaveFileName(String saveFileName) {
		this.saveFileName = saveFileName;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setUpdateUser(String updateUser) {
		this.updateUser = updateUser;
	}

	public void setUploadtime(String uploadtime) {
		this.uploadtime = uploadtime;
	}

	public void setFilestate(int filestate) {
		this.filestate = filestate;
	}

	public void setIsMyself(int isMyself) {
		this.isMyself = isMyself;
	}

	/**
	 * Prints all nine fields in declaration order without quotes, so a null String appears as the
	 * text null.
	 */
	@Override
	public String toString() {
		return "FileBean{" +
				"fileID=" + fileID +
				", fileName=" + fileName +
				", saveFileName=" + saveFileName +
				", fileSize=" + fileSize +
				", description=" + description +
				", updateUser=" + updateUser +
				", uploadtime=" + uploadtime +
				", filestate=" + filestate +
				", isMyself=" + isMyself +
				"}";
	}
}
