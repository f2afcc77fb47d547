/*
 * Three-component float vector for 3D math: length, dot and cross products, normalization, and
 * component-wise scale, add and subtract. Every arithmetic method except Normalize copies the
 * receiver with the copy constructor and returns a new vector, so the receiver stays unchanged.
 * The static constants are shared instances whose x, y and z are public and non-final, so writing
 * to one changes it for every user.
 */
package ht.svbase.base;

public class Vector3 {
	public static final Vector3 Zero = new Vector3(0, 0, 0);

	public static final Vector3 LEFT = new Vector3(-1, 0, 0);
	public static final Vector3 RIGHT = new Vector3(1, 0, 0);
	public static final Vector3 UP = new Vector3(0, 1, 0);
	public static final Vector3 DOWN = new Vector3(0, -1, 0);
	public static final Vector3 FORWARD = new Vector3(0, 0, 1);
	public static final Vector3 BACK = new Vector3(0, 0, -1);
	public static final Vector3 ONE = new Vector3(1, 1, 1);
	public static final Vector3 MAXMUN = new Vector3(99999, 99999, 99999);
	public static final Vector3 Min = new Vector3(-999999, -999999, -999999);
	public static final Vector3 X = new Vector3(1, 0, 0);
	public static final Vector3 NX = new Vector3(-1, 0, 0);

	public static final Vector3 Y = new Vector3(0, 1, 0);
	public static final Vector3 NY = new Vector3(0, -1, 0);

	public static final Vector3 Z = new Vector3(0, 0, 1);
	public static final Vector3 NZ = new Vector3(0, 0, -1);

	public float x;
	public float y;
	public float z;

	public Vector3() {
		this.x = 0;
		this.y = 0;
		this.z = 0;
	}

	public Vector3(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;

	}

	public Vector3(Vector3 _v) {
		this.x = _v.x;
		this.y = _v.y;
		this.z = _v.z;

	}

	public float Length() {
		return (float) Math.sqrt(x * x + y * y + z * z);
	}

	public float LengthSquared() {
		return (x * x + y * y + z * z);
	}

	public float DotProduct(Vector3 vector) {
		return (x * vector.x + y * vector.y + z * vector.z);
	}

	/**
	 * Right-handed cross product: X.CrossProduct(Y) computes (0*0-0*1, 0*0-1*0, 1*1-0*0) =
	 * (0,0,1), which is Z.
	 */
	public Vector3 CrossProduct(Vector3 vector) {
		return new Vector3(y * vector.z - z * vector.y, z * vector.x - x
				* vector.z, x * vector.y - y * vector.x);
	}

	/**
	 * The unit check uses the squared length, so no square root is needed for it. A squared length
	 * of exactly 1, or a zero vector, comes back as an unchanged copy, so zero is never divided
	 * by. Otherwise the vector is scaled by 1/sqrt: (3,4,0) has squared length 25 and factor 0.2,
	 * giving (0.6,0.8,0).
	 */
	public Vector3 Normalized() {
		Vector3 v_r = new Vector3(this);
		float mag = v_r.LengthSquared();

		if (mag == 1.0f || mag <= 0.0f) {
			return v_r;
		} else {
			mag = (float) (1.0 / Math.sqrt(mag));
			return v_r.multiply(mag);
		}
	}

	/**
	 * Applies the same test as Normalized but changes this vector in place; a zero vector stays
	 * zero.
	 */
	public void Normalize() {
		float mag = LengthSquared();

		if (mag == 1.0f || mag <= 0.0f) {
			return;
		} else {
			mag = (float) (1.0 / Math.sqrt(mag));
			// multiply returns a copy, so scale this vector in place
			this.x *= mag;
			this.y *= mag;
			this.z *= mag;
		}
	}

	public Vector3 multiply(float power) {
		Vector3 temp = new Vector3(this);
		temp.x *= power;
		temp.y *= power;
		temp.z *= power;
		return temp;
	}

	public Vector3 add(Vector3 v) {
		Vector3 temp = new Vector3(this);
		temp.x += v.x;
		temp.y += v.y;
		temp.z += v.z;
		return temp;
	}

	/**
	 * Component-wise difference this minus v, returned as a new vector.
	 */
	public Vector3 reduce(Vector3 v) {
		Vector3 temp = new Vector3(this);
		temp.x -= v.x;
		temp.y -= v.y;
		temp.z -= v.z;
		return temp;
	}

	/**
	 * Compares each component with exact float equality; a null argument yields false instead of
	 * throwing.
	 */
	public boolean equal(Vector3 v) {
		if (v == null)
			return false;
		if (this.x == v.x && this.y == v.y && this.z == v.z)
			return true;
		else
			return false;
	}
	
	/**
	 * Component-wise absolute value as a new vector: (-2,3,-0.5) becomes (2,3,0.5).
	 */
	public Vector3 Abs()
	{
		return new Vector3(Math.abs(x), Math.abs(y), Math.abs(z));
	}

}
