package com.qualara.math.random;

/**
 * 
 * A source of random booleans, floats and integers beside the uniform doubles.
 * 
 */
public interface RandomExt extends Random {

	/**
	 * @param trueProbability the probability of true
	 * @return true with the given probability
	 */
	public boolean nextBoolean(float trueProbability);

	/**
	 * @return the next random float between 0 and 1
	 */
	public float nextFloat();

	/**
	 * @param upperLimit the number of values
	 * @return the next random number times upperLimit, cut to an integer
	 */
	public int nextInt(int upperLimit);
}
