package com.qualara.math.statistics;

import com.qualara.math.MissingValue;

import java.util.Arrays;
import java.util.List;

/**
* Calculates monotone cubic interpolation with monotone cubic spline.
*/
public class MonotoneCubicInterpolation {

    /**
     * Secants below this count as flat, and tangents are only rescaled above it.
     */
    private static final double TOLERANCE = 1e-14;

    enum MonoCubicConditions {
        UNKNOWN,
        AISPOSINF,
        BISPOSINF,
        CISPOSINF,
        ANOTPOSINF,
        BNOTPOSINF
    }
    
    /**
     * <strong>ST</strong> Distinct threshold values in ascending order. 
     */
    List<Double> ST = null;
    double[] copyST = null;
    
    /**
     * <strong>IT</strong> Intermediate scores correspond to the thresholds. It's size must equal that of the distinct thresholds. 
     */
    List<Double> IT = null;
    
    /**
     * <strong>isValidParameters</strong> A flag indicates the specified parameters are valid, which means the distinct thresholds and intermediate scores are okay
     */
    boolean isValidParameters = false;
    
    /**
     * <strong>isHandleOutside</strong> A flag indicates whether the cutpoints outside of the specified distinct thresholds should be dealed with
     */
    boolean isHandleOutside = false;
    
    /**
     * <strong>isPositiveInfinity</strong> A flag indicates whether the last value of the threshold range is positive infinity
     */
    boolean isPositiveInfinity = false;
    
    /**
     * <strong>curMonoCubicMethod</strong> A flag indicates current monotone cubic method used
     */
    MonoCubicConditions curMonoCubicMethod = MonoCubicConditions.UNKNOWN;
    
    /**
     * <strong>calcIntermediate</strong> A flag indicates whether the intermediate values of the additive exponential function are calculated, only for the last value of the distinct thresholds is positive infinity
     */
    boolean calcIntermediate = false;

    /**
     * <strong>intermediateA</strong> an intermediate value of the additive exponential function
     */
    double intermediateA = MissingValue.getMissing();
    
    /**
     * <strong>intermediateB</strong> an intermediate value of the additive exponential function
     */
    double intermediateB = MissingValue.getMissing();
    
    /**
     * <strong>intermediateC</strong> an intermediate value of the additive exponential function
     */
    double intermediateC = MissingValue.getMissing();
    
    /**
     * <strong>tailCorrToPosInfC</strong> the tail correlation of the penultimate element of threshold set to positive infinity
     */
    double tailCorrToPosInfC = MissingValue.getMissing();
    
    /**
     * <strong>slopes</strong> Stores all the slopes for each segment, which can be calculated using Secant in each segment.
     * Someone call it delta.
     */
    double[] slopes = null;
    
    /**
     * <strong>averageSecants</strong> Stores all average secants on each interval, plus one slope for the end of the last interval,
     * Someone call it m(k). This approach to the solution falls into the very popular "Cubic Hermite Splines" approach. The algorithm is:
     *  Let delta(k)=the slope of the secant between points k and k+1 (ie.; the linear interpolation between them) and points for k=0 to n-1.
	 * then m(k) (the values of m at the last point, n, are equal to the slope of the last secant).
     */
    double[] averageSecants = null;
    
    /**
     * <strong>alphas</strong> Stores each values of alpha of n-1 intervals
     */
    double[] alphas = null;
    
    /**
     * <strong>betas</strong> Stores each values of beta of n-1 intervals
     */
    double[] betas = null;
        
