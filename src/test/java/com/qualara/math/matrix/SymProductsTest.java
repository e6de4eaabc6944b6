/*
 * Tests products of DenseSymMatrix, whose packed arrays hold the lower triangle row by row: (0,0),
 * then (1,0), (1,1), then (2,0), (2,1), (2,2). The tests cover weighted cross-products, S times a
 * vector or a rectangular matrix, quadratic and congruence forms, and rank-one updates. Most
 * checks use S = [4; 2, 5; -2, 1, 6], and the expected arrays are worked by hand. The last two
 * tests cover the index check of the sparse product and how extractH places a block and moves its
 * column cursor.
 */
package com.qualara.math.matrix;

import static com.qualara.math.matrix.CholeskyTest.sym;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualara.math.statistics.CCBitSet;
import org.junit.Test;

/** Job 1: cross-products and products of the packed symmetric matrix. */
public class SymProductsTest {

	@Test
	public void crossProductsAndProducts() {
		// X'WX of the cases [1, 2, 0], [0, 1, 3], [2, -1, 1] with weights 1, 2, 0.5
		DenseSymMatrix xx = new DenseSymMatrix(3);
		assertTrue(xx.updateXX(new double[] { 1, 2, 0 }, 1));
		assertTrue(xx.updateXX(new double[] { 0, 1, 3 }, 2));
		assertTrue(xx.updateXX(new double[] { 2, -1, 1 }, 0.5));
		// A zero weight is refused and leaves the sums as the three earlier cases made them.
		assertFalse(xx.updateXX(new double[] { 1, 1, 1 }, 0));
		assertArrayEquals(new double[] { 3, 1, 6.5, 1, 5.5, 18.5 }, xx.getMatrix(), 1e-12);

		DenseSymMatrix s = sym(3, 4, 2, 5, -2, 1, 6);
		double[] out = new double[3];
		// S (1, 2, 3): 4 + 4 - 6 = 2, 2 + 10 + 3 = 15 and -2 + 2 + 18 = 18.
		assertTrue(s.computeSV(new double[] { 1, 2, 3 }, out));
		assertArrayEquals(new double[] { 2, 15, 18 }, out, 1e-12);
		// 1 * 2 + 2 * 15 + 3 * 18 = 86.
		assertEquals(86, s.computeVSV(new double[] { 1, 2, 3 }), 1e-12);
		// R S R' with R = [[1, 0, 1], [2, 1, -1]]
		DenseSymMatrix rsr = s.computeRSRTrans(RectSolveTest.rect(2, 3, 1, 0, 1, 2, 1, -1));
		// S times R's rows gives (2, 3, 4) and (12, 8, -9); dotting these with R's rows gives 6, 3
		// and 41.
		assertArrayEquals(new double[] { 6, 3, 41 }, rsr.getMatrix(), 1e-12);
	}

