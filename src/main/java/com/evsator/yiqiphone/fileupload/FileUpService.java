/*
 * Runs a bound Android service that queues local files for upload to a personal or company cloud
 * disk, and separately downloads the latest app package while showing a progress notification.
 * Clients drive it through FileUpBinder, which sets the isTaskAllowed gate and calls the private
 * task methods; nearly every such method ends in callTaskFinally, which debounces a pass of
 * taskFinallyHandler. Each pass starts at most one waiting task: checkTask asks for disk space,
 * DiskCheckCallBack then calls startTask, and FileUploadCallback reports progress and ends in
 * finishTask, which schedules the next pass. upFiles holds every task with its state, upCalls
 * holds the at most three tasks that are checking or uploading, and reportFileList pushes either
 * the full list or summary counts to whichever listener is set.
 */
package com.evsator.yiqiphone.fileupload;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.Nullable;

import com.evsator.yiqi.greendao.DaoManager;
import com.evsator.yiqi.greendao.FileInfo;
import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.branch.ViewControlManager;
import com.evsator.yiqiphone.okhttp.client.RequestCenter;
import com.evsator.yiqiphone.okhttp.client.bean.ResponseUpCompanyFile;
import com.evsator.yiqiphone.okhttp.client.bean.ResponseUploadFile;
import com.evsator.yiqiphone.util.CacheConstants;
import com.prirozo.conference.http.CommunicateDownloader;
import com.prirozo.conference.http.CommunicateWithModel;
import com.prirozo.conference.http.bean.ResBean;
import com.prirozo.conference.http.bean.ResSiteInfo;
import com.prirozo.conference.http.bean.ResUserInfo;
import com.prirozo.conference.http.bean.ResVersion;
import com.prirozo.conference.http.bean.cloud.CloudDiskInfo;
import com.prirozo.conference.http.itf.ICommunicateResult;
import com.prirozo.conference.log.YiQiLogger;
import com.prirozo.conference.util.FileUtil;
import com.prirozo.okhttp.download.DownloadListener;
import com.prirozo.okhttp.exception.OkHttpException;
import com.prirozo.okhttp.upload.UploadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class FileUpService extends Service {
    /**
     * Shared by startForeground, notify and cancel, so every download update changes one
     * notification entry.
     */
    final private static int NOTIFICATION_ID = 3;
    private FileUpBinder fileUpBinder = new FileUpBinder(); //绑定器
    /**
     * Every known task in any state, locked with synchronized(upFiles) wherever it is iterated or
     * changed. Tasks leave it only through cleanFileTask, releaseFileTask, or a pass dropping
     * another user's tasks.
     */
    private List<FileUpInfo> upFiles = new ArrayList<>(); //待上传的文件
    /**
     * Maps task id to its upload Call, or to null while that task's disk-space check is pending.
     * Its size is the count of active slots, which the scheduler limits to three.
     */
    private Map<Long, Call> upCalls; //上传文件的请求
    private EventReceiver eventReceiver; //事件监听
    /**
     * Gates the System.out tracing in the service methods; EventReceiver prints regardless of it.
     */
    private boolean isPrinOut = false;

    private FileUpInterface.FragUpDetailListener fileDetailListener; //监听文件上传的详细进度
    private FileUpInterface.FileUpStateListener fileStateListener; //监听文件上传的统计状态
    private FileUpInterface.ApkDownStateListener apkDownStateListener; //apk下载的状态
    private Call apkDownCall;
    private DownloadListener downloadListener;

    /**
     * Download progress from 0 to 100, with -1 after a failure and -2 after a user cancel.
     * updateNotification turns these values into text, and isApkLoading treats any negative value
     * as not downloading.
     */
    private int percent = 0;
    /**
     * Created in onCreate on the service's main thread, so the work that updateNotification posts
     * runs there.
     */
    private Handler mHandler; //切到主线程更新通知
    /**
     * Throttle clock for APK progress only; FileUploadCallback keeps its own field with the same
     * name.
     */
    private long lastPercentTime = 0;
    private NotificationManager notificationManager;
    private Notification.Builder notificationBuilder;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        if (isPrinOut) {
            System.out.println("FileUpService onBind");
        }
        // Every client gets the same binder instance, so all bound clients share one queue and one
        // set of listeners.
        return fileUpBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (isPrinOut) {
            System.out.println("FileUpService onStartCommand");
        }
        // The system does not recreate the service after killing it, so the in-memory upFiles
        // queue is not restored.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        if (isPrinOut) {
            System.out.println("FileUpService onCreate");
        }
        super.onCreate();
        mHandler = new Handler();

        // Resetting here means event counts start from zero for each service instance.
        reportEventCount = 0;
        eventReceiver = new EventReceiver();
        upFiles = new ArrayList<>();
        upCalls = new HashMap<>();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(EventReceiver.ACTION_FILEUP_NEW);
        intentFilter.addAction(EventReceiver.ACTION_FILEUP_CANCEL);
        intentFilter.addAction(EventReceiver.ACTION_FILEUP_START);
        intentFilter.addAction(EventReceiver.ACTION_FILEUP_CLEAN);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the service.
        this.registerReceiver(eventReceiver, intentFilter);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (isPrinOut) {
            System.out.println("FileUpService onUnbind");
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        if (isPrinOut) {
            System.out.println("FileUpService onDestroy");
        }
        if (eventReceiver != null) this.unregisterReceiver(eventReceiver);
        super.onDestroy();
    }

    /**************
     *监听文件上传相关的广播
     ***************/
    public class EventReceiver extends BroadcastReceiver {
        /**
         * Action strings the receiver is registered for in onCreate.
         */
        public final static String ACTION_FILEUP_NEW = "com.yiqi.android.intent.FILEUPNEW";
        public final static String ACTION_FILEUP_CANCEL = "com.yiqi.android.intent.FILEUPCANCEL";
        public final static String ACTION_FILEUP_START = "com.yiqi.android.intent.FILEUPSTART";
        public final static String ACTION_FILEUP_CLEAN = "com.yiqi.android.intent.FILEUPCLEAN";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only logs which of the four registered actions arrived; queue changes come through
            // FileUpBinder.
            String action = intent.getAction();
            if (ACTION_FILEUP_NEW.equals(action)) {
                System.out.println("ACTION_FILEUP_NEW");
            } else if (ACTION_FILEUP_START.equals(action)) {
                System.out.println("ACTION_FILEUP_START");
            } else if (ACTION_FILEUP_CANCEL.equals(action)) {
                System.out.println("ACTION_FILEUP_CANCEL");
            } else if (ACTION_FILEUP_CLEAN.equals(action)) {
                System.out.println("ACTION_FILEUP_CLEAN");
            }
        }
    }

    /****************
     *绑定本Service后用于控制上传任务和设置监听者
     ****************/
    public class FileUpBinder extends Binder {
        public List<FileUpInfo> getFileUpList() {
            // The list reaches the caller through the listener callback in reportFileList, which
            // hands the detail listener a copy of upFiles.
            reportFileList();
            return null;
        }

        public void addFileUp(FileUpInfo fileUpInfo) {
            // Adding a file also reopens the gate that pause, stop or release closed, so any other
            // waiting tasks start again too.
            isTaskAllowed = true;
            addFileTask(fileUpInfo);
        }

        public void cancelFileUp(long taskId) {
            cancelFileTask(taskId);
        }

        public void reStartFileUp(long taskId) {
            isTaskAllowed = true;
            reStartFileTask(taskId);
        }

        /**
         * Overload with no id: it reopens the gate and schedules a pass, which resumes the tasks
         * that pauseFileUp returned to state 0.
         */
        public void reStartFileUp() {
            isTaskAllowed = true;
            callTaskFinally();
        }

        public void cleanFileUp(long taskId) {
            // A positive id removes that one finished task. Zero or a negative value removes every
            // task whose state is above 2.
            if (taskId > 0) {
                cleanFileTask(taskId);
            } else {
                cleanFileTask();
            }
        }

        public boolean isFileUploading() {
            // Tasks still in a disk check also count, because they hold a null entry in upCalls.
            return upCalls != null && upCalls.size() > 0;
        }

        public void pauseFileUp() {
            // The gate is closed first, so the pass that pauseFileTask schedules only reports and
            // starts nothing new.
            isTaskAllowed = false;
            pauseFileTask();
        }

        public void stopFileUp() {
            // Stop differs from pause in the state tasks keep. Stopped tasks go to 9 and each
            // needs reStartFileUp(taskId); paused tasks go back to 0 and resume with
            // reStartFileUp().
            isTaskAllowed = false;
            stopFileTask();
        }

        public void releaseFileUp() {
            // Cancels every call and empties the queue entirely, leaving nothing to resume.
            isTaskAllowed = false;
            releaseFileTask();
        }

        public void setFileUpDetailListener(FileUpInterface.FragUpDetailListener listener) {
            if (isPrinOut) {
                System.out.println("FileUpService setFileUpDetailListener ");
            }
            fileDetailListener = listener;
            // Dropping the detail listener schedules a pass. A pass that starts nothing ends in
            // reportFileList, which then falls back to the state listener.
            if (fileDetailListener == null) {
                callTaskFinally();
            }
        }

        public void setFileUpStateListener(FileUpInterface.FileUpStateListener listener) {
            if (isPrinOut) {
                System.out.println("FileUpService setFileUpStateListener ");
            }
            // Consulted only when no detail listener is set.
            fileStateListener = listener;
        }

        public void tryDownloadApk() {
            downloadApk();
        }

        public void cancelDownloadApk() {
            stopDownloadApk();
        }

        public boolean isApkLoading() {
            // A download counts as running only while its call exists, has been executed and is
            // not cancelled, and no failure or cancel has made percent negative.
            return (apkDownCall != null && apkDownCall.isExecuted() && !apkDownCall.isCanceled() && percent >= 0);
        }

        public void setApkDownListener(FileUpInterface.ApkDownStateListener listener) {
            apkDownStateListener = listener;
            if (apkDownStateListener != null
                    && apkDownCall != null && apkDownCall.isExecuted() && !apkDownCall.isCanceled() && percent >= 0) {
                apkDownStateListener.onDownLoading(percent);
            }
        }
    }

    /**
     * Scheduler pass. The handler is built without an explicit looper, so it runs on the looper of
     * the thread that created the service. Each pass starts at most one task, and checkTask
     * schedules the next pass. With three waiting tasks, passes 1 to 3 fill the slots one by one,
     * and pass 4 sees three entries in upCalls and only reports.
     */
    Handler taskFinallyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (upFiles == null) {
                upFiles = new ArrayList<>();
            }
            if (upCalls == null) {
                upCalls = new HashMap<>();
            }
            // This path is taken both when the gate is closed and when three tasks are already
            // active; in either case the pass only reports.
            if (isTaskAllowed && upCalls.size() < 3) {
                int uid = CommunicateWithModel.getCurUserInfo().getUserId();
                // With no logged-in user the pass returns without reporting; a later
                // callTaskFinally tries again.
                if (uid <=0){
                    return;
                }
                synchronized (upFiles) {
                    Iterator<FileUpInfo> iter = upFiles.iterator();
                    while (iter.hasNext()) {
                        FileUpInfo fileUpInfo = iter.next();
                        // Tasks owned by another user are dropped from the queue. Any call such a
                        // task holds is cancelled first, and its entry is removed from upCalls to
                        // free the slot.
                        if (fileUpInfo.getOwnerUId()!=uid){
                            if (upCalls.containsKey(fileUpInfo.getTaskId())){
                                synchronized (upCalls){
                                    Call call = upCalls.remove(fileUpInfo.getTaskId());
                                    fileUpInfo.setState(9);
                                    if (call != null) {
                                        call.cancel();
                                    }
                                }
                            }
                            iter.remove();
                            continue;
                        }
                        // Tasks are taken in insertion order. Returning here skips reportFileList,
                        // because checkTask schedules another pass that will report.
                        if (fileUpInfo.getState() == 0) {
                            checkTask(fileUpInfo);
                            return;
                        }
                    }
                }
                reportFileList();
            } else {
                reportFileList();
            }
        }
    };

    private void callTaskFinally() {
        // Debounce: any pending pass is discarded and a new one is scheduled 350 ms out. A burst
        // of calls therefore collapses into a single pass that runs after the last call.
        taskFinallyHandler.removeCallbacksAndMessages(null);
        taskFinallyHandler.sendEmptyMessageDelayed(0, 350);
    }

    /**
     * Receives the disk-info reply for one task and decides whether that task may upload.
     */
    class DiskCheckCallBack implements ICommunicateResult{
        private FileUpInfo fileUpInfo;

        public DiskCheckCallBack(FileUpInfo fileUpInfo) {
            this.fileUpInfo = fileUpInfo;
        }

        @Override
        public void onRes(String RequestName, ResBean obj, List<ResBean> rsList) {
            if (isPrinOut) {
                System.out.println("FileUpService onCheckDisk " + obj.toString());
            }
            // The reply is ignored if the task has left state 1 in the meantime, for example
            // because pause set it back to 0 or cancel set it to 9.
            if (fileUpInfo.getState() != 1) {
                return;
            }
            if (obj instanceof CloudDiskInfo) {
                CloudDiskInfo info = (CloudDiskInfo) obj;
                // The check is strict. With used 900, total 1000 and size 100, the sum 1000 is not
                // below 1000, so the task fails with errType 2 instead of uploading.
                if (info.getUsedSize() + fileUpInfo.getSize() < info.getTotalSize()) {
                    if (isPrinOut) {
                        System.out.println("FileUpService onCheckDisk allow used = " + info.getUsedSize() + " total=" + info.getTotalSize() + " size=" + fileUpInfo.getSize());
                    }
                    startTask(fileUpInfo);
                } else {
                    if (isPrinOut) {
                        System.out.println("FileUpService onCheckDisk oversize used = " + info.getUsedSize() + " total=" + info.getTotalSize() + " size=" + fileUpInfo.getSize());
                    }
                    // errType 2 is the same value that onFailure sets for the server codes its
                    // comment marks as insufficient space.
                    fileUpInfo.setState(21);
                    fileUpInfo.setErrType(2);
                    finishTask(fileUpInfo);
                }
            } else {
                // Any reply other than CloudDiskInfo counts as an error. Its result string is
                // matched against listed codes in both hex and negative decimal form and mapped to
                // an errType, with 0 for anything not listed.
                fileUpInfo.setState(21);
                if (obj.getResErrResult().equals("0x10001")
                        || obj.getResErrResult().equals("-10001")
                        || obj.getResErrResult().equals("0xffffd8ef")) {
                    fileUpInfo.setErrType(1);
                } else if (obj.getResErrResult().equals("0x10002")
                        || obj.getResErrResult().equals("-10002")) {
                    fileUpInfo.setErrType(4);
                } else if (obj.getResErrResult().equals("0x10003")
                        || obj.getResErrResult().equals("-10003")
                        || obj.getResErrResult().equals("0x20304")
                        || obj.getResErrResult().equals("-20304")) {
                    fileUpInfo.setErrType(4);
                } else {
                    fileUpInfo.setErrType(0);
                }
                finishTask(fileUpInfo);
            }
        }
    }

    /**
     * First phase of a state-0 task: asks for the target disk's usage and receives the answer in
     * DiskCheckCallBack.
     */
    private void checkTask(FileUpInfo fileUpInfo) {
        if (isPrinOut) {
            System.out.println("FileUpService checkTask " + fileUpInfo.toString());
        }
        ResUserInfo userInfo = CommunicateWithModel.getCurUserInfo();
        // Ownership is checked again here. On a mismatch nothing starts and only another pass is
        // scheduled.
        if (userInfo.getUserId() > 0 && fileUpInfo.getOwnerUId() == userInfo.getUserId()) {
            // A non-empty target company id selects the company disk, while null or "" means the
            // personal disk; startTask uses the same rule.
            if (fileUpInfo.getTargetCompanyId() != null && !fileUpInfo.getTargetCompanyId().equals("")) {
                //企业空间
                CommunicateWithModel.getCompanyCloudDiskById(fileUpInfo.getTargetCompanyId()
                        , new DiskCheckCallBack(fileUpInfo));
                // A null placeholder reserves a slot in upCalls while the check is pending, so
                // this task counts toward the scheduler's limit of three.
                upCalls.put(fileUpInfo.getTaskId(), null);
            } else {
                //个人空间
                CommunicateWithModel.getPersonCloudDisk(new DiskCheckCallBack(fileUpInfo));
                upCalls.put(fileUpInfo.getTaskId(), null);
            }
            // State 1 marks the check phase, and DiskCheckCallBack proceeds only while the task is
            // still in it.
            fileUpInfo.setState(1);
            callTaskFinally();
        } else {
            if (isPrinOut) {
                System.out.println("FileUpService checkTask uid err");
            }
            callTaskFinally();
        }
    }

    /**
     * Second phase, run after a successful space check: sends the file and records the Call that
     * is returned.
     */
    private void startTask(FileUpInfo fileUpInfo) {
        if (isPrinOut) {
            System.out.println("FileUpService startTask " + fileUpInfo.toString());
        }
        ResUserInfo userInfo = CommunicateWithModel.getCurUserInfo();
        if (userInfo.getUserId() > 0 && fileUpInfo.getOwnerUId() == userInfo.getUserId()) {
            // The site address comes from the shared preferences file "Conference" under key
            // "siteUrl"; siteInfo supplies only the site id.
            String siteUrlSp = FileUtil.readSharedPreferences(FileUpService.this
                    , "Conference", "siteUrl");
            ResSiteInfo siteInfo = CommunicateWithModel.getCurSiteInfo();
            Call uploadCall = null;
            if (fileUpInfo.getTargetCompanyId() != null && !fileUpInfo.getTargetCompanyId().equals("")) {
                //企业空间
                uploadCall = RequestCenter.uploadCompanyFile(siteUrlSp
                        , fileUpInfo.getPath(), fileUpInfo.getName(), siteInfo.getSiteId()
                        , "" + userInfo.getUserId(), userInfo.getTicket()
                        , fileUpInfo.getTargetCompanyId(), new FileUploadCallback(fileUpInfo));
                // Replaces the null placeholder set in checkTask, so cancel, stop and pause can
                // now cancel the upload itself.
                upCalls.put(fileUpInfo.getTaskId(), uploadCall);
            } else {
                //个人空间
                uploadCall = RequestCenter.uploadPersonFile(siteUrlSp
                        , fileUpInfo.getPath(), fileUpInfo.getName(), siteInfo.getSiteId()
                        , "" + userInfo.getUserId(), userInfo.getTicket(), new FileUploadCallback(fileUpInfo));
                upCalls.put(fileUpInfo.getTaskId(), uploadCall);
            }
            // State 2 is the only state in which FileUploadCallback accepts progress and failure
            // reports.
            fileUpInfo.setState(2);
            callTaskFinally();
        } else {
            if (isPrinOut) {
                System.out.println("FileUpService startTask uid err");
            }
            callTaskFinally();
        }
    }

    /**
     * Counts events since the last report: one per added file and one per finished task. It is
     * reset only when reportFileList reaches a listener, so counts build up while nobody listens.
     */
    private int reportEventCount = 0; //感兴趣的事件次数

    private void addFileTask(FileUpInfo fileInfo) {
        if (isPrinOut) {
            System.out.println("FileUpService addFileTask " + fileInfo.toString());
        }
        // Counted even when the file turns out to be missing.
        reportEventCount++;
        File file = new File(fileInfo.getPath());
        // A missing file returns here without scheduling a pass.
        if (!file.exists()) return;


        // One timestamp serves as both task id and new file name. For a time value T, the file
        // becomes T followed by whatever FileUtil.parseFormatWithDot returns for the original
        // path, inside the common share upload folder.
        long newName = System.currentTimeMillis();
        String parentPath = CacheConstants.getInstance().getCommonShareUploadPath();
        String toastName = newName + FileUtil.parseFormatWithDot(fileInfo.getPath());
        //移动到固定的上传文件夹下
        if (moveFile(file, parentPath, toastName)) {
            fileInfo.setTaskId(newName); //使用时间作为文件标示符
            fileInfo.setState(0);
            fileInfo.setPath(parentPath + File.separator + toastName);
            if (upFiles == null) {
                upFiles = new ArrayList<>();
            }
            synchronized (upFiles) {
                upFiles.add(fileInfo);
            }
        }
        callTaskFinally();
    }

    private void cancelFileTask(long taskId) {
        if (isPrinOut) {
            System.out.println("FileUpService cancelFileTask " + taskId);
        }
        // Every task with this id goes to state 9 whatever its current state. Its call is removed
        // from upCalls and cancelled, which frees a slot for the next pass.
        synchronized (upFiles) {
            for (FileUpInfo fileUpInfo : upFiles) {
                if (fileUpInfo.getTaskId() == taskId) {
                    if (upCalls.containsKey(taskId)) {
                        synchronized (upCalls) {
                            Call call = upCalls.remove(taskId);
                            fileUpInfo.setState(9);
                            if (call != null) {
                                call.cancel();
                            }
                        }
                    } else {
                        fileUpInfo.setState(9);
                    }
                }
            }
        }
        callTaskFinally();
    }

    private void reStartFileTask(long taskId) {
        if (isPrinOut) {
            System.out.println("FileUpService reStartFileTask " + taskId);
        }
        if (upFiles == null) {
            upFiles = new ArrayList<>();
        }
        synchronized (upFiles) {
            for (FileUpInfo fileUpInfo : upFiles) {
                if (fileUpInfo.getTaskId() == taskId) {
                    // Only tasks in state 21, set on failure, or 9, set on cancel or stop, go back
                    // to 0; tasks that are waiting, running or succeeded are left alone.
                    if (fileUpInfo.getState() == 21 || fileUpInfo.getState() == 9) {
                        fileUpInfo.setState(0);
                    }
                }
            }
        }
        // Reports at once so listeners see the state change before the debounced pass runs.
        reportFileList();
        callTaskFinally();
    }

    private void cleanFileTask(long taskId) {
        if (isPrinOut) {
            System.out.println("FileUpService cleanFileTask");
        }
        if (upFiles == null) {
            upFiles = new ArrayList<>();
        }
        synchronized (upFiles) {
            Iterator<FileUpInfo> iter = upFiles.iterator();
            while (iter.hasNext()) {
                FileUpInfo fileUpInfo = iter.next();
                // States above 2 (9, 20 and 21) are the finished ones. A task that is waiting,
                // checking or uploading is kept even if its id matches.
                if (fileUpInfo.getTaskId() == taskId && fileUpInfo.getState() > 2) {
                    iter.remove();
                }
            }
        }
        callTaskFinally();
    }

    private void cleanFileTask() {
        if (isPrinOut) {
            System.out.println("FileUpService cleanFileTask");
        }
        if (upFiles == null) {
            upFiles = new ArrayList<>();
        }
        synchronized (upFiles) {
            Iterator<FileUpInfo> iter = upFiles.iterator();
            while (iter.hasNext()) {
                FileUpInfo fileUpInfo = iter.next();
                // Same rule for all tasks: states 0 to 2 stay and the rest are dropped.
                if (fileUpInfo.getState() > 2) {
                    iter.remove();
                }
            }
        }
        callTaskFinally();
    }

    private void stopFileTask() {
        if (isPrinOut) {
            System.out.println("FileUpService stopFileTask");
        }
        if (upFiles == null) {
            upFiles = new ArrayList<>();
        }
        if (upCalls == null) {
            upCalls = new HashMap<>();
        }
        synchronized (upFiles) {
            //取消所有的状态为准备以及后面的
            for (FileUpInfo fileUpInfo : upFiles) {
                // Waiting, checking and uploading tasks all become 9. Late disk-check replies and
                // upload progress or failure reports for them are then ignored by their state
                // checks.
                if (fileUpInfo.getState() == 0
                        || fileUpInfo.getState() == 1
                        || fileUpInfo.getState() == 2) {
                    fileUpInfo.setState(9);
                }
            }
        }
        synchronized (upCalls) {
            // Each raw HashMap.Entry value is cast back to Call. Null values are disk-check
            // placeholders with nothing to cancel.
            Iterator<HashMap.Entry<Long, Call>> iter = upCalls.entrySet().iterator();
            while (iter.hasNext()) {
                HashMap.Entry entry = iter.next();
                Call call = (Call) entry.getValue();
                if (call != null) {
                    call.cancel();
                }
            }
            // Cleared after cancelling so that every slot is free when the gate reopens.
            upCalls.clear();
        }
        callTaskFinally();
    }

    /**
     * Scheduler gate. It starts false, so nothing runs until addFileUp or a reStartFileUp call
     * opens it; pause, stop and release close it.
     */
    private boolean isTaskAllowed = false;

    private void pauseFileTask() {
        if (isPrinOut) {
            System.out.println("FileUpService stopFileTask");
        }
        if (upFiles == null) {
            upFiles = new ArrayList<>();
        }
        if (upCalls == null) {
            upCalls = new HashMap<>();
        }
        synchronized (upFiles) {
            //检查中和上传中的任务回到准备状态
            for (FileUpInfo fileUpInfo : upFiles) {
                // Checking and uploading tasks drop back to 0, so a resumed pass runs them again
                // from the disk check and makes a new upload call. Tasks already in state 0 are
                // unaffected.
                if (fileUpInfo.getState() == 1
                        || fileUpInfo.getState() == 2) {
                    fileUpInfo.setState(0);
                }
            }
        }
        synchronized (upCalls) {
            Iterator<HashMap.Entry<Long, Call>> iter = upCalls.entrySet().iterator();
            while (iter.hasNext()) {
                HashMap.Entry entry = iter.next();
                Call call = (Call) entry.getValue();
                if (call != null) {
                    call.cancel();
                }
            }
            upCalls.clear();
        }
        callTaskFinally();
    }

    private void releaseFileTask() {
        if (isPrinOut) {
            System.out.println("FileUpService stopFileTask");
        }
        if (upFiles == null) {
            upFiles = new ArrayList<>();
        }
        if (upCalls == null) {
            upCalls = new HashMap<>();
        }
        // Calls are cancelled before upFiles is cleared; the callbacks still hold their own
        // FileUpInfo references.
        synchronized (upCalls) {
            Iterator<HashMap.Entry<Long, Call>> iter = upCalls.entrySet().iterator();
            while (iter.hasNext()) {
                HashMap.Entry entry = iter.next();
                Call call = (Call) entry.getValue();
                if (call != null) {
                    call.cancel();
                }
            }
            upCalls.clear();
        }
        synchronized (upFiles) {
            upFiles.clear();
        }
        callTaskFinally();
    }

    /**
     * Upload listener for one task; each instance keeps its own throttle clocks and speed sample.
     */
    class FileUploadCallback implements UploadListener {
        private long lastPercentTime = 0;
        private long lastPercentTime2 = 0;
        private long lastPercentSize = 0;
        private String lastPercentSpeed = "0K/s";
        private FileUpInfo fileUpInfo;

        public FileUploadCallback(FileUpInfo fileUpInfo) {
            this.fileUpInfo = fileUpInfo;
            lastPercentTime = System.currentTimeMillis();
            lastPercentTime2 = System.currentTimeMillis();
        }

        @Override
        public void onProgress(long currCount, long maxCount) {
            if (isPrinOut) {
                System.out.println("FileUpServi onProgress  " + fileUpInfo.getTaskId() + " " + currCount + " " + maxCount);
            }
            // Progress for a task that is no longer in state 2 is dropped.
            if (fileUpInfo.getState() != 2) {
                return;
            }
            long time = System.currentTimeMillis();
            long elapsed = time - lastPercentTime;
            // At most one progress update per 200 ms reaches the listener, and a report within 200
            // ms of construction is dropped as well.
            if (time - lastPercentTime2 < 200) {
                return;
            }
            // Speed is resampled at most once a second. For example, a count 1,048,576 higher than
            // the last sample after 1000 ms gives 1,048,576 * 1000 / 1000 per second, formatted by
            // FileUtil.formetSize. Between samples the last speed string is reused.
            if (elapsed >= 1000) {
                lastPercentTime = time;
                lastPercentSpeed = FileUtil.formetSize((currCount-lastPercentSize) * 1000 / (elapsed)) + "/s";
                lastPercentSize = currCount;
            }
            lastPercentTime2 = time;
            // sizeCur is stored on the task so that later list snapshots carry the latest count.
            fileUpInfo.setSizeCur(currCount);
            if (fileDetailListener != null) {
                fileDetailListener.onProgressChanged(fileUpInfo.getTaskId(), currCount, maxCount, lastPercentSpeed);
            }
        }

        @Override
        public void onSuccess(Object bean) {
            if (isPrinOut) {
                System.out.println("FileUpService onSuccess " + fileUpInfo.getTaskId() + " " + fileUpInfo.getName());
            }
            // The response type tells personal uploads from company ones. Each branch moves the
            // file into its cache folder under the server file id and stores a record through
            // DaoManager.
            if (bean instanceof ResponseUploadFile) {
                if (isPrinOut) {
                    System.out.println("FileUpService onSuccess " + bean.toString());
                }
                ResponseUploadFile res = (ResponseUploadFile) bean;
                // If the move fails, finalPath is "" and that empty path is what gets stored.
                String finalPath = moveFile2Personal(fileUpInfo.getPath(), res.getData().getCreatorId() + "", res.getData().getId() + "");
                fileUpInfo.setPath(finalPath);
                DaoManager.getInstance().insertOrReplaceFile(new FileInfo(null
                        , CacheConstants.getInstance().getUid(), res.getData().getId() + "", finalPath
                        , fileUpInfo.getName(), System.currentTimeMillis(), fileUpInfo.getSize(), "#"));
            } else if (bean instanceof ResponseUpCompanyFile) {
                if (isPrinOut) {
                    System.out.println("FileUpService onSuccess " + bean.toString());
                }
                ResponseUpCompanyFile res = (ResponseUpCompanyFile) bean;
                String finalPath = moveFile2Company(fileUpInfo.getPath()
                        , res.getData().getData().getCompanyId() + "", res.getData().getData().getId() + "");
                fileUpInfo.setPath(finalPath);
                DaoManager.getInstance().insertOrReplaceFile(new FileInfo(null
                        , CacheConstants.getInstance().getUid(), res.getData().getData().getId() + "", finalPath
                        , fileUpInfo.getName(), System.currentTimeMillis(), fileUpInfo.getSize(), "#"));
            }
            // The detail listener hears of success before the state is set to 20 and the list
            // entry is updated.
            if (fileDetailListener != null) {
                fileDetailListener.onSuccess(fileUpInfo.getTaskId());
            }
            fileUpInfo.setState(20);
            finishTask(fileUpInfo);
        }

        @Override
        public void onFailure(Object obj) {
            if (isPrinOut) {
                System.out.println("FileUpService onFailure " + fileUpInfo.getTaskId() + " " + fileUpInfo.getName());
            }
            if (fileUpInfo.getState() != 2) {
                //不在进行上传里面的文件不需要管理
                return;
            }
            // State 21 is set before classifying the error; errType 0 covers errors that do not
            // match the checks below.
            fileUpInfo.setState(21);
            if (obj instanceof OkHttpException) {
                OkHttpException exception = (OkHttpException) obj;
                if (isPrinOut) {
                    System.out.println("FileUpService onFailure " + exception.toString());
                }
                // Only ecode -3 with a String message is searched for known codes. The search is
                // by substring, so a code anywhere in the message matches.
                if (exception.getEcode() == -3 && exception.getEmsg() instanceof String) {
                    String exceptionStr = (String) exception.getEmsg();
                    if (exceptionStr.contains("0x10001")) {
                        fileUpInfo.setErrType(1);
                    } else if (exceptionStr.contains("0x10046")
                            || exceptionStr.contains("0x10047")
                            || exceptionStr.contains("0x20314")) {
                        //空间不足
                        fileUpInfo.setErrType(2);
                    } else if (exceptionStr.contains("0x10016")) {
                        fileUpInfo.setErrType(3);
                    }
                } else {
                    fileUpInfo.setErrType(0);
                }
            } else {
                fileUpInfo.setErrType(0);
            }
            finishTask(fileUpInfo);
        }
    }

    /**
     * Common end for success and failure. It frees the task's slot and copies the final state and
     * errType onto the list entry with the same id, then schedules a pass so that a waiting task
     * can take the slot.
     */
    private void finishTask(FileUpInfo fileUpInfo) {
        if (isPrinOut) {
            System.out.println("FileUpService finishTask " + fileUpInfo.getTaskId() + " " + fileUpInfo.getName() + " " + fileUpInfo.getPath());
        }
        reportEventCount++;
        long taskId = fileUpInfo.getTaskId();
        if (upCalls.containsKey(taskId)) {
            synchronized (upCalls) {
                Call call = upCalls.remove(taskId);
            }
        }
        synchronized (upFiles) {
            for (FileUpInfo ele : upFiles) {
                if (ele.getTaskId() == taskId) {
                    ele.setState(fileUpInfo.getState());
                    ele.setErrType(fileUpInfo.getErrType());
                }
            }
        }
        callTaskFinally();
    }

    /**
     * The detail listener takes precedence and gets a new list, so later additions to or removals
     * from upFiles do not change the list it holds. The state listener instead gets the
     * active-slot count and the event count.
     */
    private void reportFileList() {
        if (isPrinOut) {
            System.out.println("FileUpService reportFileList ");
        }
        if (fileDetailListener != null) {
            fileDetailListener.onFileUpList(new ArrayList<>(upFiles));
            reportEventCount = 0;
        } else if (fileStateListener != null) {
            fileStateListener.onFileUpState(upCalls == null ? 0 : upCalls.size(), reportEventCount);
            reportEventCount = 0;
        }
    }

    /**
     * Moves a regular file by renaming it: any file already at the target is deleted and missing
     * parent folders are created. The File.renameTo result is returned with no copy fallback, and
     * a directory or a missing source gives false.
     */
    private boolean moveFile(File file, String newPathParent, String fileName) {
        if (file.exists() && file.isFile()) {
            File newFile = new File(newPathParent, fileName);
            if (newFile.exists()) {
                newFile.delete();
            } else {
                File parent = new File(newPathParent);
                if (!parent.exists()) {
                    parent.mkdirs();
                }
            }
            return file.renameTo(new File(newPathParent, fileName));
        } else {
            return false;
        }
    }

    private String moveFile2Company(String path, String companyId, String fileId) {
        File file = new File(path);
        String parent = CacheConstants.getInstance().getFileCacheCompanyPath(companyId);
        // The final name is the server file id, a dot, and the extension from
        // FileUtil.parseFormat; an empty string signals a failed move.
        String fileName = fileId + "." + FileUtil.parseFormat(path);
        if (moveFile(file, parent, fileName)) {
            return parent + File.separator + fileName;
        } else {
            return "";
        }
    }

    private String moveFile2Personal(String path, String companyId, String fileId) {
        File file = new File(path);
        String parent = CacheConstants.getInstance().getFileCachePersonalPath();
        String fileName = fileId + "." + FileUtil.parseFormat(path);
        if (moveFile(file, parent, fileName)) {
            return parent + File.separator + fileName;
        } else {
            return "";
        }
    }

    /**
     * Starts the package download unless one is already under way. The listener object is created
     * once and reused by every later download.
     */
    private void downloadApk() {
        if (downloadListener == null) {
            downloadListener = new DownloadListener() {
                @Override
                public void start(long contentLength) {
                    YiQiLogger.info(getClass(), "downloadApk start max=" + contentLength);
                    percent = 0;
                    updateNotification();
                    if (apkDownStateListener != null) {
                        apkDownStateListener.onDownStart();
                    }
                }

                @Override
                public void loading(long total, long min) {
                    YiQiLogger.info(getClass(), "downloadApk loading " + total + "/" + min);
                    // A second value below 1 would break the division, so such reports are
                    // skipped. For example, 512 and 2048 give 512 * 100 / 2048 = 25.
                    if (min < 1) return;
                    int p = (int) (total * 100 / min);
                    // percent only rises, and at most once a second, so repeated values and small
                    // steps are merged; 100 may first appear only when complete sets it.
                    if (p > percent) {
                        if (System.currentTimeMillis() - lastPercentTime > 1000) {
                            percent = p;
                            updateNotification();
                            lastPercentTime = System.currentTimeMillis();
                            if (apkDownStateListener != null) {
                                apkDownStateListener.onDownLoading(percent);
                            }
                        }
                    }
                }

                @Override
                public void complete(String info, String newApkName) {
                    YiQiLogger.info(getClass(), "downloadApk complete " + newApkName);
                    percent = 100;
                    updateNotification();
                    if (apkDownStateListener != null) {
                        apkDownStateListener.onDownFinish();
                    }
                    // Clearing the call lets the next tryDownloadApk start afresh.
                    apkDownCall = null;
                }

                @Override
                public void fail(int errCode, String errMsg) {
                    YiQiLogger.info(getClass(), "downloadApk fail " + errMsg);
                    percent = -1;
                    updateNotification();
                    if (apkDownStateListener != null) {
                        apkDownStateListener.onDownFiled();
                    }
                    apkDownCall = null;
                }

                @Override
                public void loadfail(String errMsg) {
                    YiQiLogger.info(getClass(), "downloadApk loadfail " + errMsg);
                    // The listener is told only on the first change to -1, so repeated loadfail
                    // reports do not repeat the callback.
                    if (percent >= 0) {
                        percent = -1;
                        if (apkDownStateListener != null) {
                            apkDownStateListener.onDownLoadFiled();
                        }
                    }
                    updateNotification();
                    if (apkDownCall != null) {
                        apkDownCall.cancel();
                    }
                    apkDownCall = null;
                }
            };
        }
        // A call that exists and is not cancelled is treated as running, and nothing new starts.
        if (apkDownCall == null || apkDownCall.isCanceled()) {
            ResVersion lastVersion = CommunicateWithModel.getLastVersion();
            percent = 0;
            updateNotification();
            // The target is the common APK folder, with the name "yiqi_" followed by the latest
            // version number.
            apkDownCall = CommunicateDownloader.downloadFile(lastVersion.getApkUrl()
                    , CacheConstants.getInstance().getCommonApkPath()
                    , "yiqi_" + lastVersion.getVersionNum(), downloadListener);
        }
    }

    /**
     * Acts only on a call that was executed; percent -2 selects the cancel text for the
     * notification update.
     */
    private void stopDownloadApk() {
        if (apkDownCall != null && apkDownCall.isExecuted()) {
            percent = -2;
            apkDownCall.cancel();
            apkDownCall = null;
            updateNotification();
            if (notificationManager != null) {
                notificationManager.cancel(NOTIFICATION_ID);
            }
        }
    }

    private void updateNotification() {
        // Posted to mHandler so that the builder and manager are touched only on that handler's
        // thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (notificationManager == null) {
                    notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                }
                // The first call builds the notification and puts the service in the foreground
                // with it; later calls change only the text and time.
                if (notificationBuilder == null) {
                    ResVersion lastVersion = CommunicateWithModel.getLastVersion();
                    notificationBuilder = new Notification.Builder(getApplicationContext());
                    Intent nfIntent = new Intent(FileUpService.this, ViewControlManager.getInstance().getActLogo());
                    nfIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    notificationBuilder.setContentIntent(PendingIntent.getActivity(FileUpService.this, 0, nfIntent, 0))
                            .setOnlyAlertOnce(true)
                            .setContentTitle(getResources().getString(R.string.app_name) + lastVersion.getVersionName() + " 安装文件")
                            .setSmallIcon(R.mipmap.app_icon)
                            .setContentText("正在下载")
                            .setWhen(System.currentTimeMillis());
                    // From API 26 a notification needs a channel; this one has high importance and
                    // its sound turned off.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        String channelId = "com.evsator.yiqiphone";
                        NotificationChannel channel = new NotificationChannel(channelId
                                , "notification_screenCap", NotificationManager.IMPORTANCE_HIGH);
                        channel.enableLights(true);
                        channel.setShowBadge(true);
                        channel.setSound(null, null);
                        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                        notificationManager.createNotificationChannel(channel);
                        notificationBuilder.setChannelId(channelId);
                    }
                    startForeground(NOTIFICATION_ID, notificationBuilder.build());
                }
                // Maps percent to text: -1 failed, -2 cancelled, 0 downloading, 100 done, and any
                // other value as a percentage, so 42 shows "42%".
                String content = "";
                if (percent == -1) {
                    content = "下载失败";
                } else if (percent == -2) {
                    content = "下载取消";
                } else if (percent == 0) {
                    content = "正在下载";
                } else if (percent == 100) {
                    content = "下载完成";
                } else {
                    content = percent + "%";
                }
                notificationBuilder.setContentText(content)
                        .setWhen(System.currentTimeMillis());
                // Reusing NOTIFICATION_ID replaces the foreground notification in place instead of
                // adding a new one.
                notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
            }
        });
    }
}
