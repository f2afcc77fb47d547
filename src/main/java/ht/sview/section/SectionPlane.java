/*
 * A Plane subclass adding nothing; both constructors pass their arguments straight to Plane.
 */
package ht.sview.section;

import ht.svbase.base.Plane;
import ht.svbase.base.Vector3;

/**
 * 剖面
 */
public class SectionPlane extends Plane {

    public SectionPlane(Vector3 u, Vector3 v) {
        super(u, v);
    }

    public SectionPlane(float a, float b, float c, float d) {
        super(a, b, c, d);
    }
}
