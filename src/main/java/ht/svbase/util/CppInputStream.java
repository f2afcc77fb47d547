/*
 * Reads primitive values stored low byte first from a wrapped stream, the reverse of
 * DataInputStream's order. The single-value readers call the wrapped stream's read() once per byte
 * and throw EOFException when it signals end of stream. Floats and doubles reinterpret the
 * assembled int or long bits. readLong reuses the shared readBuffer, and readChars reads one byte
 * per character from a fixed-width field.
 */
package ht.svbase.util;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 按小端字节序读取数据的输入流
 */
public class CppInputStream extends FilterInputStream {

	/** 内部字节缓冲区 */
	private byte[] readBuffer = new byte[8];

	public CppInputStream(InputStream in) {
		super(in);
	}

	/**
	 * Both array reads pass straight to the wrapped stream and may return fewer bytes than asked
	 * for, or -1 at end of stream.
	 */
	@Override
	public final int read(byte b[]) throws IOException {
		return in.read(b, 0, b.length);
	}

	@Override
	public final int read(byte b[], int off, int len) throws IOException {
		return in.read(b, off, len);
	}

	public final byte readByte() throws IOException {
		int ch = in.read();
		if (ch < 0)
			throw new EOFException();
		return (byte) ch;
	}

	public final char readChar() throws IOException {
		int ch1 = in.read();
		int ch2 = in.read();
		// read() returns -1 at end of stream, so OR-ing the two results is negative when either
		// byte is missing.
		if ((ch1 | ch2) < 0)
			throw new EOFException();
		// The bytes 0x41, 0x00 give 'A'.
		return (char) ((ch2 << 8) + (ch1 << 0));
	}

	/**
	 * A size of 0 skips four bytes and returns null. Otherwise bytes are taken one per char until
	 * size are read or a NUL appears; the NUL is kept and the rest of the field is skipped. With
	 * size 5 and the bytes a, b, NUL, x, x, the result is a, b, NUL and two bytes are skipped.
	 */
	public final String readChars(int size) throws IOException {
		StringBuffer buf = new StringBuffer();
		if (size == 0) {
			skipBytes(4);
			return null;
		}
		for (int i = 0; i < size;) {
			int ch = in.read();
			if (ch < 0)
				throw new EOFException();
			char temp = (char) (ch);
			buf.append(temp);

			if (temp != '\0') {
				i++;
			} else {
				skipBytes(size - (i + 1));
				break;
			}
		}

		return buf.toString();
	}

	public final double readDouble() throws IOException {
		return Double.longBitsToDouble(readLong());
	}

	public final double[] readDoubleA(int num) throws IOException {
		double[] ret = new double[num];
		for (int i = 0; i < num; i++) {
			ret[i] = Double.longBitsToDouble(readLong());
		}
		return ret;
	}

	public final float readFloat() throws IOException {
		return Float.intBitsToFloat(readInt());
	}

	public final float[] readFloatA(int num) throws IOException {
		float[] ret = new float[num];
		for (int i = 0; i < num; i++) {
			ret[i] = Float.intBitsToFloat(readInt());
		}
		return ret;
	}

	public final void readFully(byte b[]) throws IOException {
		readFully(b, 0, b.length);
	}

	/**
	 * Loops because one read may return fewer than len bytes; a negative len throws
	 * IndexOutOfBoundsException.
	 */
	public final void readFully(byte b[], int off, int len) throws IOException {
		if (len < 0)
			throw new IndexOutOfBoundsException();
		int n = 0;
		while (n < len) {
			int count = in.read(b, off + n, len - n);
			if (count < 0)
				throw new EOFException();
			n += count;
		}
	}

	public final int readInt() throws IOException {
		int ch1 = in.read();
		int ch2 = in.read();
		int ch3 = in.read();
		int ch4 = in.read();
		if ((ch1 | ch2 | ch3 | ch4) < 0)
			throw new EOFException();
		// The bytes 0x78, 0x56, 0x34, 0x12 give 0x12345678.
		return ((ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0));
	}

	public final int[] readIntA(int num) throws IOException {
		int[] ret = new int[num];
		for (int i = 0; i < num; i++) {
			int ch1 = in.read();
			int ch2 = in.read();
			int ch3 = in.read();
			int ch4 = in.read();
			if ((ch1 | ch2 | ch3 | ch4) < 0) {
				throw new EOFException();
			}
			ret[i] = ((ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0));
		}
		return ret;
	}

	public final long readLong() throws IOException {
		readFully(readBuffer, 0, 8);
		// Only byte 7 is left unmasked, so its sign sets the top of the long; the lower bytes are
		// masked to the range 0 to 255.
		return (((long) readBuffer[7] << 56)
				+ ((long) (readBuffer[6] & 255) << 48)
				+ ((long) (readBuffer[5] & 255) << 40)
				+ ((long) (readBuffer[4] & 255) << 32)
				+ ((long) (readBuffer[3] & 255) << 24)
				+ ((readBuffer[2] & 255) << 16) + ((readBuffer[1] & 255) << 8) + ((readBuffer[0] & 255) << 0));
	}

	public final short readShort() throws IOException {
		int ch1 = in.read();
		int ch2 = in.read();
		if ((ch1 | ch2) < 0)
			throw new EOFException();
		return (short) ((ch2 << 8) + (ch1 << 0));
	}

	public final int readUnsignedByte() throws IOException {
		int ch = in.read();
		if (ch < 0)
			throw new EOFException();
		return ch;
	}

	public final int readUnsignedShort() throws IOException {
		int ch1 = in.read();
		int ch2 = in.read();
		if ((ch1 | ch2) < 0)
			throw new EOFException();
		return ((ch2 << 8) + (ch1 << 0));
	}

	/**
	 * Stops once n bytes are skipped or the wrapped skip returns 0 or less, so near end of stream
	 * the returned total may be below n.
	 */
	public final int skipBytes(int n) throws IOException {
		int total = 0;
		int cur = 0;

		while ((total < n) && ((cur = (int) in.skip(n - total)) > 0)) {
			total += cur;
		}

		return total;
	}
}
