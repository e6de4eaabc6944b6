/*
 * Adapts one seeded Mersenne Twister to RandomExt, deriving booleans, floats and bounded ints from
 * its doubles in [0, 1].
 */
package com.qualara.math.random;

public class TwisterRandomExt implements RandomExt{
	MCRNGUTwister twister;
	public TwisterRandomExt(double seed){
		twister = new MCRNGUTwister(seed);
	}
	@Override
	public double nextDouble(){		
		return twister.nextDouble();
	}
	@Override
	public boolean nextBoolean(float trueProbability){		 
		// With trueProbability 0.25, true comes for draws below 0.25.
		return nextDouble() < trueProbability;
	}
	@Override
	public float nextFloat(){
		return (float)twister.nextDouble();
	}
	@Override
	public int nextInt(int upperLimit){
		// Scales, then truncates toward zero: 0.73 with upperLimit 10 gives 7.
		return (int) (twister.nextDouble() *upperLimit);
	}
}
