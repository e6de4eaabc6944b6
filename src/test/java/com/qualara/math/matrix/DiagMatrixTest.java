/*
 * Runs each SymMatrix operation on a DiagMatrix and on a DenseSymMatrix holding the same diagonal.
 * Both the returned value and the matrix left behind are flattened into a list of doubles, and the
 * two lists must match. Failure results, such as those for out-of-range rows or lengths, are
 * compared the same way, so the two forms must also fail alike. The Cholesky, inverse and sweep
 * checks use a diagonal with one element that is tiny against a reference diagonal.
 */
package com.qualara.math.matrix;

import static org.junit.Assert.assertArrayEquals;

import java.util.ArrayList;
import java.util.List;

import com.qualara.math.statistics.CCBitSet;
import org.junit.Test;

/** Job 8: a DiagMatrix answers the SymMatrix operations as a DenseSymMatrix holding the same diagonal. */
public class DiagMatrixTest {

	/**
	 * One call on the matrix under test. Its return value joins the comparison, and a null return
	 * adds nothing.
	 */
	interface Op {
		Object apply(SymMatrix m);
	}

	static final double[] D = { 4, -2, 9 };
	/** The second element is at or below the tolerance of the Cholesky family against ORIG. */
	static final double[] NEAR_SINGULAR = { 4, 1e-12, 9 };
	static final double[] ORIG = { 4, 1, 9 };
	static final double TOL = 1e-8;

	/**
	 * Recursion turns values into doubles in order: nested Object arrays, double arrays, numbers,
	 * booleans (1 or 0) and bit sets (one entry per bit). Any other non-null value is cast to
	 * BaseMatrix and read element by element over all rows and columns.
	 */
	static void flatten(Object o, List<Double> out) {
		if (o instanceof Object[]) {
			for (Object e : (Object[]) o) {
				flatten(e, out);
			}
		} else if (o instanceof double[]) {
			for (double v : (double[]) o) {
				out.add(v);
			}
		} else if (o instanceof Number) {
			out.add(((Number) o).doubleValue());
		} else if (o instanceof Boolean) {
			out.add((Boolean) o ? 1.0 : 0.0);
		} else if (o instanceof CCBitSet) {
			for (int i = 0; i < ((CCBitSet) o).size(); i++) {
				out.add(((CCBitSet) o).isIn(i) ? 1.0 : 0.0);
			}
		} else if (o != null) {
			BaseMatrix m = (BaseMatrix) o;
			for (int i = 0; i < m.getNRows(); i++) {
				for (int j = 0; j < m.getNCols(); j++) {
					out.add(m.getElem(i, j));
				}
			}
		}
	}

	static double[] run(SymMatrix m, Op op) {
		List<Double> out = new ArrayList<>();
		// The matrix is flattened after the op has run, so in-place changes are compared as well
		// as the result.
		flatten(new Object[] { op.apply(m), m }, out);
		double[] values = new double[out.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = out.get(i);
		}
		return values;
	}

	/** The op gives the same result, outputs and matrix on both forms of the diagonal d. */
	static void assertSame(double[] d, Op op) {
		// Only the diagonal is set; the other elements stay as the constructor left them.
		DenseSymMatrix dense = new DenseSymMatrix(d.length);
		for (int i = 0; i < d.length; i++) {
			dense.setElem(i, i, d[i]);
		}
		// The clone keeps the shared constants D and NEAR_SINGULAR unchanged, whatever the op does
		// to the DiagMatrix.
		assertArrayEquals(run(dense, op), run(new DiagMatrix(d.clone()), op), 1e-12);
	}

	static CCBitSet bits(int size, int... set) {
		CCBitSet b = new CCBitSet(size);
		for (int i : set) {
			b.set(i);
		}
		return b;
	}

