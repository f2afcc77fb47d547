/*
 * Carries an error category and a payload to failure listeners. The payload's type depends on
 * ecode: text for -1 and -2, and the server's code for -3.
 */
package com.prirozo.okhttp.exception;

/**
 * 请求失败时交给 DisposeDataListener.onFailure 的对象
 * ecode: -1 网络错误, -2 解析错误, -3 服务器返回的业务错误(emsg 为服务器的 code)
 */
public class OkHttpException extends Exception {

    private static final long serialVersionUID = 1L;

    private int ecode;
    private Object emsg;

    /**
     * Nothing is passed to the Exception constructor, so getMessage() is null; read getEmsg()
     * instead.
     */
    public OkHttpException(int ecode, Object emsg) {
        this.ecode = ecode;
        this.emsg = emsg;
    }

    public int getEcode() {
        return ecode;
    }

    public Object getEmsg() {
        return emsg;
    }

    @Override
    public String toString() {
        return "OkHttpException{ecode=" + ecode + ", emsg=" + emsg + "}";
    }
}
