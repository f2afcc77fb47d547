/*
 * A scanned personal invitation code (action toAddNewUser); the keys are the inviting user's id.
 */
package com.evsator.yiqiphone.activity.scan.bean;

import com.prirozo.conference.http.bean.ResQrAction;

public class ScanActionContact extends ResQrAction {

    public ScanActionContact(ResQrAction action) {
        super(0, "");
        this.keys = action.getKeys();
        this.action = action.getAction();
        this.qrCode = action.getQR();
    }

    public String getUid() {
        return keys;
    }
}
