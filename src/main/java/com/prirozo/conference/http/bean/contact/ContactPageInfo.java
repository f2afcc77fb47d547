/*
 * One page of company members; items has no setter and stays null until filled reflectively.
 */
package com.prirozo.conference.http.bean.contact;

import java.io.Serializable;
import java.util.List;

/**
 * 公司成员分页
 */
public class ContactPageInfo implements Serializable {

    private List<ContactDetail> items;

    public List<ContactDetail> getItems() {
        return items;
    }
}
