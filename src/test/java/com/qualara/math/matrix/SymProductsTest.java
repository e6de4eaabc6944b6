package com.qualara.math.matrix;

import static com.qualara.math.matrix.CholeskyTest.sym;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualara.math.statistics.CCBitSet;
import org.junit.Test;

/** Job 1: cross-products and products of the packed symmetric matrix. */
public class SymProductsTest {

	@Test
	public void sparseProductRefusesIndexPastTheLastRow() {
		DenseSymMatrix s = sym(3, 4, 2, 5, -2, 1, 6);
		double[] out = new double[3];
		assertTrue(s.computeSV(new int[] { 0, 2 }, new double[] { 1, 3 }, out));
		assertArrayEquals(new double[] { -2, 5, 16 }, out, 0);
		assertFalse(s.computeSV(new int[] { 0, 3 }, new double[] { 1, 3 }, out));
	}

	@Test
	public void extractHRefusesColumnsPastTheEnd() {
		DenseSymMatrix s = sym(3, 4, 2, 5, -2, 1, 6);
		CCBitSet nonRed = new CCBitSet(3);
		nonRed.setRange(0, 2);
		DenseRectMatrix tLMat = new DenseRectMatrix(3, 3);
		assertFalse(s.extractH(0, 2, nonRed, tLMat, new int[] { 1 }, new CCBitSet(3)));
		assertArrayEquals(new double[9], tLMat.getMatrix(), 0);
	}
}
