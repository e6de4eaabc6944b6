package com.qualara.math.statistics;

import com.qualara.math.MissingValue;

/**
 * The Class Power contains functions for computation of powers.
 * It has custom versions of pow() which do not throw exceptions on invalid operations,
 * just set result to NaN or Inf as appropriate.
 * 
 */
public class Power {
	
	/** Prevent it being instantiated. */
	private Power() {
	}
	
	/**
	 * Custom replacement for java Math.pow function.
	 * Checks for relatively common special cases.
	 * 
	 * @param baseArg
	 * @param powArg
	 * @return
	 */
	public static double pow(double baseArg, double powArg) {
		double result = MissingValue.getMissing();

		// Integer exponents below 50 in magnitude go to the multiplying overload.
		if ((Math.abs(powArg) < USE_MULTIPLICATION) && isInteger(powArg)) {
			result = pow(baseArg, (int) powArg);
		} else if (baseArg < 0.0 && isOneOverOddInteger(powArg)) {
			// Math.pow returns NaN for a negative base with a non-integer exponent. This gives the
			// real odd root instead, e.g. pow(-8, 1.0 / 3) ≈ -2.
			result = -Math.pow(-baseArg, powArg);
		} else
			result = Math.pow(baseArg, powArg);

		return result;
	}
	
	/** 
	 * Custom version of pow(double, double)
	 * in the case where the exponent is an integer known to be small (&lt; 50) 
	 * @param baseArg
	 * @param powArg
	 * @return
	 */
	public static double pow(double baseArg, int powArg) {
		double result = MissingValue.getMissing();
		int apowArg = Math.abs(powArg);

		// An exponent of 0 gives 1.0 for any base. A zero base with a negative exponent gives 1 /
		// 0, which is Infinity.
		if (apowArg < USE_MULTIPLICATION) {
			result = 1.0;
			for (int i = 0; i < apowArg; i++)
				result *= baseArg;
			if (powArg < 0.0)
				result = 1.0 / result;
		} else
			result = Math.pow(baseArg, powArg);

		return result;
	}
	
	/**
	 * Checks if two floating point numbers are almost equal.
	 * 
	 * @param x
	 * @param y
	 * @param c the tolerance in units of MACHINE_EPSILON
	 * @return
	 */
	public static boolean almostEqual(double x, double y, double c) {
		boolean result = false;

		// Two zeros are equal. Otherwise a zero, or opposite signs, is never equal, since the
		// relative difference is not meaningful there.
		if (x == 0.0 && y == 0.0)
			result = true;
		else {
			if ((x == 0.0 || y == 0.0))
				result = false;
			else if (x > 0.0 && y < 0.0)
				result = false;
			else if (x < 0.0 && y > 0.0)
				result = false;
			else {
				/*
				 * Here x and y have the same sign, and neither is equal to 0.
				 */
				double ax = Math.abs(x), ay = Math.abs(y);
				double dMax = ax, diff = ax - ay;

				if (diff < 0.0) {
					dMax = ay;
					diff = -diff;
				}

				// Relative difference against the larger magnitude. With c = 32 the bound is about
				// 7.1e-15.
				result = ((diff / dMax) <= c * MACHINE_EPSILON);
			}
		}

		return result;
	}
	
	/**
	 * Checks if a floating point number is an integer.
	 *
	 * @param dArg
	 * @return
	 */
	public static boolean isInteger(double dArg) {
		// False for NaN. True for the infinities, since floor leaves them unchanged.
		return dArg == Math.floor(dArg);
	}
	
	/**
	 * Checks if a floating point number is an even integer.
	 *
	 * @param dArg
	 *
	 * @return
	 *
	 */
	public static boolean isEvenInteger(double dArg)
	{
		return isInteger(dArg) && (dArg / 2.0 == Math.floor(dArg / 2.0));
	}

	/**
	 * Checks if a floating point number is an odd integer.
	 *
	 * @param dArg
	 *
	 * @return
	 *
	 */
	public static boolean isOddInteger(double dArg)
	{
		// An odd d gives d / 2 + 0.5 as a whole number, e.g. 3 gives 2.0.
		return isInteger(dArg) && (dArg / 2.0 + 0.5 == Math.floor(dArg / 2.0 + 0.5));
	}
	
	/**
	 * Checks if a floating point number is of the form 1/n, where n odd
	 * integer.
	 *
	 * @param dArg
	 * @return
	 */
	public static boolean isOneOverOddInteger(double dArg, double coef )
	{
		boolean result = false;

		if (dArg != 0.0)
		{
			double doa = 1.0 / dArg;
			// For n odd, n / 2 + 0.5 is a whole number, e.g. 3 gives 2. The tolerance allows for 1
			// / dArg being inexact, as with dArg = 1.0 / 3.
			double doa2 = doa / 2.0 + 0.5;

			result = almostEqual(doa2, Math.floor(doa2 + 0.5), coef);
		}

		return result;
	}
	
	/**
	 * Checks if a floating point number is of the form 1/n, where n odd
	 * integer, with the default tolerance.
	 *
	 * @param dArg
	 *
	 * @return
	 *
	 */
	public static boolean isOneOverOddInteger(double dArg)
	{
		// The tolerance is 32 units of MACHINE_EPSILON.
		return isOneOverOddInteger(dArg, 32.0);
	}

	/**
	 * Checks if a floating point number is of the form 1/n, where n even
	 * integer.
	 *
	 * @param dArg
	 * @return
	 */
	public static boolean isOneOverEvenInteger(double dArg, double coef)
	{
		boolean result = false;

		if (dArg != 0.0)
		{
			double doa = 1.0 / dArg;
			// For n even, n / 2 is a whole number.
			double doa2 = doa / 2.0;

			result = almostEqual(doa2, Math.floor(doa2 + 0.5), coef);
		}

		return result;
	}
	
	/**
	 * Checks if a floating point number is of the form 1/n, where n even
	 * integer, with the default tolerance.
	 *
	 * @param dArg
	 *
	 * @return
	 *
	 */
	public static boolean isOneOverEvenInteger(double dArg)
	{
		return isOneOverEvenInteger(dArg, 32.0);
	}

	/**
	 * Limit to pow.
	 */
	private static final double USE_MULTIPLICATION = 50.0;

	/**
	 * Minimum argument to exp().
	 */
	public static final double MIN_EXP = -744.44;

	/**
	 * Maximum argument to exp().
	 */
	public static final double MAX_EXP = 709.78;

	/**
	 * This is the smallest double precision number, x, such that 1+x != 1.
	 */
	public static final double MACHINE_EPSILON = 2.22e-16;
	
	/**
	 * Minimum argument to exp().
	 */
	public static double getMinEps()
	{
		return MIN_EXP;
	}
	
	/**
	 * Maximum argument to exp().
	 */
	public static double getMaxEps()
	{
		return MAX_EXP;
	}
}
