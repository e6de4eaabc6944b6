package com.qualara.math.statistics;

import com.qualara.math.MissingValue;

/**
 *  This class contains a library of static final math routines that can be
 *  used throughout the BQRT framework.
 */
public class MathFun {

    /**
     *  This static final field is used in various places of the BQRT framework.
     */
    public static final double DOUBLE_EPSILON  = 2.2204460492503131e-16;

    /**
     *  This function locates the bin in which theValue belongs.
     *
     *  @param cutPoints the array of cutpoints
     *  @param minIndex the first index of the array to consider
     *  @param maxIndex the last index of the array to consider
     *  @param theValue a value
     *  @param bOpenRgt true if bins are open on right
     *  @return the searched index (current binary search algorithm)
     */
    public static int binSearch (double[] cutPoints, int minIndex, int maxIndex,
                                 double theValue, boolean bOpenRgt) {
        // -2 means "not decided yet" during the search. It is also returned when maxIndex is past
        // the array end or minIndex > maxIndex. -1 means theValue lies outside the bins covered by
        // minIndex..maxIndex.
        int   result = -2;

        boolean   bArgOK = ((maxIndex < cutPoints.length) && (minIndex <= maxIndex));
        if (bArgOK) {
            // check whether theValue is too big
            if ((theValue > cutPoints[maxIndex]) ||
                ((theValue == cutPoints[maxIndex]) && (bOpenRgt))) {
                // With right-open bins, a value equal to the last cut point already belongs beyond
                // the last bin.
                result = -1;
            }
            else if ((minIndex > 0) &&
                     ((cutPoints[minIndex - 1] > theValue) ||
                     ((theValue == cutPoints[minIndex - 1]) && !(bOpenRgt)))) {
                // check whether theValue is too small
                result = -1;
            }
            else if (minIndex == maxIndex) {
                // A one-bin range needs no search once both bound checks have passed.
                result = minIndex;
            }
            else {
                // a theValue belongs to Right Open cells and cutPoints = (min, max)
                // This range is theoretically equivalent to range (min+1, max)

                int       first = minIndex;
                // Only cut points minIndex..maxIndex-1 are searched, because the last one was
                // handled by the bound check above. The loop runs at least once since minIndex <
                // maxIndex here, so middle and aMiddle are always set after it.
                int       last  = maxIndex - 1;
                int       middle = 0;
                double    aMiddle = 0.0;
                int       adjustment = 0;

                if (bOpenRgt) {
                    adjustment = 1;
                }
                while ((first <= last)) {

                    middle = (first + last) / 2;
                    aMiddle = cutPoints[middle];
                    if (theValue == aMiddle) {
                        // An exact hit sits on the boundary between bins middle and middle+1.
                        // Right-open bins put it in middle+1, left-open bins in middle.
                        result = middle + adjustment;
                        break;
                    }
                    else if (theValue < aMiddle) {
                        last = middle - 1;
                    }
                    else {
                        first = middle + 1;
                    }
                }

                if (result == -2) {
                    // the exact value was not found, so the correct index
                    // is somewhere between middle and middle + 1
                    if (theValue < aMiddle) {
                        // Without an exact hit, the final probe aMiddle is the cut point just
                        // above the value (bin middle) or just below it (bin middle+1). Example:
                        // cutPoints {1, 3, 5}, range 0..2, value 4 probes 1 and then 3, ending
                        // with middle 1 and 4 > 3, so the bin is 2. With minIndex 0, a value below
                        // cutPoints[0] lands in bin 0.
                        result = middle;
                    }
                    else {
                        result = middle + 1;
                    }
                }
           }
        }
        return result;
    }

    /**
     *  This function locates the bin in which theValue belongs.
     *
     *  @param cutPoints the array of cutpoints
     *  @param minIndex the first index of the array to consider
     *  @param maxIndex the last index of the array to consider
     *  @param theValue a value
     *  @param bOpenRgt true if bins are open on right
     *  @return the searched index (current binary search algorithm)
     */

    public static int binSearch (int[] cutPoints, int minIndex, int maxIndex, int theValue, boolean bOpenRgt) {

        // Same rules and return codes as the double overload, applied to int values.
        int   result = -2;

        boolean   bArgOK = ((maxIndex < cutPoints.length) && (minIndex <= maxIndex));

        if (bArgOK) {
            // check whether theValue is too big
            if ((theValue > cutPoints[maxIndex]) ||
                ((theValue == cutPoints[maxIndex]) && (bOpenRgt))) {
                result = -1;
            }
            else if ((minIndex > 0) &&
                     ((cutPoints[minIndex - 1] > theValue) ||
                     ((theValue == cutPoints[minIndex - 1]) && !(bOpenRgt)))) {
                // check whether theValue is too small
                result = -1;
            }
            else if (minIndex == maxIndex) {
                result = minIndex;
            }
            else {
                // a theValue belongs to Right Open cells and cutPoints = (min, max)
                // This range is theoretically equivalent to range (min+1, max)

                int       first = minIndex;
                int       last  = maxIndex - 1;
                int       middle = 0;
                int       aMiddle = 0;
                int       adjustment = 0;

                if (bOpenRgt) {
                    adjustment = 1;
                }
                while ((first <= last)) {

                    middle = (first + last) / 2;
                    aMiddle = cutPoints[middle];
                    if (theValue == aMiddle) {
                        result = middle + adjustment;
                        break;
                    }
                    else if (theValue < aMiddle) {
                        last = middle - 1;
                    }
                    else {
                        first = middle + 1;
                    }
                }

                if (result == -2) {
                    // the exact value was not found, so the correct index
                    // is somewhere between middle and middle + 1
                    if (theValue < aMiddle) {
                        result = middle;
                    }
                    else {
                        result = middle + 1;
                    }
                }
           }
        }
        return result;
    }

    /**
     *  This helper function returns the sum of absolute values of elements of vector x.
     *
     *  It works only on the one-dimensional array case as defined in the functionality
     *  needed by the BQRT.
     *
     *  @param  n the number of vector elements to sum
     *  @param  x the vector
     *  @param  inc the increment
     *  @param  offset the starting array element
     *
     *  @return   the sum of absolute values of vector x
     */
    public static double dASum (int n, double[] x, int inc, int offset) {

        double result = 0.0;

        int xSize = x.length;

        // n <= 0 or an empty array gives 0.
        if ((n > 0) && (xSize > 0)) {

            int   index = offset;

            if (inc < 0) {
                // A negative inc starts (n-1)*|inc| past offset and walks back down to offset.
                // Example: n 3, inc -2, offset 0 visits 4, 2, 0.
                index -= (n - 1) * inc;
            }

            for (int i = 0; i < n; i++) {

                // Indices outside the array are skipped instead of throwing, so a stride past the
                // end just sums fewer elements.
                if ((index >= 0) && (index < xSize)) {
                    result += java.lang.Math.abs(x[index]);
                }

                index += inc;
            }
        }
        return result;
    }

    /**
     *  This helper function returns sum of absolute values of elements of vector x.
     *
     *  It works only on the one-dimensional array case as defined in the functionality
     *  needed by the BQRT.
     *
     *  @param  n the number of vector elements to sum
     *  @param  x the vector
     *  @param  inc the increment
     *
     *  @return   the sum of absolute values of vector x
     */
    public static double dASum (int n, double[] x, int inc) {
        return dASum (n, x, inc, 0);
    }

