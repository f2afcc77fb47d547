/*
 * Shows the remote video of one conference channel. changeStatus opens the channel on a new
 * SurfaceView (the hardware decoder draws into it once the surface exists) or removes the
 * surface. With SVC on, the channel is asked for the layer that fits the tile (small or large).
 * resetSize fits the surface to the aspect of the decoded frames inside the tile, changeSize sets
 * the tile size. A wait spinner shows from opening until showSupportReady.
 */
package com.evsator.yiqiphone.activity.inconf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.VideoCommonImpl;

/**
 * Acts as its own surface callback, so opening and releasing the decoder follow the lifetime of
 * the surface it draws into.
 */
public class VideoDecodeView extends FrameLayout implements SurfaceHolder.Callback {

    private SurfaceView surface;
    private ProgressBar pbWait;
    /**
     * 0 means no open channel; requestSvc and the surface callbacks ignore any value <= 0.
     */
    private int channelId = 0;
    private boolean isSvc = false;
    private boolean isSmall = false;
    /**
     * 解码画面尺寸
     */
    private int videoW, videoH;

    public VideoDecodeView(Context context) {
        this(context, null);
    }

    public VideoDecodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoDecodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        pbWait = new ProgressBar(context);
        pbWait.setVisibility(View.GONE);
        // The spinner is added first and surfaces are inserted at index 0 below it, so the spinner
        // stays on top of the video.
        addView(pbWait, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private VideoCommonImpl getVideoCommon() {
        // The cast throws ClassCastException if the factory returns another kind of video common;
        // setChannelSvc, openVideo and releaseDecoder are all called through it.
        return (VideoCommonImpl) CommonFactory.getInstance().getVideoCommon();
    }

    public void setSvc(boolean svc) {
        // Only stored; it takes effect at the next changeStatus, through requestSvc.
        isSvc = svc;
    }

    /**
     * @param channelId 视频通道
     * @param isOpen    打开或关闭
     * @param isSmall   是否小窗口
     */
    public void changeStatus(int channelId, boolean isOpen, boolean isSmall) {
        this.isSmall = isSmall;
        if (isOpen) {
            // The same channel is already showing, so the surface is kept and only the SVC layer
            // is requested again, e.g. after the tile switched between small and large.
            if (surface != null && this.channelId == channelId) {
                requestSvc();
                return;
            }
            // Another channel replaces the surface outright. The decoder is not opened here but
            // later, in surfaceCreated, once the new surface exists.
            removeSurface();
            this.channelId = channelId;
            surface = new SurfaceView(getContext());
            // Registers this view so openVideo waits until the surface has been created.
            surface.getHolder().addCallback(this);
            addView(surface, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
            // Shown from here until showSupportReady; nothing in this class hides it again while
            // the channel is open.
            pbWait.setVisibility(View.VISIBLE);
            requestSvc();
        } else {
            removeSurface();
            // Reset to 0 so later surface callbacks call neither openVideo nor releaseDecoder.
            this.channelId = 0;
            pbWait.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for the SVC layer that fits the tile; it does nothing when SVC is off or no channel is
     * open.
     */
    private void requestSvc() {
        if (!isSvc || channelId <= 0) {
            return;
        }
        // Prefers the size in the layout params, as changeSize sets them, over the laid-out size,
        // which may not be updated yet; params of 320x180 are used even while getWidth() still
        // returns 0.
        int w = getLayoutParams() != null && getLayoutParams().width > 0 ? getLayoutParams().width : getWidth();
        int h = getLayoutParams() != null && getLayoutParams().height > 0 ? getLayoutParams().height : getHeight();
        // Nothing is sent until a size is known. The second argument is always true here.
        if (w > 0 && h > 0) {
            getVideoCommon().setChannelSvc(channelId, true, w, h);
        }
    }

    private void removeSurface() {
        if (surface != null) {
            removeView(surface);
            surface = null;
        }
    }

    /**
     * 设置窗口大小
     */
    public void changeSize(int width, int height) {
        setViewSize(this, width, height);
        if (videoW > 0 && videoH > 0) {
            // Refits with the last decoded frame size, so the surface keeps the video's aspect
            // inside the new tile.
            resetSize(videoW, videoH);
        }
    }

    /**
     * 按画面比例调整显示区域
     */
    public void resetSize(int width, int height) {
        // Stored even when the fit below is skipped, so a later changeSize can refit.
        videoW = width;
        videoH = height;
        if (surface == null || width <= 0 || height <= 0) {
            return;
        }
        int w = getLayoutParams() != null && getLayoutParams().width > 0 ? getLayoutParams().width : getWidth();
        int h = getLayoutParams() != null && getLayoutParams().height > 0 ? getLayoutParams().height : getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        // Letterbox fit using the smaller ratio: for a 640x360 tile and 640x480 frames, min(1.0,
        // 0.75) = 0.75 gives a 480x360 surface, centred with bars left and right.
        float scale = Math.min((float) w / width, (float) h / height);
        // This cast holds because the surface was added with this class's FrameLayout params.
        LayoutParams lp = (LayoutParams) surface.getLayoutParams();
        lp.width = (int) (width * scale);
        lp.height = (int) (height * scale);
        lp.gravity = Gravity.CENTER;
        surface.setLayoutParams(lp);
    }

    public void showSupport(boolean show) {
        if (surface != null) {
            // INVISIBLE keeps the surface's place in the layout, unlike GONE.
            surface.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void showSupportReady() {
        pbWait.setVisibility(View.GONE);
    }

    private static void setViewSize(View view, int width, int height) {
        if (view.getLayoutParams() == null) {
            // With no params yet, new ones are created; otherwise the existing ones are edited and
            // set again so that the new size is applied.
            view.setLayoutParams(new LayoutParams(width, height));
        } else {
            view.getLayoutParams().width = width;
            view.getLayoutParams().height = height;
            view.setLayoutParams(view.getLayoutParams());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opens the decoder on this surface only while a channel is set; a surface created after a
        // close does nothing.
        if (surface != null && channelId > 0) {
            getVideoCommon().openVideo(channelId, surface);
        }
    }

    /**
     * Size changes need nothing here, because resetSize fits the surface through its layout
     * params.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // 解码器绑定在此surface上，surface销毁时释放
        if (channelId > 0) {
            // Uses the channelId held at that moment; after a close it is 0, and nothing is
            // released.
            getVideoCommon().releaseDecoder(channelId);
        }
    }
}
