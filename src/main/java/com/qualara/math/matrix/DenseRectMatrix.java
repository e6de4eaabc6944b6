package com.qualara.math.matrix;

import com.qualara.math.MissingValue;
import com.qualara.math.statistics.CCBitSet;
import com.qualara.math.statistics.MathFun;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/**
 * The DenseRectMatrix class represents dense (complete)
 * rectangular matrices of 64 bit ("double") elements.
 *
 * <p>
 * Matrices in this class are stored by row in a one-dimensional array.
 * <p>
 */
public class DenseRectMatrix implements RectMatrix, Cloneable {

	/**
	 * One-dimensional array of matrix elements
	 */
	private double[] mat;

	/**
	 * Number of rows
	 */
	private int nRows = 0;

	/**
	 * Number of columns
	 */
	private int nCols = 0;

	/**
	 * Default constructor
	 */
	public DenseRectMatrix() {
		// The default state has no element array; a method that reads mat needs resize or
		// setNRowsCols first.
		mat = null;
		nRows = 0;
		nCols = 0;
	}

	/**
	 * Constructor in the form of a rectangular matrix with all zero elements
	 * 
	 * @param nRows
	 *            # of rows
	 * @param nCols
	 *            # of columns
	 */
	public DenseRectMatrix(int nRows, int nCols) {
		// Each negative dimension is clamped to 0 on its own, so (3, -1) keeps 3 rows over an
		// empty array; resize instead zeroes both.
		if (nRows >= 0)
			this.nRows = nRows;
		else
			this.nRows = 0;
		if (nCols >= 0)
			this.nCols = nCols;
		else
			this.nCols = 0;
		/* Create array of matrix components of prescribed length */
		int nElems = this.nRows * this.nCols;
		// Elements are stored row by row: (iRow, iCol) sits at iRow * nCols + iCol, and a column
		// is walked with stride nCols.
		mat = new double[nElems];
	}

	/**
	 * Copy constructor without data reordering
	 * 
	 * @param srcMat
	 *            source rectangular matrix
	 */
	public DenseRectMatrix(DenseRectMatrix srcMat) {
		this.nRows = srcMat.nRows;
		this.nCols = srcMat.nCols;
		// The copy gets its own array, so later writes to either matrix do not show in the other.
		this.mat = Arrays.copyOf(srcMat.mat, srcMat.mat.length);
	}

	/**
	 * Add a multiple of a specified column from a specified rectangular matrix
	 * to a given column in this rectangular matrix:
	 * <tt>mat[.., iCol] += coeff * matR[.., iColR]</tt>
	 * 
	 * @param iCol
	 *            column index in this matrix ((0, nCols))
	 * @param matR
	 *            source rectangular matrix
	 * @param iColR
	 *            column index in <tt>matR</tt> ((0, numbCols))
	 * @param coeff
	 *            coefficient
	 * @return boolean condition code (<tt>true</tt> for success)
	 */
	public boolean addToColumn(int iCol, DenseRectMatrix matR, int iColR,
			double coeff) {
		boolean result = false;

		int nRowsR = matR.getNRows();
		int nColsR = matR.getNCols();

		// Both matrices need the same row count; any failed check leaves this matrix unchanged and
		// returns false.
		if ((iCol >= 0) && (iCol < nCols) && (iColR >= 0) && (iColR < nColsR)
				&& (nRowsR == nRows)) {
			result = true;

			/* Add multiple of one column to another */
			int index = iCol;
			for (int iRow = 0; iRow < nRows; iRow++) {
				// Reading matR through getElem lets matR be this matrix; zeroOutPivotRow relies on
				// that with a different source column.
				mat[index] += coeff * matR.getElem(iRow, iColR);
				index += nCols;
			}

		}
		return result;
	}

	/**
	 * Add specified column from a specified rectangular matrix to a given column
	 * in this rectangular matrix: <tt>mat[.., iCol] += matR[.., iColR]</tt>
	 * 
	 * @param iCol
	 *            column index in this matrix ((0, nCols))
	 * @param matR
	 *            source rectangular matrix
	 * @param iColR
	 *            column index in <tt>matR</tt> ((0, numbCols))
	 * @return boolean condition code (<tt>true</tt> for success)
	 */
	public boolean addToColumn(int iCol, DenseRectMatrix matR, int iColR) {
		return this.addToColumn(iCol, matR, iColR, 1.0);
	}

	/**
	 * Replace elements within <tt>tol</tt> of 1 or -1 in absolute value by
	 * exactly 1 or -1.
	 */
	public void checkForOnes(double tol) {
		// A non-positive tol does nothing. With tol = 1e-9, 0.9999999995 becomes 1.0 and
		// -1.0000000004 becomes -1.0.
		if (tol > 0.0) {
			for (int i = 0; i < mat.length; i++) {
				double elem = mat[i];
				if (Math.abs(Math.abs(elem) - 1.0) < tol) {
					if (elem > 0.0) {
						mat[i] = 1.0;
					} else {
						mat[i] = -1.0;
					}
				}
			}
		}
	}

	/**
	 * Clear this matrix by setting all elements to zero.
	 */
	public void clear() {
		Arrays.fill(mat, 0.0);
	}

	/**
	 * Column cleaning by zeroing out small elements.
	 * 
	 * Specified column scaled by 1/norm, then elements small relative to the
	 * error tolerance are cleaned and the remaining ones scaled back.
	 * 
	 * @param iCol
	 *            index of column to be cleaned
	 * @param coeff
	 *            relative floating point error tolerance
	 * @return condition code (<tt>true</tt> for success)
	 */
	public boolean colClean(int iCol, double coeff) {
		boolean result = false;
		if ((iCol >= 0) && (iCol < nCols)) {
			/*
			 * Compute norm and check vanishing element as well
			 */
			double norm = colNorm(iCol);
			// The zero tests below use a threshold 10000 times coeff, both for the norm and for
			// each scaled element.
			double coef1 = coeff * 10000.0;

			/* Scale column by 1./norm */
			if (MathFun.qLReps(norm, coef1)) {
				/* Column = 0 identically */
				zeroOutCol(iCol);
			} else {
				/* Column non-zero */
				colScale(iCol, 1. / norm);

				/* Clean roundoff error */
				int index = iCol;
				// Each element is tested on the unit-norm scale, then multiplied back by norm, so
				// survivors keep their magnitude up to rounding.
				for (int iRow = 0; iRow < nRows; iRow++) {
					double value = mat[index];
					if (MathFun.qLReps(value, coef1)) {
						mat[index] = 0.0;
					} else {
						mat[index] = value * norm;
					}
					index += nCols;
				}
			}
			// A valid index always reports success, whether the column was cleaned or zeroed.
			result = true;
		}
		return result;
	}

	/**
	 * Column norm computation
	 * 
	 * @param iCol
	 *            column index ((0, nCols))
	 * @return double column norm
	 */
	public double colNorm(int iCol) {
		// An out-of-range index yields MissingValue.getMissing() rather than throwing; callers
		// must test for it.
		double result = MissingValue.getMissing();
		if ((iCol >= 0) && (iCol < nCols)) {
			// Column iCol starts at offset iCol and advances nCols per row.
			result = MathFun.dNrm2(nRows, mat, iCol, nCols);
		}
		return result;
	}

	/**
	 * Multiply all elements in given column of this matrix by specified
	 * coefficient.
	 * 
	 * @param iCol
	 *            column index
	 * @param coeff
	 *            coefficient
	 * @return boolean condition code (<tt>true</tt> for success)
	 */
	public boolean colScale(int iCol, double coeff) {
		boolean result = false;
		if ((iCol >= 0) && (iCol < nCols)) {
			/* Multiply all elements in column by coefficient */
			int index = iCol;
			for (int iRow = 0; iRow < nRows; iRow++) {
				mat[index] *= coeff;
				index += nCols;
			}
			result = true;
		}
		return result;
	}

	/**
	 * Cholesky factorization based formation of <tt>L*M</tt>
	 * 
	 * @param mLT
	 *            lower triangular matrix in packed storage form
	 * @param mOut
	 *            resulting "output" rectangular matrix
	 * @return <tt>true</tt> when L*M is computed; <tt>false</tt> otherwise
	 */
	public boolean computeLTRTrans(DenseSymMatrix mLT, DenseRectMatrix mOut) {

		// L must be nRows x nRows; mOut is reallocated to nRows x nCols, dropping its contents,
		// only when its shape differs.
		boolean result = (nRows == mLT.getNRows());
		if (result) {
			/*
			 * Resize output matrix
			 */
			if (mOut.getNRows() != nRows || mOut.getNCols() != nCols) {
				mOut.resize(nRows, nCols);
			}

			/* Multiply L stored in symmetric matrix object by this matrix */
			double[] ltMat = mLT.getMatrix();
			// L rows are packed one after another: row k has k + 1 entries starting at k(k+1)/2,
			// giving starts 0, 1, 3, 6.
			int iLTStart = 0;
			double[] outMat = mOut.getMatrix();
			int iOut = 0;
			for (int iLT = 0; iLT < nRows; iLT++) {
				int colStart = 0;
				for (int iCol = 0; iCol < nCols; iCol++) {
					// Output (iLT, iCol) sums L[iLT][k] * this[k][iCol] for k = 0..iLT, reading
					// column iCol with stride nCols.
					double outElem = MathFun.dDot(iLT + 1, ltMat, iLTStart, 1,
							mat, colStart++, nCols);
					outMat[iOut++] = outElem;
				}
				iLTStart += iLT + 1;
			}

		} /* end if result */
		return result;
	}

