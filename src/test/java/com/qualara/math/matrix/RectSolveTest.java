/*
 * Tests how DenseRectMatrix solves square linear systems and least-squares fits, drops dependent
 * columns and takes residuals of an orthogonal projection. Each test builds its matrix with rect,
 * calls one method and checks the returned flag or code and the output arrays against values
 * worked by hand.
 */
package com.qualara.math.matrix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualara.math.statistics.CCBitSet;
import org.junit.Test;

/** Job 6: solving with rectangular matrices. */
public class RectSolveTest {

	/**
	 * Fills the matrix in row order: value i goes to row i / nCols and column i % nCols, so with
	 * nCols 3 the fourth value lands at (1, 0). Callers pass at most nRows * nCols values.
	 */
	static DenseRectMatrix rect(int nRows, int nCols, double... values) {
		DenseRectMatrix m = new DenseRectMatrix(nRows, nCols);
		for (int i = 0; i < values.length; i++) {
			m.setElem(i / nCols, i % nCols, values[i]);
		}
		return m;
	}

	@Test
	public void solveLinearSquareSolvesNonSymmetricSystem() {
		// Check of the answer (2, 3, -1): 4 + 3 + 1 = 8, -6 - 3 - 2 = -11 and -4 + 3 - 2 = -3.
		DenseRectMatrix a = rect(3, 3, 2, 1, -1, -3, -1, 2, -2, 1, 2);
		double[] x = new double[3];
		assertTrue(a.solveLinearSquare(new double[] { 8, -11, -3 }, x, 1e-12));
		assertArrayEquals(new double[] { 2, 3, -1 }, x, 1e-12);
	}

	@Test
	public void solveLinearSquareRefusesSingularMatrix() {
		// The second row is twice the first, so the matrix is singular.
		DenseRectMatrix a = rect(3, 3, 1, 2, 3, 2, 4, 6, 1, 0, 1);
		assertFalse(a.solveLinearSquare(new double[] { 1, 2, 3 }, new double[3], 1e-12));
	}

	@Test
	public void solveLinearSquareTakesTheFirstRowsOfALongerRightHandSide() {
		DenseRectMatrix a = rect(2, 2, 2, 1, 1, 3);
		double[] x = new double[2];
		// Only the first two entries are used: 2 + 1 = 3 and 1 + 3 = 4 give x = (1, 1), and the
		// trailing 99 must be ignored.
		assertTrue(a.solveLinearSquare(new double[] { 3, 4, 99 }, x, 1e-12));
		assertArrayEquals(new double[] { 1, 1 }, x, 1e-12);
	}

	@Test
	public void leastSquaresOfAnOverDeterminedSystem() {
		// Intercept plus t = 1..4 against y = 6, 5, 7, 10: the mean t is 2.5 and the mean y is 7,
		// the slope is 7 / 5 = 1.4 and the intercept is 7 - 1.4 * 2.5 = 3.5.
		DenseRectMatrix x = rect(4, 2, 1, 1, 1, 2, 1, 3, 1, 4);
		double[] b = new double[2];
		assertEquals(0, x.estimateLinearGI(new double[] { 6, 5, 7, 10 }, b, 1e-10));
		assertArrayEquals(new double[] { 3.5, 1.4 }, b, 1e-12);
		// A response of three entries for four rows is refused with -1.
		assertEquals(-1, x.estimateLinearGI(new double[] { 6, 5, 7 }, b, 1e-10));
	}

	@Test
	public void fullRankExtractionDropsTheDependentColumn() {
		// the third column is the sum of the first two
		DenseRectMatrix x = rect(4, 3, 1, 1, 2, 1, 2, 3, 1, 3, 4, 1, 5, 6);
		DenseRectMatrix full = new DenseRectMatrix();
		int[] indices = new int[3];
		// indices receives, for each source column, its position among the kept columns, or -1
		// when the column is dropped.
		x.extractFullRank(1e-6, full, indices, false);
		assertArrayEquals(new int[] { 0, 1, -1 }, indices);
		assertEquals(2, full.getNCols());
		// A tolerance of 0 demands that the kept columns are copied exactly.
		assertArrayEquals(rect(4, 2, 1, 1, 1, 2, 1, 3, 1, 5).getMatrix(), full.getMatrix(), 0);
	}

	@Test
	public void residualsOfTheProjectionAreOrthogonalToX() {
		DenseRectMatrix x = rect(4, 2, 1, 1, 1, 2, 1, 3, 1, 4);
		// the second column of Y lies in the column space of X
		DenseRectMatrix y = rect(4, 2, 6, 3, 5, 5, 7, 7, 10, 9);
		CCBitSet indepX = new CCBitSet();
		CCBitSet indepY = new CCBitSet();
		// y is replaced in place by its residuals. Column 2 of y is 3, 5, 7, 9 = 1 + 2t, so its
		// residual is zero and it stays out of indepY.
		assertTrue(y.residOfOrthProjection(x, 1e-8, indepX, indepY));
		assertEquals(2, indepX.inSet());
		assertTrue(indepY.isIn(0));
		assertFalse(indepY.isIn(1));
		// residuals of y on x: y - (3.5 + 1.4 t)
		assertArrayEquals(new double[] { 1.1, 0, -1.3, 0, -0.7, 0, 0.9, 0 }, y.getMatrix(), 1e-12);
		// 1.1 * 1 - 1.3 * 2 - 0.7 * 3 + 0.9 * 4 = 0, the dot product of the residuals with t.
		assertEquals(0, y.dotProductColCol(0, x, 1), 1e-12);
	}
}
