/*
 * Gives six kinds of regression curve as shared objects numbered 0 to 5, each paired with an int
 * constant. A private constructor means only these six exist, so == compares them. fromInt decodes
 * a number and returns null if it is unknown. getDefault gives NONE, the object for 0, so no curve
 * is the default.
 */
package com.sun.star.chart;

/**
 * Specifies the type of a regression curve.
 */
public final class ChartRegressionCurveType extends com.sun.star.uno.Enum {
	/**
	 * no regression curve will be shown
	 */
	public static final int NONE_value = 0;
	/**
	 * NONE is 0 and the default, so an unset or zero number means no curve is drawn.
	 */
	public static final ChartRegressionCurveType NONE = new ChartRegressionCurveType(0);
	/**
	 * a linear regression curve will be shown
	 */
	public static final int LINEAR_value = 1;
	public static final ChartRegressionCurveType LINEAR = new ChartRegressionCurveType(1);
	/**
	 * a logarithmical regression curve will be shown
	 */
	public static final int LOGARITHM_value = 2;
	public static final ChartRegressionCurveType LOGARITHM = new ChartRegressionCurveType(2);
	/**
	 * an exponential regression curve will be shown
	 */
	public static final int EXPONENTIAL_value = 3;
	public static final ChartRegressionCurveType EXPONENTIAL = new ChartRegressionCurveType(3);
	/**
	 * a polynomial regression curve will be shown
	 */
	public static final int POLYNOMIAL_value = 4;
	public static final ChartRegressionCurveType POLYNOMIAL = new ChartRegressionCurveType(4);
	/**
	 * a power regression curve will be shown
	 */
	public static final int POWER_value = 5;
	public static final ChartRegressionCurveType POWER = new ChartRegressionCurveType(5);
	
	private ChartRegressionCurveType(int value) {
		super(value);
	}

	/**
	 * Returns one of the enum objects according to its numeric value, or <code>null</code> if
	 * <code>value</code> is outside the range.
	 */
	public static com.sun.star.chart.ChartRegressionCurveType fromInt(int value) {
		// The cases run from 0 to 5 without gaps and must track the constructor literals; a new
		// curve type needs its constant, its object and its case to share one number.
		switch (value) {
			case 0: return NONE;
			case 1: return LINEAR;
			case 2: return LOGARITHM;
			case 3: return EXPONENTIAL;
			case 4: return POLYNOMIAL;
			case 5: return POWER;
			// For example, fromInt(6) or fromInt(-1) reaches here and yields null, which the
			// caller has to handle.
			default: return null;
		}
	}

	/**
	 * Returns the default value for this enum.
	 */
	public static ChartRegressionCurveType getDefault() {
		return NONE;
	}
}
