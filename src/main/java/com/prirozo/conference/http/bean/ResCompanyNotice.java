/*
 * Holds one page of company notices. The response wraps a PageInfo that carries the items and a
 * count, and getNotices reaches through it.
 */
package com.prirozo.conference.http.bean;

import java.io.Serializable;
import java.util.List;

public class ResCompanyNotice extends ResBean implements Serializable {

    public ResCompanyNotice(int errCode, String errMsg) {
        super(errCode, errMsg);
    }

    private PageInfo pageInfo;

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    /**
     * Returns the page's own item list, not a copy. The result is null when pageInfo was never set
     * or its items are null.
     */
    public List<NoticeCell> getNotices() {
        return pageInfo != null ? pageInfo.getItems() : null;
    }

    public class PageInfo implements Serializable {
        List<NoticeCell> items;
        /**
         * Set independently of items; nothing here ties it to items.size().
         */
        int count;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<NoticeCell> getItems() {
            return items;
        }

        public void setItems(List<NoticeCell> items) {
            this.items = items;
        }
    }

    public class NoticeCell implements Serializable {
        public int id;
        public int userId;
        public String nickName;
        public int creator;
        public long companyId;
        public String companyName;
        public String createTime;
        public String createTimestamp;
        public int status;
        public int deleted;
        public String note;
    }
}
