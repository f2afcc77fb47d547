/*
 * Reply of the personal file list (resource3d/query): its data is one page of files.
 */
package com.evsator.yiqiphone.okhttp.client.bean;

public class ResponseSelectFiles {
    private FilesData data;

    public FilesData getData() {
        return data;
    }
}
