/*
 * Wraps one CloudPageInfo of company cloud files with ResBean's error code and message; pageInfo
 * stays null until set or deserialized.
 */
package com.prirozo.conference.http.bean.cloud;

import com.prirozo.conference.http.bean.ResBean;

import java.io.Serializable;

public class ResCompanyCloudFiles extends ResBean implements Serializable {

    private CloudPageInfo pageInfo;

    public ResCompanyCloudFiles(int errCode, String errMsg) {
        super(errCode, errMsg);
    }

    public CloudPageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(CloudPageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
}
