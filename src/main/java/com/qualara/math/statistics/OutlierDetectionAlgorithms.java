package com.qualara.math.statistics;

import com.qualara.math.MissingValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The Class OutlierDetectionAlgorithms contains specific algorithms used for outlier detection/
 * Currently three algorithms are implemented: Dixon Q Test, Modified Z Score Method and Studentized Residuals.
 *
 */
public class OutlierDetectionAlgorithms {
	/**
	 * The MAD function cut-off point.
	 */
	private static final double TOLERANCE = 1.0e-14;

	/**
	 * The minimum case number for Dixon Q test.
	 */
	private static final int DIXONQ_MIN_NUM = 3;

	/**
	 * The maximum case number for Dixon Q test.
	 */
	private static final int DIXONQ_MAX_NUM = 30;

	//the Dixon Q test table of T(1-a) (confidence level), case number N ranges from 3 to 30.
	 /** The Dixon Q table. */
	private static final double[][] DIXONQ_TABLE = {
		//T(0.9)
		{0.941, 0.765, 0.642, 0.560, 0.507, 0.468, 0.437, 0.412, 0.392, 0.377, 0.362, 0.349,
			0.337, 0.331, 0.321, 0.314, 0.305, 0.301, 0.295, 0.288, 0.286, 0.281, 0.276, 0.273,
			0.268, 0.265, 0.262, 0.259},
		//T(0.95)
		{0.970, 0.829, 0.710, 0.625, 0.568, 0.526, 0.493, 0.466, 0.442, 0.425, 0.409, 0.396,
			0.384, 0.376, 0.365, 0.356, 0.351, 0.343, 0.338, 0.333, 0.327, 0.321, 0.316, 0.313,
			0.307, 0.304, 0.300, 0.297},
		//T(0.99)
		{0.994, 0.926, 0.821, 0.740, 0.680, 0.634, 0.598, 0.568, 0.543, 0.521, 0.501, 0.487,
			0.471, 0.462, 0.454, 0.441, 0.436, 0.426, 0.421, 0.411, 0.406, 0.400, 0.395, 0.388,
			0.383, 0.380, 0.377, 0.369}
	};

	/**
	 * Prevent it being instantiated
	 */
	private OutlierDetectionAlgorithms() {		
	}
	
	/**
	 * Performs modified Z score outlier detection algorithm.
	 * @param inputs The input variable values
	 * @param weights The weights of observations
	 * @return the result array
	 */
	public static double[] modifiedZScore(List<Double> inputs, List<Double> weights) {
		// Stays null, and null is returned, when inputs and weights differ in size.
		double[] outStrengths = null;
		int n = inputs.size();
		boolean result = n == weights.size();
		if (result) {
			double median = MathFun.calcMedian(inputs, weights);
			List<Double> devs = new ArrayList<Double>();
			List<Double> absDevs = new ArrayList<Double>();
			double temp;
			for (int i = 0; i < n; i++) {
				temp = inputs.get(i) - median;
				devs.add(temp);
				absDevs.add(Math.abs(temp));
			}
			// absDevs keeps the order of inputs, so each deviation is still paired with its own
			// weight.
			double MAD = MathFun.calcMedian(absDevs, weights);
			double meanAD = 0;	/* Average deviation. */
			double totalWeight = 0;
			for (int i = 0; i < n; i++) {
				meanAD += weights.get(i) * absDevs.get(i);
				totalWeight += weights.get(i);
			}
			meanAD /= totalWeight;

			outStrengths = new double[n];
			for (int i = 0; i < n; i++) {
				// If MAD falls below TOLERANCE, the weighted mean absolute deviation is used
				// instead, so the scores stay finite. The scores are signed, negative below the
				// median. For example, a value 97 above the median with MAD 1 scores 97 / 1.4826 ≈
				// 65.4.
				if (MAD < TOLERANCE) {
					outStrengths[i] = devs.get(i) / (1.253314 * meanAD);
				}
				else {
					outStrengths[i] = devs.get(i) / (1.4826 * MAD);
				}
			}
		}

		return outStrengths;
	}

