package com.qualara.math.statistics;

import com.qualara.math.MissingValue;

import java.util.Arrays;
import java.util.List;

/**
 * 
 * This class implements monotone cubic interpolation over sorted threshold values.
 * 
 * 
 */
public class MonotoneCubicInterpolation {

	private static final double TOLERANCE = 1e-14;

	/**
	 * The interpolation conditions, depending on whether the largest threshold
	 * is positive infinity and on the interval in which x lies.
	 */
	enum MonoCubicConditions{
		//unknown condition
		UNKNOWN,
		//x is in an inner interval.
		//Note: positive infinity is used.
		AISPOSINF,
		//x is in the last interval, or there are only three thresholds.
		//Note: positive infinity is used.
		BISPOSINF,
		//x is in the last finite interval.
		//Note: positive infinity is used.
		CISPOSINF,
		//there are more than two thresholds.
		//Note: positive infinity is not used.
		ANOTPOSINF,
		//there are only two thresholds.
		//Note: positive infinity is not used.
		BNOTPOSINF
	}
	
	List<Double> ST = null;
	//a shadow copy
	double[] copyST = null;
	List<Double> IT = null;
	
	boolean isValidParameters = false;
	boolean isHandleOutside = false;
	boolean isPositiveInfinity = false;
	
	MonoCubicConditions curMonoCubicMethod = MonoCubicConditions.UNKNOWN;
	
	//auxiliary variables for monotone cubic interpolation
	boolean calcIntermediate = false;
	//intermediateA = IT.get(n-1)
	double intermediateA = MissingValue.getMissing();
	//intermediateB = ((y_n - y_{n-2})^s_{n-1} / (y_n - y_{n-1})^s_{n-2})^(1/(s_{n-1}-s_{n-2}))
	double intermediateB = MissingValue.getMissing();
	//intermediateC = ln((y_n - y_{n-2})/(y_n - y_{n-1}))/(s_{n-1} - s_{n-2})
	double intermediateC = MissingValue.getMissing();
	double tailCorrToPosInfC = MissingValue.getMissing();
	
	double[] scopes = null;//the temp secants
	double[] averageSecants = null;//the average secants.
	double[] alphas = null;
	double[] betas = null;
	
	public MonotoneCubicInterpolation(){
		
	}
	
	public boolean setDistinctThresholdValues(List<Double> ST, List<Double> IT){
		isValidParameters = false;
		boolean isValid = hasValidParameters(ST, IT);
		if (isValid){
			this.ST = ST;
			copyST = new double[this.ST.size()];
			for (int i=0; i<ST.size(); i++)
				copyST[i] = ST.get(i);
			this.IT = IT;
			//knowing if positive infinity is used
			isPositiveInfinity = positiveInfinity(this.ST);
			//reset some parameters.
			curMonoCubicMethod = MonoCubicConditions.UNKNOWN;
			calcIntermediate = false;
			intermediateA = MissingValue.getMissing();
			intermediateB = MissingValue.getMissing();
			intermediateC = MissingValue.getMissing();
			tailCorrToPosInfC = MissingValue.getMissing();
			scopes = null;
			averageSecants = null;
			alphas = null;
			betas = null;
		}
		return isValid;
	}
	
	/**
	 * If set, an x below the smallest threshold yields the first IT value and
	 * an x above the largest threshold yields the last IT value.
	 * @param handle
	 */
	public void setHandleOutside(boolean handle){
		isHandleOutside = handle;
	}
	
