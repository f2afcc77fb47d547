/*
 * Pair of float coordinates with no setters, so it is fixed after construction.
 */
package ht.svbase.model;

/**
 * 二维点
 */
public class SPoint2D {

	private float x;
	private float y;

	public SPoint2D(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float X() {
		return x;
	}

	public float Y() {
		return y;
	}
}