    /**
     * Sets the new distinct thresholds and corresponding intermediate scores.
     * 
     * @param ST Distinct threshold values in ascending order. It cannot be null.
     * @param IT Intermediate scores correspond to the thresholds. It's size must equal that of the distinct thresholds. 
     * @return Returns true if the specified distinct thresholds and intermediate scores are valid, otherwise false.
     * @throws IllegalArgumentException Some parameters are invalid.
     */
    public boolean setDistinctThresholdValues(List<Double> ST, List<Double> IT)
    {
        // only valid parameters are saved; the cached intermediate results are reset.
        this.isValidParameters = false;
        // The field is cleared first because isValidParameters(ST, IT) only validates while it is
        // false. If validation throws, the field stays false and every calculation returns missing
        // until a later valid call.
        this.isValidParameters = isValidParameters(ST, IT);
        if (isValidParameters)
        {
            // The lists are kept by reference while copyST is a snapshot used for searching, so
            // changing the lists after this call puts the two out of step.
            this.ST = ST;
            this.copyST = new double[this.ST.size()];
            for (int i = 0; i < ST.size(); i++) {
            	copyST[i] = ST.get(i);
            }
            this.IT = IT;
            isPositiveInfinity = isPositiveInfinity(this.ST);
            curMonoCubicMethod = MonoCubicConditions.UNKNOWN;
            calcIntermediate = false;
            intermediateA = MissingValue.getMissing();
            intermediateB = MissingValue.getMissing();
            intermediateC = MissingValue.getMissing();
            tailCorrToPosInfC = MissingValue.getMissing();
            slopes = null;
            averageSecants = null;
            alphas = null;
            betas = null;
        }
        return this.isValidParameters;
    }

    /**
     * Sets whether the independent variable lower than the minimal threshold or greater than the maximum threshold should be dealed with.
     * 
     * @param handle isHandleOutside A flag indicates whether the cutpoints outside of the specified distinct thresholds should be dealed with
     */
    public void setHandleOutside(boolean handle)
    {
        isHandleOutside = handle;
    }

    /**
     * Calculates a monotone cubic interpolation that correspond to a specific value.
     * 
     * @param x The specified independent variable
     * @return The calculation result in double precision. If MissingValue.getMissing() is returned, it means error happens during calculation.
     */
    public double calcMonotoneCubicInterpolation(double x)
    {
        double result = MissingValue.getMissing();
        
        // error happens during parameter validation
        if (!isValidParameters)
        {
            return result;
        }
        // only happens when the the specified independent variable is NOT in thresholds range.
        if (isHandleOutside)
        {
            // Double.compare treats NaN as greater than every value, so a NaN x returns the last
            // score here. x equal to an end threshold is not clamped and goes on to interpolation.
            if (Double.compare(x, ST.get(0)) == -1)
                return IT.get(0);
            else if (Double.compare(x, ST.get(ST.size() - 1)) == 1)
                return IT.get(IT.size() - 1);
            // the above is outside tail processing
        }
        // the whole threshold range is used.
        int usedRange = ST.size();

        // Locate search position through binary search.
        int ipos = locatePosition(x, usedRange);
        // ipos is the left end of an interval, so it must leave room for ipos + 1.
        if (ipos >= 0 && ipos < usedRange - 1)
        {
            // locate current monotone cubic method
            curMonoCubicMethod = locateMonoCubicCondition(ipos, usedRange);
            if (curMonoCubicMethod == MonoCubicConditions.UNKNOWN)
            {
                return result;
            }
            else
            {
                if (curMonoCubicMethod == MonoCubicConditions.BISPOSINF)
                {
                    calcIntermediateABC();    
                }
                else
                    if (curMonoCubicMethod == MonoCubicConditions.CISPOSINF)
                    {
                        calcIntermediateABC();
                        // calcTailCorrelation reads B and C, so calcIntermediateABC must run
                        // first.
                        calcTailCorrelation();
                    }
                // for AISPOSINF and CISPOSINF and ANOTPOSINF the calculation
                // of average secants should be done.
                if (curMonoCubicMethod == MonoCubicConditions.AISPOSINF ||
                    curMonoCubicMethod == MonoCubicConditions.CISPOSINF ||
                    curMonoCubicMethod == MonoCubicConditions.ANOTPOSINF)
                {
                    // This must run before calcCubeInterpolation, which reads averageSecants and,
                    // for CISPOSINF, overwrites its last used entry. It is recomputed on every
                    // call.
                    calcAverageSecants();
                }
                // interpolation for different methods
                if (curMonoCubicMethod == MonoCubicConditions.AISPOSINF)
                {
                    // usedRange leaves out the +infinity point, so the search and the interval
                    // width h stay finite.
                    result = calcCubeInterpolation(x, ST.size() - 1);
                }
                else
                    if (curMonoCubicMethod == MonoCubicConditions.BISPOSINF)
                    {
                        result = calcMonoCubicCondBforPosInf(x);
                    }
                    else if (curMonoCubicMethod == MonoCubicConditions.CISPOSINF)
                        {
                            result = calcCubeInterpolation(x, ST.size() - 1);
                        }
                        else if (curMonoCubicMethod == MonoCubicConditions.ANOTPOSINF)
                            {
                                result = calcCubeInterpolation(x, ST.size());
                            }
                            else if (curMonoCubicMethod == MonoCubicConditions.BNOTPOSINF)
                                {
                                    result = calcMonoCubicCondBnotPosInf(x);
                                }
            }
        }
        return result;
    }

