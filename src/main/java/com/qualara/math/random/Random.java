package com.qualara.math.random;

/**
 * 
 * A source of uniform random numbers.
 * 
 */
public interface Random {

	/**
	 * @return the next random number between 0 and 1
	 */
	public double nextDouble();
}
