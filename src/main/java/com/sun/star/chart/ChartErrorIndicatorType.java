/*
 * Gives four appearances of error bars as shared objects numbered 0 to 3. Each has an int constant
 * of the same number. fromInt converts a number back to its single instance or to null, and
 * getDefault returns NONE, the object for 0.
 */
package com.sun.star.chart;

/**
 * Specifies the appearance of error bars.
 */
public final class ChartErrorIndicatorType extends com.sun.star.uno.Enum {
	/**
	 * no error bars will be shown
	 */
	public static final int NONE_value = 0;
	public static final ChartErrorIndicatorType NONE = new ChartErrorIndicatorType(0);
	/**
	 * error bars will be shown both in upper and lower direction
	 */
	public static final int TOP_AND_BOTTOM_value = 1;
	/**
	 * The literal 1 here has to match TOP_AND_BOTTOM_value and case 1 in fromInt, or a round trip
	 * through the number lands on another object.
	 */
	public static final ChartErrorIndicatorType TOP_AND_BOTTOM = new ChartErrorIndicatorType(1);
	/**
	 * error bars will be shown only in upper direction
	 */
	public static final int UPPER_value = 2;
	public static final ChartErrorIndicatorType UPPER = new ChartErrorIndicatorType(2);
	/**
	 * error bars will be shown only in lower direction
	 */
	public static final int LOWER_value = 3;
	public static final ChartErrorIndicatorType LOWER = new ChartErrorIndicatorType(3);
	
	private ChartErrorIndicatorType(int value) {
		super(value);
	}

	/**
	 * Returns one of the enum objects according to its numeric value, or <code>null</code> if
	 * <code>value</code> is outside the range.
	 */
	public static com.sun.star.chart.ChartErrorIndicatorType fromInt(int value) {
		switch (value) {
			case 0: return NONE;
			case 1: return TOP_AND_BOTTOM;
			case 2: return UPPER;
			case 3: return LOWER;
			// For example, fromInt(4) or fromInt(-2) comes here and returns null.
			default: return null;
		}
	}

	/**
	 * Returns the default value for this enum.
	 */
	public static ChartErrorIndicatorType getDefault() {
		return NONE;
	}
}
