/*
 * Gives the three states a property value can be in as fixed objects numbered 0 to 2. Each has a
 * matching int constant that can serve as a switch case label. The private constructor creates
 * each object once when the class loads. fromInt turns a stored number back into its object, and
 * getDefault hands out the object for 0. No other instances can exist, so callers may compare
 * states with ==.
 */
package com.sun.star.beans;

/**
 * Specifies a property value state.
 * <p>
 * Specifies which value a property posses, a value directly assigned to this property,
 * the default value of the property, or an ambiguous property value
 * (i.e. there are several properties (e.g. in a selection) with different values).
 * </p>
 */
public final class PropertyState extends com.sun.star.uno.Enum {
	/**
	 * the property has been directly assigned a value
	 */
	public static final int DIRECT_VALUE_value = 0;
	/**
	 * Built with the literal 0, which must stay equal to DIRECT_VALUE_value and to case 0 in
	 * fromInt, or a number and its object drift apart.
	 */
	public static final PropertyState DIRECT_VALUE = new PropertyState(0);
	/**
	 * the property has not been directly assigned a value, i.e. it stands to its default value
	 */
	public static final int DEFAULT_VALUE_value = 1;
	public static final PropertyState DEFAULT_VALUE = new PropertyState(1);
	/**
	 * there are several objects with more than one property state, the property state is actually ambiguous
	 */
	public static final int AMBIGUOUS_VALUE_value = 2;
	public static final PropertyState AMBIGUOUS_VALUE = new PropertyState(2);
	
	/**
	 * Private, so the three constants above are the only PropertyState objects that can ever
	 * exist.
	 */
	private PropertyState(int value) {
		super(value);
	}

	/**
	 * Returns one of the enum objects according to its numeric value, or <code>null</code> if
	 * <code>value</code> is outside the range.
	 */
	public static com.sun.star.beans.PropertyState fromInt(int value) {
		switch (value) {
			case 0: return DIRECT_VALUE;
			case 1: return DEFAULT_VALUE;
			case 2: return AMBIGUOUS_VALUE;
			// Any number outside 0 to 2, for example 3 or -1, ends here and yields null, so
			// callers must check the result before use.
			default: return null;
		}
	}

	/**
	 * Returns the default value for this enum.
	 */
	public static PropertyState getDefault() {
		return DIRECT_VALUE;
	}
}
