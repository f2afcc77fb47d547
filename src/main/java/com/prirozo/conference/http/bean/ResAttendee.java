/*
 * Attendee record with a numeric user id, name, mobile, email and avatar path. The only
 * constructor forwards errCode and errMsg to ResBean, and each attendee field stays 0 or null
 * until its setter runs.
 */
package com.prirozo.conference.http.bean;

import java.io.Serializable;

/**
 * 参会人(getAttendeeList 的 a 节点)
 */
public class ResAttendee extends ResBean implements Serializable {

    private int userId;
    private String userName;
    private String cellPhone;
    private String email;
    private String headPath;

    public ResAttendee(int errCode, String errMsg) {
        super(errCode, errMsg);
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    /**
     * email can be set but has no getter in this class.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    public String getHeadPath() {
        return headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }
}
