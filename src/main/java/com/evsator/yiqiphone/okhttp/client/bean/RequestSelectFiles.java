/*
 * The query for the personal file list (resource3d/query). The list asks for everything: no time
 * range, from the first file, up to 1000 files, shared or not; countFlag asks for the total, and
 * a type of -1 means every file type.
 */
package com.evsator.yiqiphone.okhttp.client.bean;

public class RequestSelectFiles {
    private int userId;
    private String siteId;
    private boolean countFlag;
    private String token;
    private int type;
    private String startTime = "";
    private String endTime = "";
    private int offset = 0;
    private int limit = 1000;
    private int share = -1;

    public RequestSelectFiles(int userId, String siteId, boolean countFlag, String token, int type) {
        this.userId = userId;
        this.siteId = siteId;
        this.countFlag = countFlag;
        this.token = token;
        this.type = type;
    }

    public int getUserId() {
        return userId;
    }

    public String getSiteId() {
        return siteId;
    }

    public boolean isCountFlag() {
        return countFlag;
    }

    public String getToken() {
        return token;
    }

    public int getType() {
        return type;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getOffset() {
        return offset;
    }

    public int getLimit() {
        return limit;
    }

    public int getShare() {
        return share;
    }
}
