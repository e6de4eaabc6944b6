package com.qualara.math.statistics;

import com.qualara.math.MissingValue;

/**
 * Distribution functions.
 * 
 * Calculates the area under a probability density function (PDF),
 * the inverse PDF, and the non-central CDFs of the chi-square, F
 * and T distributions. The functions addressed here are CDF for
 * Beta, F, T, chi, and Normal (Std and scaled), inverse
 * CDF for chi, F, T and Normal (std and scaled), values
 * of the non-central cumulative distribution functions of the chi-square,
 * F, and T distributions, and searches for the non-centrality parameter
 * that yields a given cumulative probability.
 */

public class DistributionFunctions {
	/** Relative precision factor used when comparing the ends of a search interval. */
	private static final int NCPAR_COEF = 8;
	/** Number of linear steps taken before the T search interval grows quadratically. */
	private static final int NCPAR_MAX_K = 10000;

	/**
	 * Only static functions; no instances are made.
	 */
	private DistributionFunctions() {
	}
	
	/**
	 * Cumulative Distribution Function.
	 * Computes the cumulative density function of the beta distribution.
	 *                                                            <p>
	 *   pdfBeta(x, a, b) = Gamma(a+b) (x**(a-1) * (1-x)**(b-1))        
	 *                      ------------------------------------
	 *                             Gamma(a) * Gamma(b)            
	 *                                                            <p>
	 *  which means that 
	 *       cdfBeta(x,a,b) = Integral from 0 to x of [pdfBeta(x,a,b)dx]	
	 *                                                            <p>		
	 * @param x function argument
	 * @param a distribution parameter; a > 0
	 * @param b distribution parameter; b > 0
	 * @return cumulative Distribution function for Beta (a,b) at argument x
	 */
	static double cdfBeta(double x, double a, double b){
		return cdfbet(x, a, b);
	}
	
	/**
	 * Cumulative Distribution Function.
	 * Cumulative density function of the chi distribution.
	 * Lower tail area of chi distribution.
	 * @param x function argument; return zero if argument <= 0
	 * @param df degrees freedom; must be > zero (0)
	 * @return Cumulative chi-squared, with df degrees of freedom
	 */
	static public double cdfChi(double x, double df){
		// The chi-square CDF is P(df/2, x/2). x 4 with df 2 gives 1 - e^-2, about 0.8647. df <= 0
		// leaves the missing value.
		double result = MissingValue.getMissing();
		if (df > 0.0)
			if(x <= 0.0)
			  result = 0.0;
			else
			  result = gammad(x/2,df/2,true);
		return result;
	}
	
	/**
	 * Cumulative Distribution Function.
	 * Cumulative density function of the F distribution.
	 * @param x function argument; return zero if argument <= 0
	 * @param df1 degrees of freedom; Must be > 0
	 * @param df2 degrees of freedom; Must be > 0
	 * @return cumulative F-distribution  with df1,df2 degrees of freedom
	 */
	static public double cdfF(double x, double df1, double df2){
		return spsscdff(x, df1, df2);
	}
	
	/**
	 * Cumulative Distribution Function.
	 * Cumulative density function of the T distribution.
	 * @param x function argument
	 * @param df degrees of freedom; Must be > 0.0
	 * @return Cumulative T-distribution with df degrees of freedom
	 */
	static public double cdfT(double x, double df){
		return spsscdft(x, df);
	}
	
	/**
	 * Cumulative Distribution Function.
	 * Normal cumulative distribution function.
	 * @param x function argument
	 * @param mean center of data
	 * @param sd distance data spreads from center; must be > zero. 
	 * @return cumulative normal distribution, mean m and s.d. sd, at argument x
	 */
	static public double cdfNorm(double x, double mean, double sd){
		// sd must be positive, or the result is missing. The argument is standardized first.
		double result = MissingValue.getMissing();
		if (sd > 0) {
			result = prbnrm((x-mean)/sd);
		}
		return result;
	}
     
	/**
	 * Cumulative Distribution Function.
	 * Cumulative density function of the Standard Normal distribution.
	 * This function computes the probability that the value of a random variable will fall
	 * at or below a given value. This is known as the cumulative probability, and it is the
	 * same as the area under the PDF curve, up to the indicated cutoff value. 
	 *                                                            <p>
	 * Because the normal curve is symmetric, 
	 *     cdfStdNorm(x) = 1.0 - cdfStdNorm(-x).                      
	 * @param x (variable) function argument
	 * @return cumulative standardized normal distribution for argument x.
	 */
	public static double cdfStdNorm(double x){
		return prbnrm(x);
	}

	/**
	 * Inverse Distribution Function.
	 * Inverse Chi cumulative density function.
	 *                                                           <p> 
	 * Returns argument x such that cdfChi(x) is equal to the given probability 
	 * for specified degrees of freedom on the chi distribution. 
	 * @param prob probability; 0.0 <= prob < 1.0
	 * @param df degrees of freedom; must be > 0.0
	 * @return  argument for lower tail area of chi function with df degrees of freedom.
	 */
	public static double idfChi(double prob, double df){
		return spssidfchi(prob, df);
	}

	/**
	 * Inverse Distribution Function.
	 * Inverse F cumulative density function.
	 * Computes an F value for the given probability and degrees of freedom,
	 * i.e., the inverse of cdfF.
	 * @param prob probability; 0.0 <= prob < 1.0
	 * @param df1 degrees of freedom; Numerator degrees of freedom. Must be > 0
	 * @param df2 degrees of freedom; Denominator degrees of freedom. Must be > 0
	 * @return argument for cdfF that yields prob
	 */
	public static double idfF(double prob, double df1, double df2){
		return spssidff(prob, df1, df2);
	}

	/**
	 * Inverse Distribution Function.
	 * Inverse Normal cumulative density function.
	 * Returns x such that cdfNorm(x,mean,sd) = f.
	 * @param f value in the range zero to one
	 * @param mean average of distribution
	 * @param sd standard deviation; must be > 0
	 * @return argument for cdfNorm
	 */
	public static double idfNorm(double f, double mean, double sd){
		double result = MissingValue.getMissing();
		// f must lie strictly inside (0, 1). f 0.5 returns the mean exactly, bypassing the
		// approximation.
		if (f > 0.0 && f < 1.0 && sd > 0.0) {
			if (f == 0.5) {
				result = mean;
			}
			else {
				result = probit(f);
				if ( !MissingValue.isMissing(result) )
					result = result*sd + mean;
			}
		}
		return result;
	}
	
	/**
	 * Inverse Distribution Function.
	 * Inverse Standard Normal Distribution Function.
	 * Returns x such that cdfStdNorm(x) = f.	
	 * @param f value in the range zero to one
	 * @return argument for cdfStdNorm
	 */
	public static double idfStdNorm(double f){
		double result = MissingValue.getMissing();
		// f must lie strictly inside (0, 1). f 0.5 returns exactly 0.
		if (f > 0.0 && f < 1.0) {
			if (f == 0.5)
				result = 0.0;
			else
				result = probit(f);
		}
		return result;
	}
	
	/**
	 * Inverse Distribution Function.
	 * Inverse T cumulative density function.
	 * Returns t such that cdfT(t,df) = prob
	 * @param prob probability; 0.0 < prob < 1.0
	 * @param df degrees of freedom; must be > 0.0
	 * @return argument for cdfT
	 */
	public static double idfT(double prob, double df){
		return spssidft(prob, df);
	}
	
	/**
	 * Non-central Cumulative Distribution Function of the chi-square distribution.
	 * @param x function argument; return zero if argument <= 0
	 * @param df degrees of freedom; must be > 0.0
	 * @param noncent noncentrality; must be >= 0.0
	 * @return value of non-central chi-square CDF at x
	 */
	public static double nonCentralCdfChi(double x, double df, double noncent){
		double result = MissingValue.getMissing();

		//  Validate arguments
		if (!(df <= 0.0) && !(noncent < 0.0)) {
			if (x <= 0.0)
				return 0.0;

			double xhalf = x * 0.5;
			double ahalf = df * 0.5;
			if (x == 0.0)
				return gammad(xhalf, ahalf, true);

			final double errmax = 1.0e-12;
			final double tbound = 7.0344838253011;
			final int itrmax = 60000;

			//  Find intermediate starting term for the series
			double chalf = noncent * 0.5;
			// The Poisson series starts at index floor(max(0, chalf - tbound * sqrt(chalf))), not
			// at zero, and lower indices are never summed. For noncent 200, chalf is 100 and the
			// start index is floor(100 - 70.34) = 29. For noncent 10 the difference is negative,
			// so the series starts at zero.
			double arg1 = chalf - tbound * Math.sqrt(chalf);
			if (arg1 < 0.0)
				arg1 = 0.0;
			double adiff = Math.floor(arg1);
			double acorr = ahalf + adiff;

			double chicur = gammad(xhalf, acorr, true);
			if (MissingValue.isMissing(chicur))
				return chicur;

			double chinxt = 0.0;
			double chiinc = 0.0;
			if (chicur == 0.0)
				return 0.0;

			// chiinc is the drop of the lower gamma ratio when its shape rises by one: x^a e^(-x)
			// / Gamma(a+1) at a = acorr. chinxt is therefore the gamma ratio for the next Poisson
			// index.
			double exparg = acorr * Math.log(xhalf) - dnlgam(acorr + 1.0) - xhalf;
			// A term whose logarithm is above the exponent range makes the result missing. One
			// below the range underflows and is taken as zero.
			if (exparg > Power.MAX_EXP)
				return MissingValue.getMissing();
			if (exparg < Power.MIN_EXP)
				chiinc = 0.0;
			else
				chiinc = Math.exp(exparg);
			chinxt = chicur - chiinc;

			//  Poisson weight of the starting term
			exparg = -chalf;
			double psnpbt = 0.0;
			if (adiff > 0.0)
				exparg += adiff * Math.log(chalf) - dnlgam(adiff + 1.0);
			if (exparg > Power.MAX_EXP)
				return MissingValue.getMissing();
			// An underflowing starting weight returns 0 without summing.
			if (exparg < Power.MIN_EXP)
				return 0.0;
			psnpbt = Math.exp(exparg);

			// pstail is the Poisson mass not yet used. Later gamma ratios are at most chinxt, so
			// chinxt * pstail bounds what the remaining terms can add, and it serves as the
			// stopping test.
			double pstail = 1.0 - psnpbt;
			result = psnpbt * chicur;
			double icorr = adiff;
			int itrcur = 0;
			double errcur = 1.0;
			while (itrcur < itrmax && errcur > errmax) {
				itrcur++;
				icorr += 1.0;
				chicur = chinxt;
				// Each step raises the gamma shape by one (divide by ahalf + icorr) and the
				// Poisson index by one (multiply by chalf / icorr). Both use ratios of consecutive
				// terms instead of fresh log-gamma calls.
				chiinc *= xhalf / (ahalf + icorr);
				chinxt = chicur - chiinc;
				psnpbt *= chalf / icorr;
				pstail -= psnpbt;
				result += psnpbt * chicur;
				errcur = chinxt * pstail;
			}
			// Reaching itrmax without meeting errmax gives the missing value, not a partial sum.
			if (errcur > errmax)
				return MissingValue.getMissing();

			// Rounding in the sum can step just outside [0, 1], so the result is clamped.
			if (result > 1.0)
				result = 1.0;
			else if (result < 0.0)
				result = 0.0;
			return result;
		}
		return result;
	}
	
	/**
	 * Non-central Cumulative Distribution Function.
	 * Calculates the non-central distribution function of the F distribution 
	 * with df1 and df2 degrees of freedom and noncent as the non-centrality parameter.
	 * @param x function argument; <= 0.0 returns zero
	 * @param df1 degrees of freedom; must be > 0.0
	 * @param df2 degrees of freedom; must be > 0.0
	 * @param noncent non-centrality; must be >= 0.0
	 * @return value of non-central F distribution CDF at x
	 */
	public static double nonCentralCdfF(double x, double df1, double df2, double noncent){
		return nonCentralCdfF(x, df1, df2, noncent, 1.0e-12);
	}
	
	/**
	 * Non-central Cumulative Distribution Function. Uses error tolerance.
	 * Calculates the non-central distribution function of the F distribution 
	 * with df1 and df2 degrees of freedom and noncent as the non-centrality parameter.
	 * @param x function argument; <= 0.0 returns zero
	 * @param df1 degrees of freedom; must be > 0.0
	 * @param df2 degrees of freedom; must be > 0.0
	 * @param noncent non-centrality; must be >= 0.0
	 * @param tol error tolerance
	 * @return value of non-central F distribution CDF at x
	 */
	public static double nonCentralCdfF(double x, double df1, double df2, double noncent, double tol){
		double result = MissingValue.getMissing();
		
		if (!(df1 <= 0.0) && !(df2 <= 0.0) && !(noncent < 0.0)) {  /* Valid arguments. */
			// Non-positive x gives 0. Otherwise x maps to the beta argument df1 x / (df2 + df1 x),
			// with parameters df1 / 2 and df2 / 2. For df1 2, df2 10 and x 5 that is 10 / 20 =
			// 0.5.
			if(x <= 0.0)
				return 0.0;

			/* Find probability. */
			result = ncdbet(df1  * x  / (df2 + df1 * x),
			                df1 * 0.5,
			                df2 * 0.5,
			                noncent,
			                tol);
			return result;
		}
		return result;
	}

