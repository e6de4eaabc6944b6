/*
 * Checks MathFun against reference values: digamma and trigamma, log factorial, a covariance model
 * function, the weighted median, and the Cholesky routines for packed lower triangles. cholInverse
 * runs first and leaves mat intact, so lTChol can then factor the same array in place.
 */
package com.qualara.math.statistics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/** Job 18: MathFun's statistics, special functions and packed Cholesky helpers. */
public class MathFunTest {

	@Test
	public void digammaAndTrigamma() {
		// digamma(1) is minus the Euler–Mascheroni constant.
		assertEquals(-0.5772156649015329, MathFun.digamma(1.0), 1e-9);
		// Near zero, digamma(x) is close to -1/x - 0.5772.
		assertEquals(-1000000.5772, MathFun.digamma(1e-6), 1e-3);
		// trigamma(1) = pi^2 / 6.
		assertEquals(1.6449340668482264, MathFun.trigamma(1.0), 1e-8);
	}

	@Test
	public void logFactorialAndCovarianceModel() {
		// ln 10! = ln 3628800.
		assertEquals(15.104412573075516, MathFun.logFactorial(10), 1e-12);
		assertEquals(1414.9058499450678, MathFun.logFactorial(300), 1e-9);
		// A negative argument gives NaN, which assertEquals with delta 0 accepts.
		assertEquals(Double.NaN, MathFun.logFactorial(-1), 0);
		// With a first argument of 0 the result is 1.5 + 0.25. With a first argument of 1 the
		// expected values are 2 * exp(-(1 / a)^p), with a the third argument and p the fifth: (1 /
		// 0.5)^1 = 2 and (1 / 2)^2 = 0.25.
		assertEquals(1.75, MathFun.modelParamsCovar(0, 1.5, 0.5, 0.25, 1), 0);
		assertEquals(2 * Math.exp(-2), MathFun.modelParamsCovar(1, 2, 0.5, 0.1, 1), 1e-15);
		assertEquals(2 * Math.exp(-0.25), MathFun.modelParamsCovar(1, 2, 2, 0.1, 2), 1e-15);
		assertEquals(2 * Math.exp(-Math.pow(0.5, 1.5)), MathFun.modelParamsCovar(1, 2, 2, 0.1, 1.5), 1e-15);
	}

	@Test
	public void weightedMedianWithNonIntegerWeights() {
		// Four equal weights put the median halfway between 2 and 3.
		assertEquals(2.5, MathFun.calcMedian(Arrays.asList(1.0, 2.0, 3.0, 4.0), Arrays.asList(0.5, 0.5, 0.5, 0.5)), 0);
		// Value 3 holds 3 of the total weight 5, more than half, so it is the median.
		assertEquals(3.0, MathFun.calcMedian(Arrays.asList(1.0, 3.0, 2.0), Arrays.asList(1.0, 3.0, 1.0)), 0);
	}

	@Test
	public void packedCholeskyHelpers() {
		// [[4, 2, -2], [2, 5, 1], [-2, 1, 6]] = L * L', L = [2; 1, 2; -1, 1, 2]
		double[] mat = { 4, 2, 5, -2, 1, 6 };
		double[] diag = { 4, 5, 6 };
		double[] inv = new double[6];
		assertEquals(3, MathFun.cholInverse(3, mat, 0, diag, 0, 1e-10, inv, 0));
		// The determinant is 64, so (0,0) of the inverse is (5 * 6 - 1) / 64 = 0.453125.
		assertArrayEquals(new double[] { 0.453125, -0.21875, 0.3125, 0.1875, -0.125, 0.25 }, inv, 1e-12);

		// Returns 0 here and overwrites mat with its lower factor.
		assertEquals(0, MathFun.lTChol(3, mat, 0, diag, 0, 1e-10, true));
		assertArrayEquals(new double[] { 2, 1, 2, -1, 1, 2 }, mat, 1e-12);
	}

	@Test
	public void determinantOfCholeskyFactorCountsDiagonalZeros() {
		double[] det = new double[2];
		// the factor of diag(4, 9): the zero below the diagonal is no diagonal element
		assertEquals(0, MathFun.lTDetInverse(2, new double[] { 2, 0, 3 }, 0, det, 11));
		// The product of the factor's diagonal, 2 * 3 = 6, lands in det[0].
		assertArrayEquals(new double[] { 6, 0 }, det, 0);
	}
}