	/**
	 * Cholesky factorization based formation of <tt>L'*M</tt>
	 * 
	 * @param mLT
	 *            lower triangular matrix in packed storage form
	 * @param mOut
	 *            resulting "output" rectangular matrix
	 * @return <tt>true</tt> when L'*M is computed; <tt>false</tt> otherwise
	 */
	public boolean computeLTTransR(DenseSymMatrix mLT, DenseRectMatrix mOut) {

		boolean result = (nRows == mLT.getNRows());
		if (result) {
			/*
			 * Resize output matrix
			 */
			if (mOut.getNRows() != nRows || mOut.getNCols() != nCols) {
				mOut.resize(nRows, nCols);
			}

			/* Multiply L' stored in symmetric matrix object by this matrix */
			double[] ltMat = mLT.getMatrix();
			double[] outMat = mOut.getMatrix();

			int iOut = 0; /* output array index */
			// Row iLT of L' is column iLT of L, which is not contiguous in packed form, so its
			// nRows - iLT entries are gathered into work first.
			double[] work = new double[nRows];
			int iLTDiag = 0; /* Index in diagonal of m_LT */
			int colStart = 0;
			for (int iLT = 0; iLT < nRows; iLT++) {
				/*
				 * Copy row of L' to vector
				 */
				int nCopy = nRows - iLT; /* # to be copied */

				/* Copy to work array vector */
				int iFrom = iLTDiag; /* index in copied row */
				for (int i = 0; i < nCopy; i++) {
					work[i] = ltMat[iFrom];
					// Moving down one packed row from row r adds r + 1; starting at row iLT, step
					// i adds iLT + i + 1.
					iFrom += (iLT + i + 1);
				}

				/*
				 * Send copied row to matrix-vector multiplier and store
				 * results.
				 */
				for (int iCol = 0; iCol < nCols; iCol++) {

					// L' is zero left of its diagonal, so the dot product starts at row iLT of
					// this matrix, colStart = iLT * nCols.
					double dotP = MathFun.dDot(nCopy, work, 0, 1, mat, colStart
							+ iCol, nCols);
					outMat[iOut++] = dotP;
				}
				// Diagonal k sits at k(k+1)/2 + k, so consecutive diagonals are k + 2 apart: 0, 2,
				// 5, 9.
				iLTDiag += iLT + 2; /* increment to next diagonal element */
				colStart += nCols;
			}

		} /* end if result */
		return result;
	}

	/**
	 * Compute matrix product between two rectangular matrices, this one and the
	 * input one
	 * 
	 * The result is placed to the corresponding matrix If there are no
	 * non-conformability problems
	 * 
	 * @param inpMatr
	 *            input matrix
	 * @param outMatr
	 *            product placed to this matrix
	 * @return result of matrix product computation: <tt>true</tt> if all
	 *         matrix-matrix product parameters and operations are valid,
	 *         <tt>false</tt> otherwise.
	 */
	public boolean computeMatrixProduct(DenseRectMatrix inpMatr,
			DenseRectMatrix outMatr) {
		// outMatr is not resized here and must already be nRows x inpMatr.nCols; on a shape
		// mismatch nothing is written.
		boolean result = ((inpMatr.getNRows() == nCols)
				&& (outMatr.getNRows() == nRows) && (outMatr.getNCols() == inpMatr
					.getNCols()));
		if (result) {
			for (int i = 0; i < nRows; i++) {
				for (int j = 0; j < inpMatr.getNCols(); j++) {
					double val = dotProductRowCol(i, inpMatr, j);
					outMatr.setElem(i, j, val);

				}
			}
		}
		return result;
	}

	/**
	 * Cholesky factorization based formation of <tt>M*L'</tt>
	 * 
	 * @param mLT
	 *            lower triangular matrix in packed storage form
	 * @param mOut
	 *            resulting "output" rectangular matrix
	 * @return <tt>true</tt> when M*L' is computed; <tt>false</tt> otherwise
	 */
	public boolean computeRLTTrans(DenseSymMatrix mLT, DenseRectMatrix mOut) {

		// L must be nCols x nCols; the output keeps this matrix's shape.
		boolean result = (nCols == mLT.getNRows());
		if (result) {
			/*
			 * Relocate output matrix
			 */
			if (mOut.getNRows() != nRows || mOut.getNCols() != nCols) {
				mOut.resize(nRows, nCols);
			}

			int rowStart = 0;
			int iOut = 0;
			double[] ltMat = mLT.getMatrix();
			double[] outMat = mOut.getMatrix();

			/*
			 * Multiply this matrix by L' stored in symmetric matrix object
			 */
			for (int iRow = 0; iRow < nRows; iRow++) {
				// Packed L is rescanned from its start for every row of this matrix.
				int iLTStart = 0;
				for (int iLT = 0; iLT < nCols; iLT++) {
					// Output (iRow, iLT) pairs the first iLT + 1 entries of row iRow with packed
					// row iLT of L, both contiguous, giving (M L')[iRow][iLT].
					double outElem = MathFun.dDot(iLT + 1, mat, rowStart, 1,
							ltMat, iLTStart, 1);
					outMat[iOut++] = outElem;
					iLTStart += iLT + 1;
				}
				rowStart += nCols;
			}

		} /* end if result */
		return result;
	}

	/**
	 * Compute distance between row vectors of this and other matrices with
	 * Euclidian metric
	 * 
	 * @param mOther
	 *            other rectangular matrix
	 * @param thisRow
	 *            row index in this matrix
	 * @param otherRow
	 *            row index in the other matrix
	 * @param squared
	 *            <tt>true</tt> when squared distance is requested;
	 *            <tt>false<tt> -- otherwise
	 * @return row vector distance
	 */
	public double computeRowDistance(DenseRectMatrix mOther, int thisRow,
			int otherRow, boolean squared) {
		double result = MissingValue.getMissing();

		// Rows must have equal length and both indices must be in range; otherwise the missing
		// value is returned.
		if ((nCols == mOther.getNCols()) && (thisRow >= 0)
				&& (thisRow < nRows) && (otherRow >= 0)
				&& (otherRow < mOther.getNRows())) {
			int thisStart = thisRow * nCols;
			double[] otherMat = mOther.getMatrix();
			int otherStart = otherRow * nCols;
			result = MathFun.dSumOfSquaredDiff(nCols, mat, thisStart, otherMat,
					otherStart);
			if (!squared) {
				result = Math.sqrt(result);
			}
		}
		return result;
	}

	/**
	 * Function implements a special case of rectangular matrix-vector product
	 * when subvector (sparse vector) of right-hand-side vector is passed, namely
	 * sparse auxiliary arrays <tt>inds</tt> and <tt>values</tt>:
	 * <tt>this * subvector({inds},{values})</tt>
	 * 
	 * @param inds
	 *            - array of indices
	 * @param values
	 *            - array of values with indices <tt>inds</tt>
	 * @return array of vector values - the result of matrix-vector product
	 */
	public double[] computeRV(int[] inds, double[] values) {
		double[] ret = null;

		// Only the last index is compared with nCols, so inds must be non-negative and ascending;
		// repeated indices add up. A length mismatch returns null.
		if ((inds.length == values.length) && (inds.length == 0 || inds[inds.length - 1] < nCols)) {
			ret = new double[nRows];
			// Each sparse entry adds value times one column of this matrix to every output entry;
			// empty inds give a zero vector of nRows.
			for (int iV = 0; iV < inds.length; iV++) {
				int index = inds[iV];
				double value = values[iV];

				int iMat = index;
				for (int iRow = 0; iRow < nRows; iRow++) {
					ret[iRow] += value * mat[iMat];
					iMat += nCols;
				}
			}
		}
		return ret;
	}

	/**
	 * Compute product of this rectangular matrix on a column vector
	 * 
	 * @inp - input vector to be multiplied
	 * @return computed product vector
	 */
	public double[] computeRV(double[] inp) {
		double[] ret = null;
		// inp may be longer than nCols; extra entries are ignored. A shorter one gives null.
		if (inp.length >= nCols) {
			ret = new double[nRows];
			int matInd = 0;
			for (int iRow = 0; iRow < nRows; iRow++) {
				double sum = 0.0;
				for (int iCol = 0; iCol < nCols; iCol++) {
					sum += mat[matInd++] * inp[iCol];
				}
				ret[iRow] = sum;
			}
		}
		return ret;
	}

