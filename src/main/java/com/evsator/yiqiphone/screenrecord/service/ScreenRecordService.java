/*
 * Runs a bound service that turns a MediaProjection into a desktop-share stream for the conference
 * SDK. startRecord builds a ScreenRecorder, and the recorder's callbacks start and stop the share
 * session, swap the foreground notification, show or hide the small floating window and pass each
 * encoded frame to sendScreenData. Clients bind through RecordBinder and must call pin() first,
 * because pin() creates mHandler, which the callbacks, orientation changes and callActivity2Exit
 * all post to. Recording can end through stopRecord, the stop broadcast, the projection's own
 * onStop, or a failed frame send.
 */
package com.evsator.yiqiphone.screenrecord.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.ConferenceApplication;
import com.evsator.yiqiphone.branch.ViewControlManager;
import com.evsator.yiqiphone.screenrecord.record.ScreenRecorder;
import com.evsator.yiqiphone.screenrecord.record.VideoEncodeConfig;
import com.evsator.yiqiphone.screenrecord.view.MyWindowManager;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.ShareDtCommonImpl;
import com.prirozo.conference.log.YiQiLogger;

public class ScreenRecordService extends Service {
    public final static int PENDING_REQUEST_CODE = 1;
    private MsgReceiver msgReceiver;
    private MediaProjection mMediaProjection;
    private ScreenRecorder mRecorder;
    private ShareDtCommonImpl asCommon;
    /**
     * Created only in pin(), so it is null until pin() runs, and every path that posts to it needs
     * pin() to have been called first.
     */
    private Handler mHandler;

    /**
     * The current encoder settings. startRecord and orientation changes rebuild them, and onStart
     * reads framerate, width and height from here when it opens the share session.
     */
    private VideoEncodeConfig videoConfig;

