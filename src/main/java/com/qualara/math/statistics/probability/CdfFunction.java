package com.qualara.math.statistics.probability;

/**
 * The Class CdfFunction is a basic function implementation for all cdf
 * functions.
 * 
 */
public abstract class CdfFunction implements CdfConstants {

	/**
	 * Checks if is missing value.
	 * 
	 * @param expArg
	 *            the exp arg
	 * @return true, if is missing value
	 */
	protected boolean isMissingValue(double expArg) {
		return Double.isNaN(expArg) || Double.isInfinite(expArg) || expArg == SYSTEM_MISSING;
	}

	/**
	 * Recursion algorithm.
	 * 
	 * @param numberList
	 *            the number list
	 * @param multiplier
	 *            the multiplier
	 * @param startIndex
	 *            the start index
	 * @param endIndex
	 *            the end index
	 * @param isAscendingOrder
	 *            the is ascending order
	 * @return the double
	 */
	protected double recursionAlgorithm(double[] numberList, double multiplier, int startIndex, int endIndex,
			boolean isAscendingOrder) {
		// Horner form: numberList[start] + multiplier*(next + multiplier*(...)) down to
		// numberList[endIndex], stepping up or down. For {1,2,3} with multiplier 2 and indices 0
		// to 2 it gives 1+2*(2+2*3) = 17. endIndex must lie in the stepping direction.
		double value = 0;

		if (startIndex == endIndex) {
			value = numberList[startIndex];
		} else if (isAscendingOrder) {
			value = numberList[startIndex]
					+ (multiplier * recursionAlgorithm(numberList, multiplier, startIndex + 1, endIndex, isAscendingOrder));
		} else {
			value = numberList[startIndex]
					+ (multiplier * recursionAlgorithm(numberList, multiplier, startIndex - 1, endIndex, isAscendingOrder));
		}
		return value;
	}

}