    /**
     *  This helper function performs y = alpha * x + y.
     *
     *  It works only on the one-dimensional array case as defined in the functionality
     *  needed by the BQRT.
     *
     *  @param n specifies the number of vector elements
     *  @param alpha specifies scalar alpha
     *  @param x a vector x of length n
     *  @param ixx specifies the starting element of vector x
     *  @param incx step for x vector positions
     *  @param y a vector y
     *  @param ixy specifies the starting element of vector y
     *  @param incy step for y vector positions
     */
    public static void daxpy (int n, double alpha, double[] x, int ixx, int incx,
                              double[] y, int ixy, int incy) {

        // Check for the invalid arguments.

        if ((n > 0) && (alpha != 0.0)) {

            // n <= 0 or alpha == 0 leaves y unchanged, even if x holds NaN. Equal positive strides
            // let one offset serve both vectors. The +1 and -1 branches only skip a multiplication
            // and produce the same values as alpha * x.
            if ((incx == incy) && (incx > 0)) {
                // Code for both increments equal to the same positive value.

                if (Math.abs(alpha) != 1.0) {

                    // alpha is neither 1 nor -1, so perform the multiplication.
                    for (int i = 0; i <= (n - 1) * incx; i += incx) {
                        y[ixy + i] += alpha * x[ixx + i];
                    }
                }
                else {

                    // alpha equals either 1 or -1.

                    if (alpha != 1.0) {
                        // alpha equals -1, so subtract x from y.

                        for (int i = 0; i <= (n - 1) * incx; i += incx) {
                            y[ixy + i] -= x[ixx + i];
                        }
                    }
                    else {
                        // alpha equals 1, so just add x to y.

                        for (int i = 0; i <= (n - 1) * incx; i += incx) {
                            y[ixy + i] += x[ixx + i];
                        }
                    }
                }
            }
            else {
                int   ix;
                int   iy;

                if (incy >= 0) {
                    iy = 0;
                }
                else {
                    // A negative incy starts (n-1)*|incy| past ixy and steps back toward ixy.
                    // Example: n 3 with incy -1 writes ixy+2, ixy+1, ixy. An incy of 0 accumulates
                    // every term into y[ixy].
                    iy = -(n - 1) * incy;
                }

                if (incx > 0) {
                    // Code for positive increment for x.

                    if (Math.abs(alpha) != 1.0) {
                        // alpha is neither 1 nor -1, so perform the multiplication.

                        for (ix = 0; ix <= (n - 1) * incx; ix += incx) {
                            y[ixy + iy] += alpha * x[ixx + ix];
                            iy += incy;
                        }
                    }
                    else {
                        // alpha equals either 1 or -1.

                        if (alpha != 1.0) {
                            // alpha equals -1, so subtract x from y.

                            for (ix = 0; ix <= (n - 1) * incx; ix += incx) {
                                y[ixy + iy] -= x[ixx + ix];
                                iy += incy;
                            }
                        }
                        else {
                            // alpha equals 1, so just add x to y.

                            for (ix = 0; ix <= (n - 1) * incx; ix += incx) {
                                y[ixy + iy] += x[ixx + ix];
                                iy += incy;
                            }
                        }
                    }
                }
                else {
                    // Code for negative increment for x.

                    ix = -(n - 1) * incx;

                    // For a non-positive incx, x is walked the same way, starting (n-1)*|incx|
                    // past ixx. With incx 0, x[ixx] is used n times.
                    if (Math.abs(alpha) != 1.0) {
                        // alpha is neither 1 nor -1, so perform the multiplication.

                        for (int i = 1; i <= n; i++) {
                            y[ixy + iy] += alpha * x[ixx + ix];
                            ix += incx;
                            iy += incy;
                        }
                    }
                    else {
                        // alpha equals either 1 or -1.

                        if (alpha != 1.0) {
                            // alpha equals -1, so subtract x from y.

                            for (int i = 1; i <= n; i++) {
                                y[ixy + iy] -= x[ixx + ix];
                                ix += incx;
                                iy += incy;
                            }
                        }
                        else {
                            // alpha equals 1, so just add x to y.

                            for (int i = 1; i <= n; i++) {
                                y[ixy + iy] += x[ixx + ix];
                                ix += incx;
                                iy += incy;
                            }
                        }
                    }
                }
            }
        }

        return;
    }

    /*------------------------------------------------------------------------
     *  This helper function copies vector x to the vector y.
     *
     *  We expect x.length == y.length. If it false, nothing is copied.
     *
     *  @param x the input vector
     *  @param y the vector into which to copy
     *
     *  @return true if copy succeeded else false
     *------------------------------------------------------------------------*/
    static public boolean dCopy (double[] x, double[] y) {

        boolean result = true;

        // Lengths must match exactly; otherwise y is left unchanged and false is returned.
        if (x.length == y.length) {

            System.arraycopy(x, 0, y, 0, x.length);

        }
        else {
            result = false;
        }

        return result;
    }

    /*------------------------------------------------------------------------
     *  This helper function copies vector x element by element to the vector y.
     *
     *  We expect x.length == y.length. If it false, nothing is copied.
     *
     *  @param x the input vector
     *  @param y the vector into which to copy
     *------------------------------------------------------------------------*/
    static public boolean dCopyOld (double[] x, double[] y) {
        int   i = 0;

        int   xLen = x.length;
        int   yLen = y.length;

        // Same contract as dCopy: y is untouched when the lengths differ.
        boolean   result = ((xLen == yLen));

        if (result) {
            for (i = 0; i < xLen; ++i) {
                y[i] = x[i];
            }
        }

        return result;
    }

    /**
     *  This helper function performs a dot product of vectors x and y.
     *
     *  It works only on the one-dimensional array case as defined in the functionality
     *  needed by the BQRT.
     *
     *  @param n specifies the number of vector elements
     *  @param x a vector x of length n
     *  @param ixx specifies the starting element of vector x
     *  @param incx step for x vector positions
     *  @param y a vector y
     *  @param ixy specifies the starting element of vector y
     *  @param incy step for y vector positions
     */
    public static double dDot (int n, double[] x, int ixx, int incx, double[] y, int ixy, int incy) {

        double    sum = 0.0;

        // Check for the invalid arguments.

        if (n >= 1) {

            // Positions are 1-based, hence the -1 on every index. n < 1 returns 0, which lTChol
            // relies on for its first column.
            if ((incx == incy) && (incx > 0)) {
                // Code for both increments equal to the same positive value.

                for (int ix = 1; ix <= (1 + (n - 1) * incx); ix += incx) {
                    sum +=  x[ixx + ix - 1] * y[ixy + ix - 1];
                }
            }
            else {
                int   iy;

                if (incy >= 0) {
                    iy = 1;
                }
                else {
                    // A negative incy starts (n-1)*|incy| past ixy and walks back, as in daxpy.
                    iy = 1 - (n - 1) * incy;
                }

                if (incx > 0) {
                    // Code for positive increment for x.

                    for (int ix = 1; ix <= (1 + (n - 1) * incx); ix += incx) {
                        sum += x[ixx + ix - 1] * y[ixy + iy - 1];
                        iy += incy;
                    }
                }
                else {
                    // Code for negative increment for x.

                    int   ix = 1 - (n - 1) * incx;

                    // A non-positive incx walks x back from the far end the same way; incx 0
                    // reuses x[ixx].
                    for (int i = 1; i <= n; i++) {
                        sum += x[ixx + ix - 1] * y[ixy + iy - 1];
                        ix += incx;
                        iy += incy;
                    }
                }
            }
        }

        return sum;
    }

    /*------------------------------------------------------------------------
     *  calculates digamma (actually logarithmic derivative of gamma) function.
     *
     *  The method is based on an asymptotic expansion of PSI(X) in 1/X.
     *
     *  This routine is ported to Java from the FORTRAN routine PSI.
     *
     *  @param x is the argument
     *
     *  @return the digamma function value at the point x
     *------------------------------------------------------------------------*/

    public static double digamma (double x) {

        /*------------------------------------------------------------------------
         *  x is only significant to eps.
         *------------------------------------------------------------------------*/

        final double eps = 1.0E-16;

        /*------------------------------------------------------------------------
         *  For x < small, for machine precision ~ 1D-16, gamma( x + 1 ) probably
         *  needs to be delivered in terms of exponents of 0.5772156649015329D+00*x.
         *------------------------------------------------------------------------*/
        final double sml = 1.0E-5;

        final double c =  -0.5772156649015329D+00;
        final double s1 =  0.021092796092796094D+00;
        final double s2 = -0.007575757575757576D+00;
        final double s3 =  0.004166666666666667D+00;
        final double s4 = -0.003968253968253968D+00;
        final double s5 =  0.008333333333333333D+00;
        final double s6 = -0.08333333333333333D+00;

        double  p =  MissingValue.getMissing();

        // x at or below 1e-16, including zero, negatives and NaN, returns the missing value.
        if (x > eps) {

            // Below 1e-5, only the leading terms c - 1/x of the series about zero are kept.
            if (x < sml) {

                /*------------------------------------------------------------------------
                 *  For small argument, use series expansion around zero.
                 *------------------------------------------------------------------------*/

                p = c - 1.0E+00 / x;

            } else {

                /*------------------------------------------------------------------------
                 *  Large argument, use asymptotic expansion around inf.
                 *------------------------------------------------------------------------*/

                x += 10.0D+00;
                // Shifting x up by 10 makes the asymptotic series accurate, and the loop below
                // undoes the shift. x is a local copy, so the caller's value is unchanged.
                p = 1.0E+00 / x / x;

                // Horner evaluation in p = 1/x^2: s1 multiplies the highest power and s6 the 1/x^2
                // term.
                p = ((((((s1 * p + s2) * p + s3) * p + s4) * p + s5) * p + s6) * p);

                // Adds log(x) - 1/(2x) for the shifted x.
                p += java.lang.Math.log(x) - 5.0E-01 / x;

                /*------------------------------------------------------------------------
                 *  Correct for X - 10 + I
                 *------------------------------------------------------------------------*/

                double  sum = 0.0;

                for (int i = 1; i <= 10; i++) {
                    // psi(x0) = psi(x0 + 10) minus the sum of 1/(x0 + k) for k = 0..9. Here x - i
                    // runs from x0 + 9 down to x0.
                    sum = sum + 1.0E+00 / ( x - i );
                }

                p -= sum;
            }
        }

        return p;

    }

