/*
 * Computes the standard beta distribution CDF for a value and two shape parameters. apply works
 * through a chain of stages linked by isContinue and method: it validates input, handles the
 * boundaries and closed forms, then tries a power series, then a continued fraction, and finally a
 * normal approximation built from betaAuxillaryFunc and CumulateStdNormalFunc. Some stages swap x
 * with 1-x and exchange the shape parameters; isQuoteCdf records each swap so the final value is
 * complemented back.
 */
package com.qualara.math.statistics.probability;

/**
 * The Class BetaFunc identifies the algorithm of standard beta distribution
 * Cumulative Distribution Function.
 * 
 */
public class BetaFunc implements CdfConstants {

	/** The Constant POWER_SERIES. */
	private final int POWER_SERIES = 1;

	/** The Constant CONTINUED_FRACTION. */
	private final int CONTINUED_FRACTION = 2;

	/** The Constant NORMAL_APPROXIMATION. */
	private final int NORMAL_APPROXIMATION = 3;

	/**
	 * Computes the Beta Cdf.
	 * 
	 * @param betaVar
	 *            A random variable from a Beta distribution.
	 * @param param1
	 *            Beta shape parameter.
	 * @param param2
	 *            Beta shape parameter.
	 * @return the Cdf.
	 */
	public double apply(double betaVar, double param1, double param2) {
		// Caps both the series loop and the fraction loop; a loop that reaches it without
		// converging hands off to the next method.
		int maxItemNum = 10000;
		double sum = R0, tempFlt, s0, s1, coeffCj2, coeffDj2, coeffCj, coeffCj1, coeffDj, coeffDj1;
		boolean isQuoteCdf = true, isConverge = false, isContinue = true;
		double result = R0;
		int method = NORMAL_APPROXIMATION;
		// prob is the opposite-tail variable 1-x, and it is swapped together with betaVar whenever
		// the tails are exchanged.
		double prob = R1 - betaVar;
		double alpha = param1 + param2;

		// Check the parameters
		if (param1 > R0 && param2 > R0) {
			isContinue = false;
			// Boundaries: x<=0 yields 0, and x>=1 (prob<=0) yields 1.
			if (betaVar <= R0) {
				result = R0;
			} else if (prob <= R0) {
				result = R1;
			} else
				isContinue = true;
		}
		// Invalid function parameters
		else {
			isContinue = false;
			// A non-positive or NaN shape parameter fails the test above and returns
			// SYSTEM_MISSING.
			result = SYSTEM_MISSING;
		}

		if (isContinue) {
			isContinue = false;
			if (param1 == R1) {
				if (param2 == R1) {
					result = betaVar;
				} else {
					// With param1 equal to 1 the CDF is 1-(1-x)^b; for example b=2, x=0.5 gives
					// 1-exp(2 ln 0.5)=0.75, and an exponent below MIN_EXP gives 1.
					double exp_arg = param2 * Math.log(prob);
					if (exp_arg < MIN_EXP) {
						result = R1;
					} else {
						result = R1 - Math.exp(exp_arg);
					}
				}
			} else if (param2 == R1) {
				// With param2 equal to 1 the CDF is x^a, which becomes 0 once the exponent
				// underflows.
				double exp_arg = param1 * Math.log(betaVar);
				if (exp_arg < MIN_EXP) {
					result = R0;
				} else {
					result = Math.exp(exp_arg);
				}
			} else {
				isContinue = true;
			}
		}

		if (isContinue && (param1 == param2)) {
			isContinue = false;
			// Equal parameters are symmetric about 0.5; with both at 0.5 the arcsine form applies,
			// e.g. x=0.25 gives 2*(pi/6)/pi=1/3.
			if (betaVar == R0_HALF) {
				result = R0_HALF;
			} else if (param1 == R0_HALF) {
				result = R2 * (Math.asin(Math.sqrt(betaVar)) / Math.PI);
			} else {
				isContinue = true;
			}
		}

		if (isContinue) {
			// integral algorithm and integral-approximation methods
			if (!(param1 <= R1) && !(param2 <= R1)) {
				method = CONTINUED_FRACTION;
			} else {
				method = POWER_SERIES;
			}
		}

		// Calculate the algorithm
		if (isContinue && method == POWER_SERIES) {
			if (param1 <= R1) {
				isQuoteCdf = !isQuoteCdf;
				tempFlt = betaVar;
				betaVar = prob;
				prob = tempFlt;
				tempFlt = param1;
				param1 = param2;
				param2 = tempFlt;
			}

			isConverge = false;

			double term = R1;
			sum = R1;

			for (int i = 0; i <= maxItemNum; i++) {
				// Each term is the previous one times (alpha+i)/(param1+1+i)*x, and the loop stops
				// once a term drops below PRECISION_E.
				term = (alpha + i) / (param1 + 1 + i) * betaVar * term;
				sum += term;

				if (Math.abs(term) < PRECISION_E) {
					isConverge = true;
					break;
				}
			}

			if (!isConverge) {
				method = CONTINUED_FRACTION;
			}
		}

		if (isContinue && method == CONTINUED_FRACTION) {
			// choose the tail for which the fraction converges
			s0 = (param1 + R1) / (alpha + R2);
			// Swaps the tails when x is at or above (param1+1)/(alpha+2).
			if (betaVar >= s0) {
				isQuoteCdf = !isQuoteCdf;
				s0 = betaVar;
				betaVar = prob;
				prob = s0;
				tempFlt = param1;
				param1 = param2;
				param2 = tempFlt;
			}

			isConverge = false;

			tempFlt = -betaVar * (alpha / (param1 + R1));
			coeffCj2 = R1;
			coeffCj1 = R1;
			coeffDj2 = R1;
			coeffDj1 = R1 + tempFlt;
			sum = coeffCj1 / coeffDj1;

			// Each pass applies two recurrence steps, first with the even-index coefficient and
			// then with the odd-index one.
			for (int i = 1; i <= maxItemNum; i++) {
				s0 = param1 + i;
				s1 = s0 + i;
				tempFlt = betaVar * (i / s1) * ((param2 - i) / (s1 - R1));

				coeffCj = coeffCj1 + (tempFlt * coeffCj2);
				coeffDj = coeffDj1 + (tempFlt * coeffDj2);

				coeffCj2 = coeffCj1;
				coeffDj2 = coeffDj1;
				coeffCj1 = coeffCj;
				coeffDj1 = coeffDj;

				tempFlt = -betaVar * (s0 / s1) * ((s0 + param2) / (s1 + R1));

				coeffCj = coeffCj1 + tempFlt * coeffCj2;
				coeffDj = coeffDj1 + tempFlt * coeffDj2;

				// A zero denominator skips both the rescaling and the convergence check for this
				// pass.
				if (coeffDj == R0) {
					coeffCj2 = coeffCj1;
					coeffDj2 = coeffDj1;
					coeffCj1 = coeffCj;
					coeffDj1 = coeffDj;
				} else {
					// rescale to keep the convergents bounded
					coeffCj2 = coeffCj1 / coeffDj;
					coeffDj2 = coeffDj1 / coeffDj;
					coeffCj1 = coeffCj / coeffDj;
					coeffDj1 = R1;
					tempFlt = sum;
					sum = coeffCj1;

					if (Math.abs(sum - tempFlt) < PRECISION_E) {
						isConverge = true;
						break;
					}
				}
			}

			if (!isConverge) {
				method = NORMAL_APPROXIMATION;
			}
		}

		if (isContinue && method != NORMAL_APPROXIMATION) {
			if (sum > R0) {
				// The sum is scaled by x^a, (1-x)^b and NaturalLogFunc terms of alpha, param1+1
				// and param2, all added in log form; an exponent below MIN_EXP yields 0.
				double exp_arg = param1 * Math.log(betaVar) + param2
						* Math.log(prob)

						+ Math.log(sum) + (new NaturalLogFunc().apply(alpha)

								- (new NaturalLogFunc().apply(param1 + R1))

								- (new NaturalLogFunc().apply(param2)));
				if (exp_arg < MIN_EXP) {
					result = R0;
				} else {
					result = Math.exp(exp_arg);
				}
			} else {
				result = R0;
			}

			if (!isQuoteCdf) {
				result = R1 - result;
			}
		}

		if (isContinue && method == NORMAL_APPROXIMATION) {
			// The asymptotic cdf
			double asymFunc = R0;
			double alphaminus1 = alpha - R1;
			asymFunc = (betaVar * betaAuxillaryFunc((param1 - R0_HALF) / alphaminus1) + prob
					* betaAuxillaryFunc((param2 - R0_HALF) / alphaminus1) + R1)
					/ ((alphaminus1 + (R1 / 6)) * betaVar * prob);

			if (asymFunc > R0) {
				tempFlt = (R1 + betaVar) / 3
						+ alphaminus1
						* (betaVar - param1 / alphaminus1)
						+ (betaVar / param2 - prob / param1 + (betaVar - R0_HALF) / alpha)
						/ R50;

				asymFunc = tempFlt * Math.sqrt(asymFunc);
			} else {
				asymFunc = R0;
			}
			// A swapped tail flips the sign of the normal deviate, which mirrors the standard
			// normal CDF.
			if (!isQuoteCdf) {
				asymFunc = -asymFunc;
			}
			// the Cumulate Standard Normal CDF
			result = new CumulateStdNormalFunc().apply(asymFunc);
		}
		return result;
	}

	// Route to handle extreme cases in calculating the normal approx to beta
	/**
	 * Beta auxillary func.
	 * 
	 * @param asymFunc
	 *            the asym func
	 * @return the double
	 */
	private double betaAuxillaryFunc(double asymFunc) {
		double result_value = SYSTEM_MISSING;

		// For t in (0, MAX_SQUARE_ROOT] this returns (1-t^2+2t ln t)/(1-t)^2, so t=0.5 gives about
		// 0.0569/0.25=0.227. It returns 0 at t=1, 1 at t=0, -1 above the cap, and SYSTEM_MISSING
		// for negative t.
		if (asymFunc > R0) {
			if (asymFunc <= MAX_SQUARE_ROOT) {
				double tmp = R1 - asymFunc;
				if (tmp == R0) {
					result_value = R0;
				} else {
					result_value = (R1 - Math.pow(asymFunc, R2) + R2 * asymFunc
							* Math.log(asymFunc)) / Math.pow(tmp, R2);
				}
			} else {
				result_value = -R1;
			}
		} else if (asymFunc == R0) {
			result_value = R1;
		} else {
			result_value = SYSTEM_MISSING;
		}
		return result_value;
	}
}
