/*
 * Text element with content, start point, font size and color; the color is returned as the same
 * object, so callers can edit it in place.
 */
package ht.svbase.model;

/**
 * 文本：内容、起始位置、字号及颜色
 */
public class SText extends SGraphicElement {

	private String text;
	private SPoint startPosition;
	private float fontSize;
	private SColor color = new SColor();

	public String getText() {
		return text;
	}

	public SPoint getStartPosition() {
		return startPosition;
	}

	public float getFontSize() {
		return fontSize;
	}

	public SColor getColor() {
		return color;
	}
}
