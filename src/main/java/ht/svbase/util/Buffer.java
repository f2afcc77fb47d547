/*
 * Converts Java arrays, lists and SPoint lists into NIO buffers for code that reads raw memory.
 * Each buffer-returning method allocates a direct ByteBuffer sized as element count times element
 * width and sets native byte order, so values are laid out as the platform expects. It then views
 * the bytes as a typed buffer, copies the data in and rewinds to position 0. Points are flattened
 * as consecutive x, y, z floats, and ints bound for short buffers are narrowed to their low 16
 * bits.
 */
package ht.svbase.util;

import ht.svbase.model.SPoint;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

public class Buffer {
	public static final int BYTE_PER_FLOAT = 4; // 每个FLOAT占4个字节
	public static final int BYTE_PER_SHORT = 1;

	/**
	 * Returns fArry.length floats with position 0 and limit at the end; a zero-length array gives
	 * an empty buffer.
	 */
	public static FloatBuffer FloatArry2FloatBuffer(float fArry[]) {
		ByteBuffer bb = ByteBuffer.allocateDirect(fArry.length
				* BYTE_PER_FLOAT); // 一个float有4个字节，所以要乘4
		bb.order(ByteOrder.nativeOrder()); // 必须要用nativeOrder
		FloatBuffer fBuffer = bb.asFloatBuffer(); // 转换为Float型缓冲
		fBuffer.put(fArry); // 数组放入缓冲中
		// put leaves the position after the last float; rewinding lets the consumer read from the
		// first element.
		fBuffer.position(0); // 位置置0
		return fBuffer;
	}

	/**
	 * Unboxes every element into a float array so the data can be copied in one put; a null
	 * element throws NullPointerException when unboxed.
	 */
	public static FloatBuffer FloatList2FloatBuffer(List<Float> fArry) {

		float mArry[] = new float[fArry.size()];
		for (int i = 0; i < mArry.length; i++) {
			mArry[i] = fArry.get(i);
		}

		ByteBuffer bb = ByteBuffer.allocateDirect(mArry.length
				* BYTE_PER_FLOAT); // 一个float有4个字节，所以要乘4
		bb.order(ByteOrder.nativeOrder()); // 必须要用nativeOrder
		FloatBuffer fBuffer = bb.asFloatBuffer(); // 转换为Float型缓冲
		fBuffer.put(mArry); // 数组放入缓冲中
		fBuffer.position(0); // 位置置0
		return fBuffer;
	}

	/**
	 * Gathers the x, y, z triple at each index: indices [2, 0] copy fVector items 6, 7, 8 and then
	 * 0, 1, 2, giving six floats. An index whose triple runs past the end of the list throws
	 * IndexOutOfBoundsException from List.get.
	 */
	public static FloatBuffer FloatList2FloatBufferUseIndex(
			List<Float> fVector, List<Integer> indeces) {
		float fArry[] = new float[indeces.size() * 3];

		int i = 0;
		for (Integer Idx : indeces) {
			fArry[i++] = fVector.get(Idx * 3);
			fArry[i++] = fVector.get(Idx * 3 + 1);
			fArry[i++] = fVector.get(Idx * 3 + 2);
		}

		ByteBuffer bb = ByteBuffer.allocateDirect(fArry.length
				* BYTE_PER_FLOAT); // 一个float有4个字节，所以要乘4
		bb.order(ByteOrder.nativeOrder()); // 必须要用nativeOrder
		FloatBuffer fBuffer = bb.asFloatBuffer(); // 转换为Float型缓冲
		fBuffer.put(fArry); // 数组放入缓冲中
		fBuffer.position(0); // 位置置0
		return fBuffer;
	}

	/**
	 * Each int keeps only its low 16 bits: 40000 is stored as -25536 and 70000 as 4464, so values
	 * above 32767 carry the bit pattern of an unsigned short. Two bytes are allocated per element.
	 */
	public static ShortBuffer IntArry2ShortBuffer(int[] values) {
		short sArry2[] = new short[values.length];
		for (int i = 0; i < values.length; i++) {
			sArry2[i] = (short) values[i];
		}

		ByteBuffer bb = ByteBuffer.allocateDirect(values.length * 2); // 一个short有2个字节，所以要乘2
		bb.order(ByteOrder.nativeOrder()); // 必须要用nativeOrder
		ShortBuffer sBuffer2 = bb.asShortBuffer(); // 转换为Short型缓冲
		sBuffer2.put(sArry2); // 数组放入缓冲中
		sBuffer2.position(0); // 位置置0
		return sBuffer2;
	}

