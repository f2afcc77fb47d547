/*
 * Stores plane coefficients A to D alongside a list of vertices and edges, and packs the vertices
 * into direct, native-order buffers for drawing. getDrawBuffer builds the vertex buffer on its
 * first call and caches it, so points added afterwards never reach it. getDrawIndexBuffer supplies
 * one index buffer shared by every plane.
 */
package ht.svbase.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

public class SPlane extends SGraphicElement {

    public float A;
    public float B;
    public float C;
    public float D;

    private List<SPolyline> edgeList = new ArrayList<>();

    private List<SPoint> pointList = new ArrayList<>();

    FloatBuffer drawBuffer;

    boolean isGenDrawBuffer;

    static ShortBuffer indexBuffer = null;
    /**
     * Built once and shared by every instance: 24 indices give 12 line segments over vertices 0 to
     * 7, so the vertex buffer needs at least eight points. Position is reset to 0 so readers start
     * at the first index.
     */
    public static ShortBuffer getDrawIndexBuffer(){
        if(indexBuffer == null){
            short []planeIndics = new short[]{
                    0, 1, 1, 2, 2, 3, 3, 0,
                    3, 4, 4, 5, 5, 0,5,6,6,7,7,4,6,1,7,2
            };
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(planeIndics.length * 2);
            byteBuffer.order(ByteOrder.nativeOrder());
            indexBuffer = byteBuffer.asShortBuffer();
            indexBuffer.put(planeIndics);
            indexBuffer.position(0);
        }

        return indexBuffer;
    }

    public void addPoint(SPoint point){
        this.pointList.add(point);
    }

    /**
     * Each consecutive triple becomes one point, so 6 floats give 2 points; a length that is not a
     * multiple of 3 throws on the final partial triple.
     */
    public void addPoints(float[] points){
        for(int i = 0; i < points.length; i += 3){
            pointList.add(new SPoint(points[i + 0], points[i + 1], points[i + 2]));
        }
    }

    public FloatBuffer getDrawBuffer(){
        // The cached buffer is rewound on every call because a reader may have advanced its
        // position.
        if(isGenDrawBuffer) {
            drawBuffer.position(0);
            return drawBuffer;
        }
        // Each point takes 3 floats of 4 bytes, so 8 points need 96 bytes.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(pointList.size() * 3 * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        drawBuffer = byteBuffer.asFloatBuffer();
        for (int i = 0; i < pointList.size(); i++ ){
            drawBuffer.put(pointList.get(i).array());
        }

        drawBuffer.position(0);
        isGenDrawBuffer = true;
        return drawBuffer;
    }

    public List<SPolyline> getEdgeList() {
        return edgeList;
    }

    public List<SPoint> getPoints(){
        return pointList;
    }

    public SLine[] getLines(){
        return null;
    }
}