	/**
	 * Non-central Cumulative Distribution Function.
	 * That is, area from -infinity to x of the non-central T-distribution.
	 * @param x function argument
	 * @param df degrees freedom as number > 0
	 * @param prm non-central parameter
	 * @return value of non-central T distribution
	 */
	public static double nonCentralCdfT(double x, double df, double prm){
		double result = MissingValue.getMissing();

		// Trivial cases.
		if (df <= 0.0)
			return result;

		// A zero parameter is the central T. A zero argument gives P(Z + prm <= 0) = Phi(-prm)
		// directly.
		if (prm == 0.0)
			return cdfT(x, df);

		if (x == 0.0)
			return prbnrm(-prm);

		// xcalc is x signed as if prm were non-negative. The series runs for |prm| and is mirrored
		// at the end.
		double xcalc = prm >= 0.0 ? x : -x;

		// Checking for infinite values of x.
		double mxSqrt = Math.sqrt(Double.MAX_VALUE);
		// Beyond sqrt(Double.MAX_VALUE), x * x below would overflow. Such x are treated as
		// infinite, giving 1 when x >= prm and 0 otherwise.
		if (Math.abs(x) >= mxSqrt) {
			if (x >= prm)
				result = 1.0;
			else
				result = 0.0;
			return result;
		}

		// betax = x^2 / (x^2 + df); for x 2 and df 4 it is 0.5. A nonzero x whose square
		// underflows gives 0 here, and the missing value is returned.
		double betax = x * x;
		betax /= betax + df;
		if (betax <= 0.0)
			return result;

		double csqr = prm * prm;
		double csqrh = csqr * 0.5;
		final double errmax = 1.0e-12;
		final double tbound = 7.0344838253011;
		final int itrmax = 60000;
		final double ln2 = 0.6931471805599453;

		// Same starting-index rule as nonCentralCdfChi, applied to csqrh = prm^2 / 2.
		double arg1 = csqrh - tbound * Math.sqrt(csqrh);
		if (arg1 < 0.0)
			arg1 = 0.0;
		double itrcor = Math.floor(arg1);

		// Poisson weights of the starting terms
		double work1 = -ln2 - csqrh + itrcor * Math.log(csqrh);
		double exparg = work1 - dnlgam(itrcor + 1.0);
		double coefp = Math.exp(exparg);
		exparg = work1 - 0.5 * ln2 + Math.log(Math.abs(prm)) - dnlgam(itrcor + 1.0 + 0.5);
		double coefq;
		// An underflowing coefq drops the half-integer series.
		if (exparg < Power.MIN_EXP) {
			coefq = 0.0;
		}
		else {
			coefq = Math.exp(exparg);
			if (xcalc < 0.0)
				coefq = -coefq;
		}
		// sump is 0.5 minus the coefp weights used so far. It is the remaining mass in the
		// stopping bound of the loop.
		double sump = 0.5 - coefp;

		double betab = 0.5 * df;
		double betaa = 0.5 + itrcor;
		double ibetap = cdfbet(betax, betaa, betab);
		if (MissingValue.isMissing(ibetap))
			return ibetap;

		// ibincp and ibincq are the drops of the two beta ratios when their first parameter rises
		// by one, as in ncdbet. The shared part, -lnGamma(b) + b ln(1 - betax), is computed once
		// in work1.
		work1 = -dnlgam(betab) + betab * Math.log(1.0 - betax);
		exparg = work1 + dnlgam(betaa + betab) - dnlgam(betaa + 1.0) + betaa * Math.log(betax);
		// An overflowing drop gives the missing value; an underflowing one is taken as zero.
		if (exparg > Power.MAX_EXP)
			return result;
		double ibincp;
		if (exparg < Power.MIN_EXP)
			ibincp = 0.0;
		else
			ibincp = Math.exp(exparg);

		double ibetaq = cdfbet(betax, betaa + 0.5, betab);
		if (MissingValue.isMissing(ibetaq))
			return ibetaq;

		exparg = work1 + dnlgam(betaa + 0.5 + betab) - dnlgam(betaa + 1.5) + (betaa + 0.5) * Math.log(betax);
		if (exparg > Power.MAX_EXP)
			return result;
		double ibincq;
		if (exparg < Power.MIN_EXP)
			ibincq = 0.0;
		else
			ibincq = Math.exp(exparg);

		// The first terms of both series are added, then the drops are subtracted, so ibetap and
		// ibetaq hold the ratios for the next index.
		result = coefp * ibetap + coefq * ibetaq;
		ibetap -= ibincp;
		ibetaq -= ibincq;

		double icorr = itrcor;
		double errcur = 1.0;
		int itrcur = 0;
		while (itrcur < itrmax && errcur > errmax) {
			itrcur++;
			icorr += 1.0;
			betaa += 1.0;
			// Each step raises both beta ratios by one in the first parameter and both weights by
			// one index, using ratios of consecutive terms.
			ibincp *= betax * (betaa + betab - 1.0) / betaa;
			ibincq *= betax * (betaa + betab - 0.5) / (betaa + 0.5);
			coefp *= csqrh / icorr;
			coefq *= csqrh / (icorr + 0.5);
			sump -= coefp;
			result += coefp * ibetap + coefq * ibetaq;
			ibetap -= ibincp;
			ibetaq -= ibincq;
			// 2 * sump * ibetap bounds the contribution still to come. Not meeting errmax within
			// itrmax steps yields the missing value.
			errcur = 2.0 * sump * ibetap;
		}
		if (errcur > errmax)
			return MissingValue.getMissing();

		// Adding Phi(-|prm|) completes the CDF for a non-negative parameter. A negative parameter
		// uses F(x; df, -d) = 1 - F(-x; df, d).
		double prbout = prbnrm(-Math.abs(prm));
		if (xcalc < 0.0)
			result = prbout - result;
		else
			result = prbout + result;
		if (prm < 0.0)
			result = 1.0 - result;

		if (result > 1.0)
			result = 1.0;
		else if (result < 0.0)
			result = 0.0;
		return result;
	}
	
	/** 
	 * Computes the noncentrality parameter such that
	 * nonCentralCdfChi(stat, df, parameter) = prob, by binary search.
	 * @param stat chi-square statistic
	 * @param df degrees of freedom
	 * @param prob probability
	 * @param tol tolerance
	 * @return noncentrality parameter
	 */
	public static double findNCParamChi(double stat, double df, double prob, double tol){
		// The search relies on the non-central CDF falling as the parameter grows. Throughout, x1
		// has its CDF above prob and x2 below it, so x1 < x2.
		double miss = MissingValue.getMissing();
		double cdf = 0.0;
		double cdfmp = 0.0;

		// Validate arguments.
		if (!(df <= 0.0) && !(prob < 0.0) && !(prob > 1.0) && !(tol < 0.0)) {
			// Central distribution
			cdf = nonCentralCdfChi(stat, df, 0.0);
			if (MissingValue.isMissing(cdf))
				return miss;
			// If the central CDF is already at or below prob, no non-negative parameter reaches
			// it, and 0 is returned. A stat <= 0 always lands here, since the CDF there is 0.
			if (cdf <= prob)
				return 0.0;

			// stat is the first trial parameter. It is positive here, so doubling and halving both
			// stay positive.
			double x = stat;
			cdf = nonCentralCdfChi(stat, df, x);
			if (MissingValue.isMissing(cdf))
				return miss;
			cdfmp = cdf - prob;
			if (cdfmp == 0.0)
				return x;

			// Phase 1: find an interval whose ends bracket the target
			double x1 = 0.0;
			double cdf1 = 0.0;
			double cdfmp1 = 0.0;
			double x2 = 0.0;
			double cdf2 = 0.0;
			double cdfmp2 = 0.0;
			// A CDF above prob means the parameter must grow, so the upper end doubles until the
			// signs of cdf - prob differ. Otherwise the lower end halves toward 0, where the CDF
			// approaches the central value that exceeds prob. For stat 5 the upward trials are 10,
			// 20, 40 and so on.
			if (cdfmp > 0.0) {
				x1 = x;
				cdf1 = cdf;
				cdfmp1 = cdfmp;
				x2 = 2.0 * x;
				cdf2 = nonCentralCdfChi(stat, df, x2);
				if (MissingValue.isMissing(cdf2))
					return miss;
				cdfmp2 = cdf2 - prob;
				while (cdfmp1 * cdfmp2 > 0.0) {
					x1 = x2;
					cdf1 = cdf2;
					cdfmp1 = cdfmp2;
					x2 *= 2.0;
					cdf2 = nonCentralCdfChi(stat, df, x2);
					if (MissingValue.isMissing(cdf2))
						return miss;
					cdfmp2 = cdf2 - prob;
				}
			}
			else {
				x2 = x;
				cdf2 = cdf;
				cdfmp2 = cdfmp;
				x1 = x * 0.5;
				cdf1 = nonCentralCdfChi(stat, df, x1);
				if (MissingValue.isMissing(cdf1))
					return miss;
				cdfmp1 = cdf1 - prob;
				while (cdfmp1 * cdfmp2 > 0.0) {
					x2 = x1;
					cdf2 = cdf1;
					cdfmp2 = cdfmp1;
					x1 *= 0.5;
					cdf1 = nonCentralCdfChi(stat, df, x1);
					if (MissingValue.isMissing(cdf1))
						return miss;
					cdfmp1 = cdf1 - prob;
				}
			}

			// An end that hits prob exactly is returned without bisection.
			if (cdfmp1 == 0.0)
				return x1;
			if (cdfmp2 == 0.0)
				return x2;

			// Phase 2: bisection
			x = (x1 + x2) * 0.5;
			boolean bLoop = true;
			double result = miss;
			while (bLoop) {
				cdf = nonCentralCdfChi(stat, df, x);
				// A missing CDF ends the loop with the result still missing.
				if (MissingValue.isMissing(cdf)) {
					bLoop = false;
				}
				else {
					cdfmp = cdf - prob;
					// && binds tighter than ||. The search stops when both the CDF error and the
					// interval width are within tol, or when Power.almostEqual holds for the ends
					// with factor NCPAR_COEF, whatever the CDF error is then.
					if (Math.abs(cdfmp) <= tol && Math.abs(x2 - x1) <= tol
							|| Power.almostEqual(x1, x2, NCPAR_COEF)) {
						result = x;
						bLoop = false;
					}
				}
				// Not yet within tolerance: move the interval end and try again.
				if (bLoop) {
					// A CDF above prob puts x below the root, so x replaces the lower end, keeping
					// the bracket.
					if (cdfmp > 0.0)
						x1 = x;
					else
						x2 = x;
					x = (x1 + x2) * 0.5;
				}
			}
			return result;
		}
		return miss;
	}

	/** 
	 * Computes the noncentrality parameter such that
	 * nonCentralCdfChi(stat, df, parameter) = prob.
	 * @param stat chi-square statistic
	 * @param df degrees of freedom
	 * @param prob probability
	 * @param tol tolerance
	 * @param solved returns true if answer found within error tolerance
	 * @return noncentrality parameter
	 */
	public static double findNCParamChi(double stat, double df, double prob, double tol, boolean[] solved) {
		// solved stays false when the search returns missing. The array needs at least one
		// element.
		solved[0] = false;
		double result = findNCParamChi(stat, df, prob, tol);
		if ( !MissingValue.isMissing(result) )
		{
			// The CDF is evaluated again because the search may stop on the almostEqual test while
			// |cdf - prob| is still above tol.
			double cdf = nonCentralCdfChi(stat, df, result);
			solved[0] = (Math.abs(cdf-prob) <= tol);
		}		
		return result;
	}
	
	/** 
	 * Computes the noncentrality parameter such that
	 * nonCentralCdfChi(stat, df, parameter) = prob.
	 * Tolerance used is 1.e-6.
	 * @param stat chi-square statistic
	 * @param df degrees of freedom
	 * @param prob probability
	 * @return noncentrality parameter
	 */
	public static double findNCParamChi(double stat, double df, double prob)
	{	
		return findNCParamChi(stat, df, prob, 1.e-6);
	}
	
