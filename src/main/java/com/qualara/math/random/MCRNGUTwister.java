package com.qualara.math.random;

import java.io.Serializable;

/**
 * 
 * This class implements the Mersenne Twister pseudo-random number generator.
 * 
 * 
 */
public class MCRNGUTwister implements Serializable {

	// Length of the distribution state vector.
	private static final int		N = 624;
	// Don't change this.
	private static final int		M = 397;
	// Don't change this.
	private static final long	MATRIX_A 	= getUnsignedLong(0x9908b0dfL);
	// Most significant w-r bits
	private static final long	UPPER_MASK 	= getUnsignedLong(0x80000000L);
	// Least significant r bits
	private static final long	LOWER_MASK 	= getUnsignedLong(0x7fffffffL);
	// Used in initialization
	private static final long	MULTIPLIER_1	= getUnsignedLong(0x6c078965L);
	private static final long	MULTIPLIER_2	= getUnsignedLong(0x0019660dL);
	private static final long	MULTIPLIER_3	= getUnsignedLong(0x5d588b65L);
	private static final long	MAGIC_SEED		= getUnsignedLong(0x012bd6aaL);
	// Used in generation
	private static final long	MASK_1		= getUnsignedLong(0x9d2c5680L);
	private static final long	MASK_2		= getUnsignedLong(0xefc60000L);
	// Seed used when the state vector has not been initialised
	private static final long	DEFAULT_SEED	= getUnsignedLong(0x00001571L);
	
	/** Distribution state vector. At lest N (=624) elements.*/
	private long[]				mt;
	/** Array index that indicate next value to be extracted. See {@link #mt}*/
	private int				mti = N + 1;
	/**
	 * the constructor. Initialises the generator with the given seed.
	 * Non-negative integer seeds up to Integer.MAX_VALUE are used directly,
	 * any other value is converted into an array seed.
	 */
	public MCRNGUTwister(double seed) {
		setSeed(seed);
	}
	
	/**
	 * Convert the input value to a interger seed.
	 * Then initialise the distribution state vector(class member {@link #mt}),
	 * according to the input seed value.
	 * @param x
	 * 		the input seed value
	 */
	private void setSeed(double x) {
		// Non-negative whole numbers that fit an int seed the state directly, and 34567 takes this
		// path. Negatives, fractions and values above Integer.MAX_VALUE go through the array seed
		// below.
		if (0 <= x && x <= Integer.MAX_VALUE && x == (int) x)
			init_genrand((int) x);
		else {
			boolean isZero, isNegative, isAtLeastOne;
			isZero = x == 0.0;
			isNegative = x < 0.0;
			double magnitude = isNegative ? -x : x;
			isAtLeastOne = magnitude >= 1.0;
	        double twopow = isAtLeastOne ? 0.5 : 2.0;

	        // Scale the magnitude into [0.5, 1), counting the steps.
	        // Zero is skipped to avoid an infinite loop.
	        int exponent = 0;
	        if (!isZero) {
	            // For example 3.0 becomes 1.5 and then 0.75, giving exponent 2.
	            while (!(0.5 <= magnitude && magnitude < 1.0)) {
	                magnitude *= twopow;
	                exponent++;
	            }
	        }
	        int[] seeds = new int[3];
	        // The flags and the exponent are packed into one int. For -3.0 this is 0 + 2 * (1 + 2
	        // * (1 + 2 * 2)) = 22.
	        seeds[0] = (isZero? 1 : 0) + 2 * ((isNegative? 1 : 0) + 2 * (
	            (isAtLeastOne ? 1 : 0) + 2 * exponent));

	        // 0x04000000 is 2^26 and 0x08000000 is 2^27. Together that is 53 bits, a double's full
	        // significand, so the remainder is zero. For 0.75, seeds[1] = 50331648 and seeds[2] =
	        // 0.
	        magnitude *= getUnsignedLong(0x04000000);
	        seeds[1] = (int) (magnitude);
	        magnitude -= seeds[1];
	        magnitude *= getUnsignedLong(0x08000000);
	        seeds[2] = (int)(magnitude);
	        magnitude -= seeds[2];
	        assert magnitude == 0;
	        init_by_array(seeds);				
		}
	}

	/**
	 *  Random number between 0 and 1
	 *  
	 *  @return a double in the range 0 to 1 inclusive.
	 */
	public synchronized double nextDouble() {
		// Dividing by 2^32 - 1 maps the full 32-bit output onto [0, 1], so both 0.0 and 1.0 can be
		// returned.
		return genrand_int()/4294967295.0;
	}
	 
