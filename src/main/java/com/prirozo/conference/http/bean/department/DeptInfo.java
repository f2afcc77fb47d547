/*
 * Department node forming a tree: deptList holds child departments of this same type and userList
 * the members. deptCount and userCount are stored fields, not computed from the list sizes, so
 * they can differ from them.
 */
package com.prirozo.conference.http.bean.department;

import java.io.Serializable;
import java.util.List;

/**
 * 部门: 下级部门和部门成员
 */
public class DeptInfo implements Serializable {

    private String deptId;
    private String deptName;
    private List<DeptInfo> deptList;
    private List<DeptUser> userList;
    private int deptCount;
    private int userCount;

    public String getDeptId() {
        return deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public List<DeptInfo> getDeptList() {
        return deptList;
    }

    public List<DeptUser> getUserList() {
        return userList;
    }

    public int getDeptCount() {
        return deptCount;
    }

    public int getUserCount() {
        return userCount;
    }
}
