/*
 * Holds one upload task as a serializable value: the file's name, path and size, the owning user
 * id and target company id. It also holds taskId, state, errType and sizeCur, which setters update
 * as the task runs. FileUpDialog builds it with the five-argument constructor; name, size, owner
 * and target cannot change after that.
 */
package com.evsator.yiqiphone.fileupload;

import java.io.Serializable;

public class FileUpInfo implements Serializable {
    private long taskId;    // 任务ID
    private String name;    // 文件名
    private String path;    // 文件路径
    private long size;      // 文件大小
    private int ownerUId;    // 用户ID
    /**
     * Empty for a personal upload; FileUpDialog sets the chosen company's id for a company upload.
     */
    private String targetCompanyId=""; // 目标企业ID
    private int state;      // 当前状态
    private int errType=0;  // 错误类型
    private long sizeCur;   // 当前已上传大小

    /**
     * Leaves size, ownerUId, taskId, state and sizeCur at 0 and targetCompanyId empty.
     */
    public FileUpInfo(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public FileUpInfo(String name, String path, long size, int ownerUId, String targetCompanyId) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.ownerUId = ownerUId;
        this.targetCompanyId = targetCompanyId;
        this.state = 0;
        this.sizeCur = 0;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public int getOwnerUId() {
        return ownerUId;
    }

    public String getTargetCompanyId() {
        return targetCompanyId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getErrType() {
        return errType;
    }

    public void setErrType(int errType) {
        this.errType = errType;
    }

    public long getSizeCur() {
        return sizeCur;
    }

    public void setSizeCur(long sizeCur) {
        this.sizeCur = sizeCur;
    }

    @Override
    public String toString() {
        return "FileUpInfo{" +
                "taskId=" + taskId +
                ", name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", size=" + size +
                ", ownerUId=" + ownerUId +
                ", targetCompanyId='" + targetCompanyId + '\'' +
                ", state=" + state +
                ", errType=" + errType +
                ", sizeCur=" + sizeCur +
                '}';
    }
}
