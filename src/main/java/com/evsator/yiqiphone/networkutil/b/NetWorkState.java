/*
 * Network state, held as one of three values: WIFI, GPRS or NONE.
 */
package com.evsator.yiqiphone.networkutil.b;

/**
 * 网络状态类型
 */
public enum NetWorkState {
  WIFI,
  GPRS,
  NONE
}