	/**
	 * Compute product of this rectangular matrix on a column vector
	 * 
	 * @inp vInp - input vector to be multiplied,
	 * @inp vOut - output vector containing resulting vector
	 * @return condition code (<tt>true</tt> in case of success, otherwise
	 *         <tt>false</tt>)
	 */
	public boolean computeRV(double[] vInp, double[] vOut) {
		// vOut should be a different array from vInp, since each vOut[iRow] is written while later
		// rows still read vInp.
		boolean result = (vInp.length >= nCols) && (vOut.length >= nRows);
		if (result) {
			int matInd = 0;
			for (int iRow = 0; iRow < nRows; iRow++) {
				double sum = 0.0;
				for (int iCol = 0; iCol < nCols; iCol++) {
					sum += mat[matInd++] * vInp[iCol];
				}
				vOut[iRow] = sum;
			}
		}
		return result;
	}

	/**
	 * Compute product of this rectangular matrix on a column vector
	 * 
	 * @inp vInp - input vector to be multiplied,
	 * @param sInp
	 *            starting position in input vector
	 * @inp vOut - output vector containing resulting vector
	 * @param sOut
	 *            starting position in output vector
	 * @return condition code (<tt>true</tt> in case of success, otherwise
	 *         <tt>false</tt>)
	 */
	public boolean computeRV(double[] vInp, int sInp, double[] vOut, int sOut) {
		boolean result = (sInp >= 0) && (vInp.length - sInp >= nCols)
				&& (sOut >= 0) && (vOut.length - sOut >= nRows);
		if (result) {
			int matInd = 0;
			for (int iRow = 0; iRow < nRows; iRow++) {
				double sum = 0.0;
				for (int iCol = 0; iCol < nCols; iCol++) {
					sum += mat[matInd++] * vInp[sInp + iCol];
				}
				vOut[sOut + iRow] = sum;
			}
		}
		return result;
	}

	/**
	 * Compute product of this rectangular matrix on a column sparse vector
	 * 
	 * @param vInds
	 *            - input vector indices,
	 * @param vVals
	 *            - input vector values
	 * @param vOut
	 *            - output vector
	 * @return condition code (<tt>true</tt> in case of success, otherwise
	 *         <tt>false</tt>)
	 */
	public boolean computeRV(int[] vInds, double[] vVals, double[] vOut) {
		int vLen = vInds.length;
		boolean result = (vLen == vVals.length)
				&& (vLen == 0 || vInds[vLen - 1] < nCols) && (vOut.length >= nRows);
		if (result) {
			/*
			 * Clear output vector
			 */
			Arrays.fill(vOut, 0, nRows, 0.0);

			// Only vOut[0..nRows) was cleared above; entries past nRows keep their values.
			for (int iV = 0; iV < vLen; iV++) {
				int index = vInds[iV];
				double value = vVals[iV];

				int iMat = index;
				for (int iRow = 0; iRow < nRows; iRow++) {
					vOut[iRow] += value * mat[iMat];
					iMat += nCols;
				}
			}
		}
		return result;
	}

	/**
	 * Compute product of a row vector on this rectangular matrix
	 * 
	 * @inp - input vector to be multiplied
	 * @return computed product vector
	 */
	public double[] computeVR(double[] inp) {
		double[] ret = null;
		// Computes inp' * this: each output column sums inp[iRow] times that column's elements.
		if (inp.length >= nRows) {
			ret = new double[nCols];
			for (int iCol = 0; iCol < nCols; iCol++) {
				int matInd = iCol;
				double sum = 0.0;
				for (int iRow = 0; iRow < nRows; iRow++) {
					sum += inp[iRow] * mat[matInd];
					matInd += nCols;
				}
				ret[iCol] = sum;
			}
		}
		return ret;
	}

	/**
	 * Function implements a special case of vector-matrix product when
	 * subvector (sparse vector) of left-hand-side vector is passed, namely
	 * sparse auxiliary arrays <tt>inds</tt> and <tt>values</tt>:
	 * <tt>subvector({inds},{values}) * this</tt>
	 * 
	 * @param inds
	 *            - array of indices
	 * @param values
	 *            - array of values with indices <tt>inds</tt>
	 * @return array of vector values - the result of vector-matrix product
	 */
	public double[] computeVR(int[] inds, double[] values) {
		double[] ret = null;
		// Same rule as the sparse computeRV, on row indices: ascending, non-negative, last one
		// below nRows.
		if ((inds.length == values.length)
				&& (inds.length == 0 || inds[inds.length - 1] < nRows)) {
			ret = new double[nCols];
			for (int iV = 0; iV < inds.length; iV++) {
				int index = inds[iV];
				double value = values[iV];
				// A sparse row index selects a contiguous row, so this accumulation runs at stride
				// 1.
				int iMat = nCols * index;
				for (int iCol = 0; iCol < nCols; iCol++) {
					ret[iCol] += value * mat[iMat++];
				}
			}
		}
		return ret;
	}

	/**
	 * Compute product of a row vector on this rectangular matrix
	 * 
	 * @inp vInp - input vector to be multiplied,
	 * @inp vOut - output vector containing resulting vector
	 * @return condition code (<tt>true</tt> in case of success, otherwise
	 *         <tt>false</tt>)
	 */
	public boolean computeVR(double[] vInp, double[] vOut) {
		boolean result = (vInp.length >= nRows) && (vOut.length >= nCols);
		if (result) {
			for (int iCol = 0; iCol < nCols; iCol++) {
				int matInd = iCol;
				double sum = 0.0;
				for (int iRow = 0; iRow < nRows; iRow++) {
					sum += vInp[iRow] * mat[matInd];
					matInd += nCols;
				}
				vOut[iCol] = sum;
			}
			result = true;
		}
		return result;
	}

	/**
	 * Compute product of a row vector on this rectangular matrix
	 * 
	 * @inp vInp - input vector to be multiplied,
	 * @param sInp
	 *            - Starting position in input vector
	 * @inp vOut - output vector containing resulting vector
	 * @param sOut
	 *            - Starting position in output vector
	 * @return condition code (<tt>true</tt> in case of success, otherwise
	 *         <tt>false</tt>)
	 */
	public boolean computeVR(double[] vInp, int sInp, double[] vOut, int sOut) {
		// Offsets must be non-negative and leave room for nRows inputs and nCols outputs.
		boolean result = (sInp >= 0) && (vInp.length - sInp >= nRows)
				&& (sOut >= 0) && (vOut.length - sOut >= nCols);
		if (result) {
			for (int iCol = 0; iCol < nCols; iCol++) {
				int matInd = iCol;
				double sum = 0.0;
				for (int iRow = 0; iRow < nRows; iRow++) {
					sum += vInp[iRow + sInp] * mat[matInd];
					matInd += nCols;
				}
				vOut[iCol + sOut] = sum;
			}
			result = true;
		}
		return result;
	}

	/**
	 * Compute product of a row vector on this rectangular matrix
	 * 
	 * @vInds - input vector indices to be multiplied,
	 * @vVals - input vector values to be multiplied,
	 * @vOut - output vector containing resulting vector
	 * @return condition code (<tt>true</tt> in case of success, otherwise
	 *         <tt>false</tt>)
	 */
	public boolean computeVR(int[] vInds, double[] vVals, double[] vOut) {
		int vLen = vInds.length;
		// vInds must be ascending with the last index below nRows; only vOut[0..nCols) is cleared.
		boolean result = (vOut.length >= nCols) && (vLen == vVals.length)
				&& (vLen == 0 || vInds[vLen - 1] < nRows);
		if (result) {
			/*
			 * Clear output vector
			 */
			Arrays.fill(vOut, 0, nCols, 0.0);

			for (int iV = 0; iV < vLen; iV++) {
				int index = vInds[iV];
				double value = vVals[iV];

				int iMat = nCols * index;
				for (int iCol = 0; iCol < nCols; iCol++) {
					vOut[iCol] += value * mat[iMat++];
				}
			}
			result = true;
		}
		return result;
	}

	/**
	 * Function implements formation of matrix D*R where D is specified diagonal
	 * matrix
	 * 
	 * @param mDiag
	 *            - matrix D
	 * @return operation condition code (<tt>true</tt> for success)
	 */
	public boolean computeDiagR(DiagMatrix mDiag) {
		// Row i is scaled in place by vD[i]; the diagonal must have nRows entries, and the column
		// count is not involved.
		boolean bResult = (mDiag.getNRows() == nRows);
		if (bResult) {
			double[] vD = mDiag.getMatrix();
			int iR = 0; /* Index in this matrix */
			/*
			 * Multiply each row by appropriate diagonal matrix element
			 */
			for (int i = 0; i < nRows; ++i) {
				double coef = vD[i];
				for (int j = 0; j < nCols; ++j) {
					mat[iR++] *= coef;
				}
			}
		}
		return bResult;
	}

