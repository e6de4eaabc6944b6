package com.qualara.math.matrix;

/**
 * 
 * Provide the LINPACK routines that solve general linear systems, in Java implementation.
 * Matrices are stored column by column: element (i, j) is a[i + j * lda].
 *
 */
public class LinpackD {

	/**
	 * Factor a matrix by gaussian elimination and estimate its condition.<br>
	 * 
	 * @param a input: the matrix; output: the upper triangular U and the multipliers of L
	 * @param lda the leading dimension of a
	 * @param n the order of the matrix
	 * @param ipvt output: the pivot indices
	 * @param z work vector of length n
	 * @return the estimate of the reciprocal condition number of a, 0 for a singular matrix
	 */
	public static double dgeco( double[] a, int lda, int n, int[] ipvt, double[] z ) {
		// anorm is the 1-norm of a, the largest column sum of absolute values. It must be taken
		// before dgefa overwrites a with its factors.
		double anorm = 0.0;
		for( int j = 0; j < n; j++ ) {
			anorm = Blas1D.d_Max( anorm, Blas1D.dASum( n, a, j * lda, 1 ) );
		}
		dgefa( a, lda, n, ipvt );

		/* solve trans(U) * w = e, e of +1 and -1 chosen to make w grow */
		double ek = 1.0;
		double s, sm, t, wk, wkm;
		for( int j = 0; j < n; j++ ) {
			z[ j ] = 0.0;
		}
		for( int k = 0; k < n; k++ ) {
			double akk = a[ k + k * lda ];
			if( z[ k ] != 0.0 ) {
				// ek keeps its magnitude and takes the sign opposite to z[k], so that w grows as
				// much as possible in this step.
				ek = Blas1D.d_Abs( ek ) * Blas1D.d_Sign( -z[ k ] );
			}
			// All of z is rescaled when the next entry would exceed 1 after dividing by akk. This
			// keeps the vector from overflowing.
			if( Blas1D.d_Abs( ek - z[ k ] ) > Blas1D.d_Abs( akk ) ) {
				s = Blas1D.d_Abs( akk ) / Blas1D.d_Abs( ek - z[ k ] );
				Blas1D.dScal( n, s, z, 0, 1 );
				ek = s * ek;
			}
			wk = ek - z[ k ];
			wkm = -ek - z[ k ];
			s = Blas1D.d_Abs( wk );
			sm = Blas1D.d_Abs( wkm );
			if( akk != 0.0 ) {
				wk = wk / akk;
				wkm = wkm / akk;
			} else {
				// A zero pivot gives the entry 1 instead of a division by zero.
				wk = 1.0;
				wkm = 1.0;
			}
			for( int j = k + 1; j < n; j++ ) {
				sm = sm + Blas1D.d_Abs( z[ j ] + wkm * a[ k + j * lda ] );
				z[ j ] = z[ j ] + wk * a[ k + j * lda ];
				s = s + Blas1D.d_Abs( z[ j ] );
			}
			// Whichever sign, +ek or -ek, gives the larger sum of absolute values is kept, and the
			// update is redone with it.
			if( s < sm ) {
				t = wkm - wk;
				wk = wkm;
				for( int j = k + 1; j < n; j++ ) {
					z[ j ] = z[ j ] + t * a[ k + j * lda ];
				}
			}
			z[ k ] = wk;
		}
		Blas1D.dScal( n, 1.0 / Blas1D.dASum( n, z, 0, 1 ), z, 0, 1 );

		/* solve trans(L) * y = w */
		for( int k = n - 1; k >= 0; k-- ) {
			if( k < n - 1 ) {
				z[ k ] = z[ k ] + Blas1D.dDot( n - k - 1, a, k + 1 + k * lda, 1, z, k + 1, 1 );
			}
			if( Blas1D.d_Abs( z[ k ] ) > 1.0 ) {
				Blas1D.dScal( n, 1.0 / Blas1D.d_Abs( z[ k ] ), z, 0, 1 );
			}
			// The row swaps are undone here in the reverse order of dgefa.
			int l = ipvt[ k ];
			t = z[ l ];
			z[ l ] = z[ k ];
			z[ k ] = t;
		}
		Blas1D.dScal( n, 1.0 / Blas1D.dASum( n, z, 0, 1 ), z, 0, 1 );
		double ynorm = 1.0;

		/* solve L * v = y */
		for( int k = 0; k < n; k++ ) {
			int l = ipvt[ k ];
			t = z[ l ];
			z[ l ] = z[ k ];
			z[ k ] = t;
			if( k < n - 1 ) {
				Blas1D.daxpy( n - k - 1, t, a, k + 1 + k * lda, 1, z, k + 1, 1 );
			}
			if( Blas1D.d_Abs( z[ k ] ) > 1.0 ) {
				s = 1.0 / Blas1D.d_Abs( z[ k ] );
				Blas1D.dScal( n, s, z, 0, 1 );
				// From here on ynorm takes the same scale factors as z, so the final ynorm / anorm
				// reflects the growth of the solve.
				ynorm = s * ynorm;
			}
		}
		s = 1.0 / Blas1D.dASum( n, z, 0, 1 );
		Blas1D.dScal( n, s, z, 0, 1 );
		ynorm = s * ynorm;

		/* solve U * z = v */
		for( int k = n - 1; k >= 0; k-- ) {
			double akk = a[ k + k * lda ];
			if( Blas1D.d_Abs( z[ k ] ) > Blas1D.d_Abs( akk ) ) {
				s = Blas1D.d_Abs( akk ) / Blas1D.d_Abs( z[ k ] );
				Blas1D.dScal( n, s, z, 0, 1 );
				ynorm = s * ynorm;
			}
			z[ k ] = ( akk != 0.0 ) ? z[ k ] / akk : 1.0;
			Blas1D.daxpy( k, -z[ k ], a, k * lda, 1, z, 0, 1 );
		}
		s = 1.0 / Blas1D.dASum( n, z, 0, 1 );
		Blas1D.dScal( n, s, z, 0, 1 );
		ynorm = s * ynorm;

		// A zero matrix returns 0 instead of dividing by zero.
		return ( anorm != 0.0 ) ? ynorm / anorm : 0.0;
	}

