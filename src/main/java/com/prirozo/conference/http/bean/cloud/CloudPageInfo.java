/*
 * One page of cloud files; items has no setter and stays null until filled reflectively.
 */
package com.prirozo.conference.http.bean.cloud;

import java.io.Serializable;
import java.util.List;

/**
 * 公司云盘文件分页
 */
public class CloudPageInfo implements Serializable {

    private List<CloudFileDetail> items;

    public List<CloudFileDetail> getItems() {
        return items;
    }
}
