package ht.svbase.util;

import android.opengl.Matrix;

/**
 * 数学计算工具类
 */
public class SMath {

	/**
	 * 三维点乘以4*4变换矩阵（列主序）
	 * 
	 * @param point
	 *            x,y,z
	 * @param matrix
	 *            16个元素的矩阵
	 * @return 变换后的x,y,z
	 */
	public static float[] Point3fMatrix4X4(float[] point, float[] matrix) {
		float[] in = new float[] { point[0], point[1], point[2], 1f };
		float[] out = new float[4];
		Matrix.multiplyMV(out, 0, matrix, 0, in, 0);
		if (out[3] != 0f && out[3] != 1f) {
			return new float[] { out[0] / out[3], out[1] / out[3], out[2] / out[3] };
		}
		return new float[] { out[0], out[1], out[2] };
	}
}
