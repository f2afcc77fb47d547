/*
 * Single shared entry point that turns Java calls into native video calls. The instance is created
 * on the first getInstance call and reused after that. Each method passes its arguments unchanged
 * to the static method of the same role in VideoJni, and openVideo and closeVideo first log the
 * channel id. It holds no state of its own, so the order of calls matters only as far as the
 * native layer needs it.
 */
package com.prirozo.conference.video;

import com.prirozo.conference.log.YiQiLogger;
import com.prirozo.conference.video.jni.VideoJni;

/**
 * 视频Jni调用封装
 */
public class VideoService {

    /** instance */
    private static VideoService instance;

    /**
     * @return instance
     */
    public static VideoService getInstance() {
        // A new instance is built only when none exists yet, and every later call returns that
        // same object.
        if (instance == null) {
            instance = new VideoService();
        }
        return instance;
    }

    /**
     * 实例化一个 {@link VideoService} .
     */
    private VideoService() {
    }

    /**
     * 设置所有video 同步
     *
     * @param bSync true 硬同步，否则软同步
     */
    public void setVideoSyncAll(boolean bSync) {
        // One flag for every channel, while setVideoSync sets it for a single channel.
        VideoJni.setVideoSyncAll(bSync);
    }

    /**
     * 初始化本地视频频道 *
     */
    public void createLocalChannel() {
        VideoJni.createLocalChannel();
    }

    /**
     * 移除视频的本地通道
     *
     * @param channelID
     */
    public void removeLocalChannel(int channelID) {
        VideoJni.removeLocalChannel(channelID);
    }

    /**
     * 发送本地的视频数据
     *
     * @param pData        视频数据
     * @param wWidth       宽
     * @param wSubStream   是否子流
     * @param wEncodeType  编码类型
     * @param chID         通道ID
     * @param bScreenVideo 是否是屏幕视频
     */
    public void sendVideoData(byte[] pData, int wWidth, boolean wSubStream, int wEncodeType, int chID,
                              boolean bScreenVideo) {
        // The parameter order here matches VideoJni.sendMyVideoData, so the arguments go straight
        // through without any reordering.
        VideoJni.sendMyVideoData(pData, wWidth, wSubStream, wEncodeType, chID, bScreenVideo);
    }

    /**
     * 打开视频
     *
     * @param channelId Channel ID
     */
    public void openVideo(int channelId) {
        YiQiLogger.info(this.getClass(), "openVideoByChannel " + channelId);
        // The log is written before the native call, so it appears even if the native open then
        // fails.
        VideoJni.openVideo(channelId);
    }

    /**
     * 设置是否使用硬件解码器
     *
     * @param channelId
     * @param bHard
     */
    public void setHardDecoder(int channelId, boolean bHard) {
        // Chooses hardware or software decoding for one channel only; no other channel is
        // affected.
        VideoJni.setHardDecoder(channelId, bHard);
    }

    /**
     * 关闭通道视频
     *
     * @param channelId Channel ID
     */
    public void closeVideo(int channelId) {
        YiQiLogger.info(this.getClass(), "closeVideo channelID=" + channelId);
        // As with openVideo, the channel is logged first and then the native close is called.
        VideoJni.closeVideo(channelId);
    }

    /**
     * 初始化自己的视频
     *
     * @param width     宽
     * @param height    高
     * @param frameRate 帧率
     */
    public void initializeMyVideo(int width, int height, int frameRate) {
        // Passes size and frame rate to the native side; it takes them as width, height, fps in
        // that order.
        VideoJni.initializeMyVideo(width, height, frameRate);
    }

    public void openMyVideo() {
        // Takes no arguments; it acts on the local video that initializeMyVideo set up.
        VideoJni.openMyVideo();
    }

    public void pauseMyVideo() {
        // Native call with no arguments; no state is kept here to tell pause apart from close.
        VideoJni.pauseMyVideo();
    }

    public void closeMyVideo() {
        // Closes the local video through the native side; this class keeps no record of the open
        // or closed state.
        VideoJni.closeMyVideo();
    }

    public void setVideoSync(int channelID, boolean bVideoSync) {
        // Per-channel form of setVideoSyncAll.
        VideoJni.setVideoSync(channelID, bVideoSync);
    }

    /**
     * exchange channel.
     *
     * @param channel1
     * @param channel2
     */
    public void exChange(int channel1, int channel2) {
        // The native method name differs only in letter case: eXchange.
        VideoJni.eXchange(channel1, channel2);
    }

    /**
     * 设置直通码流
     *
     * @param chid
     * @param bEnable
     */
    public void setLiveVideo(int chid, boolean bEnable) {
        VideoJni.setLiveVideo(chid, bEnable);
    }

    /**
     * 设置码流
     *
     * @param bLocal   本人码流还是解码码流.
     * @param svc      svc level
     * @param destId
     */
    public void enableSvc(boolean bLocal, int svc, int destId) {
        // VideoJni names its second and third parameters bEnable and defaultStream; svc and destId
        // are passed to them by position.
        VideoJni.enableSvc(bLocal, svc, destId);
    }

    /**
     * @param chnID
     * @return
     */
    public boolean isSvcEnable(int chnID) {
        return VideoJni.isSvcEnable(chnID);
    }

    /**
     * 设置其他人的码流格式.
     *
     * @param chnID
     *            channle ID
     * @param bLocal
     *            本地还是远程.
     * @param svc
     * @param destID
     */
    public void setChannelSvc(int chnID, boolean bLocal, int svc, int destID) {
        // Four arguments in the same order as VideoJni.setChannelSvc: channel, local flag, level,
        // then destination id.
        VideoJni.setChannelSvc(chnID, bLocal, svc, destID);
    }

    /**
     * @param chnID channel ID
     * @return
     */
    public long getChannelSvcLevel(int chnID) {
        // The native side returns a long, and it is handed back here without any change.
        return VideoJni.getChannelSvcLevel(chnID);
    }

    /**
     * 开启录制.
     */
    public void enableCloudRecord(int chid) {
        // Turns on cloud recording for the given channel through the native call.
        VideoJni.enableCloudRecord(chid);
    }

    /**
     * 关闭录制.
     */
    public void disableCloudRecord(int chid) {
        // Turns off cloud recording for the given channel; it matches enableCloudRecord.
        VideoJni.disableCloudRecord(chid);
    }
}