    /*------------------------------------------------------------------------
     *  calculates trigamma (actually derivative of digamma) function.
     *
     *  The trigamma function is the derivative of the digamma function PSI(X).
     *
     *  The method is based on an asymptotic expansion of PSI(X) in 1/X.
     *
     *  This routine is ported to Java from the FORTRAN routine TRIGAM.
     *
     *  @param x is the argument
     *
     *  @return the trigamma function value at the point x
     *------------------------------------------------------------------------*/

    public static double trigamma (double x) {

        /*------------------------------------------------------------------------
         *  x is only significant to eps
         *  For x < small, for machine precision ~ 1D-16, gamma(1+x) probably
         *  needs to be delivered in the form of augmented series in x, x^2 and x^3
         *------------------------------------------------------------------------*/
        final double eps = 1.0E-16;
        // Below this, the leading term 1/x^2 is used alone.
        final double sml = 1.0E-4;

        final double s1 =      -0.2531135531135531D+00;
        final double s2 =       0.07575757575757576D+00;
        final double s3 =      -0.03333333333333333D+00;
        final double s4 =       0.023809523809523808D+00;
        final double s5 =      -0.03333333333333333D+00;
        final double s6 =       0.16666666666666666D+00;

        // x at or below 1e-16, including zero, negatives and NaN, returns the missing value.
        double  p =  MissingValue.getMissing();

        /*------------------------------------------------------------------------
         *  If x equals zero, result is an error the function is not defined.
         *------------------------------------------------------------------------*/

        if (x > eps) {

            if (x < sml) {

                /*------------------------------------------------------------------------
                 *  For small argument, use series expansion around zero.
                 *------------------------------------------------------------------------*/

                p = 1.0E+00 / x / x;

            } else {

                /*------------------------------------------------------------------------
                 *  Large argument, use asymptotic expansion around inf.
                 *------------------------------------------------------------------------*/

                x += 10.0D+00;
                // Same shift by 10 as in digamma, undone by the loop below.
                p = 1.0E+00 / x / x;

                // With p = 1/x^2 this is 1/x + 1/(2x^2), plus the series terms divided by x, in
                // Horner form.
                p = ((((((s1 * p + s2) * p + s3) * p + s4) * p + s5) * p + s6) * p + 1.0E+00) / x
                        + 0.5E+00 * p;

                /*------------------------------------------------------------------------
                 *  Correct for X - 10 + I
                 *------------------------------------------------------------------------*/

                double  sum = 0.0;

                for (int i = 1; i <= 10; i++) {
                    // Undoes the shift by adding 1/(x0 + k)^2 for k = 0..9, with x - i running
                    // from x0 + 9 down to x0.
                    sum += 1.0E+00 / (x - i) / (x - i);
                }

                p += sum;
            }
        }

        return p;
    }

    /**
     *  This helper function returns the Euclidean norm of a real vector.
     *
     *  A special algorithm is being used for computing the Euclidean norm.
     *
     *  @param  n specifies the number of vector elements
     *  @param  x a vector x of length n
     *  @param  ixx specifies the starting element of vector x
     *  @param  incx step for x vector positions
     *
     *  @return computed Euclidean norm of a real vector x
     */
    public static double dNrm2 (int n, double[] x, int ixx, int incx) {

        double result = 0;

        // Check for the invalid arguments.

        if (n > 1) {
            // Code for the case 'n' greater than one.

            double  scale = 0.0;
            // Invariant: the sum of squares seen so far equals scale^2 * ssq, with scale the
            // largest magnitude so far. No value is squared at full size, so very large or tiny
            // values neither overflow nor underflow. ssq starts at 1 because the first nonzero
            // element takes the first branch with work 0 and must count as 1.
            double  ssq = 1.0;
            double  absxi;
            double  work;

            // Positions are 1-based, hence the -1 on the index.
            for (int ix = 1; ix <= 1 + (n - 1) * incx; ix += incx) {
                absxi = x[ixx + ix - 1];

                if (absxi != 0.0) {
                    absxi = Math.abs(absxi);

                    if (scale < absxi) {
                        work = scale / absxi;
                        // When a new maximum appears, the old sum is rescaled to it before 1 is
                        // added for the new element. Example {3, 4}: scale 3 and ssq 1, then scale
                        // 4 and ssq 1 + 0.5625 = 1.5625, giving 4 * 1.25 = 5.
                        ssq = 1.0 + ssq * work * work;
                        scale = absxi;
                    }
                    else {
                        work = absxi / scale;
                        ssq = ssq + work * work;
                    }
                }
            }

            // All-zero input leaves scale at 0, so the result is 0.
            result = scale * Math.sqrt(ssq);
        }
        else if (n == 1) {
            // Code for the case 'n' equals to one.

            result = Math.abs(x[ixx]);
        }
        else {
            // Code for the case 'n' less than one.

            result = 0.0;
        }

        return result;
    }

    /**
     *  This helper function multiplies the vector x by a scalar alpha.
     *
     *  It works only in the one-dimensional array case as defined in the functionality
     *  needed by the BQRT.
     *
     *  @param n specifies the number of vector elements
     *  @param alpha specifies scalar alpha
     *  @param x a vector x of length n
     *  @param ixx specifies the starting element of vector x
     *  @param incx step for x vector positions
     */
    public static void dScal (int n, double alpha, double[] x, int ixx, int incx) {

        // Check for the invalid arguments.

        if (n > 0) {

            // n <= 0 leaves x unchanged, and alpha 1 leaves it unchanged without any loop.
            if (Math.abs(alpha) != 1.0) {

                if (alpha != 0.0) {
                    // alpha is neither 1 nor -1, so perform the multiplication.

                    for (int ix = 1; ix <= 1 + (n - 1) * incx; ix += incx) {
                        x[ixx + ix - 1] *= alpha;
                    }
                }
                else {
                    for (int ix = 1; ix <= 1 + (n - 1) * incx; ix += incx) {
                        // Assigning 0 rather than multiplying also turns NaN and infinite entries
                        // into zero, since 0 * NaN or 0 * infinity would give NaN.
                        x[ixx + ix - 1] = 0.0;
                    }
                }
            }
            else {
                // alpha equals either 1 or -1.

                if (alpha != 1.0) {
                    // alpha equals -1, negate x.

                    for (int ix = 1; ix <= 1 + (n - 1) * incx; ix += incx) {
                        x[ixx + ix - 1] = -x[ixx + ix - 1];
                    }
                }
            }
        }
    }

    /**
     *  This helper function finds the two largest numbers in the vector vec.
     *
     *  @param  vec the input vector to search its two largest values
     *  @param  large vector of size two where the results are to be stored
     */
    public static void findTwoLargest (double[] vec, double[] large) {
        int   i = 0;

        double  largest = MissingValue.getMissing();
        double  secLarge = MissingValue.getMissing();
        double  cur = 0.0;

        // large must have room for two values. Both start as missing, so an empty vec leaves both
        // missing and a single element fills only large[0].
        large[0] = largest;
        large[1] = secLarge;

        int   vSize = vec.length;

        if (vSize != 0) {

            if (vSize == 1) {
                largest = vec[0];
                large[0] = largest;
            } else {
                largest = vec[0];
                secLarge = vec[1];

                if (largest < secLarge) {
                    cur = largest;
                    largest = secLarge;
                    secLarge = cur;
                }

                for (i = 2; i < vSize; ++i) {
                    cur = vec[i];

                    // Strict comparisons keep duplicates: {5, 5, 3} yields 5 and 5, not 5 and 3.
                    if (cur > largest) {
                        secLarge = largest;
                        largest = cur;
                    } else if (cur > secLarge) {
                        secLarge = cur;
                    }
                }

                large[0] = largest;
                large[1] = secLarge;
            }
        }
    }

