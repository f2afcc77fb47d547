/*
 * Plays a downloaded cloud file as video with LibVLC, drawing into a TextureView that is added to
 * a FrameLayout at run time. The presenter drives it: onPreviewFile resets the widgets and builds
 * a fresh player, onDownloading fills the secondary progress, and onOpenFile stores the path and
 * starts playback. The inner VMediaController takes player events and taps, and drives the cover
 * overlay, the play/pause icon, the time labels and the progress bar, all on a 0–1000 scale. A
 * non-null vVideoView marks that a player exists, and stopPreview tears everything down when the
 * fragment is hidden or left.
 */
package com.evsator.yiqiphone.activity.preconf.login.fragment;

import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.evsator.yiqibase.R;
import com.evsator.yiqiphone.activity.base.BaseFragment;
import com.evsator.yiqiphone.activity.preconf.login.Preconf4LoginContract;
import com.evsator.yiqiphone.okhttp.client.bean.FileDetails;
import com.prirozo.conference.http.bean.cloud.CloudFileDetail;
import com.prirozo.conference.log.YiQiLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

public class FragCloudVideo extends BaseFragment implements Preconf4LoginContract.FragCloudVideoView, View.OnClickListener {
    /**
     * Created anew for each preview in initMediaPlayer and released in stopPreview, together with
     * vMediaPlayer.
     */
    private LibVLC VLCLib = null;
    private MediaPlayer vMediaPlayer = null;
    /**
     * Non-null only between initMediaPlayer and stopPreview, so stopPreview, onPause and the play
     * button test it before touching the player.
     */
    private TextureView vVideoView;
    private FrameLayout flContainer;
    /**
     * Both listeners are built once in initView and kept, so a second initView reuses the same
     * instances.
     */
    private View.OnLayoutChangeListener mOnLayoutChangeListener = null;
    private IVLCVout.OnNewVideoLayoutListener mOnNewVideoLayoutListener = null;
    private VMediaController vMediaController;

