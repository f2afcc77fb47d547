/*
 * Response bean adding an int named remain, which reads 10 until setRemain replaces it.
 */
package com.prirozo.conference.http.bean;

public class ResSendCode extends ResBean {
    private int remain = 10;

    public ResSendCode(int code, String message) {
        super(code, message);
    }

    public int getRemain() {
        return remain;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

}