    /**
     * Calculates a set of monotone cubic interpolations that that correspond to a specified vector with single precision values.
     * 
     * @param x A vector consisting of the independent variables.
     * @return A vector of monotone cubic interpolations corresponding to x. If an element is MissingValue.getMissing(), it means error happens during calculation of that element.
     */
    public double[] calcMonotoneCubicInterpolations(List<Double> x)
    {
        int cnt = x.size();
        double[] results = new double[cnt];

        if (!isValidParameters)
        {
            Arrays.fill(results, MissingValue.getMissing());
            return results;
        }

        for (int i = 0; i < cnt; i++)
        {
            double interpolation = calcMonotoneCubicInterpolation(x.get(i));
            results[i] = interpolation;
        }

        return results;
    }

    /**
     * Calculates a monotone cubic interpolation with input parameters.
     * 
     * @param ST Distinct threshold values in ascending order. It cannot be null. 
     * @param IT Intermediate scores correspond to the thresholds. It's size must equal that of the distinct thresholds. 
     * @param x The specified independent variable
     * @return The calculation result in double precision. If MissingValue.getMissing() is returned, it means error happens during calculation.
     * @throws IllegalArgumentException Some parameters are invalid.
     */
    public double calcMonotoneCubicInterpolation(List<Double> ST, List<Double> IT, double x)
    {
        double result = MissingValue.getMissing();
        // The new thresholds replace earlier ones on this instance, and invalid input throws
        // IllegalArgumentException from the setter.
        if (!setDistinctThresholdValues(ST, IT))
        {
            return result;
        }
        result = calcMonotoneCubicInterpolation(x);
        return result;
    }

    /**
     * Calculates a set of monotone cubic interpolations that correspond to a specified vector.
     * 
     * @param ST Distinct threshold values in ascending order. It cannot be null. 
     * @param IT Intermediate scores correspond to the thresholds. It's size must equal that of the distinct thresholds. 
     * @param x A vector consisting of the independent variables.
     * @return A vector of monotone cubic interpolations corresponding to x. If an element is MissingValue.getMissing(), it means error happens during calculation of that element.
     * @throws IllegalArgumentException Some parameters are invalid.
     */
    public double[] calcMonotoneCubicInterpolations(List<Double> ST, List<Double> IT, List<Double> x)
    {
        int cnt = x.size();
        double[] results = new double[cnt];

        if (!setDistinctThresholdValues(ST, IT))
        {
            Arrays.fill(results, MissingValue.getMissing());
            return results;
        }
        results = calcMonotoneCubicInterpolations(x);
        return results;
    }

    // The rest of the functions are for internal usage.

    /**
     * Initializes and validates input parameters.
     * 
     * @param ST Distinct threshold values in ascending order. It cannot be null. 
     * @param IT Intermediate scores correspond to the thresholds. It's size must equal that of the distinct thresholds. 
     * @return Returns true if the specified distinct thresholds and intermediate scores are valid, otherwise false.
     * @throws IllegalArgumentException Some parameters are invalid.
     */
    private boolean isValidParameters(List<Double> ST, List<Double> IT)
    {
        // Invalid input throws instead of returning false.
        if (!isValidParameters)
        {
            // check if IT and ST are not NULL
            if (ST == null || IT == null)
            {
                throw new IllegalArgumentException();
            }
            // check if the size of the intermediate scores is equal to
            // size of the distinct threshold, and size is >= 2
            int n = ST.size();
            if (n != IT.size() || n < 2)
            {
                throw new IllegalArgumentException();
            }

            // check if the thresholds values are always increased.
            for (int i = 0; i < n - 1; i++)
            {
                // Equal neighbours pass, so both lists need only be non-decreasing.
                if (ST.get(i) > ST.get(i + 1) || IT.get(i) > IT.get(i + 1))
                {
                    throw new IllegalArgumentException();
                }
            }

            isValidParameters = true;
        }

        return isValidParameters;
    }

