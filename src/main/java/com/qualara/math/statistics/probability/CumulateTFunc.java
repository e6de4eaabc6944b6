package com.qualara.math.statistics.probability;

/**
 * This class calculates the value of the t cumulative distribution.
 * 
 * The CDF function has the following form:
 * <pre>
 * P(X, df)=(1/sqrt(PI*df))*(Gamma((df+1)/2)/Gamma(df/2))
 *         *intg(0 to X){(1+(X**2/df))**(-((df+1)/2)d(X)}
 * </pre>
 * 
 */

public class CumulateTFunc extends CdfFunction
{
    /**
     * This function calculates the value of the t cumulative distribution.
     *
     * @param x the random variate.
     * @param df the degrees of freedom.
     * @return the calculation value of the t cumulative distribution.
     */
    public double apply(double x, double df)
    {
        double result;

        if (x == 0.0)
        {
            result = 0.5;
            return result;
        }

        if (df == 1.0)
        {
            result = 0.5 + Math.atan(x) / Math.PI;
            return result;
        }

        double absX = Math.abs(x);
        if (absX > 1.0)
        {
            // Here temp1 = df/(df+x^2), and half of its Beta value is the lower tail, mirrored for
            // x > 1. For x = 2 and df = 4, temp1 = 0.5.
            double temp1 = df / absX;
            temp1 /= (temp1 + absX);
            result = (new BetaFunc()).apply(temp1, 0.5 * df, 0.5);

            // Missing results are passed back unchanged.
            if (!isMissingValue(result))
            {
                result = 0.5 * result;
                if (x > 1.0) result = 1.0 - result;
            }
        }
        else
        {
            // Here temp1 = x^2/(x^2+df), whose Beta value is the central mass; it is given the
            // sign of x and shifted by 0.5.
            double temp1 = absX / (absX + df / absX);
            result = (new BetaFunc()).apply(temp1, 0.5, 0.5 * df);

            if (!isMissingValue(result))
            {
                if (x < 0.0) result = -result;
                result = 0.5 + 0.5 * result;
            }
        }

        return result;
    }
}
