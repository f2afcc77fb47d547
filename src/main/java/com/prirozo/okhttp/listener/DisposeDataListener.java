package com.prirozo.okhttp.listener;

/**
 * 请求结果回调
 */
public interface DisposeDataListener {

    /**
     * 请求成功
     * @param responseObj 响应文本, 或按 DisposeDataHandle 的类型解析出的对象
     */
    void onSuccess(Object responseObj);

    /**
     * 请求失败
     * @param reasonObj OkHttpException
     */
    void onFailure(Object reasonObj);
}
