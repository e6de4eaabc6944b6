/*
 * Computes the standard normal CDF Φ(x) through the error function, using Φ(x) = (1 + erf(x/√2))/2
 * for positive x and Φ(x) = erfc(|x|/√2)/2 for negative x. The lower tail thus never subtracts two
 * nearly equal numbers. erf is a piecewise polynomial whose coefficient block is chosen by the
 * interval of its argument. erfc is a series in PA/(PA+|x|), scaled by exp(-x²) in log space. Both
 * series are evaluated with recursionAlgorithm, and exponents are checked against MIN_EXP; both
 * come from CdfFunction.
 */
package com.qualara.math.statistics.probability;

/**
 * This class provides the functionality of the standard normal cumulative distribution.
 * 
 * The CDF function has the following form:
 * <pre>
 * P(X) = (1/sqrt(2*PI))*intg(u(from -INF to x)){exp(-u**2/2)d(u)}
 * </pre>
 * 
 */

public class CumulateStdNormalFunc extends CdfFunction
{
    /**
     * This function calculates the value of the standard normal cumulative distribution.
     *
     * @param arg the argument of the function.
     * @return the calculation value of the function.
     */
    public double apply(double arg)
    {
        double result;

        if (arg > 0)
        {
            // x/√2 converts the normal variate to erf's argument. For example, x = 1 gives temp ≈
            // 0.7071, erf ≈ 0.6827 and result ≈ 0.8413.
            double temp = arg / Math.sqrt(2);
            result = 0.5 * (errFunc(temp) + 1.0);
        }
        else if (arg < 0)
        {
            // Uses the symmetry Φ(x) = erfc(-x/√2)/2. For example, x = -1 gives temp ≈ 0.7071,
            // erfc ≈ 0.3173 and result ≈ 0.1587.
            double temp = -arg / Math.sqrt(2);
            result = 0.5 * errFuncCompl(temp);
        }
        else
        {
            // Reached for zero and also for NaN, because both comparisons are false for NaN.
            result = 0.5;
        }

        return result;
    }


    // Complementary error function from a chebychev polynomial in PA / (PA + |X|)
    private double errFuncCompl(double arg)
    {
        // Built anew on each call because index 12 is overwritten below, so a shared array would
        // carry that value into the next call.
        double[] coeffsP = {0.2753747415973768, 0.49016508058531844, 0.7743681991195386,
                1.0792551515585667, 1.313146538310231, 1.3704021768233816, 1.1890298290927332,
                0.8052764087529106, 0.35752427444953105, 0.016620792496936737, -0.11946395996432542,
                -0.0838864557023002, 0.002493672000535033, 0.039097684558848406, 0.016131532973325226,
                -0.013382364453346007, -0.012722381378212275, 0.003833351262648873,
                0.007736725283135267, -0.0008707796353172959, -0.003963850973605135,
                0.00011931402283834095, 0.0012710976495261409};

        // Maps |x| to t = PA/(PA+|x|), which lies in (0, 1]; subtracting 0.5 then centres it in
        // (-0.5, 0.5].
        final double PA = 3.97886080735226;
        double absolute_arg = Math.abs(arg);
        double result;
        // The condition holds only for zero, and erfc(0) = 1.
        if (absolute_arg <= 0.0) {
            return 1.0;
        }
        else
        {
            double temp1 = PA / (PA + absolute_arg);
            double temp2 = temp1 - 0.5;

            // get the chebychev polynomial
            coeffsP[12] = recursionAlgorithm(coeffsP, temp2, 12, 22, true);

            // The low-order pass over indices 0..12 uses index 12, which now holds the high-order
            // pass over 12..22. Its value times t is the factor that is multiplied by exp(-x²)
            // below.
            result = recursionAlgorithm(coeffsP, temp2, 0, 12, true) * temp1;

            if ((result > 0.0) )
            {
                // Working in log space keeps exp(-x²) from underflowing on its own. An exponent
                // below MIN_EXP gives 0 instead of calling exp.
                temp2 = Math.log(result) - Math.pow((absolute_arg), 2);
                if (temp2 >= MIN_EXP)
                    result = Math.exp(temp2);
                else
                    result = 0;
            }
            else
            {
                // A non-positive series value has no logarithm, so the tail is taken as zero.
                result = 0;
            }

            // Applies erfc(-x) = 2 - erfc(x).
            if (arg < 0.0)
                result = 2.0 - result;
        }

        return result;
    }

