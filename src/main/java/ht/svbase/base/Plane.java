/*
 * Represents a plane as n·p + d = 0, with a string-keyed tag map for attaching extra objects.
 * define normalizes the normal, so Project and position work with true distances. The four-float
 * constructor stores its values as given.
 */
package ht.svbase.base;

import java.util.HashMap;

public class Plane {
  Vector3 absNormal_;
  Vector3 normal_;
  float d_;
  private HashMap<String, Object> tag = new HashMap<String, Object>();

  public Plane(float a, float b, float c, float d) {
    normal_ = new Vector3(a, b, c);
    d_ = d;
  }

  public Plane(Vector3  normal, Vector3  _pos) {
    define(normal, _pos);
  }

  public void define(Vector3  normal, Vector3  _pos) {
    normal_ = normal.Normalized();
    absNormal_ = normal_.Abs();
    // Chooses d so that _pos lies on the plane: a normal of (0,0,2) and a point (0,0,3) give n =
    // (0,0,1) and d = -3.
    d_ = -(normal_.DotProduct(_pos));
  }
  public Vector3 getNormal() {
    return normal_;
  }

  public void setNormal(Vector3 normal) {
    this.normal_ = normal;
  }

  public float getD() {
    return d_;
  }

  public void setD(float d) {
    this.d_ = d;
  }

  public Vector3 Project(Vector3  p) {
    // Removes the normal component, so it assumes a unit normal. For the plane z = 2, with n =
    // (0,0,1) and d = -2, the point (1,1,5) has distance 3 and projects to (1,1,2).
    return new Vector3 (p).reduce(normal_.multiply(normal_.DotProduct(p) + d_));
  }

  public Object getTag(String s) {
    return tag.get(s);
  }

  public void setTag(String s, Object obj) {
    tag.put(s, obj);
  }

  /**
   * 判断点位于平面的哪一侧
   * @param p 待判断的点
   * @return 正侧为1，负侧为-1，在平面上为0
   */
  public int position(Vector3  p) {
    // The sign of the signed distance picks the side; 0 is returned only on exact float equality.
    float f = normal_.x * p.x + normal_.y * p.y + normal_.z * p.z + d_;
    if (f > 0) {
      return 1;
    } else if (f < 0) {
      return -1;
    }
    return 0;
  }
}