	/**
	 * Interpolates the value at x using the current threshold values.
	 * @param x
	 * @return the interpolated value, or the missing value if it cannot be calculated
	 */
	public double calcMonotoneCubicInterpolation(double x){
		double result = MissingValue.getMissing();
		if (!isValidParameters)
			return result;
		if (isHandleOutside) {
			if (Double.compare(x, ST.get(0)) == -1){
				result = IT.get(0);
				return result;
			}
			if (Double.compare(x, ST.get(ST.size()-1)) == 1){
				result = IT.get(IT.size()-1);
				return result;
			}
		}
		final int usedRange = ST.size();
		int ipos = locatePosition(x, usedRange);
		if (ipos < 0 || ipos >= usedRange-1){
			//x is outside the threshold range.
			return result;
		}

		curMonoCubicMethod = locateMonoCubicCondition(ipos, usedRange);
		if (curMonoCubicMethod == MonoCubicConditions.UNKNOWN)
			return result;
		
		//calculate intermediate parameters if necessary
		if (curMonoCubicMethod == MonoCubicConditions.BISPOSINF)
			calcIntermediateABC();
		else if (curMonoCubicMethod == MonoCubicConditions.CISPOSINF){
			calcIntermediateABC();
			//calculate the new tail correlation coefficient
			calcTailCorrelation();
		}
		
		//calculate average secants and related items if necessary
		if (curMonoCubicMethod == MonoCubicConditions.AISPOSINF ||
				curMonoCubicMethod == MonoCubicConditions.CISPOSINF ||
				curMonoCubicMethod == MonoCubicConditions.ANOTPOSINF )
			calcAverageSecants();
		
		//calculate interpolation according to the located condition
		if (curMonoCubicMethod == MonoCubicConditions.AISPOSINF) {
			//the traditional approach.
			result = calcCubeInterpolation(x, ST.size()-1);
		} else if (curMonoCubicMethod == MonoCubicConditions.BISPOSINF) {
			//condition B for positive infinity.
			result = calcMonoCubicCondBforPosInf(x);
		} else if (curMonoCubicMethod == MonoCubicConditions.CISPOSINF) {
			//the traditional approach with correcting the last slope in vector mk.
			result = calcCubeInterpolation(x, ST.size()-1);
		} else if (curMonoCubicMethod == MonoCubicConditions.ANOTPOSINF){
			//the traditional approach with the last slope filled in vector mk.
			result = calcCubeInterpolation(x, ST.size());
		} else if (curMonoCubicMethod == MonoCubicConditions.BNOTPOSINF) {
			result = calcMonoCubicCondBnotPosInf(x);
		}
		return result;
	}
	
	public double[] calcMonotoneCubicInterpolations(List<Double> x){
		final int cnt = x.size();
		double[] results = new double[cnt];
		if (!isValidParameters){
			Arrays.fill(results, MissingValue.getMissing());
			return results;
		}
		double interpolation;
		for (int i=0; i<cnt; i++) {
			interpolation = calcMonotoneCubicInterpolation(x.get(i));
			results[i] = interpolation;
		}
		return results;
	}
	
	/**
	 * Advice: if ST and IT are given in this method for several times, then
	 * 		setDistinctThresholdValues(ST, IT) should be called firstly and
	 * 		calcMonotoneCubicInterpolation(x) should be then called for several times.
	 * @param ST
	 * @param IT
	 * @param x
	 * @return
	 */
	public double calcMonotoneCubicInterpolation(List<Double> ST, List<Double> IT, double x){
		double result = MissingValue.getMissing();
		if (!setDistinctThresholdValues(ST, IT))
			return result;
		
		result = calcMonotoneCubicInterpolation(x);
		return result;
	}
	
	/**
	 * Advice: if ST and IT are given in this method for several times, then setDistinctThresholdValues(ST, IT) should be called firstly and calcMonotoneCubicInterpolation(x) should be then called for several times.
	 * @param ST
	 * @param IT
	 * @param x
	 * @return
	 */
	public double[] calcMonotoneCubicInterpolations(List<Double> ST, List<Double> IT, List<Double> x){
		final int cnt = x.size();
		double[] results = new double[cnt];
		if (!setDistinctThresholdValues(ST, IT)) {
			Arrays.fill(results, MissingValue.getMissing());
			return results;
		}
		results = calcMonotoneCubicInterpolations(x);
		return results;
	}
	 
