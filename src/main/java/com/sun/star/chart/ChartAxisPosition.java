/*
 * Gives four ways one axis can cross the other as shared objects numbered 0 to 3. Each has a
 * same-numbered int constant. A private constructor keeps these four as the only instances, so ==
 * compares them. fromInt turns a number back into its object, and getDefault returns ZERO, the
 * object for 0.
 */
package com.sun.star.chart;

/**
 * Specifies the intersection point of one axis with the ortogonal axis.
 */
public final class ChartAxisPosition extends com.sun.star.uno.Enum {
	/**
	 * the axis intersects the ortogonal axis at it's zero point
	 */
	public static final int ZERO_value = 0;
	public static final ChartAxisPosition ZERO = new ChartAxisPosition(0);
	/**
	 * the axis intersects the ortogonal axis at it's first point
	 */
	public static final int START_value = 1;
	/**
	 * The int constant, this literal and case 1 in fromInt are one number written three times and
	 * must agree.
	 */
	public static final ChartAxisPosition START = new ChartAxisPosition(1);
	/**
	 * the axis intersects the ortogonal axis at it's last point
	 */
	public static final int END_value = 2;
	public static final ChartAxisPosition END = new ChartAxisPosition(2);
	/**
	 * the axis intersects the ortogonal axis at the axis point set in the property ChartAxis.Origin.
	 */
	public static final int VALUE_value = 3;
	public static final ChartAxisPosition VALUE = new ChartAxisPosition(3);
	
	private ChartAxisPosition(int value) {
		super(value);
	}

	/**
	 * Returns one of the enum objects according to its numeric value, or <code>null</code> if
	 * <code>value</code> is outside the range.
	 */
	public static com.sun.star.chart.ChartAxisPosition fromInt(int value) {
		switch (value) {
			case 0: return ZERO;
			case 1: return START;
			case 2: return END;
			case 3: return VALUE;
			// Numbers other than 0 to 3 fall through to null, so fromInt(5) gives no object and
			// callers must test for it.
			default: return null;
		}
	}

	/**
	 * Returns the default value for this enum.
	 */
	public static ChartAxisPosition getDefault() {
		return ZERO;
	}
}
