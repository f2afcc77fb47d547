/*
 * Gives four placements of axis labels as shared objects numbered 0 to 3. Each has an int twin
 * that can be used where a compile-time constant is needed. fromInt resolves a number to its
 * object and returns null when nothing matches. getDefault picks NEAR_AXIS, the object for 0.
 */
package com.sun.star.chart;

/**
 * Specifies where the axis labels are positioned.
 */
public final class ChartAxisLabelPosition extends com.sun.star.uno.Enum {
	/**
	 * the labels are near the axis in standard order
	 */
	public static final int NEAR_AXIS_value = 0;
	/**
	 * The number passed here must match NEAR_AXIS_value and case 0 below; changing only one breaks
	 * the round trip from object to number and back through fromInt.
	 */
	public static final ChartAxisLabelPosition NEAR_AXIS = new ChartAxisLabelPosition(0);
	/**
	 * the labels are near the axis but on the other side
	 */
	public static final int NEAR_AXIS_OTHER_SIDE_value = 1;
	public static final ChartAxisLabelPosition NEAR_AXIS_OTHER_SIDE = new ChartAxisLabelPosition(1);
	/**
	 * the labels are at the outside start position
	 */
	public static final int OUTSIDE_START_value = 2;
	public static final ChartAxisLabelPosition OUTSIDE_START = new ChartAxisLabelPosition(2);
	/**
	 * the labels are at the outside end position
	 */
	public static final int OUTSIDE_END_value = 3;
	public static final ChartAxisLabelPosition OUTSIDE_END = new ChartAxisLabelPosition(3);
	
	private ChartAxisLabelPosition(int value) {
		super(value);
	}

	/**
	 * Returns one of the enum objects according to its numeric value, or <code>null</code> if
	 * <code>value</code> is outside the range.
	 */
	public static com.sun.star.chart.ChartAxisLabelPosition fromInt(int value) {
		switch (value) {
			case 0: return NEAR_AXIS;
			case 1: return NEAR_AXIS_OTHER_SIDE;
			case 2: return OUTSIDE_START;
			case 3: return OUTSIDE_END;
			// Any other number, such as 4, yields null, so a caller passing unchecked input must
			// handle a missing result.
			default: return null;
		}
	}

	/**
	 * Returns the default value for this enum.
	 */
	public static ChartAxisLabelPosition getDefault() {
		// Same object as fromInt(0), so a default and a decoded 0 compare equal with ==.
		return NEAR_AXIS;
	}
}