	/**
	 * Copy specified column of this matrix to specified column in specified
	 * rectangular matrix mOutR[iColTo] := this[iColFrom]
	 *
	 * @param iColFrom
	 *            column index in this matrix ((0, nCols))
	 * @param iColTo
	 *            column index in matrix OutR ((0, nColsR))
	 * @param mOutR
	 *            destination rectangular matrix
	 * @return boolean condition code (<tt>true</tt> for success)
	 */
	public boolean copyColToCol(int iColFrom, int iColTo, DenseRectMatrix mOutR) {
		int nRowsR = mOutR.getNRows();
		int nColsR = mOutR.getNCols();
		// Needs equal row counts; mOutR may be this matrix.
		boolean ret = (iColFrom >= 0) && (iColFrom < nCols)
				&& (iColTo >= 0) && (iColTo < nColsR) && (nRowsR == nRows);

		if (ret) {
			int index = iColFrom;
			for (int i = 0; i < nRowsR; i++) {
				double elem = mat[index];
				mOutR.setElem(i, iColTo, elem);
				index += nCols;
			}
		}

		return ret;
	}

	/**
	 * Copy specified column from a specified rectangular matrix to a given row
	 * in this rectangular matrix <tt>matR[iColR]</tt> to <tt>mat[iRow]</tt>
	 * 
	 * @param matR
	 *            source rectangular matrix
	 * @param iColR
	 *            column index in <tt>matR</tt> ((0, nCols))
	 * @param iRow
	 *            row in this matrix ((0, nRows))
	 * @return boolean condition code (<tt>true</tt> for success)
	 */
	public boolean copyColToRow(DenseRectMatrix matR, int iColR, int iRow) {
		boolean result = false;

		int nRowsR = matR.getNRows();
		int nColsR = matR.getNCols();

		// The source column length must equal this row length, nCols; one column of matR is
		// written across row iRow.
		if ((iColR >= 0) && (iColR < nColsR) && (iRow >= 0) && (iRow < nRows)
				&& (nRowsR == nCols)) {
			int index = iRow * nCols;
			for (int i = 0; i < nRowsR; i++) {
				mat[index++] = matR.getElem(i, iColR);
			}
			result = true;

		}
		return result;
	}

	/**
	 * Compute matrix product between this matrix and transpose of rectangular
	 * matrix
	 * 
	 * The result is placed into the output matrix, which is resized to
	 * this.nRows x inpMatr.nRows
	 * 
	 * @param inpMatr
	 *            input matrix for transposing
	 * @param outMatr
	 *            product placed to this matrix
	 * @return result of matrix product computation: <tt>true</tt> if all
	 *         matrix-matrix product parameters and operations are valid,
	 *         <tt>false</tt> otherwise.
	 */
	public boolean computeProductMatrixTrans(DenseRectMatrix inpMatr,
			DenseRectMatrix outMatr) {
		boolean result = (inpMatr.getNCols() == nCols);
		if (result) {
			// outMatr is always reallocated to nRows x inpMatr.nRows, discarding its contents,
			// before any element is written.
			outMatr.setNRowsCols(nRows, inpMatr.getNRows());
			for (int i = 0; i < nRows; i++) {
				for (int j = 0; j < inpMatr.getNRows(); j++) {
					double val = dotProductRowRow(i, inpMatr, j);
					outMatr.setElem(i, j, val);
				}
			}
		}
		return result;
	}

	/**
	 * Copy specified consecutive rows of specified rectangular matrix
	 * 
	 * @param rMat
	 *            input rectangular matrix
	 * @param iFirstRow
	 *            index of the first
	 * @param nRows
	 *            number of rows
	 * @return boolean condition code (<tt>true</tt> for success)
	 */
	public boolean copyRows(RectMatrix rMat, int iFirstRow, int nRows) {
		// Here nRows is the parameter, not the field; the requested range must lie inside rMat.
		boolean ret = (iFirstRow >= 0) && (nRows > 0)
				&& ((iFirstRow + nRows) <= rMat.getNRows());
		if (ret) {
			resize(nRows, rMat.getNCols());
			if (rMat instanceof DenseRectMatrix) {
				double[] sourceMat = ((DenseRectMatrix) rMat).getMatrix();

				/*
				 * Copy consecutive rows of requested source rectangular matrix
				 */
				int startInd = iFirstRow * this.nCols;
				for (int i = 0; i < (nRows * this.nCols); i++) {
					this.mat[i] = sourceMat[i + startInd];
				}
			} /* end if rMat */
		}
		return ret;
	}

	/**
	 * Copy specified row of this matrix to specified row in specified
	 * rectangular matrix mOutR[iRowTo] := this[iRowFrom]
	 *
	 * @param iRowFrom
	 *            row index in this matrix ((0, nRows))
	 * @param iRowTo
	 *            row index in matrix OutR ((0, nRowsR))
	 * @param mOutR
	 *            destination rectangular matrix
	 * @return boolean condition code (<tt>true</tt> for success)
	 */
	public boolean copyRowToRow(int iRowFrom, int iRowTo, DenseRectMatrix mOutR) {
		boolean result = false;

		int nRowsR = mOutR.getNRows();
		int nColsR = mOutR.getNCols();
		if ((iRowFrom >= 0) && (iRowFrom < nRows) && (iRowTo >= 0)
				&& (iRowTo < nRowsR) && (nColsR == nCols)) {
			// Writes go straight into the destination's backing array.
			double[] vOutR = mOutR.getMatrix();

			/* Copy row from this matrix to row in output matrix */
			int iFrom = iRowFrom * nCols;
			int iTo = iRowTo * nCols;
			for (int i = 0; i < nCols; i++) {
				vOutR[iTo + i] = mat[iFrom + i];
			}
			result = true;
		}
		return result;
	}

	/**
	 * Function forms block diagonal matrix with k-blocks created and filled with
	 * current matrix.
	 * 
	 * @param k
	 *            - block-diagonals quantity.
	 * @param outM
	 *            - output block diagonal matrix.
	 * @return <tt>true</tt> if operation has completed.
	 */
	public boolean createBlockDiagonal(int k, RectMatrix outM) {
		boolean ret = ((k > 0) && (nRows > 0) && (nCols > 0)
				&& (outM instanceof DenseRectMatrix));
		if (ret) {
			/*
			 * Resize destination matrix to (k * nRows) x (k * nCols)
			 */
			int longRowLen = k * nCols;
			int longColLen = k * nRows;
			outM.resize(longColLen, longRowLen);

			for (int i = 0; i < nRows; i++) {

				int srcStartInd = i * nCols;
				/*
				 * Copy row i into each diagonal block
				 */
				for (int b = 0; b < k; b++) {
					int rowIndex = b * nRows + i;
					int colIndex = b * nCols;
					int destStartInd = rowIndex * longRowLen + colIndex;
					for (int j = 0; j < nCols; j++) {
						((DenseRectMatrix) outM).mat[destStartInd + j] = mat[srcStartInd
								+ j];
					}
				}
			}
		}

		return ret;
	}

	/**
	 * Compute dot product of two columns in the matrix
	 * 
	 * @param iCol1
	 *            index of column #1([0,nCols))
	 * @param iCol2
	 *            index of column #2([0,nCols))
	 * @return computed dot product
	 */
	public double dotProductCol(int iCol1, int iCol2) {
		double result = MissingValue.getMissing();

		if ((iCol1 >= 0) && (iCol1 < nCols) && (iCol2 >= 0) && (iCol2 < nCols)) {
			// Both columns are read with stride nCols from their own offsets; an invalid index
			// gives the missing value.
			result = MathFun.dDot(nRows, mat, iCol1, nCols, mat, iCol2, nCols);
		}
		return result;
	}

	/**
	 * Compute dot product of a given column in this matrix and a given column
	 * in a given array
	 * 
	 * @param iCol
	 *            column in this matrix ((0, nCols))
	 * @param matR
	 *            rectangular matrix with the same number of rows
	 * @param iColR
	 *            specified column ((0, numbCols))
	 * @return dot product
	 */
	public double dotProductColCol(int iCol, DenseRectMatrix matR, int iColR) {
		double result = MissingValue.getMissing();

		int nRowsR = matR.getNRows();
		int nColsR = matR.getNCols();

		if ((iCol >= 0) && (iCol < nCols) && (iColR >= 0) && (iColR < nColsR)
				&& (nRowsR == nRows)) {
			result = 0.0;

			int index = iCol;
			for (int iRow = 0; iRow < nRows; iRow++) {
				result += mat[index] * matR.getElem(iRow, iColR);
				index += nCols;
			}

		}
		return result;
	}

	/**
	 * Compute dot product between given column in this matrix and a given array
	 * 
	 * @param iCol
	 *            column in this matrix (0, nCols))
	 * @param vec
	 *            array of length nRows
	 * @return dot product
	 */
	public double dotProductColVector(int iCol, double[] vec) {
		double result = MissingValue.getMissing();

		if ((iCol >= 0) && (iCol < nCols) && (vec.length >= nRows)) {
			result = MathFun.dDot(nRows, mat, iCol, nCols, vec, 0, 1);
		}
		return result;
	}

