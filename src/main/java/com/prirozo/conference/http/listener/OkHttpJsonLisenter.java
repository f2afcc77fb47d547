/*
 * Turns an HTTP response body into exactly one ICommunicateResult.onRes call, always tagged
 * "func_other" with a null third argument. onSuccess logs the raw body, parses it into BaseResult
 * and picks a result by outcome. An unparsable body gives ResResult code -4. A business failure
 * gives code 0 with resErrCode -1 plus the server code and message. A success with no target class
 * gives a plain code-0 result; otherwise the data field is parsed into mClass. onFailure always
 * reports -4, and a null callback silences every path.
 */
package com.prirozo.conference.http.listener;

import com.google.gson.Gson;
import com.prirozo.conference.http.bean.BaseResult;
import com.prirozo.conference.http.bean.ResBean;
import com.prirozo.conference.http.bean.ResResult;
import com.prirozo.conference.http.itf.ICommunicateResult;
import com.prirozo.conference.log.YiQiLogger;
import com.prirozo.okhttp.listener.DisposeDataListener;

public class OkHttpJsonLisenter implements DisposeDataListener {
    private ICommunicateResult callback ;
    /**
     * Target type for the data payload; null means the caller only needs to learn success or
     * failure.
     */
    private Class<? extends ResBean> mClass;

    public OkHttpJsonLisenter(ICommunicateResult callback, Class<? extends ResBean> mClass) {
        this.callback = callback;
        this.mClass = mClass;
    }


    @Override
    public void onSuccess(Object responseObj) {

        BaseResult baseResult = null;

        try {
            // A body that is not a String throws ClassCastException here, and the catch sends it
            // down the same -4 path as malformed JSON.
            String response = (String) responseObj;

            // The raw body goes to YiQiLogger.info, which routes through the logger's log method
            // rather than its log4j print path.
            YiQiLogger.info("okhttp","callback " + response);

            baseResult = new Gson().fromJson(response,BaseResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if ( null == baseResult ) {
            // 服务器错误，回调错误
            if(callback != null){
                ResResult result = new ResResult(-4,"");
                callback.onRes("func_other",result,null);
            }
        }else if ( !baseResult.isSuccess() ) {
            // 业务问题,调用错误回调
            ResResult result = new ResResult(0,"");
            result.setResErrCode(-1);
            result.setResErrResult(baseResult.getCode());
            result.setResErrMsg(baseResult.getMessage());
            if(callback != null){
                callback.onRes("func_other",result,null);
            }
        }else {
            // 调用正确回调
            if ( null == mClass ) {
                if(callback != null){
                    ResResult result = new ResResult(0,"");
                    callback.onRes("func_other",result,null);
                }
            }else {
                // An empty payload counts as missing, so a response whose data is "" reports -4
                // even though isSuccess returned true.
                if (baseResult.getData()==null || baseResult.getData().equals("")) {
                    // 服务端错误，返回java类为空，回调错误
                    if(callback != null){
                        ResResult result = new ResResult(-4,"");
                        callback.onRes("func_other",result,null);
                    }
                }else {
                    ResBean resBean = null;
                    try {
                        resBean = new Gson().fromJson(baseResult.getData(),mClass);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(null != resBean) {
                        // Every error field is reset to zero or an empty string, so the receiver
                        // sees the parsed bean as a success.
                        resBean.setErrCode(0);
                        resBean.setErrMsg("");
                        resBean.setResErrCode(0);
                        resBean.setResErrResult("");
                        resBean.setResErrMsg("");

                        if(callback != null){
                            callback.onRes("func_other",resBean,null);
                        }
                    }else {
                        // 服务端错误，返回java为空，回调错误
                        if(callback != null){
                            ResResult result = new ResResult(-4,"");
                            callback.onRes("func_other",result,null);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(Object reasonObj) {
        // 调用错误回调
        if(callback != null){
            ResResult result = new ResResult(-4,"");
            callback.onRes("func_other",result,null);
        }
    }
}