	/**
	 * Checks that both lists are given, have the same size of at least two and are sorted.
	 * @param ST
	 * @param IT
	 * @return
	 */
	private boolean hasValidParameters(List<Double> ST, List<Double> IT){
		if (!isValidParameters) {
			if (ST == null || IT == null)
				throw new IllegalArgumentException();
			final int n = ST.size();
			if (n != IT.size() || n < 2)
				throw new IllegalArgumentException();
			for (int i=0; i<n-1; i++){
				if (ST.get(i) > ST.get(i+1) || IT.get(i) > IT.get(i+1))
					throw new IllegalArgumentException();
			}
			isValidParameters = true;
		}
		return isValidParameters;
	}
	
	private boolean positiveInfinity(List<Double> ST){
		return Double.compare(Double.POSITIVE_INFINITY, ST.get(ST.size()-1)) == 0;
	}
	
	/**
	 * Basically binary search.
	 * @param x
	 * @param usedRange
	 * @return
	 */
	private int locatePosition(double x, int usedRange){
		int ipos = -1;
		if (Double.compare(x, copyST[0]) == 0)
			ipos = 0;
		else{
			ipos = MathFun.binSearch(copyST, 1, usedRange-1, x, false);
			ipos--;
		}
		return ipos;
	}
	
	/**
	 * 
	 * @param position, start from 0
	 * @param usedRange
	 * @return
	 */
	private MonoCubicConditions locateMonoCubicCondition(int position, int usedRange){
		MonoCubicConditions method = MonoCubicConditions.UNKNOWN;
		if (position < 0)
			return method; 
		final int n = usedRange;
		if (isPositiveInfinity){
			if (n > 3 && position < n-3)
				method = MonoCubicConditions.AISPOSINF;
			else if (n == 3 || position > n-3)
				method = MonoCubicConditions.BISPOSINF;
			else 
				method = MonoCubicConditions.CISPOSINF;
		}
		else{
			if (n > 2)
				method = MonoCubicConditions.ANOTPOSINF;
			else 
				method = MonoCubicConditions.BNOTPOSINF;
		}
		return method;
	}
	
	/**
	 * Calculates the parameters A, B and C of the exponential tail
	 * A - B * exp(-C * x) through the last three data points.
	 */
	private void calcIntermediateABC(){
		if (!calcIntermediate) {
			final int n = ST.size();
			intermediateA = IT.get(n-1);
			double n1n3 = IT.get(n-1) - IT.get(n-3);
			double n1n2 = IT.get(n-1) - IT.get(n-2);
			double pow1 = Power.pow(n1n3, ST.get(n-2));
			double pow2 = Power.pow(n1n2, ST.get(n-3));
			
			double n2n3 = ST.get(n-2) - ST.get(n-3);
			intermediateB = Power.pow(pow1/pow2, 1.0/n2n3);
			intermediateC = Math.log(n1n3/n1n2)/n2n3;
			
			calcIntermediate = true;
		}
	}
	
	/**
	 * The objective is too correct the tail of positive infinity using a new correlation coefficient
	 * in the corresponding exponential functions at the last three data points.
	 *
	 */
	private void calcTailCorrelation(){
		if (MissingValue.isMissing(tailCorrToPosInfC) && 
				!MissingValue.isMissing(intermediateB) && 
				!MissingValue.isMissing(intermediateC)) {
			tailCorrToPosInfC = intermediateB * intermediateC * Math.exp(-intermediateC * ST.get(ST.size()-2));
		}
	}
	
