/*
 * Reads rendered OpenGL ES pixels back into Android Bitmaps and converts points between object,
 * eye and window coordinates using GLU and android.opengl.Matrix. Every readback goes through
 * init, which sizes the shared static arrays. glReadPixels fills pixels bottom row first, and a
 * loop writes each row top-down into flippedPixels with red and blue swapped, ready for
 * Bitmap.createBitmap. The offscreen variant builds a temporary framebuffer, has native code
 * render into it, reads it back and deletes it. Several projection helpers flip y by the viewport
 * height to move between GL's bottom-left origin and the screen's top-left origin.
 */
package ht.svbase.views;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLU;
import android.opengl.Matrix;
import android.util.Log;

import ht.svbase.natives.ViewNatives;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

@SuppressLint("FloatMath")
public class GLHelper {
	/**
	 * Raw readback target shared by every capture; pixelBuffer wraps this same array, so
	 * glReadPixels writes straight into it.
	 */
	static int[] pixels;
	/**
	 * Receives the flipped, channel-swapped pixels that become the returned Bitmap; it is
	 * overwritten by the next capture.
	 */
	static int[] flippedPixels;
	static IntBuffer pixelBuffer;
	/**
	 * width and height record the size the arrays currently hold; init compares against them to
	 * decide whether to reallocate.
	 */
	static int width;
	static int height;

	/**
	 * Keeps the given view; every helper below is static and works without an instance.
	 */
	public GLHelper(SView sView) {
		this.sView = sView;
	}

	private SView sView;

	/**
	 * Reallocates only when an array is missing or the size changed. A 640x480 capture after
	 * another 640x480 reuses both 307200-int arrays, while a following 320x240 capture allocates
	 * 76800 ints each. pixelBuffer is rewrapped together with pixels so the two stay in step.
	 */
	private static void init(int w, int h) {
		if (pixels == null || width != w || height != h) {
			pixels = new int[w * h];
			pixelBuffer = IntBuffer.wrap(pixels);
		}
		if (flippedPixels == null || width != w || height != h) {
			flippedPixels = new int[w * h];
		}
		width = w;
		height = h;
	}

