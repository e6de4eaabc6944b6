package com.qualara.math.random;

import com.qualara.math.MissingValue;
import com.qualara.math.matrix.DenseSymMatrix;
import com.qualara.math.statistics.MathFun;

import java.util.Arrays;

/**
 * Generates random values from various different distributions.
 * Currently the available distributions are: continuous uniform distribution, univariate and multivariate normal distribution, Chi-square distribution and Wishart distribution
 */
public class RandomValues {

    /**
     * The type of the randomized distribution: uniform, normal, Chi-square distribution and Wishart distribution.
     */
    public enum DistType {
        Uniform, Normal, Chisquare, Wishart
    }

    /**
     * Holds an initial seed value for the generator.
     */
    private long initSeed = 34567;
    /**
     * The generator instance.
     */
    private MCRNGUTwister uniRNG;
    /**
     * The tolerance being used for calculations.
     */
    private double tolerance = 1E-12;

    /**
     * The general type of the current distribution.
     */
    private DistType distType = RandomValues.DistType.Uniform;
    /**
     * Univariate or multivariate distribution type.
     */
    private boolean univarDist = true;
    /**
     * The dimension of the multivariate distribution.
     */
    private int nVars = 0;
    /**
     * True if the distribution is standard normal distribution or uniform
     * distribution with parameters (0, 1).
     */
    private boolean standardDist = true;

    /**
     * The lower bound of the univariate uniform distribution.
     */
    private double uniLowBound = 0.0;
    /**
     * The upper bound of the univariate uniform distribution.
     */
    private double uniUppBound = 1.0;
    /**
     * The lower bounds of the multivariate uniform distribution.
     */
    private double[] uniLowBounds = null;
    /**
     * The upper bounds of the multivariate uniform distribution.
     */
    private double[] uniUppBounds = null;

    /**
     * The mean of the univariate normal distribution.
     */
    private double nrmMean = 0.0;
    /**
     * The mean of the multivariate normal distribution supplied as a vector.
     */
    private double[] nrmMeans = null;
    /**
     * The squared deviation (variance) of the univariate normal distribution.
     */
    private double nrmSigmaSqr = 1.0;
    /**
     * The covariance matrix of the multivariate normal distribution.
     */
    private DenseSymMatrix nrmCovar = null;
    /**
     * The degrees of freedom chidf of the Chi-square distribution.
     */
    private double chiDF = 0.0;
    /**
     * The dimension of the Wishart distribution.
     */
    private int wishartP = 0;
    /**
     * The dgrees of freedom mdf of the Wishart distribution.
     */
    private double wishartM = 0.0;
    /**
     * The scale matrix of the Wishart distribution.
     */
    private DenseSymMatrix wishartScale = null;

    /**
     * The standard deviation of the univariate normal distribution.
     */
    private double nrmSigma = 1.0;
    /**
     * The Cholesky decomposition of the covariance matrix.
     */
    private DenseSymMatrix nrmChol = null;
    /**
     * The Cholesky decomposition of the Wishart scale matrix.
     */
    private DenseSymMatrix wishartChol = null;

    /**
     * Constructor initializes the uniform RNG. The initial seed is set to the
     * default value.
     */
    public RandomValues() {
        // The long seed is widened to double for MCRNGUTwister. 34567 is a whole number in int
        // range, so it seeds the state directly.
        this.uniRNG = new MCRNGUTwister(initSeed);
    }

    /**
     * Constructor initializes the uniform RNG with a specified integer seed.
     *
     * @param seed Initializing seed
     */
    public RandomValues(long seed) {
        this.initSeed = seed;
        this.uniRNG = new MCRNGUTwister(initSeed);
    }

    /**
     * Sets a new value of the initialization seed of the generator.
     *
     * @param seed New initialization seed value
     *
     * @return True if successful and false otherwise
     */
    public boolean setSeed(long seed) {
        // Only positive seeds are accepted. On false the current generator and its position in the
        // stream are kept. A new generator restarts the stream, so the same seed repeats the same
        // sequence.
        boolean result = seed > 0;
        if (result) {
            initSeed = seed;
            uniRNG = new MCRNGUTwister(this.initSeed);
        }
        return result;
    }

