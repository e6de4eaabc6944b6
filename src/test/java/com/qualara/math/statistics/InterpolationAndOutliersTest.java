/*
 * Tests InterpolationAlgorithms and OutlierDetectionAlgorithms. Interpolation must hit the knots
 * exactly and stay monotone between them. When the last threshold is infinite it must follow an
 * exponential tail up to the last score, and a single finite threshold gives the missing value.
 * The outlier tests check modified z-scores, Dixon's Q test at two levels and the studentized
 * residuals of a small line fit, all with unit weights.
 */
package com.qualara.math.statistics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import com.qualara.math.MissingValue;
import org.junit.Test;

/** Jobs 16 and 17: monotone cubic interpolation and outlier detection. */
public class InterpolationAndOutliersTest {

	/**
	 * Unit weights for up to seven values; subList trims them to fit shorter inputs.
	 */
	static final List<Double> ONES = Arrays.asList(1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0);

	@Test
	public void interpolationPassesThroughTheKnotsMonotonically() {
		List<Double> thresholds = Arrays.asList(0.0, 1.0, 2.0, 3.0);
		List<Double> scores = Arrays.asList(0.0, 1.0, 4.0, 9.0);
		double[] atKnots = InterpolationAlgorithms.monotoneCubicInterpolations(thresholds, scores, thresholds);
		assertArrayEquals(new double[] { 0, 1, 4, 9 }, atKnots, 1e-12);
		double previous = 0;
		for (double x = 0.1; x < 3; x += 0.1) {
			double y = InterpolationAlgorithms.monotoneCubicInterpolation(thresholds, scores, x);
			// floor(x) picks the interval whose two scores must bound y.
			int k = (int) Math.floor(x);
			assertTrue(y >= scores.get(k) && y <= scores.get(k + 1) && y >= previous);
			previous = y;
		}
	}

	@Test
	public void infiniteLastThresholdGivesTheExponentialTail() {
		List<Double> thresholds = Arrays.asList(0.0, 1.0, 2.0, Double.POSITIVE_INFINITY);
		List<Double> scores = Arrays.asList(0.0, 1.0, 4.0, 9.0);
		// 9 - 12.8 * (5 / 8)^x passes through (1, 1) and (2, 4)
		assertEquals(4, InterpolationAlgorithms.monotoneCubicInterpolation(thresholds, scores, 2), 1e-12);
		// At x = 5: 9 - 12.8 * 0.0954, about 7.779.
		assertEquals(9 - 12.8 * Math.pow(0.625, 5), InterpolationAlgorithms.monotoneCubicInterpolation(thresholds, scores, 5), 1e-12);
		// 12.8 * 0.625^80 is far below 1e-12, so the tail has reached the last score, 9.
		assertEquals(9, InterpolationAlgorithms.monotoneCubicInterpolation(thresholds, scores, 80), 1e-12);
		// one finite threshold leaves no tail to fit
		assertTrue(MissingValue.isMissing(InterpolationAlgorithms.monotoneCubicInterpolation(
				Arrays.asList(0.0, Double.POSITIVE_INFINITY), Arrays.asList(0.0, 9.0), 5)));
	}

	@Test
	public void outlierDetection() {
		List<Double> x = Arrays.asList(10.0, 10.5, 9.8, 10.2, 30.0, 9.9, 10.1);
		// median 10.1, MAD 0.2
		double[] z = OutlierDetectionAlgorithms.modifiedZScore(x, ONES);
		// Absolute deviations from 10.1 are 0.1, 0.4, 0.3, 0.1, 19.9, 0.2 and 0, and their median
		// is 0.2; 1.4826 scales that MAD.
		assertEquals(19.9 / (1.4826 * 0.2), z[4], 1e-9);
		assertEquals(-0.2 / (1.4826 * 0.2), z[5], 1e-12);
		assertEquals(0, z[6], 1e-12);

		assertArrayEquals(new int[] { 4 }, OutlierDetectionAlgorithms.dixonQ(x, 0.90));
		// Two values, or four evenly spaced ones, give null and not an empty array.
		assertNull(OutlierDetectionAlgorithms.dixonQ(Arrays.asList(1.0, 2.0), 0.90));
		assertNull(OutlierDetectionAlgorithms.dixonQ(Arrays.asList(1.0, 1.1, 1.2, 1.3), 0.90));
		assertNull(OutlierDetectionAlgorithms.dixonQ(x, 0.80));

		// Residuals of the second list fitted on the first, each scaled by its own standard error.
		double[] r = OutlierDetectionAlgorithms.studentizedResiduals(Arrays.asList(1.0, 2.0, 3.0, 4.0, 5.0),
				Arrays.asList(1.1, 1.9, 3.2, 3.8, 5.3), ONES.subList(0, 5));
		assertArrayEquals(new double[] { 0.67832345, -0.66659363, 0.67150595, -1.48701655, 1.22098221 }, r, 1e-8);
	}
}
