/*
 * A scanned code that asks to log in elsewhere (web or PC) with this account; getQR is the code
 * to confirm or refuse.
 */
package com.evsator.yiqiphone.activity.scan.bean;

import com.prirozo.conference.http.bean.ResQrAction;

public class ScanActionLogin extends ResQrAction {

    public ScanActionLogin(ResQrAction action) {
        super(0, "");
        this.keys = action.getKeys();
        this.action = action.getAction();
        this.qrCode = action.getQR();
    }
}
