package com.prirozo.okhttp.upload;

import com.prirozo.okhttp.listener.DisposeDataListener;

/**
 * 文件上传回调: 结果同 DisposeDataListener, 另外报告已发送的字节数
 */
public interface UploadListener extends DisposeDataListener {

    /**
     * 上传进度(在发送线程中调用)
     * @param currCount 已发送字节数
     * @param maxCount 总字节数
     */
    void onProgress(long currCount, long maxCount);
}
