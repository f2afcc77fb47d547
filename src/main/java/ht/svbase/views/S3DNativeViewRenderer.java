/*
 * Drives the native 3D view from the GLSurfaceView render thread. onSurfaceCreated starts the
 * native renderer, and also the AR application when its handle is nonzero. onSurfaceChanged passes
 * the new size to the native side and to the scene. onDrawFrame then takes a snapshot, hands the
 * frame to the AR interface, or renders the native scene. Other threads only set flags (redraw
 * requests, snapshot, redraw permission) that the next onDrawFrame consumes, under the static
 * lockObject and SView.lockUtil.
 */
package ht.svbase.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import ht.svbase.ar.JniInterface;
import ht.svbase.model.SModel;
import ht.svbase.natives.ViewNatives;
import ht.svbase.util.ImageHelper;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/*
 * Renderer implement
 */
public class S3DNativeViewRenderer implements GLSurfaceView.Renderer
{	
	// frame buffer count.
	public static final int FRAME_BUFFER_COUNT = 2;
	
	// lock object.
	private static Object lockObject = new Object();
	
	// the last refresh time.
	private static long lastRefreshTime = -1;
	
	// the referenced view object.
	private S3DNativeView sNativeView;
	/**
	 * Stays -1 until the two-argument constructor copies it from the SView; every ViewNatives call
	 * passes it.
	 */
	private int nativeViewID = -1;
	
	// the viewport's width and height.
	private int viewportWidth;
	private int viewportHeight;
	
	// the model which is currently in the view.
	private SModel model;
	
	// offscreen frame buffer object's IDs.
	private IntBuffer priFBO = IntBuffer.allocate(1);
	
	// allow to refresh the view.
	private volatile boolean allowRefresh = true;
	
	// allow to refresh the view only once.
	private volatile boolean isRefreshOnce = false;
	
	// if skip refresh operation, this value is false, otherwise this value is true.
	private volatile boolean isContinueRefresh = true;
	
	// shot snap bitmap, only used in offscreen mode.
	public Bitmap snapShotbBitmap = null;
	
	// indicate whether take snapshot or not.
	public volatile boolean isSnapShot = false;
	
	// whether allow to RE-DRAW the scene. (for better performance)
	private boolean allowRedraw = true;
	
	// whether redraw one time.
	private volatile boolean requestFlag = true;
	
	// whether request a redraw and a delayed redraw once.
	private volatile boolean requestDelayDrawFlag = true;
	
	/**
	 * Zero means no AR application; onSurfaceCreated checks this before any AR setup.
	 */
	private long nativeArApplication = 0;
	
	/**
	 * When true, onDrawFrame sends frames to JniInterface instead of ViewNatives.rendererRender.
	 */
	private volatile boolean bAREnable = false;
	
	// whether the viewport size changed since the last AR frame.
	private boolean viewportChanged = false;
	
	/**
	 * Leaves sNativeView null, so the surface callbacks, which read it, need the two-argument
	 * constructor.
	 */
	public S3DNativeViewRenderer()
	{
	}
	
	/*
	 * constructor function.
	 * param: a S3DNativeView object reference and the native AR application handle.
	 */
	public S3DNativeViewRenderer(S3DNativeView NativeView, long arApplication) 
	{
		this.sNativeView = NativeView;
		// The view must already hold an SView with its native ID when the renderer is built.
		this.nativeViewID = sNativeView.getSView().getNativeViewID();
		this.nativeArApplication = arApplication;
	}

	public SModel getModel()
	{
		return model;
	}

