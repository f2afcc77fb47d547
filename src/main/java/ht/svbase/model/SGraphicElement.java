/*
 * Empty base class shared by drawable note elements such as SPolyline and SText.
 */
package ht.svbase.model;

/**
 * 图形元素基类（平面、折线等绘制元素）
 */
public class SGraphicElement {

	public SGraphicElement() {
		super();
	}
}
