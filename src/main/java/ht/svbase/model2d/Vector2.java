/*
 * Mutable two-float vector with public fields; the no-arg form is the origin.
 */
package ht.svbase.model2d;

/**
 * 二维向量（x, y）
 */
public class Vector2 {

	public float x;
	public float y;

	public Vector2() {
		this.x = 0;
		this.y = 0;
	}

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
