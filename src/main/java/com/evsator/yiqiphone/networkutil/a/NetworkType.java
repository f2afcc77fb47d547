/*
 * The kind of network a connection came up on.
 */
package com.evsator.yiqiphone.networkutil.a;

public enum NetworkType {
    WIFI,
    MOBILE
}
