/*
 * Gives four ways the legend grows as shared objects numbered 0 to 3. Each has a same-numbered int
 * constant usable as a switch label. The private constructor keeps these four as the only objects,
 * so == works between them. fromInt decodes a number to its object, and getDefault returns WIDE,
 * the object for 0.
 */
package com.sun.star.chart;

/**
 * specifies, how the legend entries (should) grow if columns or rows are added.
 */
public final class ChartLegendExpansion extends com.sun.star.uno.Enum {
	/**
	 * If columns or rows are added, the legend will get wider
	 */
	public static final int WIDE_value = 0;
	public static final ChartLegendExpansion WIDE = new ChartLegendExpansion(0);
	/**
	 * If columns or rows are added, the legend will get higher
	 */
	public static final int HIGH_value = 1;
	public static final ChartLegendExpansion HIGH = new ChartLegendExpansion(1);
	/**
	 * If columns or rows are added, the legend will grow and shrink to balance both height and width of the legend
	 */
	public static final int BALANCED_value = 2;
	public static final ChartLegendExpansion BALANCED = new ChartLegendExpansion(2);
	/**
	 * The application dependent ChartLegendProperties.CustomPosition will be used
	 */
	public static final int CUSTOM_value = 3;
	/**
	 * CUSTOM is 3; this literal, CUSTOM_value and case 3 below must stay equal.
	 */
	public static final ChartLegendExpansion CUSTOM = new ChartLegendExpansion(3);
	
	private ChartLegendExpansion(int value) {
		super(value);
	}

	/**
	 * Returns one of the enum objects according to its numeric value, or <code>null</code> if
	 * <code>value</code> is outside the range.
	 */
	public static com.sun.star.chart.ChartLegendExpansion fromInt(int value) {
		switch (value) {
			case 0: return WIDE;
			case 1: return HIGH;
			case 2: return BALANCED;
			case 3: return CUSTOM;
			// Numbers other than 0 to 3 give null, so fromInt(4) returns no object.
			default: return null;
		}
	}

	/**
	 * Returns the default value for this enum.
	 */
	public static ChartLegendExpansion getDefault() {
		return WIDE;
	}
}
