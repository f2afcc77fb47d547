package com.prirozo.okhttp.download;

/**
 * 文件下载回调(在下载线程中调用)
 */
public interface DownloadListener {

    /**
     * 开始下载
     * @param max 文件总长度
     */
    void start(long max);

    /**
     * 下载中
     * @param progress 已下载长度
     * @param max 文件总长度
     */
    void loading(long progress, long max);

    /**
     * 下载完成
     * @param fileName 文件名
     * @param path 文件路径
     */
    void complete(String fileName, String path);

    /**
     * 请求失败
     * @param code 错误码
     * @param message 服务器返回的错误信息
     */
    void fail(int code, String message);

    /**
     * 写文件失败
     * @param message 异常信息
     */
    void loadfail(String message);
}
