/*
 * Gives the six kinds of change a chart data event can report, as shared objects numbered 0 to 5
 * without gaps. Each object has a matching int constant. A receiver holding only the number can
 * get the object back through fromInt, which returns null for unknown numbers. getDefault names
 * ALL, the object for 0. Because each object exists once, == tells two change kinds apart.
 */
package com.sun.star.chart;

/**
 * describes what has changed in a chart data event
 */
public final class ChartDataChangeType extends com.sun.star.uno.Enum {
	/**
	 * this indicates that all chart data has changed, e.g. the whole range, columns are deleted or inserted etc.
	 */
	public static final int ALL_value = 0;
	/**
	 * ALL is 0 and also the default, so an unset or zero value is read as a change to everything.
	 */
	public static final ChartDataChangeType ALL = new ChartDataChangeType(0);
	/**
	 * this indicates that some values have changed.
	 */
	public static final int DATA_RANGE_value = 1;
	public static final ChartDataChangeType DATA_RANGE = new ChartDataChangeType(1);
	/**
	 * a column has been inserted
	 */
	public static final int COLUMN_INSERTED_value = 2;
	public static final ChartDataChangeType COLUMN_INSERTED = new ChartDataChangeType(2);
	/**
	 * a row has been inserted
	 */
	public static final int ROW_INSERTED_value = 3;
	public static final ChartDataChangeType ROW_INSERTED = new ChartDataChangeType(3);
	/**
	 * a column has been deleted
	 */
	public static final int COLUMN_DELETED_value = 4;
	public static final ChartDataChangeType COLUMN_DELETED = new ChartDataChangeType(4);
	/**
	 * a row has been deleted
	 */
	public static final int ROW_DELETED_value = 5;
	public static final ChartDataChangeType ROW_DELETED = new ChartDataChangeType(5);
	
	private ChartDataChangeType(int value) {
		super(value);
	}

	/**
	 * Returns one of the enum objects according to its numeric value, or <code>null</code> if
	 * <code>value</code> is outside the range.
	 */
	public static com.sun.star.chart.ChartDataChangeType fromInt(int value) {
		// The cases cover every number from 0 to 5 in order; adding a seventh kind needs a new
		// constant, a new object and a new case here, all with the same number.
		switch (value) {
			case 0: return ALL;
			case 1: return DATA_RANGE;
			case 2: return COLUMN_INSERTED;
			case 3: return ROW_INSERTED;
			case 4: return COLUMN_DELETED;
			case 5: return ROW_DELETED;
			// For example, fromInt(6) or fromInt(-1) returns null instead of failing.
			default: return null;
		}
	}

	/**
	 * Returns the default value for this enum.
	 */
	public static ChartDataChangeType getDefault() {
		return ALL;
	}
}
