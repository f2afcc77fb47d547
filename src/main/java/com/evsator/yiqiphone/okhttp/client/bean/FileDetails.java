/*
 * One file of the personal cloud disk as the server lists it (resource3d/query) and as it answers
 * an upload: ids, name and extension, type (0 model, 1 document, 3 picture), size in bytes, times
 * as the server formats them, sharing flag, owner and where the file is stored.
 */
package com.evsator.yiqiphone.okhttp.client.bean;

import java.io.Serializable;

public class FileDetails implements Serializable {
    private int id;
    private int siteId;
    private String name;
    private String filenameExtension;
    private int fileType;
    private long fileSize;
    private String createTime;
    private String modifyTime;
    private int share;
    private String userName;
    private int creatorId;
    private String filePath;

    public int getId() {
        return id;
    }

    public int getSiteId() {
        return siteId;
    }

    public String getName() {
        return name;
    }

    public String getFilenameExtension() {
        return filenameExtension;
    }

    public int getFileType() {
        return fileType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public int getShare() {
        return share;
    }

    public String getUserName() {
        return userName;
    }

    public int getCreatorId() {
        return creatorId;
    }

    public String getFilePath() {
        return filePath;
    }
}
