package com.prirozo.okhttp.response;

import com.prirozo.okhttp.listener.DisposeDataHandle;

/**
 * 上传请求(RequestCenter 的 uploadPersonFile / uploadCompanyFile / updateHeadFile)的响应处理,
 * 解析与回调方式同 CommonJsonCallback
 */
public class CommonJsonEmmCallback extends CommonJsonCallback {

    public CommonJsonEmmCallback(DisposeDataHandle handle) {
        super(handle);
    }
}
