package com.evsator.yiqiphone.fileupload;

/**
 * 文件上传监听
 */
public interface FileUpListener {

}
