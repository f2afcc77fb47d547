/*
 * Receives every native video callback, drops it once the meeting has been left, and otherwise
 * passes it to the VideoCommon instance. That instance is taken from CommonFactory once, in the
 * constructor, so an object built before the factory is ready keeps whatever the factory returned
 * then. Most callbacks log their arguments first, so logs still appear after leaving even though
 * nothing is forwarded. Some callbacks reach VideoCommon under other names: onResolutionChanged
 * goes to onVedioResolutionChanged, onDeviceUpdate to onVideoInfo and onOpenVideo to
 * onOpenMyVideo.
 */
package com.prirozo.conference.video.callback;

import com.prirozo.conference.callback.CallbackManager;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.log.YiQiLogger;
import com.prirozo.conference.video.VideoCommon;

/**
 * VideoCallback 为jni回调, 转发给 VideoCommon 公共接口.
 */
public class VideoCallbackImpl implements VideoCallback {
    /** VideoCommonCallback */
    private VideoCommon videoCommon;

    /**
     * 实例化一个 {@link VideoCallbackImpl} .
     */
    public VideoCallbackImpl() {
        // Read once here and never refreshed; every callback below uses this same reference.
        videoCommon = CommonFactory.getInstance().getVideoCommon();
    }

    @Override
    public void onEnrollCompleted() {
        // 回调是会场关闭不做任何事情
        if (CallbackManager.IS_LEAVED) {
            // CallbackManager.IS_LEAVED is checked again on each call, so callbacks that arrive
            // after leaving are dropped without reaching VideoCommon.
            return;
        }
        videoCommon.onEnrollCompleted();
    }

    /*
     * 回调视频数据
     */
    @Override
    public void onVideoData(byte[] data, int dataLength, int infoType) {
        // 回调是会场关闭不做任何事情
        if (CallbackManager.IS_LEAVED) {
            return;
        }
        videoCommon.onVideoData(data, dataLength, infoType);
    }

    @Override
    public void onNewVideo(int wIncID, int bIsRemove) {
        // The second parameter carries the channel id, as the log label shows, even though it is
        // named bIsRemove.
        YiQiLogger.info(this.getClass(), "callback onNewVideo userId = " + wIncID + " channelId = " + bIsRemove);
        // 回调是会场关闭不做任何事情
        if (CallbackManager.IS_LEAVED) {
            return;
        }
        videoCommon.onNewVideo(wIncID, bIsRemove);
    }

    @Override
    public void onVideoPause(int destID, int channelID, boolean bPause) {
        YiQiLogger.info(this.getClass(), "callback onVideoPause userId = " + destID
                + " channelId = " + channelID + " isPause = " + bPause);
        // 回调是会场关闭不做任何事情
        if (CallbackManager.IS_LEAVED) {
            return;
        }
        videoCommon.onVideoPause(destID, channelID, bPause);
    }

    /*
     * 视频因分辨率改变触发回调的接口
     */

    @Override
    public void onResolutionChanged(int channelID, int nlVidW, int nlVidH) {
        YiQiLogger.info(this.getClass(), "callback onResolutinChanged channelId = "
                            + channelID + " newWidth = " + nlVidW + " newHeigth = "
                            + nlVidH);

        // 回调是会场关闭不做任何事情
        if (CallbackManager.IS_LEAVED) {
            return;
        }
        // Forwarded to the differently spelled onVedioResolutionChanged, with width and height in
        // the same order.
        videoCommon.onVedioResolutionChanged(channelID, nlVidW, nlVidH);
    }

    /*
     * 解码解析度变化
     */

    @Override
    public void onDecoderResolutionChanged(int channelID, int nW, int nH) {
        YiQiLogger.info(this.getClass(), "callback onDecoderResolutionChanged channelId = "
                + channelID + " newWidth = " + nW + " newHeigth = " + nH);
        // 回调是会场关闭不做任何事情
        if (CallbackManager.IS_LEAVED) {
            return;
        }
        videoCommon.onDecoderResolutionChanged(channelID, nW, nH);
    }

    @Override
    public void onDeviceUpdate(int wIncID, int bIsRemove, boolean bIsOpen) {
        // The boolean is logged as isRemove although it is named bIsOpen; the int bIsRemove is the
        // channel id.
        YiQiLogger.info(this.getClass(), "callback onDeviceUpdate userID = " + wIncID
                + " channelID = " + bIsRemove + " isRemove = " + bIsOpen);

        // 回调是会场关闭不做任何事情
        if (CallbackManager.IS_LEAVED) {
            return;
        }
        // The boolean becomes the third argument of onVideoInfo, which VideoCommon documents as
        // the offline flag.
        videoCommon.onVideoInfo(wIncID, bIsRemove, bIsOpen);
    }

    /*
     * 开视频结果 .
     */
    @Override
    public void onOpenVideo(boolean isOpen) {
        YiQiLogger.info(this.getClass(), "callback onOpenVideo isOpen = " + isOpen);
        // 回调是会场关闭不做任何事情
        if (CallbackManager.IS_LEAVED) {
            return;
        }
        videoCommon.onOpenMyVideo(isOpen);
    }

    /*
     * 关闭视频 .
     */

    @Override
    public void onVideoClose(int channelID) {
        YiQiLogger.info(this.getClass(), "callback onVideoClose channelID = " + channelID);
        // 回调是会场关闭不做任何事情
        if (CallbackManager.IS_LEAVED) {
            return;
        }
        videoCommon.onVideoClose(channelID);
    }

    @Override
    public void onChannelLiveUpdate(int channelID, boolean isLive) {
        YiQiLogger.info(this.getClass(), "callback onChannelLiveUpdate channelID = "
                + channelID + ";isLive=" + isLive);

        // 回调是会场关闭不做任何事情
        if (CallbackManager.IS_LEAVED) {
            return;
        }
        videoCommon.onChannelLiveUpdate(channelID, isLive);
    }

    /**
     * Has an empty body: the soft-decode notice is neither logged nor forwarded.
     */
    @Override
    public void onSwitchToSoftDecode(int channelID, boolean bNeedSoftDecode) {
    }

    @Override
    public void onSwitchToSoftEncode(boolean bNeedSoftEncode) {
        // Logged before the leave check, so it is recorded even when the call is dropped.
        YiQiLogger.info(this.getClass(),"callback onSwitchToSoftEncode isneed="+bNeedSoftEncode);
        if (CallbackManager.IS_LEAVED) {
            return;
        }
        videoCommon.onSwitchToSoftEncode(bNeedSoftEncode);
    }

    @Override
    public void onNeedChangeSvcLevel(boolean bLocal, int wRecommandSvcLevel, int bChannlID) {
        // The log labels the level as reason and the channel as type, but the values are forwarded
        // in the order they were received.
        YiQiLogger.info(this.getClass(),"callback onNeedChangeSvcLevel isLocal="+bLocal+" reason="+wRecommandSvcLevel+" type="+bChannlID);
        if (CallbackManager.IS_LEAVED) {
            return;
        }
        videoCommon.onNeedChangeSvcLevel(bLocal, wRecommandSvcLevel, bChannlID);

    }

    @Override
    public void onForceKeyFrame(int lChnID) {
        // Unlike most callbacks here, this one writes no log before the leave check.
        if (CallbackManager.IS_LEAVED) {
            return;
        }
        // lChnID is not passed on, because VideoCommon.onForceKeyFrame takes no arguments.
        videoCommon.onForceKeyFrame();
    }

}
