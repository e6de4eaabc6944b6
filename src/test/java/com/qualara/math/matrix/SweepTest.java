/*
 * Tests sweeping of a packed cross-product matrix built from eight fixed cases: sweeping the five
 * predictor pivots must leave the least-squares coefficients BETA readable through getRegCoeffs.
 * sweep and sweepOrig use the same diagonal array from getDiagonal, with a CCBitSet each that
 * tracks the swept pivots. Sweeping each pivot a second time must restore the matrix. A collinear
 * extra column checks that sweepOnSelected leaves a dependent pivot unswept, and the last test
 * checks makeCorr and makeCorrBelowDiag.
 */
package com.qualara.math.matrix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualara.math.statistics.CCBitSet;
import org.junit.Test;

/** Jobs 3 and 4: the sweep operator, regression coefficients and correlation matrices. */
public class SweepTest {

	/** Eight cases: an intercept, four predictors and the response. */
	static final double[][] CASES = { { 1, 0.5, -1, 2, 0.3, 3.1 }, { 1, 1.5, 0, 1, -0.7, 2.2 },
			{ 1, -0.5, 2, 0, 1.1, -0.4 }, { 1, 2, 1, -1, 0.2, 1.9 }, { 1, 0, -2, 3, 0.9, 5.0 },
			{ 1, 1, 1, 1, -1.3, 0.3 }, { 1, -1, 0.5, 2, 0.4, 2.8 }, { 1, 0.7, -0.3, -2, 2.0, -1.1 } };
	/** The least-squares coefficients of the response on the predictors. */
	static final double[] BETA = { -1.3880026521436692, 1.8402798942895453, 0.4619592522140439,
			1.990367282952899, 1.6132037450893142 };

	/** X'X of the cases, with a column x1 + x2 inserted before the response when collinear. */
	static DenseSymMatrix crossProducts(boolean collinear) {
		// With collinear set, dimension 7 puts x1 + x2 at index 5 among the pivots and keeps the
		// response last.
		DenseSymMatrix xx = new DenseSymMatrix(collinear ? 7 : 6);
		for (double[] c : CASES) {
			// Each case adds its outer product with weight 1.
			xx.updateXX(collinear ? new double[] { c[0], c[1], c[2], c[3], c[4], c[1] + c[2], c[5] } : c, 1);
		}
		return xx;
	}

	@Test
	public void sweepingThePredictorsGivesTheRegressionCoefficients() {
		DenseSymMatrix xx = crossProducts(false);
		DenseSymMatrix orig = crossProducts(false);
		// Taken once before any sweep and passed unchanged to every sweep of both matrices.
		double[] diag = xx.getDiagonal();
		CCBitSet swept = new CCBitSet(6);
		CCBitSet sweptOrig = new CCBitSet(6);
		for (int p = 0; p < 5; p++) {
			assertTrue(xx.sweep(p, 1e-8, diag, swept, true));
			assertTrue(orig.sweepOrig(p, 1e-8, diag, sweptOrig, true));
		}
		double[] coeffs = new double[5];
		assertTrue(xx.getRegCoeffs(coeffs, swept));
		assertArrayEquals(BETA, coeffs, 1e-10);
		// sweep and sweepOrig must produce the same swept matrix, to within 1e-10.
		assertArrayEquals(orig.getMatrix(), xx.getMatrix(), 1e-10);

		// sweeping a pivot again restores the matrix
		for (int p = 4; p >= 0; p--) {
			assertTrue(xx.sweep(p, 1e-8, diag, swept, true));
		}
		assertArrayEquals(crossProducts(false).getMatrix(), xx.getMatrix(), 1e-9);
		// Each second sweep clears its pivot's bit, so no bit stays set.
		assertEquals(0, swept.inSet());
	}

	@Test
	public void collinearColumnIsNotSwept() {
		DenseSymMatrix xx = crossProducts(true);
		double[] diag = xx.getDiagonal();
		CCBitSet swept = new CCBitSet(7);
		// Column 5 equals column 1 plus column 2, so it has no independent part left once those
		// two are swept.
		assertTrue(xx.sweepOnSelected(new int[] { 0, 1, 2, 3, 4, 5 }, 1e-8, swept, true, diag));
		assertFalse(swept.isIn(5));
		double[] coeffs = new double[6];
		assertTrue(xx.getRegCoeffs(coeffs, swept));
		// The unswept column gets coefficient 0, and the other columns match the full-rank fit.
		assertArrayEquals(new double[] { BETA[0], BETA[1], BETA[2], BETA[3], BETA[4], 0 }, coeffs, 1e-10);
	}

	@Test
	public void correlationOfACovarianceMatrix() {
		// Packed lower rows [4; 2, 9; -2, 3, 16]: the variances are 4, 9 and 16.
		DenseSymMatrix cov = CholeskyTest.sym(3, 4, 2, 9, -2, 3, 16);
		DenseSymMatrix corr = new DenseSymMatrix();
		assertTrue(cov.makeCorr(true, corr));
		// 2 / (2 * 3) = 1/3, -2 / (2 * 4) = -0.25 and 3 / (3 * 4) = 0.25, with a unit diagonal.
		assertArrayEquals(new double[] { 1, 1 / 3.0, 1, -0.25, 0.25, 1 }, corr.getMatrix(), 1e-15);
		DenseSymMatrix below = new DenseSymMatrix();
		assertTrue(cov.makeCorrBelowDiag(true, below));
		assertArrayEquals(new double[] { 1 / 3.0, -0.25, 0.25 }, below.getMatrix(), 1e-15);
		// The matrix [4; 1, -1] has a negative second variance, so no correlation can be formed.
		assertFalse(CholeskyTest.sym(2, 4, 1, -1).makeCorr(true));
	}
}
