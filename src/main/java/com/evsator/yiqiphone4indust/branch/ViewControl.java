/*
 * Supplies the activity classes that the shared IViewControl contract asks for, so common code
 * launches this package's logo, pre-login, pre-logout and in-conference screens. Each getter
 * returns a fixed class literal and holds no state.
 */
package com.evsator.yiqiphone4indust.branch;

import com.evsator.yiqiphone.branch.IViewControl;
import com.evsator.yiqiphone4indust.activity.ActInConf;
import com.evsator.yiqiphone4indust.activity.ActLogo;
import com.evsator.yiqiphone4indust.activity.ActPreLogin;
import com.evsator.yiqiphone4indust.activity.ActPreLogout;

public class ViewControl implements IViewControl {
    @Override
    public Class<?> getActLogo() {
        return ActLogo.class;
    }

    @Override
    public Class<?> getActPreLogin() {
        return ActPreLogin.class;
    }

    @Override
    public Class<?> getActPreLogout() {
        return ActPreLogout.class;
    }

    @Override
    public Class<?> getActInConf() {
        return ActInConf.class;
    }
}
