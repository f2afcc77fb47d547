/*
 * Sends OkHttp requests asynchronously on one shared client and wraps each listener in a
 * CommonJsonCallback, which posts results to the main thread. The Json methods pass the caller's
 * handle, so responses are checked and parsed into its class. The Xml and Result methods force
 * String.class, so the raw body text is delivered. Each method returns the Call so that callers
 * can cancel it.
 */
package com.prirozo.okhttp;

import com.prirozo.okhttp.listener.DisposeDataHandle;
import com.prirozo.okhttp.listener.DisposeDataListener;
import com.prirozo.okhttp.response.CommonJsonCallback;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 发送请求; 结果都在主线程回调
 */
public class CommonOkHttpClient {

    private static final int TIME_OUT = 30;
    /**
     * Built once in the static block and shared by every call, so connection pooling and the
     * 30-second timeouts apply to all requests.
     */
    private static OkHttpClient mOkHttpClient;

    static {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .followRedirects(true)
                .build();
    }

    /**
     * GET, 响应按 BaseResult 检查并按 handle 的类型解析
     */
    public static Call getJson(Request request, DisposeDataHandle handle) {
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new CommonJsonCallback(handle));
        return call;
    }

    /**
     * POST, 响应按 BaseResult 检查并按 handle 的类型解析
     */
    public static Call postJson(Request request, DisposeDataHandle handle) {
        // Same steps as getJson; the HTTP method comes from the request itself, not from which
        // method is called.
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new CommonJsonCallback(handle));
        return call;
    }

    /**
     * 请求 XML, 回调响应文本
     */
    public static Call getXml(Request request, DisposeDataHandle handle) {
        return getResult(request, handle.mListener);
    }

    /**
     * GET, 回调响应文本(2xx 即成功)
     */
    public static Call getResult(Request request, DisposeDataListener listener) {
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new CommonJsonCallback(new DisposeDataHandle(listener, String.class)));
        return call;
    }

    /**
     * POST, 回调响应文本(2xx 即成功)
     */
    public static Call postResult(Request request, DisposeDataListener listener) {
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new CommonJsonCallback(new DisposeDataHandle(listener, String.class)));
        return call;
    }
}
