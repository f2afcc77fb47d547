/*
 * Quaternion with public x, y, z, w fields, built from components, from an angle and an axis, or
 * as the rotation that turns one vector onto another.
 */
package ht.svbase.views;

import ht.svbase.base.Vector3;

public class Quaternion {
	/**
	 * Scales the angle into the half angle that fromAngleAxis feeds to sin and cos; FromRotationTo
	 * also uses it as its near-opposite threshold.
	 */
	float M_EPSILON = 0.00872664625975f;

	public Quaternion() {

	}

	public Quaternion(float x, float y, float z, float w) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;

	}

	public Quaternion(float y, Vector3 vc) {
		fromAngleAxis(y, vc);
	}

	public Quaternion(Vector3 from, Vector3 to) {

		FromRotationTo(from, to);
	}

	public void fromAngleAxis(double angle, Vector3 vc) {
		Vector3 newVC = vc.Normalized();
		double halfAngle = angle * M_EPSILON;
		double c = Math.sin(halfAngle);
		w = (float) Math.cos(halfAngle);
		x = (float) (newVC.x * c);
		y = (float) (newVC.y * c);
		z = (float) (newVC.z * c);

	}

	/**
	 * Vectors that are not nearly opposite give the cross product divided by s = sqrt(2(1+d)),
	 * with w = s/2. For example, (1,0,0) to (0,1,0) gives d = 0, s ≈ 1.414, z ≈ 0.707 and w ≈
	 * 0.707. Near-opposite vectors instead turn 180 about an axis perpendicular to start, taken
	 * from RIGHT, or from UP if that cross product is too short.
	 */
	public void FromRotationTo(Vector3 from, Vector3 to) {
		Vector3 start = from.Normalized();
		Vector3 end = to.Normalized();
		float d = start.DotProduct(end);

		// Vectors are not (nearly) opposite
		if (d > -1 + M_EPSILON) {
			Vector3 c = start.CrossProduct(end);
			float s = (float) Math.sqrt((1.0f + d) * 2.0f);
			float invs = 1.0f / s;
			x = c.x * invs;
			y = c.y * invs;
			z = c.z * invs;
			w = s / 2.0f;
		} else {
			Vector3 axis = Vector3.RIGHT.CrossProduct(start);
			if (axis.Length() < M_EPSILON)
				axis = Vector3.UP.CrossProduct(start);

			fromAngleAxis(180.0f, axis);
		}
	}

	/**
	 * Field initializers run before constructor bodies, so the other constructors overwrite these
	 * values; the no-argument constructor keeps (0, 0, 1, 0).
	 */
	public float x = 0f;
	public float y = 0f;
	public float z = 1.0f;
	public float w = 0f;
}
