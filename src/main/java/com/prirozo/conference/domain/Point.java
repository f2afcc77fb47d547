/*
 * Immutable integer coordinate of a marked point, fixed by the constructor.
 */
package com.prirozo.conference.domain;

/**
 * 标注点坐标
 */
public class Point {

	private int x;
	private int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