    private View fragView;
    /**
     * Created in onCreateView on the main thread, so posting to it moves presenter callbacks and
     * delayed work onto the UI thread.
     */
    private Handler mHandler;
    private LinearLayout llCover;
    private TextView tvTitle, tvLeft, tvRight;
    private ImageView ivPlay, ivTurn;
    private LottieAnimationView ivLoading;
    private ProgressBar progressBar;
    private Preconf4LoginContract.Presenter mPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.frag_preconf_2_cloudvideo, container, false);
        mHandler = new Handler();
        // initView calls mPresenter, so setPresenter must run before the view is created or this
        // throws.
        initView();
        return fragView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again asks the presenter to resend its data; hiding it releases the
        // player and removes the video view.
        if (!hidden) {
            mPresenter.postFragCloudVideoReady();
        } else {
            stopPreview();
        }
    }

    @Override
    public void onPause() {
        // Pauses only when a preview exists; the controller also refreshes the icon through
        // updatePausePlay.
        if (vVideoView != null && vMediaController != null) {
            vMediaController.pausePlay();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        stopPreview();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected String getFragTag() {
        return "";
    }

    @Override
    protected int getSinglePageId() {
        return 0;
    }

    @Override
    public void onInitFrag() {
    }

    @Override
    public void onShowWarn(boolean show, int warnType) {
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initView() {
        flContainer = fragView.findViewById(R.id.frag_preconf_cloudvideo_fl);
        llCover = fragView.findViewById(R.id.frag_preconf_cloudvideo_ll_cover);
        tvTitle = fragView.findViewById(R.id.frag_preconf_cloudvideo_tv_title);
        ivPlay = fragView.findViewById(R.id.frag_preconf_cloudvideo_iv_play);
        ivLoading = fragView.findViewById(R.id.frag_preconf_cloudvideo_iv_loading);
        tvLeft = fragView.findViewById(R.id.frag_preconf_cloudvideo_tv_left);
        tvRight = fragView.findViewById(R.id.frag_preconf_cloudvideo_tv_right);
        progressBar = fragView.findViewById(R.id.frag_preconf_cloudvideo_pb_download);
        ivTurn = fragView.findViewById(R.id.frag_preconf_cloudvideo_iv_do);

        fragView.findViewById(R.id.frag_preconf_cloudvideo_iv_back).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_cloudvideo_iv_do).setOnClickListener(this);
        fragView.findViewById(R.id.frag_preconf_cloudvideo_iv_play).setOnClickListener(this);
        // The controller gets the same widgets that resetFileInfo resets, so both write the same
        // cover, labels and bar.
        vMediaController = new VMediaController(llCover, ivLoading, ivPlay, tvLeft, tvRight, progressBar, ivTurn);
        if (mOnNewVideoLayoutListener == null) {
            // This listener is only handed to attachViews; the output is sized through
            // setWindowSize instead.
            mOnNewVideoLayoutListener = new IVLCVout.OnNewVideoLayoutListener() {
                @Override
                public void onNewVideoLayout(IVLCVout vout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {

                }
            };
        }
        if (mOnLayoutChangeListener == null) {
            mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
                // Resizes the VLC output window to the container once the layout settles
                private final Runnable mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        YiQiLogger.info(getClass(), "CloudVideo OnLayoutChangeListener run ");
                        if (vVideoView == null) {
                            return;
                        }
                        int width = flContainer.getWidth();
                        int height = flContainer.getHeight();
                        // The width-times-height check skips a container that has not been
                        // measured yet (0 in either size), since VLC should not get a zero window.
                        if (vMediaPlayer != null && width * height > 0) {
                            vMediaPlayer.getVLCVout().setWindowSize(width, height);
                        }
                        vVideoView.invalidate();
                    }
                };

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    YiQiLogger.info(getClass(), "CloudVideo OnLayoutChangeListener onLayoutChange ");
                    // Only real bound changes count; removing before posting folds several layout
                    // passes into one resize on the next loop turn.
                    if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                        mHandler.removeCallbacks(mRunnable);
                        mHandler.post(mRunnable);
                    }
                }
            };
        }
        flContainer.addOnLayoutChangeListener(mOnLayoutChangeListener);
        // Tells the presenter the view is ready, the same signal sent when the fragment is shown
        // again.
        mPresenter.postFragCloudVideoReady();
    }

    /**
     * Builds the TextureView, adds it full size to the container, then creates LibVLC and the
     * MediaPlayer with the controller as event listener. The VLC output is attached only in
     * onSurfaceTextureAvailable, because setVideoView needs a live surface. That callback reads
     * vMediaPlayer, which is assigned further down in this method. It works because the surface
     * becomes available only after the view has been laid out on a later frame.
     */
    private void initMediaPlayer(String type) {
        vVideoView = new TextureView(getActivity());
        // A tap on the video toggles the cover overlay through the controller's onClick.
        vVideoView.setOnClickListener(vMediaController);

        vVideoView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                YiQiLogger.info(getClass(), "CloudVideo on onSurfaceTextureAvailable");
                vMediaPlayer.getVLCVout().setVideoView(vVideoView);
                vMediaPlayer.getVLCVout().attachViews(mOnNewVideoLayoutListener);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                YiQiLogger.info(getClass(), "CloudVideo on onSurfaceTextureSizeChanged");

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                YiQiLogger.info(getClass(), "CloudVideo on onSurfaceTextureDestroyed");
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                YiQiLogger.info(getClass(), "CloudVideo on onSurfaceTextureUpdated");
            }
        });

        FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        vlp.gravity = Gravity.CENTER;
        flContainer.addView(vVideoView, vlp);

        ArrayList<String> options = new ArrayList<>();
        // "-vvv" turns on the most verbose LibVLC logging.
        options.add("-vvv");
        VLCLib = new LibVLC(getActivity(), options);
        vMediaPlayer = new MediaPlayer(VLCLib);
        vMediaPlayer.setEventListener(vMediaController);
        // A null aspect ratio with scale 0 lets VLC fit the picture to the window set by
        // setWindowSize.
        vMediaPlayer.setAspectRatio(null);
        vMediaPlayer.setScale(0);
        vMediaController.setPlayer(vMediaPlayer);
    }

    /**
     * The controller is released first so its pending messages cannot reach a stopped player; then
     * the player stops, detaches its views and is freed before the LibVLC instance. Nulling
     * vVideoView makes a second call do nothing.
     */
    private void stopPreview() {
        if (vVideoView != null) {
            vMediaController.release();
            vMediaPlayer.stop();
            vMediaPlayer.getVLCVout().detachViews();
            vMediaPlayer.release();
            VLCLib.release();
            flContainer.removeView(vVideoView);
            vVideoView = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.frag_preconf_cloudvideo_iv_back) {
            hideInput(v);
            // The on-screen back button goes through the same logic as the system back key.
            onHasViewBack();
        } else if (id == R.id.frag_preconf_cloudvideo_iv_do) {
            mPresenter.clickFragCloudVideoTabO();
        } else if (id == R.id.frag_preconf_cloudvideo_iv_play) {
            if (vVideoView != null && vMediaController != null) {
                vMediaController.clickPauseBtn();
            }
        }
    }

    @Override
    public boolean onHasViewBack() {
        // The first back press while the cover is hidden only brings the cover back; a press with
        // the cover visible stops the preview and goes home. It returns true in both cases so the
        // press is consumed, and false when the fragment is not shown.
        if (isAdded() && !isHidden()) {
            if (llCover.getVisibility() != View.VISIBLE) {
                if (vMediaController != null) {
                    vMediaController.show();
                }
            } else {
                stopPreview();
                mPresenter.click2Home();
            }
            return true;
        }
        return false;
    }

    @Override
    protected View getStateReplaceLayout() {
        return fragView.findViewById(R.id.view_statereplace);
    }

    @Override
    public void setPresenter(Preconf4LoginContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void onPreviewFile(CloudFileDetail fileDetail) {
        // Posted to mHandler so the widget changes and player creation run on the UI thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                resetFileInfo(fileDetail.getName(), fileDetail.getFileType());
            }
        });
    }

    @Override
    public void onPreviewFile(FileDetails fileDetail) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                resetFileInfo(fileDetail.getName(), fileDetail.getFilenameExtension());
            }
        });
    }

    /**
     * Combines name and extension into the title, for example "report" and "mp4" give
     * "report.mp4". It clears both bars and disables seeking until SeekableChanged, and shows the
     * looping loading animation in place of the play button until PausableChanged. Last, it builds
     * a new player.
     */
    private void resetFileInfo(String name,String type){
        String title = name + "." + type;
        tvTitle.setText(title);
        ivPlay.setVisibility(View.GONE);
        ivLoading.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        progressBar.setEnabled(false);
        tvLeft.setText("00:00");
        tvRight.setText("00:00");
        ivLoading.setImageDrawable(null);
        ivLoading.setAnimation("lottieJson/play.json");
        // A repeat count of 99 keeps the animation going until onEvent cancels it on
        // PausableChanged.
        ivLoading.setRepeatCount(99);
        ivLoading.playAnimation();
        initMediaPlayer(type);
    }

    /**
     * Time of the last accepted download update, used to throttle onDownloading.
     */
    private long lastPercentTime = 0;

    @Override
    public void onDownloading(final long curPercent, final long totalPercent) {
        long currentTime = System.currentTimeMillis();
        // Updates closer than 200 ms to the last accepted one are dropped, so the final percentage
        // may never reach the bar. openVideo covers this by setting the secondary progress to 1000
        // itself.
        if (currentTime - lastPercentTime >= 200) {
            lastPercentTime = currentTime;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded() || isHidden())
                        return;
                    // The bar uses the same 0–1000 scale as playback. For example, 30 of 120 gives
                    // 30*1000/120 = 250. Multiplying before dividing keeps the fraction, and a
                    // total of 1 or less shows 0.
                    int progress = totalPercent > 1 ? (int) (curPercent * 1000 / totalPercent) : 0;
                    progressBar.setSecondaryProgress(progress);
                }
            });
        }
    }

    /**
     * Empty until onOpenFile stores the downloaded file's path; openVideo reads it again each time
     * it runs.
     */
    private String filePath = "";

    @Override
    public void onOpenFile(String path) {
        filePath = path;
        // While the fragment is hidden only the path is kept and nothing is opened.
        if (isAdded() && !isHidden()) {
            openVideo();
        }
    }

    private void openVideo() {
        File file = new File(filePath);
        // A missing file ends the call silently, and the bar and loading animation stay as they
        // are.
        if (!file.exists())
            return;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again after the delay, since the fragment may have been hidden or
                // detached during the 500 ms.
                if (!isAdded() || isHidden())
                    return;
                // A full secondary bar marks the download as done, whatever onDownloading last
                // showed.
                progressBar.setSecondaryProgress(1000);
                if (vVideoView != null) {
                    // The window is sized to the container before play, so the first frame matches
                    // the layout even if the layout listener has not fired.
                    vMediaPlayer.getVLCVout().setWindowSize(flContainer.getWidth(), flContainer.getHeight());
                    Media media = new Media(VLCLib, filePath);
                    vMediaPlayer.setMedia(media);
                    // The player keeps its own reference to the media, so the local one is
                    // released right after setMedia.
                    media.release();
                    vMediaPlayer.play();
                }
            }
        }, 500);
    }

    /**
     * Receives LibVLC events and taps on the video, and keeps the overlay, icon, labels and bar in
     * step with the player. Its handler messages delay and merge UI updates.
     */
    private class VMediaController implements View.OnClickListener, MediaPlayer.EventListener {
        private MediaPlayer mediaPlayer;
        /**
         * True while the cover is visible; show and hide keep it in step with coverView.
         */
        private boolean mShowing = false;
        /**
         * Set while the user drags the seek bar, so setProgress does not move the thumb under the
         * finger.
         */
        private boolean mDragging = false;
        /**
         * Never set to true here, so seeking always happens on release in onStopTrackingTouch.
         */
        private boolean mInstantSeeking = false;
        /**
         * Last length in milliseconds seen by setProgress; the seek listener turns bar positions
         * into times with it.
         */
        private long mDuration = 0;
        private final int HIDE_COVER = 0x0001;
        private final int SHOW_COVER = 0x0002;
        private final int SHOW_PROGRESS = 0x0003;
        private final int SHOW_PAUSE = 0x0004;
        /**
         * HIDE_COVER and SHOW_COVER run hide and show, and SHOW_PROGRESS does nothing. SHOW_PAUSE
         * sets the icon from the real player state and forces the cover visible whenever the
         * player is not playing.
         */
        Handler mmHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HIDE_COVER:
                        hide();
                        break;
                    case SHOW_COVER:
                        show();
                        break;
                    case SHOW_PROGRESS:
                        break;
                    case SHOW_PAUSE:
                        YiQiLogger.info(getClass(), "CloudVideo updatePausePlay ");
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            if (ivPause != null) {
                                ivPause.setImageResource(R.drawable.icon_video_pause);
                            }
                        } else {
                            if (ivPause != null) {
                                ivPause.setImageResource(R.drawable.icon_video_play);
                            }
                            llCover.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        };
        private View coverView;
        private LottieAnimationView ivLoading;
        private ImageView ivPause;
        private TextView mEndTime, mCurrentTime;
        private ProgressBar mProgress;
        private ImageView ivTurn;
        private boolean isOrigin = false;

        public VMediaController(View cover, LottieAnimationView loading, ImageView pause, TextView leftTime, TextView rightTime, ProgressBar progressBar, ImageView turn) {
            coverView = cover;
            ivLoading = loading;
            ivPause = pause;
            mEndTime = rightTime;
            mCurrentTime = leftTime;
            mProgress = progressBar;
            ivTurn = turn;
            // Only a SeekBar gets drag handling; a plain ProgressBar would only display progress.
            if (mProgress != null) {
                if (mProgress instanceof SeekBar) {
                    initSeekBar((SeekBar) mProgress);
                }
            }
        }

        public void setPlayer(MediaPlayer player) {
            mediaPlayer = player;
        }

        /**
         * Clears every pending HIDE_COVER, SHOW_PAUSE and other message and drops the player, so
         * later clicks and events do nothing.
         */
        public void release() {
            mmHandler.removeCallbacksAndMessages(null);
            mediaPlayer = null;
        }

        /**
         * In the Ended state, a press reopens the file from the start through openVideo. Otherwise
         * it toggles pause and play. The icon changes at once and is checked again against the
         * player 350 ms later through updatePausePlay.
         */
        public void clickPauseBtn() {
            if (mediaPlayer == null)
                return;
            if (mediaPlayer.getPlayerState() == Media.State.Ended) {
                openVideo();
            } else {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    if (ivPause != null) {
                        ivPause.setImageResource(R.drawable.icon_video_play);
                    }
                } else {
                    mediaPlayer.play();
                    if (ivPause != null) {
                        ivPause.setImageResource(R.drawable.icon_video_pause);
                    }
                    show();
                }
            }
            updatePausePlay();
        }

        /**
         * Pauses only when playing; the delayed SHOW_PAUSE then shows the play icon and the cover.
         */
        public void pausePlay() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                if (ivPause != null) {
                    ivPause.setImageResource(R.drawable.icon_video_play);
                }
            }
            updatePausePlay();
        }

        /**
         * A position of 0 or less falls back to the player's current time. For example, 45000 ms
         * of 180000 ms puts the bar at 1000*45000/180000 = 250 and the labels at "00:45" and
         * "03:00". An unknown length (0) leaves the bar but still updates the labels. It returns 0
         * with no player or while dragging.
         */
        private long setProgress(long position) {
            if (mediaPlayer == null || mDragging) {
                return 0;
            }
            YiQiLogger.info(getClass(), "CloudVideo setProgress");
            long pos = position;
            if (pos <= 0) {
                pos = mediaPlayer.getTime();
            }
            long duration = mediaPlayer.getLength();
            if (mProgress != null) {
                if (duration > 0) {
                    long pos2p = 1000L * pos / duration;
                    mProgress.setProgress((int) pos2p);
                }
            }
            mDuration = duration;
            if (mEndTime != null)
                mEndTime.setText(generateTime(mDuration));
            if (mCurrentTime != null)
                mCurrentTime.setText(generateTime(pos));
            return pos;
        }

        /**
         * Milliseconds are cut down to whole seconds. 125000 gives "02:05" and 3725000 gives
         * "01:02:05"; the hours field appears only from one hour up. Locale.US keeps the digits
         * ASCII.
         */
        private String generateTime(long position) {
            int totalSeconds = (int) (position / 1000);
            int seconds = totalSeconds % 60;
            int minutes = (totalSeconds / 60) % 60;
            int hours = totalSeconds / 3600;
            if (hours > 0) {
                return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds).toString();
            } else {
                return String.format(Locale.US, "%02d:%02d", minutes, seconds).toString();
            }
        }

        /**
         * Removing before sending folds a burst of state changes into one icon refresh 350 ms
         * after the last one.
         */
        private void updatePausePlay() {
            mmHandler.removeMessages(SHOW_PAUSE);
            mmHandler.sendEmptyMessageDelayed(SHOW_PAUSE, 350);
        }

        public void show() {
            YiQiLogger.info(getClass(), "CloudVideo show");
            show(3500);
        }

        /**
         * Each call restarts the auto-hide timer; a timeout of 0 shows the cover without
         * scheduling a hide.
         */
        public void show(int timeout) {
            YiQiLogger.info(getClass(), "CloudVideo show " + timeout);
            if (!mShowing) {
                if (coverView != null) {
                    coverView.setVisibility(View.VISIBLE);
                }
                mShowing = true;
            }
            updatePausePlay();
            if (timeout != 0) {
                mmHandler.removeMessages(HIDE_COVER);
                mmHandler.sendEmptyMessageDelayed(HIDE_COVER, timeout);
            }
        }

        public void hide() {
            YiQiLogger.info(getClass(), "CloudVideo hide");
            if (!mShowing) {
                return;
            }
            // The cover is never hidden unless the player is playing, so it stays up when paused,
            // stopped or ended.
            if (mediaPlayer == null || !mediaPlayer.isPlaying())
                return;
            if (coverView != null) {
                coverView.setVisibility(View.GONE);
            }
            mShowing = false;
        }

        @Override
        public void onEvent(MediaPlayer.Event event) {
            if (event.type == MediaPlayer.Event.MediaChanged) {
                YiQiLogger.info(getClass(), "CloudVideo onEvent MediaChanged");
            } else if (event.type == MediaPlayer.Event.Opening) {
                YiQiLogger.info(getClass(), "CloudVideo onEvent Opening");
            } else if (event.type == MediaPlayer.Event.Buffering) {
                YiQiLogger.info(getClass(), "CloudVideo onEvent Buffering");
            } else if (event.type == MediaPlayer.Event.Playing) {
                YiQiLogger.info(getClass(), "CloudVideo onEvent Playing " + mediaPlayer.getPlayerState());
                if (mediaPlayer.getTime() == 0) {
                    isOrigin = true;
                }
                show();
            } else if (event.type == MediaPlayer.Event.Paused) {
                YiQiLogger.info(getClass(), "CloudVideo onEvent Paused" + mediaPlayer.getPlayerState());
                show();
            } else if (event.type == MediaPlayer.Event.Stopped) {
                YiQiLogger.info(getClass(), "CloudVideo onEvent Stopped " + mediaPlayer.getPlayerState());
                show();
            } else if (event.type == MediaPlayer.Event.EndReached) {
                YiQiLogger.info(getClass(), "CloudVideo onEvent EndReached " + mediaPlayer.getPlayerState());
                // Passing the length fills the bar to 1000 and makes both labels equal, since
                // TimeChanged may stop short of the end.
                setProgress(mediaPlayer.getLength());
            } else if (event.type == MediaPlayer.Event.EncounteredError) {
                YiQiLogger.info(getClass(), "CloudVideo onEvent EncounteredError");
            } else if (event.type == MediaPlayer.Event.TimeChanged) {
                YiQiLogger.info(getClass(), "CloudVideo onEvent TimeChanged " + event.getTimeChanged());
                setProgress(event.getTimeChanged());
            } else if (event.type == MediaPlayer.Event.PositionChanged) {
                YiQiLogger.info(getClass(), "CloudVideo onEvent PositionChanged " + event.getPositionChanged());
            } else if (event.type == MediaPlayer.Event.SeekableChanged) {
                YiQiLogger.info(getClass(), "CloudVideo onEvent SeekableChanged " + mediaPlayer.getTime());
                // Dragging is allowed only when the player reports the media as seekable.
                mProgress.setEnabled(event.getSeekable());
            } else if (event.type == MediaPlayer.Event.PausableChanged) {
                YiQiLogger.info(getClass(), "CloudVideo onEvent PausableChanged");
                if (ivLoading != null) {
                    if (ivLoading.isAnimating()) {
                        ivLoading.cancelAnimation();
                    }
                    // From this point the play button replaces the loading animation for the rest
                    // of the preview.
                    ivLoading.setVisibility(View.GONE);
                }
                if (ivPause != null) {
                    ivPause.setVisibility(View.VISIBLE);
                    ivPause.setEnabled(true);
                }
            } else if (event.type == MediaPlayer.Event.LengthChanged) {
                YiQiLogger.info(getClass(), "CloudVideo onEvent LengthChanged");
            } else if (event.type == MediaPlayer.Event.Vout) {
                YiQiLogger.info(getClass(), "CloudVideo onEvent Vout");
            } else if (event.type == MediaPlayer.Event.ESAdded) {
                YiQiLogger.info(getClass(), "CloudVideo onEvent ESAdded");
            } else if (event.type == MediaPlayer.Event.ESDeleted) {
                YiQiLogger.info(getClass(), "CloudVideo onEvent ESDeleted");
            } else if (event.type == MediaPlayer.Event.ESSelected) {
                YiQiLogger.info(getClass(), "CloudVideo onEvent ESSelected");
            }

        }

        @Override
        public void onClick(View v) {
            // A tap on the video hides the cover when shown (only if playing) and shows it with
            // the 3.5 s timeout otherwise.
            if (mShowing) {
                hide();
            } else {
                show();
            }
        }

        private SeekBar.OnSeekBarChangeListener mSeekListener;

        private void initSeekBar(SeekBar seeker) {
            // A thumb offset of 1 sets how far the thumb may overhang the track ends.
            seeker.setThumbOffset(1);
            mSeekListener = new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                    YiQiLogger.info(getClass(), "CloudVideo onStartTrackingTouch");
                    mDragging = true;
                    // A one-hour timeout keeps the cover up for the whole drag;
                    // onStopTrackingTouch puts back the short timeout.
                    show(60 * 60 * 1000);
                }

                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
                    if (!fromuser) {
                        return;
                    }
                    YiQiLogger.info(getClass(), "CloudVideo onProgressChanged");
                    long duration = mDuration;
                    // Only the label follows the finger while dragging. For example, mDuration
                    // 200000 and progress 500 give 100000 ms, shown as "01:40".
                    long newposition = (duration * progress) / 1000L;
                    String time = generateTime(newposition);
                    if (mCurrentTime != null)
                        mCurrentTime.setText(time);
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                    YiQiLogger.info(getClass(), "CloudVideo onStopTrackingTouch");
                    if (!mInstantSeeking && mediaPlayer != null) {
                        // Seeks once, on release, with the same bar-to-milliseconds conversion as
                        // onProgressChanged.
                        mediaPlayer.setTime((int) ((mDuration * bar.getProgress()) / 1000L));
                    }
                    show(3000);
                    // mDragging is cleared last, so the next TimeChanged event moves the bar
                    // again.
                    mDragging = false;
                }
            };

            seeker.setOnSeekBarChangeListener(mSeekListener);
        }
    }

}
