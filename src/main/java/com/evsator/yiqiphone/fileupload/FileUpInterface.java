/*
 * Collects the intent action strings for new, cancelled, cleaned and started uploads, along with
 * listener contracts for upload state changes, per-task upload progress and results, and APK
 * download progress.
 */
package com.evsator.yiqiphone.fileupload;

import java.util.List;

public interface FileUpInterface {
    String ACTION_FILEUP_NEW = "com.yiqi.android.intent.FILEUPNEW";
    String ACTION_FILEUP_CANCEL = "com.yiqi.android.intent.FILEUPCANCEL";
    String ACTION_FILEUP_CLEAN = "com.yiqi.android.intent.FILEUPCLEAN";
    String ACTION_FILEUP_START = "com.yiqi.android.intent.FILEUPSTART";

    /**
     * 文件状态变化监听器
     */
    public interface FileUpStateListener{
        void onFileUpState(int state,int num);
    }

    /**
     * FragUpDetail监听器
     */
    public interface FragUpDetailListener{
        /**
         * The events after the list refer to a task by the taskId kept in FileUpInfo.
         */
        void onFileUpList(List<FileUpInfo> list);
        void onSuccess(long taskId);
        void onFailed(long taskId,int errType);
        void onProgressChanged(long taskId, long soFarBytes, long totalBytes,String stamp);
    }

    public interface ApkDownStateListener{
        void onDownLoading(int per);
        void onDownStart();
        void onDownLoadFiled();
        void onDownFiled();
        void onDownFinish();
    }
}
