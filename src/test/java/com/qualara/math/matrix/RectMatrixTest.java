/*
 * Checks the dense row-major rectangular matrix. It covers plain, transposed and triangular
 * products, sparse vector products, pivot elimination, row and column copies and shifts,
 * transposing, extraction and block diagonals. Calls that fail must return false or null.
 */
package com.qualara.math.matrix;

import static com.qualara.math.matrix.RectSolveTest.rect;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 5: the dense rectangular matrix. */
public class RectMatrixTest {

	/**
	 * A = [[1, 2, 3], [4, 5, 6]].
	 */
	static final DenseRectMatrix A = rect(2, 3, 1, 2, 3, 4, 5, 6);

	@Test
	public void products() {
		DenseRectMatrix ab = new DenseRectMatrix(2, 2);
		assertTrue(A.computeMatrixProduct(rect(3, 2, 1, 0, 2, -1, 0, 3), ab));
		assertArrayEquals(new double[] { 5, 7, 14, 13 }, ab.getMatrix(), 0);
		// The 2-row argument does not match the 3 columns of A.
		assertFalse(A.computeMatrixProduct(rect(2, 2, 1, 0, 0, 1), ab));

		DenseRectMatrix act = new DenseRectMatrix();
		assertTrue(A.computeProductMatrixTrans(rect(2, 3, 1, 1, 0, 0, 2, 1), act));
		// A * B': row 0 of A against the rows of B gives 1 + 2 = 3 and 4 + 3 = 7.
		assertArrayEquals(new double[] { 3, 7, 9, 16 }, act.getMatrix(), 0);
		assertFalse(A.computeProductMatrixTrans(rect(2, 2, 1, 0, 0, 1), act));
	}

	@Test
	public void sparseProductsRefuseIndexPastTheEnd() {
		assertArrayEquals(new double[] { -1, 2 }, A.computeRV(new int[] { 0, 2 }, new double[] { 2, -1 }), 0);
		assertArrayEquals(new double[] { 0, 0 }, A.computeRV(new int[0], new double[0]), 0);
		// Column index 3 is past the 3 columns of A; row index 2 further down is past its 2 rows.
		assertNull(A.computeRV(new int[] { 0, 3 }, new double[] { 2, -1 }));
		assertFalse(A.computeRV(new int[] { 0, 3 }, new double[] { 2, -1 }, new double[2]));
		assertArrayEquals(new double[] { -2, -1, 0 }, A.computeVR(new int[] { 0, 1 }, new double[] { 2, -1 }), 0);
		assertNull(A.computeVR(new int[] { 0, 2 }, new double[] { 2, -1 }));
		assertFalse(A.computeVR(new int[] { 0, 2 }, new double[] { 2, -1 }, new double[3]));
	}

	@Test
	public void zeroOutPivotRowEliminatesTheRow() {
		DenseRectMatrix m = rect(2, 3, 0, 2, 4, 1, 3, 5);
		int[] iPivotCol = new int[1];
		// Column 0 of the pivot row is 0, so column 1 (value 2) becomes the pivot, not column 2
		// with the larger 4. Row 1 then loses 3/2 of row 0, leaving [1, 0, -1].
		assertTrue(m.zeroOutPivotRow(0, 1e-12, iPivotCol));
		assertEquals(1, iPivotCol[0]);
		assertArrayEquals(new double[] { 0, 0, 0, 1, 0, -1 }, m.getMatrix(), 0);
	}

	@Test
	public void productsWithCholeskyFactors() {
		// L = [2; 1, 3; -1, 2, 4]
		DenseSymMatrix l = CholeskyTest.sym(3, 2, 1, 3, -1, 2, 4);
		DenseRectMatrix out = new DenseRectMatrix();
		assertTrue(A.computeRLTTrans(l, out));
		// A * L': row 0 gives [2, 1 + 6, -1 + 4 + 12] = [2, 7, 15].
		assertArrayEquals(new double[] { 2, 7, 15, 8, 19, 30 }, out.getMatrix(), 0);
		DenseRectMatrix b = rect(3, 2, 1, 2, 0, -1, 3, 1);
		assertTrue(b.computeLTRTrans(l, out));
		assertArrayEquals(new double[] { 2, 4, 1, -1, 11, 0 }, out.getMatrix(), 0);
		assertTrue(b.computeLTTransR(l, out));
		assertArrayEquals(new double[] { -1, 2, 6, -1, 12, 4 }, out.getMatrix(), 0);
	}

	@Test
	public void copyRowsAndColumnsAndShiftColumns() {
		DenseRectMatrix out = new DenseRectMatrix(2, 3);
		assertTrue(out.copyRows(rect(3, 3, 1, 2, 3, 4, 5, 6, 7, 8, 9), 1, 2));
		assertArrayEquals(new double[] { 4, 5, 6, 7, 8, 9 }, out.getMatrix(), 0);
		// A has only 2 rows, so rows 1 and 2 cannot be copied.
		assertFalse(out.copyRows(A, 1, 2));
		out = new DenseRectMatrix(2, 3);
		assertTrue(A.copyColToCol(2, 0, out));
		assertTrue(A.copyRowToRow(1, 1, out));
		// Column 2 of A, [3, 6], lands in column 0, and then row 1 of A overwrites row 1, the 6
		// included.
		assertArrayEquals(new double[] { 3, 0, 0, 4, 5, 6 }, out.getMatrix(), 0);
		assertTrue(A.shiftColumns(2, out));
		assertArrayEquals(new double[] { 0, 0, 1, 2, 3, 0, 0, 4, 5, 6 }, out.getMatrix(), 0);
	}

	@Test
	public void transposeExtractAndBlockDiagonal() {
		DenseRectMatrix t = new DenseRectMatrix(A);
		t.transpose();
		assertEquals(3, t.getNRows());
		assertArrayEquals(new double[] { 1, 4, 2, 5, 3, 6 }, t.getMatrix(), 0);

		DenseRectMatrix out = new DenseRectMatrix();
		// Index 7 is skipped, and the count of rows taken, 2, is returned. -1 is skipped the same
		// way for columns.
		assertEquals(2, t.extractRows(new int[] { 2, 7, 0 }, out));
		assertArrayEquals(new double[] { 3, 6, 1, 4 }, out.getMatrix(), 0);
		assertEquals(2, A.extractColumns(new int[] { 2, -1, 0 }, out));
		assertArrayEquals(new double[] { 3, 1, 6, 4 }, out.getMatrix(), 0);

		assertTrue(rect(1, 2, 1, 2).createBlockDiagonal(2, out));
		assertArrayEquals(new double[] { 1, 2, 0, 0, 0, 0, 1, 2 }, out.getMatrix(), 0);
		assertEquals(4, out.getNCols());
		// Zero copies are refused.
		assertFalse(A.createBlockDiagonal(0, out));
	}
}
