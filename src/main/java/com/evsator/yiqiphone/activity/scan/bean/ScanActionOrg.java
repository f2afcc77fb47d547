/*
 * A scanned company invitation code (action toJoinCompany); the keys are the company id.
 */
package com.evsator.yiqiphone.activity.scan.bean;

import com.prirozo.conference.http.bean.ResQrAction;

public class ScanActionOrg extends ResQrAction {

    public ScanActionOrg(ResQrAction action) {
        super(0, "");
        this.keys = action.getKeys();
        this.action = action.getAction();
        this.qrCode = action.getQR();
    }

    public String getCompanyId() {
        return keys;
    }
}
