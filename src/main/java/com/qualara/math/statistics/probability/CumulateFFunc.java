package com.qualara.math.statistics.probability;

/**
 * Cumulative F distribution computed through BetaFunc.
 */
public class CumulateFFunc extends CdfFunction {

	/**
	 * Computes the cumulative F distribution.
	 * 
	 * @param X the X
	 * @param df1 degree of freedom 1
	 * @param df2 degree of freedom 2
	 * @return the cumulative value of F distribution
	 */
	public double apply(double X, double df1, double df2) {
		double result;

		// X >= 1 uses one minus the beta form with the halves of df2 and df1 swapped. X <= 0 gives
		// 0.
		if (X >= 1.0) {
			double betaValue = df2 / df1 / ((df2 / df1) + X);
			result = 1 - new BetaFunc().apply(betaValue, 0.5 * df2, 0.5 * df1);
		} else if (X > 0) {
			double betaValue = X / ((df2 / df1) + X);
			result = new BetaFunc().apply(betaValue, 0.5 * df1, 0.5 * df2);
		} else {
			result = 0.0;
		}
		return result;
	}
}
