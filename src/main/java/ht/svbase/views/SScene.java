/*
 * Keeps a view's size, camera, projection data, clip plane, display switches and background
 * colors, and builds vertex buffers for the axes, grid and background. initialize copies aspect,
 * near, far, camera.Z and both colors into the background buffers at call time, so later changes
 * show only after it runs again. aspect starts at 0, so calling initialize before changeSize gives
 * a background of zero width.
 */
package ht.svbase.views;

import android.graphics.Bitmap;

import ht.svbase.model.SBox;
import ht.svbase.model.SColor;
import ht.svbase.model.SMatrix;
import ht.svbase.util.Buffer;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

public class SScene 
{
	/**
	 * Non-static inner class, so each Camera belongs to one scene.
	 */
	public class Camera
	{
		public float X;
		public float Y;
		public float Z;
		public float fov;
		public Camera(float x,float y, float z)
		{
			X = x;
			Y = y;
			Z = z;
		}
		
		public void setPosition(float x, float y, float z)
		{
			X = x;
			Y = y;
			Z = z;
		}
		
		public void setFov(float f)
		{
		}
	} 
	
	public SScene()
	{}
	/**
	 * The no-argument constructor leaves view null; this one keeps the given view for getView.
	 */
	public SScene(IModelView Mvw)
	{
		view = Mvw;
	}
	
	private IModelView view;
	public IModelView getView()
	{
		return view;
	}
	
	// view's width and height.
	public int width = 0;
	public int height = 0;
	// aspect = width / height.
	public float aspect;
	public int viewX, viewY;
	
	// the camera of the scene.
	public Camera camera = new Camera(0, 0, 100);
	// the near distance.
	public float near = 2 * 50;
	// the view distance.
	public float far = 2 * 25000;
	
	/**
	 * reset sets both scales back to 1.
	 */
	public float currentScale = 1.0f;
	public float tempScale = 1.0f;
	
	//modelview matix, result of world view matix.
	public float[] modelViewMatix = SMatrix.EmptyMatrix;
	//projection matix.
	public float[] projectionMatix = null;
	public float[] modelPriViewMatix=null;
	public int[] viewPort=null;
	// the clip plane.
	private float[] clipPlane = null;
	
	// whether show the axes.
	private Boolean showAxis = false;
	// whether show the x,y,z grids. 
	private Boolean showGrid = false;
	// x,y,z axis's line buffer
	public FloatBuffer AxisLineBuffer = null;
	//grid information buffer
	public FloatBuffer gridLineBuffer = null;
	//whether show clip plane
	private boolean isShowClip = false;
	//whether need take pick
	public boolean getPic = false;
	
	// background colors and buffers.
	public SColor backColor1 = SViewParameters.getBackTopColor();
	/**
	 * setBackColor changes these SColor objects in place rather than replacing them.
	 */
	public SColor backColor2 = SViewParameters.getBackBottomColor();
	public FloatBuffer backColorBuffer = null;
	public FloatBuffer backVertexBuffer = null;
	public ShortBuffer backIndexBuffer = null;
	public FloatBuffer backNormalBuffer = null;
	
	/*
	 * initialize the camera and the axis, grid and background buffers.
	 */
	public void initialize() {
		// reset runs first because the background depth uses camera.Z; with defaults that depth is
		// -50000 + 100 + 100 = -49800.
		reset();
		initAxisLineBuffer();
		initGridLineBuffer();
		initBackgroundBuffer();
	}

	/*
	 * setting the camera position, default at the center.
	 * <x,y,z> is set to <0, 0, 100>.
	 */
	public void reset() {
		camera.setPosition(0, 0, 100);
		currentScale = 1.0f;
		tempScale = 1.0f;
	}
	
	/**
	 * Only restores the default camera position and scale through reset.
	 */
	public void fitWindow(SBox box) {
		reset();
	}
	
	public float[] getClipPlane() {
		return clipPlane;
	}
	
	/*
	 * setting the clip plane.
	 * param index: 1, 2, 3 clip along -x, -y, -z;
	 *             -1,-2,-3 clip along +x, +y, +z;
	 * other values keep the current plane.
	 */
	public void setClipPlane(int index, float offset) {
		// Example: index 1, offset 5 gives {-1, 0, 0, 5}. Any other index keeps the previous
		// plane, which may be null, yet clip display is still turned on.
		switch (index) {
		case 1:
			clipPlane = new float[] { -1, 0, 0, offset };
			break; 
		case 2:
			clipPlane = new float[] { 0,-1, 0, offset };
			break; 
		case 3:
			clipPlane = new float[] { 0, 0,-1, offset };
			break; 
		case -1:
			clipPlane = new float[] { 1, 0, 0, offset };
			break; 
		case -2:
			clipPlane = new float[] { 0, 1, 0, offset };
			break; 
		case -3:
			clipPlane = new float[] { 0, 0, 1, offset };
			break; 
		}
		
		setShowClip(true);
	}
	