    /**
     * Checks whether the last value of the threshold range is positive infinity
     * 
     * @param ST Distinct threshold values in ascending order.
     * @return Returns whether the last value of the threshold range is positive infinity
     */
    private boolean isPositiveInfinity(List<Double> ST)
    {
        // Double.compare matches only +infinity, so NaN or a finite last threshold gives false.
        return Double.compare(Double.POSITIVE_INFINITY, ST.get(ST.size() - 1)) == 0;
    }

    /**
     * Locates the index of specified independent variable in the distinct threshold list through binary search.
     * 
     * @param x The specified independent variable
     * @param usedRange The used range main information of the distinct thresholds.
     * @return The index of the interval that contains x, or a negative value if x is not located.
     */
    private int locatePosition(double x, int usedRange)
    {
        // locate search position through binary search.
        // also bear in mind that the specified x should not equal to threshold at tail.
        int ipos = -1;
        // The search below starts at index 1, so x equal to the first threshold is mapped to
        // interval 0 here.
        if (Double.compare(x, copyST[0]) == 0)
        {
            ipos = 0;
        }
        else
        {
        	// The decrement turns the search result into the left end of an interval, and callers
        	// reject results outside 0 to usedRange - 2.
        	ipos = MathFun.binSearch(copyST, 1, usedRange - 1, x, false);
            ipos--;
        }
       
        return ipos;
    }

    /**
     * Locates the monotone cubic condition by specified position and its used range of distinct thresholds.
     * 
     * @param position The calculation result of locate position of the specified independent variable in the distinct thresholds.
     * @param usedRange The used range main information of the distinct thresholds.
     * @return The specified monotone cubic conditions.
     */
    private MonoCubicConditions locateMonoCubicCondition(int position, int usedRange)
    {
        MonoCubicConditions method = MonoCubicConditions.UNKNOWN;
        if (position < 0)
        {
            return method;
        }
        // conditions
        // 1, 2, 3, intervals are at least 1 (j = i + 2)

        // 1.1 at least 4 points (j = i + 2, two at least intervals (i and i+1)
        // a: the last non-infinity point is not the 2nd last point
        //    (we know the last part is an additive exponential)
        // b: the last non-infinity point IS the 2nd last point

        // 1.2 only 3 points (j = i + 2) and the last is +infinity
        // c: the last point is infinity (we may construct x1=2x2 on the exponential
        //    so that the first part will be covered).
        // d: the last point is +infinity
        int n = usedRange;
        if (isPositiveInfinity)
        {
            // With +infinity last, intervals ending before the last finite point use AISPOSINF,
            // the interval ending at it uses CISPOSINF, and the interval from it to +infinity uses
            // BISPOSINF. For example, ST = {0, 1, 2, 3, +inf} maps positions 0 and 1 to AISPOSINF,
            // 2 to CISPOSINF and 3 to BISPOSINF. With n == 3 both intervals use BISPOSINF, and
            // with n == 2 no branch matches, so UNKNOWN is returned.
            if (n > 3 && position < n - 3)
            {
                method = MonoCubicConditions.AISPOSINF;
            }
            else if (n != 3 && position <= n - 3)
            {
                method = MonoCubicConditions.CISPOSINF;
            }
            else if (n > 2)
            {
                method = MonoCubicConditions.BISPOSINF;
            }
        }
        else
        {
            // Without +infinity, any n > 2 uses the cubic spline, and exactly two points use a
            // straight line.
            if (n > 2)
            {
                method = MonoCubicConditions.ANOTPOSINF;
            }
            else
            {
                method = MonoCubicConditions.BNOTPOSINF;
            }
        }
        return method;
    }

