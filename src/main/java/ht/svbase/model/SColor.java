/*
 * RGBA color with float channels, normally 0 to 1, converted to and from Android packed ARGB ints
 * and "#AARRGGBB" strings. The default is (0.9, 0, 0.8, 1), and clone copies the four channels
 * into a new object.
 */
package ht.svbase.model;

import android.annotation.SuppressLint;
import android.graphics.Color;

public class SColor implements  Cloneable{
	public float R;
	public float G;
	public float B;
	public float A;

	public SColor() {
		R = 0.9f;
		G = 0.0f;
		B = 0.8f;
		A = 1.0f;
	}

	public SColor(float r, float g, float b, float a) {
		setColor(r, g, b, a);
	}

	public SColor(float[] colors) {
		setColor(colors);
	}

	@Override
	public Object clone() {
		return new SColor(R,G,B,A);
	}
	
	public void setColor(float r, float g, float b, float a) {
		R = r;
		G = g;
		B = b;
		A = a;
	}

	/**
	 * A three-element array gets an opaque alpha of 1; arrays of any other length leave the color
	 * unchanged.
	 */
	public void setColor(float[] colors) {
		if (colors.length == 3) {
			R = colors[0];
			G = colors[1];
			B = colors[2];
			A = 1.0f;
		} else if (colors.length == 4) {
			R = colors[0];
			G = colors[1];
			B = colors[2];
			A = colors[3];
		}
	}

	public void setIntColor(int color) {
		R = Color.red(color) / 255.0f;
		G = Color.green(color) / 255.0f;
		B = Color.blue(color) / 255.0f;
		A = Color.alpha(color) / 255.0f;
	}

	/**
	 * The casts truncate: a channel of 0.5 becomes 127, not 128.
	 */
	public int toColor() {
		return Color.argb((int) (A * 255), (int) (R * 255), (int) (G * 255),
				(int) (B * 255));
	}

	public float[] toFloats() {
		float[] colors = { R, G, B, A };
		return colors;
	}

	@SuppressLint("DefaultLocale")
	public String toHexColorStr() {
		// Channels are written in the order A, R, G, B, each padded to two digits: 0.02 gives 5,
		// written as "05", and 1.0 gives "FF".
		String colorStr = "#";
		float[] colors = new float[4];
		colors[0] = A;
		colors[1] = R;
		colors[2] = G;
		colors[3] = B;
		String temp;
		char[] hexes;
		for (int i = 0; i < colors.length; i++) {
			temp = Integer.toHexString((int) (colors[i] * 255)).toUpperCase();
			hexes = temp.toCharArray();
			if (hexes.length == 1)
				temp = "0" + temp;
			colorStr = colorStr + temp;
		}
		return colorStr;
	}

	public void setColorWithHexColorStr(String hexedColorStr) {
		setIntColor(Color.parseColor(hexedColorStr));
	}

}