	/** 
	 * Computes the noncentrality parameter such that
	 * nonCentralCdfT(stat, df, parameter) = prob, by binary search.
	 * @param stat T statistic
	 * @param df degrees of freedom
	 * @param prob probability
	 * @param tol tolerance
	 * @return noncentrality parameter
	 */
	public static double findNCParamT(double stat, double df, double prob, double tol)
	{
		double miss = MissingValue.getMissing();
		boolean bChangeSign = false;
		if (!(prob < 0.0) && !(prob > 1.0) && !(df <= 0.0) && !(tol < 0.0)) {
			// Work with a non-negative statistic
			if (stat < 0.0) {
				stat = -stat;
				prob = 1.0 - prob;
				bChangeSign = true;
			}
			double cdf0 = nonCentralCdfT(stat, df, 0.0);
			if (MissingValue.isMissing(cdf0))
				return miss;
			// The parameter may be negative here, so only an exact hit at zero returns early,
			// unlike the chi-square and F searches.
			if (cdf0 == prob)
				return 0.0;
			double cdf0mp = cdf0 - prob;

			// The step x is at least 1, so linear steps always move, and squaring an end after
			// NCPAR_MAX_K steps never shrinks it. With stat 2.5 the upper end runs 2.5, 5, 7.5,
			// ... up to 10001 * 2.5 = 25002.5, and then squares to 625125006.25.
			double x = stat > 1.0 ? stat : 1.0;
			double cdf = nonCentralCdfT(stat, df, x);
			if (MissingValue.isMissing(cdf))
				return miss;
			double cdfmp = cdf - prob;
			if (cdfmp == 0.0) {
				if (bChangeSign)
					x = -x;
				return x;
			}

			// Phase 1: find an interval whose ends bracket the target
			double x1;
			double cdfmp1;
			double x2;
			double cdfmp2;
			// cdf0 above prob puts the root above 0, and the search runs upward from 0. Otherwise
			// it runs downward through -x, -2x, ..., and later x1 = -(x1^2).
			if (cdf0mp > 0.0) {
				x1 = 0.0;
				double cdf1 = cdf0;
				cdfmp1 = cdf1 - prob;
				x2 = x;
				double cdf2 = cdf;
				cdfmp2 = cdf2 - prob;
				int k = 0;
				while (cdfmp1 * cdfmp2 > 0.0) {
					x1 = x2;
					cdf1 = cdf2;
					cdfmp1 = cdfmp2;
					if (k < NCPAR_MAX_K)
						x2 += x;
					else
						x2 *= x2;
					k++;
					cdf2 = nonCentralCdfT(stat, df, x2);
					if (MissingValue.isMissing(cdf2))
						return miss;
					cdfmp2 = cdf2 - prob;
				}
			}
			else {
				x2 = 0.0;
				double cdf2 = cdf0;
				cdfmp2 = cdf2 - prob;
				x1 = -x;
				double cdf1 = nonCentralCdfT(stat, df, x1);
				if (MissingValue.isMissing(cdf1))
					return miss;
				cdfmp1 = cdf1 - prob;
				int k = 0;
				while (cdfmp1 * cdfmp2 > 0.0) {
					x2 = x1;
					cdf2 = cdf1;
					cdfmp2 = cdfmp1;
					if (k < NCPAR_MAX_K)
						x1 -= x;
					else
						x1 = -x1 * x1;
					k++;
					cdf1 = nonCentralCdfT(stat, df, x1);
					if (MissingValue.isMissing(cdf1))
						return miss;
					cdfmp1 = cdf1 - prob;
				}
			}

			// Exact hits at either end are returned with the sign restored.
			if (cdfmp1 == 0.0) {
				if (bChangeSign)
					x1 = -x1;
				return x1;
			}
			if (cdfmp2 == 0.0) {
				if (bChangeSign)
					x2 = -x2;
				return x2;
			}

			// Phase 2: bisection
			x = (x1 + x2) * 0.5;
			boolean bLoop = true;
			double result = miss;
			while (bLoop) {
				cdf = nonCentralCdfT(stat, df, x);
				if (MissingValue.isMissing(cdf)) {
					bLoop = false;
				}
				else {
					cdfmp = cdf - prob;
					// Same stopping rule as the chi-square search. The sign is restored before the
					// value is stored.
					if (Math.abs(cdfmp) <= tol && Math.abs(x2 - x1) <= tol
							|| Power.almostEqual(x1, x2, NCPAR_COEF)) {
						if (bChangeSign)
							x = -x;
						result = x;
						bLoop = false;
					}
				}
				if (bLoop) {
					if (cdfmp > 0.0)
						x1 = x;
					else
						x2 = x;
					x = (x1 + x2) * 0.5;
				}
			}
			return result;
		}
		return miss;
	}
	
	/** 
	 * Computes the noncentrality parameter such that
	 * nonCentralCdfT(stat, df, parameter) = prob.
	 * @param stat T statistic
	 * @param df degrees of freedom
	 * @param prob probability
	 * @param tol tolerance
	 * @param solved returns true if answer found within error tolerance
	 * @return noncentrality parameter
	 */
	public static double findNCParamT(double stat, double df, double prob, double tol, boolean[] solved) {
		// Same contract as the chi-square overload. The check uses the caller's stat and the
		// already sign-restored result.
		solved[0] = false;
		double result = findNCParamT(stat, df, prob, tol);
		if ( !MissingValue.isMissing(result) )
		{
			double cdf = nonCentralCdfT(stat, df, result);
			solved[0] = (Math.abs(cdf-prob) <= tol);
		}		
		return result;
	}
	
	/** 
	 * Computes the noncentrality parameter such that
	 * nonCentralCdfT(stat, df, parameter) = prob.
	 * Tolerance used is 1.e-6.
	 * @param stat T statistic
	 * @param df degrees of freedom
	 * @param prob probability
	 * @return noncentrality parameter
	 */
	public static double findNCParamT(double stat, double df, double prob)
	{	
		return findNCParamT(stat, df, prob, 1.e-6);
	}

	/** 
	 * Computes the noncentrality parameter such that
	 * nonCentralCdfF(stat, df1, df2, parameter) = prob, by binary search.
	 * @param stat F statistic
	 * @param df1 numerator degrees of freedom
	 * @param df2 denominator degrees of freedom
	 * @param prob probability
	 * @param tol tolerance
	 * @return noncentrality parameter
	 */
	public static double findNCParamF(double stat, double df1, double df2, double prob, double tol)
	{
		double miss = MissingValue.getMissing();
		if (!(df1 <= 0.0) && !(df2 <= 0.0) && !(prob < 0.0) && !(prob > 1.0) && !(tol < 0.0)) {
			// tol is also passed to the CDF as its series tolerance, so a coarse tol loosens every
			// CDF evaluation too.
			double cdf = nonCentralCdfF(stat, df1, df2, 0.0, tol);
			if (MissingValue.isMissing(cdf))
				return miss;
			// As in the chi-square search, a central CDF at or below prob gives 0.
			if (cdf <= prob)
				return 0.0;

			// The first trial parameter is stat * df1; for stat 3 and df1 4 it is 12.
			double x = stat * df1;
			cdf = nonCentralCdfF(stat, df1, df2, x, tol);
			if (MissingValue.isMissing(cdf))
				return miss;
			double cdfmp = cdf - prob;
			if (cdfmp == 0.0)
				return x;

			// Phase 1: find an interval whose ends bracket the target
			double x1;
			double x2;
			double cdfmp1;
			double cdfmp2;
			if (cdfmp > 0.0) {
				x1 = x;
				double cdf1 = cdf;
				x2 = 2.0 * x;
				double cdf2 = nonCentralCdfF(stat, df1, df2, x2, tol);
				if (MissingValue.isMissing(cdf2))
					return miss;
				cdfmp1 = cdf1 - prob;
				cdfmp2 = cdf2 - prob;
				while (cdfmp1 * cdfmp2 > 0.0) {
					x1 = x2;
					cdf1 = cdf2;
					cdfmp1 = cdfmp2;
					x2 *= 2.0;
					cdf2 = nonCentralCdfF(stat, df1, df2, x2, tol);
					if (MissingValue.isMissing(cdf2))
						return miss;
					cdfmp2 = cdf2 - prob;
				}
			}
			else {
				x1 = x * 0.5;
				double cdf1 = nonCentralCdfF(stat, df1, df2, x1, tol);
				if (MissingValue.isMissing(cdf1))
					return miss;
				x2 = x;
				double cdf2 = cdf;
				cdfmp1 = cdf1 - prob;
				cdfmp2 = cdf2 - prob;
				while (cdfmp1 * cdfmp2 > 0.0) {
					x2 = x1;
					cdf2 = cdf1;
					cdfmp2 = cdfmp1;
					x1 *= 0.5;
					cdf1 = nonCentralCdfF(stat, df1, df2, x1, tol);
					if (MissingValue.isMissing(cdf1))
						return miss;
					cdfmp1 = cdf1 - prob;
				}
			}

			if (cdfmp1 == 0.0)
				return x1;
			if (cdfmp2 == 0.0)
				return x2;

			// Phase 2: bisection with a relative interval width test
			x = (x1 + x2) * 0.5;
			boolean bLoop = true;
			double result = miss;
			while (bLoop) {
				cdf = nonCentralCdfF(stat, df1, df2, x, tol);
				if (MissingValue.isMissing(cdf)) {
					bLoop = false;
				}
				else {
					cdfmp = cdf - prob;
					// The width test is relative to the larger end once the ends exceed 1 in
					// magnitude, and absolute below that. Ends 1000 and 1000.0005 give 5e-7,
					// inside the default 1e-6.
					double xMax = Math.max(Math.abs(x1), Math.abs(x2));
					double xDen = Math.max(xMax, 1.0);
					if (Math.abs(cdfmp) <= tol && Math.abs(x1 - x2) / xDen < tol
							|| Power.almostEqual(x1, x2, NCPAR_COEF)) {
						result = x;
						bLoop = false;
					}
				}
				if (bLoop) {
					if (cdfmp > 0.0)
						x1 = x;
					else
						x2 = x;
					x = (x1 + x2) * 0.5;
				}
			}
			return result;
		}
		return miss;
	}

	/** 
	 * Computes the noncentrality parameter such that
	 * nonCentralCdfF(stat, df1, df2, parameter) = prob.
	 * Tolerance used is 1.e-6.
	 * @param stat F statistic
	 * @param df1 numerator degrees of freedom
	 * @param df2 denominator degrees of freedom
	 * @param prob probability
	 * @return noncentrality parameter
	 */
	public static double findNCParamF(double stat, double df1, double df2, double prob)
	{
		return findNCParamF(stat, df1, df2, prob, 1.e-6);
	}

	/** 
	 * Computes the noncentrality parameter such that
	 * nonCentralCdfF(stat, df1, df2, parameter) = prob.
	 * @param stat F statistic
	 * @param df1 numerator degrees of freedom
	 * @param df2 denominator degrees of freedom
	 * @param prob probability
	 * @param tol tolerance
	 * @param solved returns true if answer found within error tolerance
	 * @return noncentrality parameter
	 */
	public static double findNCParamF(double stat, double df1, double df2, double prob, double tol, boolean[] solved)
	{
		solved[0] = false;
		double result = findNCParamF(stat, df1, df2, prob, tol);
		if ( !MissingValue.isMissing(result) )
		{
			double cdf = nonCentralCdfF(stat, df1, df2, result, tol);
			solved[0] = (Math.abs(cdf-prob) <= tol);
		}
		return result;
	}

	/**
	 * Natural logarithm of the gamma function; same as {@link #dnlgam(double)}.
	 * @param dparg2 argument of the gamma function
	 * @return natural log of the gamma function
	 */
	public static double spssdnlgam(double dparg2){
		return dnlgam(dparg2);
	}