    /**
     * Calculates the intermediate values of the additive exponential function.
     */
    private void calcIntermediateABC()
    {
        // Computed once per parameter set. setDistinctThresholdValues resets the flag, and the
        // result does not depend on x.
        if (!calcIntermediate)
        {
            int n = ST.size();
            // A is the last score, the value at +infinity. B and C are solved so that A -
            // B*e^(-C*x) passes through points n-3 and n-2: C =
            // ln((A-IT[n-3])/(A-IT[n-2]))/(ST[n-2]-ST[n-3]) and B = (A-IT[n-3])*e^(C*ST[n-3]). For
            // example, thresholds ending 1, 2, +inf with scores 0.5, 0.75, 1 give A = 1, C = ln 2
            // = 0.693 and B = 1. Finite B and C need IT[n-2] < IT[n-1] and ST[n-3] < ST[n-2].
            intermediateA = IT.get(n - 1);
            double n1n3 = IT.get(n - 1) - IT.get(n - 3);
            double n1n2 = IT.get(n - 1) - IT.get(n - 2);
            double pow1 = Power.pow(n1n3, ST.get(n - 2));
            double pow2 = Power.pow(n1n2, ST.get(n - 3));
            double n2n3 = ST.get(n - 2) - ST.get(n - 3);
            intermediateB = Power.pow((pow1 / pow2), (1.0 / n2n3));
            intermediateC = Math.log(n1n3 / n1n2) / n2n3;
            calcIntermediate = true;
        }
    }

    /**
     * Calculates the tail correlation of the penultimate element to set to positive infinity
     */
    private void calcTailCorrelation()
    {
        if (MissingValue.isMissing(tailCorrToPosInfC) && !MissingValue.isMissing(intermediateB) && !MissingValue.isMissing(intermediateC))
        {
            // This is the slope of A - B*e^(-C*x) at the last finite threshold, B*C*e^(-C*x). With
            // the example above it is 1 * 0.693 * 0.25 = 0.173. It is computed once per parameter
            // set, and stays missing until B and C exist.
            tailCorrToPosInfC = (intermediateB * intermediateC * Math.exp(-intermediateC * ST.get(ST.size() - 2)));
        }
    }

    /**
     * Calculates the average secants on each interval, plus one slope for the end of the last interval.
     */
    private void calcAverageSecants()
    {
        int n = ST.size();
        double tmp1 = MissingValue.getMissing();
        double tmp2 = MissingValue.getMissing();

        slopes = new double[n - 1];

        for (int i = 0; i < n - 1; i++)
        {
            tmp1 = IT.get(i + 1) - IT.get(i);
            tmp2 = ST.get(i + 1) - ST.get(i);
            slopes[i] = tmp1 / tmp2;
        }

        averageSecants = new double[n];
        averageSecants[n - 1] = slopes[n - 2];

        for (int i = 0; i < n - 1; i++)
        {
            if (slopes[i] < TOLERANCE)
            {
                averageSecants[i] = 0.0;
                averageSecants[i + 1] = 0.0;
                i = i + 1;
            }
            else
            {
                if (i == 0)
                {
                    averageSecants[i] = slopes[i];
                }
                else
                {
                    averageSecants[i] = slopes[i - 1] + (slopes[i] / 2.0);
                }
            }
        }

        // The last point takes the slope of the last secant.
        averageSecants[n - 1] = slopes[n - 2];
        for (int i = 0; i < n - 1; i++)
        {
            // Scores are non-decreasing, so a secant below TOLERANCE is flat and forces zero
            // tangents at both ends of its interval. Skipping i + 1 keeps the next averaging step
            // from overwriting the zero at the right end.
            if (slopes[i] < TOLERANCE)
            {
                averageSecants[i] = 0.0;
                averageSecants[i + 1] = 0.0;
                i = i + 1;
            }
            else
            {
                if (i == 0)
                {
                    averageSecants[i] = slopes[0];
                }
                else
                {
                    // An interior tangent is the mean of the two adjacent secants; for example,
                    // secants 1 and 3 give 2.
                    averageSecants[i] = (slopes[i - 1] + slopes[i]) / 2.0;
                }
            }
        }

        alphas = new double[n - 1];
        betas = new double[n - 1];
        for (int i = 0; i < n - 1; i++)
        {
            // alpha and beta are the end tangents as multiples of the secant, and flat intervals
            // get 0 for both.
            if (slopes[i] > TOLERANCE)
            {
                alphas[i] = averageSecants[i] / slopes[i];
                betas[i] = averageSecants[i + 1] / slopes[i];
            }
            else
            {
                alphas[i] = 0.0;
                betas[i] = 0.0;
            }
        }

        for (int i = 0; i < n - 1; i++)
        {
            if (averageSecants[i] > TOLERANCE)
            {
                double tmp = (alphas[i] * alphas[i]) + (betas[i] * betas[i]);
                // When alpha^2 + beta^2 exceeds 9, both end tangents are scaled by 3/sqrt(alpha^2
                // + beta^2). This puts (alpha, beta) on the circle of radius 3 and keeps the cubic
                // on that interval monotone. For example, alpha = beta = 3 gives 18 > 9 and a
                // factor of 0.707, so both ratios become 2.12. After a rescale the next interval
                // is skipped.
                if (tmp > 9.0)
                {
                    double t = 3.0 / Math.sqrt(tmp);
                    averageSecants[i] = t * alphas[i] * slopes[i];
                    averageSecants[i + 1] = t * betas[i] * slopes[i];
                    i = i + 1;
                }
            }
        }
    }

