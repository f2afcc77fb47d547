/*
 * Collects string parameters in a concurrent map that CommonRequest reads; putting a repeated key
 * replaces the earlier value.
 */
package com.prirozo.okhttp.request;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 请求参数
 */
public class RequestParams {

    public ConcurrentHashMap<String, String> urlParams = new ConcurrentHashMap<String, String>();

    public RequestParams() {
    }

    /**
     * 添加参数; key 或 value 为 null 时忽略
     */
    public void put(String key, String value) {
        // ConcurrentHashMap throws on null keys or values, so nulls are dropped here instead.
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    Map<String, String> getUrlParams() {
        return urlParams;
    }
}
