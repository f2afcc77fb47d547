/*
 * Axis-aligned box held as a min and a max corner, from which it derives its center, size,
 * half-size, diagonal length and per-axis extents.
 */
package ht.svbase.base;

/**
 * 包围盒
 */
public class SBoundingBox {
  public Vector3  min = new Vector3 ();
  public Vector3  max = new Vector3 ();

  public boolean defined = false;

  public SBoundingBox(Vector3   min, Vector3   max) {
    this.min = min;
    this.max = max;
    defined = true;
  }

  public Vector3 Center() {
    // This is the midpoint of the two corners: min (0,0,0) and max (2,4,6) give (1,2,3).
    return max.add(min).multiply(0.5f);
  }

  public Vector3 Size() {
    return max.reduce(min);
  }

  public Vector3 HalfSize() {
    return max.reduce(min).multiply(0.5f);
  }

  public float Length() {
    // This is the diagonal length; for the box above it is √(4+16+36) ≈ 7.48.
    return max.reduce(min).Length();
  }

  //region ******** 坐标轴向量长度计算  ********

  public float GetXLength() {
    float result = max.x - min.x;
    // The absolute value keeps the extent non-negative even if min exceeds max on this axis,
    // unlike Size().
    return result >= 0 ? result : -result;
  }

  public float GetYLength() {
    float result = max.y - min.y;
    return result >= 0 ? result : -result;
  }

  public float GetZLength() {
    float result = max.z - min.z;
    return result >= 0 ? result : -result;
  }

  //endregion ******** 坐标轴向量长度计算  ********
}