    // Error function evaluated piecewise with blocks of 13 polynomial coefficients.
    private double errFunc(double arg)
    {
        int i;
        double result;
        // Five blocks of 13 coefficients, where block i serves x² in [i, i+1). Since |x| < 2.2
        // gives x² < 4.84, i runs from 0 to 4.
        double[] coeff_bounde = {5.958930743e-11, -1.13739022964e-09, 1.466005199839e-08,
                -1.635035446196e-07, 1.6461004480962e-06, -1.492559551950604e-05, 0.00012055331122299264,
                -0.0008548326981129666, 0.005223977624823223, -0.026866170645077334,
                0.11283791670954882, -0.3761263890318375, 1.1283791670955126,
                2.372510631e-11, -4.5493253732e-10, 5.90362766598e-09, -6.642090827576e-08,
                6.7595634268133e-07, -6.21188515924e-06, 5.10388300970969e-05,
                -0.00037015410692956176, 0.00233307631218881, -0.012549884771821921,
                0.05657061146827042, -0.21379664776456006, 0.8427007929497149,
                9.49905026e-12, -1.8310229805e-10, 2.39463074e-09, -2.721444369609e-08,
                2.8045522331686e-07, -2.61830022482897e-06, 2.195455056768781e-05,
                -0.00016358986921372656, 0.0010705215356411031, -0.006082847181135901,
                0.029869784652462584, -0.13055593046562267, 0.674933236039655,
                3.82722073e-12, -7.421598602e-11, 9.793057408e-10, -1.126008898854e-08,
                1.1775134830784e-07, -1.1199275838265e-06, 9.62023443095201e-06,
                -7.404402135070773e-05, 0.0005068999365414488, -0.003075530514392729,
                0.016689778925531657, -0.08548534594781312, 0.5690907664239364,
                1.55296588e-12, -3.032205868e-11, 4.0424830707e-10, -4.71135111493e-09,
                5.011915876293e-08, -4.8722516178974e-07, 4.30683284629395e-06,
                -3.445026145385764e-05, 0.00024879276133931664, -0.0016294094174807928,
                0.009887863739323505, -0.05962426839442304, 0.49766113250947636};
        // Five blocks of 13 coefficients for the integer part of |x| from 2 to 6, which covers 2.2
        // ≤ |x| < 6.9; block i-2 serves [i, i+1).
        double[] coeff_boundp = {-2.9734388465e-10, 2.69776334046e-09, -6.40788827665e-09,
                -1.6678201321e-08, -2.1854388148686e-07, 2.66246030457984e-06, 1.612722157047886e-05,
                -0.00025616361025506627, 0.00015380842432375364, 0.00815533022524928,
                -0.014022836638963193, -0.19746892495383023, 0.7151172032884284,
                -1.951073787e-11, -3.2302692214e-10, 5.22461866919e-09, 3.42940918551e-09,
                -3.5772874310272e-07, 1.9999935792654e-07, 2.687044575042908e-05,
                -0.00011843240273775776, -0.0008099172895603227, 0.006610629705022412,
                0.009095309223548273, -0.20160072778491014, 0.5116969671872764,
                3.147682272e-11, -4.8465972408e-10, 6.3675740242e-10, 3.377623323271e-08,
                -1.5451139637086e-07, -2.03340624738438e-06, 1.947204525295057e-05,
                2.854147231653228e-05, -0.0010156506315220028, 0.0027118700352009566,
                0.023280950354228107, -0.16725021123116876, 0.32490054966649434,
                2.31936337e-11, -6.303206648e-11, -2.64888267434e-09, 2.050708040581e-08,
                1.1371857327578e-07, -2.11211337219663e-06, 3.68797328322935e-06,
                9.823686253424796e-05, -0.0006586024399045536, -0.0007528581489523087,
                0.025854344242029606, -0.11637092784486193, 0.1826733677529661,
                -3.67789363e-12, 2.0876046746e-10, -1.93319027226e-09, -4.35953392472e-09,
                1.8006992266137e-07, -7.8441223763969e-07, -6.75407647949153e-06,
                8.428418334440096e-05, -0.00017604388937031816, -0.002397296114350716,
                0.02064129023876023, -0.06905562880005864, 0.09084526782065479};

        // TAKE ONLY THE ABSOLUTE VALUE OF THE ARGUMENT.
        double absolute_arg = Math.abs(arg);

        // erf(0) = 0 is returned directly.
        if (absolute_arg <= 0.0) { /* ERF(0) = 0 */
            return 0.0;
        }
        else
        {
            /* EVALUATE THE ERROR FUNCTION DEPENDING UPON THE INTERVAL OF |X|. */
            if (absolute_arg < 2.2) {
                /* -----  EVALUATE ERF FOR  |X| .LT. 2.2 -------------- */
                double temp = Math.pow(absolute_arg,2);

                /* SELECT THE COEFFICIENT BLOCK BELONGING TO THE INTERVAL. */
                i = (int)Math.floor(temp);

				/* DT NORMALIZED FORM IN 0.0 - < 1.0 */
                temp -= i;

                // Walks block i from its last index down to its first, in the fractional part of
                // x², then multiplies by |x| because erf is odd. For example, |x| = 1.5 gives x² =
                // 2.25, i = 2, temp = 0.25 and indices 38 down to 26.
                result = recursionAlgorithm(coeff_bounde, temp, (i+1)*13-1, i*13, false) * absolute_arg;
            }
            else if (absolute_arg < 6.9)
            {
                /* -----    EVALUATE ERFC FOR 2.2 .LE. |X| .LT. 6.9 -----*/

                /* SELECT THE COEFFICIENT BLOCK BELONGING TO THE INTERVAL. */
                i = (int)Math.floor(absolute_arg);

				/* DT NORMALIZED FORM IN 0.0 - < 1.0 */
                double temp = absolute_arg - i;

                // For example, |x| = 3.4 gives i = 3, temp = 0.4 and indices 25 down to 13.
                result = recursionAlgorithm(coeff_boundp, temp, (i-1)*13-1, (i-2)*13, false);

                // The 16th power of the polynomial gives erfc, and erf = 1 - erfc.
                result = Math.pow(result,16);
                /* -----     FINAL ASSEMBLY */
                result = 1.0 - result;
            }
            else
            { /* ABS(ARG) >= 6.9 */
                // erf is taken as exactly 1 here, so apply returns 1.0 for any x ≥ 6.9·√2 ≈ 9.76.
                result = 1.0;
            }
        }

        /* ERF IS AN ODD FUNCTION. */
        if (arg < 0.0) result = -result;

        return result;
    }
}
