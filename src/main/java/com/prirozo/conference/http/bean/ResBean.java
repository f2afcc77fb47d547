/*
 * Base class for the response beans in this package. Each subclass passes an error code and
 * message up through the only constructor. The class also keeps a second, separate code, message
 * and result string, which start as 0, null and "0" and change only through their setters.
 */
package com.prirozo.conference.http.bean;

import java.io.Serializable;

public abstract class ResBean implements Serializable {
    public static final int CODE_SITEERR = -1; // 站点错误
    public static final int CODE_USERERR = -2; // 用户错误
    public static final int CODE_PROTOCOLERR = -3; // 协议错误
    public static final int CODE_NETWORKERR = -4; // 网络错误
    public static final int CODE_OTHERERR = -5; // 其他错误
    public static final int CODE_DATANULLERR = -6; // 数据为空
    public static final int defaultCode = -99;
    private int errCode;// 0:成功，负数：错误码
    private String errMsg;
    private int resErrCode = 0; // 转换和服务器通讯的错误
    private String resErrMsg;
    /**
     * Held as a String, unlike the int codes, and starts at "0" rather than null.
     */
    private String resErrResult = "0";

    /**
     * There is no no-argument constructor, so every subclass must call this one.
     */
    public ResBean(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public int getResErrCode() {
        return resErrCode;
    }

    public void setResErrCode(int resErrCode) {
        this.resErrCode = resErrCode;
    }

    public String getResErrMsg() {
        return resErrMsg;
    }

    public void setResErrMsg(String resErrMsg) {
        this.resErrMsg = resErrMsg;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getResErrResult() {
        return resErrResult;
    }

    public void setResErrResult(String resErrResult) {
        this.resErrResult = resErrResult;
    }
}
