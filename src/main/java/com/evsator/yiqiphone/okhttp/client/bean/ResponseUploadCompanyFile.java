/*
 * Reply of a company certification picture upload (company/uploadCompanyPic).
 */
package com.evsator.yiqiphone.okhttp.client.bean;

public class ResponseUploadCompanyFile {
    private CompanyFileDetails data;

    public CompanyFileDetails getData() {
        return data;
    }
}