    /**
     * Sets new value of the computational tolerance.
     *
     * @param tol New tolerance value
     *
     * @return True if successful and false otherwise
     */
    public boolean setTolerance(double tol) {
        // tolerance is read only when setParamNormal or setParamWishart builds a Cholesky factor.
        // Changing it later does not refactor matrices already stored.
        boolean result = tol > 0;
        if (result) {
            tolerance = tol;
        }
        return result;
    }

    /**
     * Sets the parameters of the univariate uniform distribution to their
     * default values.
     */
    public void setParamUniform() {
        uniLowBound = 0.0;
        uniUppBound = 1.0;
        distType = DistType.Uniform;
        standardDist = true;
        univarDist = true;
    }

    /**
     * Sets the parameters of the univariate uniform distribution.
     *
     * @param lowBound Lower bound parameter
     * @param uppBound Upper bound parameter
     *
     * @return True if successful and false otherwise
     */
    public boolean setParamUniform(double lowBound, double uppBound) {
        boolean result = lowBound < uppBound;
        if (result) {
            uniLowBound = lowBound;
            uniUppBound = uppBound;
            distType = DistType.Uniform;
            // The comparison is exact, so only bounds of exactly 0 and 1 count as standard.
            standardDist = (uniLowBound == 0.0) && (uniUppBound == 1.0);
            univarDist = true;
        }
        return result;
    }

    /**
     * Sets the parameters of the multivariate uniform distribution to their
     * default values.
     *
     * @param nVars The dimension of the distribution
     *
     * @return True if successful and false otherwise
     */
    public boolean setParamUniform(int nVars) {
        boolean result = nVars > 0;
        if (result) {
            this.nVars = nVars;
            uniLowBounds = new double[nVars];
            uniUppBounds = new double[nVars];
            Arrays.fill(uniUppBounds, 1.0);
            distType = DistType.Uniform;
            standardDist = true;
            univarDist = false;
            // A one-dimensional setup is stored as univariate, so getRandom() serves it and
            // getRandom(double[]) returns false.
            if (nVars == 1) {
                uniLowBound = uniLowBounds[0];
                uniUppBound = uniUppBounds[0];
                univarDist = true;
            }
        }
        return result;
    }

    /**
     * Sets the parameters of the multivariate uniform distribution.
     *
     * @param lowBounds Lower bounds parameter
     * @param uppBounds Upper bounds parameter
     *
     * @return True if successful and false otherwise
     */
    public boolean setParamUniform(double[] lowBounds, double[] uppBounds) {
        boolean standardDistLocal = true;
        int nVarsLocal = lowBounds.length;
        // All bounds are checked before any field changes, so a false result leaves the previous
        // distribution in place. Empty arrays pass and set nVars to 0.
        boolean result = nVarsLocal == uppBounds.length;
        if (result) {
            for (int i = 0; i < nVarsLocal; ++i) {
                result = lowBounds[i] < uppBounds[i];
                if (!result) {
                    break;
                }
                standardDistLocal = standardDistLocal && (lowBounds[i] == 0.0) && (uppBounds[i] == 1.0);
            }
        }

        if (result) {
            distType = DistType.Uniform;
            nVars = nVarsLocal;
            standardDist = standardDistLocal;
            univarDist = false;

            // The copies keep later changes to the caller's arrays out of the distribution.
            uniLowBounds = Arrays.copyOf(lowBounds, nVars);
            uniUppBounds = Arrays.copyOf(uppBounds, nVars);
            if (nVars == 1) {
                uniLowBound = uniLowBounds[0];
                uniUppBound = uniUppBounds[0];
                univarDist = true;
            }
        }
        return result;
    }

    /**
     * Sets the parameters of the univariate normal distribution to standard
     * values (mean = 0.0; standard deviation = 1.0) .
     */
    public void setParamNormal() {
        nrmMean = 0.0;
        nrmSigmaSqr = 1.0;
        nrmSigma = 1.0;
        distType = DistType.Normal;
        standardDist = true;
        univarDist = true;
    }

