package com.qualara.math.statistics.probability;

/**
 * The Interface CdfConstants declares related data constants used in the Cdf
 * Functions.
 * 
 */
public interface CdfConstants {
	
	/** The Constant ZERO. */
	public static final double R0 = 0.0;
	
	/** The Constant ZERO 25. */
	public static final double R0_P_25 = 0.25;
	
	/** The Constant ZERO HALF. */
	public static final double R0_HALF = 0.5;
	
	/** The Constant ONE. */
	public static final double R1 = 1.0;
	
	/** The Constant TWO. */
	public static final double R2 = 2.0;
	
	/** The Constant TWO POINT TWO. */
	public static final double R2_P_2 = 2.2;
	
	/** The Constant THREE. */
	public static final double R3 = 3.0;
	
	/** The Constant THREE HALF. */
	public static final double R3_HALF = 3.5;
	
	/** The Constant FOUR. */
	public static final double R4 = 4.0;
	
	/** The Constant FOUR_HALF. */
	public static final double R4_HALF = 4.5;
	
	/** The Constant SIX. */
	public static final double R6 = 6.0;
	
	/** The Constant SIX POINT NINE. */
	public static final double R6_P_9 = 6.9;
	
	/** The Constant EIGHT. */
	public static final double R8 = 8.0;
	
	/** The Constant NINE. */
	public static final double R9 = 9.0;
	
	/** The Constant TEN. */
	public static final double R10 = 10.0;
	
	/**
	 * The Constant FIFTY. The exp() limits below are -708 and 709, narrower than Power.MIN_EXP and
	 * Power.MAX_EXP.
	 */
	public static final double R50 = 50.0;
	
	/** The Constant PRECISION_E. */
	public static final double PRECISION_E = 1e-015;
	
	/** The Constant MAX_SQUARE_ROOT. */
	public static final double MAX_SQUARE_ROOT = Math.sqrt(Double.MAX_VALUE);
	
	/** The Constant SYSTEM_MISSING. */
	public static final double SYSTEM_MISSING = -1.7976931348623157E308;
	/**
	 * Minimum argument to exp()
	 *
	 */
	public static final double MIN_EXP = -708;
	
	/**
	 * Maximum argument to exp().
	 *
	 */
	public static final double MAX_EXP = 709;

};
