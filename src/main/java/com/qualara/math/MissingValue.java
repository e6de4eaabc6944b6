package com.qualara.math;

/**
 * 
 * The class to represent missing value
 *
 */
public class MissingValue {

	/** Missing value of double data type. */
	public static final double MISSING_VALUE = Double.NaN;
	
	/** Private constructor */
	private MissingValue() { }
	
	/**
	 * Gets the missing value
	 * 
	 * @return missing value
	 */
	public static double getMissing() {
		return MISSING_VALUE;
	}
	
	/**
	 * Check if missing value or not
	 * 
	 * @param value the value to be checked
	 * @return TRUE if missing value, FALSE otherwise
	 */
	public static boolean isMissing(double value) {
		// NaN is the only double that is not equal to itself, so this detects MISSING_VALUE, which
		// an == comparison never could.
		if (value != value) 
			return true;
		else
			return false;			
	}

}
