/*
 * A push notice as the extras JSON of a push carries it: its id and type (0 friend request,
 * 1 conference notice, 2 call line), plus the title and text taken from the push itself.
 */
package com.evsator.yiqiphone.jpush.bean;

import java.io.Serializable;

public class PushMessage implements Serializable {
    private int id;
    private int type;
    private String title;
    private String content;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
