/*
 * Holds one mesh as flat lists: vertex coordinates as x,y,z triples, normals, and vertex and
 * normal indices, plus an id, name, point-set type and owning shape. Constructors and setters
 * store the caller's lists by reference, and getters hand back those same lists, so edits on
 * either side are shared. MultiMatrix rewrites the point list in place through
 * SMath.Point3fMatrix4X4.
 */
package ht.svbase.model;

import ht.svbase.util.SMath;

import java.util.ArrayList;
import java.util.List;

/**
 * SMeshData 网格数据 (点位 ，索引)
 */
public class SMeshData implements SObject, Cloneable {

    //点集类型 三角形
    public final static int PointsType_Triangle = 0;

    //点集类型 三角形条
    public final static int PointsType_Triangle_Strip = 1;

    //点集类型 三角形扇
    public final static int PointsType_Triangle_Fan = 2;

    //点集类型 点顺序
    public final static int PointsType_Index = 3;

    //点集类型 点与法线
    public final static int PointsType_PointAndNomal = 4;

    /**
     * 网格数据ID
     */
    private int id;

    /**
     * 网格数据Name
     */
    private String name;

    /**
     * 数据点集类型 （默认三角形）
     */
    private int pointsType;

    /**
     * 索引
     */
    private List<Integer> m_Indexs = new ArrayList<Integer>();
    /**
     * 法线索引
     */
    private List<Integer> m_NormalIndexs = new ArrayList<Integer>();
    /**
     * 法线列表
     */
    private List<Float> m_Normals = new ArrayList<Float>();

    /**
     * 属于该网格的点的信息
     */
    private List<Float> m_Points = new ArrayList<Float>();

    /**
     * 网格对应的形状
     */
    private SShape shape = null;

    public SMeshData() { }

    /**
     * Keeps these three lists themselves, not copies. m_NormalIndexs stays a fresh empty list and
     * pointsType stays 0, the triangle type.
     */
    public SMeshData(List<Float> points , List<Float> normals , List<Integer> indexs) {
        this.m_Points = points;
        this.m_Normals = normals ;
        this.m_Indexs = indexs;
    }

    public SMeshData(SShape shape) {
        setShape(shape);
    }

    @Override
    public int getID() {
        return id;
    }

    public List<Integer> getIndexs() {
        return m_Indexs;
    }

    @Override
    public String getName() {
        return name;
    }

    public List<Integer> getNormalIndexs() {
        return m_NormalIndexs;
    }

    public List<Float> getNormals() {
        return m_Normals;
    }

    public List<Float> getPoints() {
        return m_Points;
    }

    /**
     * Is 0, PointsType_Triangle, until setPointsType is called; values are not checked against the
     * constants.
     */
    public int getPointsType() {
        return pointsType;
    }

    public SShape getShape() {
        return shape;
    }

    /**
     * True once the point list holds at least one value.
     */
    public boolean hasPointsData(){
        if(getPoints().size() > 0){
            return true;
        }
        return false;
    }
    /**
     * Walks the points three floats at a time and overwrites each triple with the transformed one.
     * The size must be a multiple of 3, because one or two trailing values make get(i+1) or
     * get(i+2) throw IndexOutOfBoundsException. For example, 6 values transform two points, at i =
     * 0 and i = 3. Only m_Points changes, and normals are left as they are.
     */
    public void MultiMatrix(float[] matrix){
        int step = 3;
        for (int i = 0; i <m_Points.size() ; i+= step) {
            float np[] = SMath.Point3fMatrix4X4(new float[]{ m_Points.get(i),  m_Points.get(i+1), m_Points.get(i+2)}, matrix);
            m_Points.set(i, np[0]);
            m_Points.set(i+1, np[1]);
            m_Points.set(i+2, np[2]);
        }
    }

    public void MultiMatrix(SMatrix matrix){
        MultiMatrix(matrix.array());
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIndexs(List<Integer> indexs) {
        this.m_Indexs = indexs;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNormalIndexs(List<Integer> normalIndexs) {
        this.m_NormalIndexs = normalIndexs;
    }

    public void setNormals(List<Float> normals) {
        this.m_Normals = normals;
    }

    public void setPoints(List<Float> points) {
        this.m_Points = points;
    }

    public void setPointsType(int pointsType) {
        this.pointsType = pointsType;
    }

    public void setShape(SShape shape) {
        this.shape = shape;
    }

    @Override
    public Object clone() {
        return null;
    }
}
