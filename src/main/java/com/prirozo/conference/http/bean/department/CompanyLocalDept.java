/*
 * Carries one department's DeptInfo and its DeptUser members together with ResBean's error fields.
 */
package com.prirozo.conference.http.bean.department;

import com.google.gson.annotations.SerializedName;
import com.prirozo.conference.http.bean.ResBean;

import java.io.Serializable;
import java.util.List;

/**
 * 公司成员所在部门信息和成员列表
 */
public class CompanyLocalDept extends ResBean implements Serializable {
    /**
     * Gson fills this from the companyUser key and it stays null when the key is missing. The
     * getter hands out the list itself, so a caller's changes show here.
     */
    @SerializedName("companyUser")
    private List<DeptUser> userList;
    /**
     * Filled from the companyDept key.
     */
    @SerializedName("companyDept")
    private DeptInfo deptInfo;

    public CompanyLocalDept(int errCode, String errMsg) {
        super(errCode, errMsg);
    }

    public List<DeptUser> getUserList() {
        return userList;
    }

    public void setUserList(List<DeptUser> userList) {
        this.userList = userList;
    }

    public DeptInfo getDeptInfo() {
        return deptInfo;
    }

    public void setDeptInfo(DeptInfo deptInfo) {
        this.deptInfo = deptInfo;
    }

    @Override
    public String toString() {
        return "CompanyLocalDept{" +
                "userList=" + userList +
                ", deptInfo=" + deptInfo +
                '}';
    }
}
