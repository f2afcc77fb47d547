/*
 * One cell of the in-conference document grid: the shared document's id and its title.
 */
package com.evsator.yiqiphone.activity.inconf.bean;

public class DocGirdInfo {
    private int id;
    private String name;

    public DocGirdInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
