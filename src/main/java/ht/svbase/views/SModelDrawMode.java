/*
 * Integer codes for model draw modes. The values do not follow the declaration order (WireFrame is
 * 3, OnlyShowTrilateralEdge is 2), so match them by name, not by position.
 */
package ht.svbase.views;

public class SModelDrawMode {

	 /// <summary>
	 /// 实体模型
	 /// </summary>
	 public static final int Solid=0;

	 /// <summary>
	 /// 透明
	 /// </summary>
	 public static final int Transparent=1;

	 /// <summary>
	 /// 线框图
	 /// </summary>
	 public static final int WireFrame=3;

	 public static final int OnlyShowTrilateralEdge=2;

	 /// <summary>
	 /// 实体图加线框图
	 /// </summary>
	 public static final int SolidAndWire=4;

	 public static final int ShowTrilateralEdge=5;
	 public static final int RetTransparent=6;
	 /// <summary>
	 /// 只显示模型的外围边框
	 /// </summary>
	 public static final int ShowBox=7;//显示模型外围
}
