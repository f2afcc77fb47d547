/*
 * Kinds of geometry attribute, each with a fixed int code from 0 to 9 returned by getValue, so a
 * plain int can be matched to a kind.
 */
package ht.svbase.model;

public class SGeoAttribute {
	public enum GeoType {
		M3D_GEOATTR_TYPE_UNKNOWN(0),
		M3D_GEOATTR_TYPE_PLANEFACE(1),
		M3D_GEOATTR_TYPE_REVOLUTIONFACE(2),
		M3D_GEOATTR_TYPE_CYLINDERFACE(3),
		M3D_GEOATTR_TYPE_CONICALFACE(4),
		M3D_GEOATTR_TYPE_SPHEREFACE(5),
		M3D_GEOATTR_TYPE_TOROIDALFACE(6),
		M3D_GEOATTR_TYPE_LINE(7),
		M3D_GEOATTR_TYPE_ELLIPSE(8),
		M3D_GEOATTR_TYPE_REVOLUTIONFACE_CYLINDERFACE_CONICALFACE(9);
		private final int value;
		private GeoType(int value) {
			this.value = value;
		}
		public int getValue() {
			return value;
		}
	}
}
