/*
 * Holds the native-order NIO buffers a mesh is drawn from: vertex positions, normals and triangle
 * indices. Line-list buffers for drawing each triangle's three edges are derived from these on
 * first request. It also keeps a bounding box, colour, primitive type, dirty flag and VBO
 * placement numbers that callers set and read back. Point and normal getters rewind their buffer
 * to position 0 before returning it. Count getters report float or index totals taken from buffer
 * capacity.
 */
package ht.svbase.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class SMeshDrawData {

    /**
     * 绘制用三角形数据是否采用数组方式保存
     */
    public static Boolean useArrayStyle = true;

    /**
     * Vertex coordinates, three floats per vertex; getTriEdgePointBuffer reads them as nine floats
     * per triangle.
     */
    private FloatBuffer pointBuffer = null;
    private FloatBuffer normalBuffer = null;

    //三角形绘制索引
    private ShortBuffer indexBuffer = null;

    //边界线绘制顶点
    private FloatBuffer triEdgePointBuffer = null;

    //边界线绘制索引
    private ShortBuffer triEdgeIndexBuffer = null;

    /**
     * Zero means not yet known, and getIndexNum then takes the index buffer's capacity.
     */
    private int indexNum = 0;
    private int normalNum = 0;
    private SBox box;
    //图形数据是否更新
    private  Boolean meshDataDirt = true;

    //绘制图元类型
    private int shapeType = 1;

    private float[] color = null ;
    private boolean hasColor=false;

    //对应的形状
    private SShape shape = null;

    //顶点VBO位置
    private int vboOffSet ;

    /**
     * These sizes are what the getVbo...OffSet and setVbo...OffSet accessors read and write, so
     * each accessor pair shares one field.
     */
    private int vboVertexArraySize;
    private int vboIndexArraySize;
    private int vboNormalArraySize;
    private int vboTriPointArraySize;


    public SMeshDrawData(){
    }

    public SMeshDrawData(SShape shape){
        setShape(shape);
    }

    public SBox getBox() {
        return box;
    }

    public float[] getColor() {
        return color;
    }

    public ShortBuffer getIndexBuffer() {
        return indexBuffer;
    }

    public int getIndexNum() {
        // A count set through setIndexNum or setPointIndex takes precedence. Only 0 falls back to
        // the capacity, which is read from the current buffer on each call.
        if(indexNum == 0){
            if(indexBuffer != null){
                return indexBuffer.capacity();
            }
        }
        return indexNum;
    }

    public Boolean getMeshDataDirt() {
        return meshDataDirt;
    }

    public FloatBuffer getNormalBuffer() {
        if(normalBuffer == null){
            return null;
        }
        normalBuffer.position(0);
        return normalBuffer;
    }

    /**
     * Recomputed on every call from the buffer's capacity, so a value given to setNormalNum is
     * overwritten. It counts floats, so 4 normals give 12.
     */
    public int getNormalNum() {
        if(normalBuffer == null){
            normalNum = 0;
        }else {
            normalNum = normalBuffer.capacity();
        }
        return normalNum;
    }

    public FloatBuffer getPointBuffer() {
        if(pointBuffer == null){
            return null;
        }
        // Rewinds so a reader starts at the first vertex. The same buffer object is returned each
        // time, so its position is shared by every caller.
        pointBuffer.position(0);
        return pointBuffer;
    }

    public int getPointNum() {
        if(pointBuffer == null){
            return 0;
        }
        // Counts floats, not vertices: 3 vertices give 9.
        return pointBuffer.capacity();
    }

    public SShape getShape() {
        return shape;
    }

    public int getShapeType() {
        return shapeType;
    }

    public ShortBuffer getTriEdgeIndexBuffer(){
        if(triEdgeIndexBuffer==null){
            // Each triangle's 3 indices become 6 (three 2-index edges), so this allocates twice
            // the index count of shorts at 2 bytes each. indexBuffer must already be set, since
            // its capacity is read here.
            ByteBuffer dbb = ByteBuffer.allocateDirect(indexBuffer.capacity()*2*2);

            //每个三角形 1 2 3 拆成三条边：1-2，2-3，3-1
            dbb.order(ByteOrder.nativeOrder());
            triEdgeIndexBuffer = dbb.asShortBuffer();

            // Absolute get calls leave indexBuffer's position alone, and integer division drops a
            // trailing incomplete triangle. Indices {0,1,2, 2,1,3} become {0,1,1,2,2,0,
            // 2,1,1,3,3,2}.
            for (int i = 0; i < indexBuffer.capacity()/3; i++) {
                int index = i*3;
                triEdgeIndexBuffer.put(new short[]{indexBuffer.get(index),indexBuffer.get(index+1),indexBuffer.get(index+1),indexBuffer.get(index+2),indexBuffer.get(index+2),indexBuffer.get(index)});
            }
            // The relative puts left the position at the end, so it is rewound for the reader.
            triEdgeIndexBuffer.position(0);
        }
        return triEdgeIndexBuffer;
    }

    public FloatBuffer getTriEdgePointBuffer(){
        if(triEdgePointBuffer==null){
            // With no vertices nothing is built and null is returned, so the next call tries
            // again.
            if(pointBuffer==null){
                return  triEdgePointBuffer;
            }
            // Reads the vertices as an unindexed triangle list. Each 9-float triangle A,B,C
            // expands to 18 floats (A,B, B,C, C,A), so this allocates twice the vertex floats at 4
            // bytes each.
            ByteBuffer dbb = ByteBuffer.allocateDirect(pointBuffer.capacity()*2*4);
            dbb.order(ByteOrder.nativeOrder());
            triEdgePointBuffer = dbb.asFloatBuffer();

            for (int i = 0; i < pointBuffer.capacity()/9; i++) {
                int index = i*9;
                triEdgePointBuffer.put(new float[]{
                        pointBuffer.get(index),pointBuffer.get(index+1),pointBuffer.get(index+2),
                        pointBuffer.get(index+3),pointBuffer.get(index+4),pointBuffer.get(index+5),

                        pointBuffer.get(index+3),pointBuffer.get(index+4),pointBuffer.get(index+5),
                        pointBuffer.get(index+6),pointBuffer.get(index+7),pointBuffer.get(index+8),

                        pointBuffer.get(index+6),pointBuffer.get(index+7),pointBuffer.get(index+8),
                        pointBuffer.get(index),pointBuffer.get(index+1),pointBuffer.get(index+2)
                });
            }
            triEdgePointBuffer.position(0);
        }
        return triEdgePointBuffer;
    }

    public  int getVboOffSet(){return  vboOffSet;}

    public int getVboIndexOffSet() {
        return vboIndexArraySize;
    }

    public int getVboNormalOffSet() {
        return vboNormalArraySize;
    }

    public int getVboTriPointOffSet() {
        return vboTriPointArraySize;
    }

    public int getVboVertexOffSet() {
        return vboVertexArraySize;
    }

    public boolean isUseIndex(){
        // True only when the buffer is non-null and holds at least one index.
        return (indexBuffer != null && getIndexBuffer().capacity() > 0);
    }

    public void setBox(float matrix[]) {
        // Converts through SBox.fromArray and stores the result.
        setBox(SBox.fromArray(matrix));
    }

    public void setBox(SBox box) {
        this.box = box;
    }

    public void setColor(float[] color) {
        this.color = color;
    }

    public void setIndexbBuffer(ShortBuffer indexBuffer) {
        // Replaces the buffer reference and drops the derived edge indices; indexNum is not touched here.
        this.indexBuffer = indexBuffer;
        triEdgeIndexBuffer = null;
    }

    public void setIndexNum(int indexNum) {
        this.indexNum = indexNum;
    }

    public void setMeshDataDirt(Boolean meshDataDirt) {
        this.meshDataDirt = meshDataDirt;
    }

    public void setNormalBuffer(FloatBuffer normalBuffer) {
        this.normalBuffer = normalBuffer;
    }

    public void setNormalNum(int normalNum) {
        this.normalNum = normalNum;
    }

    public void setNormals(float normals[]){
        normalBuffer = ht.svbase.util.Buffer.FloatArry2FloatBuffer(normals);
    }

    public void setPointBuffer(FloatBuffer pointBuffer) {
        this.pointBuffer = pointBuffer;
        triEdgePointBuffer = null;
    }

    public void setPointIndex(int index[]){
        // The result is a ShortBuffer, so each index has to fit in a 16-bit short. indexNum is set
        // to the array length here, so getIndexNum need not derive it.
        indexBuffer = ht.svbase.util.Buffer.IntArry2ShortBuffer(index);
        indexNum = index.length;
        triEdgeIndexBuffer = null;
    }

    public void setPoints(float points[]){
        pointBuffer = ht.svbase.util.Buffer.FloatArry2FloatBuffer(points);
        triEdgePointBuffer = null;
    }

    public void setShape(SShape shape) {
        this.shape = shape;
    }

    public void setShapeType(int shapeType){
        this.shapeType = shapeType;
    }

    public void setTriEdgePointBuffer(FloatBuffer triEdgePointBuffer) {
        this.triEdgePointBuffer = triEdgePointBuffer;
    }

    public void  setVboOffSet(int vbooffset){ this.vboOffSet=vbooffset; }

    public void setVboIndexOffSet(int vboIndexArraySize) {
        this.vboIndexArraySize = vboIndexArraySize;
    }

    public void setVboNormalOffSet(int vboNormalArraySize) {
        this.vboNormalArraySize = vboNormalArraySize;
    }

    public void setVboTriPointOffSet(int vboTriPointArraySize) {
        this.vboTriPointArraySize = vboTriPointArraySize;
    }

    public void setVboVertexOffSet(int vboVertexArraySize) {
        this.vboVertexArraySize = vboVertexArraySize;
    }

    public void prepareDraw(SMeshData meshData, SMeshData outMeshData, SMeshDrawData outMeshDrawData){

    }
    public  void  prepareDraw(SMeshData meshData){

    }
}
