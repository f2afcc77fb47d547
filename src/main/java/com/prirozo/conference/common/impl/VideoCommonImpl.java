/*
 * Connects a conference's video channels to the native VideoService on one side and the UI handler
 * inherited from BaseCommon on the other. Calls from the UI are passed straight to VideoService.
 * Callbacks from the service update per-channel maps and then post numbered messages to that
 * handler. initVideo must run before any callback, because it creates the collections the
 * callbacks read and write. Channel owners are tracked twice: videoDevideMap is filled when a
 * device channel connects (onVideoInfo), and videoSyncMap is filled when a channel is synchronized
 * (onNewVideo). Hardware decoders live in decoders and receive frames through onVideoData.
 */
package com.prirozo.conference.common.impl;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceView;

import com.prirozo.conference.callback.CallbackManager;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.domain.UserBean;
import com.prirozo.conference.log.YiQiLogger;
import com.prirozo.conference.video.AvcHardDecoder;
import com.prirozo.conference.video.AvcHardEncoder;
import com.prirozo.conference.video.DecoderBean;
import com.prirozo.conference.video.VideoCommon;
import com.prirozo.conference.video.VideoService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class VideoCommonImpl extends BaseCommon implements VideoCommon {

	private UserCommonImpl userCommon;

	/**
	 * Channels that reported a pause. onVideoPause adds them; a resume or the next successful
	 * hardware decode removes them.
	 */
	private Set<Integer> videoPauseMap;
	/**
	 * Written by checkUser when onVideoInfo reports a connected channel, and cleared per channel
	 * when that channel closes. Lookups of a channel's owner for notifications and record pruning
	 * go through this map.
	 */
	private Map<Integer, Integer> videoDevideMap; // 通道 -> 用户
	/**
	 * Every write and the snapshot are made while holding this map's own monitor.
	 */
	private Map<Integer, Integer> videoSyncMap; // 已同步的通道 -> 用户
	/**
	 * Pruned in updateRecordMap to channels that still have an owner in videoDevideMap.
	 */
	private Map<Integer, Boolean> videoRecordMap; // 录制状态
	/**
	 * One DecoderBean per channel opened through openVideo(int, SurfaceView). The entry is removed
	 * only by releaseDecoder or clearVideo.
	 */
	private Map<Integer, DecoderBean> decoders;

	private boolean isModuleReady = false;
	private boolean isCreatedLocal = false;
	/**
	 * -3 means no local channel is known yet. onVideoInfo sets it when the reporting source is the
	 * self user, and createLocalChannel asks the service for a channel only while it is negative.
	 */
	private int localChannelId = -3;
	public int mWidth = 352, mHeight = 288;
	private boolean isHardCodec = true;
	private boolean isHardDecode = true;

	private boolean videoPreviewPriviledge = false;

	private VideoService videoService;
	private static final int VIDEO_SYNC = 8888;
	/**
	 * Picks the codec strategy once: hardware decoding on API level 14 and above, and hardware
	 * encoding only when AvcHardEncoder reports support. The collections are not created here, so
	 * initVideo has to be called before callbacks arrive.
	 */
	public VideoCommonImpl() {
		super();
		if (videoService == null) {
			videoService = VideoService.getInstance();
		}
		if (userCommon == null) {
			userCommon = (UserCommonImpl) CommonFactory.getInstance().getUserCommon();
		}
		
		//本地编解码策略
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			isHardDecode = true;
		} else {
			isHardDecode = false;
		}	
		isHardCodec = AvcHardEncoder.IsSupportHardEncode();
		
		YiQiLogger.info(this.getClass(), "VideoCommon isHardCodec= "+isHardCodec+" isHardDecode="+isHardDecode);
	}
	
	public void setHardDecode(boolean isHardDecode){
		this.isHardDecode = isHardDecode; 
	}
	
	/**
	 * 设置视频分辨率
	 * @param width
	 * @param height
	 */
	public void setResolution(int width, int height)
	{
		if (this.isHardCodec)
		{
			mWidth = width;
			mHeight = height;
		}
		else
		{
			mWidth = width;
			mHeight = height;
		}
		// Both branches above store the requested size unchanged. The service is then
		// re-initialized at a fixed 15 frames per second.
		initializeMyVideo(mWidth , mHeight, 15);		
	}
	
	/**
	 * Replaces every collection, so state from a previous session is discarded. The default size
	 * is 352x288 with hardware encoding and 176x144 without.
	 */
	public void initVideo() {

		isModuleReady = false;
		isCreatedLocal = false;
		localChannelId = -3;
		videoPauseMap = new HashSet<Integer>();
		videoDevideMap = new HashMap<Integer, Integer>();
		videoSyncMap = new HashMap<Integer, Integer>();
		videoRecordMap = new HashMap<Integer, Boolean>();
		decoders = new HashMap<Integer, DecoderBean>();
		if (isHardCodec)
		{
			mWidth = 352;
			mHeight = 288;
		}
		else
		{
			mWidth = 176;
			mHeight = 144;
		}
	}

	public void onEnrollCompleted() {
		isModuleReady = true;
		if (handler != null) {
			handler.sendEmptyMessage(VIDEO_MODULE_READY);
		}
	}

	public boolean isModuleReady() {
		return isModuleReady;
	}
	
	public void createLocalChannel() {
		// isCreatedLocal keeps repeated calls from requesting a second channel before the service
		// reports one through onVideoInfo. Only initVideo resets the flag.
		if (localChannelId < 0 && !isCreatedLocal){
			isCreatedLocal = true;
			videoService.createLocalChannel();
		}
	}

	public int getLocalChannel(){
		return localChannelId;
	}
	public void removeLocalChannel(int channelID) {
		videoService.removeLocalChannel(channelID);
	}

	public void setVideoSyncAll(boolean sync) {
		videoService.setVideoSyncAll(sync);
	}

	public void sendMyVideoData(byte[] buf, int size, boolean isKeyFrame,
			int width, int height, boolean isEncrypted) {
		// Frames are dropped once the user has left the conference.
		if(CallbackManager.IS_LEAVED){
			return ;
		}
		videoService
				.sendVideoData(buf, size, isKeyFrame, width, height, isEncrypted);
	}

	/**
	 * A DecoderBean is created once per channel. A hardware decoder bound to the surface is
	 * attached either on the first open or on a later call whose bean still lacks one. So a
	 * channel first opened with a null surface gains a decoder when opened again with a surface.
	 * The service is asked to open the channel in every case.
	 */
	public void openVideo(int channelId, SurfaceView surface) {
		if(!decoders.containsKey(channelId)){
			decoders.put(channelId, new DecoderBean(channelId, -1));
			if(isHardDecode&&surface!=null) {
				//创建硬解码器
				AvcHardDecoder ahd = new AvcHardDecoder();
				videoService.setHardDecoder(channelId, true);
				ahd.initDecoder(surface);
				decoders.get(channelId).setmCodec(ahd);
			}
		}else{
			if (isHardDecode&&decoders.get(channelId).getmCodec()==null&&surface!=null) {
				AvcHardDecoder ahd = new AvcHardDecoder();
				videoService.setHardDecoder(channelId, true);
				ahd.initDecoder(surface);
				decoders.get(channelId).setmCodec(ahd);
			}
		}
		videoService.openVideo(channelId);		
	}

	public void openVideo(int channelId) {
		videoService.openVideo(channelId);
	}

	public void closeVideo(int channelId) {
		if(CallbackManager.IS_LEAVED){
			return ;
		}
		videoService.closeVideo(channelId);
		// For the local channel, cloud recording is also stopped. That call only acts while
		// CallbackManager.IS_RECORDING is set.
		if(localChannelId!=-3){
			if(channelId == localChannelId){
				disableCloudRecord(channelId);
			}
		}
		// The decoder is released after the service has closed the channel.
		releaseDecoder(channelId);
	}

	/**
	 * Synchronized so frames for all channels are decoded one at a time on this instance. Only
	 * hardware decoding is handled here.
	 */
	public synchronized void onVideoData(byte[] data, int length, int channelId) {
		if (isHardDecode) {
			if(decoders.containsKey(channelId)&&decoders.get(channelId).getmCodec()!=null){
				int res = decoders.get(channelId).getmCodec().decodeFrame(data, length);
				// A return of 0 from decodeFrame counts as success. Only the first success after
				// an open or a pause posts 5010, because decState stays 1 until onVideoPause
				// resets it to 0.
				if (res == 0) {
					if(decoders.get(channelId)!=null&&decoders.get(channelId).getDecState()!=1){
						decoders.get(channelId).setDecState(1);
						if(videoPauseMap.contains(channelId))
							videoPauseMap.remove(channelId);
						if (handler != null) {
							Message msg = handler.obtainMessage(VIDEO_READY);
							msg.arg1 = channelId;
							// arg2 carries the owner from videoDevideMap once onVideoInfo has
							// registered this channel.
							Integer owner = videoDevideMap.get(channelId);
							if (owner != null)
								msg.arg2 = owner;
							handler.sendMessage(msg);
						}						
					}
				}
			}
		}
	};

	/**
	 * Both branches do the same work: mark the user as sharing, record channel to source in
	 * videoSyncMap, post 5001 with source and channel, and flag the user's video state on. A
	 * source with no UserBean is ignored.
	 */
	public void onNewVideo(int sourceID, int channelId) {
		UserBean user = userCommon.getUser(sourceID);		
		
		// getSelf() is dereferenced whenever the user is known, so a self user must exist.
		if(user!= null && user.getUid() != userCommon.getSelf().getUid()){
			//别人
			YiQiLogger.info(this.getClass(), "onNewVideo同步别人的");
			user.setShareVideo(true);
			synchronized (videoSyncMap) {
				videoSyncMap.put(channelId, sourceID);
			}
			if(handler != null){
				Message msg = handler.obtainMessage(VIDEO_ADD_CHANNEL);
				msg.arg1 = sourceID;
				msg.arg2 = channelId;
				handler.sendMessage(msg);
			}else{			
				YiQiLogger.info(getClass(), "onNewVideo video handler = null" + sourceID+ " channelID = " +channelId );
			}
			
			CommonFactory.getInstance()
			.getUserCommon().onChangeVideoState(sourceID, true);
			
		} else {
			if(user != null){
				YiQiLogger.info(this.getClass(), "onNewVideo 同步自己的"+user.isVideoOpen()+"setShareVideo"+user.isShareVideo());
				user.setShareVideo(true);
				synchronized (videoSyncMap) {
					videoSyncMap.put(channelId, sourceID);
				}
				if (handler != null) {
					YiQiLogger.info(this.getClass(), "onNewVideo video handler 不等于 null");
					Message msg = handler.obtainMessage(VIDEO_ADD_CHANNEL);
					msg.arg1 = sourceID;
					msg.arg2 = channelId;
					handler.sendMessage(msg);
				} else {
					YiQiLogger.info(getClass(), "onNewVideo video handler = null" + sourceID+ " channelID = " +channelId );
				}
				CommonFactory.getInstance().getUserCommon()
				.onChangeVideoState(sourceID, true);
			}
		}
	}

	@Override
	public void onVideoPause(int sourceID, int channelId, boolean pause) {
				
		// Resetting decState to 0 makes the next successful decode report the channel again
		// through 5010.
		if (pause){
			this.videoPauseMap.add(channelId);
			if(decoders.get(channelId)!=null)
				decoders.get(channelId).setDecState(0);
		} else {
			if(this.videoPauseMap.contains(channelId))
				this.videoPauseMap.remove(channelId);
		}
		
		// 5020 is posted for both pause and resume, with the flag boxed into obj.
		if (handler != null) {
			Message msg = handler.obtainMessage(VIDEO_PAUSE_CHANNEL);
			msg.arg1 = sourceID;
			msg.arg2 = channelId;
			msg.obj = pause;
			handler.sendMessage(msg);
		}
	}

	/**
	 * An unknown source leaves every map unchanged and returns false. Its only caller ignores the
	 * result.
	 */
	private boolean checkUser(int sourceID, int channelId) {
		// 检查用户是否存在
		UserBean user = userCommon.getUser(sourceID);
		if (user != null) {
			user.setHaveVideo(true);
			user.addChannel(channelId);
			this.videoDevideMap.put(channelId, sourceID);
			return true;
		}

		return false;
	}

	/**
	 * 视频分辨率发生变化
	 */
	public void onVedioResolutionChanged(int channelID, int width, int height)
	{
		// Channels missing from videoDevideMap are ignored. For the self-owned channel, a size
		// that differs from the current one is stored, capped by area. Without hardware encoding,
		// anything over 640x480 becomes 640x480; otherwise anything over 1280x720 becomes
		// 1280x720. For example, 1920x1080 (2073600) becomes 1280x720 with hardware encoding and
		// 640x480 without. 5008 is then posted.
		if (handler != null)
		{
			//本地摄像头采集的分辨率发生变化
			if (videoDevideMap.containsKey(channelID)
					&& userCommon.getSelf().getUid() == videoDevideMap
							.get(channelID)
					&& (mWidth != width || mHeight != height))
			{
				// vga情况
				if (!isHardCodec&&(width * height > 640 * 480))
				{
					mWidth = 640;
					mHeight = 480;
				}
				// HD情况
				else if (width * height > 1280 * 720)
				{
					mWidth = 1280;
					mHeight = 720;
				} else
				{
					mWidth = width;
					mHeight = height;
				}
				Message msg = handler.obtainMessage();
				msg.what = VIDEO_LOCAL_RESTART;
				msg.arg1 = channelID;
				handler.sendMessage(msg);
			}
			// 远端摄像头分辨率变化后通知上层，便于重新绘制
			else if (videoDevideMap.containsKey(channelID)
					&& userCommon.getSelf().getUid() != videoDevideMap
							.get(channelID) && height != 0)
			{
				Message msg = handler.obtainMessage();
				msg.what = VIDEO_RESET_SIZE;
				msg.arg1 = channelID;
				int[] params = new int[2];
				params[0] = width;
				params[1] = height;
				msg.obj = params;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * 接收对方视频分辨率发生变化
	 */
	public void onDecoderResolutionChanged(int channelID, int width, int height)
	{
		// Remote channels only. The owner goes in arg2 so the UI can find the view without a
		// lookup.
		if (handler != null && videoDevideMap.containsKey(channelID)
				&& userCommon.getSelf().getUid() != videoDevideMap.get(channelID) && height != 0)
		{
			Message msg = handler.obtainMessage();
			msg.what = VIDEO_DECODER_SIZE;
			msg.arg1 = channelID;
			msg.arg2 = videoDevideMap.get(channelID);
			int[] params = new int[2];
			params[0] = width;
			params[1] = height;
			msg.obj = params;
			handler.sendMessage(msg);
		}
	}

	public Map<Integer, Integer> getSyncMap() {
		synchronized (videoSyncMap) {
			// A copy is taken under the lock so callers can iterate without holding it.
			return new HashMap<Integer, Integer>(this.videoSyncMap);
		}
	}

	public Map<Integer, Integer> getDeviceMap() {
		synchronized (videoDevideMap) {
			return new HashMap<Integer, Integer>(this.videoDevideMap);
		}
	}
	
	public int getHeight(){
		return this.mHeight;
	}
	
	public int getWidth(){
		return this.mWidth;
	}

	/**
	 * Closes the own camera and empties the ownership and decoder maps. The pause and record
	 * collections are replaced only by initVideo.
	 */
	public void clearVideo() {
		closeMyVideo();
		synchronized (videoSyncMap) {
			if (!videoSyncMap.isEmpty())
				videoSyncMap.clear();
		}

		if (!videoDevideMap.isEmpty())
			videoDevideMap.clear();
		
		if (!decoders.isEmpty()) {
			for (Integer id : new HashSet<Integer>(decoders.keySet())) {
				releaseDecoder(id);
			}
			decoders.clear();
		}

	}

	public void openMyVideo() {
		YiQiLogger.info(this.getClass(), "openMyVideo");
		videoService.openMyVideo();
	}

	public void pauseMyVideo() {
		YiQiLogger.info(this.getClass(), "pauseMyVideo");
		videoService.pauseMyVideo();
	}

	public void closeMyVideo() {
		YiQiLogger.info(this.getClass(), "closeMyVideo");
		videoService.closeMyVideo();
	}

	public void initializeMyVideo(int resWidth, int resHeight, int FrameRate) {
		videoService.initializeMyVideo(resWidth, resHeight, FrameRate);
	}

	public void onVideoInfo(int sourceID, int channelId, boolean isClosed) {
		// Device presence is reported to the user common before the user check, so even an unknown
		// source is recorded there.
		userCommon.onChangeVideoDev(sourceID, !isClosed);
		UserBean user = userCommon.getUser(sourceID);
		// Stops for unknown users and for uid 0.
		if(user == null || user.getUid() == 0){
			return ;
		}
		
		if (isClosed) {
			// 关闭视频
			user.removeChannel(channelId);
			videoDevideMap.remove(channelId);
			if (handler != null) {
				Message msg = handler
						.obtainMessage(VIDEO_REMOVE_DEVICE);
				msg.arg1 = sourceID;
				msg.arg2 = channelId;
				handler.sendMessage(msg);
			}
		} else {
			// 连接视频
			this.checkUser(sourceID, channelId);
			if (handler != null) {
				Message msg = handler
						.obtainMessage(VIDEO_ADD_DEVICE);
				msg.arg1 = sourceID;
				msg.arg2 = channelId;
				handler.sendMessage(msg);
			}
		}
		// Runs after both branches, so a close reported by the self user also assigns
		// localChannelId and posts 5005.
		if (sourceID == userCommon.getSelf().getUid()) {
			this.localChannelId = channelId;
			if (handler != null) {
				Message msg = handler
						.obtainMessage(VIDEO_LOCAL_CHANNELID);
				msg.arg1 = channelId;
				handler.sendMessage(msg);
			}
		}
		YiQiLogger.info(this.getClass(), "onVideoInfo userID = " + sourceID
				+ " channelID" + channelId + " name = "+user.getUsername());
	}

	public void onOpenMyVideo(boolean isOpen) {
		YiQiLogger.info(this.getClass(), "onOpenMyVideo isOpen= "+isOpen);
		UserBean self = userCommon.getSelf();
		
		if (isOpen) {
			userCommon.onChangeVideoState(self.getUid(), true);
		} else {
			userCommon.onChangeVideoState(self.getUid(), false);
		}
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = 5003;
			msg.obj = isOpen;
			msg.arg1 = self.getUid();
			handler.sendMessage(msg);
		}
	}

	/**
	 * Channel -1 stands for the own video and updates the self user's state. Other channels update
	 * their owner only when videoDevideMap knows them, but the service call has already been made.
	 */
	public void setSyncVedio(int channelId, boolean isSync1) {
		YiQiLogger.info(this.getClass(), "setSyncVideo = channelID = "+ channelId + " isSync1 = "+ isSync1);
		videoService.setVideoSync(channelId, isSync1);
		if(channelId!=-1) {
			if(!this.videoDevideMap.containsKey(channelId))
				return;
			userCommon.onChangeVideoState(this.videoDevideMap.get(channelId), isSync1);
		}else{
			userCommon.onChangeVideoState(userCommon.getSelf().getUid(), isSync1);
		}
	}

	public void onVideoClose(int channelId) {
		YiQiLogger.info(this.getClass(), "onVideoClose channelID = "+ channelId);
		// The containsKey check runs outside the lock; the removal and notification run inside it.
		// getUser must return a user for the removed id. 5002 carries the channel and that user.
		if (videoSyncMap.containsKey(channelId)) {
			synchronized (videoSyncMap) {
				Integer removed = videoSyncMap.remove(channelId);
				if (removed == null)
					return;
				int userID = removed;
				userCommon.getUser(userID).setShareVideo(false);
				if (handler != null) {
					Message msg = handler.obtainMessage();
					msg.what = VIDEO_REMOVE_CHANNEL;
					msg.arg1 = channelId;
					msg.arg2 = userID;
					handler.sendMessage(msg);
				}
			CommonFactory.getInstance()
						.getUserCommon()
					.onChangeVideoState(userID, false);
			}
			
		}
	}

	public void exChange(int videoAChannel, int videoBChannel) {
		videoService.exChange(videoAChannel, videoBChannel);
	}
	
	/**
	 * Releases the hardware codec, quits the looper of the surface thread attached by
	 * addSurfaceHanlder, and drops the bean. An unknown channel is a no-op.
	 */
	public void releaseDecoder(int channelId){
		if(decoders.containsKey(channelId)){
			if(isHardDecode&&decoders.get(channelId).getmCodec()!=null){
				decoders.get(channelId).getmCodec().releaseDecoder();
			}	
			if(decoders.get(channelId).getSurfaceThread()!=null){
				decoders.get(channelId).getSurfaceThread().getLooper().quit();
			}
			decoders.remove(channelId);
		}
	}

	@Override
	public void addSurfaceHanlder(HandlerThread thread,Handler handler,int channelID) {
		// A handler and thread are kept only if openVideo has already created a bean for the
		// channel. Otherwise they are not stored, and releaseDecoder never quits that thread.
		if(decoders.containsKey(channelID)){
			decoders.get(channelID).setSurfaceHandler(handler);
			decoders.get(channelID).setSurfaceThread(thread);	
		}		
	}
	
	public boolean isHardDecode(){
		return isHardDecode;
	}
	
	public void setLiveVideo(int videoChannelId, boolean isOpen) {
		YiQiLogger.info(this.getClass(), "setLiveVideo:channelID="+videoChannelId+";isLive="+isOpen);
		videoService.setLiveVideo(videoChannelId, isOpen);
	}
	
	public void onChannelLiveUpdate(int videoChannelId, boolean liveState) {
		YiQiLogger.info(this.getClass(), "onChannelLiveUpdate:channelID="+videoChannelId+";isLive="+liveState);
		// The record map is updated before 4000 is posted, so the UI reading getRecordState sees
		// the new value.
		updateRecordMap(videoChannelId, liveState);
		Message msg = handler.obtainMessage();
		msg.what = VIDEO_RECORD;
		msg.obj = liveState;
		msg.arg1 = videoChannelId;
		handler.sendMessage(msg);
	}
	
	private void updateRecordMap(int videoChannelId, boolean isLive){
		// Pruning runs against a snapshot of videoDevideMap. The updated channel is stored even
		// when it has no owner there.
		Map<Integer, Integer> map = new HashMap<Integer, Integer>(videoDevideMap);
		//更新视频通道状态
		Iterator<Integer> it = videoRecordMap.keySet().iterator();
		while(it.hasNext()){
			int cId = it.next();
			if(!map.containsKey(cId)){
				it.remove();
			}
		}
		videoRecordMap.put(videoChannelId, isLive);
	}
	
	public boolean getRecordState(int videoChannelId){
		// Returns false before initVideo, on an empty map or for an unknown channel.
		if(videoRecordMap==null||videoRecordMap.size()<1) return false;
		if(videoRecordMap.containsKey(videoChannelId)){
			return videoRecordMap.get(videoChannelId);
		}else{
			return false;
		}
	}
	
	public void onErrMsg(int errCode){
		// errCode 1 posts 5011; any other code posts 5012.
		if(errCode==1){
			if(handler!=null)
			  handler.sendEmptyMessage(VIDEO_NOPERMISSION);
		}else{
						
			if(handler!=null)
			  handler.sendEmptyMessage(VIDEO_PERMISSION);
		}
		
	}

	@Override
	public void onSwitchToSoftEncode(boolean isNeedToSoftEncode) {
		
		// true forces software encoding; false re-queries hardware support. In either case, when
		// hardware encoding ends up off, a size over 640x480 in area is capped, e.g. 1280x720
		// (921600) becomes 640x480. 5009 carries arg1 1 for a forced switch and 0 otherwise, even
		// when the re-query finds no hardware support.
		if (isNeedToSoftEncode)
		{
			isHardCodec = false;
			if (!isHardCodec && mWidth * mHeight > 640 * 480)
			{
				mWidth = 640;
				mHeight = 480;
			}
			Message msg2 = null;
			msg2 = handler.obtainMessage();
			msg2.arg1 = 1;//Software encode
			msg2.what = VIDEO_LOCAL_RESTART_SWITCHENCODE;
			handler.sendMessage(msg2);
		}
		else
		{
			isHardCodec = AvcHardEncoder.IsSupportHardEncode();
			if (!isHardCodec && mWidth * mHeight > 640 * 480)
			{
				mWidth = 640;
				mHeight = 480;
			}
			Message msg2 = null;
			msg2 = handler.obtainMessage();
			msg2.arg1 = 0;//hardware encode
			msg2.what = VIDEO_LOCAL_RESTART_SWITCHENCODE;
			handler.sendMessage(msg2);
		}
	}
	
	/**
	 * 本地摄像头发生了分辨率变化，更新分辨率并通知上层
	 * @param width
	 * @param height
	 */
	public void setLocalResolution(int width, int height)
	{
		// Stored without the caps used in onVedioResolutionChanged. 5008 is posted with no channel
		// in arg1.
		mWidth = width;
		mHeight = height;
		
		Message msg = handler.obtainMessage();
		msg.what = VIDEO_LOCAL_RESTART;
		handler.sendMessage(msg);
	}
	
	public void onEnablePreview(boolean enable)
	{
		// Stored for isVideoPreviewPriviledge before 5013 tells the UI to read it.
		videoPreviewPriviledge = enable;
		
		if (handler != null)
			handler.sendEmptyMessage(VIDEO_PREVIEW_PRIVILEDGE);
	}
	
	public boolean isVideoPreviewPriviledge()
	{
		return videoPreviewPriviledge;
	}
	
	public void onEnableShareDoc(boolean enable)
	{
		// enable posts 5016 and disable posts 5017.
		if (handler != null)
			handler.sendEmptyMessage(enable ? VIDEO_DOCSHARE_ENABLE : VIDEO_DOCSHARE_DISABLE);
	}
	
	public void onForceKeyFrame()
	{
		if(handler != null)
			handler.sendEmptyMessage(VIDEO_KEYFRAME);
	}

	@Override
	public void enableSvc(boolean enable, int baseLayerWidth,
			int baseLayerHeight) {
		videoService.enableSvc(enable,baseLayerWidth,baseLayerHeight);
	}

	@Override
	public boolean isSvcEnable(int channelId) {
		return videoService.isSvcEnable(channelId);
	}

	@Override
	public void setChannelSvc(int channelId, boolean enable, int width, int height) {
		videoService.setChannelSvc(channelId,enable,width,height);
	}

	@Override
	public long getChannelSvcLevel(int channelId) {
		return videoService.getChannelSvcLevel(channelId);
	}

	@Override
	public void onNeedChangeSvcLevel(boolean highState, int width, int height) {
		// highState is not passed on; only the size reaches the UI in arg1 and arg2.
		if(handler != null){
			Message msg = handler.obtainMessage();
			msg.arg1 = width;
			msg.arg2 = height;
			msg.what = VIDEO_CHANGE_SVC;
			handler.sendMessage(msg);
		}
	}
	
	public void changeSvcLevel(int channelId, int currentLayer, double scaleWidth, double scaleHeight)
	{
		// For a positive layer the scales multiply the layer before truncation. With scale 1.5 and
		// layer 160 this gives 1.5*160 = 240. Otherwise 160 is scaled, giving 1.5*160 = 240.
		// SVC is enabled in both cases.
		if (currentLayer > 0)
		{
			setChannelSvc(channelId, true, (int)(scaleWidth * currentLayer), (int)(scaleHeight * currentLayer));
		}
		else
{
			setChannelSvc(channelId, true, (int)(scaleWidth * 160), (int)(scaleHeight * 160));
		}
	}
	
	/**
	 * Reuses 5008, the code posted for local resolution changes, with no channel set.
	 */
	public void reStartCam()
	{
		if (handler == null)
			return;
		
		Message msg = handler.obtainMessage();
		msg.what = VIDEO_LOCAL_RESTART;
		handler.sendMessage(msg);
	}
	
	public boolean isHardCodec()
	{		
		return isHardCodec;
	}

	@Override
	public void enableCloudRecord(int videoChannelId) {
		// Recording calls are forwarded only while CallbackManager.IS_RECORDING is set.
		if(CallbackManager.IS_RECORDING)
		  videoService.enableCloudRecord(videoChannelId);
	}

	@Override
	public void disableCloudRecord(int videoChannelId) {
		if(CallbackManager.IS_RECORDING)
			videoService.disableCloudRecord(videoChannelId);
	}
	
	@Override
	public boolean isVideoPause(int channelId) {
		// The local channel is never reported as paused. Before initVideo every channel reads as
		// not paused.
		if (channelId == localChannelId)
			return false;
		
		return 	videoPauseMap != null && videoPauseMap.contains(channelId);
	}
}
