/*
 * Immutable colour holding red, green and blue ints exactly as passed, with no check that they lie
 * in 0–255.
 */
package com.prirozo.conference.domain;

/**
 * RGB 颜色
 */
public class RGBBean {

	private int r;
	private int g;
	private int b;

	public RGBBean(int r, int g, int b) {
		this.r = r;
		this.g = g;
		this.b = b;
	}

	public int getR() {
		return r;
	}

	public int getG() {
		return g;
	}

	public int getB() {
		return b;
	}
}
