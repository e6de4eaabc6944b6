package com.qualara.math.matrix;

/**
 * 
 * Provide commonly used BLAS level 1 function in Java implementation 
 *
 */
public class Blas1D {

	/**
	 * Compute the absolute value of x
	 * 
	 * 
	 * @param x input value
	 * @return absolute value of x
	 */
	public static double d_Abs( double x) {
		// Zero and negative zero both take this branch, so -0.0 comes back unchanged; NaN fails
		// the test and is negated.
		if( x >= 0 ) {
			return( x );
		} else {
			return( -x );
		}
	}
	
	/**
	 * Compute the maximum value between x and y
	 * 
	 * 
	 * @param x first input value
	 * @param y second input value
	 * @return maximum value between x and y
	 */	
	public static double d_Max( double x, double y ) {
		// Ties and any comparison with NaN fall through to y, so d_Max(NaN, 1) returns 1 while
		// d_Max(1, NaN) returns NaN.
		if( y < x ) {
			return( x );
		} else {
			return( y );
		}
	}
	
	/**
	 * Compute the sign of x
	 * 
	 * 
	 * @param x input value
	 * @return 1 if x >=0, -1 otherwise
	 */	
	public static double d_Sign( double x ) {
		// Zero, negative zero and NaN all give +1.0, so the result is never 0.
		if( x < 0 ) {
			return( -1.0 );
		} else {
			return( 1.0 );
		}
	}
	
	/**
	 * Compute the sum of absolute values.<br>
	 * 
	 * @param n input array dimension
	 * @param x the input array x
	 * @param incx increment
	 * @return sum
	 */	
	public static double dASum( int n, double[] x, int incx ) {
		double value = 0.0;
		int j = 0;
	
		// n <= 0 skips the loop and returns 0.0. The stride is applied from index 0 with no
		// reversal for negative values, unlike daxpy, dDot and dScal.
		for( int i = 0; i < n; i++ ) {
			value = value + Blas1D.d_Abs( x[j] );
			j = j + incx;
		}
		return( value );
	}
	
	/**
	 * Compute the sum of absolute values.<br>
	 * 
	 * @param n input array dimension
	 * @param x the input array x
	 * @param startx: Starting index for x
	 * @param incx increment
	 * @return sum
	 */	
	public static double dASum( int n, double[] x, int startx, int incx ) {
		double value = 0.0;
		int j = 0;
	
		// Same walk as the overload above, shifted by startx.
		for( int i = 0; i < n; i++ ) {
			value = value + Blas1D.d_Abs( x[startx + j] );
			j = j + incx;
		}
		return( value );
	}
	
	/**  
	 * constant times a vector plus a vector.<br>
	 * 
	 * <pre>
	   constant times a vector plus a vector.
       uses unrolled loops for increments equal to one.
	 * </pre>
	 * 
	 * @param n input array dimension
	 * @param da the constant multiplying dx
	 * @param dx input array dx
	 * @param incx increment for dx
	 * @param dy input/output array dy, receives dy + da*dx
	 * @param incy increment for dy
	 */
	public static void daxpy( int n, double da, double[]dx, int incx, double[] dy, int incy ) {
		int i, ix, iy, m;

		// Both early exits leave dy untouched; with da == 0 even NaN or infinite entries of dx are
		// not carried into dy.
		if( n <= 0 ) {
			return;
		}
		if( da == 0.0 ) {
			return;
		}

		/* code for both increments equal to one */
		if( incx == 1 && incy == 1 ) {
		// The remainder goes first so the unrolled loop always has four elements in hand: n = 7
		// gives m = 3, handling 0..2 singly and 3..6 as one block.
		m = n % 4;
		for( i = 0; i < m; i++ ) {
			dy[ i ] = dy[ i ] + da * dx[ i ];
			}
		for( i = m; i < n; i += 4 ) {
			dy[ i ] = dy[ i ] + da * dx[ i ];
			dy[ i + 1 ] = dy[ i + 1 ] + da * dx[ i + 1 ];
			dy[ i + 2 ] = dy[ i + 2 ] + da * dx[ i + 2 ];
			dy[ i + 3 ] = dy[ i + 3 ] + da * dx[ i + 3 ];
			}
		}
		/* code for unequal increments or equal increments
		   not equal to 1
		   */
		else {
			// A negative stride walks the vector backwards from its far end: n = 3, incx = -2
			// starts at ix = 4 and visits 4, 2, 0.
			if( 0 <= incx ) {
				ix = 0;
			} else {
			ix = ( -n + 1 ) * incx;
			}
			if( 0 <= incy ) {
				iy = 0;
			} else {
				iy = ( -n + 1 ) * incy;
			}
			for( i = 0; i < n; i++ ) {
				dy[ iy ] = dy[ iy ] + da * dx[ ix ];
				ix = ( ix + incx );
				iy = ( iy + incy );
			}
		}
		return;
	}	
	
