package com.qualara.math.random;

/**
 * 
 * Random implementation backed by the Mersenne Twister generator.
 * 
 * 
 */
public class TwisterRandom implements Random {

	MCRNGUTwister twister = null;

	/**
	 * Each instance builds its own generator, so instances never share state.
	 */
	public TwisterRandom(double seed){
		twister = new MCRNGUTwister(seed);
	}
		 
	@Override
	public double nextDouble(){
		return twister.nextDouble();
	}
	
	
}