	/**
	 * Compute dot product of a given row in this matrix and a given column in a
	 * given rectangular matrix
	 * 
	 * @param iRow
	 *            row in this matrix ((0, nRows))
	 * @param matR
	 *            rectangular matrix
	 * @param iColR
	 *            column in matR ((0, numbCols))
	 * @return Dot product
	 */
	public double dotProductRowCol(int iRow, DenseRectMatrix matR, int iColR) {
		double result = MissingValue.getMissing();
		int nColsR = matR.getNCols();
		// matR's row count is not checked here; it must have at least nCols rows, as
		// computeMatrixProduct ensures.
		if ((iRow >= 0) && (iRow < nRows) && (iColR >= 0) && (iColR < nColsR)) {
			result = 0.0;
			int index1 = iRow * nCols;
			for (int iCol = 0; iCol < nCols; iCol++) {
				result += mat[index1++] * matR.getElem(iCol, iColR);
			}
		}
		return result;
	}

	/**
	 * Compute dot product of a given row in this matrix and a given row in a
	 * given rectangular matrix
	 * 
	 * @param iRow
	 *            row in this matrix ((0, nRows))
	 * @param matR
	 *            rectangular matrix
	 * @param iRowR
	 *            row in matR ((0,nRows))
	 * @return Dot product
	 */
	public double dotProductRowRow(int iRow, DenseRectMatrix matR, int iRowR) {
		double result = MissingValue.getMissing();

		int nRowsR = matR.getNRows();
		int nColsR = matR.getNCols();
		if ((iRow >= 0) && (iRow < nRows) && (iRowR >= 0) && (iRowR < nRowsR)
				&& (nColsR == nCols)) {
			double[] rMat = matR.getMatrix();
			// Rows are contiguous, so both sides are read with stride 1.
			result = MathFun.dDot(nCols, mat, iRow * nCols, 1, rMat, iRowR
					* nCols, 1);
		}
		return result;
	}

	/**
	 * Compute dot product of two rows in the matrix
	 * 
	 * @param iRow1
	 *            index of row #1([0,nRows))
	 * @param iRow2
	 *            index of row #2([0,nRows))
	 * @return computed dot product
	 */
	public double dotProductRows(int iRow1, int iRow2) {
		double result = MissingValue.getMissing();

		if ((iRow1 >= 0) && (iRow1 < nRows) && (iRow2 >= 0) && (iRow2 < nRows)) {
			int index1 = iRow1 * nCols;
			int index2 = iRow2 * nCols;
			result = MathFun.dDot(nCols, mat, index1, 1, mat, index2, 1);
		}
		return result;
	}

	/**
	 * Compute dot product of a given row vector and input rows in this matrix
	 * 
	 * @param iRow
	 *            row in this matrix ((0, nRows))
	 * @param vec
	 *            input vector [nCols])
	 * @return Dot product
	 */
	public double dotProductRowVector(int iRow, double[] vec) {
		double result = MissingValue.getMissing();

		if ((iRow >= 0) && (iRow < nRows) && (vec.length >= nCols)) {
			int index = iRow * nCols;
			result = MathFun.dDot(nCols, mat, index, 1, vec, 0, 1);
		}
		return result;
	}

	/**
	 * Parameter estimates from linear model with this matrix as design matrix,
	 * no intercept, TOL tolerance
	 * 
	 * @param vRHS
	 *            right hand side [ nRows].
	 * @param vSol
	 *            coefficient vector [nCols]
	 * @param tol
	 *            min. reciprocal condition number.
	 * 
	 * @return result code of the solver or -1 for input parameter error
	 */
	public int estimateLinearGI(double[] vRHS, double[] vSol, double tol) {
		int result = 0;

		/* Make sure parameters are valid */
		if ((nRows < 1) || (nCols < 1) || (tol <= 0.0)
				|| (vRHS.length < nRows) || (vSol.length < nCols)) {
			result = -1;
		} else {
			// A square system is solved directly first; if that fails the tolerance, it falls
			// through to the normal equations A'A x = A'b.
			if (nRows == nCols) {
				if (solveLinearSquare(vRHS, vSol, tol)) {
					// 0 is returned for a direct solve; otherwise the result comes from lTSolve.
					return 0;
				}
			}

			/*
			 * Compute A'A symmetric matrix
			 */
			DenseSymMatrix mAA = new DenseSymMatrix(nCols);
			mAA.computeRTransByR(this);

			/*
			 * Compute A'*RHS vector
			 */
			double[] vR = new double[nCols];
			// vR receives A' * vRHS over the first nRows entries of vRHS.
			this.computeVR(vRHS, vR);

			/*
			 * Solve linear system of equations for A'A matrix
			 */
			result = mAA.lTSolve(vR, tol, vSol);
		}
		return result;
	}

	/**
	 * Extract specified columns from this matrix into new matrix
	 * 
	 * @param colX
	 *            array of columns to be extracted ((0, this.nCols))
	 * @param outR
	 *            output rectangular matrix
	 * @return quantity of columns in result, -1 if <tt>outR</tt> is not dense
	 */
	public int extractColumns(int[] colX, RectMatrix outR) {
		int nColsR = 0;
		if (outR instanceof DenseRectMatrix) {

			/* Count number of selected columns */
			int iColR = 0; /* index into outR */
			// Out-of-range entries, including the -1 fillers from findNonRedunIndices, are
			// skipped; duplicates are copied again. Output columns follow the order of colX.
			for (int i = 0; i < colX.length; i++) {
				int iCol = colX[i];
				if (iCol >= 0 && iCol < nCols) {
					nColsR++;
				}
			}

			/* Resize matrix */
			outR.resize(nRows, nColsR);

			/* Transfer columns */
			for (int i = 0; i < colX.length; i++) {
				int iCol = colX[i];
				if (iCol >= 0 && iCol < nCols) {
					// iColR advances only on copied columns, so output columns are packed without
					// gaps.
					copyColToCol(iCol, iColR++, (DenseRectMatrix) outR);
				}
			}
		} else { /* end if outR is DenseRectMatrix */
			nColsR = -1; /* error indication */
		}
		return nColsR;
	}

	/**
	 * Extract non-redundant rows or columns of this matrix into a full rank
	 * matrix
	 * 
	 * @param tol
	 *            relative tolerance for Cholesky factorization
	 * @param mFullRank
	 *            output full-rank matrix
	 * @param vIndNonRed
	 *            array of indices of non-redundant rows/columns; unused
	 *            entries are negative
	 * @param doRows
	 *            <tt>true<tt> for extracting rows
	 * 
	 * @return result of the non-redundancy search, -1 for parameter error
	 */
	public int extractFullRank(double tol, DenseRectMatrix mFullRank,
			int[] vIndNonRed, boolean doRows) {
		int result = 0;
		// tol = 0 is accepted; only a negative value is rejected, before anything is touched.
		if (tol < 0) {
			return -1;
		}

		// The counts returned by the extraction are not used; the caller gets the search result,
		// and mFullRank holds the selected rows or columns.
		result = findNonRedunIndices(tol, vIndNonRed, doRows);

		/*
		 * Extract columns or rows of full rank
		 */
		if (doRows) {
			extractRows(vIndNonRed, mFullRank);
		} else {
			extractColumns(vIndNonRed, mFullRank);
		}

		return result;
	}

	/**
	 * Extract specified rows from rectangular matrix
	 * 
	 * @param rowX
	 *            array of rows to be extracted ((0, this.nRows))
	 * @param outR
	 *            output rectangular matrix
	 * @return quantity of rows in result, -1 if <tt>outR</tt> is not dense
	 */
	public int extractRows(int[] rowX, RectMatrix outR) {
		int nRowsR = 0;
		if (outR instanceof DenseRectMatrix) {
			/* Count number of selected rows */
			for (int i = 0; i < rowX.length; i++) {
				int iRow = rowX[i];
				if (iRow >= 0 && iRow < nRows) {
					nRowsR++;
				}
			}

			/* Resize output matrix */
			outR.resize(nRowsR, nCols);

			/* Transfer rows */
			int iR = 0; /* index into outR */
			// Selected rows are appended one after another into the output's backing array in rowX
			// order.
			for (int i = 0; i < rowX.length; i++) {
				int iRow = rowX[i];
				if (iRow >= 0 && iRow < nRows) {
					int start = iRow * nCols;
					for (int j = 0; j < nCols; j++) {
						((DenseRectMatrix) outR).mat[iR++] = mat[start++];
					}
				}
			}
		} else { /* end if outR is destination object */
			nRowsR = -1; /* error indication */
		}
		return nRowsR;
	}

