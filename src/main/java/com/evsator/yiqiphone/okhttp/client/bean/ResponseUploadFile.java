/*
 * Reply of a personal upload (sview/upload, user/uploadUserCover): its data is the stored file.
 */
package com.evsator.yiqiphone.okhttp.client.bean;

public class ResponseUploadFile {
    private FileDetails data;

    public FileDetails getData() {
        return data;
    }
}
