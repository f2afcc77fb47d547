/*
 * Turns the server's answer for a scanned code (or a launch action from a link) into the kind of
 * action it stands for.
 */
package com.evsator.yiqiphone.activity.scan.bean;

import com.prirozo.conference.http.bean.ResQrAction;
import com.prirozo.conference.util.StringUtil;

public class ScanActionTool {

    private static final String ACTION_ADD_USER = "toAddNewUser";
    private static final String ACTION_JOIN_COMPANY = "toJoinCompany";

    /**
     * toAddNewUser: 加好友；toJoinCompany: 加入公司；其它带二维码的动作: 扫码登录
     *
     * @return 对应的动作；无法识别时为 null
     */
    public static ResQrAction parseScanAction(ResQrAction action) {
        if (action == null) {
            return null;
        }
        if (ACTION_ADD_USER.equals(action.getAction())) {
            return StringUtil.isNullOrBlank(action.getKeys()) ? null : new ScanActionContact(action);
        } else if (ACTION_JOIN_COMPANY.equals(action.getAction())) {
            return StringUtil.isNullOrBlank(action.getKeys()) ? null : new ScanActionOrg(action);
        } else if (!StringUtil.isNullOrBlank(action.getQR())) {
            return new ScanActionLogin(action);
        }
        return null;
    }
}