	/**
	 *  Initialise the state vector using the input 32-bit integer.
	 * @param seed
	 * 			input seed
	 */
	private void init_genrand(long seed) {
		if (mt == null)
			mt = new long[N];
		// The int literal 0xffffffff is -1, and the mask turns it into 0xffffffffL, keeping the
		// low 32 bits of seed.
		mt[0] = getUnsignedLong(seed & getUnsignedLong(0xffffffff));
		for (mti=1; mti < N; mti++) {
			// The loop leaves mti == N, so the first genrand_int call regenerates the whole block.
			mt[mti] = getUnsignedLong(MULTIPLIER_1 * (mt[mti-1] ^ (mt[mti-1] >>> 30)) + mti); 
		}
	}
	
	/**
	 * Initialise the state vector using the input array.
	 * Integer has 32-bits
	 * @param init_key
	 * 		the array that helps to initialise the state vector
	 */
	private void init_by_array(int[] init_key) {
		init_genrand(MAGIC_SEED);
		int i = 1;
		int j = 0;
		// The loop runs at least N steps and passes at least once over every key word.
		int k = N > init_key.length ? N : init_key.length;
		for (; k != 0; k--) {
			mt[i] = getUnsignedLong((mt[i] ^ ((mt[i-1] ^ (mt[i-1] >>> 30)) * MULTIPLIER_2)) +
				init_key[j] + j);
			i++;
			j++;
			if (i >= N) {
				// On wrap-around index 0 is skipped and instead copies the last word.
				mt[0] = mt[N-1];
				i = 1;
			}
			if (j >= init_key.length)
				j = 0;
		}
		for (k = N - 1; k != 0; k--) {
			mt[i] = getUnsignedLong((mt[i] ^ ((mt[i-1] ^ (mt[i-1] >>> 30)) * MULTIPLIER_3)) - i);
			i++;
			if (i >= N) {
				mt[0] = mt[N-1];
				i = 1;
			}
		}
		// This forces a nonzero state whatever the key was.
		mt[0] = getUnsignedLong(0x80000000L); // MSB is 1; assuring non-zero initial array
	}
	
	/**
	 * Generate one output value according to the distribution state vector.
	 *  
	 * @return a random long integer from the distribution state vector
	 */
	private long genrand_int() {
		long	y = 0;
		// if init_genrand() has not been called,
		// a default initial seed is used
		if (mt == null)
			init_genrand(DEFAULT_SEED);
		
		if (mti >= N) { // generate N words at one time

			// The low bit of y picks 0 or MATRIX_A without a branch.
			long[] mag01 = {getUnsignedLong(0x0L), MATRIX_A};
			// mag01[x] = x * 0x9908b0df for x = 0, 1

			int kk;
			for (kk = 0; kk < N-M; kk++) {
				y = getUnsignedLong((mt[kk] & UPPER_MASK) | (mt[kk+1] & LOWER_MASK));
				mt[kk] = getUnsignedLong(mt[kk+M] ^ (y >>> 1) ^ mag01[(int)(y & getUnsignedLong(0x1))]);
			}
			for (; kk < N-1; kk++) {
				y = getUnsignedLong((mt[kk] & UPPER_MASK) | (mt[kk+1] & LOWER_MASK));
				// These reads use words that were already regenerated earlier in this pass.
				mt[kk] = getUnsignedLong(mt[kk+(M-N)] ^ (y >>> 1) ^ mag01[(int)(y & getUnsignedLong(0x1))]);
			}
			y = getUnsignedLong((mt[N-1] & UPPER_MASK) | (mt[0] & LOWER_MASK));
			mt[N-1] = getUnsignedLong(mt[M-1] ^ (y >>> 1) ^ mag01[(int)(y & getUnsignedLong(0x1))]);

			mti = 0;
		}

		// Masking after each step keeps every value within 32 bits of a long, emulating unsigned
		// int arithmetic.
		y = getUnsignedLong(mt[mti++]);
		y ^= getUnsignedLong(y >>> 11);
		// << binds tighter than &, so the shift is done before masking.
		y ^= getUnsignedLong(y << 7  & MASK_1);
		y ^= getUnsignedLong(y << 15 & MASK_2);
		y ^= getUnsignedLong(y >>> 18);

		return y;
	}
	
	/**
	 * Treat a signed 32-bit integer as if it was unsigned.
	 * @param data
	 * 			a long value
	 * @return
	 * 		the low 32 bits of the input value as a nonnegative long
	 */
	private static long getUnsignedLong(long data) {
		return (data & 0xffffffffL); 
	}
}
