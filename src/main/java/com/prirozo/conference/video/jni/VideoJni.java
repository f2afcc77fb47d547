/*
 * Declares the static native functions of the video engine. The shared library is loaded once,
 * when the class is first used. VideoService calls these functions with its arguments unchanged,
 * and the native side reports events back through VideoCallback.
 */
package com.prirozo.conference.video.jni;

/**
 * 视频接口.
 */
public class VideoJni {

    static {
        // Runs once, during class initialisation. If the library cannot be loaded,
        // System.loadLibrary throws UnsatisfiedLinkError and every method of this class becomes
        // unusable.
        System.loadLibrary("AndroidAdapter");
    }

    /**
     * 设置视频是否同步.
     *
     * @param setting true 要同步
     */
    public native static void setVideoSyncAll(boolean setting);

    /**
     * 创建本地视频频道.
     */
    public native static void createLocalChannel();
    /**
     * 移除本地视频频道.
     */
    public native static void removeLocalChannel(int nChnID);
    /**
     * 视频发送数据.
     *
     * @param pData        视频数据
     * @param wWidth       宽
     */
    public native static void sendMyVideoData(byte[] pData, int wWidth, boolean wSubStream, int wEncodeType, int channelID, boolean bscreenVideo);

    /**
     * Opens the remote video of one channel.
     */
    public native static void openVideo(int channelId);

    /**
     * Chooses per channel between the hardware and the software decoder.
     */
    public native static void setHardDecoder(int nChannelId, boolean bHardMode);

    /**
     * The counterpart of openVideo for the same channel id.
     */
    public native static void closeVideo(int channelId);

    /**
     * video ex-change between two channels .
     *
     * @param nChannel1
     * @param nChannel2
     */
    public native static void eXchange(int nChannel1, int nChannel2);

    /**
     * Width, height and fps for the local video; VideoService passes its frameRate here.
     */
    public native static void initializeMyVideo(int width, int height, int fps);

    /**
     * Starts the local video with the settings given to initializeMyVideo.
     */
    public native static void openMyVideo();

    /**
     * Pauses the local video without any channel argument.
     */
    public native static void pauseMyVideo();
    /**
     * 关闭视频.
     */
    public native static void closeMyVideo();

    /**
     * Per-channel sync flag; setVideoSyncAll applies the same kind of flag to all channels.
     */
    public native static void setVideoSync(int channelID, boolean bVideoSync);

   /**
    * 设置直通.
    * @param chid  channelId
    * @param bEnable  open or close
    */
    public native static void setLiveVideo(int chid, boolean bEnable);


    /**
     * 开启svc码流或取消.
     * @param bLocal
     * @param bEnable
     * @param defaultStream
     */
    public native static void enableSvc(boolean bLocal, int bEnable, int defaultStream);

    /**
     * 是否支持svc
     * @param chnid
     */
    public native static boolean isSvcEnable(int chnid);

    /**
     * 设置SVC级别
     * @param chnID 通道ID
     * @param bLocal  本地
     * @param svc  级别
     */
    public native static void setChannelSvc(int chnID,boolean bLocal,int svc,int destID);

    /**
     *  返回该通道的svc级别
     * @param chID
     * @return
     */
    public native static long getChannelSvcLevel(int chID);

    /**
     * 开启云录制.
     * @param chID
     */
    public native static void enableCloudRecord(int chID);
    /**
     * 关闭录制.
     * @param chID
     */
    public native static void disableCloudRecord(int chID);
}
