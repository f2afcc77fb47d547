/*
 * Response bean with only ResBean's code and message, for replies that carry nothing more.
 */
package com.prirozo.conference.http.bean;

public class ResResult extends ResBean {
    public ResResult(int code, String message) {
        super(code, message);
    }
}