	@Test
	public void productsAndElementOperations() {
		final double[] v = { 1, 2, 3 };
		final double[] w = { -1, 0.5, 2, 7, 1, 1 };
		final DenseRectMatrix r = RectSolveTest.rect(2, 3, 1, 2, 3, -4, 5, 6);
		final double[] s = { 1, 2, 3, 4, 5, 6 };
		assertSame(D, m -> { double[] o = new double[3]; return new Object[] { m.computeSV(v, o), o }; });
		assertSame(D, m -> { double[] o = new double[3]; return new Object[] { m.computeSV(2, v, o), o }; });
		// Some calls go out of range: 3 rows into an output of length 2, a row into a short
		// vector, index 3, row 2 of the two-row r, and zeroing row 3. Both forms must give the
		// same answer for these too.
		assertSame(D, m -> m.computeSV(3, v, new double[2]));
		assertSame(D, m -> { double[] o = new double[4]; return new Object[] { m.getRow(1, o), o }; });
		assertSame(D, m -> m.getRow(1, new double[2]));
		assertSame(D, m -> { double[] o = new double[3];
			return new Object[] { m.computeSV(new int[] { 0, 2 }, new double[] { 5, -1 }, o), o }; });
		assertSame(D, m -> m.computeSV(new int[] { 0, 3 }, new double[] { 5, -1 }, new double[3]));
		assertSame(D, m -> m.computeVSV(v));
		assertSame(D, m -> m.computeVSV(r, 1));
		assertSame(D, m -> m.computeVSV(r, 2));
		assertSame(D, m -> m.computeVSV(new int[] { 1, 2 }, new double[] { 3, -2 }));
		assertSame(D, m -> m.computeVSW(v, new double[] { -1, 0.5, 2 }));
		assertSame(D, m -> m.computeVSW(v, w));
		assertSame(D, m -> m.computeVSW(w, 2, v, 1));
		assertSame(D, m -> m.computeVSW(s, 3, 0, 2));
		assertSame(D, m -> { m.changeSign(); return null; });
		assertSame(D, m -> { m.multiplyByNumber(2.5); return null; });
		assertSame(D, m -> m.extractFirstNRows());
		assertSame(D, m -> { double[] o = new double[3]; return new Object[] { m.getNCheckDiagonal(o, 0.5), o }; });
		assertSame(D, m -> { double[] o = { 1, 1 }; return new Object[] { m.getRegCoeffs(o, bits(3, 0, 1)), o }; });
		assertSame(D, m -> { double[] o = { 1, 1, 1, 1 }; return new Object[] { m.incrVecByRow(1, o, 1, 3, 2, true), o }; });
		assertSame(D, m -> { double[] o = { 1, 1, 1, 1 }; return new Object[] { m.incrVecByRow(2, o, 1, 2, 2, true), o }; });
		assertSame(D, m -> m.incrVecByRow(1, new double[4], 2, 3, 2, true));
		assertSame(D, m -> m.zeroOut(1));
		assertSame(D, m -> m.zeroOut(3));
		assertSame(D, m -> m.zeroOutRedundant(bits(3, 0, 2)));
	}

	@Test
	public void choleskyFamilyCountsTheElementBelowTolerance() {
		assertSame(NEAR_SINGULAR, m -> m.lTChol(ORIG, TOL, true));
		assertSame(NEAR_SINGULAR, m -> m.lTChol(new double[] { 4, -1, 9 }, TOL, true));
		assertSame(NEAR_SINGULAR, m -> { CCBitSet nonRed = new CCBitSet(3);
			return new Object[] { m.lTChol(ORIG, TOL, nonRed, true), nonRed }; });
		assertSame(NEAR_SINGULAR, m -> { double[] minDg = new double[1];
			return new Object[] { m.lTChol(TOL, 1e-4, minDg, true), minDg }; });
		assertSame(NEAR_SINGULAR, m -> { DenseSymMatrix igi = new DenseSymMatrix(3);
			return new Object[] { m.cholInverse(ORIG, TOL, igi), igi }; });
		assertSame(NEAR_SINGULAR, m -> { DenseSymMatrix igi = new DenseSymMatrix(3); CCBitSet nonRed = new CCBitSet(3);
			return new Object[] { m.cholInverse(ORIG, TOL, igi, nonRed), igi, nonRed }; });
		assertSame(NEAR_SINGULAR, m -> { DenseSymMatrix igi = new DenseSymMatrix(3); double[] minDg = new double[1];
			return new Object[] { m.cholInverse(ORIG, TOL, igi, minDg), igi, minDg }; });
		assertSame(NEAR_SINGULAR, m -> m.cholInverse(ORIG, TOL, new DenseSymMatrix(2)));
		// Each determinant job runs both on the raw D and on a factor of NEAR_SINGULAR. det starts
		// at {7, 7}, so an output that one form leaves untouched shows up as a difference.
		for (final int job : new int[] { 1, 10, 11, 2 }) {
			assertSame(D, m -> { double[] det = new double[2]; return new Object[] { m.lTDetInverse(det, job), det }; });
			assertSame(NEAR_SINGULAR, m -> { m.lTChol(ORIG, TOL, true); double[] det = { 7, 7 };
				return new Object[] { m.lTDetInverse(det, job), det }; });
		}
		assertSame(NEAR_SINGULAR, m -> { m.lTChol(ORIG, TOL, true); return m.lTInverse(); });
		assertSame(D, m -> { m.lTLTransL(); return null; });
		assertSame(NEAR_SINGULAR, m -> { m.lTChol(ORIG, TOL, true); double[] x = new double[3];
			return new Object[] { m.lTSubstitute(new double[] { 8, 1, 27 }, x), x }; });
	}

	@Test
	public void sweepChecksTheOriginalDiagonalAndTogglesTheSweptBit() {
		assertSame(NEAR_SINGULAR, m -> { CCBitSet swept = new CCBitSet(3);
			// Pivots 0, 1 and 2 are swept and bit 0 is read. Then pivot 0 is swept again, so the
			// final set shows what the second sweep did to the bit. Pivot 1 holds the element that
			// is tiny against ORIG.
			return new Object[] { m.sweep(0, TOL, ORIG, swept, true), m.sweep(1, TOL, ORIG, swept, true),
					m.sweep(2, TOL, ORIG, swept, true), swept.isIn(0), m.sweep(0, TOL, ORIG, swept, true), swept }; });
		// Pivot 3 is past the end of the three-row matrix.
		assertSame(NEAR_SINGULAR, m -> m.sweep(3, TOL, ORIG, new CCBitSet(3), true));
	}
}
