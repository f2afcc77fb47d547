/*
 * Logout pre-conference screen for this build, adding nothing to its base class.
 */
package com.evsator.yiqiphone4indust.activity;

import com.evsator.yiqiphone.activity.preconf.logout.ActPreConf4Logout;

public class ActPreLogout extends ActPreConf4Logout {
}
