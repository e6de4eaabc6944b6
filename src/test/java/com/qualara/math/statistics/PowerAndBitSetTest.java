/*
 * Tests Power, which takes real odd roots of negative bases and gives NaN for other fractional
 * exponents of them. It also tests CCBitSet's single and range setting, bounds checks, counts, and
 * OR and AND of sets of different sizes.
 */
package com.qualara.math.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 19 and 20: Power and CCBitSet. */
public class PowerAndBitSetTest {

	@Test
	public void powerWithIntegerOddRootAndGeneralExponents() {
		assertEquals(1024, Power.pow(2, 10.0), 0);
		// An integer exponent on a negative base: (-2)^-3 = -1/8.
		assertEquals(-0.125, Power.pow(-2, -3.0), 0);
		// 1/3 is taken as an odd root, so the cube root of -8 is -2.
		assertEquals(-2, Power.pow(-8, 1.0 / 3), 1e-15);
		assertEquals(Math.pow(2.5, 1.5), Power.pow(2.5, 1.5), 0);
		assertTrue(Double.isNaN(Power.pow(-2, 0.5)));
		assertTrue(Power.isInteger(3) && !Power.isInteger(3.5));
		assertTrue(Power.isOddInteger(-3) && !Power.isOddInteger(4) && !Power.isOddInteger(3.5));
	}

	@Test
	public void bitSetAlgebraRangesAndCounts() {
		CCBitSet a = new CCBitSet(8);
		// setRange includes both ends, so bits 1, 4, 5 and 6 give a count of 4.
		assertTrue(a.set(1) && a.setRange(4, 6));
		assertFalse(a.set(8));
		// Index 8 is past a set of size 8.
		assertFalse(a.setRange(6, 8));
		assertTrue(a.isIn(5) && !a.isIn(3));
		assertEquals(4, a.inSet());
		// Bits 4 and 5 lie in [2, 5]; a reversed range gives -1.
		assertEquals(2, a.inRange(2, 5));
		assertEquals(-1, a.inRange(5, 2));

		CCBitSet b = new CCBitSet(6);
		b.setRange(0, 1);
		CCBitSet or = new CCBitSet();
		or.doOR(a, b);
		// The result takes the smaller size, 6, so bit 6 of a is lost: {0, 1} OR {1, 4, 5} holds 4
		// bits.
		assertEquals(6, or.size());
		assertEquals(4, or.inSet());
		CCBitSet and = new CCBitSet();
		and.doAND(a, b);
		assertEquals(1, and.inSet());
		assertTrue(and.isIn(1));
	}
}
