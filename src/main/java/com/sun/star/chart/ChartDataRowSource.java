/*
 * Gives the two ways a data series can be laid out, rows as 0 and columns as 1, as fixed shared
 * objects. fromInt decodes a number, and getDefault yields ROWS, the object for 0.
 */
package com.sun.star.chart;

/**
 * Specifies if each series of data is represented in a row or a column.
 */
public final class ChartDataRowSource extends com.sun.star.uno.Enum {
	/**
	 * Specifies that each series of data is represented in a row.
	 */
	public static final int ROWS_value = 0;
	public static final ChartDataRowSource ROWS = new ChartDataRowSource(0);
	/**
	 * Specifies that each series of data is represented in a column.
	 */
	public static final int COLUMNS_value = 1;
	public static final ChartDataRowSource COLUMNS = new ChartDataRowSource(1);
	
	private ChartDataRowSource(int value) {
		super(value);
	}

	/**
	 * Returns one of the enum objects according to its numeric value, or <code>null</code> if
	 * <code>value</code> is outside the range.
	 */
	public static com.sun.star.chart.ChartDataRowSource fromInt(int value) {
		switch (value) {
			case 0: return ROWS;
			case 1: return COLUMNS;
			// Only 0 and 1 are mapped; a stored 2 or any other number returns null, which callers
			// need to check.
			default: return null;
		}
	}

	/**
	 * Returns the default value for this enum.
	 */
	public static ChartDataRowSource getDefault() {
		return ROWS;
	}
}