	/**
	 * Non-central beta cumulative distribution function.
	 * @param x function argument
	 * @param a distribution parameter; a > 0
	 * @param b distribution parameter; b > 0
	 * @param cnc non-centrality; must be >= 0
	 * @param tol error tolerance
	 * @return value of non-central beta CDF at x
	 */
	static double ncdbet(double x, double a, double b, double cnc, double tol)
	{
		double result = MissingValue.getMissing();

		if (!(a <= 0.0) && !(b <= 0.0) && !(cnc < 0.0)) {
			// Outside the open interval (0, 1) the CDF is 0 or 1. A zero noncentrality is the
			// central beta ratio.
			if (x <= 0.0)
				return 0.0;

			if (x >= 1.0)
				return 1.0;

			if (cnc == 0.0)
				return cdfbet(x, a, b);

			// Initialize constants and coefficient sum
			double errmax = tol;
			final double tbound = 7.0344838253011;
			double chalf = cnc * 0.5;
			// Same starting-index rule as nonCentralCdfChi, with chalf = cnc / 2.
			double arg1 = chalf - tbound * Math.sqrt(chalf);
			if (arg1 < 0.0)
				arg1 = 0.0;
			double adiff = Math.floor(arg1);

			// Start with intermediate value of a in the incomplete beta ratio
			double acorr = a + adiff;

			// Compute initial factors to begin summation
			double betcur = cdfbet(x, acorr, b);
			if (MissingValue.isMissing(betcur))
				return betcur;

			// Log of the drop I_x(a, b) - I_x(a + 1, b) = x^a (1-x)^b Gamma(a+b) / (a Gamma(a)
			// Gamma(b)) at a = acorr.
			double exparg = acorr * Math.log(x) + b * Math.log(1.0 - x) - dnlgam(acorr) - dnlgam(b) + dnlgam(acorr + b)
					- Math.log(acorr);
			boolean bZero = false;
			double betinc = 0.0;
			// Each of these cases returns 0 rather than missing: an overflowing drop, an
			// underflowing drop with a zero starting ratio, or a starting weight outside the
			// exponent range.
			if (exparg > Power.MAX_EXP) {
				bZero = true;
			}
			else if (exparg < Power.MIN_EXP) {
				betinc = 0.0;
				bZero = betcur == 0.0;
			}
			else {
				betinc = Math.exp(exparg);
			}

			double betnxt = 0.0;
			double psnpbt = MissingValue.getMissing();
			if (!bZero) {
				betnxt = betcur - betinc;
				exparg = -chalf;
				// acorr > a exactly when adiff > 0. With adiff 0 the weight is just exp(-chalf).
				if (acorr > a)
					exparg += adiff * Math.log(chalf) - dnlgam(adiff + 1.0);
				if (exparg > Power.MAX_EXP)
					bZero = true;
				else if (exparg < Power.MIN_EXP)
					bZero = true;
				else
					psnpbt = Math.exp(exparg);
			}
			if (bZero)
				return 0.0;

			double pstail = 1.0 - psnpbt;
			result = psnpbt * betcur;
			double icorr = adiff;
			int itrcur = 0;
			final int itrmax = 60000;
			double errcur = 1.0;

			while ((errcur > errmax) && (itrcur < itrmax)) {
				itrcur++;
				icorr += 1.0;
				betcur = betnxt;
				// Raising the first parameter from a + icorr - 1 to a + icorr multiplies the drop
				// by x (a + b + icorr - 1) / (a + icorr).
				betinc *= x * (a + b + icorr - 1.0) / (a + icorr);
				betnxt = betcur - betinc;
				psnpbt *= chalf / icorr;
				pstail -= psnpbt;
				result += psnpbt * betcur;
				// betnxt * pstail bounds the remaining terms, as in the chi-square series. Here
				// errmax is the caller's tol.
				errcur = betnxt * pstail;
			}

			//  Failure to converge in less than max iterations
			if (errcur > errmax)
				return MissingValue.getMissing();

			if (result > 1.0)
				result = 1.0;
			else if (result < 0.0)
				result = 0.0;
			return result;
		}
		return result;
	}

	/**
	 * Non-central beta cumulative distribution function with tolerance 1.e-12.
	 * @param x function argument
	 * @param a distribution parameter; a > 0
	 * @param b distribution parameter; b > 0
	 * @param cnc non-centrality; must be >= 0
	 * @return value of non-central beta CDF at x
	 */
	static double ncdbet(double x, double a, double b, double cnc)
	{
		return ncdbet(x, a, b, cnc, 1.0e-12);
	}

	/**
	 * Cumulative F distribution.
	 * @param x function argument
	 * @param a numerator degrees of freedom; must be > 0
	 * @param b denominator degrees of freedom; must be > 0
	 * @return cumulative F distribution at x
	 */
	static double spsscdff(double x, double a, double b)
	{
		double result = MissingValue.getMissing();
		int retcod = 0;
		if (a > 0.0 && b > 0.0) {
			if (x <= 0.0) {
				result = 0.0;
			}
			else if (a == 1.0) {
				// F(1, b) is the square of T(b)
				double xt = Math.sqrt(x);
				result = spsscdft(xt, b);
				if (!MissingValue.isMissing(result))
					result = 2.0 * result - 1.0;
			}
			else if (x >= 1.0) {
				// For x >= 1 the upper tail is taken with swapped parameters at b / (b + a x) and
				// subtracted from 1. For x < 1 the lower-tail argument is a x / (a x + b). With a
				// 2, b 4 and x 2 both arguments equal 0.5.
				double betav = b / a;
				betav /= x + betav;
				result = 1.0 - cdfbet(betav, 0.5 * b, 0.5 * a);
			}
			else {
				double betav = x / (x + b / a);
				result = cdfbet(betav, 0.5 * a, 0.5 * b);
			}
			// A missing beta value and invalid degrees of freedom both end as missing through
			// retcod.
			if (MissingValue.isMissing(result))
				retcod = 2;
		}
		else {
			retcod = 1;
		}
		if (retcod > 0)
			result = MissingValue.getMissing();
		return result;
	}

	/**
	 * Cumulative T distribution.
	 * @param x function argument
	 * @param a degrees of freedom; must be > 0
	 * @return cumulative T distribution at x
	 */
	static double spsscdft(double x, double a)
	{
		final double biga = 1.0e8;
		double result;
		if (a > 0.0) {
			// Above 1e8 degrees of freedom the T CDF is taken as the standard normal.
			if (a > biga) {
				result = cdfNorm(x, 0.0, 1.0);
			}
			else if (x != 0.0) {
				if (a != 1.0) {
					double absx = Math.abs(x);
					if (absx > 1.0) {
						// For |x| > 1, betav = a / (a + x^2), and 0.5 I(a/2, 1/2) there is one
						// tail, complemented for positive x. For a 4 and x 2, betav = 4 / 8 = 0.5.
						double betav = a / absx;
						betav /= betav + absx;
						result = cdfbet(betav, 0.5 * a, 0.5);
						if (!MissingValue.isMissing(result)) {
							result = 0.5 * result;
							if (x > 1.0)
								result = 1.0 - result;
						}
					}
					else {
						// For |x| <= 1, betav = x^2 / (x^2 + a), and I(1/2, a/2) there is P(|T| <=
						// |x|). It is signed by x, halved and added to 0.5.
						double betav = absx / (absx + a / absx);
						result = cdfbet(betav, 0.5, 0.5 * a);
						if (!MissingValue.isMissing(result)) {
							if (x < 0.0)
								result = -result;
							result = 0.5 + 0.5 * result;
						}
					}
				}
				else {
					// Cauchy distribution
					result = 0.5 + Math.atan(x) / Math.PI;
				}
			}
			else {
				result = 0.5;
			}
		}
		else {
			result = MissingValue.getMissing();
		}
		return result;
	}

	/**
	 * Incomplete beta ratio (cumulative beta distribution).
	 * Uses a power series, a continued fraction or, when neither converges,
	 * a normal approximation.
	 * @param x function argument
	 * @param a distribution parameter; a > 0
	 * @param b distribution parameter; b > 0
	 * @return cumulative beta distribution at x
	 */
	static double cdfbet(double x, double a, double b)
	{
		final double eps = 1e-15;
		final long ntmax = 10000L;
		double sum = 0.0;
		long retcod = 0L;
		double result = 0.0;
		boolean qcont = true;
		boolean qcnvrg = false;
		long method = 3L;
		boolean qcdf = true;
		double xx = x;
		double yy = 1.0 - x;
		double aa = a;
		double bb = b;
		double apb = aa + bb;

		// Non-positive parameters give missing through retcod. x at or beyond 0 or 1 gives 0 or 1
		// without any series.
		if (aa > 0.0 && bb > 0.0) {
			qcont = false;
			if (xx <= 0.0)
				result = 0.0;
			else if (yy <= 0.0)
				result = 1.0;
			else
				qcont = true;
		}
		else {
			retcod = 1L;
			qcont = false;
		}

		// Closed forms for a or b equal to one
		if (qcont) {
			qcont = false;
			// With a or b equal to 1 there are closed forms: a = b = 1 gives x, a = 1 gives 1 -
			// (1-x)^b, and b = 1 gives x^a. For a 1, b 2 and x 0.5 the value is 0.75.
			if (aa == 1.0) {
				if (bb == 1.0) {
					result = xx;
				}
				else {
					double exparg = bb * Math.log(yy);
					result = 1.0 - Math.exp(exparg);
				}
			}
			else if (bb == 1.0) {
				double exparg = aa * Math.log(xx);
				result = Math.exp(exparg);
			}
			else {
				qcont = true;
			}
		}

		if (qcont && aa == bb) {
			if (xx == 0.5)
				result = 0.5;
			else if (aa == 0.5)
				result = 2.0 * (Math.asin(Math.sqrt(xx)) / Math.PI);
			else
				qcont = true;
		}

		if (qcont) {
			// Both parameters above 1 go straight to the continued fraction. Otherwise the power
			// series is tried first and falls back to the fraction after ntmax terms.
			if (!(aa <= 1.0) && !(bb <= 1.0))
				method = 2L;
			else
				method = 1L;

			// Power series
			if (method == 1L) {
				if (aa <= 1.0) {
					// qcdf records whether the computed value is the requested tail. Each swap of
					// x with 1 - x and a with b flips it, and a false value complements the result
					// at the end.
					qcdf = !qcdf;
					double work1 = xx;
					xx = yy;
					yy = work1;
					work1 = aa;
					aa = bb;
					bb = work1;
				}
				qcnvrg = false;
				sum = 1.0;
				double term = 1.0;
				double work1 = apb;
				double work2 = aa + 1.0;
				for (long it = 0L; it <= ntmax; it += 1L) {
					double t = it;
					// Each term is the previous one times (a + b + t) / (a + 1 + t) * x. The sum
					// is later scaled by x^a (1-x)^b Gamma(a+b) / (Gamma(a+1) Gamma(b)).
					term = (work1 + t) / (work2 + t) * xx * term;
					sum = term + sum;
					if (Math.abs(term) < eps) {
						qcnvrg = true;
						break;
					}
				}
				if (!qcnvrg)
					method = 2L;
			}

			// Continued fraction
			if (method == 2L) {
				// The almostEqual factor is ten times max(a + b, 1), taken from the caller's
				// parameters; for a + b = 0.6 it is 10.
				double coeff2 = a + b;
				if (coeff2 < 1.0)
					coeff2 = 1.0;
				coeff2 *= 10.0;
				double work1 = (aa + 1.0) / (apb + 2.0);
				// The fraction is run on the side where x is below (a + 1) / (a + b + 2);
				// otherwise the tails are swapped.
				if (xx >= work1) {
					qcdf = !qcdf;
					work1 = xx;
					xx = yy;
					yy = work1;
					work1 = aa;
					aa = bb;
					bb = work1;
				}
				qcnvrg = false;
				double term = -xx * (apb / (aa + 1.0));
				double cj2 = 1.0;
				double cj1 = 1.0;
				double dj2 = 1.0;
				double dj1 = 1.0 + term;
				sum = cj1 / dj1;
				for (long it = 1L; it <= ntmax; it += 1L) {
					double t = it;
					work1 = aa + t;
					double work2 = work1 + t;
					term = xx * (t / work2) * ((bb - t) / (work2 - 1.0));
					double cj = cj1 + term * cj2;
					double dj = dj1 + term * dj2;
					cj2 = cj1;
					dj2 = dj1;
					cj1 = cj;
					dj1 = dj;
					term = -xx * (work1 / work2) * ((work1 + bb) / (work2 + 1.0));
					cj = cj1 + term * cj2;
					dj = dj1 + term * dj2;
					// A zero denominator skips both the rescale and the convergence test for this
					// step.
					if (dj == 0.0) {
						cj2 = cj1;
						dj2 = dj1;
						cj1 = cj;
						dj1 = dj;
					}
					else {
						// Rescale to avoid overflow
						cj2 = cj1 / dj;
						dj2 = dj1 / dj;
						cj1 = cj / dj;
						dj1 = 1.0;
						double sumold = sum;
						sum = cj1;
						if (Power.almostEqual(sum, sumold, coeff2)) {
							qcnvrg = true;
							break;
						}
					}
				}
				if (!qcnvrg)
					method = 3L;
			}
		}

		if (qcont && method != 3L) {
			// The prefactor is built in logs. A non-positive sum gives 0 before any complement.
			if (sum > 0.0) {
				double exparg = aa * Math.log(xx) + bb * Math.log(yy) + Math.log(sum)
						+ (dnlgam(apb) - dnlgam(aa + 1.0) - dnlgam(bb));
				result = Math.exp(exparg);
			}
			else {
				result = 0.0;
			}
			if (!qcdf)
				result = 1.0 - result;
		}

		// Normal approximation
		if (qcont && method == 3L) {
			// When neither expansion converges, a normal approximation using cbtaux is taken. A
			// non-positive squared form sets zval to 0.
			double zval = 0.0;
			double apbm1 = apb - 1.0;
			zval = xx * cbtaux((aa - 0.5) / apbm1) + yy * cbtaux((bb - 0.5) / apbm1) + 1.0;
			zval /= (apbm1 + 1.0 / 6.0) * xx * yy;
			if (zval > 0.0) {
				double work1 = (1.0 + xx) / 3.0 + apbm1 * (xx - aa / apbm1)
						+ (xx / bb - yy / aa + (xx - 0.5) / apb) / 50.0;
				zval = work1 * Math.sqrt(zval);
			}
			else {
				zval = 0.0;
			}
			if (!qcdf)
				zval = -zval;
			result = prbnrm(zval);
		}

		if (retcod > 0L)
			result = MissingValue.getMissing();
		return result;
	}