    /**
     * Reads the w×h rectangle at (x,y) from whatever framebuffer is currently bound, so it must
     * run on the GL thread after drawing.
     */
    public static Bitmap getBitmap(GL10 gl, int x, int y, int w, int h) {

		init(w, h);
		int bitmapBuffer[] = pixels;
		IntBuffer intBuffer = pixelBuffer;
		// Rewinds the shared buffer so GL writes from the array start and not from where an
		// earlier read left it.
		intBuffer.position(0);
		gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intBuffer);
		int offset1, offset2;
		for (int i = 0; i < h; i++) {
			offset1 = i * w;
			// GL returns the bottom row first, so row i goes to row h-i-1; with h=4, row 0 lands
			// in row 3.
			offset2 = (h - i - 1) * w;
			for (int j = 0; j < w; j++) {
				int texturePixel = bitmapBuffer[offset1 + j];
				// Each int is treated as 0xAABBGGRR and rebuilt as 0xAARRGGBB. For example,
				// 0xFF0000FF gives blue 0x00 and red 0x00FF0000, and keeping 0xFF000000 yields
				// 0xFFFF0000.
				int blue = (texturePixel >> 16) & 0xff;
				int red = (texturePixel << 16) & 0x00ff0000;
				int pixel = (texturePixel & 0xff00ff00) | red | blue;
				flippedPixels[offset2 + j] = pixel;
			}
		}
		return Bitmap.createBitmap(flippedPixels, w, h, Bitmap.Config.ARGB_8888);
	}

	/**
	 * sceneP needs four components with w set, normally 1 for a position; the result is not
	 * divided by w.
	 */
	public static float[] getModelPoint(float[] sceneP, float[] viewMatrix) {
		float[] worldP = new float[4];
		Matrix.multiplyMV(worldP, 0, viewMatrix, 0, sceneP, 0);
		return worldP;
	}

	public static float[] getModelView(GL11 gl) {
		float[] modelView = new float[16];
		gl.glGetFloatv(GL11.GL_MODELVIEW_MATRIX, modelView, 0);
		return modelView;
	}

	/**
	 * Transforms both points by modelView and measures x, y, z only, so the result is a true
	 * distance only while both w values stay 1.
	 */
	public static float getModelViewDistanse(float[] pt1, float[] pt2, float[] modelView) {
		float[] pt3 = getModelViewPoint(pt1, modelView);
		float[] pt4 = getModelViewPoint(pt2, modelView);
		return (float) Math.sqrt((pt3[0] - pt4[0]) * (pt3[0] - pt4[0]) + (pt3[1] - pt4[1]) * (pt3[1] - pt4[1]) + (pt3[2] - pt4[2]) * (pt3[2] - pt4[2]));
	}

	public static float[] getModelViewPoint(float[] pt, float[] modelView) {
		float[] point = new float[4];
		Matrix.multiplyMV(point, 0, modelView, 0, pt, 0);
		return point;
	}

	public static float[] getProjectionView(GL11 gl) {
		float[] projView = new float[16];
		gl.glGetFloatv(GL11.GL_PROJECTION_MATRIX, projView, 0);
		return projView;
	}

	/**
	 * gluProject yields window coordinates with y measured from the bottom; subtracting from
	 * viewport[3] measures it from the top, so with height 800 a GL y of 100 becomes 700. out[3]
	 * is not written by gluProject and stays 0.
	 */
	public static float[] getProjectPoint(float x, float y, float z, float[] modelView, float[] projectionView, int[] viewport) {
		float[] out = new float[4];
		GLU.gluProject(x, y, z, modelView, 0, projectionView, 0, viewport, 0, out, 0);
		out[1] = viewport[3] - out[1];
		return out;
	}

	public static float[] getProjectPoint(float[] sceneP, float[] modelView, float[] projectionView, int[] viewport) {
		return getProjectPoint(sceneP[0], sceneP[1], sceneP[2], modelView, projectionView, viewport);

	}

	/**
	 * Reverses getModelViewPoint by multiplying with the inverse of modelView.
	 */
	public static float[] getSceneViewPoint(float[] sceneP, float[] modelView) {
		float[] geoP = new float[4];
		float[] invertM = new float[16];
		Matrix.invertM(invertM, 0, modelView, 0);
		Matrix.multiplyMV(geoP, 0, invertM, 0, sceneP, 0);
		return geoP;
	}

	/**
	 * Applies modelView first and then the inverse of projView, reusing pointInModelV as the
	 * output of both steps.
	 */
	public static float[] getSceneViewPoint(float[] screenP, float[] projView, float[] modelView) {
		float[] pointInModelV = new float[4];
		float[] invertM = new float[16];
		Matrix.multiplyMV(pointInModelV, 0, modelView, 0, screenP, 0);
		Matrix.invertM(invertM, 0, projView, 0);
		Matrix.multiplyMV(pointInModelV, 0, invertM, 0, pointInModelV.clone(), 0);
		return pointInModelV;
	}

	/**
	 * Copies only the translation column (indices 12–14 in column-major order) and resets the rest
	 * to identity, dropping rotation and scale; a src translation of (5,-2,3) gives identity with
	 * 5, -2, 3 in those slots.
	 */
	public static void getTranMatrix(float[] src, float[] dest) {
		dest[0] = 1.0f;
		dest[4] = 0.0f;
		dest[8] = 0.0f;
		dest[12] = src[12];

		dest[1] = 0.0f;
		dest[5] = 1.0f;
		dest[9] = 0.0f;
		dest[13] = src[13];

		dest[2] = 0.0f;
		dest[6] = 0.0f;
		dest[10] = 1.0f;
		dest[14] = src[14];

		dest[3] = 0.0f;
		dest[7] = 0.0f;
		dest[11] = 0.0f;
		dest[15] = 1.0f;
	}

	/**
	 * Unprojects both window points at depth 0 and returns their x/y distance, ignoring z. Because
	 * only differences are used, flipping y would not change the result.
	 */
	public static float getUnProjectDistance(float x1, float y1, float x2, float y2, float[] modelView, float[] projectionView, int[] viewport) {
		float[] pt1 = new float[4];
		float[] pt2 = new float[4];
		GLU.gluUnProject(x1, y1, 0.0f, modelView, 0, projectionView, 0, viewport, 0, pt1, 0);
		GLU.gluUnProject(x2, y2, 0.0f, modelView, 0, projectionView, 0, viewport, 0, pt2, 0);
		return (float) Math.sqrt((pt1[0] - pt2[0]) * (pt1[0] - pt2[0]) + (pt1[1] - pt2[1]) * (pt1[1] - pt2[1]));
	}

	/**
	 * Builds the ray under a touch point: elements 0–3 hold its near-plane end (depth 0), elements
	 * 4–7 its far-plane end (depth 1). Each end is divided by its own w.
	 */
	public static float[] getUnProjectLine(float x, float y, float[] modelView, float[] projectionView, int[] viewport) {
		float[] ptArray = new float[8];
		y = viewport[3] - y;
		GLU.gluUnProject(x, y, 0.0f, modelView, 0, projectionView, 0, viewport, 0, ptArray, 0);
		GLU.gluUnProject(x, y, 1.0f, modelView, 0, projectionView, 0, viewport, 0, ptArray, 4);
		int i;
		// Index 3 is divided last, so x, y, z are scaled by the original w before w itself becomes
		// 1; the same holds for index 7 in the second loop.
		for (i = 0; i < 4; i++) {
			ptArray[i] = ptArray[i] / ptArray[3];
		}
		for (i = 4; i < 8; i++) {
			ptArray[i] = ptArray[i] / ptArray[7];
		}
		return ptArray;
	}

	/**
	 * deep is a window depth in 0..1, where 0 is the near plane and 1 the far plane. y is flipped
	 * from screen to GL orientation before unprojecting.
	 */
	public static float[] getUnProjectPoint(float x, float y, float deep, float[] modelView, float[] projectionView, int[] viewport) {
		float[] worldCoord = new float[4];
		float[] worldCoordResult = new float[4];

		float ds = x;
		float dd = viewport[3] - y;
		float dz = deep;

		GLU.gluUnProject(ds, dd, dz, modelView, 0, projectionView, 0, viewport, 0, worldCoord, 0);

		worldCoordResult[0] = worldCoord[0] / worldCoord[3];
		worldCoordResult[1] = worldCoord[1] / worldCoord[3];
		worldCoordResult[2] = worldCoord[2] / worldCoord[3];
		// Always 1 after division, or NaN when w is 0.
		worldCoordResult[3] = worldCoord[3] / worldCoord[3];

		return worldCoordResult;
	}

	/**
	 * Takes the depth from the depth buffer at the touched pixel, so the result lies on whatever
	 * surface is drawn there.
	 */
	public static float[] getUnProjectPoint(float x, float y, float[] modelView, float[] projectionView, int[] viewport) {
		float[] worldCoord = new float[4];
		float[] worldCoordResult = new float[4];

		float ds = x;
		float dd = viewport[3] - y;

		// Four bytes hold exactly one float depth value.
		ByteBuffer mBuffer = ByteBuffer.allocateDirect(4);// buffer must be DirectBuffer
		mBuffer.order(ByteOrder.nativeOrder());// use native byte order for data read from GL
		// turn ByteBuffer mBuffer to FloatBuffer
		FloatBuffer mFloatBuffer = mBuffer.asFloatBuffer();
		mFloatBuffer.position(0);
		// read the depth value of the single pixel at (x,y)
		GLES20.glReadPixels((int) ds, (int) dd, 1, 1, GLES20.GL_DEPTH_COMPONENT, GLES20.GL_FLOAT, mFloatBuffer);

		// Window depth of that pixel in 0..1; where nothing was drawn it is the cleared depth.
		float dz = mFloatBuffer.get(0);

		// unproject to get wordCoord
		GLU.gluUnProject(ds, dd, dz, modelView, 0, projectionView, 0, viewport, 0, worldCoord, 0);

		worldCoordResult[0] = worldCoord[0] / worldCoord[3];
		worldCoordResult[1] = worldCoord[1] / worldCoord[3];
		worldCoordResult[2] = worldCoord[2] / worldCoord[3];
		worldCoordResult[3] = worldCoord[3] / worldCoord[3];

		return worldCoordResult;
	}

	/**
	 * Returns x, y, width and height; the helpers above use element 3 as the height for y
	 * flipping.
	 */
	public static int[] getViewPort(GL11 gl) {
		int[] viewport = new int[4];
		gl.glGetIntegerv(GL11.GL_VIEWPORT, viewport, 0);
		return viewport;
	}

	/**
	 * Scratch shared by both native projection routines: 0–15 hold a matrix and 16–31 hold vectors
	 * or an inverse. Overlapping calls from different threads would corrupt each other.
	 */
	private static final float sScratch[] = new float[32];

	/**
	 * Multiplies proj*model into slots 0–15, places the homogeneous point in 16–19 and transforms
	 * it into 20–23. Returns false without touching win_pos when the clip w is 0.
	 */
	public static boolean gluNativeProject(float objx, float objy, float objz, float[] modelMatrix, float[] projMatrix, int[] viewport, float[] win_pos) {
		// matrix multiplication: proj * model
		Matrix.multiplyMM(sScratch, 0, projMatrix, 0, modelMatrix, 0);

		// Now do the projection.
		sScratch[16] = objx;
		sScratch[17] = objy;
		sScratch[18] = objz;
		sScratch[19] = 1;
		Matrix.multiplyMV(sScratch, 20, sScratch, 0, sScratch, 16);

		float rw = sScratch[23];

		if (rw == 0) {
			return false;
		}
		float w = 1.0f / rw;
		// Maps normalized coordinates in -1..1 onto the viewport. With viewport (0,0,800,600), NDC
		// x 0 becomes 400 and y -1 becomes 0; depth maps to 0..1. y is not flipped, unlike
		// getProjectPoint.
		win_pos[0] = viewport[0] + viewport[2] * (sScratch[20] * w + 1.0f) * 0.5f;
		win_pos[1] = viewport[1] + viewport[3] * (sScratch[21] * w + 1.0f) * 0.5f;
		win_pos[2] = (sScratch[22] * w + 1.0f) * 0.5f;
		return true;
	}

	/**
	 * Inverts proj*model into slots 16–31 and returns false if it is singular. The window point is
	 * then converted to normalized coordinates in slots 0–3, overwriting the product, which is no
	 * longer needed.
	 */
	public static boolean gluNativeUnProject(float winx, float winy, float winz, float[] modelMatrix, float[] projMatrix, int[] viewport, float[] obj_pos) {

		// matrix multiplication: proj * model
		Matrix.multiplyMM(sScratch, 0, projMatrix, 0, modelMatrix, 0);

		if (!Matrix.invertM(sScratch, 16, sScratch, 0)) {
			return false;
		}

		// With viewport (0,0,800,600), winx 400 gives 0, winy 0 gives -1, and winz 0.5 gives 0.
		sScratch[0] = (winx - viewport[0]) * 2 / viewport[2] - 1.0f;
		sScratch[1] = (winy - viewport[1]) * 2 / viewport[3] - 1.0f;
		sScratch[2] = 2 * winz - 1.0f;
		sScratch[3] = 1.0f;

		// obj_pos must hold four floats and receives the homogeneous result without division by w.
		Matrix.multiplyMV(obj_pos, 0, sScratch, 16, sScratch, 0);

		return true;
	}

	/**
	 * Same capture as getBitmap.
	 */
	public static Bitmap sanpShotbBitmap(GL10 gl, int x, int y, int w, int h) {
		return getBitmap(gl, x, y, w, h);
	}

	/**
	 * Captures and optionally scales the image, then writes it at quality 100. A scaleFactor of
	 * 0.5 on 800x600 gives 400x300, with the int cast truncating. Any exception, including failing
	 * to open the path, returns false; the stream is closed in every case.
	 */
	public static boolean snapshot(GL10 gl, int x, int y, int w, int h, float scaleFactor, String targetTalScreenPath, Bitmap.CompressFormat cs) {
		FileOutputStream fout = null;
		try {
			Bitmap bitmap = getBitmap(gl, x, y, w, h);
			if (scaleFactor != 1.0f) {
				bitmap = Bitmap.createScaledBitmap(bitmap, (int) (w * scaleFactor), (int) (h * scaleFactor), true);
			}
			fout = new FileOutputStream(targetTalScreenPath);
			bitmap.compress(cs, 100, fout);
			fout.flush();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fout != null)
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}

		return true;
	}
	
	/**
	 * Same capture as getBitmapOffscreen.
	 */
	public static Bitmap sanpShotBitmapOffscreen(GL10 gl, int x, int y, int w, int h,int handleid) {
		return getBitmapOffscreen(gl, x, y, w, h,handleid);
	}
	
	@SuppressWarnings("deprecation")
	public static Bitmap getBitmapOffscreen(GL10 gl, int x, int y, int w, int h,int handleid) {
		IntBuffer m_FrameBuffer = IntBuffer.allocate(1);
		IntBuffer m_ColorRenderBuffer = IntBuffer.allocate(1);
		IntBuffer m_DepthRenderBuffer = IntBuffer.allocate(1);	
		init(w, h);
		int bitmapBuffer[] = pixels;
		IntBuffer intBuffer = pixelBuffer;
		intBuffer.position(0);
		if(SViewParameters.getOpenGLESVersion() == 1)
		{
		   GLES11Ext.glGenFramebuffersOES(1, m_FrameBuffer);
		   GLES11Ext.glBindFramebufferOES(GLES11Ext.GL_FRAMEBUFFER_OES, m_FrameBuffer.get(0));
		   
		   GLES11Ext.glGenRenderbuffersOES(1, m_ColorRenderBuffer);
		   GLES11Ext.glBindRenderbufferOES(GLES11Ext.GL_RENDERBUFFER_OES, m_ColorRenderBuffer.get(0));
		   GLES11Ext.glRenderbufferStorageOES(GLES11Ext.GL_RENDERBUFFER_OES, GLES11Ext.GL_RGBA8_OES,w, h);
		   GLES11Ext.glBindRenderbufferOES(GLES11Ext.GL_RENDERBUFFER_OES, 0);
		   GLES11Ext.glFramebufferRenderbufferOES(GLES11Ext.GL_FRAMEBUFFER_OES,GLES11Ext.GL_COLOR_ATTACHMENT0_OES,GLES11Ext.GL_RENDERBUFFER_OES, m_ColorRenderBuffer.get(0));
		
		   GLES11Ext.glGenRenderbuffersOES(1, m_DepthRenderBuffer);
		   GLES11Ext.glBindRenderbufferOES(GLES11Ext.GL_RENDERBUFFER_OES, m_DepthRenderBuffer.get(0));
		   GLES11Ext.glRenderbufferStorageOES(GLES11Ext.GL_RENDERBUFFER_OES,GLES11Ext.GL_DEPTH_COMPONENT16_OES, w,h);
		   GLES11Ext.glBindRenderbufferOES(GLES11Ext.GL_RENDERBUFFER_OES, 0);
		   GLES11Ext.glFramebufferRenderbufferOES(GLES11Ext.GL_FRAMEBUFFER_OES,GLES11Ext.GL_DEPTH_ATTACHMENT_OES, GLES11Ext.GL_RENDERBUFFER_OES,m_DepthRenderBuffer.get(0));
		   
		   // An incomplete framebuffer is only logged, and rendering and readback still proceed.
		   int status = GLES11Ext.glCheckFramebufferStatusOES(GLES11Ext.GL_FRAMEBUFFER_OES);
		   if (status != GLES11Ext.GL_FRAMEBUFFER_COMPLETE_OES){
		        	   Log.i("sssss", "ERROR::FRAMEBUFFER:: Framebuffer is not complete!");    
		   }	        
		   GLES11Ext.glBindFramebufferOES(GLES11Ext.GL_FRAMEBUFFER_OES, 0);
			GL11 gl11 = (GL11) gl;
			int[] savedViewport = getViewPort(gl11);
			GLES11Ext.glBindFramebufferOES(GLES11Ext.GL_FRAMEBUFFER_OES, m_FrameBuffer.get(0));
			// Sets the viewport to the buffer size so the native render fills the whole w×h
			// target.
			gl11.glViewport(0, 0, w, h);
			ht.svbase.util.log.Log.e("");
			ViewNatives.rendererRender(handleid); 
			// Reads before unbinding so the pixels come from the offscreen buffer and not from the
			// screen.
			gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intBuffer);
			GLES11Ext.glBindFramebufferOES(GLES11Ext.GL_FRAMEBUFFER_OES, 0);
			gl11.glViewport(savedViewport[0], savedViewport[1], savedViewport[2], savedViewport[3]);
			
			int offset1, offset2;
			for (int i = 0; i < h; i++) {
				offset1 = i * w;
				offset2 = (h - i - 1) * w;
				for (int j = 0; j < w; j++) {
					int texturePixel = bitmapBuffer[offset1 + j];
					int blue = (texturePixel >> 16) & 0xff;
					int red = (texturePixel << 16) & 0x00ff0000;
					int pixel = (texturePixel & 0xff00ff00) | red | blue;
					flippedPixels[offset2 + j] = pixel;
				}
			}
			// The framebuffer and both renderbuffers are deleted after every capture, so each call
			// allocates fresh GPU storage.
			GLES11Ext.glDeleteFramebuffersOES(1, m_FrameBuffer);	
		    GLES11Ext.glDeleteRenderbuffersOES(1, m_DepthRenderBuffer);	
		    GLES11Ext.glDeleteRenderbuffersOES(1, m_ColorRenderBuffer);

		}
		else{
		GLES20.glGenFramebuffers(1, m_FrameBuffer);
	    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, m_FrameBuffer.get(0));
	    
	    GLES20.glGenRenderbuffers(1, m_ColorRenderBuffer);	    
	    GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, m_ColorRenderBuffer.get(0));
	    // The color storage uses the RGBA8 constant from the OES extension class with the core ES
	    // 2.0 call.
	    GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES11Ext.GL_RGBA8_OES,w, h);
	    GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
	    GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,GLES20.GL_RENDERBUFFER, m_ColorRenderBuffer.get(0));
	
	    GLES20.glGenRenderbuffers(1, m_DepthRenderBuffer);
	    GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, m_DepthRenderBuffer.get(0));
	    GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER,GLES20.GL_DEPTH_COMPONENT16, w,h);
	    GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
	    GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER,GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER,m_DepthRenderBuffer.get(0));
	       
	    int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
	    if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
	    	Log.i("sssss", "ERROR::FRAMEBUFFER:: Framebuffer is not complete!");    
	    }	        
	    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		GL11 gl11 = (GL11) gl;
		int[] savedViewport = new int[4];
		GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, savedViewport, 0);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, m_FrameBuffer.get(0));
		GLES20.glViewport(0, 0, w, h);
		ViewNatives.rendererRender(handleid); 
		// The readback uses the same RGBA byte layout as the first branch, so the shared
		// flip-and-swap loop that follows applies unchanged.
		GLES20.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intBuffer);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		GLES20.glViewport(savedViewport[0], savedViewport[1], savedViewport[2], savedViewport[3]);
		
		int offset1, offset2;
		for (int i = 0; i < h; i++) {
			offset1 = i * w;
			offset2 = (h - i - 1) * w;
			for (int j = 0; j < w; j++) {
				int texturePixel = bitmapBuffer[offset1 + j];
				int blue = (texturePixel >> 16) & 0xff;
				int red = (texturePixel << 16) & 0x00ff0000;
				int pixel = (texturePixel & 0xff00ff00) | red | blue;
				flippedPixels[offset2 + j] = pixel;
			}
		}
        GLES20.glDeleteFramebuffers(1, m_FrameBuffer);	
        GLES20.glDeleteRenderbuffers(1, m_DepthRenderBuffer);	
        GLES20.glDeleteRenderbuffers(1, m_ColorRenderBuffer);
		}
		// flippedPixels has been filled by whichever branch ran.
		return Bitmap.createBitmap(flippedPixels, w, h, Bitmap.Config.ARGB_8888);
	}
}
