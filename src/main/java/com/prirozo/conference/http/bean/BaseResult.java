/*
 * Gson target for a server reply envelope. There are no setters or constructors, so the four
 * private fields are filled reflectively and read through the getters.
 */
package com.prirozo.conference.http.bean;

import com.google.gson.annotations.JsonAdapter;
import com.prirozo.conference.http.util.RawStringJsonAdapter;

/**
 * 服务器 JSON 响应的外层: {"success":..,"code":..,"message":..,"data":..}, data 保留为原始 JSON 文本
 */
public class BaseResult {

    private boolean success;
    private String code;
    private String message;
    /**
     * Keeping data as text lets this one class wrap replies whose data nodes have different
     * shapes; it must be parsed again into the matching bean.
     */
    @JsonAdapter(RawStringJsonAdapter.class)
    private String data;

    public boolean isSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
