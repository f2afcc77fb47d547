/*
 * Message codes and the contract for a conference video module: calls that open, pause, close and
 * tune local and remote channels, and callbacks that report what the native layer did. The
 * 4000-range codes cover window and data events, and the 5000-range codes cover channels, devices,
 * permissions, SVC and sharing. Native events reach the implementation through VideoCallbackImpl,
 * which forwards each one here only while the meeting has not been left. Its outgoing calls line
 * up one-to-one with VideoService, which passes them to the native VideoJni functions.
 */
package com.prirozo.conference.video;

import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceView;

/**
 * 实现视频模块配置缺省模块
 */
public interface VideoCommon {
    /* 打开窗口 */
    int VIDEO_OPEN = 4001;
    /* 结束窗口 */
    int VIDEO_CLOSE = 4002;
    /**
     * Lowest code of the 4000 block, one below VIDEO_OPEN; it has no description of its own.
     */
    int VIDEO_RECORD = 4000;
    /* 视频不支持 */
    int VIDEO_NOT_SUPPORT = 4003;
    /* 重置窗口大小 */
    int VIDEO_RESET_SIZE = 4004;
    /* 解码解析度变化 */
    int VIDEO_DECODER_SIZE = 4005;

    /* 将截屏模块的的本地视频数据传给 本地view */
    int VIDEO_LOCALVIDEO_DATA = 5004;
    /* 视频数据 */
    int VIEDO_DATA = 4100;
    /* 添加本地视频实例 */
    int VIDEO_LOCAL_CHANNELID = 5005;
    /* 复位编码 */
    int VIDEO_LOCAL_RESTART = 5008;
    /* 复位编码 ,不用通过mod */
    int VIDEO_LOCAL_RESTART_SWITCHENCODE = 5009;
    /* 标识视频准备好了 */
    int VIDEO_READY = 5010;
    /**
     * Stands apart from the 4000 and 5000 message numbering around it, and no unit is given here.
     */
    int MIN_VIDEO_NET_SPEED = 30;

    /* 创建本地频道 */
    int VIDEO_LOCAL_CHANNEL = 5003;
    /* 添加通道 */
    int VIDEO_ADD_CHANNEL = 5001;
    /* 移除通道 */
    int VIDEO_REMOVE_CHANNEL = 5002;
    /* 添加设备 */
    int VIDEO_ADD_DEVICE = 5006;
    /* 移除设备 */
    int VIDEO_REMOVE_DEVICE = 5007;
    /* 无摄像头权限 */
    int VIDEO_NOPERMISSION=5011;
    /* 有摄像头权限 */
    int VIDEO_PERMISSION=5012;
    /* 摄像头权限 */
    int VIDEO_PREVIEW_PRIVILEDGE=5013;
    /*通知MOD切换svc码流*/
    int VIDEO_CHANGE_SVC=5014;
    /*通知Mod发关键帧*/
    int VIDEO_KEYFRAME=5015;
    /*通知共享*/
    int VIDEO_DOCSHARE_ENABLE=5016;
    /**
     * Paired with VIDEO_DOCSHARE_ENABLE (5016) as the off notice for sharing.
     */
    int VIDEO_DOCSHARE_DISABLE=5017;

    /**
     * A separate code from VIDEO_READY (5010); the two are not interchangeable when matching
     * messages.
     */
    int VIDEO_MODULE_READY = 5018;

    /*通知暂停某个视频通道*/
    int VIDEO_PAUSE_CHANNEL=5020;

    /**
     * 初始化视频
     */
    void initVideo();

    /**
     * 打开自己视频
     */
    void openMyVideo();

    /**
     * 暂停视频
     */
    void pauseMyVideo();

    /**
     * 关闭自己的视频
     */
    void closeMyVideo();

    /**
     * 关闭某个视频
     *
     * @param channelid 通道ID
     */
    void closeVideo(int channelid);

    /**
     * 开启某个视频
     * @param channelid  通道ID
     */
    void openVideo(int channelid);

    /**
     * 开启某个视频
     *
     * @param lChannelid 临时的通道号
     */
    void openVideo(int lChannelid, SurfaceView surfaceView);

    /**
     * 初始化自己视频
     *
     * @param width  视频宽度
     * @param height 视频高度
     * @param fps    帧率
     */
    void initializeMyVideo(int width, int height, int fps);

    /**
     * 设置视频同步 还是软同步 *
     *
     * @param channelID 通道ID
     * @param bSync     是否同步
     */
    void setSyncVedio(int channelID, boolean bSync);

    /**
     * 设置所有视频为同步
     * @param bSync
     */
    void setVideoSyncAll(boolean bSync);