	/**
	 * Find first non-zero element in specified row of this matrix
	 * 
	 * @param iRow
	 *            row index ((0, nRows))
	 * @param tol
	 *            absolute tolerance for zero (tol > 0.0)
	 * @return index of the first non-zero element (-1 in case of all elements
	 *         identically zero)
	 */
	public int findFirstNonZeroInRow(int iRow, double tol) {
		int result = -1;

		// A non-positive tol or bad row gives -1, the same as an all-zero row.
		if (iRow >= 0 && iRow < nRows && tol > 0.0) {
			int index = iRow * nCols;
			for (int iCol = 0; iCol < nCols && result < 0; iCol++) {
				// Strictly greater: an element equal to tol counts as zero.
				if (Math.abs(mat[index++]) > tol) {
					result = iCol;
				}
			}
		}
		return result;
	}

	/**
	 * Determine non-redundant rows or columns of this matrix by Cholesky
	 * decomposition of AA' or A'A
	 * 
	 * @param tol
	 *            relative tolerance for Cholesky factorization
	 * @param vIndNonRed
	 *            array of indices of non-redundant rows/columns; filled with
	 *            -1 before the search
	 * @param doRows
	 *            <tt>true<tt> for searching rows
	 * 
	 * @return result of the Cholesky search, -1 for parameter error
	 */
	public int findNonRedunIndices(double tol, int[] vIndNonRed, boolean doRows) {

		int result = 0;
		if (tol < 0.0) {
			/* Parameter error */
			return -1;
		}

		/*
		 * Compute AA' or A'A matrix (according to search type)
		 */
		int nRowsAA = doRows ? nRows : nCols;
		// The row search uses the nRows x nRows product AA', the column search the nCols x nCols
		// product A'A.
		DenseSymMatrix mAA = new DenseSymMatrix(nRowsAA);

		if (doRows) { /* searching for non-redundant rows */

			/* Compute AA' matrix symmetric matrix */
			mAA.computeRByRTrans(this);
		} else { /* searching for non-redundant columns */

			/* Compute A'A matrix symmetric matrix */
			mAA.computeRTransByR(this);
		}

		/*
		 * Initialize squared tolerance, array of non-redundant indices and
		 * perform Cholesky decomposition
		 */
		double tolAA = tol * tol;
		// Cross products hold squared magnitudes, so the tolerance is squared: tol = 1e-6 becomes
		// 1e-12. Every slot starts at -1 so unused ones stay negative.
		Arrays.fill(vIndNonRed, -1);
		result = mAA.cholIndNonRed(0, tolAA, vIndNonRed);
		return result;
	}

	/**
	 * Find same rows in this and a given matrix
	 * 
	 * @param other
	 *            other matrix
	 * @param rowInd
	 *            indices
	 * @return number of same rows, -1 in case of parameter error
	 */
	public int findSameRows(DenseRectMatrix other, int[] rowInd) {
		int result = -1;

		int oNRows = other.getNRows();
		// rowInd needs one slot per row of other; each slot gets the first matching row of this
		// matrix or -1.
		boolean argOK = (nCols == other.getNCols()) && (rowInd.length >= oNRows);
		if (argOK) {
			result = 0;

			double[] oMat = other.getMatrix();
			int oStart = 0;
			for (int oRow = 0; oRow < oNRows; oRow++) {
				int start = 0;
				rowInd[oRow] = -1;
				for (int row = 0; row < nRows; row++) {
					// The first match wins, so with duplicate rows in this matrix the lowest index
					// is kept; the result counts rows of other that found a match.
					if (MathFun.dVecEqual(nCols, mat, start, oMat, oStart)) {
						rowInd[oRow] = row;
						result++;
						break;
					}
					start += nCols;
				}
				oStart += nCols;
			}
		}
		return result;
	}

	public double getElem(int iRow, int iCol) {
		// Indices are not checked; an iCol past nCols addresses the following row.
		return mat[nCols * iRow + iCol];
	}

	/**
	 * Accessor for internal data
	 * 
	 * @return matrix data.
	 */
	public double[] getMatrix() {
		// Returns the live backing array; resize and setNRowsCols replace it, so a held reference
		// then no longer tracks this matrix.
		return mat;
	}

	/**
	 * Accessor for NUMBER OF COLUMNS
	 */
	public int getNCols() {
		return nCols;
	}

	/**
	 * Accessor for NUMBER OF ROWS
	 */
	public int getNRows() {
		return nRows;
	}

	/**
	 * Returns specific row as row vector
	 * 
	 * @param iRow
	 *            row index ((0, nRows))
	 * @return row vector or <tt>null</tt> in case of parameter error
	 */
	public double[] getRow(int iRow) {
		double[] row = null;
		if ((iRow >= 0) && (iRow < nRows)) {
			// The row is copied, so changes to the returned array do not affect the matrix.
			row = new double[nCols];

			int offset = iRow * nCols;
			for (int i = 0; i < nCols; i++) {
				row[i] = mat[offset + i];
			}
		}
		return row;
	}

	/**
	 * Increment components of vector by this matrix column multiplied by coeff
	 * 
	 * @param iCol
	 *            column index in this matrix
	 * @param vec
	 *            vector
	 * @param iPos
	 *            starting vector position
	 * @param nUpd
	 *            number of elements to update
	 * @param coeff
	 *            coefficient
	 * @param chkPar
	 *            validation flag
	 * @return condition code <tt>true</tt> if updating is finished in case of
	 *         valid parameters
	 */
	public boolean incrVecByColumn(int iCol, double[] vec, int iPos, int nUpd,
			double coeff, boolean chkPar) {

		boolean result = true;
		int vLen = vec.length;
		// With chkPar false no validation happens, and the caller must guarantee iCol, iPos and
		// the length of vec.
		if (chkPar) {
			if (iCol < 0 || iCol >= nCols)
				result = false;
			if (result && (nUpd <= 0 || nUpd > nRows))
				result = false;
			if (result && (iPos < 0 || iPos + nUpd > vLen))
				result = false;
		}
		if (result) {
			int iMat, iVec;
			iMat = iCol;
			iVec = iPos;
			// At most min(nRows, nUpd) entries change, starting at vec[iPos] and at row 0 of the
			// column.
			for (int i = 0; i < nRows && i < nUpd; i++, iMat += nCols) {
				vec[iVec++] += mat[iMat] * coeff;
			}
		}
		return result;
	}

	/**
	 * Returns <tt>true</tt> if and only if specified column of this matrix is
	 * identically zero
	 * 
	 * @param col
	 *            column index
	 * @return true when column vector is zero; false otherwise
	 */
	public boolean isColZero(int col) {
		// An empty matrix or invalid column returns false, not true.
		boolean ret = (nRows > 0) && (nCols > 0) && (col >= 0)
				&& (col < nCols);
		if (ret) {
			int index = col;
			// Exact comparison: -0.0 counts as zero, any tiny residue does not.
			for (int iRow = 0; iRow < nRows; iRow++) {
				/* Check for non-zero elements */
				if (mat[index] != 0.0) {
					ret = false;
					break;
				}
				index += nCols;
			}
		}
		return ret;
	}

