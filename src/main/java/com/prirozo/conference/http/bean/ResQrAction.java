/*
 * Response bean with three protected strings: keys, action and a QR code value. All three are null
 * until set. Subclasses in this package can reach them directly, not only through the accessors.
 */
package com.prirozo.conference.http.bean;

import java.io.Serializable;

public class ResQrAction extends ResBean implements Serializable {

    protected String keys;
    protected String action;
    protected String qrCode;

    public ResQrAction(int code, String message) {
        super(code, message);
    }

    public String getKeys() {
        return keys;
    }

    public void setKeys(String keys) {
        this.keys = keys;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * The accessor pair is named QR while the field is qrCode. toString labels the field QR to
     * match.
     */
    public String getQR() {
        return qrCode;
    }

    public void setQR(String QR) {
        this.qrCode = QR;
    }

    @Override
    public String toString() {
        return "ResQrAction{" +
                "keys='" + keys + '\'' +
                ", action='" + action + '\'' +
                ", QR='" + qrCode + '\'' +
                '}';
    }
}
