/*
 * Reads little-endian values from a DataInputStream by filling a small byte buffer and assembling
 * its bytes low byte first. A read failure prints its stack trace instead of being thrown, and the
 * value is then built from whatever the buffer holds.
 */
package ht.svbase.util;

import java.io.DataInputStream;
import java.io.IOException;

public class ByteUtil {
	public static char ReadCharLE(DataInputStream DaIn) {
		byte[] buffer = new byte[2];
		try {
			DaIn.read(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Masking drops the sign extension of each byte: the bytes 0x34, 0x12 give 0x1234.
		return (char) ((0xff & buffer[0]) | (0xff00 & (buffer[1] << 8)));
	}

	/**
	 * Reads length two-byte units, one char per unit, reusing one buffer across the iterations.
	 */
	public static String ReadCharsLE(DataInputStream DaIn, int length) {
		char[] mChar = new char[length];
		byte[] buffer = new byte[2];
		for (int i = 0; i < length; i++) {
			try {
				DaIn.readFully(buffer);
			} catch (IOException e) {
				e.printStackTrace();
			}
			mChar[i] = ((char) ((0xff & buffer[0])
					| (0xff00 & (buffer[1] << 8))));
		}
		return new String(mChar);
	}

	public static float[] ReadFloatALE(DataInputStream DaIn, int count) {
		float mFloat[] = new float[count];
		byte[] buffer = new byte[4];
		for (int i = 0; i < count; i++) {
			try {
				DaIn.readFully(buffer);
			} catch (IOException e) {
				e.printStackTrace();
			}
			mFloat[i] = Float.intBitsToFloat((0xff & buffer[0]) | (0xff00 & (buffer[1] << 8))
					| (0xff0000 & (buffer[2] << 16)) | (0xff000000 & (buffer[3] << 24)));
		}
		return mFloat;
	}

	public static float ReadFloatLE(DataInputStream DaIn) {
		byte[] buffer = new byte[4];
		try {
			DaIn.readFully(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Float.intBitsToFloat((0xff & buffer[0]) | (0xff00 & (buffer[1] << 8))
				| (0xff0000 & (buffer[2] << 16)) | (0xff000000 & (buffer[3] << 24)));
	}

	/**
	 * Reads count consecutive four-byte integers, each assembled as in ReadIntLE.
	 */
	public static int[] ReadIntALE(DataInputStream DaIn, int count) {

		int mInt[] = new int[count];
		byte[] buffer = new byte[4];
		for (int i = 0; i < count; i++) {
			try {
				DaIn.readFully(buffer);
			} catch (IOException e) {
				e.printStackTrace();
			}
			mInt[i] = ((0xff & buffer[0]) | (0xff00 & (buffer[1] << 8))
					| (0xff0000 & (buffer[2] << 16)) | (0xff000000 & (buffer[3] << 24)));
		}
		return mInt;
	}

	/**
	 * The bytes 0x78, 0x56, 0x34, 0x12 give 0x12345678; byte 3 supplies the sign bit.
	 */
	public static int ReadIntLE(DataInputStream DaIn) {
		byte[] buffer = new byte[4];
		try {
			DaIn.read(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ((0xff & buffer[0]) | (0xff00 & (buffer[1] << 8))
				| (0xff0000 & (buffer[2] << 16)) | (0xff000000 & (buffer[3] << 24)));
	}

}