    /**
     * Sets the parameters of the univariate normal distribution.
     *
     * @param mean Mean parameter value
     * @param sigmaSqr Squared deviation parameter value
     *
     * @return True if successful and false otherwise
     */
    public boolean setParamNormal(double mean, double sigmaSqr) {
        // The variance must be strictly positive. The deviation is derived once: sigmaSqr 4 gives
        // nrmSigma 2.
        boolean result = sigmaSqr > 0.0;
        if (result) {
            nrmMean = mean;
            nrmSigmaSqr = sigmaSqr;
            nrmSigma = Math.sqrt(nrmSigmaSqr);
            distType = DistType.Normal;
            standardDist = (nrmMean == 0.0) && (nrmSigmaSqr == 1.0);
            univarDist = true;
        }
        return result;
    }

    /**
     * Sets the parameters of the multivariate normal distribution to their
     * default values.
     *
     * @param nVars The dimension of the distribution
     *
     * @return True if successful and false otherwise
     */
    public boolean setParamNormal(int nVars) {
        boolean result = nVars > 0;
        if (result) {
            this.nVars = nVars;
            nrmMeans = new double[nVars];
            nrmSigmaSqr = 1.0;
            nrmSigma = 1.0;
            distType = DistType.Normal;
            // standardDist stays true, so getRandom(double[]) draws independent standard normals.
            // It never reads nrmChol, which this method does not build.
            standardDist = true;
            univarDist = false;
            nrmCovar = new DenseSymMatrix(this.nVars);
            for (int i = 0; i < nVars; ++i) {
                nrmCovar.setElem(i, i, 1.0);
            }
            if (nVars == 1) {
                nrmMean = 0.0;
                nrmSigmaSqr = 1.0;
                nrmSigma = 1.0;
                univarDist = true;
            }
        }
        return result;
    }

    /**
     * Sets the parameters of the multivariate normal distribution.
     *
     * @param means Mean parameter values
     * @param sigmaSq Scale factor of the covariance matrix
     * @param covar The covariance matrix of the multivariate normal
     * distribution, scaled by sigmaSq
     *
     * @return True if successful and false otherwise
     */
    public boolean setParamNormal(double[] means, double sigmaSq, DenseSymMatrix covar) {
        int nVarsLocal = means.length;
        // means must not be empty, covar must have as many rows as means has entries, and sigmaSq
        // must be positive.
        boolean result = nVarsLocal > 0 && nVarsLocal == covar.getNRows() && 0 < sigmaSq;

        if (result) {
            nVars = nVarsLocal;
            nrmMeans = new double[nVars];
            MathFun.dCopy(means, nrmMeans);
            nrmSigmaSqr = sigmaSq;
            nrmSigma = Math.sqrt(nrmSigmaSqr);
            nrmCovar = new DenseSymMatrix(nVars);
            covar.copyTo(nrmCovar);

            distType = DistType.Normal;
            // The setup is always non-standard, even for zero means and identity covariance, so
            // the multivariate path needs nrmChol.
            standardDist = false;
            univarDist = false;
            if (nVars == 1) {
                nrmMean = nrmMeans[0];
                // The scalar deviation folds in the only covariance element: sigmaSq 2 and
                // covar(0,0) 8 give nrmSigma 4.
                nrmSigma = Math.sqrt(nrmSigmaSqr * nrmCovar.getElem(0, 0));
                univarDist = true;
            }
        }

        if (result && !univarDist) {
            nrmChol = new DenseSymMatrix(nVars);
            // A copy is factored so that nrmCovar keeps the covariance itself.
            nrmCovar.copyTo(nrmChol);  // copy the source matrix to the Cholesky decomposition
            double[] minDg = new double[1];
            int nDep = nrmChol.lTChol(tolerance, 1e-4, minDg, false);  // perform Cholesky decomposition
            // A result of -1, or nDep not below nVars, fails the call. The parameters above are
            // already stored by then.
            result = (nDep != -1) && (nDep < nVars);
        }
        return result;
    }