    /**
     *  This function computes y = a * x + y.
     *
     *  It is the same function as daxpy, just instead than from 1, it starts from 0.
     *  The increment grows by one after each step, which walks along a row or
     *  column of a packed lower-triangular matrix.
     *
     *  It doesn't use fortran. The algorithm (size of the sub-tables) to access
     *  elements in a multi-dimensional table is included in incr (and incxy).
     *
    */
    public static void iIAxpy (int n, double a, double[] x, int ixx, int incx,
                        double[] y, int ixy, int incy) {

        int   ix = ixx;
        int   iy = ixy;

        for (int i = 0; i < n; i++) {
            y[iy] += a * x[ix];
            // The step grows by one each time, which walks down a column of a row-wise packed
            // lower triangle. Example: starting at 2, element (1,1) 0-based, with incx 2 visits 2,
            // 4, 7, 11, which are (1,1), (2,1), (3,1), (4,1).
            ix += incx + i;
            iy += incy + i;
        }
    }

    /**
     *  This function computes dot-product: sum_k x[ix] * y[iy]
     *
     *  As above it doesn't use fortran. The algorithm (size of the sub-tables)
     *  to access elements in a multi-dimensional table is included in increments (incx and incy).
     *
    */
    public static double iIDot (int n, double[] x, int ixx, int incx,
                                   double[] y, int ixy, int incy) {

        double result = 0.0;

        int   ix = ixx;
        int   iy = ixy;

        for (int i = 0; i < n; i++) {
            result += x[ix] * y[iy];
            // Both vectors use the same growing steps as iIAxpy.
            ix += incx + i;
            iy += incy + i;
        }

        return result;
    }

    /**
     *  This function initializes n values starting at ixx with the dVal value
     *
     *  As above it doesn't use fortran. The increment grows by one after each step.
     *
    */

    public static void iIInit (int n, double dVal, double[] x, int ixx, int inc) {

        int   ix = ixx;

        for (int i = 0; i < n; ++i) {
            x[ix] = dVal;
            // Same growing step as iIAxpy; lTDetInverse uses it to clear a column from its
            // diagonal down.
            ix += inc + i;
        }
    }

    /**
     *  This function scales n values of x starting at ixx by a dVal value.
     *
     *  As above it doesn't use fortran. The increment grows by one after each step.
     *
    */

    public static void iIScal (int n, double dVal, double[] x, int ixx, int inc) {

        int   ix = ixx;

        for (int i = 0; i < n; i++) {
            x[ix] *= dVal;
            // Same growing step; lTDetInverse uses it to scale a column below its diagonal.
            ix += inc + i;
        }
    }

    /**
     *  This function returns true if x is isValidDouble
     *
     *  @param  x the double to be tested
     *
     *  @return  true if x is a valid double else false
     *
    */

    public static boolean isValidDouble(double x){
        // False for NaN, because every comparison with NaN is false, and for either infinity. True
        // for every finite value, including 0.
        return ((x >= -java.lang.Double.MAX_VALUE) && (x <= java.lang.Double.MAX_VALUE));
    }

    /**
     *  This function calculates the natural logarithm of n!
     *
     *  @param  n the value to factor
     *
     *  @return  the natural logarithm of n! value if valid else MissingValue.getMissing()
     *
    */
    public static double logFactorial(int n) {
        // Precomputed values of ln(n!) for n = 0,...,254
        double[] precomputed = new double[]{0.0, 0.0, 0.693147180559945, 1.791759469228055, 3.178053830347946, 4.787491742782046,
6.579251212010101, 8.525161361065415, 10.60460290274525, 12.801827480081469, 15.104412573075516,
17.502307845873887, 19.987214495661885, 22.55216385312342, 25.191221182738683, 27.899271383840894,
30.671860106080675, 33.50507345013689, 36.39544520803305, 39.339884187199495, 42.335616460753485,
45.38013889847691, 48.47118135183523, 51.60667556776438, 54.78472939811232, 58.00360522298052,
61.261701761002, 64.55753862700632, 67.88974313718153, 71.257038967168, 74.65823634883016,
78.0922235533153, 81.55795945611503, 85.05446701758152, 88.58082754219768, 92.13617560368708,
95.7196945421432, 99.33061245478743, 102.96819861451381, 106.63176026064345, 110.32063971475739,
114.03421178146169, 117.77188139974506, 121.53308151543864, 125.31727114935688, 129.12393363912724,
132.9525750356163, 136.80272263732635, 140.67392364823425, 144.5657439463449, 148.47776695177302,
152.40959258449735, 156.3608363030788, 160.33112821663093, 164.32011226319517, 168.32744544842765,
172.35279713916282, 176.39584840699737, 180.45629141754378, 184.5338288614495, 188.6281734236716,
192.7390472878449, 196.86618167288998, 201.00931639928157, 205.1681994826412, 209.34258675253682,
213.53224149456327, 217.73693411395425, 221.95644181913036, 226.19054832372757, 230.43904356577693,
234.70172344281826, 238.97838956183435, 243.26884900298273, 247.5729140961869, 251.8904022097232,
256.2211355500095, 260.5649409718632, 264.9216497985528, 269.2910976510198, 273.6731242856937,
278.0675734403661, 282.4742926876304, 286.893133295427, 291.3239500942703, 295.7666013507606,
300.2209486470141, 304.6868567656687, 309.1641935801469, 313.652829949879, 318.1526396202093,
322.6634991267262, 327.1852877037752, 331.7178871969285, 336.26118197919845, 340.81505887079896,
345.37940706226686, 349.95411804077025, 354.5390855194408, 359.13420536957534, 363.73937555556347,
368.3544960724047, 372.979468885689, 377.61419787391867, 382.25858877306, 386.91254912321756,
391.5759882173296, 396.2488170517915, 400.93094827891576, 405.6222961611449, 410.3227765269373,
415.0323067282496, 419.7508055995448, 424.4781934182571, 429.21439186665157, 433.95932399501487,
438.71291418612117, 443.47508812091894, 448.2457727453846, 453.0248962384961, 457.8123879812781,
462.6081785268749, 467.4121995716081, 472.2243839269805, 477.0446654925856, 481.8729792298879,
486.70926113683936, 491.553448223298, 496.4054784872176, 501.26529089157924, 506.13282534203483,
511.00802266523607, 515.8908245878225, 520.7811737160442, 525.679013515995, 530.5842882944336,
535.4969431801695, 540.4169241059977, 545.344177791155, 550.2786517242856, 555.220294146895,
560.1690540372731, 565.1248810948744, 570.0877257251342, 575.0575390247102, 580.0342727671308,
585.0178793888392, 590.0083119756179, 595.005524249382, 600.0094705553274, 605.0201058494238,
610.0373856862387, 615.0612662070849, 620.0917041284774, 625.1286567308911, 630.1720818478102,
635.2219378550598, 640.2781836604081, 645.340778693435, 650.4096828956552, 655.4848567108891,
660.5662610758735, 665.653857411106, 670.7476076119127, 675.8474740397369, 680.9534195136375,
686.065407301994, 691.1834011144108, 696.307365093814, 701.4372638087372, 706.5730622457875,
711.71472580229, 716.8622202791034, 722.0155118736013, 727.1745671728158, 732.3393531467393,
737.5098371417774, 742.6859868743512, 747.8677704246434, 753.0551562304842, 758.2481130813743,
763.4466101126402, 768.650616799717, 773.8601029525585, 779.0750387101674, 784.2953945352457,
789.521141208959, 794.7522498258135, 799.9886917886435, 805.2304388037031, 810.4774628758636,
815.7297363039102, 820.9872316759379, 826.2499218648428, 831.5177800239063, 836.7907795824699,
842.0688942417005, 847.3520979704384, 852.6403650011331, 857.9336698258575, 863.2319871924054,
868.5352921004646, 873.8435597978657, 879.1567657769076, 884.4748857707518, 889.7978957498902,
895.1257719186799, 900.4584907119453, 905.7960287916463, 911.1383630436112, 916.4854705743288,
921.8373287078049, 927.1939149824767, 932.5552071481862, 937.9211831632081, 943.2918211913357,
948.6670995990198, 954.0469969525604, 959.4314920153495, 964.8205637451659, 970.2141912915183,
975.6123539930362, 981.0150313749084, 986.4222031463686, 991.8338491982234, 997.2499496004278,
1002.6704845997003, 1008.0954346171817, 1013.5247802461362, 1018.9585022496902, 1024.3965815586134,
1029.8389992691355, 1035.2857366408016, 1040.7367750943674, 1046.192096209725, 1051.6516817238692,
1057.115513528895, 1062.58357367003, 1068.0558443437014, 1073.5323078956328, 1079.012946818975,
1084.4977437524656, 1089.9866814786224, 1095.4797429219627, 1100.976911147256, 1106.4781693578009,
1111.983500893733, 1117.492889230361, 1123.0063179765261, 1128.5237708729908, 1134.045231790853,
1139.5706847299848, 1145.100113817496, 1150.6335033062237, 1156.1708375732424};

        // The table index equals n and covers 0..254. Negative n falls through to the missing
        // value.
        if ((n >= 0) && ( n <= 254)) {
            return precomputed[n];
        }

        if (n > 0) { // Use the Gamma function
            // Reached only for n > 254 here. The argument is n + 1 because n! = Gamma(n + 1).
            return DistributionFunctions.dnlgam(n + 1);
        }

        return MissingValue.getMissing();
    }

