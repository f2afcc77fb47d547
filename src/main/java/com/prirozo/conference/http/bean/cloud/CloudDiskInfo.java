/*
 * Holds cloud disk usage in bytes (unused, used and total) alongside ResBean's error fields,
 * filled through setters or deserialization.
 */
package com.prirozo.conference.http.bean.cloud;

import com.prirozo.conference.http.bean.ResBean;

import java.io.Serializable;

public class CloudDiskInfo extends ResBean implements Serializable {

    /**
     * 未使用空间大小 单位 byte
     */
    private long unUsedSize;
    /**
     * 已使用空间大小 byte
     */
    private long usedSize;
    /**
     * 空间总大小 单位 byte
     */
    private long totalSize;

    public CloudDiskInfo(int errCode, String errMsg) {
        super(errCode, errMsg);
    }

    public long getUnUsedSize() {
        return unUsedSize;
    }

    public void setUnUsedSize(long unUsedSize) {
        this.unUsedSize = unUsedSize;
    }

    public long getUsedSize() {
        return usedSize;
    }

    public void setUsedSize(long usedSize) {
        this.usedSize = usedSize;
    }

    /**
     * Clamps the total to at least 1, so a ratio such as usedSize / getTotalSize() never divides
     * by zero. A stored 0 or -5 gives 1, and 1024 gives 1024. toString still prints the raw field.
     */
    public long getTotalSize() {
        long totalSize = this.totalSize;
        if (totalSize >= 1) {
            return totalSize;
        }
        return 1;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public String toString() {
        return "CloudDiskInfo{" +
                "unUsedSize=" + unUsedSize +
                ", usedSize=" + usedSize +
                ", totalSize=" + totalSize +
                '}';
    }
}
