/*
 * Checks the column-ordered matrix's products with triangular and symmetric matrices, the block
 * symmetric matrix's elements and packed copy, and the fully stored symmetric matrix's quadratic
 * forms.
 */
package com.qualara.math.matrix;

import static com.qualara.math.matrix.CholeskyTest.sym;
import static com.qualara.math.matrix.RectSolveTest.rect;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 7 and 9: the column-ordered, block and fully stored symmetric matrices. */
public class OtherMatrixFormsTest {

	@Test
	public void columnOrderedProductsWithTriangularAndSymmetricMatrices() {
		DenseRectColOrderMatrix r = new DenseRectColOrderMatrix(rect(3, 2, 1, 2, 0, -1, 3, 1));
		DenseRectMatrix out = new DenseRectMatrix();
		// L = [2; 1, 3; -1, 2, 4]
		assertTrue(r.computeLR(sym(3, 2, 1, 3, -1, 2, 4), out));
		assertArrayEquals(new double[] { 2, 4, 1, -1, 11, 0 }, out.getMatrix(), 0);
		assertTrue(r.computeSR(sym(3, 4, 2, 5, -2, 1, 6), out));
		assertArrayEquals(new double[] { -2, 4, 5, 0, 16, 1 }, out.getMatrix(), 0);
		// A 2-row S cannot multiply the 3-row R.
		assertFalse(r.computeSR(sym(2, 1, 0, 1), out));
	}

	@Test
	public void blockMatrixElementsAndPackedCopy() {
		// 2 x 2 blocks of 2 rows; the off-diagonal block is itself symmetric
		SymBlockMatrix block = new SymBlockMatrix(2, 2);
		double[][] full = { { 4, 1, 2, 5 }, { 1, 3, 5, 6 }, { 2, 5, 7, 0 }, { 5, 6, 0, 8 } };
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j <= i; j++) {
				block.setElem(i, j, full[i][j]);
			}
		}
		DenseSymMatrix packed = new DenseSymMatrix();
		// The return is the number of rows, 4.
		assertEquals(4, block.copyToSymMatrix(packed));
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				assertEquals(full[i][j], block.getElem(i, j), 0);
				assertEquals(full[i][j], packed.getElem(i, j), 0);
			}
		}
	}

	@Test
	public void squareSymmetricQuadraticForms() {
		DenseSymSquareMatrix s = new DenseSymSquareMatrix(sym(3, 4, 2, 5, -2, 1, 6));
		double[] v = { 0, 1, 0, 2, 0, 3 };
		// v is read from offset 1 with stride 2 as [1, 2, 3]. S * w = [-7, 2.5, 14.5], and v' * (S
		// * w) = -7 + 5 + 43.5 = 41.5.
		assertEquals(41.5, s.computeVSW(v, 1, 2, new double[] { -1, 0.5, 2 }, 0, 1), 1e-12);
		// v = [2, 0, -1] gives 4*4 + 6*1 + 2*(2*(-1)*(-2)) = 30. An index of 3, past the end, and
		// an empty input both give 0.
		assertEquals(30, s.computeVSV(new int[] { 0, 2 }, new double[] { 2, -1 }), 1e-12);
		assertEquals(0, s.computeVSV(new int[] { 0, 3 }, new double[] { 2, -1 }), 0);
		assertEquals(0, s.computeVSV(new int[0], new double[0]), 0);
	}
}
