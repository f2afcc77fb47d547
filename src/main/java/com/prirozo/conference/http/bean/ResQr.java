/*
 * Response bean pairing an invite URL with a QR code value, both filled by the constructor. Each
 * can later be replaced through its setter.
 */
package com.prirozo.conference.http.bean;

import java.io.Serializable;

public class ResQr extends ResBean implements Serializable {

    private String inviteUrl;
    private String qrCode;

    /**
     * The url argument becomes inviteUrl and qr becomes qrCode, so the third and fourth arguments
     * must not be swapped.
     */
    public ResQr(int code, String message, String url, String qr) {
        super(code, message);
        this.inviteUrl = url;
        this.qrCode = qr;
    }

    public String getInviteUrl() {
        return inviteUrl;
    }

    public void setInviteUrl(String inviteUrl) {
        this.inviteUrl = inviteUrl;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    @Override
    public String toString() {
        return "ResQr{" +
                "inviteUrl='" + inviteUrl + '\'' +
                ", qrCode='" + qrCode + '\'' +
                '}';
    }
}