	@Override
	public void onDrawFrame(GL10 gl) 
	{
		// Starts true, so the first frame always asks for a redraw; the flag is cleared first, so
		// several requestRedraw calls between frames give one request.
		if (requestFlag) {
			requestFlag = false;
			ViewNatives.requestRedraw(this.nativeViewID);
		}
		
		// Also true at start, so the first frame sends both an immediate and a delayed redraw
		// request.
		if (requestDelayDrawFlag) {
			requestDelayDrawFlag = false;
			
			ViewNatives.requestRedraw(this.nativeViewID);
			ViewNatives.requestDelayRedraw(this.nativeViewID);
		}
		
		
		// Holding lockObject makes allowRedraw wait until the current frame has finished.
		synchronized (lockObject)
		{
			// A snapshot takes the whole frame, so nothing is rendered in it; its size is the
			// scene size set in onSurfaceChanged.
			if (isSnapShot)
			{
				snapShotbBitmap = GLHelper.sanpShotBitmapOffscreen(gl, 0, 0,
						sNativeView.getScene().width, sNativeView.getScene().height, nativeViewID);
				snapShotbBitmap = ImageHelper.toRoundCorner(snapShotbBitmap, 30);//圆角化处理
				
				// Clearing this ends the polling loop in getSnapshotImage, so it must follow
				// storing the bitmap.
				isSnapShot = false;
			}
			else if (allowRedraw)
			{
				if(bAREnable)
				{
					// Rotation and size reach the AR side once per onSurfaceChanged, on the next
					// AR frame.
					if(viewportChanged)
					{
						final int currentRotation = ((Activity)(sNativeView.getSView().getContext())).getWindowManager().getDefaultDisplay().getRotation();
				        JniInterface.onDisplayGeometryChanged(nativeArApplication, currentRotation, viewportWidth, viewportHeight);
				        
						viewportChanged = false;
					}
					JniInterface.onGlSurfaceDrawFrame(nativeArApplication);
				}
				else
				{
					synchronized (SView.lockUtil) 
					{
						//render the scene.
						ViewNatives.rendererRender(nativeViewID);
						
						// In refresh-once mode, one rendered frame sets isContinueRefresh false;
						// allowRefreshOnce or allowRefresh sets it true again.
						if (isRefreshOnce()) 
							isContinueRefresh = false;
						else 
							isContinueRefresh = true;
					}
				}
			}
		}
	}
	public boolean isRefreshOnce() {
		return isRefreshOnce;
	}
	
	public boolean isContinueRefresh() {
		return isContinueRefresh;
	}
	
	/**
	 * Turns on one-shot mode: the next native render then clears isContinueRefresh.
	 */
	public void allowRefreshOnce() {
		synchronized (SView.lockUtil) {
			isRefreshOnce = true;
			isContinueRefresh = true;
		}
	}
	
	/**
	 * Stores the argument; with true, returns to continuous mode, where every render keeps
	 * isContinueRefresh true.
	 */
	public void allowRefresh(boolean allowRefresh) {
		synchronized (SView.lockUtil) {
			this.allowRefresh = allowRefresh;
			if (allowRefresh) {
				isRefreshOnce = false;
				isContinueRefresh = true;
			}
		}
	}
	
	public boolean isAllowRefresh() {
		synchronized (S3DNativeViewRenderer.class) {
			return allowRefresh;
		}
	}
	
	/**
	 * The field is static, so all renderers share one value, which is -1 until set.
	 */
	public synchronized long getLastRefreshTime() {
		return lastRefreshTime;
	}
	
	private synchronized void updateRefreshTime(long lastRefreshTime) {
		S3DNativeViewRenderer.lastRefreshTime = lastRefreshTime;
	}
	
	/*
	 * api for taking a snapshot, and return a bitmap.
	 */
	public Bitmap getSnapshotImage()
	{
		// Blocks the caller, checking every 5 ms until onDrawFrame clears the flag, so it must not
		// run on the GL thread; an interrupt is printed and the wait goes on.
		isSnapShot = true;
		sNativeView.refresh();
		
		while (isSnapShot) 
		{
			try
			{
				Thread.sleep(5);
			} 
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		
		// Hands over the bitmap and clears the field, so a later call never returns an old image.
		Bitmap temp = snapShotbBitmap;
		snapShotbBitmap = null;
		
		return temp;
	}

	/**
	 * With false, both AR and native rendering stop, but a pending snapshot is still taken.
	 */
	public void allowRedraw(boolean allow)
	{
		synchronized (lockObject) 
		{
			allowRedraw = allow;
		}
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) 
	{
		// when the view's size changed.
		ViewNatives.rendererResize(w,h,this.nativeViewID);
		
		// The scene size is also what snapshots capture.
		sNativeView.getScene().width = w;
		sNativeView.getScene().height = h;
		viewportWidth = w;
		viewportHeight = h;
		viewportChanged = true;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{
		
		// when the view object created.
		ViewNatives.rendererInit(this.nativeViewID);
		
		// AR setup runs only with a nonzero handle, after the native renderer is initialized.
		if(0 != nativeArApplication)
		{
			 GLES20.glClearColor(0.1f, 0.1f, 0.1f, 1.0f);
			 
			 JniInterface.onGlSurfaceCreated(this.nativeArApplication);
		}
	}
	
	public void requestRedraw()
	{
		requestFlag = true;
	}
	
	public void requestDelayDraw()
	{
		requestDelayDrawFlag = true;
	}
	
	public void setModel(SModel model)
	{
		this.model = model;
	}

	public boolean isbAREnable() {
		return bAREnable;
	}

	public void SetAREnable(boolean bAREnable) {
		this.bAREnable = bAREnable;
	}
}
