/*
 * Axis-aligned bounding box kept as six floats, the first corner read as max and the second as
 * min. preCalculate derives the extents, corner points and center, and it runs only in the
 * constructor and combine; setM_Box swaps the array without refreshing them. getDrawBuffer and the
 * shared getDrawIndexBuffer give eight vertices and twelve edge-index pairs for wireframe drawing.
 */
package ht.svbase.model;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class SBox {

	private SPoint centerPoint = new SPoint();
	/**
	 * 包围盒对角线的xyz坐标。如(m_Box[0],m_Box[1],m_Box[2])与
	 * (m_Box[3],m_Box[4],m_Box[5])总是对角线顶点
	 */
	private float[] m_Box = new float[6];
	private float maxLength =0.0f;//包围盒的最大边长
	private SPoint maxPoint = new SPoint();
	private float minLength=0.0f;//包围盒的最小边长
	private SPoint minPoint = new SPoint();

	public SBox() {
	}

	/**
	 * @see 创建包围盒立方体
	 * @param points
	 *        x1,y1,z1
	 *        x2,y2,z2 对角点
	 */
	public SBox(float[] points) {
		// The array is kept by reference; fromArray clones it first so the caller's array is not
		// shared.
		this.m_Box = points;
		preCalculate();
	}

	public static SBox fromArray(float[] points) {
		return new SBox(points.clone());
	}

	public static SBox fromBox(SBox box) {
		return fromArray(box.array());
	}

	public static SBox fromPoints(SPoint max, SPoint min) {
		return new SBox(new float[] { max.X(), max.Y(), max.Z(),
				min.X(), min.Y(), min.Z() });
	}

	public void setM_Box(float[] m_Box) {
		this.m_Box = m_Box;
	}

	/**
	 * @see 获得包围盒数组
	 * @return x1,y1,z1,x2,y2,z2
	 */
	public float[] array() {
		return m_Box;
	}

	/**
	 * Grows this box to enclose the other one, assuming both store max first: the larger of each
	 * max coordinate and the smaller of each min. Example: {1,1,1,0,0,0} combined with
	 * {2,0.5,1,-1,0,0} gives {2,1,1,-1,0,0}. A null box is ignored.
	 */
	public void combine(SBox box3d) {
		if (box3d == null) {
			return;
		}
		float[] box = box3d.array();
		if (box[0] > m_Box[0]) {
			m_Box[0] = box[0];
		}
		if (box[1] > m_Box[1]) {
			m_Box[1] = box[1];
		}
		if (box[2] > m_Box[2]) {
			m_Box[2] = box[2];
		}
		if (box[3] < m_Box[3]) {
			m_Box[3] = box[3];
		}
		if (box[4] < m_Box[4]) {
			m_Box[4] = box[4];
		}
		if (box[5] < m_Box[5]) {
			m_Box[5] = box[5];
		}
		preCalculate();
	}

	public SPoint getCenter() {
		return centerPoint;
	}

	public FloatBuffer getDrawBuffer() {
		// 8个顶点，每个顶点3个float
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(96);
		byteBuffer.order(ByteOrder.nativeOrder());
		FloatBuffer vertexBuffer = byteBuffer.asFloatBuffer();
		SPoint[] vertexs = getVertexs();
		vertexBuffer.put(vertexs[0].array());
		vertexBuffer.put(vertexs[1].array());
		vertexBuffer.put(vertexs[2].array());
		vertexBuffer.put(vertexs[3].array());
		vertexBuffer.put(vertexs[4].array());
		vertexBuffer.put(vertexs[5].array());
		vertexBuffer.put(vertexs[6].array());
		vertexBuffer.put(vertexs[7].array());
		((Buffer) vertexBuffer).position(0);
		return vertexBuffer;
	}
	
	/**
	 * Built lazily on the first call and then shared by every box, since the edge topology is the
	 * same for all.
	 */
	static ShortBuffer indexBuffer;
	
	public static ShortBuffer getDrawIndexBuffer() {
		if (indexBuffer == null) {
			// Twelve edges over getVertexs order: 0-1-2-3 loops the max-Z face, 4-5-6-7 and the
			// links 5-0, 3-4, 6-1 and 7-2 close the min-Z face and the sides.
			short[] indexBoxLines = new short[] { 0, 1, 1, 2, 2, 3, 3, 0, 
					3, 4, 4, 5, 5, 0, 5, 6, 6, 7, 7, 4,
					6, 1, 7, 2 };
			ByteBuffer byteBuffer2 = ByteBuffer.allocateDirect(indexBoxLines.length * 2);
			byteBuffer2.order(ByteOrder.nativeOrder());
			indexBuffer = byteBuffer2.asShortBuffer();
			indexBuffer.put(indexBoxLines);
			((Buffer) indexBuffer).position(0);
		}
		return indexBuffer;
	}
   /**
    * Absolute Y extent, so corner order does not matter: Y values 5 and 2 give 3. getLength and
    * getWidth do the same for Z and X.
    */
   public float getHeight(){
	   if(m_Box[1]>m_Box[4]){
		   return m_Box[1]-m_Box[4];
	   }
	   else {
		   return m_Box[4]-m_Box[1];
	}
   
   }
	
   public float getLength(){
	   if(m_Box[2]>m_Box[5]){
		   return m_Box[2]-m_Box[5];
	   }
	   else {
		   return m_Box[5]-m_Box[2];
	}
   
   }
	
	public SPoint getMax() {
		return maxPoint;
	}
	
	public float getMaxEdge(){
		
		return maxLength;
	}
	
	public SPoint getMin() {
		return minPoint;
	}
	
	public float getMinEdge(){
		
		return minLength;
	}
	/**
	 * 八个点的连续坐标，这是模型中的坐标，不是屏幕坐标
	 * @return
	 */
	public float[] getVertexPoints(){
		float[] vertexs=new float[24];
		SPoint max = getMax();
		SPoint min = getMin();
		vertexs[0] = max.X();
		vertexs[1] = max.Y();
		vertexs[2] = max.Z();
		
		vertexs[3]=min.X();
		vertexs[4]=max.Y();
		vertexs[5]=max.Z();
		
		vertexs[6]=min.X();
		vertexs[7]=min.Y();
		vertexs[8]=max.Z();
		
		vertexs[9]=max.X();
		vertexs[10]=min.Y();
		vertexs[11]=max.Z();
		
		vertexs[12]=max.X();
		vertexs[13]=min.Y();
		vertexs[14]=min.Z();
		
		vertexs[15]=max.X();
		vertexs[16]=max.Y();
		vertexs[17]=min.Z();
		
		vertexs[18]=min.X();
		vertexs[19]=max.Y();
		vertexs[20]=min.Z();
		
		vertexs[21]=min.X();
		vertexs[22]=min.Y();
		vertexs[23]=min.Z();
		
		return vertexs;
	}
	
	public SPoint[] getVertexs() {
		SPoint[] vertexs = new SPoint[8];
		SPoint max = getMax();
		SPoint min = getMin();
		// Vertices 0 and 7 are the cached max and min objects themselves, not new points.
		vertexs[0] = max;
		vertexs[1] = new SPoint(min.X(), max.Y(), max.Z());
		vertexs[2] = new SPoint(min.X(), min.Y(), max.Z());
		vertexs[3] = new SPoint(max.X(), min.Y(), max.Z());
		vertexs[4] = new SPoint(max.X(), min.Y(), min.Z());
		vertexs[5] = new SPoint(max.X(), max.Y(), min.Z());
		vertexs[6] = new SPoint(min.X(), max.Y(), min.Z());
		vertexs[7] = min;
		return vertexs;
	}
	
	
	public float getWidth(){
		   if(m_Box[0]>m_Box[3]){
			   return m_Box[0]-m_Box[3];
		   }
		   else {
			   return m_Box[3]-m_Box[0];
		}
	   
	   }
	
	private void preCalculate() {
		preCalculateMaxEdge();
		preCalculateMinEdge();
	    priCalculateMax();
	    priCalculateMin();
	    priCalculateCenter();
	}

	/**
	 * Largest of the three extents: width 4, height 2 and length 3 give 4, and preCalculateMinEdge
	 * gives 2.
	 */
	private void preCalculateMaxEdge(){
		float maxEdge=getHeight();
		if(maxEdge<getLength()){
			maxEdge = getLength();
		}
		if(maxEdge<getWidth()){
			maxEdge = getWidth();
		}
		maxLength=maxEdge;
	}
	
	private void preCalculateMinEdge(){
		float minEdge=getHeight();
		if(minEdge>getLength()){
			minEdge = getLength();
		}
		if(minEdge>getWidth()){
			minEdge = getWidth();
		}
		minLength=minEdge;
	}
	
	/**
	 * Each axis takes the midpoint of its two corner values, for example X values 4 and 0 give 2.
	 */
	private void priCalculateCenter() {
		centerPoint = new SPoint(getCenter(m_Box[0], m_Box[3]),
				getCenter(m_Box[1], m_Box[4]), getCenter(m_Box[2], m_Box[5]));
	}
	
	private void priCalculateMax(){
		maxPoint= new SPoint(m_Box[0], m_Box[1],m_Box[2]);
	}
	
	private void priCalculateMin(){
		minPoint= new SPoint(m_Box[3], m_Box[4],m_Box[5]);
	}

	private float getCenter(float x, float y) {
		return (x + y) / 2.0f;
	}

}