	/**
	 * Determine whether or not a given row of this matrix, extended by
	 * <tt>elm1</tt>, is a multiple of another row of this matrix, extended by
	 * <tt>elm2</tt>.
	 * 
	 * @param iRow1
	 *            Row index in this matrix.
	 * @param iRow2
	 *            Index of the other row in this matrix.
	 * @param elm1
	 *            precalculated (outside of the function) value adjoint to the
	 *            first row
	 * @param elm2
	 *            precalculated (outside of the function) value adjoint to the
	 *            second row
	 * @param coeff
	 *            array with coefficient of multiplicity for argument row,
	 *            coeff[0] == 0.0, if both rows are identically zero.
	 * 
	 * @return <tt>true</tt> if the first row is a multiple of the second one;
	 *         <tt>false</tt> otherwise
	 */
	public boolean isERowMultipleOfAnother(int iRow1, int iRow2, double elm1,
			double elm2, double[] coeff) {
		/*
		 * Check parameters
		 */
		boolean result = (nCols > 0) && (iRow1 >= 0) && (iRow1 < nRows)
				&& (iRow2 >= 0) && (iRow2 < nRows);

		// Invalid indices return false and leave coeff untouched.
		boolean stop = !result;

		/*
		 * compute the pair of components ratio
		 */
		int index1 = iRow1 * nCols;
		int index2 = iRow2 * nCols;
		double ratio = 0.0;
		double vMax1 = 0.0, vMax2 = 0.0;
		// Relative tolerance for the final per-element check, applied after dividing by vMax1.
		double tolerance = 2.220446049250313e-16;
		
		if (!stop) {
			/*
			 * Find element base for relative error computation First
			 * calculated base of first row's elements and next of second
			 * row's elements
			 */
			for (int iCol = 0; iCol < nCols; iCol++) {
				// vMax1 and vMax2 become the largest magnitudes over each row together with its
				// extra element.
				if (Math.abs(mat[index1]) > vMax1)
					vMax1 = Math.abs(mat[index1]);
				if (Math.abs(mat[index2]) > vMax2)
					vMax2 = Math.abs(mat[index2]);
				index1++;
				index2++;
			}
			if (Math.abs(elm1) > vMax1)
				vMax1 = Math.abs(elm1);
			if (Math.abs(elm2) > vMax2)
				vMax2 = Math.abs(elm2);

			// Two all-zero extended rows count as multiples with ratio 0.
			if (vMax1 == 0.0 && vMax2 == 0.0) {
				/*
				 * Both rows are absolute zero.
				 */
				result = true;
				ratio = 0.0;
				stop = true;
			} else if (vMax1 == 0.0 || vMax2 == 0.0) {
				/*
				 * One of rows is absolute zero, but not another.
				 */
				result = false;
				stop = true;
			}
		}

		/* Look for non-zero pair to compute ratio */
		if (!stop) {
			boolean nonZeroPairFound = false;
			index1 = iRow1 * nCols;
			index2 = iRow2 * nCols;
			// The ratio comes from the first column where either value is non-zero; if only one of
			// that pair is non-zero the rows cannot be proportional.
			for (int iCol = 0; iCol < nCols; iCol++) {
				double value1 = mat[index1];
				double value2 = mat[index2];
				if (value1 != 0.0 && value2 != 0.0) {
					nonZeroPairFound = true;
					ratio = value1 / value2;
					break; /* exit loop */
				}
				/* Declare non-equality if we have 0.0 and non-zero element */
				if (value1 != 0.0 || value2 != 0.0) {
					result = false;
					stop = true;
					break; /* exit loop */
				}
				index1++;
				index2++;
			}

			/*
			 * If at this point not stopped and nonZeroPairFound == <tt>false</tt>
			 * then compute the ratio from the additional pair
			 */
			if (!nonZeroPairFound && !stop) {
				// Both rows are zero in every column, so the extra elements alone decide the
				// ratio.
				if (elm1 != 0.0 && elm2 != 0.0) {
					nonZeroPairFound = true;
					ratio = elm1 / elm2;
				} else {
					/* Declare non-equality if we have 0.0 and non-zero element */
					result = false;
					stop = true;
				}
			}

		} /* end if (! stop) */

		/*
		 * For non-stopped check other elements
		 */
		if (!stop) {
			index1 = iRow1 * nCols;
			index2 = iRow2 * nCols;
			for (int iCol = 0; iCol < nCols; iCol++) {
				// Example: rows [2, 4] and [1, 2] with extras 6 and 3 give ratio 2, every
				// difference 0, and coeff[0] = 2.
				double rDiff = Math.abs(mat[index1] - ratio * mat[index2])
						/ vMax1;
				if (rDiff > tolerance) {
					result = false;
					stop = true;
					break;
				}
				index1++;
				index2++;
			}
		}

		if (!stop) { /* Check the additional pair of elements */
			double rDiff = Math.abs(elm1 - ratio * elm2) / vMax1;
			if (rDiff > tolerance)
				result = false;
		}

		// coeff is written only on success.
		if (result) {
			coeff[0] = ratio;
		}
		return result;
	}

