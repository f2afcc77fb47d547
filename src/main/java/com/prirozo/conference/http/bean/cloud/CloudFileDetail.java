/*
 * Read-only view of one company cloud-drive file: id, name, type, size, owning company and user,
 * last-modified time as text and the uploader's user details. With no setters or constructors,
 * values can only be filled reflectively; id, size and companyId are long while userId is an int.
 */
package com.prirozo.conference.http.bean.cloud;

import java.io.Serializable;

/**
 * 公司云盘文件(company/cloud/page 的 items)
 */
public class CloudFileDetail implements Serializable {

    private long id;
    private String name;
    private String fileType;
    private long size;
    private long companyId;
    private int userId;
    private String modifyTime;
    private CloudCemUser cemUser;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFileType() {
        return fileType;
    }

    public long getSize() {
        return size;
    }

    public long getCompanyId() {
        return companyId;
    }

    public int getUserId() {
        return userId;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public CloudCemUser getCemUser() {
        return cemUser;
    }
}
