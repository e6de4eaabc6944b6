package com.qualara.math.random;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 12: the Mersenne Twister stream and its Random faces. */
public class TwisterTest {

	@Test
	public void integerSeedGivesReferenceStream() {
		MCRNGUTwister twister = new MCRNGUTwister(5489);
		assertEquals(3499211612L / 4294967295.0, twister.nextDouble(), 0);
		assertEquals(581869302L / 4294967295.0, twister.nextDouble(), 0);
		assertEquals(3890346734L / 4294967295.0, twister.nextDouble(), 0);
	}
}
