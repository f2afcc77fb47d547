/*
 * A picture uploaded for the company certification (company/uploadCompanyPic): the path the
 * server keeps it under, sent back with the certification, and the path it can be shown from.
 */
package com.evsator.yiqiphone.okhttp.client.bean;

public class CompanyFileDetails {
    private String path;
    private String filePath;

    public String getPath() {
        return path;
    }

    public String getFilePath() {
        return filePath;
    }
}