    /**
     * Set elements of vector to zero.
     *
     * A value of zero is placed in the first n elements of a given array.
     *
     * @param vct is a given needful array
     * @param ixx specifies the starting element of a given array
     * @param n is a number of previously named array elements to assign values
     */
    static public void lRZero(double[] vct, int ixx, int n) {
        int index = ixx;

        for (int i = 0; i < n; ++i) {
            // Writes exactly n consecutive elements from ixx; n <= 0 writes nothing.
            vct[index++] = 0.0;
        }
    }

    /**
     * Compares the number in the first parameter with the second parameter.
     *
     * @param dVal specifies the number
     * @param alpha must be > 0
     * @return true is than the magnitude of number less than the second number
     * times eps = DOUBLE_EPSILON.
     */
    static public boolean qLReps(double dVal, double alpha) {
        // True when |dVal| is below alpha machine epsilons. Example: dVal 1e-17 with alpha 1 is
        // true, since the bound is about 2.2e-16. A non-positive or NaN alpha always gives false.
        if (alpha > 0) {
            return Math.abs(dVal) < alpha * DOUBLE_EPSILON;
        } else {
            return false;
        }
    }

    // Returns dVal, or tol with the sign of dVal if |dVal| is below tol.
    public static double replaceIfSmall(double dVal, double tol) {
        if (Math.abs(dVal) >= tol) {
            return dVal;
        }

        // Zero and small positive values become +tol, small negative ones -tol. Example: dVal
        // -1e-9 with tol 1e-6 gives -1e-6. A NaN dVal fails both comparisons and returns -tol.
        return (dVal >= 0.0) ? tol : -tol;
    }

    /**
    *  This static method calculates the maximum relative difference between two arrays
    *
    *  @param vNew the new array
    *  @param vOld the old array
    *  @param tol the tolerance at which absolute error is used
    *
    *  @return the maximum relative difference between two arrays
    */

    public static double vMaxRelDiff(double[] vNew, double[] vOld, double tol) {
        int   n = 0;
        double  rD = 0.0;
        double  aDiff = 0.0;
        double  incr = 0.0;
        double  relDiff = 0.0;
        double  old = 0.0;

        n = vNew.length;

        // Only the common prefix of the two arrays is compared; extra elements in the longer one
        // are ignored.
        if (n > vOld.length) {
            n = vOld.length;
        }

        // The sign of tol is ignored, and 0 is replaced by 1e-6 so an old value of 0 never causes
        // a division by zero.
        incr = tol;

        if (tol < 0.0) {
            incr = -tol;
        } else if (tol == 0.0) {
            incr = 1.0E-6;
        }

        for (int i = 0; i < n; i++) {
            old = vOld[i];

            aDiff = Math.abs(vNew[i] - old);
            // Example: old 0, new 2e-6, tol 0 gives 2e-6 / 1e-6 = 2, while old 100, new 101 gives
            // about 0.01. The result is never negative and is 0 for empty input.
            relDiff = aDiff / (Math.abs(old) + incr);

            if (relDiff > rD) {
                rD = relDiff;
            }
        }

        return rD;
    }

    /**
    *  This static method calculates the maximum relative difference between two arrays
    *
    *  @param vNew the new array
    *  @param vOld the old array
    *
    *  @return the maximum relative difference between two arrays
    */

    public static double vMaxRelDiff(double[] vNew, double[] vOld) {
        return vMaxRelDiff(vNew, vOld, 0.0);
    }

    /**
    *  This static method calculates the maximum absolute difference
    *  between the elements of two given arrays.
    *
    *  @param x the left operand of subtraction
    *  @param y the right operand of subtraction
    *
    *  @return the maximum absolute difference
    */

    public static double vNrm1Diff(double[] x, double[] y) {
        int   n = 0;
        double  rD = 0.0;
        double  aDiff = 0.0;

        n = x.length;

        // Only the common prefix is compared, and an empty prefix gives 0.
        if (n > y.length) {
            n = y.length;
        }

        if (n > 1) {
            /*
             *    Code for the case  n  greater than one.
             */

            for (int i = 0; i < n; i++) {
                aDiff = Math.abs(x[i] - y[i]);

                if (aDiff > rD) {
                    rD = aDiff;
                }
            }
        } else if (n == 1) {
            /*
             *    Code for the case  n  equals to one.
             */

            rD = Math.abs(x[0] - y[0]);
        }

        return rD;
    }

    /**
     *  Calculates the weighted median of the inputs.
     *
     * @param inputs the values
     * @param weights the weights of the values
     * @return the weighted median, or the missing value if the lists differ in size
     */
    static public double calcMedian(java.util.List<Double> inputs, java.util.List<Double> weights){
        double result = MissingValue.getMissing();

        int n = inputs.size();

        // Lists of different sizes return the missing value before any element is read.
        if (n != weights.size()) {
            return result;
        }

        long totalWeight = 0;

        class DoublePair  {
            public DoublePair(double a, double b) {
                first = a;
                second = b;
            }

            public double first;
            public double second;
        }

        DoublePair[] pairInputs = new DoublePair[n];

        for (int i = 0; i < n; i++) {
            pairInputs[i] = new DoublePair(inputs.get(i), weights.get(i));
            // Each value counts round(weight) times. Adding 0.5 and truncating rounds non-negative
            // weights to nearest, so a weight below 0.5 contributes nothing.
            totalWeight += (long) (weights.get(i) + 0.5);
        }

        // Sorting the pair copies leaves the caller's lists untouched. Double.compare puts NaN
        // last and -0.0 before 0.0.
        java.util.Arrays.sort(pairInputs, new java.util.Comparator<DoublePair>() {
            @Override
            public int compare(DoublePair obj1, DoublePair obj2){
                return Double.compare(obj1.first, obj2.first);
            }
        });
        int     medIndex1 = -1;
        int     medIndex2 = -1;
        // These are 1-based positions in the expanded list: an odd total picks the middle one, an
        // even total the two middle ones. Example: inputs {3, 1, 2} with weights {1, 1, 2} give
        // total 4, so positions 2 and 3. The sorted running totals 1, 3, 4 place both at value 2,
        // so the median is 2.
        if (totalWeight % 2 == 1){
            medIndex1 = ((int)totalWeight + 1)/ 2;
            medIndex2 = ((int)totalWeight + 1)/ 2;
        }
        else{
            medIndex1 = (int)totalWeight / 2;
            medIndex2 = (int)totalWeight / 2 + 1;
        }
        double  median1  =  MissingValue.getMissing();
        double  median2  =  MissingValue.getMissing();
        long      accumWeight = 0;
        for (int i = 0; i < n; i++){
            accumWeight += (long) (pairInputs[i].second + 0.5);
            // medIndex1 <= medIndex2, so median1 is always set no later than median2, and the loop
            // can stop once median2 is found.
            if (MissingValue.isMissing(median1) && accumWeight >= medIndex1){
                median1 = pairInputs[i].first;
            }
            if (MissingValue.isMissing(median2) && accumWeight >= medIndex2){
                median2 = pairInputs[i].first;
                break;
            }
        }
        // Empty lists, or weights that all round to zero, never reach medIndex2 and return the
        // missing value.
        if (!MissingValue.isMissing(median1) && !MissingValue.isMissing(median2)){
            result = (median1 + median2) / 2;
        }
        return result;
    }


