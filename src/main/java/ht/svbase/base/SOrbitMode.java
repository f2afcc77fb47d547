/*
 * Integer constants for the three observing modes, numbered 0 to 2.
 */
package ht.svbase.base;

/**
 * 视角模式
 */

public class SOrbitMode {
    public static final int ORBIT_3DC = 0;
    public static final int ORBIT_3DF = 1;
    public static final int ORBIT_3D = 2;
}