	/**
	 * Auxiliary function for the normal approximation in cdfbet.
	 * @param x argument
	 * @return (1 - x*x + 2*x*ln(x)) / (1-x)**2
	 */
	static double cbtaux(double x)
	{
		// Arguments beyond sqrt(Double.MAX_VALUE) return -1 without forming x * x.
		double oflo = Math.sqrt(Double.MAX_VALUE);
		double result;
		if (x > 0.0) {
			if (x <= oflo) {
				double omx = 1.0 - x;
				// At x = 1 numerator and denominator both vanish, and the limit there is 0. At x =
				// 0 the value is 1, since x ln x tends to 0. Negative x gives missing.
				if (omx == 0.0)
					result = 0.0;
				else
					result = (1.0 - x * x + 2.0 * x * Math.log(x)) / (omx * omx);
			}
			else {
				result = -1.0;
			}
		}
		else if (x == 0.0) {
			result = 1.0;
		}
		else {
			result = MissingValue.getMissing();
		}
		return result;
	}

	/**
	 * Incomplete gamma ratio.
	 * @param x function argument
	 * @param a shape parameter; must be > 0
	 * @param qcdf true for the lower tail, false for the upper tail
	 * @return incomplete gamma ratio
	 */
	static double gammad(double x, double a, boolean qcdf)
	{
		final double oflo = 1.34E154;
		final double dMaxInt32 = 2.147483647E09;
		final double tol = 1e-14;
		double aa = 0.0;
		double an = 0.0;
		double bb = 0.0;
		double cc = 0.0;
		double pn1 = 0.0;
		double pn2 = 0.0;
		double pn3 = 0.0;
		double pn4 = 0.0;
		double pn5 = 0.0;
		double pn6 = 0.0;
		double exparg = 0.0;
		int method = 0;
		double nterm = 0.0;
		double result = 0.0;
		double rn = 0.0;
		long retcod = 0L;

		// method 1: series, 2: continued fraction, 3: normal approximation, 4: done
		if (a > 0.0) {
			// Non-positive x gives 0 for the lower tail and 1 for the upper tail. Shape 1 is the
			// exponential, P = 1 - e^(-x).
			if (x <= 0.0) {
				method = 4;
				if (!qcdf)
					result = 1.0;
			}
			else if (a == 1.0) {
				method = 4;
				exparg = -x;
				result = Math.exp(exparg);
				if (qcdf)
					result = 1.0 - result;
			}
			else if (!(x <= 1.0) && !(x <= a)) {
				method = 2;
				exparg = dnlgam(a);
				if (MissingValue.isMissing(exparg) || 4.0 * Math.log(x) >= Power.MAX_EXP)
					method = 3;
			}
			else {
				method = 1;
				// nterm estimates the number of terms n for (x / (a+1))^n to reach tol. For x 2
				// and a 3: -14 / -0.301 = 46.5, then 10 + 2 sqrt(46.5) = 23.6. Its square, 557, is
				// far below the 32-bit limit, so the series is kept. x = a + 1 gives a zero log
				// and goes to the approximation.
				nterm = Math.log10(x / (a + 1.0));
				if (nterm != 0.0) {
					nterm = Math.log10(tol) / nterm;
					if (nterm > 0.0) {
						nterm = 10.0 + 2.0 * Math.sqrt(nterm);
						pn1 = dMaxInt32;
						if (nterm * nterm >= pn1)
							method = 3;
					}
				}
				else {
					method = 3;
				}
				if (method == 1) {
					exparg = dnlgam(a + 1.0);
					if (MissingValue.isMissing(exparg))
						method = 3;
				}
			}
			// This is the log of x^a e^(-x) / Gamma(a+1) for the series, or of the same over
			// Gamma(a) for the fraction. The sum or fraction value is added in logs below.
			if (method == 1 || method == 2)
				exparg = a * Math.log(x) - (exparg + x);
		}
		else {
			retcod = 1L;
		}

		if (method == 1) {
			aa = a;
			cc = 1.0;
			result = 1.0;
			do {
				aa += 1.0;
				cc = cc * x / aa;
				result += cc;
			} while (!(cc < tol));
			// A log above 0 would mean a ratio above 1, so that case goes to the normal
			// approximation.
			exparg += Math.log(result);
			if (exparg > 0.0) {
				method = 3;
			}
			else {
				result = Math.exp(exparg);
				if (!qcdf)
					result = 1.0 - result;
			}
		}

		if (method == 2) {
			aa = 1.0 - a;
			bb = aa + x + 1.0;
			cc = 0.0;
			pn1 = 1.0;
			pn2 = x;
			pn3 = x + 1.0;
			pn4 = x * bb;
			result = pn3 / pn4;
			while (true) {
				aa += 1.0;
				bb += 2.0;
				cc += 1.0;
				an = aa * cc;
				pn5 = bb * pn3 - an * pn1;
				pn6 = bb * pn4 - an * pn2;
				if (Math.abs(pn6) > 0.0) {
					rn = pn5 / pn6;
					// The tolerance is min(tol, tol * rn), so it becomes relative once the
					// fraction value drops below 1.
					double tolMin = tol * rn;
					if (tol < tolMin)
						tolMin = tol;
					if (Math.abs(result - rn) <= tolMin) {
						exparg += Math.log(result);
						if (exparg > 0.0) {
							method = 3;
							break;
						}
						result = Math.exp(exparg);
						if (qcdf)
							result = 1.0 - result;
						break;
					}
					result = rn;
				}
				pn1 = pn3;
				pn2 = pn4;
				pn3 = pn5;
				pn4 = pn6;
				// Rescale to avoid overflow
				if (Math.abs(pn5) >= oflo) {
					pn1 /= oflo;
					pn2 /= oflo;
					pn3 /= oflo;
					pn4 /= oflo;
				}
			}
		}

		if (method == 3) {
			// The upper tail with a >= 0.5 uses one normal approximation. Every other case uses a
			// cube-root transform of x / a, negated for the upper tail. At x = a the cube-root
			// term is replaced by 1 / (3 sqrt(a)).
			if (!qcdf && !(a < 0.5)) {
				pn1 = (a - 0.5) / x;
				if (pn1 == 0.0) {
					pn2 = Math.sqrt(2.0 / x);
				}
				else if (pn1 == 1.0) {
					pn2 = Math.sqrt(1.0 / x);
				}
				else {
					pn2 = 2.0 * (1.0 + pn1 * Math.log(pn1) - pn1);
					pn2 = Math.sqrt(pn2 / x) / Math.abs(1.0 - pn1);
				}
				pn1 = (a + 0.022 / a - x - 1.0 / 3.0) * pn2;
				result = prbnrm(pn1);
			}
			else {
				pn1 = 3.0 * Math.sqrt(a);
				if (x != a) {
					exparg = Math.log(x / a) / 3.0;
					pn2 = Math.exp(exparg);
					pn1 *= pn2 + 1.0 / (9.0 * a) - 1.0;
				}
				else {
					pn1 = 1.0 / pn1;
				}
				if (!qcdf)
					pn1 = -pn1;
				result = prbnrm(pn1);
			}
		}

		if (retcod > 0L)
			result = MissingValue.getMissing();
		return result;
	}

	/**
	 * Standard normal cumulative distribution function.
	 * @param z function argument
	 * @return cumulative standard normal distribution at z
	 */
	static double prbnrm(double z)
	{
		double sqrt2 = Math.sqrt(2.0);
		double result;
		// Phi(z) = (1 + erf(z / sqrt 2)) / 2 for positive z. Negative z goes through erfc(|z| /
		// sqrt 2) / 2, so small lower-tail values are not lost to 1 - erf rounding.
		if (z > 0.0)
			result = 0.5 * (derf(z / sqrt2) + 1.0);
		else if (z < 0.0)
			result = 0.5 * derfc(-z / sqrt2);
		else
			result = 0.5;
		return result;
	}