	/**
	 * Applies the same narrowing as IntArry2ShortBuffer to a List of Integer; a null element
	 * throws on intValue.
	 */
	public static ShortBuffer IntList2ShortBuffer(List<Integer> size) {
		short sArry2[] = new short[size.size()];
		for (int i = 0; i < size.size(); i++) {
			sArry2[i] = (short) size.get(i).intValue();
		}

		ByteBuffer bb = ByteBuffer.allocateDirect(sArry2.length * 2); // 一个short有2个字节，所以要乘2
		bb.order(ByteOrder.nativeOrder()); // 必须要用nativeOrder
		ShortBuffer sBuffer2 = bb.asShortBuffer(); // 转换为Short型缓冲
		sBuffer2.put(sArry2); // 数组放入缓冲中
		sBuffer2.position(0); // 位置置0
		return sBuffer2;
	}

	/**
	 * Widens each int to long, keeping its sign, into a buffer of eight bytes per element.
	 */
	public static LongBuffer ListInt2LongBuffer(List<Integer> indices) {
		long sArry[] = new long[indices.size()];
		
		for (int i = 0; i < indices.size(); i++) {
			sArry[i] = (long)indices.get(i).intValue();
		}

		ByteBuffer bb = ByteBuffer.allocateDirect(sArry.length * 8); // 一个long有8个字节，所以要乘8
		bb.order(ByteOrder.nativeOrder()); // 必须要用nativeOrder
		LongBuffer sBuffer = bb.asLongBuffer(); // 转换为Long型缓冲
		sBuffer.put(sArry); // 数组放入缓冲中
		sBuffer.position(0); // 位置置0
		return sBuffer;
	}

	public static ByteBuffer ListPoint3fs2ByteBuffer(
			ArrayList<SPoint> vecVertex) {
		int size = vecVertex.size();
		float[] points = new float[size * 3];
		for (int i = 0; i < vecVertex.size(); i++) {
			points[i * 3] = vecVertex.get(i).X();
			points[i * 3 + 1] = vecVertex.get(i).Y();
			points[i * 3 + 2] = vecVertex.get(i).Z();
		}
		ByteBuffer vbb = ByteBuffer.allocateDirect(points.length
				* BYTE_PER_FLOAT); // 一个float有4个字节，所以要乘4
		vbb.order(ByteOrder.nativeOrder()); // 必须要用nativeOrder
		vbb.asFloatBuffer().put(points); // 数组放入缓冲中

		return vbb;
	}

	/**
	 * Same result as VectorPoint3fs2FloatBuffer, but accepts any List of SPoint.
	 */
	public static FloatBuffer ListPoint3fs2FloatBuffer(List<SPoint> points) {
		int size = points.size();
		float fArry[] = new float[size * 3];
		for (int i = 0; i < points.size(); i++) {
			fArry[i * 3] = points.get(i).X();
			fArry[i * 3 + 1] = points.get(i).Y();
			fArry[i * 3 + 2] = points.get(i).Z();
		}
		ByteBuffer dlb = ByteBuffer.allocateDirect(fArry.length
				* BYTE_PER_FLOAT); // 一个float有4个字节，所以要乘4
		dlb.order(ByteOrder.nativeOrder()); // 必须要用nativeOrder
		FloatBuffer FB = dlb.asFloatBuffer(); // 转换为Float型缓冲
		FB.put(fArry); // 数组放入缓冲中
		FB.position(0); // 位置置0
		return FB;
	}

	/**
	 * Allocates one float slot per element and puts the elements one at a time, so the buffer is
	 * exactly full when it is rewound.
	 */
	public static FloatBuffer ListPoints2FloatBuffer(List<Float> points) {
		ByteBuffer dlb = ByteBuffer.allocateDirect(points.size()
				* BYTE_PER_FLOAT); // 一个float有4个字节，所以要乘4
		dlb.order(ByteOrder.nativeOrder()); // 必须要用nativeOrder
		FloatBuffer FB = dlb.asFloatBuffer(); // 转换为Float型缓冲
		for (Float f : points) {
			FB.put(f);
		}

		FB.position(0); // 位置置0
		return FB;
	}

