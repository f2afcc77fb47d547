/*
 * Pairs a result listener with the class CommonJsonCallback parses the response into; String.class
 * delivers raw text.
 */
package com.prirozo.okhttp.listener;

/**
 * 回调与响应解析类型的组合; mClass 为 null 时不解析
 */
public class DisposeDataHandle {

    public DisposeDataListener mListener;
    public Class<?> mClass;

    public DisposeDataHandle(DisposeDataListener listener, Class<?> clazz) {
        this.mListener = listener;
        this.mClass = clazz;
    }
}
