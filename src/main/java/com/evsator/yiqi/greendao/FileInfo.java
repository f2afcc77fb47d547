/*
 * One downloaded or uploaded file kept in the local file cache: the row id, the user it belongs
 * to, the server file id, where it is stored, its name, when it was stored, its size in bytes and
 * the pinyin letter it is listed under ("#" until the cache page sets it).
 */
package com.evsator.yiqi.greendao;

public class FileInfo {
    private Long id;
    private int uid;
    private String fileId;
    private String path;
    private String name;
    private long time;
    private long size;
    private String py;

    public FileInfo(Long id, int uid, String fileId, String path, String name, long time, long size, String py) {
        this.id = id;
        this.uid = uid;
        this.fileId = fileId;
        this.path = path;
        this.name = name;
        this.time = time;
        this.size = size;
        this.py = py;
    }

    public Long getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public String getFileId() {
        return fileId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public long getSize() {
        return size;
    }

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }
}