    /**
     * Sets the parameters of the Chi-square distribution. Only the degrees of
     * freedom can be chosen.
     *
     * @param df The degrees of freedom (df>0) parameter
     *
     * @return True if successful and false otherwise
     */
    public boolean setParamChi(double df) {
        boolean result = df > 0.0;
        if (result) {
            chiDF = df;
            distType = DistType.Chisquare;
            standardDist = false;
            univarDist = true;
        }
        return result;
    }

    /**
     * Sets the parameters of the Wishart distribution with the scale matrix
     * equal to an identity matrix.
     *
     * @param paramP The dimension of the Wishart distribution (p>=1)
     * parameter
     * @param paramM The degrees of freedom (m>=p) parameter
     *
     * @return True if successful and false otherwise
     */
    public boolean setParamWishart(int paramP, double paramM) {
        // m >= p keeps every Chi-square degree of freedom used in getRandom(DenseSymMatrix), m -
        // iRow, at or above m - p + 1 >= 1. For p = 3 and m = 3 these are 3, 2 and 1.
        boolean result = (paramP > 0) && (paramM >= paramP);
        if (result) {
            nVars = paramP;
            wishartP = paramP;
            wishartM = paramM;
            distType = DistType.Wishart;
            // The identity scale is marked standard, so no Cholesky factor is needed and
            // wishartChol is not built here.
            standardDist = true;
            univarDist = false;
            wishartScale = new DenseSymMatrix(wishartP);
            for (int i = 0; i < wishartP; ++i) {
                wishartScale.setElem(i, i, 1.0);
            }
        }
        return result;
    }

    /**
     * Sets the parameters of the Wishart distribution.
     *
     * @param paramP The dimension of the Wishart distribution (p>=1)
     * parameter
     * @param paramM The degrees of freedom (m>=p) parameter
     * @param scale The scale matrix parameter
     *
     * @return True if successful and false otherwise
     */
    public boolean setParamWishart(int paramP, double paramM, DenseSymMatrix scale) {
        boolean result = (paramP > 0) && (paramM >= paramP) && (scale.getNRows() == paramP);
        if (result) {
            nVars = paramP;
            wishartP = paramP;
            wishartM = paramM;
            distType = DistType.Wishart;
            standardDist = false;
            univarDist = false;
            wishartScale = new DenseSymMatrix(wishartP);
            wishartChol = new DenseSymMatrix(wishartP);
            scale.copyTo(wishartScale);
            scale.copyTo(wishartChol);
            double[] minDg = new double[1];
            int nDep = wishartChol.lTChol(tolerance, 1e-4, minDg, false);
            // The same rule applies as in setParamNormal, and the fields are already changed if
            // the factorisation fails.
            result = (nDep != -1) && (nDep < wishartP);
        }
        return result;
    }

    /**
     * Returns a randomized value from a univariate distribution.
     *
     * @return The randomized value if successful a missing value otherwise
     */
    public double getRandom() {
        double result = MissingValue.getMissing();
        // Multivariate and Wishart setups return the missing value here.
        if (univarDist) {  // univariate distribution
            if (distType == DistType.Uniform) {
                result = rVUni(uniLowBound, uniUppBound);
            } else if (distType == DistType.Normal) {
                result = rVNor(nrmMean, nrmSigma);
            } else if (distType == DistType.Chisquare) {
                result = rVChi(chiDF);
            }
        }
        return result;
    }

