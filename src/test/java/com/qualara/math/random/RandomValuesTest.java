/*
 * Tests RandomValues statistically. Each test seeds a generator, sets one distribution and
 * averages N draws, then accepts the sample mean and the variance or covariance within five
 * standard errors of the exact values. assertMoments serves the scalar draws. The multivariate
 * normal and Wishart tests add up their sums by hand, and the last test checks that setters refuse
 * bad arguments.
 */
package com.qualara.math.random;

import static com.qualara.math.matrix.CholeskyTest.sym;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualara.math.matrix.DenseSymMatrix;
import org.junit.Test;

/** Job 13: RandomValues' draws, seed and setters. */
public class RandomValuesTest {

	/**
	 * The draw count, and the divisor in every standard error.
	 */
	static final int N = 20000;

	/** N draws have the mean and the variance within 5 standard errors; mu4 is the fourth central moment. */
	static void assertMoments(RandomValues rv, double mean, double variance, double mu4) {
		double sum = 0, sumSq = 0;
		for (int i = 0; i < N; i++) {
			double x = rv.getRandom();
			sum += x;
			sumSq += x * x;
		}
		double m = sum / N;
		// The standard error of the mean is sqrt(variance / N).
		assertEquals(mean, m, 5 * Math.sqrt(variance / N));
		// For large N the sample variance has standard error sqrt((mu4 - variance^2) / N).
		assertEquals(variance, sumSq / N - m * m, 5 * Math.sqrt((mu4 - variance * variance) / N));
	}

	@Test
	public void univariateDrawsHaveTheirMoments() {
		RandomValues rv = new RandomValues(12345);
		assertTrue(rv.setParamUniform(-3, 5));
		// Uniform on [-3, 5]: width 8, mean 1, variance 64 / 12 and fourth central moment 8^4 /
		// 80.
		assertMoments(rv, 1, 64 / 12.0, Math.pow(8, 4) / 80);
		assertTrue(rv.setParamNormal(2, 9));
		// The expected variance is 9, so the second argument is the variance, and mu4 = 3 sigma^4
		// = 3 * 81.
		assertMoments(rv, 2, 9, 3 * 81);
		assertTrue(rv.setParamChi(3));
		// Chi-square with 3 degrees of freedom: mean 3, variance 6 and mu4 = 12k(k + 4) = 12 * 3 *
		// 7.
		assertMoments(rv, 3, 6, 12 * 3 * 7);
	}

	@Test
	public void oneVariableNormalKeepsItsCovariance() {
		RandomValues rv = new RandomValues(12345);
		// A 1 by 1 covariance of 4 about mean 3 must behave like the scalar normal, with mu4 = 3 *
		// 16.
		assertTrue(rv.setParamNormal(new double[] { 3 }, 1, sym(1, 4)));
		assertMoments(rv, 3, 4, 3 * 16);
	}

	@Test
	public void multivariateNormalReproducesMeansAndCovariance() {
		double[] means = { 1, -2, 0.5 };
		DenseSymMatrix covar = sym(3, 4, 2, 5, -2, 1, 6);
		RandomValues rv = new RandomValues(777);
		assertTrue(rv.setParamNormal(means, 1, covar));
		double[] x = new double[3];
		double[] sum = new double[3];
		double[][] sumXY = new double[3][3];
		for (int n = 0; n < N; n++) {
			assertTrue(rv.getRandom(x));
			for (int i = 0; i < 3; i++) {
				sum[i] += x[i];
				for (int j = 0; j <= i; j++) {
					sumXY[i][j] += x[i] * x[j];
				}
			}
		}
		for (int i = 0; i < 3; i++) {
			assertEquals(means[i], sum[i] / N, 5 * Math.sqrt(covar.getElem(i, i) / N));
			for (int j = 0; j <= i; j++) {
				double cov = sumXY[i][j] / N - sum[i] / N * sum[j] / N;
				// For a normal pair, x_i x_j has variance s_ii s_jj + s_ij^2, which sets the
				// standard error of the covariance estimate.
				double se = Math.sqrt((covar.getElem(i, i) * covar.getElem(j, j) + Math.pow(covar.getElem(i, j), 2)) / N);
				assertEquals(covar.getElem(i, j), cov, 5 * se);
			}
		}
	}

	@Test
	public void wishartDrawsAverageToDegreesTimesScale() {
		DenseSymMatrix scale = sym(3, 2, 0.5, 1, 0.3, -0.4, 1.5);
		double m = 5;
		RandomValues rv = new RandomValues(4242);
		assertTrue(rv.setParamWishart(3, m, scale));
		DenseSymMatrix w = new DenseSymMatrix(3);
		double[] sum = new double[6];
		for (int n = 0; n < N; n++) {
			assertTrue(rv.getRandom(w));
			for (int k = 0; k < 6; k++) {
				sum[k] += w.getMatrix()[k];
			}
		}
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j <= i; j++) {
				double sij = scale.getElem(i, j);
				// A Wishart entry with m degrees of freedom has mean m s_ij and variance m (s_ij^2
				// + s_ii s_jj).
				double se = Math.sqrt(m * (sij * sij + scale.getElem(i, i) * scale.getElem(j, j)) / N);
				// Packed index of (i,j): for (2,1) it is 2 * 3 / 2 + 1 = 4.
				assertEquals(m * sij, sum[i * (i + 1) / 2 + j] / N, 5 * se);
			}
		}
	}

	@Test
	public void settersRefuseBadArguments() {
		RandomValues rv = new RandomValues();
		// Negative degrees of freedom are refused.
		assertFalse(rv.setParamChi(-1));
		assertFalse(rv.setSeed(0));
	}
}