	private void calcAverageSecants(){
		final int n = ST.size();
		double tmp1 = MissingValue.getMissing();
		double tmp2 = MissingValue.getMissing();
		//calculate the temp slopes
		scopes = new double[n-1];
		for (int i=0; i<n-1; i++) {
			tmp1 = IT.get(i+1) - IT.get(i);
			tmp2 = ST.get(i+1) - ST.get(i);
			scopes[i] = tmp1/tmp2;
		}
		//calculate the average secants.
		averageSecants = new double[n];
		averageSecants[n-1] = scopes[n-2];
		for (int i=0; i<n-1; ++i) {
		   if (scopes[i] < TOLERANCE) {
		      averageSecants[i] = 0.0;
		      averageSecants[i+1] = 0.0;
		      ++i;
		   }
		   else {
		      if (i == 0)
		    	  averageSecants[i] = scopes[i];
		      else
		    	  averageSecants[i] = scopes[i - 1] + scopes[i] / 2.0;   
		   }
		}
		averageSecants[n-1] = scopes[n-2];
		//calculate the average secants.
		for (int i=0; i<n-1; ++i) {
		   if (scopes[i] < TOLERANCE) {
		      averageSecants[i] = 0.0;
		      averageSecants[i+1] = 0.0;
		      ++i;
		   }
		   else {
		      if (i == 0)
		    	  averageSecants[i] = scopes[0];
		      else
		    	  averageSecants[i] = (scopes[i - 1] + scopes[i])/2.0;   
		   }
		}
		
		alphas = new double[n-1];
		betas = new double[n-1];
		for (int i=0; i<n-1; i++){
			if (scopes[i] > TOLERANCE) {
				alphas[i] = (averageSecants[i] / scopes[i]);
				betas[i] = (averageSecants[i + 1] / scopes[i]);
			} else {
				alphas[i] = 0.0;
				betas[i] = 0.0;
			}
		}
		//restrict the slopes to keep the interpolation monotone
		for (int i=0; i<n-1; i++){
			if (averageSecants[i] > TOLERANCE){
				double tmp = alphas[i] * alphas[i] + betas[i] * betas[i];
				if (tmp > 9.0){
					double t = 3.0 / Math.sqrt(tmp);
					averageSecants[i] = t * alphas[i] * scopes[i];
					averageSecants[i+1] = t * betas[i] * scopes[i];
					++i;
				}
			}
		}		 
	}
	
	private double calcMonoCubicCondBforPosInf(double x){
		double result = MissingValue.getMissing();
		if (!MissingValue.isMissing(intermediateA) && 
				!MissingValue.isMissing(intermediateB) && 
				!MissingValue.isMissing(intermediateC))
			result = intermediateA - intermediateB * Math.exp(-intermediateC * x);
		return result;
	}
	
	private double calcMonoCubicCondBnotPosInf(double x){
		return IT.get(0) + (IT.get(1) - IT.get(0)) * (x - ST.get(0)) / (ST.get(1) - ST.get(0)); 
	}
	
	/**
	 * ST[position] <= x && x < ST[position + 1]
	 * The interpolation is corresponding to different situations.
	 * @param x
	 * @param usedRange
	 * @return
	 */
	private double calcCubeInterpolation(double x, int usedRange){
		double result = MissingValue.getMissing();
		final int n = usedRange;
		int ipos = locatePosition(x, usedRange);
		if (ipos < 0 || ipos >= n-1)
			return result;
		
		if (curMonoCubicMethod == MonoCubicConditions.CISPOSINF){
			//use the new correlation coefficient.
			if (!MissingValue.isMissing(tailCorrToPosInfC))
				averageSecants[n-1] = tailCorrToPosInfC;
		}
		
		//here, ipos is start from 0. All the correspondence equations are counted from 1.
		double h = ST.get(ipos + 1) - ST.get(ipos);
		double t = (x - ST.get(ipos)) / h;
		double t2 = t * t;
		double t3 = t2 * t;
		double h00 = 2.0 * t3 - 3.0*t2 + 1;
		double h10 = t3 - 2.0 * t2 + t ;
		double h01 = -2.0 * t3 + 3.0 * t2;
		double h11 = t3 - t2;
		result = IT.get(ipos) * h00 + h * averageSecants[ipos] * h10 +
				IT.get(ipos + 1) * h01 + h * averageSecants[ipos + 1] * h11;
		return result;
	}
}
