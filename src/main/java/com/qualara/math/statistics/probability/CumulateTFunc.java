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
     * @param arg0 the first argument: random variate.
     * @param arg1 the second argument: degree of freedom.
     * @return the calculation value of the t cumulative distribution.
     */
    public double apply(double arg0, double arg1)
    {
        double result;

        if (arg0 == 0.0)
        {
            result = 0.5;
            return result;
        }

        if (arg1 == 1.0)
        {
            result = 0.5 + Math.atan(arg0) / Math.PI;
            return result;
        }

        double absolute_arg0 = Math.abs(arg0);
        if (absolute_arg0 > 1.0)
        {
            double temp1 = arg1 / absolute_arg0;
            temp1 /= (temp1 + absolute_arg0);
            result = (new BetaFunc()).apply(temp1, 0.5 * arg1, 0.5);

            if (!isMissingValue(result))
            {
                result = 0.5 * result;
                if (arg0 > 1.0) result = 1.0 - result;
            }
        }
        else
        {
            double temp1 = absolute_arg0 / (absolute_arg0 + arg1 / absolute_arg0);
            result = (new BetaFunc()).apply(temp1, 0.5, 0.5 * arg1);

            if (!isMissingValue(result))
            {
                if (arg0 < 0.0) result = -result;
                result = 0.5 + 0.5 * result;
            }
        }

        return result;
    }
}
