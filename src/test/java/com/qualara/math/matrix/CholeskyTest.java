/*
 * Checks the Cholesky routines of the packed symmetric matrix. It uses a positive-definite matrix
 * whose factor, inverse, determinant and solution are known, then a singular matrix and an
 * indefinite one. Every check starts from a fresh matrix, because the factorization overwrites the
 * packed storage in place.
 */
package com.qualara.math.matrix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualara.math.statistics.CCBitSet;
import org.junit.Test;

/** Job 2: Cholesky with redundancy detection, inverse, determinant and solving. */
public class CholeskyTest {

	/** A packed symmetric matrix from its lower triangle, row by row. */
	public static DenseSymMatrix sym(int nRows, double... lower) {
		// Packed order is (0,0), (1,0), (1,1), (2,0) and so on. The copy reaches the matrix only
		// if getMatrix returns the live storage, which the in-place check on the factor relies on
		// as well.
		DenseSymMatrix s = new DenseSymMatrix(nRows);
		System.arraycopy(lower, 0, s.getMatrix(), 0, lower.length);
		return s;
	}

	/** [[4, 2, -2], [2, 5, 1], [-2, 1, 6]] = L * L' with L = [2; 1, 2; -1, 1, 2], det 64. */
	static DenseSymMatrix spd() {
		return sym(3, 4, 2, 5, -2, 1, 6);
	}

	@Test
	public void choleskyFactorInverseDeterminantAndSolve() {
		DenseSymMatrix l = spd();
		// 0 means that no column fell below the tolerance; the redundant matrix further down gives
		// 1.
		assertEquals(0, l.lTChol(l.getDiagonal(), 1e-10, true));
		assertArrayEquals(new double[] { 2, 1, 2, -1, 1, 2 }, l.getMatrix(), 1e-12);

		DenseSymMatrix inverse = new DenseSymMatrix(3);
		// Here the count is of non-redundant columns, all 3. As a check, element (0,0) of the
		// inverse is (5*6 - 1*1) / 64 = 29/64 = 0.453125.
		assertEquals(3, spd().cholInverse(spd().getDiagonal(), 1e-10, inverse));
		assertArrayEquals(new double[] { 0.453125, -0.21875, 0.3125, 0.1875, -0.125, 0.25 },
				inverse.getMatrix(), 1e-12);

		double[] det = new double[2];
		assertEquals(0, spd().computeDeterminant(1e-10, det));
		// The determinant comes as a mantissa and a power of ten: 6.4 * 10^1 = 64.
		assertArrayEquals(new double[] { 6.4, 1 }, det, 1e-12);

		double[] x = new double[3];
		assertEquals(0, spd().lTSolve(new double[] { 2, 15, 18 }, 1e-10, x));
		assertArrayEquals(new double[] { 1, 2, 3 }, x, 1e-12);
	}

	@Test
	public void triangularSolvesAndRelativeMinimum() {
		DenseSymMatrix l = sym(3, 2, 1, 2, -1, 1, 2);
		double[] x = new double[3];
		// false solves L * x = b forward: x0 = 1, x1 = (5 - 1)/2 = 2, x2 = (3 + 1 - 2)/2 = 1. true
		// solves L' * x = b backward.
		assertTrue(l.tSolveSubst(new double[] { 2, 5, 3 }, x, false));
		assertArrayEquals(new double[] { 1, 2, 1 }, x, 1e-12);
		assertTrue(l.tSolveSubst(new double[] { 2, 5, 4 }, x, true));
		assertArrayEquals(new double[] { 1.25, 1.5, 2 }, x, 1e-12);
		assertEquals(0, l.lTSubstitute(new double[] { 2, 15, 18 }, x));
		assertArrayEquals(new double[] { 1, 2, 3 }, x, 1e-12);

		DenseSymMatrix s = spd();
		double[] minRel = new double[1];
		CCBitSet nonRed = new CCBitSet(3);
		assertEquals(0, s.lTCholMinRel(1e-10, minRel, nonRed, true));
		// the smallest L(i, i) / sqrt(S(i, i)) is 2 / sqrt(6)
		assertEquals(2 / Math.sqrt(6), minRel[0], 1e-12);
		assertEquals(3, nonRed.inSet());
	}

	@Test
	public void redundantColumnIsCountedAndMarked() {
		// the third row is the sum of the first two
		DenseSymMatrix s = sym(3, 1, 0, 1, 1, 1, 2);
		CCBitSet nonRed = new CCBitSet(3);
		// Row 2 gives L(2,0) = 1 and L(2,1) = 1, which leaves 2 - 1 - 1 = 0 for the squared pivot.
		// One column is counted, and its bit stays clear.
		assertEquals(1, s.lTChol(s.getDiagonal(), 1e-10, nonRed, true));
		assertTrue(nonRed.isIn(0) && nonRed.isIn(1));
		assertFalse(nonRed.isIn(2));
	}

	@Test
	public void adjustedCholeskySeesTheLargestOffDiagonal() {
		DenseSymMatrix s = sym(2, 1, 10, 1);
		CCBitSet nonRed = new CCBitSet(2);
		double[] minDg = new double[1];
		// The input is indefinite (1 * 1 < 10 * 10), yet the factor succeeds. 4.1618 squared is
		// about 17.32, above the original 1, and 10 / 4.1618 gives the 2.4028 below it.
		assertEquals(0, s.AdjlTChol(1e-10, 0.0, minDg, nonRed, true));
		assertArrayEquals(new double[] { 4.1618, 2.4028, 2.1848 }, s.getMatrix(), 1e-4);
		assertTrue(nonRed.isIn(0) && nonRed.isIn(1));

		DenseSymMatrix one = sym(1, 4);
		assertEquals(0, one.AdjlTChol(1e-10, 0.0, minDg, nonRed, true));
		assertArrayEquals(new double[] { 2 }, one.getMatrix(), 1e-12);
	}
}
