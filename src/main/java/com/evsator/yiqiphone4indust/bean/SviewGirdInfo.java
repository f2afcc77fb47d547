/*
 * A model file to open in the 3D viewer: its name, path, file and site ids, whether it is a
 * company file, its size, creation time and sharing flag.
 */
package com.evsator.yiqiphone4indust.bean;

public class SviewGirdInfo {
    private String name;
    private String path;
    private int fileId;
    private int siteId;
    private boolean isCompany;
    private long totalSize;
    private String createTime;
    private int share;

    public SviewGirdInfo(String name, String path, int fileId, int siteId, boolean isCompany, long totalSize, String createTime, int share) {
        this.name = name;
        this.path = path;
        this.fileId = fileId;
        this.siteId = siteId;
        this.isCompany = isCompany;
        this.totalSize = totalSize;
        this.createTime = createTime;
        this.share = share;
    }

    public String getName() {
        return name;
    }

    public int getFileId() {
        return fileId;
    }

    public int getSiteId() {
        return siteId;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
