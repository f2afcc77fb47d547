/*
 * One entry of the contact list's letter bar: the section title shown for a row ("" for rows
 * without one).
 */
package com.evsator.yiqiphone.bean;

public class LetterBean {
    public String title;

    public LetterBean(String title) {
        this.title = title;
    }
}