	/**  
	 * constant times a vector plus a vector.<br>
	 * 
	 * <pre>
	   constant times a vector plus a vector.
       uses unrolled loops for increments equal to one.
	 * </pre>
	 * 
	 * @param n input array dimension
	 * @param da the constant multiplying dx
	 * @param dx input array dx
	 * @param startx: Starting index for dx
	 * @param incx increment for dx
	 * @param dy input array dy
	 * @param starty Starting index for dy
	 * @param incy increment for dy
	 */
	public static void daxpy( int n, double da, double[]dx, int startx, int incx, double[] dy, int starty, int incy ) {
		int i, ix, iy, m;

		if( n <= 0 ) {
			return;
		}
		if( da == 0.0 ) {
			return;
		}

		/* code for both increments equal to one */
		if( incx == 1 && incy == 1 ) {
			// Same layout as the single-array overload, offset by startx and starty; a negative
			// stride starts at start + (n - 1) * |inc|.
			m = n % 4;
			for( i = 0; i < m; i++ ) {
				dy[ starty + i ] = dy[ starty + i ] + da * dx[ startx + i ];
			}
			for( i = m; i < n; i += 4 ) {
				dy[ starty + i ] = dy[ starty + i ] + da * dx[ startx + i ];
				dy[ starty + i + 1] = dy[ starty + i + 1] + da * dx[ startx + i + 1];
				dy[ starty + i + 2] = dy[ starty + i + 2] + da * dx[ startx + i + 2];
				dy[ starty + i + 3] = dy[ starty + i + 3] + da * dx[ startx + i + 3];
			}
		}
		/* code for unequal increments or equal increments
		   not equal to 1
		   */
		else {
			if( 0 <= incx ) {
				ix = 0;
			} else {
				ix = ( -n + 1 ) * incx;
			}
			if( 0 <= incy ) {
				iy = 0;
			} else {
				iy = ( -n + 1 ) * incy;
			}
			for( i = 0; i < n; i++ ) {
				dy[ starty + iy ] = dy[ starty + iy ] + da * dx[ startx + ix ];
				ix = ( ix + incx );
				iy = ( iy + incy );
			}
		}
		return;
	}		
	
	/**  
	 * Forms the dot product of two vectors.<br>
	 * 
	 * <pre>
	   forms the dot product of two vectors.
       uses unrolled loops for increments equal to one.
	 * </pre>
	 * 
	 * @param n input array dimension
	 * @param dx input array dx
	 * @param incx increment for dx
	 * @param dy input array dy
	 * @param incy increment for dy
	 */	
	public static double dDot( int n, double dx[], int incx, double dy[], int incy ) {
		double dtemp;
		int i;
		int ix;
		int iy;
		int m;

		dtemp = 0.0;
		// n <= 0 returns exactly 0.0.
		if( n <= 0 ) {
			return( dtemp );
		}
		if( 1 == incx && 1 == incy ) {
			/* code for both increments equal to 1 */
			m = ( n ) % 5;
			// Unrolled by five here, against four in daxpy: n = 12 gives m = 2, handling 0 and 1
			// singly, then blocks starting at 2 and 7.
			for( i = 0; i < m; i++ ) {
				dtemp = dtemp + dx[ i ] * dy[ i ];
			}
			for( i = m; i < n; i += 5 ) {
				dtemp = dtemp + dx[ i ] * dy[ i ] + dx[ i + 1 ] * dy[ i + 1 ] + dx[ i + 2 ] * dy[ i + 2 ] + dx[ i + 3 ] * dy[ i + 3 ] + dx[ i + 4 ] * dy[ i + 4 ];
				}
		} else {
			/* code for unequal increments or equal increments
			   not equal to 1
			   */
			if( 0 <= incx ) {
				ix = 0;
			} else {
				// Negative stride starts at the far end, as in daxpy: n = 4, incx = -1 visits 3,
				// 2, 1, 0.
				ix = ( -n + 1 ) * incx;
			}
			if( 0 <= incy ) {
				iy = 0;
			} else {
				iy = ( -n + 1 ) * incy;
			}
			for( i = 0; i < n; i++ ) {
				dtemp += dx[ ix ] * dy[ iy ];
				ix = ( ix + incx );
				iy = ( iy + incy );
			}
		}
		return( dtemp );
	}
	
