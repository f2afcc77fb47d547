package com.evsator.yiqiphone.networkutil.a;

/**
 * ================================================
 * NetStateChangeObserver 网络状态改变监听者
 * ================================================
 **/
public interface NetStateChangeObserver {

    /**
     * 网络断开时
     */
    void onNetDisconnected();

    /**
     * 网络连接时
     */
    void onNetConnected(NetworkType networkType);
}
