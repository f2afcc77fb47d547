/*
 * One page of the personal file list: the total count and the files. sitePath is not sent by the
 * server; the app sets it to the site the list came from.
 */
package com.evsator.yiqiphone.okhttp.client.bean;

import java.util.List;

public class FilesData {
    private int count;
    private List<FileDetails> dataList;
    private String sitePath;

    public int getCount() {
        return count;
    }

    public List<FileDetails> getDataList() {
        return dataList;
    }

    public String getSitePath() {
        return sitePath;
    }

    public void setSitePath(String sitePath) {
        this.sitePath = sitePath;
    }
}