    private OnStatusChangedListener onStatusChangedListener;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns a fresh binder whose only job is to hand back this instance, so
        // clients call the public methods directly.
        return new RecordBinder();
    }

    public class RecordBinder extends Binder {
        public ScreenRecordService getRecordService() {
            return ScreenRecordService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The receiver lives exactly as long as the service: it is registered here with the stop
        // and screen actions in its filter and unregistered in onDestroy.
        msgReceiver = new MsgReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evsator.yiqiphone.srservice.stop");
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(msgReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Leaves the foreground state and removes its notification before teardown.
        releaseNotification();
        if (mRecorder != null && mRecorder.isRunning())
            mRecorder.quitRecord();
        if (mMediaProjection != null)
            mMediaProjection.stop();
        if (msgReceiver != null)
            unregisterReceiver(msgReceiver);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait passes false and landscape passes true, with Screen_H and Screen_W in the same
        // order both times. Any other orientation value leaves videoConfig as it was.
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            videoConfig = ScreenRecorder.createVideoConfig(false, ConferenceApplication.Screen_H, ConferenceApplication.Screen_W);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoConfig = ScreenRecorder.createVideoConfig(true, ConferenceApplication.Screen_H, ConferenceApplication.Screen_W);
        }
        // Only a running recorder is resized. The floating window is removed now and recreated 200
        // ms later on mHandler.
        if (mRecorder != null && mRecorder.isRunning()) {
            mRecorder.resetSize(videoConfig);
            MyWindowManager.removeSmallWindow(this);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MyWindowManager.createSmallWindow(ScreenRecordService.this);
                }
            }, 200);
        }
    }

    public void pin() {
        // Handler() binds to the calling thread's Looper, so pin() must run on a thread that has
        // one, normally the main thread. The service then enters the foreground with the
        // conference notification.
        mHandler = new Handler();
        createConfNotification();
    }

    public boolean isRecording() {
        return mRecorder != null && mRecorder.isRunning();
    }

    public void startRecord(MediaProjection mMediaProjection) {
        // The config is always reset to the false (portrait) variant here, whatever the current
        // orientation, and it is stored even when the early return below is taken.
        videoConfig = ScreenRecorder.createVideoConfig(false, ConferenceApplication.Screen_H, ConferenceApplication.Screen_W);
        asCommon = (ShareDtCommonImpl) CommonFactory.getInstance().getSdCommon();
        // Refuses to start while a remote share is being received or while a recorder is already
        // running, so a second call never creates a second recorder.
        if (asCommon.isReceiveShared() || (mRecorder != null && mRecorder.isRunning())) {
            if (mMediaProjection != this.mMediaProjection)
                mMediaProjection.stop();
            return;
        }
        this.mMediaProjection = mMediaProjection;
        // Sends a system-initiated end of the projection into stopRecord through
        // mProjectionCallback. The Handler is bound to the calling thread's Looper.
        mMediaProjection.registerCallback(mProjectionCallback, new Handler());
        mRecorder = new ScreenRecorder(videoConfig, mMediaProjection);
        setRecorderCallback(mRecorder);
        mRecorder.startRecord();
    }

    public void stopRecord() {
        // With no running recorder, the SDK send side is still force-stopped, so a share left
        // active without a live recorder is shut down too.
        if (mRecorder == null || !mRecorder.isRunning()) {
            CommonFactory.getInstance().getSdCommon().forceStopSend();
            return;
        }

        if (mRecorder != null) {
            mRecorder.quitRecord();
        } else if (mMediaProjection != null) {
            mMediaProjection.stop();
        }
    }


    /**
     * Does nothing when no recorder was ever created, for example when startRecord took its early
     * return.
     */
    private MediaProjection.Callback mProjectionCallback = new MediaProjection.Callback() {
        @Override
        public void onStop() {
            if (mRecorder != null) {
                stopRecord();
            }
        }
    };

    public void callActivity2Exit() {
        // Runs on mHandler, so pin() must have been called first.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Context context = ScreenRecordService.this;
                // The target activity class comes from ViewControlManager. The same class is used
                // as the notification click target.
                Intent mIntent = new Intent(context, ViewControlManager.getInstance().getActInConf());
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                PendingIntent restartIntent = PendingIntent.getActivity(
                        context.getApplicationContext(), 0, mIntent,
                        0);
                // 500 毫秒后重新打开会议界面
                AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // AlarmManager.RTC does not wake the device, so while the device is asleep the
                // relaunch fires only once it wakes.
                mgr.set(AlarmManager.RTC,
                        System.currentTimeMillis() + 500, restartIntent);
            }
        });
    }

    private void setRecorderCallback(ScreenRecorder recorder) {
        // Share-SDK calls, the isScreenCaping flag and the listener run on whatever thread invokes
        // the callback. Notification and window work is posted to mHandler.
        recorder.setCallback(new ScreenRecorder.Callback() {
            @Override
            public void onStop() {
                // The share session is stopped first. Then the recording notification goes back to
                // the conference one and the floating window is removed.
                asCommon.stopDesktopShare();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        releaseNotification();
                        createConfNotification();
                        MyWindowManager.removeSmallWindow(ScreenRecordService.this);
                    }
                });
                ConferenceApplication.isScreenCaping = false;
                if (onStatusChangedListener != null) {
                    onStatusChangedListener.onStop();
                }
            }

            @Override
            public void onStart() {
                ConferenceApplication.isScreenCaping = true;
                // The 32 passed here is the same value sendScreenData gets for every frame.
                asCommon.startDesktopShare(videoConfig.framerate, 30, videoConfig.width, videoConfig.height, 32);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        releaseNotification();
                        createScreenRecordNotification();
                        MyWindowManager.createSmallWindow(ScreenRecordService.this);
                    }
                });
                if (onStatusChangedListener != null) {
                    onStatusChangedListener.onStart();
                }
            }

            @Override
            public void onEncodeData(byte[] buf, int bufPos, int width, int height, boolean isIDR, int bitRate) {
                // A false return from the SDK ends the recording through stopRecord, so sending
                // stops after the first rejected frame.
                if (!CommonFactory.getInstance().getSdCommon().sendScreenData(width, height, 32, buf, bufPos, true, isIDR))
                    stopRecord();
            }
        });
    }

    /**
     * Both notifications share this id, so each startForeground call replaces the one shown
     * before.
     */
    private final static int NOTIFICATION_ID = 3;

    private void createConfNotification() {
        Notification.Builder builder = new Notification.Builder(this.getApplicationContext()); //获取一个Notification构造器
        Intent nfIntent = new Intent(this, ViewControlManager.getInstance().getActInConf()); //点击后跳转的界面
        nfIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        builder.setContentIntent(PendingIntent.getActivity(this, 0, nfIntent, 0)) // 设置PendingIntent
                .setContentTitle(getResources().getString(R.string.app_name)) // 设置下拉列表里的标题
                .setSmallIcon(R.mipmap.app_icon) // 设置状态栏内的小图标
                .setContentText("会议正在进行") // 设置上下文内容
                .setWhen(System.currentTimeMillis()); // 设置该通知发生的时间

        Notification notification = null;
        String NOTIFICATION_CHANNEL = "com.evsator.yiqiphone";
        String NOTIFICATION_CHANNEL_NAME = "notification_screenCap";
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android O on. Creating a channel whose id already exists does
        // not add a second one, so repeated calls are harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL,
                    NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true); //开启通知指示灯
            notificationChannel.setShowBadge(true); //在桌面图标上显示角标
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId(NOTIFICATION_CHANNEL);
        }
        notification = builder.build();

        startForeground(NOTIFICATION_ID, notification);
    }

    /**
     * Identical to createConfNotification except for the content text. It uses the same channel
     * and id, so the two replace each other in place.
     */
    private void createScreenRecordNotification() {
        Notification.Builder builder = new Notification.Builder(this.getApplicationContext()); //获取一个Notification构造器
        Intent nfIntent = new Intent(this, ViewControlManager.getInstance().getActInConf()); //点击后跳转的界面
        nfIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        builder.setContentIntent(PendingIntent.getActivity(this, 0, nfIntent, 0)) // 设置PendingIntent
                .setContentTitle(getResources().getString(R.string.app_name)) // 设置下拉列表里的标题
                .setSmallIcon(R.mipmap.app_icon) // 设置状态栏内的小图标
                .setContentText("正在录制屏幕内容") // 设置上下文内容
                .setWhen(System.currentTimeMillis()); // 设置该通知发生的时间

        Notification notification = null;
        String NOTIFICATION_CHANNEL = "com.evsator.yiqiphone";
        String NOTIFICATION_CHANNEL_NAME = "notification_screenCap";
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL,
                    NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true); //开启通知指示灯
            notificationChannel.setShowBadge(true); //在桌面图标上显示角标
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId(NOTIFICATION_CHANNEL);
        }
        notification = builder.build();

        startForeground(NOTIFICATION_ID, notification);
    }

    private void releaseNotification() {
        // Passing true also removes the notification. Callers rebuild one straight away if the
        // service should stay in the foreground.
        stopForeground(true);
    }

    /**
     * Holds one listener only, and a new call replaces the old one. Null is allowed because every
     * call site checks for it.
     */
    public void setStatusListener(OnStatusChangedListener onStatusChangedListener) {
        this.onStatusChangedListener = onStatusChangedListener;
    }

    public class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The stop action goes through stopRecord, the same path as the other stop sources.
            if (action.equals("com.evsator.yiqiphone.srservice.stop")) {
                stopRecord();
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                YiQiLogger.info(getClass(), "ACTION_SCREEN_ON");
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                YiQiLogger.info(getClass(), "ACTION_SCREEN_OFF");
                // Screen off maps to onScreenOff. onScreenOn comes from ACTION_USER_PRESENT, after
                // unlock, while ACTION_SCREEN_ON only logs.
                if (onStatusChangedListener != null)
                    onStatusChangedListener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                YiQiLogger.info(getClass(), "ACTION_USER_PRESENT");
                if (onStatusChangedListener != null)
                    onStatusChangedListener.onScreenOn();
            }
        }
    }

    /**
     * onStart and onStop come from the recorder callbacks on the callback's thread. onScreenOn and
     * onScreenOff come from MsgReceiver.
     */
    public interface OnStatusChangedListener {
        void onStart();

        void onStop();

        void onScreenOn();

        void onScreenOff();
    }
}