	/**
	 * Factor a matrix by gaussian elimination with partial pivoting.<br>
	 * 
	 * @param a input: the matrix; output: the upper triangular U and the multipliers of L
	 * @param lda the leading dimension of a
	 * @param n the order of the matrix
	 * @param ipvt output: the pivot indices; a zero column is left as it is
	 */
	private static void dgefa( double[] a, int lda, int n, int[] ipvt ) {
		for( int k = 0; k < n - 1; k++ ) {
			int kk = k + k * lda;
			// The iDAMax result is read as 1-based, hence the -1. l is the 0-based row of the
			// largest element of column k at or below the diagonal.
			int l = Blas1D.iDAMax( n - k, a, kk, 1 ) + k - 1;
			ipvt[ k ] = l;
			// A zero column below the diagonal needs no elimination. No error is signalled, and
			// the column is left unreduced.
			if( a[ l + k * lda ] == 0.0 ) {
				continue;
			}
			double t;
			if( l != k ) {
				t = a[ l + k * lda ];
				a[ l + k * lda ] = a[ kk ];
				a[ kk ] = t;
			}
			// Multipliers are stored negated below the diagonal, so the daxpy below subtracts the
			// scaled pivot row.
			Blas1D.dScal( n - k - 1, -1.0 / a[ kk ], a, kk + 1, 1 );
			for( int j = k + 1; j < n; j++ ) {
				// t is read from the pivot row before the swap, so it is the value that ends up in
				// row k.
				t = a[ l + j * lda ];
				if( l != k ) {
					a[ l + j * lda ] = a[ k + j * lda ];
					a[ k + j * lda ] = t;
				}
				Blas1D.daxpy( n - k - 1, t, a, kk + 1, 1, a, k + 1 + j * lda, 1 );
			}
		}
		// The last row has no elimination step and is its own pivot.
		ipvt[ n - 1 ] = n - 1;
	}

	/**
	 * Solve a * x = b or trans(a) * x = b with the factors computed by dgeco.<br>
	 * 
	 * @param a the factors from dgeco
	 * @param lda the leading dimension of a
	 * @param n the order of the matrix
	 * @param ipvt the pivot indices from dgeco
	 * @param b input: the right hand side; output: the solution
	 * @param job 0 to solve a * x = b, otherwise trans(a) * x = b
	 */
	public static void dgesl( double[] a, int lda, int n, int[] ipvt, double[] b, int job ) {
		double t;
		if( job == 0 ) {
			/* solve L * y = b */
			for( int k = 0; k < n - 1; k++ ) {
				int l = ipvt[ k ];
				t = b[ l ];
				if( l != k ) {
					b[ l ] = b[ k ];
					b[ k ] = t;
				}
				// Each swap is applied before its elimination step, in the same order as dgefa.
				Blas1D.daxpy( n - k - 1, t, a, k + 1 + k * lda, 1, b, k + 1, 1 );
			}
			/* solve U * x = y */
			for( int k = n - 1; k >= 0; k-- ) {
				// A zero diagonal in U yields infinite or NaN entries, and nothing checks for it.
				b[ k ] = b[ k ] / a[ k + k * lda ];
				Blas1D.daxpy( k, -b[ k ], a, k * lda, 1, b, 0, 1 );
			}
		} else {
			/* solve trans(U) * y = b */
			for( int k = 0; k < n; k++ ) {
				t = Blas1D.dDot( k, a, k * lda, 1, b, 0, 1 );
				b[ k ] = ( b[ k ] - t ) / a[ k + k * lda ];
			}
			/* solve trans(L) * x = y */
			for( int k = n - 2; k >= 0; k-- ) {
				b[ k ] = b[ k ] + Blas1D.dDot( n - k - 1, a, k + 1 + k * lda, 1, b, k + 1, 1 );
				// In the transposed solve the swaps come after the elimination, in reverse order.
				int l = ipvt[ k ];
				if( l != k ) {
					t = b[ l ];
					b[ l ] = b[ k ];
					b[ k ] = t;
				}
			}
		}
	}
}
