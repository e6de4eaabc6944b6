/*
 * Checks the probability function objects against reference values: the regularized incomplete
 * beta and gamma functions, log gamma, and the standard normal, t and F cdfs. The cases include
 * small and half-integer parameters and the value returned for a negative beta parameter.
 */
package com.qualara.math.statistics;

import static org.junit.Assert.assertEquals;

import com.qualara.math.statistics.probability.BetaFunc;
import com.qualara.math.statistics.probability.CdfConstants;
import com.qualara.math.statistics.probability.CumulateFFunc;
import com.qualara.math.statistics.probability.CumulateStdNormalFunc;
import com.qualara.math.statistics.probability.CumulateTFunc;
import com.qualara.math.statistics.probability.GammaFunc;
import com.qualara.math.statistics.probability.NaturalLogFunc;
import org.junit.Test;

/** Job 15: the probability function objects. */
public class ProbabilityFunctionsTest {

	@Test
	public void incompleteBetaAndGamma() {
		BetaFunc beta = new BetaFunc();
		// I_0.3(2, 5) is the chance of at least 2 successes in 6 trials at 0.3: 1 - 0.7^6 - 6 *
		// 0.3 * 0.7^5 = 0.579825.
		assertEquals(0.579825, beta.apply(0.3, 2, 5), 1e-12);
		assertEquals(0.923796114019261, beta.apply(0.5, 20, 30), 1e-10);
		// With both parameters 0.5 this is (2 / pi) asin(sqrt(0.9)).
		assertEquals(0.7951672353008665, beta.apply(0.9, 0.5, 0.5), 1e-10);
		assertEquals(CdfConstants.SYSTEM_MISSING, beta.apply(0.5, -1, 2), 0);

		GammaFunc gamma = new GammaFunc();
		// With x first and shape second, P(2, 3) = 1 - 4e^-3; false gives the upper part, and the
		// two sum to 1.
		assertEquals(0.8008517265285442, gamma.apply(3, 2, true), 1e-12);
		assertEquals(0.1991482734714558, gamma.apply(3, 2, false), 1e-12);
		assertEquals(0.7789597673745553, gamma.apply(50, 45, true), 1e-10);
		assertEquals(0.8138118046743924, gamma.apply(0.5, 0.3, true), 1e-10);
	}

	@Test
	public void logGammaAndCumulativeDistributions() {
		NaturalLogFunc lnGamma = new NaturalLogFunc();
		// ln Gamma(10) = ln 9! = ln 362880.
		assertEquals(12.801827480081469, lnGamma.apply(10), 1e-12);
		// ln Gamma(0.5) = ln sqrt(pi).
		assertEquals(0.5723649429247, lnGamma.apply(0.5), 1e-12);
		assertEquals(359.1342053695754, lnGamma.apply(100), 1e-10);

		assertEquals(0.9750021048517795, new CumulateStdNormalFunc().apply(1.96), 1e-12);
		assertEquals(0.00023262907903552502, new CumulateStdNormalFunc().apply(-3.5), 1e-15);
		assertEquals(0.9633059826146297, new CumulateTFunc().apply(2.0, 10), 1e-12);
		// With 1 degree of freedom t is Cauchy: 0.5 + atan(1.5) / pi.
		assertEquals(0.8128329581890011, new CumulateTFunc().apply(1.5, 1), 1e-12);
		// 1 - (5/8)^5, the closed form for 2 numerator degrees of freedom.
		assertEquals(0.904632568359375, new CumulateFFunc().apply(3.0, 2, 10), 1e-12);
		assertEquals(0.3134813871635971, new CumulateFFunc().apply(0.5, 3, 20), 1e-12);
	}
}