	/**
	 * Natural logarithm of the gamma function.
	 * @param x argument
	 * @return natural log of the gamma function
	 */
	static double dnlgam(double x)
	{
		double[] a = {9.967270908702825e-05, -0.00019831672170162227, -0.0011708531534962581, 0.007220128109483195,
				-0.00962213009367803, -0.04219772092994235, 0.1665386106524361, -0.04200263501129018,
				-0.6558780715206193, 0.5772156649015352, 1.0, 4.67209725901142e-05, -6.812300803992063e-05,
				-0.0013253115907661008, 0.007335211781072028, -0.00968095666383936, -0.042176428118735405,
				0.16653313644244427, -0.04200165481709275, -0.6558781879278274, 0.5772156731520919, 0.9999999997356523};
		double[] b = {-4.587497028e-11, 1.902363396e-10, 8.6377323367e-10, 1.15513678861e-08, -2.556403058605e-08,
				-1.5236723372486e-07, -3.1680510638574e-06, 1.22903704923381e-06, 2.334372474572637e-05,
				0.0011154403808879769, 0.00344717051723469, 0.031982870451487885, -0.327053336529554,
				0.4012044244095393, -5.184290387e-11, -8.3355121068e-10, -2.56167239813e-09, 1.455875381397e-08,
				1.3512178394703e-07, 2.9898826810905e-07, -3.58107254612779e-06, -2.445260816156224e-05,
				-4.417127762011821e-05, 0.0011285945518941657, 0.008046944543467282, 0.049197757471266916,
				-0.24818372840948855, 0.11071780856646862, 3.0279161576e-10, 1.60742167357e-09, -4.05596009522e-09,
				-5.089259920266e-08, -2.029496209743e-08, 1.35130272477793e-06, 3.91430041115376e-06,
				-2.871505678061895e-05, -0.00023052137536922035, 0.00045534656385400746, 0.0115344458559304,
				0.07924014651650477, -0.12152192626936503, -0.07916438300260539, -5.091914958e-10, -1.15274986907e-09,
				1.237873512188e-08, 2.937383549209e-08, -3.0621450667958e-07, -7.7409414949954e-07,
				8.16753874325579e-06, 2.412433382517375e-05, -0.000260612176060637, -0.0009100008765865923,
				0.010680938505983808, 0.11395654404408483, 0.07209569059984075, -0.10971041451764267, 4.0119897187e-10,
				-1.3224526679e-10, -1.002723190355e-08, 2.569249716518e-08, 2.0336011868466e-07, -1.1809768272606e-06,
				-3.00660303810663e-06, 4.402212897757763e-05, -1.462405876235375e-05, -0.0016487379559600127,
				0.005139275208664437, 0.13843580753590579, 0.3273019097825406, 0.08588339725978625, -1.5413428348e-10,
				6.4905779353e-10, 1.60702811151e-09, -2.655645793815e-08, 7.619544277956e-08, 4.7604380765353e-07,
				-4.90748870866195e-06, 8.21513040821212e-06, 0.00014804944070262948, -0.0012215225576216323,
				-0.0008742528920549853, 0.14438703699657968, 0.6131588973359554, 0.5551370815997648, 1.049740243e-11,
				-2.5832017855e-10, 1.39591845075e-09, -2.1177278325e-10, -5.082950464905e-08, 3.7801785193343e-07,
				-7.3982266659145e-07, -1.088918441519888e-05, 0.00012491810452478904, -0.000491717907051399,
				-0.004257070894482665, 0.13595080378472757, 0.8951835600314951, 1.3107391253519625};
		double[] c = {1.16333640008e-08, -8.33156123568e-08, 3.832869977018e-07, -1.5814047847688e-06,
				6.50106723241e-06, -2.74514060128677e-05, 0.0001209015360925566, -0.0005666333178228163,
				0.0029294103665559734, -0.018034008606918582, 0.16517887805011663, 1.103156640645243,
				1.2009736023470743, 1.3842760642e-09, -6.9417501176e-09, 3.42976459827e-08, -1.785317236779e-07,
				9.525947257118e-07, -5.2483007560905e-06, 3.02364659535708e-05, -0.0001858396115473822,
				0.0012634378559425383, -0.010259470220195433, 0.12436255151950502, 1.3888709263595291,
				2.4537365708424423, 1.298977078e-10, -8.02957489e-10, 4.945484615e-09, -3.17563534834e-08,
				2.092136698089e-07, -1.4252023958462e-06, 1.01652510114008e-05, -7.74550502862323e-05,
				0.0006537746948291077, -0.006601491253552183, 0.09967119349481382, 1.6110931485817512,
				3.9578139676187165, 1.83995642e-11, -1.353537034e-10, 9.984676809e-10, -7.6346363974e-09,
				5.99311464148e-08, -4.868554120177e-07, 4.1441957716669e-06, -3.77160856623282e-05,
				0.0003805693126824884, -0.0045979851178130195, 0.08314226787497912, 1.792911330399933,
				5.662562059857142, 3.4858778e-12, -2.97587783e-11, 2.557677575e-10, -2.2705728282e-09, 2.0702499245e-08,
				-1.954426390917e-07, 1.9343161886722e-06, -2.0479024910257e-05, 0.0002405181940241215,
				-0.00338420875610748, 0.0713079483483519, 1.9467574842460869, 7.534364236758733};
		double[] d = {-0.0016331235920050082, 0.0008364453370338596, -0.0005951894757572819, 0.0007936505750541542,
				-0.0027777777773546303, 0.08333333333333309, 0.9189385332046728};
		int k = 0;
		double t = 0.0;
		double v = 0.0;
		double w = 0.0;
		double y = 0.0;
		w = x;
		// w >= 8 uses the Stirling series in 1 / w, plus (w - 0.5) ln w - w.
		if (w >= 8.0) {
			// Stirling series
			v = 1.0 / w;
			t = v * v;
			y = (((((d[0] * t + d[1]) * t + d[2]) * t + d[3]) * t + d[4]) * t + d[5]) * v + d[6];
			y += (w - 0.5) * Math.log(w) - w;
		}
		else if (w >= 3.5) {
			// For 3.5 <= w < 8, floor(w) - 3 picks a 13-coefficient row, expanded in t = w -
			// (floor(w) + 0.5). w = 5.2 uses row 2 (offset 26) with t = -0.3.
			k = (int) (Math.floor(w) - 3.0);
			t = w - (k + 3.5);
			k *= 13;
			y = (((((((((((c[k] * t + c[k + 1]) * t + c[k + 2]) * t + c[k + 3]) * t + c[k + 4]) * t + c[k + 5]) * t
					+ c[k + 6]) * t + c[k + 7]) * t + c[k + 8]) * t + c[k + 9]) * t + c[k + 10]) * t + c[k + 11]) * t
					+ c[k + 12];
		}
		else if (w != 1.0 && w != 2.0) {
			if (w > 0.5) {
				// For 0.5 < w < 3.5, t = w - 4.5 / (w + 0.5), and floor(t + 4) picks one of seven
				// 14-coefficient rows; t is then centered on that row's midpoint. w = 1.5 gives t
				// = -0.75, row 3 (offset 42), centered t = -0.25.
				t = w - 4.5 / (w + 0.5);
				k = (int) Math.floor(t + 4.0);
				t -= k - 3.5;
				k *= 14;
				y = ((((((((((((b[k] * t + b[k + 1]) * t + b[k + 2]) * t + b[k + 3]) * t + b[k + 4]) * t + b[k + 5]) * t
						+ b[k + 6]) * t + b[k + 7]) * t + b[k + 8]) * t + b[k + 9]) * t + b[k + 10]) * t + b[k + 11])
						* t + b[k + 12]) * t + b[k + 13];
			}
			else if (w == 0.5) {
				// Exact values: ln Gamma(0.5) = ln(pi) / 2, and ln Gamma(1) = ln Gamma(2) = 0.
				y = Math.log(Math.PI) / 2.0;
			}
			else {
				// Below 0.5 the polynomial stands for 1 / Gamma(w), so its negative log is
				// returned; a non-positive value gives missing. The row split is at 0.25.
				if (w < 0.25)
					k = 0;
				else
					k = 11;
				y = ((((((((((a[k] * w + a[k + 1]) * w + a[k + 2]) * w + a[k + 3]) * w + a[k + 4]) * w + a[k + 5]) * w
						+ a[k + 6]) * w + a[k + 7]) * w + a[k + 8]) * w + a[k + 9]) * w + a[k + 10]) * w;
				if (y > 0.0)
					y = -Math.log(y);
				else
					y = MissingValue.getMissing();
			}
		}
		else {
			y = 0.0;
		}
		return y;
	}

  /*
  **  Error function
  **
  **     |x| < 2.2 : polynomial in x*x, selected by floor(x*x)
  **     2.2 <= |x| < 6.9 : 1 - p(x)**16 with p selected by floor(|x|)
  **     |x| >= 6.9 : 1
  **
  **  if sign is negative, Error Function = - result.
  */

  /**
   * Error function.
   * @param dparg2 - argument for error function
   * @return value of error function
   */
  static double derf (double dparg2){
	double w, t, y;
	int k;

  	double[] a  = {
	  5.958930743e-11, -1.13739022964e-09, 1.466005199839e-08,
	 -1.635035446196e-07, 1.6461004480962e-06,
	 -1.492559551950604e-05, 0.00012055331122299264,
	 -0.0008548326981129666, 0.005223977624823223,
	 -0.026866170645077334, 0.11283791670954882,
	 -0.3761263890318375, 1.1283791670955126,

	 2.372510631e-11, -4.5493253732e-10, 5.90362766598e-09,
	 -6.642090827576e-08, 6.7595634268133e-07,
	 -6.21188515924e-06, 5.10388300970969e-05,
	 -0.00037015410692956176, 0.00233307631218881,
	 -0.012549884771821921, 0.05657061146827042,
	 -0.21379664776456006, 0.8427007929497149,

	 9.49905026e-12, -1.8310229805e-10, 2.39463074e-09,
	 -2.721444369609e-08, 2.8045522331686e-07,
	 -2.61830022482897e-06, 2.195455056768781e-05,
	 -0.00016358986921372656, 0.0010705215356411031,
	 -0.006082847181135901, 0.029869784652462584,
	 -0.13055593046562267, 0.674933236039655,

	 3.82722073e-12, -7.421598602e-11, 9.793057408e-10,
	 -1.126008898854e-08, 1.1775134830784e-07,
	 -1.1199275838265e-06, 9.62023443095201e-06,
	 -7.404402135070773e-05, 0.0005068999365414488,
	 -0.003075530514392729, 0.016689778925531657,
	 -0.08548534594781312, 0.5690907664239364,

	 1.55296588e-12, -3.032205868e-11, 4.0424830707e-10,
	 -4.71135111493e-09, 5.011915876293e-08,
	 -4.8722516178974e-07, 4.30683284629395e-06,
	 -3.445026145385764e-05, 0.00024879276133931664,
	 -0.0016294094174807928, 0.009887863739323505,
	 -0.05962426839442304, 0.49766113250947636   };

  	double[] b  = {
	 -2.9734388465e-10, 2.69776334046e-09, -6.40788827665e-09,
	 -1.6678201321e-08, -2.1854388148686e-07,
	  2.66246030457984e-06,  1.612722157047886e-05,
	 -0.00025616361025506627,  0.00015380842432375364,
	  0.00815533022524928, -0.014022836638963193,
	 -0.19746892495383023,  0.7151172032884284,

	 -1.951073787e-11, -3.2302692214e-10, 5.22461866919e-09,
	  3.42940918551e-09,  -3.5772874310272e-07,
	  1.9999935792654e-07,   2.687044575042908e-05,
	 -0.00011843240273775776,  -0.0008099172895603227,
	  0.006610629705022412,   0.009095309223548273,
	 -0.20160072778491014,  0.5116969671872764,

	  3.147682272e-11, -4.8465972408e-10, 6.3675740242e-10,
	  3.377623323271e-08, -1.5451139637086e-07,
	 -2.03340624738438e-06,  1.947204525295057e-05,
	  2.854147231653228e-05, -0.0010156506315220028,
	  0.0027118700352009566,  0.023280950354228107,
	 -0.16725021123116876,  0.32490054966649434,

	  2.31936337e-11, -6.303206648e-11, -2.64888267434e-09,
	  2.050708040581e-08,  1.1371857327578e-07,
	 -2.11211337219663e-06,  3.68797328322935e-06,
	  9.823686253424796e-05, -0.0006586024399045536,
	 -0.0007528581489523087,  0.025854344242029606,
	 -0.11637092784486193,  0.1826733677529661,

	 -3.67789363e-12, 2.0876046746e-10, -1.93319027226e-09,
	 -4.35953392472e-09,  1.8006992266137e-07,
	 -7.8441223763969e-07, -6.75407647949153e-06,
	  8.428418334440096e-05, -0.00017604388937031816,
	 -0.002397296114350716,  0.02064129023876023,
	 -0.06905562880005864,  0.09084526782065479  };

      	w = java.lang.Math.abs(dparg2);
	if (w <= 0.0)
		y = 0.0;
      	else if(w < 2.2) {
	 	t = w * w;
	 	k = (int)Math.floor(t);
        t -= k;
        k *= 13;
        y = ((((((((((((a[k] * t + a[k + 1]) * t + a[k + 2])
             * t + a[k + 3]) * t + a[k + 4]) * t + a[k + 5])
             * t + a[k + 6]) * t + a[k + 7]) * t + a[k + 8])
             * t + a[k + 9]) * t + a[k + 10]) * t + a[k + 11])
             * t + a[k + 12]) * w;
      }
      else if(w < 6.9) {
        // For 2.2 <= |x| < 6.9 the row is floor(|x|) - 2, in t = frac(|x|). The three squarings
        // make p^8, and the last line gives 1 - p^16. |x| = 3.3 uses row 1 with t = 0.3.
        k = (int) Math.floor(w);
		t = w - k;
		k = 13 * (k - 2);
		y = (((((((((((b[k] * t + b[k + 1]) * t + b[k + 2])
             * t + b[k + 3]) * t + b[k + 4]) * t + b[k + 5])
             * t + b[k + 6]) * t + b[k + 7]) * t + b[k + 8])
             * t + b[k + 9]) * t + b[k + 10]) * t + b[k + 11])
             * t + b[k + 12];
        y *= y; y *= y; y *= y;
        y = 1 - y * y;
      }
      else  y = 1.0;

      // erf is odd, so the sign is applied last.
      if(dparg2 < 0.0)
			y = - y;

      return y;
  }
  
  /**
   * Complementary error function.
   * @param erfcarg argument
   * @return value of the complementary error function
   */
  static double derfc ( double erfcarg){

	  	double result;			

    double  p0 = 2.75374741597376782e-001,
            p1 = 4.90165080585318424e-001,
            p2 = 7.74368199119538609e-001,
            p3 = 1.07925515155856677e+000,
            p4 = 1.31314653831023100e+000,
            p5 = 1.37040217682338167e+000,
            p6 = 1.18902982909273333e+000,
            p7 = 8.05276408752910567e-001,
            p8 = 3.57524274449531043e-001,
            p9 = 1.66207924969367356e-002,
            pa = -1.19463959964325415e-001,
            pb = -8.38864557023001992e-002,
            pc =  2.49367200053503304e-003,
            pd =  3.90976845588484605e-002,
            pe =  1.61315329733252248e-002,
            pf = -1.33823644533460069e-002,
            pg = -1.27223813782122755e-002,
            ph =  3.83335126264887303e-003,
            pi =  7.73672528313526668e-003,
            pj = -8.70779635317295829e-004,
            pk = -3.96385097360513500e-003,
            pl =  1.19314022838340944e-004,
            pm =  1.27109764952614092e-003,
            theta =  3.97886080735226000e0;

      double x, t, u, y;

      double ZERO = 0.0,
			Two  = 2.0,
			Half = 0.5;

      x = Math.abs (erfcarg);
      if(x <= ZERO)
			result = 1.0;
      else {
        // The expansion is in t = theta / (theta + |x|), which maps [0, inf) into (0, 1], centered
        // as u = t - 0.5, then scaled by exp(-x^2).
        t = theta / (theta + x);
        u = t - Half;
        y = (((((((((pm * u + pl) * u + pk) * u + pj) * u + pi) * u
           + ph) * u + pg) * u + pf) * u + pe) * u + pd) * u + pc;
        y = ((((((((((((y * u + pb) * u + pa) * u + p9) * u + p8) * u
           + p7) * u + p6) * u + p5) * u + p4) * u + p3) * u + p2) * u
           + p1) * u + p0) * t;

        // A non-positive expansion value gives 0 rather than a negative tail.
        if(y > ZERO)
           y *= Math.exp(-x * x);
        else
           y = ZERO;

        // erfc(-x) = 2 - erfc(x).
        if (erfcarg < ZERO)
           y = Two - y;

        result = y;
      }

      return result;
  }

