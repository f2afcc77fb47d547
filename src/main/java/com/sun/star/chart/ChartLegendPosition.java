/*
 * Gives five legend placements, from no legend at 0 to the four sides at 1 to 4, as fixed shared
 * objects. Each has an int constant with the same number. fromInt resolves a number to its object,
 * and getDefault returns NONE. By default, then, no legend is shown.
 */
package com.sun.star.chart;

/**
 * Designates the position of the legend in the diagram area.
 */
public final class ChartLegendPosition extends com.sun.star.uno.Enum {
	/**
	 * Do not show any legend.
	 */
	public static final int NONE_value = 0;
	/**
	 * Sharing 0 with the default means a zero value reads as a hidden legend, not as one placed on
	 * a side.
	 */
	public static final ChartLegendPosition NONE = new ChartLegendPosition(0);
	/**
	 * Placed left, vertically arranged.
	 */
	public static final int LEFT_value = 1;
	public static final ChartLegendPosition LEFT = new ChartLegendPosition(1);
	/**
	 * Placed top, horizontally arranged.
	 */
	public static final int TOP_value = 2;
	public static final ChartLegendPosition TOP = new ChartLegendPosition(2);
	/**
	 * Placed right, vertically arranged.
	 */
	public static final int RIGHT_value = 3;
	public static final ChartLegendPosition RIGHT = new ChartLegendPosition(3);
	/**
	 * Placed bottom, horizontally arranged.
	 */
	public static final int BOTTOM_value = 4;
	public static final ChartLegendPosition BOTTOM = new ChartLegendPosition(4);
	
	private ChartLegendPosition(int value) {
		super(value);
	}

	/**
	 * Returns one of the enum objects according to its numeric value, or <code>null</code> if
	 * <code>value</code> is outside the range.
	 */
	public static com.sun.star.chart.ChartLegendPosition fromInt(int value) {
		switch (value) {
			case 0: return NONE;
			case 1: return LEFT;
			case 2: return TOP;
			case 3: return RIGHT;
			case 4: return BOTTOM;
			// Any number outside 0 to 4, for example 5, returns null instead of an object.
			default: return null;
		}
	}

	/**
	 * Returns the default value for this enum.
	 */
	public static ChartLegendPosition getDefault() {
		return NONE;
	}
}