    /**
     * (Situation) Monotonic cubic interpolation for specified value when the last value of the distinct thresholds is positive infinity,
     * the second last threshold lower than the third last, two additive points are introduced in order to extrapolate to the asymptote. (Current Method)
     * 
     * @param x The specified independent variable
     * @return The analyzed result.
     */
    private double calcMonoCubicCondBforPosInf(double x)
    {
        double result = MissingValue.getMissing();
        if (!MissingValue.isMissing(intermediateA) && !MissingValue.isMissing(intermediateB) && !MissingValue.isMissing(intermediateC))
        {
            // With C > 0 the result rises toward A, the last score, as x grows. With A = 1, B = 1
            // and C = ln 2, x = 3 gives 0.875.
            result = intermediateA - intermediateB * Math.exp(-intermediateC * x);
        }
        return result;
    }

    /**
     * (Situation) Monotonic cubic interpolation for specified value when the last value of the distinct thresholds is not positive infinity, the number of the distinct thresholds is 2 (for EQUI-SPACE estimation). (Current Method)
     * 
     * @param x The specified independent variable
     * @return The analyzed result.
     */
    private double calcMonoCubicCondBnotPosInf(double x)
    {
        // Straight line through the two points; for example, ST {0, 10}, IT {0, 1} and x = 2.5
        // give 0.25.
        return IT.get(0) + (IT.get(1) - IT.get(0)) * (x - ST.get(0)) / (ST.get(1) - ST.get(0));
    }

    /**
     * Calculates the cubic interpolation to get the corresponding result with specified value and the number of the counts of valid data of the distinct thresholds.
     * <p>1, The last value of the distinct thresholds is positive infinity which the second last threshold lower than the third last, average secants value at last point will be substituted by the additive points instead;</p>
     * <p>2, The number of the distinct thresholds is larger than 2.</p>
     * 
     * @param x The specified independent variable
     * @param usedRange The used range main information of the distinct thresholds.
     * @return The calculation result of the cubic interpolation
     */
    private double calcCubeInterpolation(double x, int usedRange)
    {
        double result = MissingValue.getMissing();
        int n = usedRange;

        // The position is searched again within usedRange, so with +infinity left out only
        // intervals between finite thresholds are accepted.
        int ipos = locatePosition(x, usedRange);
        if (ipos >= 0 && ipos < n - 1)
        {
            // For CISPOSINF, n here is ST.size() - 1, so this overwrites the tangent at the last
            // finite threshold. calcAverageSecants includes the +infinity point, whose secant is a
            // finite score gap divided by +infinity, which is 0, and that zero tangent is replaced
            // by the exponential's slope so the spline meets the tail curve smoothly.
            if (curMonoCubicMethod == MonoCubicConditions.CISPOSINF && !MissingValue.isMissing(tailCorrToPosInfC))
            {
                // the above is c.
                averageSecants[n - 1] = tailCorrToPosInfC;
            }
            // Hermite basis in t from 0 to 1: t = 0 yields IT[ipos] and t = 1 yields IT[ipos + 1].
            // At t = 0.5 the weights are h00 = h01 = 0.5, h10 = 0.125 and h11 = -0.125.
            double h = ST.get(ipos + 1) - ST.get(ipos);
            double t = (x - ST.get(ipos)) / h;
            double t2 = t * t;
            double t3 = t2 * t;
            double h00 = 2.0 * t3 - 3.0 * t2 + 1.0;
            double h10 = t3 - 2.0 * t2 + t;
            double h01 = -2.0 * t3 + 3.0 * t2;
            double h11 = t3 - t2;
            result = IT.get(ipos) * h00 + h * averageSecants[ipos] * h10 + IT.get(ipos + 1) * h01 + h * averageSecants[ipos + 1] * h11;
        }
        return result;
    }

}