	public void setBackColor(float R, float G, float B, float A) {
		backColor1.setColor(R, G, B, A);
		backColor2.setColor(R, G, B, A);
	}
	
	public void setBackColor(float R1, float G1, float B1, float A1, float R2, float G2, float B2, float A2) {
		backColor1.setColor(R1, G1, B1, A1);
		backColor2.setColor(R2, G2, B2, A2);
	}
	
	public void setCamera(float x,float y, float z) {
		camera.setPosition(x, y, z);
	}
	
	public Boolean isShowAxis() {
		return showAxis;
	}
	
	/**
	 * This overload sets the value; it shares its name with the getter.
	 */
	public void isShowAxis(Boolean isShow) {
		showAxis = isShow;
	}
	
	public Boolean isShowGrid() {
		return showGrid;
	}
	
	public void isShowGrid(Boolean isShow) {
		showGrid = isShow;
	}
	
	public boolean isShowClip() {
		return isShowClip;
	}

	public void setShowClip(boolean isShowClip) {
		this.isShowClip = isShowClip;
	}
	
	
	/*
	 * changing view size.
	 */
	public void changeSize(int w, int h) {
		width = w;
		height = h;
		// A height of 0 makes aspect Infinity, or NaN when width is also 0.
		aspect = (float)width / (float)height;
	}
	
	/*
	 * initial axis buffer object.
	 */
	private void initAxisLineBuffer() {
		// Three segments, two vertices each, 200 units long on each axis and centered at the
		// origin.
		float[] vertexs = {
				-100,   0,   0,
				 100,   0,   0,
				 0  ,-100,   0,
				 0  , 100,   0,
				 0  ,	 0, -100,
				 0  ,	 0,  100,
		};
		AxisLineBuffer = Buffer.FloatArry2FloatBuffer(vertexs);
	}
	
	/*
	 *initial grid buffer object.
	 */
	private void initGridLineBuffer() {
		List<Float> vertexList = new ArrayList<Float>();
		// lines parallel to the y axis.
		for(int i = -100; i <= 100; i += 5){
			vertexList.add((float) i);
			vertexList.add((float) -100);
			vertexList.add((float) 0);
			
			vertexList.add((float) i);
			vertexList.add((float) 100);
			vertexList.add((float) 0);
		}
		
		// lines parallel to the x axis.
		for(int i = -100; i <= 100; i += 5){
			vertexList.add((float) -100);
			vertexList.add((float) i);
			vertexList.add((float) 0);
			
			vertexList.add((float) 100);
			vertexList.add((float) i);
			vertexList.add((float) 0);
		}     
		
		gridLineBuffer = Buffer.FloatList2FloatBuffer(vertexList);
	}
	
	/*
	 * initial background buffer object.
	 */
	private void initBackgroundBuffer() {
		// Six colors for six vertices, colors is from top to bottom.
		float[] vColors =
		{
				backColor1.R, backColor1.G, backColor1.B, backColor1.A,
				backColor2.R, backColor2.G, backColor2.B, backColor2.A,
				backColor2.R, backColor2.G, backColor2.B, backColor2.A,
				
				backColor1.R, backColor1.G, backColor1.B, backColor1.A,
				backColor2.R, backColor2.G, backColor2.B, backColor2.A,
				backColor1.R, backColor1.G, backColor1.B, backColor1.A
		}; 
		
		// Six vertices, two triangles covering the background.
		float[] vertexs =
		{
				-far / 2 * aspect,  far / 2, -far + near + camera.Z,
				-far / 2 * aspect, -far / 2, -far + near + camera.Z,
				 far / 2 * aspect, -far / 2, -far + near + camera.Z,
				
				-far / 2 * aspect,  far / 2, -far + near + camera.Z,
				 far / 2 * aspect, -far / 2, -far + near + camera.Z,
				 far / 2 * aspect,  far / 2, -far + near + camera.Z
		};
		
		// Top vertices (y = far/2) take backColor1 and bottom ones take backColor2, which gives a
		// vertical gradient. With defaults the quad spans ±25000 in y and ±25000·aspect in x.
		backColorBuffer = Buffer.FloatArry2FloatBuffer(vColors);
		backVertexBuffer = Buffer.FloatArry2FloatBuffer(vertexs);
	}
	
	
	public void setPerspective(int viewDir)
    {
       
         
    }
	
	public void setbackImage(Bitmap image){}
	
	
}
