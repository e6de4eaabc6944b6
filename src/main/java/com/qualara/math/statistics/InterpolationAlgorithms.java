package com.qualara.math.statistics;

import java.util.List;

/**
 * Only static entry points; the private constructor below prevents instances.
 */
public class InterpolationAlgorithms {
	
	/**
	 * The default constructor of the class is set to private.
	 */
	private InterpolationAlgorithms()
	{}
	
	/**
	 * Gets the monotone cubic interpolation that corresponds to the specified value.
	 * 
     * @param distThresholds Distinct threshold values in ascending order. It cannot be null. 
     * @param interScores Intermediate scores correspond to the thresholds. It's size must equal that of the distinct thresholds. 
	 * @param x The specified independent variable
	 * @return The calculation result in double precision. If MissingValue.getMissing() is returned, it means error happens during calculation.
     * @throws IllegalArgumentException Some parameters are invalid.
	 */
	public static double monotoneCubicInterpolation(List<Double> distThresholds, List<Double> interScores, double x)
    {
        // A new calculator is built on every call, so this class keeps no state between calls. The
        // arguments go to the calculator unchanged, with no checks added here.
        MonotoneCubicInterpolation calculator = new MonotoneCubicInterpolation();
        return calculator.calcMonotoneCubicInterpolation(distThresholds, interScores, x);
    }
	
	/**
	 * Gets a set of monotone cubic interpolations that that correspond to the specified vector of values.
	 * 
     * @param distThresholds Distinct threshold values in ascending order. It cannot be null. 
     * @param interScores Intermediate scores correspond to the thresholds. It's size must equal that of the distinct thresholds. 
	 * @param x A vector consisting of the independent variables.
	 * @return A vector of monotone cubic interpolations corresponding to x. If an element is MissingValue.getMissing(), it means error happens during calculation of that element.
     * @throws IllegalArgumentException Some parameters are invalid.
	 */
	public static double[] monotoneCubicInterpolations(List<Double> distThresholds, List<Double> interScores, List<Double> x)
    {
		// Same pattern as the single-value method: a fresh calculator per call, with all three
		// arguments passed through unchanged.
		MonotoneCubicInterpolation calculator = new MonotoneCubicInterpolation();
		return calculator.calcMonotoneCubicInterpolations(distThresholds, interScores, x);
    }
}
