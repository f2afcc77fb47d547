/*
 * Receives OkHttp results on the network thread, decides success or failure, and posts the
 * listener call to the main thread. Non-2xx statuses become network errors, and String.class skips
 * all body checks. Otherwise the body is parsed twice: first as BaseResult to read its success
 * flag, then into the requested class. Any parse exception or null result becomes a JSON error.
 */
package com.prirozo.okhttp.response;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.prirozo.conference.http.bean.BaseResult;
import com.prirozo.okhttp.exception.OkHttpException;
import com.prirozo.okhttp.listener.DisposeDataHandle;
import com.prirozo.okhttp.listener.DisposeDataListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 处理 JSON 响应并在主线程回调:
 * 响应体是 BaseResult 格式({"success":..,"code":..,"message":..,"data":..}), success 为 false 时
 * 以 OTHER_ERROR 和服务器的 code 回调 onFailure; 成功时 mClass 为 null 回调响应文本, 为 String.class
 * 时不检查直接回调响应文本, 否则回调按 mClass 解析出的对象.
 */
public class CommonJsonCallback implements Callback {

    public static final int NETWORK_ERROR = -1;
    public static final int JSON_ERROR = -2;
    public static final int OTHER_ERROR = -3;

    /**
     * Bound to the main looper in the constructor, so listeners run on the UI thread whichever
     * thread OkHttp calls back on.
     */
    private Handler mDeliveryHandler;
    private DisposeDataListener mListener;
    private Class<?> mClass;

    public CommonJsonCallback(DisposeDataHandle handle) {
        this.mListener = handle.mListener;
        this.mClass = handle.mClass;
        this.mDeliveryHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        // Covers transport failures and cancellation, before any response exists; the payload is
        // the exception message, which may be null.
        postFailure(new OkHttpException(NETWORK_ERROR, e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is read in full before the status check, which also closes it; a missing body
        // becomes an empty string.
        final String result = response.body() != null ? response.body().string() : "";
        if (!response.isSuccessful()) {
            postFailure(new OkHttpException(NETWORK_ERROR, response.code() + " " + response.message()));
            return;
        }
        if (mClass == String.class) {
            postSuccess(result);
            return;
        }
        Object obj;
        try {
            // Gson returns null for empty input, so an empty body reaches the null check just
            // below rather than the catch.
            BaseResult baseResult = new Gson().fromJson(result, BaseResult.class);
            if (baseResult == null) {
                postFailure(new OkHttpException(JSON_ERROR, result));
                return;
            }
            if (!baseResult.isSuccess()) {
                postFailure(new OkHttpException(OTHER_ERROR, baseResult.getCode()));
                return;
            }
            // With mClass null, the checked text itself is delivered. For example,
            // {"success":true,...} with mClass Foo.class yields a Foo.
            obj = mClass == null ? result : new Gson().fromJson(result, mClass);
        } catch (Exception e) {
            postFailure(new OkHttpException(JSON_ERROR, e.getMessage()));
            return;
        }
        if (obj == null) {
            postFailure(new OkHttpException(JSON_ERROR, result));
        } else {
            postSuccess(obj);
        }
    }

    private void postSuccess(final Object obj) {
        mDeliveryHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null listener drops the result silently.
                if (mListener != null) {
                    mListener.onSuccess(obj);
                }
            }
        });
    }

    private void postFailure(final OkHttpException exception) {
        mDeliveryHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onFailure(exception);
                }
            }
        });
    }
}
