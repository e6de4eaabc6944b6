/*
 * Tests the Mersenne Twister generator MCRNGUTwister and its Random wrappers. Known 32-bit outputs
 * for an integer seed and for a fractional seed must match nextDouble exactly. TwisterRandom and
 * TwisterRandomExt are then drawn 20000 times to check ranges, a Bernoulli proportion and that
 * nextInt(10) reaches every value.
 */
package com.qualara.math.random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 12: the Mersenne Twister stream and its Random faces. */
public class TwisterTest {

	static void assertStream(MCRNGUTwister twister, long... outputs) {
		for (long output : outputs) {
			// A tolerance of 0 means each draw must equal its output divided by 4294967295.0
			// exactly.
			assertEquals(output / 4294967295.0, twister.nextDouble(), 0);
		}
	}

	@Test
	public void integerSeedGivesReferenceStream() {
		assertStream(new MCRNGUTwister(5489), 3499211612L, 581869302L, 3890346734L);
	}

	@Test
	public void fractionalSeedGivesReferenceArrayStream() {
		// seed 0.5 is the key {0, 33554432, 0} of init_by_array
		assertStream(new MCRNGUTwister(0.5), 1495381308L, 3337713120L, 4263063249L);
	}

	@Test
	public void randomFacesDrawInRange() {
		Random random = new TwisterRandom(7);
		RandomExt ext = new TwisterRandomExt(7);
		int nTrue = 0;
		boolean[] seen = new boolean[10];
		for (int i = 0; i < 20000; i++) {
			double d = random.nextDouble();
			float f = ext.nextFloat();
			// Both ends are inclusive, so a draw of exactly 0 or 1 passes.
			assertTrue(d >= 0 && d <= 1 && f >= 0 && f <= 1);
			if (ext.nextBoolean(0.3f)) {
				nTrue++;
			}
			seen[ext.nextInt(10)] = true;
		}
		// 5 standard errors of a proportion 0.3 over 20000 draws
		assertEquals(0.3, nTrue / 20000.0, 5 * Math.sqrt(0.3 * 0.7 / 20000));
		// Every value from 0 to 9 must have come up at least once.
		for (boolean s : seen) {
			assertTrue(s);
		}
	}
}
