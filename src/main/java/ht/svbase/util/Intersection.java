/*
 * Geometry helpers for picking: point distances in 2D and 3D, triangle area, and two tests of
 * whether a point lies in a triangle. The area test uses getTriArea, which uses the 2D
 * getDistance. All methods are static and keep no state.
 */
package ht.svbase.util;

import android.annotation.SuppressLint;

import ht.svbase.model.SLine;
import ht.svbase.model.SPoint;
import ht.svbase.model.SPoint2D;
import ht.svbase.util.log.Log;

@SuppressLint("FloatMath")
public class Intersection {

	/**
	 * Both arrays must hold at least three coordinates; only indices 0 to 2 are read.
	 */
	public static float get3DPointDistance(float[] p1, float[] p2){
		return (float) Math.sqrt((p1[0] - p2[0]) * (p1[0] - p2[0])
				+ (p1[1] - p2[1]) * (p1[1] - p2[1])
				+ (p1[2] - p2[2]) * (p1[2] - p2[2]));
	}
	
	/**
	 * 三维中空间直线与三角形的交点（尚未实现，返回空点）
	 * @param p1 三角形顶点1
	 * @param p2 三角形顶点2
	 * @param p3 三角形顶点3
	 * @param line 空间直线
	 * @return 新建的空点
	 */
	public static SPoint getCrossPoint(float[] p1, float[] p2, float[] p3, SLine line) {
		SPoint crossPoint = new SPoint();
		line.getStartPoint();
		line.getEndPoint();
		return crossPoint;
	}
	
	/**
	 * 计算两个点的距离
	 * 
	 * @param v0
	 * @param v1
	 * @return
	 */
	public static float getDistance(SPoint v0, SPoint v1) {
		// A null point yields -1, which no real distance can be, so callers can tell it apart.
		if (null != v0 && null != v1) {
			return (float) Math
					.sqrt((v0.X() - v1.X()) * (v0.X() - v1.X())
							+ (v0.Y() - v1.Y()) * (v0.Y() - v1.Y())
							+ (v0.Z() - v1.Z()) * (v0.Z() - v1.Z()));
		} else {
			Log.i("getDistance: v0 or v1 is null");
			return -1;
		}
	}
	
	/**
	 * 计算两个点的距离
	 * 
	 * @param v0
	 * @param v1
	 * @return
	 */
	public static float getDistance(SPoint2D v0, SPoint2D v1) {
				// Unlike the 3D overload there is no null guard, so a null point throws
				// NullPointerException.
				return (float) Math
						.sqrt((v0.X() - v1.X()) * (v0.X() - v1.X())
								+ (v0.Y() - v1.Y()) * (v0.Y() - v1.Y()));
	}
	
	/**
	 * 求三角形面积
	 * 
	 * @param v0
	 * @param v1
	 * @param v2
	 * @return
	 */
	public static float getTriArea(SPoint2D v0, SPoint2D v1, SPoint2D v2) {
		float a = getDistance(v0, v1);
		float b = getDistance(v0, v2);
		float c = getDistance(v2, v1);
		// Heron's formula with p as half the perimeter; e.g. sides 3, 4, 5 give p = 6 and
		// sqrt(3*6*2*1) = 6.
		float p = (a + b + c) / 2;
		return (float) Math.sqrt((p - a) * p * (p - b) * (p - c));
	}

	/**
	 * 通过叉积符号判断点是否在三角形内部
	 * 
	 * @param va
	 * @param vb
	 * @param vc
	 * @param pick
	 * @return
	 */
	public static boolean isTriContainPoint1(SPoint2D va, SPoint2D vb,
			SPoint2D vc, SPoint2D pick) {
		// Each f is the same cross product of an edge and the vector from that edge's start to
		// pick, so all share a sign when pick is inside; e.g. triangle (0,0),(1,0),(0,1) and pick
		// (0.2,0.2) give fa = -0.2, fb = -0.6, fc = -0.2.
		float fa = (pick.X() - va.X()) * (vb.Y() - va.Y())
				- (vb.X() - va.X()) * (pick.Y() - va.Y());

		float fb = (pick.X() - vb.X()) * (vc.Y() - vb.Y())
				- (pick.Y() - vb.Y()) * (vc.X() - vb.X());

		// Opposite signs already place pick outside, so fc is not computed.
		if (fa * fb < 0) {
			return false;
		}

		float fc = (pick.X() - vc.X()) * (va.Y() - vc.Y())
				- (pick.Y() - vc.Y()) * (va.X() - vc.X());
		
		return fb * fc >= 0;
	}

	/**
	 * 通过面积法判断点是否在三角形内部
	 * 
	 * @param v0
	 *            三角形第一顶点
	 * @param v1
	 *            三角形第二顶点
	 * @param v2
	 *            三角形第三顶点
	 * @param pick
	 *            选中点
	 * @return true 点在三角形内部<br>
	 *         false 点在三角形外部
	 */
	public static boolean isTriContainPoint(SPoint2D v0, SPoint2D v1,
			SPoint2D v2, SPoint2D pick) {
		float area1 = getTriArea(v0, v1, pick);
		float area2 = getTriArea(v0, v2, pick);
		float area3 = getTriArea(v1, v2, pick);
		float area4 = getTriArea(v0, v1, v2);

		// Inside, the three sub-areas sum to the whole; the int cast truncates, so any difference
		// between -1 and 1 counts as inside, e.g. 10.7 against 10.0 gives 0.
		if ((int) (area1 + area2 + area3 - area4) == 0) {
			return true;
		}
		return false;
	}

}
