/*
 * Gives four ways of arranging axis labels as objects numbered 0 to 3, each paired with an int
 * constant of the same number. Each object is built once at class load. fromInt maps a stored
 * number back to the same shared object, and getDefault returns AUTO, the very object fromInt(0)
 * gives. Because the constructor is private, == is a valid test between these values.
 */
package com.sun.star.chart;

/**
 * specifies how axis labels are arranged
 */
public final class ChartAxisArrangeOrderType extends com.sun.star.uno.Enum {
	/**
	 * the order is determined automatically to make the best appearance.
	 */
	public static final int AUTO_value = 0;
	/**
	 * The literal here, AUTO_value and case 0 in fromInt are three copies of one number and have
	 * to be changed together.
	 */
	public static final ChartAxisArrangeOrderType AUTO = new ChartAxisArrangeOrderType(0);
	/**
	 * the axis labels are layed side by side
	 */
	public static final int SIDE_BY_SIDE_value = 1;
	public static final ChartAxisArrangeOrderType SIDE_BY_SIDE = new ChartAxisArrangeOrderType(1);
	/**
	 * even axis labels are under odd axis labels (staggered)
	 */
	public static final int STAGGER_EVEN_value = 2;
	public static final ChartAxisArrangeOrderType STAGGER_EVEN = new ChartAxisArrangeOrderType(2);
	/**
	 * odd axis labels are under even axis labels (staggered)
	 */
	public static final int STAGGER_ODD_value = 3;
	public static final ChartAxisArrangeOrderType STAGGER_ODD = new ChartAxisArrangeOrderType(3);
	
	private ChartAxisArrangeOrderType(int value) {
		super(value);
	}

	/**
	 * Returns one of the enum objects according to its numeric value, or <code>null</code> if
	 * <code>value</code> is outside the range.
	 */
	public static com.sun.star.chart.ChartAxisArrangeOrderType fromInt(int value) {
		switch (value) {
			case 0: return AUTO;
			case 1: return SIDE_BY_SIDE;
			case 2: return STAGGER_EVEN;
			case 3: return STAGGER_ODD;
			// Numbers past 3 or below 0 give null instead of an exception; for example, fromInt(4)
			// is null.
			default: return null;
		}
	}

	/**
	 * Returns the default value for this enum.
	 */
	public static ChartAxisArrangeOrderType getDefault() {
		return AUTO;
	}
}