  /**
   * Inverse Chi cumulative density function.
   * @param p probability
   * @param df degrees of freedom; Must be > 0.0
   * @return argument x such that cdfChi(x) is equal to p for specified degrees of 
   * freedom on the chi distribution.
   */
  static double spssidfchi (double p, double df){
		final double expupp = 141.956;
		final double eps = 0.5e-6;
		final double ln2 = 0.6931471805599453;
		final int maxIt = 20;

	    float  c1 = .01F,
	           c2 = .222222F,
	           c3 = .32F,
	           c4 = .4F,
	           c5 = 1.24F,
	           c6 = 2.2F,
	           c7 = 4.67F,
	           c8 = 6.66F,
	           c9 = 6.73F,
	           c10 = 13.32F,
	           c11 = 60.0F,
	           c12 = 70.0F,
	           c13 = 84.0F,
	           c14 = 105.0F,
	           c15 = 120.0F,
	           c16 = 127.0F,
	           c17 = 140.0F,
	           c18 = 1175.0F,
	           c19 = 210.0F,
	           c20 = 252.0F,
	           c21 = 2264.0F,
	           c22 = 294.0F,
	           c23 = 346.0F,
	           c24 = 420.0F,
	           c25 = 462.0F,
	           c26 = 606.0F,
	           c27 = 672.0F,
	           c28 = 707.0F,
	           c29 = 735.0F,
	           c30 = 889.0F,
	           c31 = 932.0F,
	           c32 = 966.0F,
	           c33 = 1141.0F,
	           c34 = 1182.0F,
	           c35 = 1278.0F,
	           c36 = 1740.0F,
	           c37 = 2520.0F,
	           c38 = 5040.0F;

		double result = MissingValue.getMissing();
		double xx = 0.0;
		double start = 0.0;
		double c = 0.0;
		double ch = 0.0;
		double g = 0.0;
		int i = 0;
		boolean qcont = false;

		// Argument must be in [0, 1) and degrees of freedom positive
		if (p >= 0.0 && p < 1.0 && df > 0.0) {
			if (p == 0.0)
				result = 0.0;
			else
				qcont = true;
		}
		else {
			result = MissingValue.getMissing();
		}

		// Initial values:  xx = df/2, g = ln(gamma(df/2)), c = xx-1
		if (qcont) {
			xx = 0.5 * df;
			g = dnlgam(xx);
			c = xx - 1.0;
			// There are three starts: a closed start for small p (df < -1.24 ln p), an iteration
			// for df <= 0.32, and a cube-root normal estimate otherwise. The estimate switches to
			// a log form above 2.2 df + 6. For p 0.01, -1.24 ln p = 5.71, so df 5 takes the
			// small-p start.
			if (df < -c5 * Math.log(p)) {
				/* Starting approximation for small p */
				double exparg = (Math.log(p) + Math.log(xx) + g + xx * ln2) / xx;
				if (exparg < Power.MIN_EXP)
					ch = 0.0;
				else if (exparg > expupp)
					qcont = false;
				else
					ch = Math.exp(exparg);

				// A small-p start below eps is returned as the answer without iteration.
				if (ch < eps) {
					result = ch;
					qcont = false;
				}
			}
			else if (df <= c3) {
				/*  Starting approximation for small df		*/
				ch = c4;
				double a = Math.log(1.0 - p);
				boolean bLoop = true;
				while (bLoop) {
					double q = ch;
					double p1 = 1.0 + ch * (c7 + ch);
					double p2 = ch * (c9 + ch * (c8 + ch));
					double t = -0.5 + (c7 + 2.0 * ch) / p1
							- (c9 + ch * (c10 + 3.0 * ch)) / p2;
					double exparg = a + g + 0.5 * ch + c * ln2 + Math.log(p2) - Math.log(p1);
					if (exparg < Power.MIN_EXP)
						ch += -1.0 / t;
					else if (exparg > expupp)
						qcont = false;
					else
						ch += -(1.0 - Math.exp(exparg)) / t;

					// The small-df start repeats until successive values agree within 1 percent.
					// It stops early if an exponent overflows.
					if (Math.abs(q / ch - 1.0) > c1 && qcont)
						continue;
					bLoop = false;
				}
			}
			else {
				/*  Starting approximation using Wilson and Hilferty estimate	*/
				double x = probit(p);
				if (MissingValue.isMissing(x))
					qcont = false;

				if (qcont) {
					double p1 = c2 / df;
					double s1 = x * Math.sqrt(p1) + 1.0 - p1;
					if (s1 == 0.0) {
						ch = 0.0;
					}
					else {
						double exparg = Math.log(df) + 3.0 * Math.log(Math.abs(s1));
						if (exparg < Power.MIN_EXP) {
							ch = 0.0;
						}
						else if (exparg > expupp) {
							qcont = false;
						}
						else {
							ch = Math.exp(exparg);
							if (s1 < 0.0)
								ch = -ch;
						}
					}

					/*  Starting approximation for p tending to 1			*/
					if (ch > c6 * df + 6.0 && qcont)
						ch = -2.0 * (Math.log(1.0 - p) - c * Math.log(0.5 * ch) + g);
				}
			}
		}

		/*--------- Newton iteration loop ----------		*/
		if (qcont) {
			// start keeps the first value for the bisection fallback in case Newton steps do not
			// converge within maxIt.
			start = ch;
			for (i = 1; i <= maxIt; i++) {
				// A start at or below zero clears qcont, so bisection is skipped and the result
				// stays missing.
				if (ch <= 0.0) {
					qcont = false;
					break;
				}
				double q = ch;
				double p1 = 0.5 * ch;
				// The gamma argument is ch / 2 with shape df / 2, matching cdfChi.
				double gamout = gammad(p1, xx, true);
				if (MissingValue.isMissing(gamout)) {
					qcont = false;
					break;
				}
				double p2 = p - gamout;
				// exp(exparg) is 1 over the chi-square density at ch, so t is a Newton step. The
				// s1..s6 terms add higher-order corrections to it.
				double exparg = xx * ln2 + g + p1 - c * Math.log(ch);
				double t;
				if (exparg < Power.MIN_EXP) {
					t = 0.0;
				}
				else {
					if (exparg > expupp) {
						qcont = false;
						break;
					}
					t = p2 * Math.exp(exparg);
				}
				double b = t / ch;
				double a = 0.5 * t - b * c;
				double s1 = (c19 + a * (c17 + a * (c14 + a * (c13 + a * (c12 + c11 * a))))) / c24;
				double s2 = (c24 + a * (c29 + a * (c32 + a * (c33 + c35 * a)))) / c37;
				double s3 = (c19 + a * (c25 + a * (c28 + c31 * a))) / c37;
				double s4 = (c20 + a * (c27 + c34 * a) + c * (c22 + a * (c30 + c36 * a))) / c38;
				double s5 = (c13 + c21 * a + c * (c18 + c26 * a)) / c37;
				double s6 = (c15 + c * (c23 + c16 * c)) / c38;
				ch += t * (1.0 + 0.5 * t * s1 - b * c * (s1 - b * (s2 - b * (s3 - b * (s4 - b * (s5 - b * s6))))));
				// Convergence is relative: successive values within eps * ch.
				if (Math.abs(q - ch) <= eps * ch) {
					result = ch;
					qcont = false;
					break;
				}
			}
		}

		// Fall back to bisection when Newton iteration did not converge
		if (qcont)
			result = idfchb(p, df, start);

		return result;
  }

	/**
	 *  Inverse CDF for chi-squared distributions by bisection.
	 * @param p - cumulative density function argument
	 * @param df - degrees of freedom
	 * @param start - value (> 0) around which the search interval is placed
	 * @return Chi value corresponding to cumulative density function argument p
	 */
	static double idfchb(double p, double df,  double start){
		final double eps = 1.0e-8;
		final int maxIt = 40;
		int retcod = 0;
		double gl = 0.0;
		double gm = 0.0;
		double gr = 0.0;
		double pl = 0.0;
		double pr = 0.0;
		double gdf = df * 0.5;

		// Ensure input value is positive
		if (!(start > 0.0))
			retcod = 1;

		if (retcod == 0) {
			// Bisection runs on the gamma scale with shape df / 2. [start / 4, start] covers
			// chi-square values from start / 2 to 2 start, and the final midpoint is doubled back.
			gl = start * 0.25;
			pl = gammad(gl, gdf, true);
			if (!MissingValue.isMissing(pl)) {
				gr = start;
				pr = gammad(gr, gdf, true);
				if (MissingValue.isMissing(pr))
					retcod = 2;
			}
			else {
				retcod = 2;
			}
		}

		// The lower end must have P at or below p. The upper end may double once, and if P there
		// is still below p the result is missing.
		if (retcod == 0 && !(pl <= p))
			retcod = 2;

		// Widen the interval once if it does not cover p
		if (retcod == 0 && !(pr >= p)) {
			gr *= 2.0;
			pr = gammad(gr, gdf, true);
			if (MissingValue.isMissing(pr))
				retcod = 2;
			else if (!(pr >= p))
				retcod = 2;
		}

		if (retcod == 0) {
			// Closing in on the middle, maintaining gl and gr
			int iter = 1;
			double gdiff = gr - gl;
			gm = (gr + gl) * 0.5;
			// The loop stops at a width within eps times the midpoint, or after maxIt halvings. At
			// maxIt the current midpoint is returned, not missing.
			while (iter <= maxIt && gdiff > eps * gm && retcod == 0) {
				double pm = gammad(gm, gdf, true);
				if (!MissingValue.isMissing(pm)) {
					if (pm > p)
						gr = gm;
					else
						gl = gm;
					iter++;
					gdiff = gr - gl;
					gm = (gr + gl) * 0.5;
					continue;
				}
				retcod = 2;
			}
		}

		double result;
		if (retcod > 0)
			result = MissingValue.getMissing();
		else
			result = gm * 2.0;
		return result;
	}
			  
  /**
   * Inverse F cumulative density function.
   * Computes an F value for the given probability and degrees of freedom,
   * i.e., the inverse of cdfF.
   * @param p probability; 0.0 <= p < 1.0
   * @param df1 degrees of freedom; Numerator degrees of freedom. Must be > 0 
   * @param df2 degrees of freedom; Denominator degrees of freedom.  Must be > 0
   * @return argument for cdfF that yields p
   */
  static double spssidff (double p, double df1, double df2){

    double half = 0.5;
 	double two = 2.0;
		
		double result = MissingValue.getMissing();
		
	if (p >= 0.0 && p < 1.0 && df1 > 0.0 && df2 > 0.0)
	{
		if (p > 0.0)
		{
			// The F(1, df2) quantile is the square of the T quantile at (1 + p) / 2; p = 0.9 uses
			// 0.95.
			if(df1 == 1.0)
			{
				// F(1, df2) is the square of T(df2)
				result = spssidft(half*p+half, df2);
				if ( !MissingValue.isMissing(result) ) 
					result *= result;
			}
			else {
				/* General df's */
				result = betinv(p,(df1/two),(df2/two));
				// A beta quantile y maps to F = (df2 / df1) y / (1 - y); y 0.5 with df1 4 and df2
				// 8 gives 2. A y outside [0, 1), including the -1 failure value, gives missing.
				if ( !MissingValue.isMissing(result) )
				{
					if( (result >= 0.0) && (result < 1.0) )
						result = (df2/df1)*(result/(1.0-result));
					else	/* Insufficient precision in inverse beta routine */
						result = MissingValue.getMissing();
				}
			}
		}
		else
			result = 0.0;
	}
		return result;}
  

