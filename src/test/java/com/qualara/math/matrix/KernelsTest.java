/*
 * Checks the level-1 BLAS kernels, with offsets and strides, against sums worked out by hand, and
 * also MathFun's norm and binary search.
 */
package com.qualara.math.matrix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.qualara.math.statistics.MathFun;
import org.junit.Test;

/** Job 11: the BLAS level-1 kernels and MathFun's vector operations. */
public class KernelsTest {

	@Test
	public void blasKernelsWithOffsetsAndIncrements() {
		// The 9s are filler: stride 2 from offset 1 reads 1, -7, 3, 2, -4, 5.
		double[] x = { 9, 1, 9, -7, 9, 3, 9, 2, 9, -4, 9, 5 };
		double[] y = { 1, 2, 3, 4, 5, 6 };
		// unit increments take the unrolled loops, others the strided ones
		assertEquals(1 * 1 + 9 * 2 + -7 * 3 + 9 * 4 + 3 * 5 + 9 * 6, Blas1D.dDot(6, x, 1, 1, y, 0, 1), 0);
		assertEquals(1 * 2 - 7 * 3 + 3 * 4 + 2 * 5 - 4 * 6, Blas1D.dDot(5, x, 1, 2, y, 1, 1), 0);
		assertEquals(1 + 7 + 3 + 2 + 4, Blas1D.dASum(5, x, 1, 2), 0);
		assertEquals(9 * 5 + 1 + 7 + 3 + 2 + 4 + 5, Blas1D.dASum(11, x, 1, 1), 0);
		// The index is 1-based: -7 is the second value read, and 6 is the third of 4, 5, 6.
		assertEquals(2, Blas1D.iDAMax(6, x, 1, 2));
		assertEquals(3, Blas1D.iDAMax(3, y, 3, 1));

		double[] z = y.clone();
		// Only z[1], z[3] and z[5] change: 2 + 2 = 4, 4 - 14 = -10, 6 + 6 = 12.
		Blas1D.daxpy(3, 2, x, 1, 2, z, 1, 2);
		assertArrayEquals(new double[] { 1, 4, 3, -10, 5, 12 }, z, 0);
		z = y.clone();
		// z is a copy, so z[i] becomes y[i] - y[i-1] = 1 for i from 1 to 5.
		Blas1D.daxpy(5, -1, y, 0, 1, z, 1, 1);
		assertArrayEquals(new double[] { 1, 1, 1, 1, 1, 1 }, z, 0);

		z = y.clone();
		Blas1D.dScal(3, -2, z, 1, 2);
		assertArrayEquals(new double[] { 1, -4, 3, -8, 5, -12 }, z, 0);
		Blas1D.dScal(6, 0.5, z, 0, 1);
		assertArrayEquals(new double[] { 0.5, -2, 1.5, -4, 2.5, -6 }, z, 0);
	}

	@Test
	public void mathFunNormAndBinarySearch() {
		assertEquals(13, MathFun.dNrm2(3, new double[] { 0, 3, 0, 4, 0, 12 }, 1, 2), 1e-14);
		assertEquals(5, MathFun.dNrm2(1, new double[] { -5 }, 0, 1), 0);

		double[] cuts = { 1, 3, 5, 7 };
		assertEquals(2, MathFun.binSearch(cuts, 0, 3, 4.0, false));
		assertEquals(2, MathFun.binSearch(cuts, 0, 3, 5.0, false));
		// 5.0 equals a cut, and the flag picks its index 2 or the next one, 3. 8.0 is past every
		// cut, and a range from 2 to 1 gives -2.
		assertEquals(3, MathFun.binSearch(cuts, 0, 3, 5.0, true));
		assertEquals(-1, MathFun.binSearch(cuts, 0, 3, 8.0, false));
		assertEquals(-2, MathFun.binSearch(cuts, 2, 1, 4.0, false));
	}
}