	/**
	 * Returns <tt>true</tt> if and only if specified row of this matrix is
	 * identically zero
	 * 
	 * @param iRow
	 *            Row index
	 * @return <tt>true</tt>, when the row is zero, <tt>false</tt> otherwise
	 */
	public boolean isRowZero(int iRow) {
		boolean ret = nCols > 0 && nRows > 0 && iRow >= 0 && iRow < nRows;
		if (ret) {
			int index = iRow * nCols;
			for (int col = 0; col < nCols; col++) {
				if (mat[index++] != 0.0) {
					ret = false;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Adjust size of matrix array; all elements are zero afterwards
	 * 
	 * If either dimension is not positive, both are set to 0
	 * 
	 * @param nRows
	 *            Number of matrix rows to be set
	 * @param nCols
	 *            Number of matrix columns to be set
	 * 
	 */
	public void resize(int nRows, int nCols) {
		// One non-positive dimension resets both to 0. A new zeroed array is allocated on every
		// call, even for an unchanged shape.
		if (nRows > 0 && nCols > 0) {
			this.nRows = nRows;
			this.nCols = nCols;
		} else {
			this.nRows = 0;
			this.nCols = 0;
		}
		mat = new double[this.nRows * this.nCols];
	}

	/**
	 * Replace this matrix Y by the residuals of its projection onto the column
	 * space of X: y=y-x*b where b is the regression coefficients of y on x.
	 * Y is destroyed in the process of residuals computation. Linearly
	 * independent columns of X are found by sweeping the cross-product matrix;
	 * columns of Y with non-negligible residual sum of squares are marked.
	 * 
	 * @param matX
	 *            The rectangular matrix X
	 * @param tolerance
	 *            Tolerance for sweeping and residual checks
	 * @param indepColX
	 *            CCBitSet of active columns in X
	 * @param indepColY
	 *            Tickmarks for selected columns in Y
	 * @return <tt>true</tt> -- the method finishes successfully <tt>false</tt> --
	 *         otherwise
	 */
	public boolean residOfOrthProjection(DenseRectMatrix matX,
			double tolerance, CCBitSet indepColX, CCBitSet indepColY) {
		boolean result = false;

		int nColsX = matX.getNCols();

		// X and Y must share a positive row count, and tolerance must be positive; otherwise
		// nothing is touched.
		if ((nRows == matX.getNRows()) && (nRows > 0) && (nCols > 0)
				&& (nColsX > 0) && (tolerance > 0.0)) {
			result = true;

			/*
			 * Adjust size of columns bitset structure
			 */
			if (indepColX.size() != nColsX) {
				// Both bitsets end up sized to their column counts and empty before any sweep.
				indepColX.resize(nColsX);
			} else {
				indepColX.clear();
			}

			/*
			 * Adjust size of tick field for selected columns in Y matrix
			 */
			if (indepColY.size() != nCols) {
				indepColY.resize(nCols);
			} else {
				indepColY.clear();
			}

			/*
			 * Create symmetric matrix and compute its elements
			 */
			int nRowsSym = nColsX + nCols;
			// The symmetric matrix holds X columns first, then Y columns, giving nColsX + nCols
			// rows.
			DenseSymMatrix sym = new DenseSymMatrix(nRowsSym);
			sym.updateXXMat2(matX, this);

			/*
			 * Get diagonal elements for tolerance checks
			 */
			double[] diag = sym.getDiagonal();

			/*
			 * Sweep symmetric matrix on each X column
			 */
			for (int i = 0; i < nColsX; i++) {
				// Only X columns are swept; indepColX is passed to sweep and later read to pick
				// which X columns enter the projection.
				sym.sweep(i, tolerance, diag, indepColX, false);
			}

			/*
			 * Subtract the X part from each Y column using the swept
			 * coefficients
			 */
			for (int i = 0; i < nColsX; i++) {
				if (indepColX.isIn(i)) {
					for (int j = 0; j < nCols; j++) {
						// The coefficient for Y column j on X column i is read at row nColsX + j
						// of the swept matrix; its negation is added, so Y ends up holding
						// residuals.
						double coeff = -sym.getElem(nColsX + j, i);
						addToColumn(j, matX, i, coeff);
					}
				}
			}

			/*
			 * Compare residual sums of squares for Y with the original diagonal
			 */
			for (int i = 0; i < nCols; i++) {
				double rss = dotProductCol(i, i);
				// A Y column is flagged when its residual sum of squares exceeds tolerance times
				// diagonal entry nColsX + i.
				if (rss > (diag[nColsX + i] * tolerance)) {
					indepColY.set(i, true);
				} else {
					indepColY.set(i, false);
				}
			}
		}

		return result;
	}

	/**
	 * Set element
	 * 
	 * @param iRow
	 *            row index ((0, nRows))
	 * @param iCol
	 *            column index, within row((0, nCols))
	 * @param val
	 *            new element value
	 */
	public void setElem(int iRow, int iCol, double val) {
		// Indices are not checked.
		mat[nCols * iRow + iCol] = val;
	}

	/**
	 * Re-create matrix content with specified number of rows and columns
	 * 
	 * @param nRows
	 *            Number of rows
	 * @param nCols
	 *            Number of columns
	 * 
	 * @return Result of this method execution - <tt>true</tt> for success
	 */
	public boolean setNRowsCols(int nRows, int nCols) {
		// Unlike resize, each dimension is clamped separately; contents are always discarded and
		// the return is always true.
		this.nRows = nRows >= 0 ? nRows : 0;
		this.nCols = nCols >= 0 ? nCols : 0;

		mat = new double[this.nRows * this.nCols];
		return true;
	}

	/**
	 * Submits to specified rectangular matrix content of this matrix with
	 * shifting all columns on number of columns to the right
	 * 
	 * @param nCols
	 *            Number of columns to be added to the left of the content
	 * @param outM
	 *            Matrix to be modified
	 * @return Result of this method execution - <tt>true</tt> for success.
	 */
	public boolean shiftColumns(int nCols, RectMatrix outM) {

		// Parameter nCols is the shift width; this.nCols is the source width. Example: 2 x 3
		// shifted by 2 gives 2 x 5, columns 0 and 1 zero and source column j at j + 2.
		boolean ret = ((nCols >= 0) && (nRows > 0) && (this.nCols > 0)
				&& (outM instanceof DenseRectMatrix));
		if (ret) {
			if (outM != null) {
				outM.resize(nRows, nCols + this.nCols);
				double[] destMat = ((DenseRectMatrix) outM).getMatrix();

				/*
				 * Copy columns to shifted position
				 */
				for (int i = 0; i < nRows; i++) {
					int srcStartInd = i * this.nCols;
					// Destination rows are outM.getNCols() wide, not this.nCols.
					int destStartInd = nCols + i * outM.getNCols();
					for (int j = 0; j < this.nCols; j++) {
						destMat[destStartInd + j] = mat[srcStartInd + j];
					}
				}
			} /* end if destination */
		}
		return ret;
	}

	/**
	 * Solve the simultaneous linear equations this*vSol = vRHS for a square
	 * matrix.
	 * 
	 * @param vRHS
	 *            Right hand side vector.
	 * @param vSol
	 *            Solution vector.
	 * @param tol
	 *            minimal acceptable reciprocal condition number
	 * @return Result of this method execution - <tt>true</tt> for success.
	 */
	public boolean solveLinearSquare(double[] vRHS, double[] vSol, double tol) {

		boolean result = true;

		result = ((nRows == nCols) && (nRows >= 1) && (tol >= 0.0));
		result = (result && (vRHS.length >= nRows) && (vSol.length >= nRows));

		// The factorisation works on a copy, so this matrix is unchanged.
		double[] vCopy = new double[mat.length];
		double rCond = 0;
		int[] vPivot = new int[nRows];
		double[] vWork1 = new double[nRows];

		if (result) {
			MathFun.dCopy(mat, vCopy);
			rCond = LinpackD.dgeco(vCopy, nRows, nRows, vPivot, vWork1);
			// Success requires rCond strictly above tol; vSol is left untouched on failure.
			result = rCond > tol;
		}

		if (result) {
			int jobCode = 1;
			// vSol is seeded with the right-hand side and handed to dgesl as the vector it solves
			// for.
			System.arraycopy(vRHS, 0, vSol, 0, nRows);
			LinpackD.dgesl(vCopy, nRows, nRows, vPivot, vSol, jobCode);
		}

		return result;
	}

	/**
	 * Interchange rows and columns
	 */
	public void transpose() {
		// Example: 2 x 3 [a b c; d e f] becomes 3 x 2 [a d; b e; c f]; element (r, c) moves to c *
		// nRows + r.
		int matLen = nRows * nCols;
		double[] oldCopy = new double[matLen];
		int indexOld;

		/* Copy matrix elements into temporary array */
		indexOld = 0;
		for (int i = 0; i < matLen; i++) {
			oldCopy[i] = mat[i];
		}

		/* Read elements into matrix in transposed form */
		for (int iRow = 0; iRow < nRows; iRow++) {
			int indexNew = iRow;
			for (int iCol = 0; iCol < nCols; iCol++) {
				mat[indexNew] = oldCopy[indexOld++];
				indexNew += nRows;
			}
		}

		/* Switch values of row and column quantities */
		int nRowsOld = nRows;
		// Dimensions swap only after the elements are placed, since the loops use the old nRows as
		// stride.
		nRows = nCols;
		nCols = nRowsOld;

	}

	/**
	 * Set all elements of column identically zero
	 * 
	 * @param iCol
	 *            column index
	 * @return condition code (<tt>true</tt> for success)
	 */
	public boolean zeroOutCol(int iCol) {
		boolean result = false;
		if ((iCol >= 0) && (iCol < nCols)) {
			int index = iCol;
			for (int i = 0; i < nRows; i++) {
				mat[index] = 0.0;
				index += nCols;
			}
			result = true;
		}
		return result;
	}

	/**
	 * Use the first non-zero element of the specified row as pivot: add
	 * multiples of the pivot column to all other columns and then zero out
	 * the pivot column
	 * 
	 * @param iPivotRow
	 *            Pivot row index
	 * @param tol
	 *            Absolute tolerance for treating row elements as zero
	 * @param iPivotCol
	 *            argument to return pivot column: the index returned by
	 *            findFirstNonZeroInRow, or -1 if the row has no element
	 *            above the tolerance or parameters are invalid
	 * @return condition code (<tt>true</tt> for valid parameters)
	 */
	public boolean zeroOutPivotRow(int iPivotRow, double tol, int[] iPivotCol) {
		boolean result = (iPivotRow >= 0) && (iPivotRow < nRows) && (tol > 0.0);

		if (result) {
			/*
			 * Locate first non-zero element on iPivotRow
			 */
			iPivotCol[0] = findFirstNonZeroInRow(iPivotRow, tol);

			// true is returned for valid parameters even when no pivot is found; iPivotCol[0] = -1
			// tells the cases apart.
			if (iPivotCol[0] >= 0) { /* Non-zero value found in row */
				result = true;

				/*
				 * Combine all other columns with the pivot column
				 */
				for (int iCol = 0; iCol < nCols; iCol++) {
					if (iCol != iPivotCol[0]) {
						// The coefficient cancels row iPivotRow in column iCol; once all columns
						// are combined, zeroing the pivot column leaves the whole pivot row zero.
						double coeff = -getElem(iPivotRow, iCol) / getElem(iPivotRow, iPivotCol[0]);
						// Source and target are both this matrix; the pivot column is never a
						// target, so it is read unchanged throughout.
						addToColumn(iCol, this, iPivotCol[0], coeff);
					}
				}

				/*
				 * Zero-out the pivot column in current matrix
				 */
				zeroOutCol(iPivotCol[0]);
			} else { /* All row elements are smaller by absolute value than TOL */

				iPivotCol[0] = -1;
			}

		} else {
			/* Parameter error */
			iPivotCol[0] = -1;
		}
		return result;
	}

	/**
	 * Zero-out specified consecutive sub-row of specified row
	 * 
	 * @param iRow
	 *            row index
	 * @param iCol1
	 *            starting column index
	 * @param iCol2
	 *            ending column index
	 * @return condition code (<tt>true</tt> for success)
	 */
	public boolean zeroOutRowPart(int iRow, int iCol1, int iCol2) {
		// Both column bounds are inclusive; iCol1 == iCol2 clears one element.
		boolean result = (iRow >= 0) && (iRow < nRows) && (iCol1 >= 0)
				&& (iCol1 <= iCol2) && (iCol2 < nCols);

		if (result) {
			int index = iRow * nCols + iCol1;
			for (int i = iCol1; i <= iCol2; i++) {
				mat[index++] = 0.0;
			}
		}
		return result;
	}

	/**
	 * Write data to specified <tt>DataOutput</tt> object
	 * 
	 * @param dataOutput
	 *            the <i>DataOutput</i> object to write data to
	 * @throws java.io.IOException
	 *             when IO exception occurs
	 */
	public void writeObject(DataOutput dataOutput) throws IOException {
		// Layout is rows, columns, array length, then elements row by row; readObject reads in the
		// same order.
		dataOutput.writeInt(nRows);
		dataOutput.writeInt(nCols);
		dataOutput.writeInt(mat.length);
		for (int i = 0; i < mat.length; i++) {
			dataOutput.writeDouble(mat[i]);
		}
	}

	/**
	 * Read data from specified <i>DataInput</i> object
	 * 
	 * @param dataInput
	 *            the <i>DataInput</i> object to read from
	 * @return this object updated with content read from the specified input
	 * @throws java.io.IOException
	 *             when IO exception occurs
	 */
	public Object readObject(DataInput dataInput) throws IOException {
		nRows = dataInput.readInt();
		nCols = dataInput.readInt();
		int matLen = dataInput.readInt();
		// The array length is taken from the stream, not from nRows * nCols.
		mat = new double[matLen];
		for (int i = 0; i < mat.length; i++) {
			mat[i] = dataInput.readDouble();
		}
		return this;
	}

	/**
	 * Display matrix content as string
	 */
	@Override
	public String toString() {
		return "DenseRectMatrix [mat=" + Arrays.toString(mat) + ", nCols="
				+ nCols + ", nRows=" + nRows + "]";
	}

	public boolean copyTo(DenseRectMatrix to) {
		// The target is reallocated only when its shape differs; its array is then filled through
		// dCopy.
		if ((to.getNRows() != nRows) || (to.getNCols() != nCols))
			to.setNRowsCols(nRows, nCols);
		double[] B = to.getMatrix();
		return MathFun.dCopy(mat, B);
	}

	@Override
	public DenseRectMatrix clone() {
		DenseRectMatrix result = null;
		try {
			// Object.clone copies the fields, so the array is cloned separately to avoid shared
			// storage; the class implements Cloneable, so the catch is not reached.
			result = (DenseRectMatrix) super.clone();
			// A matrix built with the default constructor clones with a null array.
			if (mat != null)
				result.mat = mat.clone();
		} catch (CloneNotSupportedException e) {
		}
		return result;
	}
}
