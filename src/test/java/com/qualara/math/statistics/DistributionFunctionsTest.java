/*
 * Checks DistributionFunctions against fixed reference values: the cdfs and inverses of the
 * standard normal, t, chi-square and F distributions, the non-central cdfs, and the searches that
 * recover a non-centrality parameter. Each search gets the probability its own cdf produced, so
 * the round trip must return the parameter that went in. Negative degrees of freedom must give the
 * missing value.
 */
package com.qualara.math.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualara.math.MissingValue;
import org.junit.Test;

/** Job 14: distribution functions, their inverses and the non-central cdfs; job 21 for bad input. */
public class DistributionFunctionsTest {

	@Test
	public void cdfsAndInverses() {
		assertEquals(0.9750021048517795, DistributionFunctions.cdfStdNorm(1.96), 1e-6);
		assertEquals(1.959963984540054, DistributionFunctions.idfStdNorm(0.975), 1e-6);
		assertEquals(0.9633059826146297, DistributionFunctions.cdfT(2.0, 10), 1e-6);
		// By symmetry this is 1 - cdfT(2, 10).
		assertEquals(0.03669401738537015, DistributionFunctions.cdfT(-2.0, 10), 1e-6);
		assertEquals(2.228138851986274, DistributionFunctions.idfT(0.975, 10), 1e-6);
		assertEquals(0.949956478751295, DistributionFunctions.cdfChi(3.84, 1), 1e-6);
		assertEquals(11.070497693516351, DistributionFunctions.idfChi(0.95, 5), 1e-6);
		// With 2 numerator degrees of freedom the F cdf has the closed form 1 - (10 / (10 + 2 *
		// 3))^5 = 1 - (5/8)^5.
		assertEquals(0.904632568359375, DistributionFunctions.cdfF(3.0, 2, 10), 1e-6);
		assertEquals(0.3134813871635971, DistributionFunctions.cdfF(0.5, 3, 20), 1e-6);
		assertEquals(3.098391212140781, DistributionFunctions.idfF(0.95, 3, 20), 1e-6);
		// With non-integer degrees of freedom and a small probability the quantile lies near zero,
		// so the tolerance is tighter.
		assertEquals(7.167244152993402e-8, DistributionFunctions.idfF(0.001, 0.8, 3.0), 1e-12);
		// The upper tail of the same case: (5/8)^5.
		assertEquals(0.09536743164062497, DistributionFunctions.sigF(3.0, 2, 10), 1e-6);
	}

	@Test
	public void nonCentralCdfsAndTheirParameterSearch() {
		double pChi = DistributionFunctions.nonCentralCdfChi(5, 3, 2);
		assertEquals(0.5934051800831553, pChi, 1e-6);
		// The search must invert the cdf to within 1e-4.
		assertEquals(2, DistributionFunctions.findNCParamChi(5, 3, pChi), 1e-4);
		double pF = DistributionFunctions.nonCentralCdfF(2, 3, 20, 4);
		assertEquals(0.4790695472170337, pF, 1e-6);
		assertEquals(4, DistributionFunctions.findNCParamF(2, 3, 20, pF), 1e-4);
		double pT = DistributionFunctions.nonCentralCdfT(2, 10, 1.5);
		assertEquals(0.6591540724421909, pT, 1e-6);
		assertEquals(1.5, DistributionFunctions.findNCParamT(2, 10, pT), 1e-4);
	}

	@Test
	public void badArgumentsGiveTheMissingValue() {
		assertTrue(MissingValue.isMissing(DistributionFunctions.cdfT(2, -1)));
		assertTrue(MissingValue.isMissing(DistributionFunctions.cdfChi(2, -1)));
		assertTrue(MissingValue.isMissing(DistributionFunctions.idfChi(0.5, -1)));
		assertTrue(MissingValue.isMissing(DistributionFunctions.cdfF(2, -1, 3)));
		assertTrue(MissingValue.isMissing(DistributionFunctions.idfT(0.5, -2)));
	}
}
