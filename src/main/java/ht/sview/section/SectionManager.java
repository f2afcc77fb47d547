/*
 * Keeps a list of section planes and tags each with a distance measured from the point min. Those
 * tags are used to sort the planes, to match a plane to the nearest stored one, and to map planes
 * to and from a fraction. optimize() must run before findNearest, because findNearest reads every
 * stored plane's tag. ChangeDir sets two bounding planes from the native view, and getRange and
 * both getPercent overloads depend on them.
 */
package ht.sview.section;

import ht.svbase.base.Plane;
import ht.svbase.base.Vector3;
import ht.svbase.natives.SectionNative;
import ht.svbase.views.SView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SectionManager {
    private List<Plane> sectionPlanes;
    /**
     * Reference point for every distance tag, so tags are comparable only while it stays the same.
     */
    Vector3 min = Vector3.Zero;
    private static String s_dis = "Dis";
    private SView sView;
    private Plane beginSectionPlane;
    private Plane endSectionPlane;

    public SectionManager(SView sView) {
        this.sectionPlanes = new ArrayList<Plane>();
        this.sView = sView;
    }

    public List<Plane> getSectionPlanes() {
        return this.sectionPlanes;
    }

    /**
     * Keeps the given list itself, so later add, remove and sort act on the caller's list.
     */
    public void setSectionPlanes(List<Plane> sectionPlanes) {
        this.sectionPlanes = sectionPlanes;
    }

    public void clear() {
        this.sectionPlanes.clear();
    }

    public boolean add(Plane plane) {
        // Duplicates are judged by contains, so an equal plane is stored once and the call returns
        // false.
        if (!this.sectionPlanes.contains(plane)) {
            this.sectionPlanes.add(plane);
            return true;
        }
        return false;
    }

    public boolean remove(Plane plane) {
        return this.sectionPlanes.remove(plane);
    }

    public void optimize() {
        for (Plane plane : this.sectionPlanes) {
            // Tag is the length from min to its projection on the plane, times the plane's
            // position() for min.
            Vector3 crostPoint = plane.Project(min);
            Vector3 vectorAP = crostPoint.reduce(min);
            float dis = vectorAP.Length() * plane.position(min);
            plane.setTag(s_dis, dis);
        }
        // Sorts by tag; planes added after this have no tag until it runs again.
        Collections.sort(this.sectionPlanes, new PlaneCompare());
    }

    public Plane findNearest(Plane plane, float tolerance) {

        Vector3 crostPoint = plane.Project(min);
        Vector3 vectorAP = crostPoint.reduce(min);
        float dis= vectorAP.Length() * plane.position(min);
        // Starts high so the first stored plane wins; an empty list returns null.
        float minDis = 1E9f;
        Plane minPlane = null;
        for (Plane item : this.sectionPlanes) {
            float deltaDis = Math.abs(dis - (Float) item.getTag(s_dis));
            if (minDis > deltaDis) {
                minDis = deltaDis;
                minPlane = item;
            }
        }
        // A tolerance of zero or less turns off the cutoff.
        if (minDis > tolerance && tolerance >0) {
            return null;
        }
        return minPlane;
    }

    public static class PlaneCompare implements Comparator<Plane> {

        Vector3 min = Vector3.Zero;

        @Override
        public int compare(Plane o1, Plane o2) {
            float v1 = (float) o1.getTag(s_dis);
            float v2 = (float) o2.getTag(s_dis);
            return Float.compare(v1, v2);
        }
    }
    
    
    /**
     * 改变剖面方向
     */
    public void ChangeDir(int dir)
    {
        if (sView != null)
        {
            beginSectionPlane = SectionNative.getSectionPlane(dir, 1f, sView.getNativeViewID());
            endSectionPlane = SectionNative.getSectionPlane(dir, 0f, sView.getNativeViewID());

            Vector3 crostPoint = beginSectionPlane.Project(min);
            Vector3 vectorAP = crostPoint.reduce(min);
            float dis = vectorAP.Length() * beginSectionPlane.position(min);
            beginSectionPlane.setTag(s_dis, dis);

            crostPoint = endSectionPlane.Project(min);
            vectorAP = crostPoint.reduce(min);
            dis = vectorAP.Length() * endSectionPlane.position(min);
            endSectionPlane.setTag(s_dis, dis);
        }
    }

    /**
     * 剖面刻度，与方向搭配使用
     */
    public float getRange(){
        float st = 0;
        float ed = 0;
        if (beginSectionPlane!=null && endSectionPlane!= null) {
            st= (float)beginSectionPlane.getTag(s_dis);
            ed= (float)endSectionPlane.getTag(s_dis);
        }
        // Without both bounds the range is 0.
        return ed-st;
    }

    /**
     * 根据传入剖面获取进度，与方向搭配使用
     */
    public float getPercent(Plane plane){
        float pst = 0;
        if (beginSectionPlane!=null && endSectionPlane!= null) {
            float value = (float) plane.getTag(s_dis);
            float st = (float)beginSectionPlane.getTag(s_dis);
            float ed = (float)endSectionPlane.getTag(s_dis);
            // A tag outside the bounds leaves pst at 0, so the result is 1; e.g. st 2, ed 6, tag 3
            // gives pst 0.25 and returns 0.75.
            if (value >= st && value<=ed){
                pst = (value - st) / (ed - st);
            }
        }
        return 1-pst;
    }

    /**
     * 根据传入进度获取剖面，与方向搭配使用
     */
    public Plane getPercent(float percent){
        Plane plane=null;

        if(beginSectionPlane!=null && endSectionPlane!= null) {
            // Interpolates the d values, not the tags, and keeps the begin plane's normal; e.g. d
            // 0 and 10 with percent 0.25 give 7.5.
            float st = beginSectionPlane.getD();
            float ed = endSectionPlane.getD();
            Vector3 Normal = beginSectionPlane.getNormal();
            float value = st + (ed - st) * (1 - percent);
            plane = new Plane(Normal.x, Normal.y, Normal.z, value);
        }
        // Null until ChangeDir has set both bounds.
        return plane;
    }
}
