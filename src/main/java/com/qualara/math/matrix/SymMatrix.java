package com.qualara.math.matrix;

import com.qualara.math.statistics.CCBitSet;

/**
 * The interface of the symmetric matrices: the packed DenseSymMatrix and the DiagMatrix
 *
 */
public interface SymMatrix extends BaseMatrix {

	/** Multiply by a vector: outVec = S * inpVec */
	public boolean computeSV(double[] inpVec, double[] outVec);

	/** Multiply the first nRows rows by a vector: outVec = S * inpVec */
	public boolean computeSV(int nRows, double[] inpVec, double[] outVec);

	/** Multiply by a sparse vector given by its indices and values */
	public boolean computeSV(int[] vInds, double[] vVals, double[] outVec);

	/** Set all elements to 0 */
	public void clear();

	/** Change the sign of all elements */
	public void changeSign();

	/** Cholesky decomposition and inverse */
	public int cholInverse(double[] diag, double tol, DenseSymMatrix igi);

	/** Cholesky decomposition and inverse, marking the non-redundant columns */
	public int cholInverse(double[] diag, double tol, DenseSymMatrix igi, CCBitSet nonRed);

	/** Cholesky decomposition and inverse, with the minimum diagonal element */
	public int cholInverse(double[] diag, double tol, DenseSymMatrix igi, double[] minDg);

	/** this = alpha * x + this */
	public boolean computeAXpY(double alpha, DenseSymMatrix x);

	/** gmg = G * M * G with G this matrix and M the packed symmetric mVec */
	public boolean computeGMG(double[] mVec, DenseSymMatrix gmg);

	/** One element of the product S * S */
	public double computeRowDotProductS(int iRow, DenseSymMatrix mInpS, int iRowS);

	/** One element of the product S * S, S packed in vInpS */
	public double computeRowDotProductS(int iRow, double[] vInpS, int iRowS);

	/** The quadratic form v' * S * v */
	public double computeVSV(double[] vecV);

	/** The quadratic form v' * S * v, v the row iRow of matR */
	public double computeVSV(DenseRectMatrix matR, int iRow);

	/** The quadratic form v' * S * v, v sparse */
	public double computeVSV(int[] vInds, double[] vVals);

	/** The bilinear form v' * S * w */
	public double computeVSW(double[] vecV, double[] vecW);

	/** The bilinear form v' * S * w, with increments */
	public double computeVSW(double[] vecV, int incV, double[] vecW, int incW);

	/** The bilinear form v' * S * w, v and w rows of the square matrix matS */
	public double computeVSW(double[] matS, int nRows, int iRowV, int iRowW);

	/** The matrix of the first nRows - 1 rows */
	public DenseSymMatrix extractFirstNRows();

	/** The diagonal elements */
	public double[] getDiagonal();

	/** The storage of the elements */
	public double[] getMatrix();

	/** Get the diagonal and check it for nonzero values */
	public boolean getNCheckDiagonal(double[] diag, double tol);

	/** The regression coefficients of a swept matrix */
	public boolean getRegCoeffs(double[] coeffs, CCBitSet swept);

	/** Get the row iRow into vRow */
	public boolean getRow(int iRow, double[] vRow);

	/** Increment a part of vec by coeff times the row iRow */
	public boolean incrVecByRow(int iRow, double[] vec, int iPos, int nUpd, double coeff, boolean chkArg);

	/** Cholesky decomposition in place */
	public int lTChol(double[] diag, double tol, boolean chkArg);

	/** Cholesky decomposition in place, marking the non-redundant columns */
	public int lTChol(double[] diag, double tol, CCBitSet nonRed, boolean chkArg);

	/** Cholesky decomposition in place, with the minimum diagonal element */
	public int lTChol(double tol, double diagTol, double[] minDg, boolean chkArg);

	/** Determinant and inverse of a Cholesky factor */
	public int lTDetInverse(double[] det, int job);

	/** Invert a Cholesky factor in place */
	public boolean lTInverse();

	/** this = T' * this for a triangular factor */
	public void lTLTransL();

	/** Forward and backward substitution with a Cholesky factor */
	public int lTSubstitute(double[] vRHS, double[] vSol);

	/** Multiply every element by coeff */
	public void multiplyByNumber(double coeff);

	/** Resize to nRows rows */
	public boolean resize(int nRows);

	/** Set the number of rows */
	public boolean setNRows(int nRows);

	/** Sweep on the pivot p */
	public boolean sweep(int p, double tol, double[] vOrigDiag, CCBitSet swept, boolean bCheckArg);

	/** Add the cross-product of a weighted case */
	public boolean updateXX(double[] oCase, double weight);

	/** Set the row and column iRow to zero */
	public boolean zeroOut(int iRow);

	/** Zero the rows and columns not in the model */
	public boolean zeroOutRedundant(CCBitSet inModel);

	/** Zero the off-diagonal elements below tol */
	public void zeroOutNonDiag(double tol);
}
