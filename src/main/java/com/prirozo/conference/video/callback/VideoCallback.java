/*
 * Callbacks the native video layer uses to report events to Java: open results, closes, incoming
 * frames, device and pause changes, resolution changes, live state, encoder or decoder fallback,
 * SVC renegotiation and key-frame requests. VideoCallbackImpl implements them by forwarding to
 * VideoCommon.
 */
package com.prirozo.conference.video.callback;

/**
 * 视频callback 是为jni层视频封装 ,
 */
public interface VideoCallback {

    /**
     * 返回视频打开状态.
     */
    void onOpenVideo(boolean isOpen);

    /**
     * 关闭视频.
     * @param channelId  通道ID
     */
    void onVideoClose(int channelId);

    /**
     * 加载视频完成
     */
    void onEnrollCompleted();


    /**
     * 回调视频数据 .
     *
     * @param data       视频数据
     * @param dataLength 数据长度
     * @param infoType   信息类型
     */
    void onVideoData(byte[] data, int dataLength, int infoType);


    /**
     * Reports a new video as a destination id and channel id; VideoCallbackImpl logs the two
     * values as a user id and a channel id.
     */
    void onNewVideo(int destID, int channelID);


    /**
     * 刷新视频信息.
     *
     * @param destID    目标ID
     * @param channelID 频道ID
     * @param bRemove   移除还是添加
     */
    void onDeviceUpdate(int destID, int channelID, boolean bRemove);


    /**
     * 视频暂停状态变化.
     * @param destID  destid
     * @param channelID  channelid
     * @param bPause   ispause.
     */
    void onVideoPause(int destID, int channelID, boolean bPause);

    /**
     * 视频因分辨率改变触发回调的接口
     *
     * @param channelID
     * @param nlVidW
     * @param nlVidH
     */
    void onResolutionChanged(int channelID, int nlVidW, int nlVidH);

    /**
     * 解码解析度变化
     *
     * @param channelID
     * @param nW
     * @param nH
     */
    void onDecoderResolutionChanged(int channelID, int nW, int nH);

    /**
     * 频道是否在线
     * @param channelID channel
     * @param isLive  是否在线还是断开
     */
    void onChannelLiveUpdate(int channelID, boolean isLive);

    /**
     * 切换软件解码 *
     *
     * @param channelID
     * @param bNeedSoftDecode
     */
    void onSwitchToSoftDecode(int channelID, boolean bNeedSoftDecode);

    /**
     * 切换软件编码 .
     *
     * @param bNeedSoftEncode
     */
    void onSwitchToSoftEncode(boolean bNeedSoftEncode);
    /**
     * 重协商svc level
     */
    void onNeedChangeSvcLevel(boolean bLocal,int wRecommandSvcLevel,int bChannlID);

    /**
     * Carries the channel that needs a key frame.
     */
    void onForceKeyFrame(int lChnID);
}