	@Test
	public void productsWithRectangularTriangularAndSymmetricMatrices() {
		DenseSymMatrix s = sym(3, 4, 2, 5, -2, 1, 6);
		DenseRectMatrix rs = new DenseRectMatrix(2, 3);
		// Since S is symmetric, row i of R S is S times row i of R: (2, 3, 4) and (12, 8, -9).
		assertTrue(s.computeRS(RectSolveTest.rect(2, 3, 1, 0, 1, 2, 1, -1), rs));
		assertArrayEquals(new double[] { 2, 3, 4, 12, 8, -9 }, rs.getMatrix(), 1e-12);
		// For the columns c1 = (1, 0, 3) and c2 = (2, -1, 1): S c1 = (-2, 5, 16) gives 46, and S
		// c2 = (4, 0, 1) gives 7 and 9.
		assertArrayEquals(new double[] { 46, 7, 9 },
				s.computeRTransSR(RectSolveTest.rect(3, 2, 1, 2, 0, -1, 3, 1)).getMatrix(), 1e-12);
		DenseSymMatrix out = new DenseSymMatrix(3);
		// L = [2; 1, 3; -1, 2, 4]
		assertTrue(s.computeLSLTrans(sym(3, 2, 1, 3, -1, 2, 4), out));
		// (0,0) = 2 * 4 * 2 = 16; (1,0) = 2 times the first entry of S (1, 3, 0), which is 10,
		// giving 20.
		assertArrayEquals(new double[] { 16, 20, 61, -16, 28, 144 }, out.getMatrix(), 1e-12);
		assertTrue(s.computeGMG(new double[] { 1, 2, 3, 4, 5, 6 }, out));
		assertArrayEquals(new double[] { -20, 34, 191, 88, 226, 179 }, out.getMatrix(), 1e-12);
		assertTrue(s.computeSbyS(out));
		// S squared: (0,0) = 16 + 4 + 4 = 24 and (2,1) = -4 + 5 + 6 = 7.
		assertArrayEquals(new double[] { 24, 16, 30, -18, 7, 41 }, out.getMatrix(), 1e-12);
		DenseSymMatrix dsd = new DenseSymMatrix(s);
		// In place, entry (i,j) is scaled by d_i d_j: 5 * 2 * 2 = 20 and -2 * 1 * 3 = -6.
		assertTrue(dsd.computeDSD(new double[] { 1, 2, 3 }));
		assertArrayEquals(new double[] { 4, 4, 20, -6, 6, 54 }, dsd.getMatrix(), 1e-12);

		DenseSymMatrix vv = new DenseSymMatrix();
		assertTrue(vv.setToVV(new double[] { 1, 2, 3 }));
		// Read from index 1, the array gives (1, 2, 3) again, and weight -1 subtracts the outer
		// product, leaving zero.
		vv.incrementByVV(new double[] { 9, 1, 2, 3 }, 1, -1);
		assertArrayEquals(new double[6], vv.getMatrix(), 0);
		// With offset 1, indices 1 and 3 land on rows 0 and 2, and weight 2 gives 2 * 2 * 2 = 8, 2
		// * 2 * 5 = 20 and 2 * 5 * 5 = 50.
		vv.incrementByVV(new int[] { 1, 3 }, new double[] { 2, 5 }, 1, 2);
		assertArrayEquals(new double[] { 8, 0, 0, 20, 0, 50 }, vv.getMatrix(), 0);
		DenseSymMatrix rtr = new DenseSymMatrix(3);
		// R'R adds up R's rows: (0,0) = 1 + 4 = 5 and (2,0) = 1 - 2 = -1.
		assertTrue(rtr.incrementByRTR(RectSolveTest.rect(2, 3, 1, 0, 1, 2, 1, -1)));
		assertArrayEquals(new double[] { 5, 2, 1, -1, -1, 2 }, rtr.getMatrix(), 0);
	}

	@Test
	public void sparseProductRefusesIndexPastTheLastRow() {
		DenseSymMatrix s = sym(3, 4, 2, 5, -2, 1, 6);
		double[] out = new double[3];
		// Values 1 and 3 at rows 0 and 2 make v = (1, 0, 3), and S v = (-2, 5, 16).
		assertTrue(s.computeSV(new int[] { 0, 2 }, new double[] { 1, 3 }, out));
		assertArrayEquals(new double[] { -2, 5, 16 }, out, 0);
		// Index 3 is past the last row of a 3 by 3 matrix.
		assertFalse(s.computeSV(new int[] { 0, 3 }, new double[] { 1, 3 }, out));
	}

	@Test
	public void extractHKeepsToItsOwnColumns() {
		DenseSymMatrix s = sym(3, 4, 2, 5, -2, 1, 6);
		CCBitSet nonRed = new CCBitSet(3);
		nonRed.setRange(0, 2);
		DenseRectMatrix tLMat = new DenseRectMatrix(3, 3);
		// Rows 0 to 2 placed from column 1 would need columns 1 to 3 of a 3-column matrix; the
		// call fails and writes nothing.
		assertFalse(s.extractH(0, 2, nonRed, tLMat, new int[] { 1 }, new CCBitSet(3)));
		assertArrayEquals(new double[9], tLMat.getMatrix(), 0);

		// a block placed at column 1 cleans column 1 only, not the column after it
		tLMat.setElem(0, 2, 1);
		tLMat.setElem(1, 2, 1e-9);
		int[] iCol1 = { 1 };
		assertTrue(s.extractH(0, 0, nonRed, tLMat, iCol1, new CCBitSet(3)));
		// The cursor moves on one column, to 2, and column 2 keeps the 1 and 1e-9 it held before
		// the call.
		assertEquals(2, iCol1[0]);
		assertArrayEquals(new double[] { 0, 1, 1, 0, 0, 1e-9, 0, 0, 0 }, tLMat.getMatrix(), 0);
	}
}