    /**
    *  Private helper method for difference calculation. It is used to
    *  estimate the difference from zero for two doubles.
    *  To evaluate this difference we can use eps value, multiplied by
    *  a coefficient, that affect accuracy of comparation.
    *
    *  @param d1 The first value to compare.
    *  @param d2 The second value to compare.
    *  @param coef The coefficient for eps, affecting accuracy
    *
    *  @return true if difference between values is less than eps
    */
    private static boolean isZeroDiff(double d1, double d2, double coef)
    {
        boolean   zeroDiff = false;

	    double  adiff = Math.abs(d1 - d2);

        if (adiff == 0.0)
        {
            zeroDiff = true;
        }
        else if (d1 == 0.0 || d2 == 0.0)
        {
            // A zero operand never equals a nonzero one, whatever coef is.
            zeroDiff = false;
        }
        else
        {
            // This is a relative test: |d1 - d2| <= max(|d1|, |d2|) * DOUBLE_EPSILON * coef. With
            // coef 128 the bound is about 2.8e-14 of the larger magnitude, so 1.0 and 1.0 + 1e-14
            // compare equal.
            zeroDiff = (adiff <= Math.max(Math.abs(d1), Math.abs(d2)) *
                                 DOUBLE_EPSILON *  coef);

        }
        return zeroDiff;
    }

    /**
    *  Helper function used to compare elements of two vectors.
    *  A missing value is ordered before any other value.
    *
    *  @param d1 The First double to compare.
    *  @param d2 The Second double to compare.
    *  @param coef The coefficient for eps, affecting accuracy
    *
    *  @return -1 if d1 < d2; 0 if d1 == d2; 1 otherwise
    */
    public static int compareDoubles(double d1, double d2, double coef) {
        // Non-missing values that are unordered, such as NaN, fall through every branch and
        // compare as 0.
        int   ret = 0;

        if ( !MissingValue.isMissing(d1) && !MissingValue.isMissing(d2) ){
            // Equality here is within a relative tolerance, so a == b and b == c do not imply a ==
            // c.
            if (isZeroDiff(d1, d2, coef)){
                ret = 0;
            }
            else if ( d1 > d2 ){
                ret = 1;
            }
            else if ( d1 < d2 ){
                ret = -1;
            }
        }
        else if (MissingValue.isMissing(d1) && MissingValue.isMissing(d2)){
            ret = 0;
        }
        else if (MissingValue.isMissing(d1)){
            ret = -1;
        }
        else if (MissingValue.isMissing(d2)){
            ret = 1;
        }
        return ret;
    }

    /**
    *  Helper function used to compare elements of two vectors.
    *  A missing value is ordered before any other value.

    *  In any case, we cannot use standard comparison since some variables
    *  that seem to be equal are additionally not equal due to rounding errors
    *  Thus we must consider the tolerance

    *  @param d1 The First double to compare.
    *  @param d2 The Second double to compare.
    *
    *  @return -1 if d1 < d2; 0 if d1 == d2; 1 otherwise
    */
    public static int compareDoubles(double d1, double d2) {
        // 128 machine epsilons is a relative tolerance of about 2.8e-14.
        return compareDoubles(d1, d2, 128.0);
    }

    /**
     * Number of combinations of k elements from a set of n elements
     * @param n total number of elements in set
     * @param k the number of elements to choose from
     * @return the number of combinations
     */
    static public double numberOfCombinations(int n, int k) {
        double ret = 0.0;

        // Invalid n or k returns 0, not the missing value.
        if (n < 0 || k < 0 || k > n ){
            return ret;
        }

        double logResult = 0.0;

        // Dividing n! by the larger of k! and (n-k)! leaves the shortest products: log(n!/t!)
        // minus log((n-t)!). Example: n 5, k 2 gives t 3 and ln(4*5) - ln 2 = ln 10.
        int t = java.lang.Math.max(k, n - k);

        int i = 0;

        for (i = t + 1; i <= n; i++){
            logResult += java.lang.Math.log(i);
        }
        double negLogResult = 0.0; // log((n - t)!)

        for (i = 2; i <= n - t; i++){
            negLogResult += java.lang.Math.log(i);
        }
        logResult -= negLogResult; // log(n choose k)

        if (logResult <= java.lang.Math.log(java.lang.Double.MAX_VALUE) ){
            // Because the value comes back through exp, it is approximate and may differ slightly
            // from the exact integer. Results beyond Double.MAX_VALUE return the missing value.
            ret = java.lang.Math.exp(logResult);
        }
        else{
            ret = MissingValue.getMissing();
        }

        return ret;
    }

