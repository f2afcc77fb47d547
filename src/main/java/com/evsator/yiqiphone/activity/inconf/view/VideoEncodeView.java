/*
 * Captures camera preview frames, encodes them and sends them to the conference video layer, while
 * also showing the preview on this surface. startCamera opens a camera, picks a preview size
 * within the conference video size, tries to set up the hardware encoder and registers this view
 * for preview callbacks. onPreviewFrame then either passes each frame to the hardware encoder or
 * rotates and splits it into planar YUV in Java before sending. The static size, init and sharing
 * fields are shared by every instance. Orientation or camera changes always release the camera and
 * reopen it.
 */
package com.evsator.yiqiphone.activity.inconf.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.evsator.yiqiphone.util.EasyPermissions;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.VideoCommonImpl;
import com.prirozo.conference.video.AvcHardEncoder;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

@SuppressLint("NewApi")
public class VideoEncodeView extends SurfaceView implements Camera.PreviewCallback,
		SurfaceHolder.Callback {

	/**
	 * Shared by all instances and overwritten by setCameraParameters on every camera start; the
	 * rotation code, encoder init and setParams all read these values.
	 */
	public static int cameraWidth = 320; // camera分辨率
	public static int cameraHeight = 240;

	private boolean isPortrait = true; // 判断是否竖屏

	/**
	 * While true, the next setCameraParameters calls initializeMyVideo once and then clears it;
	 * setInitVideo re-arms it.
	 */
	private static boolean initVideo = true;// 是否初始化本地视频
	/**
	 * onPreviewFrame sends nothing while this is false, but the preview keeps running.
	 */
	private static boolean isShareing = false;// 是否分享本地视频
	private SurfaceHolder holder;
	private VideoCommonImpl videoCommon = (VideoCommonImpl) CommonFactory.getInstance().
			getVideoCommon();

	// 表示摄像头旋转角度
	private int degrees = 90;

	private Camera camera = null;
	private Context activity;

	private int numOfCamera = Camera.getNumberOfCameras();
	/**
	 * Camera index used by Camera.open(int); openCamera forces 0 when the device reports a single
	 * camera. In the software portrait path, 0 picks the back-facing rotation and any other value
	 * the front-facing one.
	 */
	private int currentCamera = 1;

	public VideoEncodeView(Context activity) {
		super(activity);
		this.activity = activity;
		init();

	}

	public VideoEncodeView(Context _activity, AttributeSet attrs) {
		super(_activity, attrs);
		activity = _activity;
		init();
	}

	public VideoEncodeView(Context _activity, AttributeSet attrs, int defStyle) {
		super(_activity, attrs, defStyle);
		activity = _activity;
		init();
	}

	

	/**
	 * Each call makes a new AvcHardEncoder and re-reads hardware support, so isHardCodec is reset
	 * even after an earlier init failure cleared it.
	 */
	public void init() {
		if(null==holder){
			holder = getHolder();
		}
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		h264HwEncoderImpl = new AvcHardEncoder();
		isHardCodec = AvcHardEncoder.IsSupportHardEncode();

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
	}

	/**
	 * Releases the camera so it is not left previewing into a surface that no longer exists.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		destroyCamera();
	}

	private byte[] yv12buf;

	/**
	 * In portrait the frame is turned 90 degrees, so the encoder and send calls get height before
	 * width. In landscape the dimensions stay as captured.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (data == null) {
			return;
		}
		if (isShareing) {
			if (isPortrait) {
				if (isHardCodec
						&& Integer.parseInt(Build.VERSION.SDK) >= 16) {
					// Sets up the encoder on the frame thread when it has none yet, with the same
					// swapped portrait dimensions startCamera uses.
					if (h264HwEncoderImpl.GetMediaEncoder() == null) {
						h264HwEncoderImpl.initEncoder(cameraHeight, cameraWidth); // 竖屏时才使用
					}
					yv12buf = h264HwEncoderImpl.getAdapterYv12bufPortrait(
							data, cameraWidth, cameraHeight, currentCamera);
					h264HwEncoderImpl.offerEncoderAndSend(yv12buf, videoCommon);
				} else {
					// Example at 320x240: the rotated buffer is 240 wide and 320 tall, which
					// matches sending cameraHeight as the width below.
					if (currentCamera == 0) {
						yv12buf = rotateYUV420SPBackfacing(data, cameraWidth,
								cameraHeight);
					} else {
						yv12buf = rotateYUV420SPFrontfacing(data, cameraWidth,
								cameraHeight);
					}
					videoCommon.sendMyVideoData(yv12buf, yv12buf.length, false,
							cameraHeight, cameraWidth, false);
				}

			} else {
				if (isHardCodec && Integer.parseInt(Build.VERSION.SDK) >= 16) {
					if (h264HwEncoderImpl.GetMediaEncoder() == null) {
						h264HwEncoderImpl.initEncoder(cameraWidth, cameraHeight);
					}
					yv12buf = h264HwEncoderImpl.getAdapterYv12bufLandscape(data,
							cameraWidth, cameraHeight, degrees);
					h264HwEncoderImpl.offerEncoderAndSend(yv12buf, videoCommon);
				} else {
					// degrees 0 only splits the chroma planes; any other landscape angle also
					// turns the image 180 degrees.
					if (degrees == 0) {
						yv12buf = changeYUV420SP2P(data, cameraWidth,
								cameraHeight);
					} else {
						yv12buf = Rotate180YUV420SP2P(data, cameraWidth,
								cameraHeight);// 横屏的情况
					}

					videoCommon.sendMyVideoData(yv12buf, yv12buf.length,
							false, cameraWidth, cameraHeight, false);
				}
			}
		}
		return;
	}

	private AvcHardEncoder h264HwEncoderImpl;
	/**
	 * Cleared by startCamera when initEncoder returns 1, so later frames take the Java conversion
	 * path.
	 */
	private boolean isHardCodec = true;

	/**
	 * The order matters: setCameraParameters must fill cameraWidth and cameraHeight before the
	 * encoder is set up, and the callback and display must be attached before the preview starts.
	 */
	public void startCamera() {

		if(!EasyPermissions.hasPermissions(getContext(), "android.permission.CAMERA")){
			return ;
		}
		openCamera();

		// openCamera swallows open failures, so a null camera here means nothing was opened and
		// the view stays as it was.
		if (camera == null) {
			return;
		}

		
		setCameraParameters(degrees);

		if (Integer.parseInt(Build.VERSION.SDK) >= 16
				&& isHardCodec) {
			int ret = 0;
			if (isPortrait) {
				ret = h264HwEncoderImpl.initEncoder(cameraHeight, cameraWidth); // 竖屏时才使用
			} else {
				ret = h264HwEncoderImpl.initEncoder(cameraWidth, cameraHeight);
			}
			// 硬编码初始化失败时改用软编码
			if (ret == 1) {
				isHardCodec = false;
			}
		}

		camera.setPreviewCallback(this);// getFrame
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		changePreview(true);
		setBackgroundColor(Color.TRANSPARENT);
	}
	
	
	/**
	 * 根据sdk版本同时前后摄像头打开相机
	 */
	public void openCamera()
	{
		// Camera.open(int) only exists above API 8, so older devices always get the default
		// camera.
		if (Integer.parseInt(Build.VERSION.SDK) > 8){
			
			if (numOfCamera == 1) {
				currentCamera = 0;
				camera = Camera.open();
			} else {
				
				try {
					camera = Camera.open(currentCamera);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else{
			camera = Camera.open();
		}

	}

	/**
	 * Sdk改变摄像头方向
	 * @param orientation
	 */
	private void setCameraOrientation(int orientation, Parameters param) {
		// From API 8 the preview is rotated through setDisplayOrientation. Older devices get
		// orientation and rotation keys written into param, which only take effect once
		// setCameraParameters calls setParameters.
		if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
			setDisplayOrientation(camera, orientation);
		} else {
			if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				param.set("orientation", "portrait");

				param.set("rotation", orientation);

			}
			if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				param.set("orientation", "landscape");

				param.set("rotation", orientation);
			}
		}
	}

	/**
	 * Calls the method by reflection and ignores any exception, so a failure leaves the display
	 * orientation unchanged without reporting it.
	 */
	private void setDisplayOrientation(Camera camera, int angle) {
		
		Method downPolymorphic;
		try {
			downPolymorphic = camera.getClass().getMethod(
					"setDisplayOrientation", new Class[] { int.class });

			if (downPolymorphic != null)
				downPolymorphic.invoke(camera, new Object[] { angle });
		} catch (Exception e1) {
		}
	}
	
	/**
	 *	设置camera参数
	 */
	private void setCameraParameters(int orientation) {

		Parameters param;
		param = camera.getParameters();
		List<Size> prevSizes = param.getSupportedPreviewSizes();
		List<int[]> fpsRanges = param.getSupportedPreviewFpsRange();

		// The first pass keeps the largest size whose sides are both multiples of 16 and whose
		// area is within videoCommon's width*height. Example: with a 640x480 limit, 1280x720 is
		// skipped and 640x480 beats 320x240. If no size fits, the second pass takes the smallest
		// 16-aligned size. If no size is aligned, both stay 0.
		cameraWidth = 0;
		cameraHeight = 0;
		for (Size s : prevSizes) {
			if (s.width * s.height > videoCommon.getWidth()
					* videoCommon.getHeight())
				continue;
			if (s.height >= 0 && s.width % 16 == 0 && s.height % 16 == 0) {
				if (cameraWidth == 0) {
					cameraWidth = s.width;
					cameraHeight = s.height;
				}
				if ((s.width * s.height) >= (cameraWidth * cameraHeight)) {
					cameraWidth = s.width;
					cameraHeight = s.height;
				}
			}
		}
		if (cameraWidth == 0) {
			for (Size s : prevSizes) {
				if (s.height >= 0 && s.width % 16 == 0 && s.height % 16 == 0) {
					if (cameraWidth == 0) {
						cameraWidth = s.width;
						cameraHeight = s.height;
					}
					if ((s.width * s.height) <= (cameraWidth * cameraHeight)) {
						cameraWidth = s.width;
						cameraHeight = s.height;
					}
				}
			}
		}
		int previewFpsMin = 0;
		int previewFpsMax = 0;
		// Uses the first range the camera reports; with an empty list 0,0 is passed.
		if (fpsRanges.size() > 0) {
			previewFpsMin = fpsRanges.get(0)[0];
			previewFpsMax = fpsRanges.get(0)[1];
		}
		// The conference side is told the capture size at a fixed 15 fps only once, so later size
		// changes do not reach initializeMyVideo unless setInitVideo(true) is called first.
		if (initVideo) {
			videoCommon
					.initializeMyVideo(cameraWidth, cameraHeight, 15);
			initVideo = false;
		}
		setCameraOrientation(orientation, param);
		
		param.setPreviewSize(cameraWidth, cameraHeight);
		param.setPreviewFpsRange(previewFpsMin, previewFpsMax);
		camera.setParameters(param);
		
	}

	/**
	 *点击切换摄像头
	 */
	public void changeCameraFacing() {
		if (this.camera != null) {
			destroyCamera();
			// Cycles through camera indices; with two cameras, 1 becomes 0 and 0 becomes 1.
			// Without an open camera only the index changes, and the next start uses it.
			currentCamera = (currentCamera + 1) % numOfCamera;
			startCamera();
		} else {
			currentCamera = (currentCamera + 1) % numOfCamera;
		}
	}

	/**
	 * 摄像头未打开时启动摄像头
	 */
	public void tryStartCam() {
		if (camera == null) {
			startCamera();
		}
	}

	/**
	 * 重启camVideo
	 */
	public void reStartLocalView() {
		if (camera == null) {
			changeStatus(true);
		} else {
			destroyCamera();
			startCamera();
			// Passes the dimensions height first, as setPortrait(true) does, whatever the current
			// orientation.
			videoCommon.exChange(cameraHeight, cameraWidth);
		}
	}

	/**
	 *	开启或关闭摄像头
	 * @param isOpen
	 */
	public void changeStatus(boolean isOpen) {
		if (isOpen) {
			if (camera == null) {
				invalidate();
				// init runs again before starting, which replaces the encoder object and refreshes
				// hardware support.
				init();
				startCamera();
			}
		} else {
			if (camera != null) {
				destroyCamera();
			}
		}
	}

	public void destroyCamera() {
		if (camera != null) {
			// The callback is removed first so no frame reaches onPreviewFrame while the camera
			// and encoder are being released. Setting camera to null marks the view as closed for
			// the null checks elsewhere.
			camera.setPreviewCallback(null);
			changePreview(false);
			camera.stopPreview();
			camera.release();
			h264HwEncoderImpl.releaseEncoder();
			camera = null;
		}
	}

	/**
	 * Exceptions from startPreview or stopPreview are swallowed, so a preview that fails to start
	 * is not reported.
	 */
	private void changePreview(boolean start) {
		try {
			if (start) {
				camera.startPreview();
			} else {
				camera.stopPreview();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 改变视频采集的方向
	 * @param orientation
	 */
	public void changeOrietation(Configuration orientation) {

		if (orientation.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setPortrait(false);
			setCameraLandscape();
		} else {
			setPortrait(true);
			setCameraPortrait();
		}
	}

	/**
	 * 按横竖屏设置编码的宽高
	 * @param portrait
	 */
	public void setPortrait(boolean portrait) {
		// The portrait encode size is the capture size turned 90 degrees, so height goes first.
		if (portrait) {
			videoCommon.exChange(cameraHeight, cameraWidth);
		} else {
			videoCommon.exChange(cameraWidth, cameraHeight);
		}
	}

	
	/**
	 * 设置横屏，并设置预览角度
	 *
	 */
	public void setCameraLandscape() {
		// With no open camera, only degrees and isPortrait change, and the next startCamera uses
		// them. Unlike startCamera, this restart does not set up the encoder; onPreviewFrame does
		// that when it finds none.
		degrees = 0;// 横屏
		isPortrait = false;
		if (camera != null) {
			destroyCamera();
			openCamera();
			if (camera == null) {
				return;
			}
			setCameraParameters(0);
			
			camera.setPreviewCallback(this);
			try {
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				e.printStackTrace();
			}
			changePreview(true);
		}

	}

	/**
	 * 设置竖屏，并设置预览角度
	 */
	public void setCameraPortrait() {
		degrees = 90;// 竖屏
		isPortrait = true;
		if (camera != null) {
			
			destroyCamera();
			openCamera();

			if (camera == null) {
				return;
			}
			setCameraParameters(90);
			
			camera.setPreviewCallback(this);
			try {
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				e.printStackTrace();
			}
			changePreview(true);
		}

	}

	// 处理视频方向差90°的情况
	private byte[] rotateYUV420SPFrontfacing(byte[] data, int imageWidth,
			int imageHeight) {
		// The Y pass reads columns from right to left and each column from top to bottom, so the
		// output is imageHeight wide and imageWidth tall. The chroma pass de-interleaves each
		// pair: the odd-offset byte goes to the first plane after Y and the even-offset byte to
		// the second, which starts m bytes later. At 320x240, Y fills 76800 bytes and the planes
		// begin at 76800 and 96000.
		byte[] yuv = new byte[data.length];
		int size = imageWidth * imageHeight;
		int k = 0;
		// 翻转y数据
		for (int i = imageWidth - 1; i >= 0; i--) {
			for (int j = 0; j < imageHeight; j++) {
				yuv[k++] = data[j * imageWidth + i];
			}
		}

		// 交错的uv数据拆分为两个平面
		int uvHeight = imageHeight / 2; // uv数据高为y数据高的一半
		int m = size / 4;
		for (int i = imageWidth - 2; i >= 0; i -= 2) {
			for (int j = 0; j < uvHeight; j++) {
				int u = i + j * imageWidth + size;
				yuv[k] = data[u + 1];
				yuv[k + m] = data[u];// uv Inverted
				k++;
			}
		}
		return yuv;
	}

	// 用于处理后置摄像头竖屏的情况
	public static byte[] rotateYUV420SPBackfacing(byte[] data, int imageWidth,
			int imageHeight) {
		// Columns go left to right and each column from bottom to top, so the image turns the
		// opposite way from the front-facing variant, with the same 16-bit chroma split and plane
		// offsets.
		byte[] yuv = new byte[data.length];
		int size = imageWidth * imageHeight;
		int k = 0;

		// 旋转90度
		for (int i = 0; i < imageWidth; i++) {
			for (int j = imageHeight - 1; j >= 0; j--) {
				yuv[k++] = data[j * imageWidth + i];
			}
		}

		int uvHeight = imageHeight / 2;
		int l = size / 4;
		for (int i = 0; i < imageWidth; i += 2) {
			for (int j = uvHeight - 1; j >= 0; j--) {
				int n = size + i + j * imageWidth;
				yuv[k] = data[n + 1]; // v
				yuv[k + l] = data[n]; // u
				k++;

			}
		}
		return yuv;
	}

	// YUV420SP转为YUV420P，不旋转
	private byte[] changeYUV420SP2P(byte[] data, int imageWidth, int imageHeight) {
		System.gc();
		// Y is copied unchanged. The loop runs over inputY/4 interleaved pairs, 19200 at 320x240,
		// and writes the odd byte to the first plane and the even byte to the second, inputUV
		// bytes later.
		byte[] yuv = new byte[data.length];
		int inputY = imageWidth * imageHeight;
		int inputUV = inputY / 4;
		System.arraycopy(data, 0, yuv, 0, inputY);
		int j = 0;
		for (int i = 0; i < inputY / 2; i+=2) {
			int n = i + inputY;
			yuv[j + inputY] = data[n + 1];
			yuv[j + inputY + inputUV] = data[n];
			j++;
		}
		return yuv;
	}

	// 用与处理180°翻转情况
	private byte[] Rotate180YUV420SP2P(byte[] data, int imageWidth,
			int imageHeight) {
		// Y bytes are written in reverse order. Chroma pairs are read from the end backwards, and
		// each pair's two bytes go to the two planes, which are uvSize/2 apart. At 320x240: maxY
		// 76800, maxXY 115200, uvSize 38400, so the second plane starts 19200 after the first.
		byte[] yuv = new byte[data.length];
		// Rotate the Y luma
		int k = 0;
		int maxY = imageWidth * imageHeight;
		int maxXY = maxY * 3 / 2;
		for (int i = 0; i < maxY; i++) {
			yuv[k++] = data[maxY - 1 - i];
		}
		// Rotate the U and V color components
		int uvSize = maxXY - maxY;
		for (int i = maxXY - 1; i >= maxY; i -= 2) {
			yuv[k] = data[i];
			yuv[k + uvSize / 2] = data[i - 1];
			k++;
		}
		return yuv;
	}

	public void setInitVideo(boolean initVideo) {
		VideoEncodeView.initVideo = initVideo;
	}

	public boolean isShareing() {
		return isShareing;
	}

	public void setShareing(boolean isShareing) {
		VideoEncodeView.isShareing = isShareing;
	}

	public int getDegrees() {
		return degrees;
	}

	public void setDegrees(int degrees) {
		this.degrees = degrees;
	}

	/**
	 * Returns true when a camera is open.
	 */
	public boolean isCameraNUll() {
		if (camera != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 初始化摄像头控件容器大小
	 * @param width
	 * @param height
	 * @param rotation
	 * @param layoutScale
	 */
	public void setParams(int width, int height, int rotation,
			int layoutScale) {

		// A width of 1 or less shrinks the view to 1x1 instead of hiding it; this and the resize
		// below need the parent to hand out RelativeLayout.LayoutParams.
		if (width <= 1) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
			
			params.width = 1;
			params.height = 1;
			setLayoutParams(params);
			
			return;
		}

		// Fits the capture aspect ratio inside width x height, with the sides swapped when degrees
		// is 90. Example: 320x240 in an 800x480 box at degrees 0 gives 640x480; at degrees 90 it
		// gives 360x480.
		if (degrees % 180 == 0) {

			float scaleXY = cameraWidth * 1.0F / cameraHeight;
			if (scaleXY > width * 1.0F / height) {
				height = (int) (cameraHeight * 1.0F / cameraWidth * width);
			} else {
				width = (int) (cameraWidth * 1.0F / cameraHeight * height);
			}
		} else {

			float scaleXY = cameraHeight * 1.0F / cameraWidth;
			if (scaleXY > width * 1.0F / height) {
				height = (int) (cameraWidth * 1.0F / cameraHeight * width);
			} else {
				width = (int) (cameraHeight * 1.0F / cameraWidth * height);
			}
		}

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
		params.width = width;
		params.height = height;
		setLayoutParams(params);
	}
	
	// 选择宽高比最接近的预览尺寸
	protected Size getCloselyPreSize(int surfaceWidth, int surfaceHeight,  
	        List<Size> preSizeList) {  
  
	    // The surface ratio is height/width, but each size is measured as width/height, so a
	    // portrait 480x800 surface matches a landscape size such as 800x480. It returns null for
	    // an empty list, and on a tie the earlier size wins.
	    float targetRatio = (float) surfaceHeight / surfaceWidth;  
	    float minDiff = Float.MAX_VALUE;  
	    Size optimalSize = null;  
	  
	    for (Size size : preSizeList) {  
	        float diff = Math.abs(targetRatio - (float) size.width / size.height);  
	        if (diff < minDiff) {  
	            optimalSize = size;  
	            minDiff = diff;  
	        }  
	    }  
	  
	    return optimalSize;  
	}  


}
