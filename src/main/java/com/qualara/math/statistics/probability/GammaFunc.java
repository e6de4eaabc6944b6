package com.qualara.math.statistics.probability;

/**
 * This class provides the functionality of the gamma distribution.
 * 
 * The CDF function has the following form:
 * <pre>
 * P(x, q)=(1/Gamma(q))*intg(u(from 0 to x)){exp(-t)*t**(q-1)dt}
 * </pre>
 * 
 */

public class GammaFunc extends CdfFunction
{
    // Calculation methods
    private final int UNDETERMINED_METHOD = 0;
    private final int PEARSON_EXPANSION = 1;
    private final int CONTINUED_EXPANSION = 2;
    private final int NORMAL_APPROXIMATION = 3;
    private final int EXPLICIT_FORMULA = 4;

    private final long MAX_LONG = Long.MAX_VALUE;

    private final double TOLERANCE = 1.0e-14;

    /**
     * This function calculates the value of the CDF or Q-CDF of gamma distribution.
     *
     * @param x the random variate.
     * @param q the index parameter.
     * @param isCdf whether the CDF (true) or Q-CDF (false).
     * @return the calculation value of the function.
     */
    public double apply(double x, double q, boolean isCdf)
    {
        double temp1 = 0.0, result = 0.0, iter_func = 0.0;
        int method_type = UNDETERMINED_METHOD;

        // x <= 0 gives P = 0 and Q = 1 without further work.
        if (x <= 0.0)
        {
            /* P(0,q)=0 */
            method_type = EXPLICIT_FORMULA;
            if (!isCdf) result = 1.0;
        }
        else if (q == 1.0)
        {
            /* P(x,1)=1-EXP(-x), Q(x,1)=EXP(-x)     */
            method_type = EXPLICIT_FORMULA;

            // For q = 1, an exp(-x) below MIN_EXP stays 0, so P becomes 1 and Q becomes 0.
            temp1 = -x;
            if (temp1 >= MIN_EXP)
            {
                result = Math.exp(temp1);
            }

            if (isCdf) result = 1.0 - result;
        }
        else
        {
            // The series gives P when x <= 1 or x <= q; otherwise the continued fraction gives Q.
            // Each branch converts to the other tail at the end.
            if ((x <= 1.0) || (x <= q))
            {
                /* CALCULATE P DIRECTLY FROM PEARSON SERIES EXPANSION */

                /* The Pearson series expansion is used unless
                1.   log10(x/(q+1)) is 0, or
                2.   CONTIM = 10+2*sqrt(log10(TOLERANCE)/log10(x/(q+1))) is defined
                     and CONTIM**2 >= MAX_LONG.
                In these cases the normal approximation is used.
                In order to calculate the P(x, q), it is necessary to calculate the
                iter_func = ln(Gamma(q+1)) */

                method_type = PEARSON_EXPANSION;

                // Estimates how many series terms are needed. For x = 0.5 and q = 1.5 the log10
                // ratio is -0.70, 14/0.70 ≈ 20, so the estimate is 10 + 2*sqrt(20) ≈ 19. A zero
                // logarithm, or an estimate whose square reaches MAX_LONG, falls back to the
                // normal approximation.
                temp1 = Math.log10(x / (q + 1.0));
                if (temp1 != 0.0)
                {
                    temp1 = Math.log10(TOLERANCE) / temp1;
                    if (temp1 > 0.0)
                    {
                        temp1 = 10.0 + 2.0 * Math.sqrt(temp1);
                        if (Math.pow(temp1, 2) >= MAX_LONG)
                            method_type = NORMAL_APPROXIMATION;
                    }
                }
                else
                {
                    method_type = NORMAL_APPROXIMATION;
                }

                if (method_type == PEARSON_EXPANSION)
                {
                    /* calculate the partial factor of the Pearson series
                    1) iter_func = ln(GAMMA(q+1)).
                    2) If it is missing, then use the normal approximation */

                    iter_func = new NaturalLogFunc().apply(q + 1.0);
                    if (isMissingValue(iter_func)) method_type = NORMAL_APPROXIMATION;
                }
            }
            else
            {
                /* CALCULATE Q FROM THE CONTINUED FRACTION EXPANSION,
                iter_func = ln(Gamma(q)) */

                method_type = CONTINUED_EXPANSION;

                iter_func = new NaturalLogFunc().apply(q);
                // Also falls back when 4 ln x exceeds MAX_EXP, that is when x^4 exceeds
                // exp(MAX_EXP).
                if (isMissingValue(iter_func) || 4.0 * Math.log(x) > MAX_EXP)
                    method_type = NORMAL_APPROXIMATION;
            }
        }

        if ((method_type == PEARSON_EXPANSION) || (method_type == CONTINUED_EXPANSION))
            /* ln(x**q * exp(-x)) minus the log gamma term */
            iter_func = q * Math.log(x) - (iter_func + x);

        if (method_type == PEARSON_EXPANSION)
        {
            /* Sum the Pearson series until the term is below TOLERANCE, then
            if ln(P) > 0, use the normal approximation,
            else if ln(P) >= -708, P = exp(ln(P)),
            else P underflows to 0. */

            double ext_iter = q;
            double iter_num = 1.0;
            temp1 = result = 1.0;
            // Sums 1 + x/(q+1) + x^2/((q+1)(q+2)) + ... until a term drops below TOLERANCE.
            do
            {
                ext_iter = ext_iter + 1.0;
                iter_num = iter_num * x / ext_iter;
                temp1 += iter_num;
            }
            while (!(iter_num < TOLERANCE));

            iter_func += Math.log(temp1);

            // ln P above 0 would mean P > 1, so the series result is dropped for the normal
            // approximation; the same check guards Q below.
            if (iter_func > 0.0)
            {
                method_type = NORMAL_APPROXIMATION;
            }
            else if (iter_func >= MIN_EXP)
            {
                result = Math.exp(iter_func);
                if (!isCdf) result = 1.0 - result;
            }
            else
            {
                /* P underflows to zero */
                if (isCdf)
                    result = 0.0;
                else
                    result = 1.0;
            }
        }

        if (method_type == CONTINUED_EXPANSION)
        {
            /* Perform the continued fraction expansion of Q.
            pm2, pm1, pm3, pm4 hold the previous two numerators and denominators;
            pm5, pm6 are the new numerator and denominator.
            Iterate until two successive convergents differ by no more than
            TOLERANCE * convergent (at most TOLERANCE). */

            double iter_num = 0.0;
            double ext_iter = 1 - q;
            double iter_sum = ext_iter + x + 1.0;
            double pm2 = 1.0;
            double pm1 = x;
            double pm3 = x + 1.0;
            double pm4 = x * iter_sum;
            result = pm3 / pm4;

            while (true)
            {
                ext_iter += 1.0;
                iter_sum += 2.0;
                iter_num += 1.0;
                temp1 = ext_iter * iter_num;
                double pm5 = iter_sum * pm3 - temp1 * pm2;
                double pm6 = iter_sum * pm4 - temp1 * pm1;

                // A zero denominator skips the test and keeps the previous convergent.
                if (Math.abs(pm6) > 0.0)
                {
                    temp1 = pm5 / pm6;
                    // The bound is the smaller of TOLERANCE*convergent and TOLERANCE: relative for
                    // convergents below 1, absolute above.
                    double tolerance_min = TOLERANCE * temp1;
                    if (TOLERANCE < tolerance_min) tolerance_min = TOLERANCE;

                    if (Math.abs(result - temp1) <= tolerance_min)
                    {
                        iter_func += Math.log(result);
                        if (iter_func > 0.0)
                        {
                            method_type = NORMAL_APPROXIMATION;
                        }
                        else if (iter_func >= MIN_EXP)
                        {
                            result = Math.exp(iter_func);
                            if (isCdf) result = 1.0 - result;
                        }
                        else
                        {
                            /* Q underflows to zero */
                            if (isCdf)
                                result = 1.0;
                            else
                                result = 0.0;
                        }
                        break;
                    }

                    result = temp1;
                }

                pm2 = pm3;
                pm1 = pm4;
                pm3 = pm5;
                pm4 = pm6;

                // All four terms are divided together, so the convergent ratio is unchanged while
                // the recurrence values stay finite.
                if (Math.abs(pm5) >= MAX_SQUARE_ROOT)
                {
                    /* Reduce a fraction */
                    pm2 /= MAX_SQUARE_ROOT;
                    pm1 /= MAX_SQUARE_ROOT;
                    pm3 /= MAX_SQUARE_ROOT;
                    pm4 /= MAX_SQUARE_ROOT;
                }
            }
        }

        if (method_type == NORMAL_APPROXIMATION)
        {
            // Q with q >= 0.5 uses the asymptotic expansion. P, or any q < 0.5, uses the
            // Wilson–Hilferty cube-root form, with the argument negated for Q.
            if (!isCdf && !(q < 0.5))
            {
                /* NORMAL DISTRIBUTION APPROXIMATION FOR Q >= 0.5. */
                temp1 = (q - 0.5) / x;
                double temp2;
                // The cases t = 0 and t = 1 are handled separately because t*ln(t) and the
                // division by 1-t are undefined there.
                if (temp1 == 0.0)
                {
                    temp2 = Math.sqrt(2.0 / x);
                }
                else if (temp1 == 1.0)
                {
                    /* LIMIT AS Q - 0.5 & X TEND TO SIMILAR VALUES. */
                    temp2 = Math.sqrt(1.0 / x);
                }
                else
                {
                    /* GENERAL FORMULA FOR THE ASYMPTOTIC EXPANSION */

                    temp2 = 2.0 * (1.0 + (temp1 * Math.log(temp1)) - temp1);
                    temp2 = Math.sqrt(temp2 / x) / Math.abs(1.0 - temp1);
                }

                /* STANDARDIZE X TO GENERATE ARGUMENT FOR
                STANDARDIZED NORMAL PROBABILITY FUNCTION. */

                temp1 = (q + (0.022 / q) - x - (1.0 / 3.0)) * temp2;

                result = (new CumulateStdNormalFunc()).apply(temp1);
            }
            else
            {
                /* CUBE ROOT NORMAL APPROXIMATION. */
                temp1 = 3.0 * Math.sqrt(q);
                if (x != q)
                {
                    iter_func = Math.log(x / q) / 3.0;
                    if (iter_func >= MIN_EXP)
                        iter_func = Math.exp(iter_func);
                    else
                    /* underflows to zero */
                        iter_func = 0.0;

                    temp1 = temp1 * (iter_func + (1.0 / (9.0 * q)) - 1.0);
                }
                else
                {
                    // When x == q the cube-root argument reduces to 3*sqrt(q)/(9q) =
                    // 1/(3*sqrt(q)); for q = 4 that is 1/6.
                    temp1 = 1.0 / temp1;
                }

                if (!isCdf) temp1 = -temp1;

                result = (new CumulateStdNormalFunc()).apply(temp1);
            }
        }

        return result;
    }
}
