/*
 * Holds integer codes for the standard view directions (0 to 6, and Custom is 9) and for draw
 * modes (21 to 27), plus a custom matrix for each instance.
 */
package ht.svbase.views;

public class SPerspective {
	  public static final int Front = 0;
      public static final int Back = 1;
      public static final int Right = 2;
      public static final int Left = 3;
      public static final int Top = 4;
      public static final int Bottom = 5;
      public static final int Isometric = 6;
      public static final int Custom = 9;
      public static final int DrawMode_Solid = 21;
      public static final int DrawMode_Transparent = 22;
      public static final int DrawMode_SolidAndWire = 23;
      public static final int DrawMode_WireFrame = 24;
      public static final int DrawMode_ShowTriangle = 25;
      public static final int DrawMode_ShowTriangleEdge = 26;
      public static final int DrawMode_ShowBox = 27;
      
      /**
       * Only the reference is final: the twelve elements start at zero and callers may overwrite
       * them.
       */
      public final float[] CustomMatrix;
      
      
      public SPerspective() {
    	  CustomMatrix = new float[12];
      }
}