    /**
     * 发送视频数据 针对屏幕共享
     *  @param data  视频数据 byte
     * @param width 视频数据 宽
     * @param bsubStream 是否是子流
     * @param encodeType  编码类型
     * @param channelID  通道ID
     * @param bscreenVideo 是否是屏幕 视频
     */
    void sendMyVideoData(byte[] data, int width, boolean bsubStream, int encodeType, int channelID, boolean bscreenVideo);

    /**
     * Receives the result of opening the local video; VideoCallbackImpl calls it from the native
     * onOpenVideo callback.
     */
    void onOpenMyVideo(boolean isOpen);

    /**
     * Called with the channel the native layer reports as closed.
     */
    void onVideoClose(int channelId);

    /**
     * 有新的视频通道(来自底层 onNewVideo)
     */
    void onNewVideo(int sourceID, int channelId);

    /**
     * Forwarded unchanged from the native onEnrollCompleted callback, with no arguments.
     */
    void onEnrollCompleted();

    /**
     * Gets the raw buffer with its length and type exactly as the native layer delivered them;
     * length is passed separately, so it need not equal data.length.
     */
    void onVideoData(byte[] data, int length, int type);

    /**
     * 设备更新
     * @param destID  ID号
     * @param channelID 通道号
     * @param offline  离线还是在线表示
     */
    void onVideoInfo(int destID, int channelID, boolean offline);

    /**
     * @param destID  ID号
     * @param channelID 通道号
     * @param pause  暂停还是开始
     */
    void onVideoPause(int destID, int channelID, boolean pause);

    /**
     * 视频因分辨率改变触发回调的接口
     *
     * @param channelID 通道ID
     * @param nlVidW    视频数据宽
     * @param nlVidH    视频数据高
     */
    void onVedioResolutionChanged(int channelID, int nlVidW, int nlVidH);

    /**
     * 解码解析度变化
     *
     * @param channelID 频道ID
     * @param nW        解码数据宽
     * @param nH        解码数据高
     */
    void onDecoderResolutionChanged(int channelID, int nW, int nH);

    /**
     * 判断频道视频是否在线
     *
     * @param channelID 频道ID
     * @param isLive    是否在线
     */
    void onChannelLiveUpdate(int channelID, boolean isLive);

    /**
     * 切换至软件编码 .
     *
     * @param bNeedSoftEncode 是否需要切换至软件编码
     */
    void onSwitchToSoftEncode(boolean bNeedSoftEncode);

    /**
     * 通知强制码流调整请求
     * @param bLocal
     * @param wRecommandSvcLevel
     * @param bChannlID
     */
    void onNeedChangeSvcLevel(boolean bLocal,int wRecommandSvcLevel,int bChannlID);


    /**
     * 获取本地视频频道
     * @return
     */
    int getLocalChannel();

    /**
     * 创建视频本地频道 .
     */
    void createLocalChannel();

    /**
     * 移除本地频道
     * @param channelId
     */
    void removeLocalChannel(int channelId);

    /**
     * 判定Mod是否准备好
     * @return
     */
    boolean isModuleReady();

    /**
     * Registers a HandlerThread and Handler for the given channel, so that channel's surface work
     * can run on that thread.
     */
    void addSurfaceHanlder(HandlerThread handlerThread, Handler handler, int channelid);

    /**
     * Takes two channel ids whose video is exchanged; VideoService routes the same pair to
     * VideoJni.eXchange.
     */
    void exChange(int nChannel1, int nChannel2);

    /**
     * Takes no channel id; VideoCallbackImpl drops the channel it gets from the native callback
     * before calling this.
     */
    void onForceKeyFrame();

    /**
     * 设置直通码流
     * @param chid
     * @param isLive
     */
    void setLiveVideo(int chid, boolean isLive);

    /**
     * 打开关闭svc码流
     * @param bLocal
     * @param svcLevel
     * @param chnID
     */
    void enableSvc(boolean bLocal,int svcLevel,int chnID);

    /**
     * 某个通道是否支持svc码流格式
     * @param chnID
     * @return
     */
    boolean isSvcEnable(int chnID);

    /**
     * 设置码流的级别
     * @param chnID
     * @param bLocal
     * @param svcLevel
     * @param type
     */
    void setChannelSvc(int chnID,boolean bLocal,int svcLevel,int type);

    /**
     * 返回某个码流的级别
     * @param chnID
     * @return
     */
    long getChannelSvcLevel(int chnID);

    /**
     * Answers the pause state for a single channel, as set by pauseMyVideo or reported through
     * onVideoPause.
     */
    boolean isVideoPause(int chnID);

    /**
     * 开启云录制功能
     * @param lChannelid
     */
    void enableCloudRecord(int lChannelid);

    /**
     * 关闭云录制功能
     * @param lChannelid
     */
    void disableCloudRecord(int lChannelid);
}