    /**
     * Returns a vector of randomized values from a multivariate distribution.
     *
     * @param rndVec The vector of the randomized values
     *
     * @return True if successful or false If not
     */
    public boolean getRandom(double[] rndVec) {
        // Only multivariate uniform and normal setups are served. rndVec may be longer than nVars,
        // and its extra entries are left untouched.
        boolean result = !univarDist && ((distType != DistType.Chisquare) && (distType != DistType.Wishart));
        if (result) {
            result = rndVec.length >= nVars;
        }

        if (result) {
            double rnd;
            if (distType == DistType.Uniform) {  // uniform distribution
                for (int iVar = 0; iVar < nVars; ++iVar) {
                    rnd = rVUni(uniLowBounds[iVar], uniUppBounds[iVar]);
                    rndVec[iVar] = rnd;
                }
            } else if (distType == DistType.Normal) {  // normal distribution
                if (standardDist) {  // standard normal variable
                    for (int iVar = 0; iVar < nVars; ++iVar) {
                        rnd = rVSNor();
                        rndVec[iVar] = rnd;
                    }
                } else {  // normal variable
                    double[] z = new double[nVars];
                    for (int iVar = 0; iVar < nVars; ++iVar) {
                        rnd = rVSNor();
                        z[iVar] = rnd;
                    }
                    double[] cholByZ = new double[nVars];
                    // With L the stored factor, x = mean + sigma * L z, so the covariance is
                    // sigmaSq times L L'.
                    nrmChol.computeLV(z, cholByZ);
                    for (int iVar = 0; iVar < nVars; ++iVar) {
                        rnd = nrmMeans[iVar] + nrmSigma * cholByZ[iVar];
                        rndVec[iVar] = rnd;
                    }
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Returns a matrix generated from Wishart distribution.
     *
     * @param rndSym The generated symmetric positive definite matrix
     *
     * @return True if successful or false If not
     */
    public boolean getRandom(DenseSymMatrix rndSym) {
        boolean result = !univarDist && distType == DistType.Wishart;
        if (result) {
            // Bartlett construction: A is lower triangular, with square roots of Chi-square(m -
            // iRow) draws on the diagonal and standard normals below. A A' is then Wishart with
            // identity scale.
            DenseSymMatrix lowerTrA = new DenseSymMatrix(nVars);
            for (int iRow = 0; iRow < wishartP; iRow++) {
                double df = wishartM - iRow;
                double rnd = rVChi(df);
                // A failed Chi-square draw stops filling A, and rndSym is not written.
                result = !MissingValue.isMissing(rnd) && (rnd >= 0);
                if (!result) {
                    break;
                }
                lowerTrA.setElem(iRow, iRow, Math.sqrt(rnd)); // square root of chi square RV with m-iRow degrees of freedom (0-based row)

                for (int iCol = 0; iCol < iRow; iCol++) { // the off-diagonal elements of the lower triangular matrix are generated as Nor(0,1) random variables.
                    rnd = rVSNor();
                    lowerTrA.setElem(iRow, iCol, rnd);
                }
            }

            if (result) {
                if (standardDist) {
                    lowerTrA.copyTo(rndSym);
                    rndSym.lTLLTrans(); // W = A A^T
                } else {
                    DenseSymMatrix tempX = new DenseSymMatrix(nVars);
                    lowerTrA.copyTo(tempX);
                    tempX.lTLLTrans(); // X = A A^T
                    result = tempX.computeLSLTrans(wishartChol, rndSym); // W = L X L^T with the Cholesky factor L of the scale matrix
                }
            }
        }
        return result;
    }

    /**
     * Generates a uniform random variable from interval [a, b) having as an
     * input also the bounds of the interval.
     *
     * @param a Lower bound
     * @param b Upper bound
     *
     * @return The uniform random value if successful a missing value otherwise
     */
    private double rVUni(double a, double b) {
        double result = MissingValue.getMissing();
        if (a <= b) {
            double u = uniRNG.nextDouble();
            // nextDouble can return exactly 1.0, so b itself can be returned.
            result = (a + (b - a) * u);
        }
        return result;
    }

    /**
     * Auxiliary function for the standard normal generator: the standard
     * normal density reduced by a linear term, clipped at zero.
     *
     * @param x Real argument
     *
     * @return The auxiliary function value
     */
    private static double rVAuxF(double x) {
        double a = 2.216035867166471, c1 = 0.3989422804014327, p1 = 0.180025191068563;
        double result = 0.0;
        // x == 0 returns 0 without evaluating the formula. Both the linear term and the result are
        // clipped at 0.
        if (x != 0.0) {
            double diff = a - Math.abs(x);
            if (diff < 0.0) {
                diff = 0.0;
            }
            result = (c1 * Math.exp(-0.5 * x * x) - p1 * diff);
            if (result < 0.0) {
                result = 0.0;
            }
        }
        return result;
    }

    /**
     * Generates a standard normal random variable.
     *
     * @return The standard normal random value
     */
    private double rVSNor() {
        double a = 2.216035867166471, asqhal = 2.455407482284127, c1 = 1.13113163544418, c21 = 0.479727404222441, c22 = 0.59550713801594, c23 = 0.805577924423817, c24 = 0.053377549506886, c31 = 0.479727404222441, c32 = 1.10547366102207, c33 = 0.87283497667179, c34 = 0.049264496373128, c42 = 0.63083480192196, c43 = 0.755591531667601, c44 = 0.034240503750111, c5 = 0.986655477086949, ubd1 = 0.884070402298758, ubd2 = 0.911312780288703, ubd3 = 0.958720824790463, ubd4 = 0.973310954173898;
        double result = 0.0;
        double u = 0.0, v = 0.0, w = 0.0, minV = 0.0, maxV = 0.0;
        boolean bRej = false;
        // The number of uniforms used varies with rejections, so the stream position after a call
        // is not fixed.
        u = uniRNG.nextDouble();
        if (u < ubd1) { // Area 1 - Fast.
            result = a * (c1 * u + uniRNG.nextDouble()) - a;
        } else if (u < ubd2) { // Potential area 2 or 3.
            bRej = true;
            while (bRej) {
                v = uniRNG.nextDouble();
                w = uniRNG.nextDouble();
                minV = v;
                maxV = v;
                if (w < minV) {
                    minV = w;
                }
                if (w > maxV) {
                    maxV = w;
                }
                result = c21 - c22 * minV;
                if (maxV <= c23) {
                    // Area 2
                    bRej = false;
                } else {
                    // A negative candidate with maxV > c23 is never accepted. bRej stays true and
                    // the pair is redrawn.
                    if (result >= 0) {
                        bRej = c24 * Math.abs(v - w) > rVAuxF(result);
                    }
                }
            }
            // The order of the two uniforms picks the sign symmetrically.
            if (v >= w) {
                result = -result;
            }
        } else if (u < ubd3) { // Potential area 4 or 5.
            bRej = true;
            while (bRej) {
                v = uniRNG.nextDouble();
                w = uniRNG.nextDouble();
                minV = v;
                maxV = v;
                if (w < minV) {
                    minV = w;
                }
                if (w > maxV) {
                    maxV = w;
                }
                result = c31 + c32 * minV;
                if (maxV <= c33) {
                    bRej = false;
                } else {
                    bRej = c34 * Math.abs(v - w) > rVAuxF(result);
                }
            }
            if (v >= w) {
                result = -result;
            }
        } else if (u < ubd4) {  // Potential area 6 or 7.
            bRej = true;
            while (bRej) {
                v = uniRNG.nextDouble();
                w = uniRNG.nextDouble();
                minV = v;
                maxV = v;
                if (w < minV) {
                    minV = w;
                }
                if (w > maxV) {
                    maxV = w;
                }
                result = a - c42 * minV;
                if (maxV <= c43) {
                    bRej = false;
                } else {
                    bRej = c44 * Math.abs(v - w) > rVAuxF(result);
                }
            }
            if (v >= w) {
                result = -result;
            }
        } else {
            // Areas 8 or 9: the tails
            bRej = true;
            while (bRej) {
                v = uniRNG.nextDouble();
                // result is at least asqhal, because -log(u) >= 0 for u in (0, 1]. The value
                // returned is sqrt(2 * result).
                result = asqhal - Math.log(uniRNG.nextDouble());
                bRej = v * v * result > asqhal;
            }
            result = Math.sqrt(result + result);
            if (u >= c5) {
                //   Area 9
                result = -result;
            }
        }
        return result;
    }

    /**
     * Generates a normal random variable having as an input mean and standard
     * deviation of the resulting distribution
     *
     * @param a Mean parameter
     * @param b Standard deviation parameter (b >= 0)
     *
     * @return The normal random value if successful a missing value otherwise
     */
    private double rVNor(double a, double b) {
        double result = MissingValue.getMissing();
        // A deviation of exactly 0 returns the mean without using a uniform. A negative deviation
        // gives the missing value.
        if (b == 0.0) {
            result = a;
        } else if (b > 0.0) {
            result = a + b * rVSNor();
        }
        return result;
    }

    /**
     * Generates an Exp(a) random value, an exponential random variable with
     * rate a.
     *
     * @param a The parameter of the distribution
     *
     * @return The exponentially distributed random value if successful a
     * missing value otherwise
     */
    private double rVExp(double a) {
        double result = MissingValue.getMissing();
        if (a > 0.0) {
            double u = uniRNG.nextDouble();
            // nextDouble can return 1.0, which would make log(0) infinite. That draw gives the
            // missing value and is not retried.
            if (u < 1.0) {
                result = -Math.log(1.0 - u) / a;
            }
        }
        return result;
    }

    /**
     * Generates a Gamma(a,b) random variate with shape a and rate b: Exp(1)
     * for a == 1, Ahrens and Dieter's rejection procedure for 0 < a < 1 and a
     * rejection procedure with an exponential envelope for a > 1.
     *
     * @param a The shape parameter of the Gamma(a,b) distribution (a > 0.0)
     * @param b The rate parameter of the Gamma(a,b) distribution (b > 0.0)
     *
     * @return A Gamma random value if a and b were inserted correctly a missing
     * value otherwise.
     */
    private double rVGam(double a, double b) {
        double result = MissingValue.getMissing();
        if ((a > 0.0) && (b > 0.0)) {
            double u, x;
            boolean bRepeat = true;
            if (a == 1.0) // Special case, Exp(1)
            {
                result = rVExp(1.0);
            } else if (a < 1.0) // Ahrens and Dieter
            {
                // g = 1 + a/e, so a = 0.5 gives g of about 1.18.
                double g = (Math.E + a) / Math.E;

                while (bRepeat) {
                    u = uniRNG.nextDouble();
                    // u = 0 is redrawn so that p > 0 and log(p) is finite.
                    while (u == 0.0) {
                        u = uniRNG.nextDouble();
                    }
                    double p = g * u;
                    if (p <= 1.0) {
                        // For p <= 1 the candidate is p^(1/a), accepted with probability e^-x.
                        x = Math.exp(Math.log(p) / a);
                        u = uniRNG.nextDouble();
                        if (u <= Math.exp(-x)) {
                            result = x;
                            bRepeat = false;
                        }
                    } else {
                        // For p > 1 the candidate is accepted when 1 - u is at most x^(a-1).
                        x = -Math.log((g - p) / a);
                        if (x > 0.0) {
                            u = uniRNG.nextDouble();
                            if (Math.log(1.0 - u) <= Math.log(x) * (a - 1.0)) {
                                result = x;
                                bRepeat = false;
                            }
                        }
                    }
                }
            } else { // rejection from an exponential envelope
                while (bRepeat) {
                    u = uniRNG.nextDouble();
                    double y = -Math.log(1.0 - u);
                    // log y <= y - 1, so z <= 0 and the acceptance chance exp(z) is at most 1,
                    // reaching 1 at y = 1. If u == 1, y is infinite and z is NaN, so the
                    // comparison fails and the draw repeats.
                    double z = (1.0 - y + Math.log(y)) * (a - 1.0);
                    u = uniRNG.nextDouble();
                    if (Math.log(1.0 - u) <= z) {
                        // a * y, with y an Exp(1) draw, has mean a.
                        result = a * y;
                        bRepeat = false;
                    }
                }
            }
            // Dividing by the rate turns Gamma(a, 1) into Gamma(a, b).
            result /= b;
        }
        return result;
    }

    /**
     * Generates a Chi(a) random value.
     *
     * @param a The degrees of freedom parameter (a > 0)
     *
     * @return The Chi-square random value if the degrees of freedom parameter
     * a is larger than zero otherwise the standard missing value code..
     */
    private double rVChi(double a) {
        double result = MissingValue.getMissing();
        if (a > 0.0) {
            // Chi-square(a) is Gamma(a/2) with rate 1/2. For example, df 3 becomes Gamma(1.5,
            // 0.5), and df 2 takes the Exp(1) path with mean 2.
            result = rVGam(a * 0.5, 0.5);
        }
        return result;
    }
}
