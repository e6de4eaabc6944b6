package com.qualara.math.matrix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 6: solving with rectangular matrices. */
public class RectSolveTest {

	static DenseRectMatrix rect(int nRows, int nCols, double... values) {
		DenseRectMatrix m = new DenseRectMatrix(nRows, nCols);
		for (int i = 0; i < values.length; i++) {
			m.setElem(i / nCols, i % nCols, values[i]);
		}
		return m;
	}

	@Test
	public void solveLinearSquareSolvesNonSymmetricSystem() {
		DenseRectMatrix a = rect(3, 3, 2, 1, -1, -3, -1, 2, -2, 1, 2);
		double[] x = new double[3];
		assertTrue(a.solveLinearSquare(new double[] { 8, -11, -3 }, x, 1e-12));
		assertArrayEquals(new double[] { 2, 3, -1 }, x, 1e-12);
	}

	@Test
	public void solveLinearSquareRefusesSingularMatrix() {
		DenseRectMatrix a = rect(3, 3, 1, 2, 3, 2, 4, 6, 1, 0, 1);
		assertFalse(a.solveLinearSquare(new double[] { 1, 2, 3 }, new double[3], 1e-12));
	}

	@Test
	public void solveLinearSquareTakesTheFirstRowsOfALongerRightHandSide() {
		DenseRectMatrix a = rect(2, 2, 2, 1, 1, 3);
		double[] x = new double[2];
		assertTrue(a.solveLinearSquare(new double[] { 3, 4, 99 }, x, 1e-12));
		assertArrayEquals(new double[] { 1, 1 }, x, 1e-12);
	}
}
