/*
 * Resolves which activity class to open for the logo, pre-login, pre-logout and in-conference
 * screens. One shared instance, created on the first getInstance call, holds an optional
 * IViewControl. When one is set every getter delegates to it, otherwise the built-in activities
 * are returned.
 */
package com.evsator.yiqiphone.branch;

import com.evsator.yiqiphone.activity.inconf.ActInConf;
import com.evsator.yiqiphone.activity.logo.ActLogo;
import com.evsator.yiqiphone.activity.preconf.login.ActPreConf4Login;
import com.evsator.yiqiphone.activity.preconf.logout.ActPreConf4Logout;

public class ViewControlManager {

    private static ViewControlManager instance;
    private IViewControl iViewControl;

    public static ViewControlManager getInstance() {
        if (instance == null) {
            instance = new ViewControlManager();
        }
        return instance;
    }

    /**
     * Passing null restores the built-in defaults for all four getters.
     */
    public void setViewControl(IViewControl iViewControl) {
        this.iViewControl = iViewControl;
    }

    /**
     * Once set, the override alone decides, and a null it returns is passed through rather than
     * replaced by the default.
     */
    public Class<?> getActLogo() {
        if (iViewControl != null) {
            return iViewControl.getActLogo();
        }
        return ActLogo.class;
    }

    public Class<?> getActPreLogin() {
        if (iViewControl != null) {
            return iViewControl.getActPreLogin();
        }
        return ActPreConf4Login.class;
    }

    public Class<?> getActPreLogout() {
        if (iViewControl != null) {
            return iViewControl.getActPreLogout();
        }
        return ActPreConf4Logout.class;
    }

    public Class<?> getActInConf() {
        if (iViewControl != null) {
            return iViewControl.getActInConf();
        }
        return ActInConf.class;
    }
}
