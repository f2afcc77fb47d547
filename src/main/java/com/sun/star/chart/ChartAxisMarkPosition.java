/*
 * Gives three positions for axis marks as fixed objects numbered 0 to 2. fromInt decodes a number
 * to its object and returns null for anything else. getDefault gives AT_LABELS, the object for 0.
 */
package com.sun.star.chart;

/**
 * Specifies the position of the axis marks.
 */
public final class ChartAxisMarkPosition extends com.sun.star.uno.Enum {
	/**
	 * the marks are at the labels
	 */
	public static final int AT_LABELS_value = 0;
	public static final ChartAxisMarkPosition AT_LABELS = new ChartAxisMarkPosition(0);
	/**
	 * the marks are at the axis
	 */
	public static final int AT_AXIS_value = 1;
	public static final ChartAxisMarkPosition AT_AXIS = new ChartAxisMarkPosition(1);
	/**
	 * the marks are at both labels and axis
	 */
	public static final int AT_LABELS_AND_AXIS_value = 2;
	/**
	 * A value of its own, 2, not a bit combination of 0 and 1: fromInt(2) returns this object,
	 * while 3 returns null.
	 */
	public static final ChartAxisMarkPosition AT_LABELS_AND_AXIS = new ChartAxisMarkPosition(2);
	
	private ChartAxisMarkPosition(int value) {
		super(value);
	}

	/**
	 * Returns one of the enum objects according to its numeric value, or <code>null</code> if
	 * <code>value</code> is outside the range.
	 */
	public static com.sun.star.chart.ChartAxisMarkPosition fromInt(int value) {
		switch (value) {
			case 0: return AT_LABELS;
			case 1: return AT_AXIS;
			case 2: return AT_LABELS_AND_AXIS;
			// Out-of-range numbers such as -1 or 3 yield null rather than an error.
			default: return null;
		}
	}

	/**
	 * Returns the default value for this enum.
	 */
	public static ChartAxisMarkPosition getDefault() {
		return AT_LABELS;
	}
}
