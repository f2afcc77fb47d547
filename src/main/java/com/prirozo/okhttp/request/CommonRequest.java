/*
 * Builds OkHttp Request objects from a URL and a RequestParams map: as query parameters for GET,
 * and as a URL-encoded form or multipart form fields for POST. A null params builds a request with
 * no parameters. The iteration order of the concurrent map decides the parameter order.
 */
package com.prirozo.okhttp.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.Request;

/**
 * 生成 GET / POST / 表单上传请求
 */
public class CommonRequest {

    /**
     * GET 请求, 参数拼接到 url 上
     */
    public static Request createGetRequest(String url, RequestParams params) {
        // HttpUrl.get throws IllegalArgumentException for a malformed or non-http(s) URL, and
        // addQueryParameter percent-encodes keys and values.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.getUrlParams().entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return new Request.Builder().url(urlBuilder.build()).get().build();
    }

    /**
     * POST 请求, 参数以表单提交
     */
    public static Request createPostRequest(String url, RequestParams params) {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.getUrlParams().entrySet()) {
                bodyBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        return new Request.Builder().url(url).post(bodyBuilder.build()).build();
    }

    /**
     * POST 请求, 参数以 multipart/form-data 提交
     */
    public static Request createFilePostRequest(String url, RequestParams params) {
        // Only text parts are added, and setType(FORM) makes the body multipart/form-data. With
        // null or empty params, build() throws IllegalStateException, because a multipart body
        // needs at least one part.
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.getUrlParams().entrySet()) {
                bodyBuilder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        return new Request.Builder().url(url).post(bodyBuilder.build()).build();
    }
}