	/**  
	 * Forms the dot product of two vectors.<br>
	 * 
	 * <pre>
	 forms the dot product of two vectors.
     uses unrolled loops for increments equal to one.
	 * </pre>
	 * 
	 * @param n input array dimension
	 * @param dx input array dx
	 * @param startx the start index in dx
	 * @param incx increment for dx
	 * @param dy input array dy
	 * @param starty the start index in dy
	 * @param incy increment for dy
	 */	
	public static double dDot( int n, double dx[], int startx, int incx, double dy[], int starty, int incy ) {
		double dtemp;
		int i;
		int ix;
		int iy;
		int m;

		dtemp = 0.0;
		if( n <= 0 ) {
			return( dtemp );
		}
		if( 1 == incx && 1 == incy ) {
			/* code for both increments equal to 1 */
			m = ( n ) % 5;
			// Same unrolling as the overload above, every index shifted by startx or starty.
			for( i = 0; i < m; i++ ) {
				dtemp = dtemp + dx[ startx + i ] * dy[ starty + i ];
			}
			for( i = m; i < n; i += 5 ) {
				dtemp = dtemp + dx[ startx + i ] * dy[ starty + i ] + dx[ startx + i + 1 ] * dy[ starty + i + 1 ] + dx[ startx + i + 2 ] * dy[ starty + i + 2 ] + dx[ startx + i + 3 ] * dy[ starty + i + 3 ] + dx[ startx + i + 4 ] * dy[ starty + i + 4 ];
			}
		} else {
			/* code for unequal increments or equal increments
			   not equal to 1
			   
			   */
			if( 0 <= incx ) {
				ix = 0;
			} else {
				ix = ( -n + 1 ) * incx;
			}
			if( 0 <= incy ) {
				iy = 0;
			} else {
				iy = ( -n + 1 ) * incy;
			}
			for( i = 0; i < n; i++ ) {
				dtemp += dx[ startx + ix ] * dy[ starty + iy ];
				ix = ( ix + incx );
				iy = ( iy + incy );
			}
		}
		return( dtemp );
	}	
	
	/**  
	 * SCAles a vector by a constant.<br>
	 * 
	 * <pre>
	   scales a vector by a constant.
       uses unrolled loops for increment equal to 1.
	 * </pre>
	 * 
	 * @param n input array dimension
	 * @param sa the scaling constant
	 * @param x input array x
	 * @param incx increment for x
	 */	
	public static void dScal( int n, double sa, double[] x, int incx ) {
		int i;
		int ix;
		int m;

		// n <= 0 does nothing. There is no early return for sa == 0, so 0 times an infinity still
		// gives NaN.
		if( n > 0 ) {
			if( incx == 1 ) {
				/* code for increment equal to 1 */
				m = n % 5;
				for( i = 0; i < m; i++ ) {
					x[ i ] = sa * x[ i ];
				}
				for( i = m; i < n; i = i + 5 ) {
					x[ i ] = sa * x[ i ];
					x[ i + 1 ] = sa * x[ i + 1 ];
					x[ i + 2 ] = sa * x[ i + 2 ];
					x[ i + 3 ] = sa * x[ i + 3 ];
					x[ i + 4 ] = sa * x[ i + 4 ];
				}
			} else {
			/* code for increment not equal to 1 */
				if( 0 <= incx ) {
					ix = 0;
				} else {
					// Negative stride starts at (n - 1) * |incx| and walks down to 0.
					ix = ( -n + 1 ) * incx;
				}
				for( i = 0; i < n; i++ ) {
					x[ ix ] = sa * x[ ix ];
					ix = ( ix + incx );
				}
			}
		}
		return;
	}
	