	public static ByteBuffer VectorInt2ByteBuffer(ArrayList<Integer> vecIndex) {
		int size = vecIndex.size();
		short[] indices = new short[size];
		for (int i = 0; i < vecIndex.size(); i++) {
			indices[i] = vecIndex.get(i).shortValue();
		}
		ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
		ibb.order(ByteOrder.nativeOrder());
		ibb.asShortBuffer().put(indices);
		return ibb;
	}

	/**
	 * Returns a plain short array with the same narrowing as IntArry2ShortBuffer, for callers that
	 * need an array rather than a buffer.
	 */
	public static short[] VectorInt2ShortArry(ArrayList<Integer> vecIndex) {
		short[] indices = new short[vecIndex.size()];
		for (int i = 0; i < vecIndex.size(); i++) {
			int idx = vecIndex.get(i);
			indices[i] = (short)idx;
		}

		return indices;
	}
	/**
	 * Gives the same result as IntList2ShortBuffer for an ArrayList argument.
	 */
	public static ShortBuffer VectorInt2ShortBuffer(ArrayList<Integer> vecIndex) {
		short[] indices = new short[vecIndex.size()];
		for (int i = 0; i < vecIndex.size(); i++) {
			int idx = vecIndex.get(i);
			indices[i] = (short) (idx);
		}

		ByteBuffer bb = ByteBuffer.allocateDirect(indices.length * 2); // 一个short有2个字节，所以要乘2
		bb.order(ByteOrder.nativeOrder()); // 必须要用nativeOrder
		ShortBuffer sBuffer2 = bb.asShortBuffer(); // 转换为Short型缓冲
		sBuffer2.put(indices); // 数组放入缓冲中
		sBuffer2.position(0); // 位置置0
		return sBuffer2;
	}

	public static ByteBuffer VectorPoint3fs2ByteBuffer(
			List<SPoint> vecVertex) {
		float[] points = new float[vecVertex.size() * 3];
		for (int i = 0; i < vecVertex.size(); i++) {
			points[i * 3] = vecVertex.get(i).X();
			points[i * 3 + 1] = vecVertex.get(i).Y();
			points[i * 3 + 2] = vecVertex.get(i).Z();
		}
		ByteBuffer vbb = ByteBuffer.allocateDirect(points.length
				* BYTE_PER_FLOAT); // 一个float有4个字节，所以要乘4
		vbb.order(ByteOrder.nativeOrder()); // 必须要用nativeOrder
		vbb.asFloatBuffer().put(points); // 数组放入缓冲中
		return vbb;
	}

	/**
	 * The layout is x0, y0, z0, x1, y1, z1 and so on; an empty list gives an empty array.
	 */
	public static float[] VectorPoint3fs2FloatArry(
			ArrayList<SPoint> vecVertex) {
		float[] points = new float[vecVertex.size() * 3];
		for (int i = 0; i < vecVertex.size(); i++) {
			points[i * 3] = vecVertex.get(i).X();
			points[i * 3 + 1] = vecVertex.get(i).Y();
			points[i * 3 + 2] = vecVertex.get(i).Z();
		}
		 
		return points;
		
	}
	
	/**
	 * Combines the flattening of VectorPoint3fs2FloatArry with a rewound direct float buffer
	 * holding three floats per point.
	 */
	public static FloatBuffer VectorPoint3fs2FloatBuffer(
			ArrayList<SPoint> vecVertex) {
		float[] points = new float[vecVertex.size() * 3];
		for (int i = 0; i < vecVertex.size(); i++) {
			points[i * 3] = vecVertex.get(i).X();
			points[i * 3 + 1] = vecVertex.get(i).Y();
			points[i * 3 + 2] = vecVertex.get(i).Z();
		}
		ByteBuffer vbb = ByteBuffer.allocateDirect(points.length
				* BYTE_PER_FLOAT); // 一个float有4个字节，所以要乘4
		vbb.order(ByteOrder.nativeOrder()); // 必须要用nativeOrder
		FloatBuffer FBV = vbb.asFloatBuffer(); // 转换为Float型缓冲
		FBV.put(points); // 数组放入缓冲中
		FBV.position(0); // 位置置0
		return FBV;
	}

}
