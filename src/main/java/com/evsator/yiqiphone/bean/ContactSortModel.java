/*
 * A contact-list row built on ResContact that is either a letter section header or a contact
 * entry. Each constructor fills the inherited contact fields directly and sets the local flags
 * that fit its kind, with sortLetters grouping the rows under their headers.
 */
package com.evsator.yiqiphone.bean;

import com.prirozo.conference.http.bean.ResContact;

import java.io.Serializable;

public class ContactSortModel extends ResContact implements Serializable {
    
    /**
     * Name of a contact known only from the phone; only the three-argument constructor sets it.
     */
    private String localName;
    private String sortLetters;
    private boolean isAdded = false;
    private boolean isSection;
    private String headPath;

    /**
     * Section header: only sortLetters is set, and the inherited contact fields keep the values
     * that super(0, "") gives them.
     */
    public ContactSortModel(String sortLetters) {
        super(0, "");
        isSection = true;
        this.sortLetters = sortLetters;
    }

    /**
     * A contact known only by phone number and local name; isAdded stays false.
     */
    public ContactSortModel(String sortLetters, String phone, String localName) {
        super(0, "");
        isSection = false;
        this.sortLetters = sortLetters;
        this.phone = phone;
        this.localName = localName;
    }

    /**
     * A full contact with a sort key, for which isAdded is forced to true and isSection stays
     * false.
     */
    public ContactSortModel(String sortLetters, String phone, String name,
            String nickName, String remark, String headPath, int id, int userId) {
        super(0, "");
        this.sortLetters = sortLetters;
        this.phone = phone;
        this.name = name;
        this.nickName = nickName;
        this.remark = remark;
        this.headPath = headPath;
        this.isAdded = true;
        this.id = id;
        this.userId = userId;
    }

    /**
     * Leaves sortLetters null and isSection false, and takes isAdded from the caller.
     */
    public ContactSortModel(String phone, String name, String nickName,
            String remark, String headPath, boolean isAdded, int id, int userId) {
        super(0, "");
        this.phone = phone;
        this.name = name;
        this.nickName = nickName;
        this.remark = remark;
        this.headPath = headPath;
        this.isAdded = isAdded;
        this.id = id;
        this.userId = userId;
    }

    public boolean isSection() {
        return isSection;
    }

    public void setSection(boolean section) {
        isSection = section;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public boolean isAdded() {
        return isAdded;
    }

    public void setAdded(boolean added) {
        isAdded = added;
    }

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    @Override
    public String getHeadPath() {
        return headPath;
    }

    @Override
    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    @Override
    public String toString() {
        return "ContactSortModel{" +
                "isSection=" + isSection +
                ", localName='" + localName + '\'' +
                ", sortLetters='" + sortLetters + '\'' +
                ", isAdded=" + isAdded +
                ", id=" + id +
                ", userId=" + userId +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", nickName='" + nickName + '\'' +
                ", remark='" + remark + '\'' +
                ", createTime='" + createTime + '\'' +
                ", createDate=" + createDate +
                '}';
    }
}
