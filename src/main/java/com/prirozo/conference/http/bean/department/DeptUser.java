/*
 * Department member with id, nickname, phone, duty, department name, cover path and an int role.
 * deptName is the only field with a setter, so code holding a member can stamp it with a
 * department name after loading.
 */
package com.prirozo.conference.http.bean.department;

import java.io.Serializable;

/**
 * 部门成员
 */
public class DeptUser implements Serializable {

    private int id;
    private String nickName;
    private String phone;
    private String duty;
    private String deptName;
    private String coverPath;
    private int role;

    public int getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public String getDuty() {
        return duty;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public int getRole() {
        return role;
    }
}