	/**
	 * Performs Studentized Residuals outlier detection algorithm.
	 * @param preVals The input independent variable values
	 * @param tagVals The input dependent variable values
	 * @param weights The weights of observations
	 * @return the result
	 */
	public static double[] studentizedResiduals(List<Double> preVals, List<Double> tagVals, List<Double> weights) {
		// Stays null when the list sizes differ, when the weights sum to 1 or less, or when dfe or
		// SSe / dfe is not above TOLERANCE.
		double[] stuRes = null;
		int n = preVals.size();
		boolean result = n == tagVals.size() && n == weights.size();
		if (result) {
			double sumWeights = 0;
			double sumWmultiplyX = 0;
			double sumWmultiplyY = 0;
			for (int i = 0; i < n; i++) {
				sumWeights += weights.get(i);
				sumWmultiplyX += weights.get(i) * preVals.get(i);
				sumWmultiplyY += weights.get(i) * tagVals.get(i);
			}
                        // The weight sum acts as the observation count. It must exceed 1 because
                        // it is divided by sumWeights - 1 below.
                        if(sumWeights > 1){
                        double divsumWeights = 1.0 / sumWeights;
                        double xMean = divsumWeights * sumWmultiplyX;
                        double yMean = divsumWeights * sumWmultiplyY;
                        double Sxx = 0;
                        double Sxy = 0;
                        double temp = 0;
                        for (int i = 0; i < n; i++) {
                                temp = preVals.get(i)  - xMean;
                                Sxx += weights.get(i) * temp * temp;
                                Sxy += weights.get(i) * (temp * (tagVals.get(i) - yMean));
                        }

                        // The same factor scales Sxx and Sxy, so it cancels in beta1. hkbottom
                        // multiplies it back out.
                        temp = 1.0 / (sumWeights - 1);
                        Sxx *= temp;
                        Sxy *= temp;

                        // If all preVals are equal, Sxx is 0 and beta1 is NaN or infinite.
                        double beta1 = Sxy / Sxx;
                        double beta0 = yMean - beta1 * xMean;
                        double SSe = 0;
                        double[] eks = new double[n];
                        for (int i = 0; i < n; i++) {
                                double yk = beta1 * preVals.get(i) + beta0;
                                eks[i] = tagVals.get(i)  - yk;
                                SSe += weights.get(i) * eks[i] * eks[i];
                        }

                        // Two parameters are fitted, so the error degrees of freedom are the
                        // weight sum minus 2.
                        double dfe = sumWeights - 2;
                        double hkbottom = Sxx * (sumWeights - 1);
                        double divdfe = SSe / dfe;

                        if (dfe > TOLERANCE && divdfe > TOLERANCE) {
                                stuRes = new double[n];
                                for (int i = 0; i < n; i++) {
                                        temp = preVals.get(i) - xMean;
                                        // Leverage of case i: its squared distance from xMean over
                                        // the raw weighted sum of squares, plus 1 / sumWeights.
                                        // The case's own weight is not included.
                                        double hk = temp * temp / hkbottom + divsumWeights;
                                        // With hk of 1 or more the square root would be of zero or
                                        // a negative number, so the case is marked missing
                                        // instead.
                                        if (hk < 1) {
                                                stuRes[i] = eks[i] / Math.sqrt(divdfe * (1 - hk));
                                        }
                                        else {
                                                stuRes[i] = MissingValue.getMissing();
                                        }
                                }
                        }
                        } // END if(sumWeights > 1)
		} // END if(result)

		return stuRes;
	}
	
	/**
	 * Performs Dixon Q test outlier detection algorithm.
	 * @param inputs The input scaler values
	 * @param conf The Dixon Q test confidence level
	 * @return the case indices of the detected outliers, or null if there are none
	 */
	public static int[] dixonQ(List<Double> inputs, double conf) {
		// Stays null when n is outside 3..30, when all values are equal, when conf is not 0.9,
		// 0.95 or 0.99, or when neither end exceeds the critical value.
		int[] outliers = null;
		int n = inputs.size();
		boolean result = n >= DIXONQ_MIN_NUM && n <= DIXONQ_MAX_NUM;
		if (result) {
			int i = 0;

			class DoubleIntPair {
				public double first;
				public int second;

				public DoubleIntPair(double value, int index) {
					first = value;
					second = index;
				}
			};

			DoubleIntPair[] dataset = new DoubleIntPair[n];
			for (i = 0; i < n; i++) {
				dataset[i] = new DoubleIntPair(inputs.get(i), i);
			}
			// The values are sorted together with their positions, so the returned indices refer
			// to positions in inputs.
			Arrays.sort(dataset, new Comparator<DoubleIntPair>() {
				@Override
				public int compare(DoubleIntPair obj1, DoubleIntPair obj2) {
					return Double.compare(obj1.first, obj2.first);
				}
			});

			// Equal minimum and maximum would make the range, the denominator of both ratios,
			// zero.
			result = dataset[0].first != dataset[n - 1].first;
			if (!result) {
				return outliers;
			}

			double qTest = MissingValue.getMissing();
			if (Math.abs(conf - 0.9) < TOLERANCE) {
				// The table columns start at N = 3. For example, n = 10 at 0.95 reads column 7,
				// which is 0.466.
				qTest = DIXONQ_TABLE[0][n - 3];
			}
			else if (Math.abs(conf - 0.95) < TOLERANCE) {
				qTest = DIXONQ_TABLE[1][n - 3];
			}
			else if (Math.abs(conf - 0.99) < TOLERANCE) {
				qTest = DIXONQ_TABLE[2][n - 3];
			}

			result = !MissingValue.isMissing(qTest);
			if (!result) {
				return outliers;
			}

			double outlier1 = MissingValue.getMissing();
			double outlier2 = MissingValue.getMissing();
			// Gap over range. For sorted 1, 2, 3, 4, 20, uppQ = 16 / 19 ≈ 0.842, which exceeds
			// 0.710 (n = 5, 0.95), so the index of 20 is reported. lowQ = 1 / 19 ≈ 0.053 is not.
			double lowQ = (dataset[1].first - dataset[0].first) / (dataset[n - 1].first - dataset[0].first);
			if (lowQ > qTest) {
				// The index is held as a double so the missing value can mean no outlier. It is
				// cast back when the array is built.
				outlier1 = dataset[0].second;
			}
			double uppQ = (dataset[n - 1].first - dataset[n - 2].first) / (dataset[n - 1].first - dataset[0].first);
			if (uppQ > qTest) {
				outlier2 = dataset[n - 1].second;
			}

			// When both ends are outliers, the low one comes first.
			if (!MissingValue.isMissing(outlier1) && !MissingValue.isMissing(outlier2)) {
				outliers = new int[2];
				outliers[0] = (int)outlier1;
				outliers[1] = (int)outlier2;
			}
			else if (!MissingValue.isMissing(outlier1)) {
				outliers = new int[1];
				outliers[0] = (int)outlier1;
			}
			else if (!MissingValue.isMissing(outlier2)) {
				outliers = new int[1];
				outliers[0] = (int)outlier2;
			}
		}

		return outliers;
	}
}