	/**
	 * Inverse Beta cumulative density function.
	 * Used to build the F and T distributions' inverse functions.
	 * @param p probability; in [0.0,1.0]
	 * @param a beta distribution first parameter; a > 0
	 * @param b beta distribution second parameter; b > 0
	 * @return argument for cdfBeta, or -1 when it cannot be found
	 */
	static double betinv(double p, double a, double b){
		final double bmin = 1.0e-20;
		final double epsz = 1.0e-20;
		final double maxitr = 50.0;
		final double xihigh = 0.9999999;
		final double xilow = 1.0e-8;
		double fi = 0.0;
		double aa = 0.0;
		double bb = 0.0;
		double pp = 0.0;
		double cmplbt = 0.0;
		double xi = 0.0;
		double xip1 = 0.0;
		// -1 is the failure value that callers test for.
		double result = -1.0;
		boolean qcont = true;

		if (a <= 0.0 || b <= 0.0 || p > 1.0 || p < 0.0)
			qcont = false;

		// p of exactly 0 or 1 returns 0 or 1 before the parameters are checked.
		if (p == 0.0) {
			result = 0.0;
			qcont = false;
		}
		else if (p == 1.0) {
			result = 1.0;
			qcont = false;
		}

		if (qcont) {
			qcont = false;
			// Closed forms: a = b with p 0.5 gives 0.5; a = b = 0.5 gives sin^2(p pi / 2); a = 1
			// gives 1 - (1-p)^(1/b); b = 1 gives p^(1/a). For b 1, a 2 and p 0.25 the result is
			// 0.5.
			if (a == b) {
				if (p == 0.5) {
					result = 0.5;
				}
				// answer if B = A, A = 0.5
				else if (a == 0.5) {
					result = Math.sin(0.5 * p * Math.PI);
					result *= result;
				}
				else {
					qcont = true;
				}
			}
			// answer if A = 1:  x = 1 - (1-p)**(1/b)
			else if (a == 1.0) {
				double exparg = 1.0 - p;
				if (exparg > 0.0) {
					exparg = Math.log(exparg) / b;
					result = 1.0 - Math.exp(exparg);
				}
				else {
					result = 1.0;
				}
			}
			// answer if B = 1:  x = p**(1/a)
			else if (b == 1.0) {
				double exparg = Math.log(p) / a;
				result = Math.exp(exparg);
			}
			else {
				qcont = true;
			}
		}

		//  One of the arguments is effectively zero.
		if (qcont && b <= bmin * a) {
			result = 1.0;
			qcont = false;
		}

		//  All other cases: normal starting value followed by Newton iteration.
		if (qcont) {
			fi = probit(p);
			if (MissingValue.isMissing(fi)) {
				qcont = false;
			}
			else if (p <= 0.5) {
				aa = a;
				bb = b;
				pp = p;
				fi = -fi;
			}
			else {
				aa = b;
				bb = a;
				pp = 1.0 - p;
			}
		}

		if (qcont) {
			/*  Conversion of above value to value of beta variate	*/
			cmplbt = dnlgam(aa) + dnlgam(bb) - dnlgam(aa + bb);
			if (aa > 1.0 && bb > 1.0) {
				double r = (fi * fi - 3.0) / 6.0;
				double s = 1.0 / (aa + aa - 1.0);
				double t = 1.0 / (bb + bb - 1.0);
				double h = 2.0 / (s + t);
				double w = fi * Math.sqrt(h + r) / h - (t - s) * (r + 5.0 / 6.0 - 2.0 / (3.0 * h));
				xi = aa / (aa + bb * Math.exp(w + w));
			}
			else {
				double r = bb + bb;
				double t = 1.0 / (9.0 * bb);
				double temp1 = 1.0 - t + fi * Math.sqrt(t);
				double temp2 = temp1 * temp1 * temp1;
				t = r * temp2;
				if (t > 0.0) {
					t = (4.0 * aa + r - 2.0) / t;
					if (t <= 1.0) {
						double exparg = (Math.log(pp * aa) + cmplbt) / aa;
						// An exponent overflow in the start or in a step returns the mean a / (a +
						// b).
						if (exparg > Power.MAX_EXP) {
							result = a / (a + b);
							qcont = false;
						}
						else {
							xi = Math.exp(exparg);
						}
					}
					else {
						xi = 1.0 - 2.0 / (t + 1.0);
					}
				}
				else {
					double exparg = (Math.log((1.0 - pp) * bb) + cmplbt) / bb;
					if (exparg > Power.MAX_EXP) {
						result = a / (a + b);
						qcont = false;
					}
					else {
						xi = 1.0 - Math.exp(exparg);
					}
				}
			}
		}

		if (qcont) {
			//  Newton iteration; truncate extreme values of 0.0, 1.0
			double a1 = 1.0 - aa;
			double b1 = 1.0 - bb;
			double fim1 = 0.0;
			double sq = 1.0;
			double xim1 = 1.0;
			// The start is clamped to [1e-8, 0.9999999] so that ln(xi) and ln(1 - xi) stay finite.
			if (xi < xilow)
				xi = xilow;
			if (xi > xihigh)
				xi = xihigh;
			for (long iter = 1L; iter <= maxitr; iter += 1L) {
				fi = cdfbet(xi, aa, bb);
				if (MissingValue.isMissing(fi)) {
					qcont = false;
					break;
				}
				// exp(exparg) is 1 over the beta density at xi, so fi becomes the Newton step (I -
				// pp) / density.
				double exparg = cmplbt + a1 * Math.log(xi) + b1 * Math.log(1.0 - xi);
				if (exparg > Power.MAX_EXP) {
					result = a / (a + b);
					qcont = false;
					break;
				}
				if (exparg < Power.MIN_EXP)
					fi = 0.0;
				else
					fi = (fi - pp) * Math.exp(exparg);

				//  If the correction changes sign, limit the step to the previous one
				if (fi * fim1 <= 0.0)
					xim1 = sq;

				// Shrink the step until it stays inside (0, 1)
				double g = 1.0;
				// xim1 bounds the squared step. It starts at 1 and is reset to the last squared
				// step whenever the step changes sign. The step is divided by 3 until its square
				// is below that bound and xi - step lies in (0, 1).
				boolean bLoop = true;
				while (bLoop) {
					double adj = g * fi;
					sq = adj * adj;
					if (sq < xim1) {
						xip1 = xi - adj;
						if (xip1 > 0.0 && xip1 < 1.0)
							bLoop = false;
					}
					if (bLoop)
						g /= 3.0;
				}

				// The iteration stops when the bound or the squared step reaches 1e-20, or when xi
				// no longer changes. After maxitr steps the last xi is kept.
				if (xim1 <= epsz || fi * fi <= epsz || xip1 == xi)
					break;

				xi = xip1;
				fim1 = fi;
			}
		}

		if (qcont) {
			result = xi;
			if (p > 0.5)
				result = 1.0 - result;
		}
		return result;
	}

	/**
	 * Produces inverse of normal function (probit).
	 * Uses a rational approximation for the central range |p - 0.5| <= 0.425,
	 * and rational approximations in r = sqrt(-ln(min(p, 1-p))) outside of it,
	 * one for r <= 5 and one for r > 5.
	 * @param p probability; 0.0 < prob < 1
	 * @return argument for cdfStdNorm
	 */
	static double probit(double p){
        double result;
        double q, r;
        double const1 = .180625,
		       const2 = 1.6,
		       half   = .5,
		       one    = 1.,
		       split1 = .425,
		       split2 = 5.,
		       zero = 0.;

		double a0=3.387132872796366608,a1=133.14166789178437745,
			   a2=1971.5909503065514427,a3=13731.693765509461125,
			   a4=45921.953931549871457,a5=67265.770927008700853,
			   a6=33430.575583588128105,a7=2509.0809287301226727,

			   b1=42.313330701600911252,b2=687.18700749205790830,
			   b3=5394.1960214247511077,b4=21213.794301586595867,
			   b5=39307.895800092710610,b6=28729.085735721942674,
			   b7=5226.4952788528545610,

			   c0=1.42343711074968357734,c1=4.63033784615654529590,
			   c2=5.76949722146069140550,c3=3.64784832476320460504,
			   c4=1.27045825245236838258,c5=.241780725177450611770,
			   c6=.0227238449892691845833,c7=.00077454501427834140764,

			   d1=2.05319162663775882187,d2=1.67638483018380384940,
			   d3=.689767334985100004550,d4=.148103976427480074590,
			   d5=.0151986665636164571966,d6=.000547593808499534494600,
			   d7=1.0507500716444169E-009,

			   e0=6.65790464350110377720,e1=5.46378491116411436990,
			   e2=1.78482653991729133580,e3=.296560571828504891230,
			   e4=.0265321895265761230930,e5=.00124266094738807843860,
			   e6=.0000271155556874348757815,e7=2.0103343992922881E-007,

			   f1=.599832206555887937690,f2=.136929880922735805310,
			   f3=.0148753612908506148525,f4=.000786869131145613259100,
			   f5=.0000184631831751005468180, f6=1.42151175831644588870E-007,
			   f7=2.04426310338993978564E-015;

        result = MissingValue.getMissing();
		if(!((p <= zero)||(p >= one)))
		{
			q = p-half;
			if(q == zero)
				result = zero;
			else if( Math.abs(q) <= split1)
			{
				// r = 0.425^2 - q^2, which is 0 at both edges of the central range.
				r = const1-q *q;
				result = q * (((((((a7*r+a6)*r+a5)*r+a4)*r+a3)*r+a2)*r+a1)
           *r + a0)/(((((((b7*r+b6)*r+b5)*r+b4)*r+b3)*r+b2)*r+b1)
           *r  + one);
			}
			else {
				// Tails: use the smaller of p and 1-p
				if(q < zero)
					r = p;
				else
					r = one-p;

				// r = sqrt(-ln(min(p, 1-p))). It exceeds 5 only when min(p, 1-p) < e^-25, about
				// 1.4e-11. p = 0.01 gives r = 2.15, in the first tail set.
				r = Math.sqrt(-Math.log(r));
				if(r <= split2) {
					r  -= const2;
					result = (((((((c7 * r  + c6) * r  + c5) * r  +
           					  c4) * r  + c3) * r  + c2) * r  + c1) * r  + c0)
           					/ (((((((d7 * r  + d6) * r  + d5) * r  +
           					  d4) * r  + d3) * r  + d2) * r  + d1) * r  + one);
				}
				else {
					r -=split2;
					result = (((((((e7 * r  + e6) * r  + e5) * r  + e4)
                              * r  + e3) * r  + e2) * r  + e1) * r  + e0)
                            / (((((((f7 * r  + f6) * r  + f5) * r  + f4)
                              * r  + f3) * r  + f2) * r  + f1) * r  + one);
				}
				if(q < zero)
					result = -result;
			}
		}
		return result;
	}

	/**
	 *  Inverse cumulative density function for the T distribution
	 * @param p probability
	 * @param df degrees of freedom; Must be > 0.0
	 * @return argument for cdfT
	 */
	static double spssidft(double p, double df){
		double half = 0.5;
		double biga = 100000000;
		double result = MissingValue.getMissing();
		int retcod = 0;

		// p must lie strictly inside (0, 1). df at or above 1e8 uses the normal quantile.
		if(!(p > 0.0) || !(p < 1.0) || !(df > 0.0))
			retcod = 1;

		if(retcod == 0)
		{
			if(p == 0.50)
				result = 0.0;
			else if(df >= biga) /* Large degrees of freedom: normal distribution */
				result = idfStdNorm(p);
			else {
				/*   Use the inverse beta with 2*p for the smaller tail		*/
				double betarg;
				// betarg is twice the smaller tail. The beta quantile y with parameters df / 2 and
				// 1 / 2 gives t^2 = df (1/y - 1). For df 4 and y 0.5, t^2 = 4 and t = 2, negated
				// when p < 0.5.
				if(p < 0.5)
					betarg = p + p;
				else
					betarg = 2.0 - p - p;

				double betout = betinv(betarg, df*half, half);
				if(betout == -1.0)
					retcod = 2;
				else {
					result = df * (1.0 / betout - 1.0);
					if(result >= 0.0) {
						result = Math.sqrt(result);
						if(p < 0.5)
							result = -result;
					}
					else
						retcod = 2;
				}
			}
		}

		if(retcod > 0)
			result = MissingValue.getMissing();

		return result;
	}

	/**
	 * Significance (upper tail area) of the F distribution.
	 * @param f F statistic
	 * @param df1 numerator degrees of freedom; must be > 0
	 * @param df2 denominator degrees of freedom; must be > 0
	 * @return 1 - cdfF(f, df1, df2)
	 */
	public static double sigF(double f, double df1, double df2)
	{
		double half = 0.5;
		double r0 = 0.0;
		double r1 = 1.0;
		long retcod = 0L;
		double result = MissingValue.getMissing();
		if (df1 > r0 && df2 > r0) {
			// The upper tail is computed directly. For f >= 1 it uses swapped parameters at df2 /
			// (df2 + df1 f); for df1 2, df2 4 and f 2 that is 0.5. For 0 < f < 1 it is 1 minus the
			// lower tail.
			if (f >= r1) {
				double betav = df2 / df1;
				betav /= f + betav;
				result = cdfbet(betav, df2 * half, df1 * half);
			}
			else if (f > r0) {
				double betav = f / (f + df2 / df1);
				result = r1 - cdfbet(betav, df1 * half, df2 * half);
			}
			else if (f <= r0) {
				result = 1.0;
			}
			else {
				// Reached only for a NaN f, which fails every comparison above; the result is
				// missing.
				retcod = 2L;
			}
		}
		else {
			retcod = 1L;
		}
		if (retcod > 0L)
			result = MissingValue.getMissing();
		return result;
	}
}