    /**
     * Calculates the Cholesky decomposition of a positive semi-definite,
     * symmetric matrix, and returns the Cholesky factor 'l' in
     * the lower-triangular part of 'mat'.
     * Only the lower-triangular part of 'mat' is used. The Cholesky
     * decomposition is mat = l * transpose(l). No pivoting is performed.
     * Factor 'l' is returned in the place of that part of mat referenced.
     * @param nRows number of rows in the array
     * @param mat array of the size nRows*(nRows+1)/2 (lower-triangular
     * part of the matrix); put the cholesky matrix here.
     * @param sMat starting element in mat
     * @param diag an array of size nRows containing the diagonal elements
     * @param sDiag starting element in diag
     * @param tol a tolerance value. if an element's variance is
     * less than tol times it's original value, it will be set to 0
     * @param chkArg if ( true ), checks arguments; otherwise do not.
     * @return the number of diagonal elements set to zero, or -1 for invalid arguments
     */
    public static int lTChol(int nRows, double[] mat, int sMat,
                      double[] diag, int sDiag, double tol, boolean chkArg) {
        int   result = 0;

    //---------------------------------------------------------------------
    //     Code originated from the LINPACK routines, whose names are
    //     prefixed with L, T; and infix with Ch.
    //
    //     Calls function: dDot.
    //---------------------------------------------------------------------

        if (chkArg) {

            // Check the arguments.

            if (tol < 0.0) {
                // With chkArg true, a negative tol or any negative diag entry returns -1 before
                // mat is touched. With chkArg false, neither is checked.
                result = -1;
            }

            if (result == 0) {
                for (int k = 0; k < nRows; k++) {
                    if (diag[sDiag + k] < 0.0) {
                        result = -1;
                        break;
                    }
                }
            }
        }

        if (result  ==  0) {
            /*
             *    Initialize index of the diagonal.
             */

            int         iDiag = 0;
            int         iElm = 0;

            // Packed lower-triangular storage is row by row. Row i starts at iFst = i*(i+1)/2, and
            // its diagonal sits at iDiag = iFst + i. For rows 0, 1 and 2 that gives iFst 0, 1, 3
            // and iDiag 0, 2, 5. iElm walks every stored element in the same order.
            for (int i = 0, iFst = 0; i < nRows; iFst = iDiag + 1, iDiag += i + 2, i++) {
                // The tolerance is relative to diag[i], not to the current entry, so diag must
                // hold the original diagonal values. diag itself is never written.
                double      rowTol = tol * diag[sDiag + i];

                int         jDiag = 0;
                int         jFst = 0;

                for (int j = 0; j <= i; iElm++, jFst = jDiag + 1, jDiag += j + 2, j++) {

                    // L(i,j) = A(i,j) minus the sum over k < j of L(i,k)*L(j,k). Elements are
                    // processed in storage order, so rows i and j up to column j-1 already hold
                    // factor values when they are read. For j == 0, dDot gets n = 0 and returns 0.
                    double      valOld = mat[sMat + iElm] -
                            dDot(j, mat, sMat + iFst, 1, mat, sMat + jFst, 1);

                    if (j != i) {
                        double      valNew = mat[sMat + jDiag];

                        // mat[jDiag] already holds the final pivot of row j. If that pivot was
                        // zeroed, the entries of column j become 0 instead of being divided by
                        // zero.
                        if (valNew != 0.0) {
                            valNew = valOld / valNew;
                        }

                        mat[sMat + iElm] = valNew;
                    }
                    else {
                        // A remainder at or below rowTol is replaced by 0 and counted, including a
                        // negative one from rounding. This count is what the method returns.
                        if (valOld  >  rowTol) {
                            valOld = Math.sqrt(valOld);
                        }
                        else {
                            valOld = 0.0;
                            result += 1;
                        }

                        mat[sMat + iDiag] = valOld;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Find the determinant and the inverse of a real symmetric
     * positive-semidefinite matrix which has been factored by lTChol.
     * lTDetInverse determines the determinant and inverse of the matrix
     * L*L', where L is lower-triangular.
     *
     * @param nRows number of rows in the array
     * @param mat an array of the size nRows*(nRows+1)/2 (lower-triangular
     * part of the matrix); the input matrix
     * @param sMat starting element for mat
     * @param det determinant
     * @param job specifies whether inverse and determinant are needed.
     * job =  11 for both inverse and determinant;
     *        10 for inverse only;
     *         1 for determinant only.
     * @return the number of zeroes on the diagonal of matrix mat, or -1 for invalid arguments
     */
    public static int lTDetInverse(int nRows, double[] mat, int sMat, double[] det, int job) {
        int         result = 0;
        int         nZero = 0;

        int         iDiag = 0;

        /*
         *    Check some of the arguments
         */

        if ((det.length < 2) || ((job != 1) && (job != 10 ) && (job != 11) ) ) {
            // det needs room for a mantissa and an exponent. An invalid det or job returns -1 and
            // leaves mat and det unchanged.
            result = -1;
        }

        if (result == 0) {


            for (int i = 1; i <= nRows; i++) {

                // iDiag runs through the 1-based diagonal positions of packed storage: 1, 3, 6, 10
                // and so on. The element itself is at sMat + iDiag - 1.
                iDiag += i;

                if (mat[sMat + iDiag - 1] == 0.0) {
                    nZero += 1;
                }
            }

            if ((job == 1) || (job == 11)) {

                /*
                 *    compute determinant
                 */

                if (nZero == 0) {
                    // the matrix is not singular
                    det[0] = 1.0;
                    det[1] = 0.0;

                iDiag = 0;

                for (int i = 1; i <= nRows; i++) {
                    iDiag += i;
                    // The product of the stored diagonal entries is kept as det[0] * 10^det[1],
                    // with 1 <= |det[0]| < 10, so a long product neither overflows nor underflows.
                    // Example with diagonal 2 and 30: det[0] becomes 2, then 60, which is rescaled
                    // to 6 with det[1] = 1, meaning 60.
                    det[0] *= mat[sMat + iDiag - 1];

                    // multiply and store the determinant of the triangular matrix
                    // in det[0] and det[1]
                    // you should take care of over and underflow of det[0]
                    // while det[0] less than 1 multiply value by 10 and subtract 1 from
                    // pow10 value
                    while (Math.abs(det[0]) < 1.0) {
                        det[0] *= 10;
                        det[1] -= 1;
                    }

                    // while det[0] is more than 10 devide value by 10 and
                    // and add 1 to pow10 value
                    while (Math.abs(det[0]) >= 10.0) {
                        det[0] /= 10.0;
                        det[1] += 1;
                    }
                }
            }
            else {
                // Any zero on the diagonal makes the product zero, so it is reported as 0 with
                // exponent 0 and no loop runs.
                det[0] = 0.0;
                det[1] = 0.0;
            }
            }

            if ((job == 10) || (job == 11)) {

        //---------------------------------------------------------------------
        //     Find the inverse of L. The inverse overwrites the
        //     original matrix.
        //---------------------------------------------------------------------

        //---------------------------------------------------------------------
        //     Start computations back to front
        //---------------------------------------------------------------------
            iDiag = nRows * (nRows + 1) / 2;
            // Rows are handled from last to first. iDiag starts at the 1-based diagonal position
            // of row nRows and drops by i to reach row i-1. Each step changes only columns up to
            // i, so column i from the diagonal down is final once row i is done. That is why the
            // updates of columns j < i may read it.
            for (int i = nRows; i >= 1; iDiag -= i, i--) {

                double  temp = mat[sMat + iDiag - 1];

                if (temp == 0.0) {
                //---------------------------------------------------------------------
                //           zero the first i columns of i - th row of l( reusing l )
                //---------------------------------------------------------------------
                    iIInit(nRows - i + 1, 0.0D+00, mat, sMat + iDiag - 1, i);

                    lRZero(mat, sMat + iDiag - i, i);
                }
                else {

                    temp = 1.0 / temp;
                    mat[sMat + iDiag - 1] = temp;

                    temp = -temp;

                    // Scales column i below the diagonal by -1/L(i,i). The first element is
                    // (i+1,i), at 0-based offset iDiag + i - 1. The stride starts at i + 1 and
                    // grows by one per row.
                    iIScal(nRows - i, temp, mat, sMat + iDiag + i - 1, i + 1);

                    for (int j = 1; j <= (i - 1); j++) {

                        // Entry (i,j) is moved out of row i and folded into column j. Column i
                        // from the diagonal down, times that entry, is added to column j from row
                        // i down.
                        temp = mat[sMat + iDiag - i + j - 1];

                        mat[sMat + iDiag - i + j - 1] = 0.0;

                        iIAxpy(nRows - i + 1, temp, mat, sMat + iDiag - 1, i,
                                mat, sMat + iDiag - i + j - 1, i);
                    }
                }
            }
        }
        // The zero count is returned for every valid job, including job 10, where no determinant
        // is computed.
        result = nZero;
        }
        return result;
    }


    /**
     * Form lower-triangle of the inverse of a matrix mat = L*L^T, i.e.
     * form L^T * L in place, where L is lower-triangular.
     *
     * Only the lower-triangular part of 'mat' is used, and it is overwritten
     * with the lower-triangular part of the result.
     *
     * @param nRows number of rows in the array
     * @param mat an array of the size nRows*(nRows+1)/2 (lower-triangular
     * part of the matrix); the lower-triangular matrix
     * @param sMat starting element for mat
     */
    public static void lTLTransL(int nRows, double[] mat, int sMat) {
        //---------------------------------------------------------------------
        //     Code originated from the LINPACK routines, whose names are
        //     prefixed with L, T; and infix with LTran.
        //---------------------------------------------------------------------

        //---------------------------------------------------------------------
        //     Form  l^t * l
        //---------------------------------------------------------------------

        int   jDiag = 0;

        for (int j = 1; j <= nRows; j++) {

            jDiag += j;
            int         iDiag = jDiag;
            int         ij = jDiag;

            // iDiag tracks the diagonal (i,i) and ij tracks element (i,j), both 1-based. Moving
            // one row down adds i + 1 and i respectively, because row i+1 is one element longer
            // than row i.
            for (int i = j; i <= nRows; iDiag += i + 1, ij += i, i++) {

                // Element (i,j) of L^T * L is the dot product of columns i and j over rows
                // i..nRows, since L is zero above its diagonal. Working in place is possible
                // because j ascends, and i ascends within a column. Later elements read only rows
                // of column j below the one just written, plus columns not yet rewritten.
                mat[sMat + ij - 1] = iIDot(nRows - i + 1, mat, sMat + iDiag - 1, i,
                           mat, sMat + ij - 1, i);

            }
        }
    }

    /**
     * Calculates the cholesky inverse of the input matrix mat by calculating:
     * a = t(b)*b
     * where b is the inverse of L
     * The input matrix mat is left untouched.
     *
     * @param nRows number of rows in the matrix
     * @param mat array of size nRows*(nRows+1)/2 (lower-triangular
     * part of the matrix); the input matrix
     * @param sMat starting element in mat
     * @param diag an array of size nRows containing the diagonal elements
     * @param sDiag starting element in diag
     * @param tol the tolerance passed to lTChol
     * @param inv array receiving the lower-triangular part of the inverse
     * @param sInv starting element in inv
     * @return nRows minus the number of zero pivots, or a negative value on failure
     */
    public static int cholInverse(int nRows, double[] mat, int sMat,
                           double[] diag, int sDiag, double tol, double[] inv, int sInv) {

        int         result = -1;
        int         nElem = nRows * (nRows + 1) / 2;

        // inv and mat must each hold nRows*(nRows+1)/2 elements from their start offsets; for
        // nRows 4 that is 10.
        for (int i = 0; i < nElem; i++) {
            inv[sInv + i] = mat[sMat + i];
        }

        // This works on the copy in inv, so mat is left untouched. chkArg is false, so tol and
        // diag are not validated here and this call cannot return -1.
        result = lTChol(nRows, inv, sInv, diag, sDiag, tol, false);

        if (result >= 0) {

            // The return value is the number of pivots kept. Example: nRows 3 with one pivot
            // dropped gives 2.
            result = nRows - result;

            int         job = 10;

            double[]    det = new double[2];

            // job 10 computes only the inverse of L, in place; det is scratch and is ignored.
            lTDetInverse(nRows, inv, sInv, det, job);

            // L^-T * L^-1 equals (L * L^T)^-1, so inv ends up holding the lower triangle of the
            // inverse.
            lTLTransL(nRows, inv, sInv);
        }

        return result;
    }

    /*------------------------------------------------------------------------
     *      compute vector-matrix multiplication -- use symmetric matrix
     *------------------------------------------------------------------------*/

    static public void computeSV( int nRows, double[] mat, int sMat, double[] inpVec, int sInpVec,
            double[] outVec, int sOutVec) {

        int iFirst = 0;

        // loop over rows and fill in result

        for( int i = 0 ; i < nRows ; i++ ) {

            double  sum = 0.0;

            // lower triangular part

            for( int j = 0 ; j <= i ; j++ ) {
                // Entries (i,0)..(i,i) are contiguous from iFirst, the 0-based start of row i.
                sum = sum + mat[ sMat + iFirst + j ] * inpVec[ sInpVec + j ];
            }

            // upper-triangular part using symmetry

            int k = iFirst + i;
            // In packed lower storage, an upper element (i,j) with j > i is read as (j,i).
            // Starting from the diagonal at iFirst + i, steps of i+1, i+2 and so on land on
            // (i+1,i), (i+2,i) and onward. For row 0 that is indexes 1, 3, 6.
            int shift = i + 1;

            for( int j = i + 1 ; j < nRows ; j++ ) {
                k = k + shift++;
                sum += mat[ sMat + k ] * inpVec[ sInpVec + j ];

            }

            // step to next row

            iFirst = iFirst + i + 1;

            outVec[ sOutVec + i ] = sum;
        }
    }

    /**
     *  This function increments a vector y by vector x
     *
     *  @param n the number of elements in a vector
     *  @param y the vector to increment
     *  @param ixy the vector y offset
     *  @param x the vector to add to y
     *  @param ixx the vector x offset
     */

    static public void dVecIncr (int n, double[] y, int ixy, double[] x, int ixx) {
        for (int i = 0; i < n; ++i) {
            y[ixy + i] += x[ixx + i];
        }
    }

    /**
     *  This function decrements a vector y by vector x
     *
     *  @param n the number of elements in a vector
     *  @param y the vector to decrement
     *  @param ixy the vector y offset
     *  @param x the vector to subtract from y
     *  @param ixx the vector x offset
     */

    static public void dVecDecr(int n, double[] y, int ixy, double[] x, int ixx) {
        for (int i = 0; i < n; ++i) {
            y[ixy + i] -= x[ixx + i];
        }
    }

    /**
     *  This function returns the maximum absolute value of the vector
     *
     *  @param  n the number of elements in the vector
     *  @param  x the vector to scan
     *  @param  off the vector offset
     *
     *  @return the maximum absolute value
     */

    static public double dMaxAbs (int n, double[] x, int off) {
        double   result = 0.0;

        for (int i = 0; i < n; ++i) {
            // result starts from 0, so n <= 0 gives 0, and a NaN element makes the result NaN
            // through Math.max.
            result = Math.max(result, Math.abs(x[off + i]));
        }

        return result;
    }

    /**
     *  This function stores in z the sum of vector x and vector y multiplied by a scalar
     *
     *  @param  n the number of vector elements to sum
     *  @param  z output vector
     *  @param  ixz index associated with output vector
     *  @param  x the first vector for adding
     *  @param  ixx index associated with the first operant vector
     *  @param  y the second vector for adding
     *  @param  ixy index associated with the second operant vector
     *  @param  coef the coefficient multiplied on y
     *
     */

    static public void dVecAdd (int n, double[] z, int ixz, double[] x, int ixx, double[] y, int ixy, double coef) {

        for (int i = 0; i < n; ++i) {
            // Each element is read before it is written, so z may be the same array as x or y at
            // the same offset.
            z[ixz + i] = x[ixx + i] + coef * y[ixy + i];
        }
    }

    /**
     *  This function copies the elements of 1-dim vector to another vector
     *
     *  @param  n the number of vector elements to be copied
     *  @param  vFrom copied vector
     *  @param  fromStart the starting element of the vFrom
     *  @param  fromIncr the increment within the vFrom
     *  @param  vTo the vector into which the first vector is copied
     *  @param  toStart the starting element of the vTo
     *  @param  toIncr the increment within the vTo
     */

    static public void dVecCopy(int n, double[] vFrom, int fromStart,
                                int fromIncr, double[] vTo, int toStart, int toIncr){

        if ((fromIncr == 1) && (toIncr == 1)) {
            // System.arraycopy copies overlapping ranges of the same array as if through a
            // temporary buffer; the strided loop below does not.
            System.arraycopy(vFrom, fromStart, vTo, toStart, n );
        }
        else {
            int fromCur = fromStart;
            int toCur = toStart;

            for (int i = 0; i < n; i++){
                // Negative increments here walk backward from the given start index, unlike daxpy
                // and dDot, which begin at the far end.
                vTo[toCur] = vFrom[fromCur];
                fromCur += fromIncr;
                toCur += toIncr;
            }
        }
    }

    /**
     * Returns true if arrays v1, and v2 are equal, and false otherwise.
     *
     * @param  n vector size
     * @param  v1 first vector
     * @param  start1 starting element of v1
     * @param  v2 second vector
     * @param  start2 starting element of v2
     *
     * @return true if arrays are equal
     */

    static public boolean dVecEqual(int n, double[] v1, int start1, double[] v2, int start2){
        boolean result = true;

        for (int i = 0; i < n; i++){
            // The comparison is exact: NaN never equals anything, and 0.0 equals -0.0. n <= 0
            // gives true.
            if (v1[start1 + i] != v2[start2 + i]){
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Function returns the sum of squared difference on componentwise basis for
     * two input vectors: (v1 - v2) * (v1 - v2)
     *
     * @param  n vector size
     * @param  v1 first vector
     * @param  start1 starting element of v1
     * @param  v2 second vector
     * @param  start2 starting element of v2
     *
     * @return value of square of difference of vectors
     */
    static public double dSumOfSquaredDiff(int n, double[] v1, int start1, double[] v2, int start2){

          double result = 0.0;

          for (int i = 0; i < n; i++) {
              double diff = v1[start1 + i] - v2[start2 + i];
              result += diff * diff;
          }
          return result;
    }

    // Powered-exponential covariance at distance h: sigmaSq * exp(-(h / theta)^p),
    // plus the nugget tauSq at h == 0.
    public static double modelParamsCovar(double h, double sigmaSq, double theta, double tauSq, double p) {
          double result = 0.0;
          // Only an h of exactly 0 adds the nugget tauSq; any other h drops it.
          if (h == 0.0) {
              result = sigmaSq + tauSq;
          }
          else {
              double hOverTheta = h / theta;
              // p values of 1 and 2 avoid the general power call. Example: sigmaSq 2, theta 1, h
              // 1, p 2 gives 2 * e^-1, about 0.736.
              if (p == 1.0){
                  result = sigmaSq * java.lang.Math.exp(-hOverTheta);
              }
              else if (p == 2.0){
                  result = sigmaSq * java.lang.Math.exp(- hOverTheta * hOverTheta);
              }
              else{
                  result = sigmaSq * java.lang.Math.exp(- Power.pow(hOverTheta, p));
              }
          }
          return result;
    }
}
