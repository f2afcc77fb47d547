/*
 * Gives six ways of calculating error bars as shared objects numbered 0 to 5, each with a
 * same-numbered int constant. The private constructor makes these six the only instances. fromInt
 * gives back the object for a number or null, and getDefault returns NONE, the object for 0.
 * Callers can therefore compare categories with ==.
 */
package com.sun.star.chart;

/**
 * Specifies the calculation of the error bars.
 */
public final class ChartErrorCategory extends com.sun.star.uno.Enum {
	/**
	 * no error bars will be shown
	 */
	public static final int NONE_value = 0;
	/**
	 * NONE takes 0 and is the default, so a zero or unset number means no error bars.
	 */
	public static final ChartErrorCategory NONE = new ChartErrorCategory(0);
	/**
	 * the error bars will be calculated with functions taking the variance parameter
	 */
	public static final int VARIANCE_value = 1;
	public static final ChartErrorCategory VARIANCE = new ChartErrorCategory(1);
	/**
	 * the error bars will be calculated with functions taking the standard deviation parameter
	 */
	public static final int STANDARD_DEVIATION_value = 2;
	public static final ChartErrorCategory STANDARD_DEVIATION = new ChartErrorCategory(2);
	/**
	 * the error bars will be calculated with functions taking the percent parameter
	 */
	public static final int PERCENT_value = 3;
	public static final ChartErrorCategory PERCENT = new ChartErrorCategory(3);
	/**
	 * the error bars will show the error margin
	 */
	public static final int ERROR_MARGIN_value = 4;
	public static final ChartErrorCategory ERROR_MARGIN = new ChartErrorCategory(4);
	/**
	 * the error bars will be calculated with functions taking the constant value parameter
	 */
	public static final int CONSTANT_VALUE_value = 5;
	public static final ChartErrorCategory CONSTANT_VALUE = new ChartErrorCategory(5);
	
	private ChartErrorCategory(int value) {
		super(value);
	}

	/**
	 * Returns one of the enum objects according to its numeric value, or <code>null</code> if
	 * <code>value</code> is outside the range.
	 */
	public static com.sun.star.chart.ChartErrorCategory fromInt(int value) {
		// Maps each number from 0 to 5 to its object; the case numbers must match the literals
		// passed to the constructor above.
		switch (value) {
			case 0: return NONE;
			case 1: return VARIANCE;
			case 2: return STANDARD_DEVIATION;
			case 3: return PERCENT;
			case 4: return ERROR_MARGIN;
			case 5: return CONSTANT_VALUE;
			// Any number outside 0 to 5, such as 6, gives null, so the result has to be checked
			// before use.
			default: return null;
		}
	}

	/**
	 * Returns the default value for this enum.
	 */
	public static ChartErrorCategory getDefault() {
		return NONE;
	}
}
