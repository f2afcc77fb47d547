/*
 * Holds one handwritten stroke: its color, width, drawable path and the flat x, y integer points
 * it was built from.
 */
package ht.svbase.note;

import android.graphics.Color;
import android.graphics.Path;

import java.util.ArrayList;

public class SGestureStroke
{
	public int color;
	public float width;
	public Path path;
	public ArrayList<Integer> points;
	public int strokeMode;

	public SGestureStroke()
	{
		this.color = Color.BLACK;
		this.width = 6;
		this.path = new Path();
		this.points = new ArrayList<Integer>();
		this.strokeMode = 0;
	}

	/**
	 * Expects x, y pairs and at least two points; the first pair starts the path and is not added
	 * to points, and later pairs are joined by lines and appended, so {0,0,10,10} adds only 10,10.
	 */
	public void addPoints(final int[] pts)
	{
		if (pts.length < 4)
		{
			return;
		}
		this.path.moveTo(pts[0], pts[1]);
		for (int i = 2; i < pts.length; i += 2)
		{
			this.path.lineTo(pts[i], pts[i + 1]);
			points.add(pts[i]);
			points.add(pts[i + 1]);
		}
	}

	public int getColor()
	{
		return this.color;
	}

	public ArrayList<Integer> getPointBuf()
	{
		return this.points;
	}

	public float getWidth()
	{
		return this.width;
	}

	public String pointsToString()
	{
		StringBuilder sb = new StringBuilder();
		for (Integer s : points)
		{
			sb.append(s + " ");
		}
		return sb.toString();
	}
}
