/*
 * Supplies the activity classes for the logo, pre-login, pre-logout and in-conference screens.
 */
package com.evsator.yiqiphone.branch;

public interface IViewControl {
    Class<?> getActLogo();

    Class<?> getActPreLogin();

    Class<?> getActPreLogout();

    Class<?> getActInConf();
}