	/**  
	 * SCAles a vector by a constant.<br>
	 * 
	 * <pre>
	 scales a vector by a constant.
     uses unrolled loops for increment equal to 1.
	 * </pre>
	 * 
	 * @param n input array dimension
	 * @param sa the scaling constant
	 * @param x input array x
	 * @param startx the start index in x
	 * @param incx increment for x
	 */	
	public static void dScal( int n, double sa, double[] x, int startx, int incx ) {
		int i;
		int ix;
		int m;

		if( n > 0 ) {
			if( incx == 1 ) {
				/* code for increment equal to 1 */
				m = n % 5;
				for( i = 0; i < m; i++ ) {
					x[ startx + i ] = sa * x[ startx + i ];
				}
				for( i = m; i < n; i = i + 5 ) {
					x[ startx + i ] = sa * x[ startx + i ];
					x[ startx + i + 1 ] = sa * x[ startx + i + 1 ];
					x[ startx + i + 2 ] = sa * x[ startx + i + 2 ];
					x[ startx + i + 3 ] = sa * x[ startx + i + 3 ];
					x[ startx + i + 4 ] = sa * x[ startx + i + 4 ];
				}
			} else {
				/* code for increment not equal to 1 */
				if( 0 <= incx ) {
					ix = 0;
				} else {
					// Negative stride starts at startx + (n - 1) * |incx|.
					ix = ( -n + 1 ) * incx;
				}
				for( i = 0; i < n; i++ ) {
					x[ startx + ix ] = sa * x[ startx + ix ];
					ix = ( ix + incx );
				}
			}
		}
		return;
	}	
	
	/**  
	 * Finds the index of element having max. absolute value.<br>
	 * 
	 * <pre>
	   finds the index of element having max. absolute value.
       returns 0 if n is less than 1 or incx is not positive.
	 * </pre>
	 * 
	 * @param n input array dimension
	 * @param dx input array 
	 * @param incx increment for x
	 */	
	public static int iDAMax( int n, double dx[], int incx ) {
		int i;
		int ix;
		int value;
		double dMax;

		value = 0;
		// The returned index is 1-based: 0 signals n < 1 or a non-positive stride, 1 means the
		// first element.
		if( n >= 1 && incx > 0 ) {
			value = 1;
			if( n != 1 ) {
				if( incx == 1 ) {
					dMax = d_Abs( dx[ 0 ] );
					for( i = 1; i < n; i++ ) {
						// Strict comparison keeps the earliest of equal maxima; a NaN element
						// never replaces the current maximum.
						if( dMax < d_Abs( dx[ i ] ) ) {
							value = ( i + 1 );
							dMax = d_Abs( dx[ i ] );
						}
					}
				} else {
					ix = 0;
					dMax = d_Abs( dx[ ix ] );
					ix = ( ix + incx );
					for( i = 1; i < n; i++ ) {
						if( dMax < d_Abs( dx[ ix ] ) ) {
							// With a stride the result counts logical elements, not array
							// positions: incx = 3 and a maximum at dx[6] gives 3.
							value = ( i + 1 );
							dMax = d_Abs( dx[ ix ] );
						}
						ix = ( ix + incx );
					}
				}
			}
		}
		return( value );
	}
	
	/**  
	 * Finds the index of element having max. absolute value.<br>
	 * 
	 * <pre>
	 finds the index of element having max. absolute value.
     returns 0 if n is less than 1 or incx is not positive.
	 * </pre>
	 * 
	 * @param n input array dimension
	 * @param dx input array 
	 * @param startx the start index in dx
	 * @param incx increment for dx
	 */	
	public static int iDAMax( int n, double dx[], int startx, int incx ) {
		int i;
		int ix;
		int value;
		double dMax;

		value = 0;

		if( n >= 1 && incx > 0 ) {
			value = 1;

			if( n != 1 ) {
				if( incx == 1 ) {
					dMax = d_Abs( dx[ startx + 0 ] );
					for( i = 1; i < n; i++ ) {
						if( dMax < d_Abs( dx[ startx + i ] ) ) {
							value = ( i + 1 );
							dMax = d_Abs( dx[ startx + i ] );
						}
					}
				} else {
					ix = 0;
					dMax = d_Abs( dx[ startx + ix ] );
					ix = ( ix + incx );
					for( i = 1; i < n; i++ ) {
						// The result counts from startx, not from the start of dx: the element at
						// dx[startx] is reported as 1.
						if( dMax < d_Abs( dx[ startx + ix ] ) ) {
							value = ( i + 1 );
							dMax = d_Abs( dx[ startx + ix ] );
						}
						ix = ( ix + incx );
					}
				}
			}
		}

		return( value );
	}	
}
