package com.qualara.math.matrix;

import com.qualara.math.MissingValue;
import com.qualara.math.statistics.CCBitSet;

import java.util.Arrays;

public class DiagMatrix implements SymMatrix {

	//////////////////////////////////////////////////////////////////////////////
	//
	//				    Fields
	//
	//////////////////////////////////////////////////////////////////////////////
	int fNRows;
	double[] fDiag;
	


	//////////////////////////////////////////////////////////////////////////////
	//
	//				    Constructors
	//
	/////////////////////////////////////////////////////////////////////////////


	//
	//	Constructors
	//
	public DiagMatrix() {
		fNRows = 0;
	}	// end constructor

	//
	//	Constructors
	//
	public DiagMatrix(int nRows) {
		if (nRows >= 0) {
			fNRows = nRows;
		}
		else {
			fNRows = 0;
		}
		fDiag = new double[fNRows];
	}	// end constructor

	//
	//	Constructors
	//
	public DiagMatrix(double[] diagV) {
		fNRows = diagV.length;
		fDiag = diagV;
	}	// end constructor

	//
	//	Constructors
	//
	public DiagMatrix(DiagMatrix sm) {
		fNRows = sm.fNRows;
		fDiag = Arrays.copyOf(sm.fDiag, sm.fDiag.length);
	}	// end constructor


	
	//////////////////////////////////////////////////////////////////////////////
	//
	//				    Public Methods
	//
	//////////////////////////////////////////////////////////////////////////////
	
	//
	//  Performs matrix - vector multiplication :  OutVec = S * InpVec
	//
	@Override
	public boolean computeSV(double[] inpVec, double[] outVec) {
			
		boolean result = false;
		if (inpVec.length == fNRows && outVec.length == fNRows) {
			for (int i = 0; i < fNRows; i++) {
				outVec[i] = fDiag[i] * inpVec[i];
			}
			result = true;
		}
		return result; 	
	}	// end computeSV()


	//
	//  Performs matrix - vector multiplication :  OutVec = S * InpVec
	//
	@Override
	public boolean computeSV(int nRows, double[] inpVec, double[] outVec) {

		boolean result = (inpVec.length >= nRows) && (nRows >= 0) && 
						 (nRows <= fNRows);
		if (result) {
			if (outVec.length < nRows) outVec = new double[nRows];
			for (int i = 0; i < nRows; i++) {
				outVec[i] = fDiag[i] * inpVec[i];
			}
		}
		return result; 	
	}	// end computeSV()

	// Sets all elements to 0.0
	@Override
	public void clear() {
		java.util.Arrays.fill(fDiag, 0.0);
	}	// end clear()

	// Changes the sign of all elements
	@Override
	public void changeSign() {
	}	// end changeSign()

	//
	//  Performs Cholesky decomposition of diagonal matrix and the inverse
	//
	@Override
	public int cholInverse(double[] diag, double tol, DenseSymMatrix igi) {
		return 0;
	}	// end cholInverse()

	//
	//  Performs Cholesky decomposition of diagonal matrix, the inverse
	//	(only non-redundant) and identify redundant columns
	//
	@Override
	public int cholInverse(double[] diag, double tol, DenseSymMatrix igi, CCBitSet nonRed) {
		return 0;
	}	// end cholInverse()

	//
	//  Performs Cholesky decomposition of diagonal matrix, the inverse
	//	and minimum diagonal element
	//
	@Override
	public int cholInverse(double[] diag, double tol, DenseSymMatrix igi, double[] minDg) {
		return 0;
	}	// end cholInverse()

	// Matrix this = alpha * x + this
	@Override
	public boolean computeAXpY(double alpha, DenseSymMatrix x) {
		return false;		
	}	// end computeAXpY()

	//
	//  Computes a matrix GMG T  where G is diagonal and M is symmetric matrix
	//
	@Override
	public boolean computeGMG(double[] mVec, DenseSymMatrix gmg) {

		int mSize = fNRows * (fNRows + 1) / 2;
		if (mVec.length != mSize) {
			return false;
		}

		if (gmg.getNRows() != fNRows) {
			boolean bAllocOK = gmg.setNRows(fNRows);
			if (!bAllocOK) return false;
		}
		else {
			gmg.clear();
		}

		double dotP;
		for (int iRow = 0; iRow < fNRows; iRow++) {
			for (int iCol = 0; iCol <= iRow; iCol++) { 
				dotP = computeRowDotProductS(iCol, mVec, iRow);
				gmg.setElem(iRow, iCol, dotP * fDiag[iRow] );
			}	// end for (int iCol...
		}	// end for (int iRow...
		return true;
	}	// end computeGMG()

	//
	//  Computes a single element of the product  S*S 
	//
	@Override
	public double computeRowDotProductS(int iRow, DenseSymMatrix mInpS, int iRowS) {
		double result = MissingValue.getMissing();
		if (iRow >= 0 && iRow < fNRows && iRowS >= 0 && iRowS < fNRows &&
			mInpS.getNRows() == fNRows) {
			result = fDiag[iRow] * mInpS.getElem(iRowS, iRow);
		}
		return result;
	}	// end computeRowDotProductS()

	//
	//  Computes a single element of the product  S*S 
	//
	@Override
	public double computeRowDotProductS(int iRow, double[] vInpS, int iRowS) {
		double result = MissingValue.getMissing();
		if (iRow >= 0 && iRow < fNRows && iRowS >= 0 && iRowS < fNRows &&
			(fNRows * (fNRows + 1)/2) == vInpS.length) {
			result = fDiag[iRow] * vInpS[VecIndex(iRowS, iRow)];
		}
		return result;
	}	// end computeRowDotProductS() 

	//
	//  vInds is vector indices of vector in vector function SWV in which the quadratic form
	// is VT.S.V
	// vVals is vector values of vector V in vector function SWV in which the quadratic form
	// is VT.S.V
	//
	@Override
	public boolean computeSV(int[] vInds, double[] vVals, double[] outVec) {
		return false;
	}	// end computeSV() 

	//
	//  inputVec is vector in vector function SWV in which the quadratic form
	// is VT.S.V
	//
	@Override
	public double computeVSV(double[] inpVec) {
		return 0.;
	}	// end computeVSV()

	//
	//  matR is R matrix in vector function VSV
	//
	@Override
	public double computeVSV(DenseRectMatrix matR, int iRow) {
		return 0.;
	}	// end computeVSV()

	// 
	//  vInds and vVals are the indices and values of vector V in the quadratic form
	// VT.S.V
	//
	@Override
	public double computeVSV(int[] vInds, double[] vVals) {
		return 0.;
	}	// computeVSV()

	//
	//  Compute quadratic VWS 
	//
	@Override		
	public double computeVSW(double[] vecV, double[] vecW) {
		return 0.;
	}	// end computeVSW()

	//
	//  vecV is vector V in the quadratic form VT.S.W
	// incV is increment to move to next element in vector vecV
	// vecW is vector W, incW is increment to move to next element in vector vecW
	//
	@Override		
	public double computeVSW(double[] vecV, int incV, double[] vecW, int incW) {
		return 0.;
	}	// end computeVSW()

	//
	//  matS is square, symmetric matrix nRows x nRows
	//
	@Override		
	public double computeVSW(double[] matS, int nRows, int iRowV, int iRowW) {
		return 0.;
	}	// end computeVSW()	

	//
	//  Returns a dense symmetric matrix which contains first "nRows" of the 
	// current matrix that include only nRows and nCols.
	//	
	@Override		
	public DenseSymMatrix extractFirstNRows() {
		return null;
	}	// end extractFirstNRows()

	@Override
	public double[] getDiagonal() {
		return fDiag;
	}	// end getDiagonal
	 
	public double getElem(int row) {
		return fDiag[row];
	}	// end getElem()

	@Override
	public double getElem(int row, int col) {
		return (row == col) ? fDiag[row] : 0.0;
	}	// end getElem()
	

	@Override
	public double[] getMatrix() {
		return fDiag;
	}	// end getMatrix()

	//
	//  Get the diagonal of a (generalized) inverse, and check for nonzero values.
	//	
	@Override		
	public boolean getNCheckDiagonal(double[] diag, double tol) {
		return false;
	}	// end getNCheckDiagonal()

	@Override		
	public int getNRows() {
		return fNRows;
	}	// end getNRows()
	
	//
	//  Get the model coeffiecints 
	@Override
	public boolean getRegCoeffs(double[] coeffs, CCBitSet swept) {
		return false;
	}   // end getRegCoeffs()

	//
	//  Gets row vector into vRow. If vRow length is other nRows,
	//  this method creates new array of appropriate size 
	//
	@Override
	public boolean getRow(int iRow, double[] vRow) {
		boolean result = false;
		if (iRow >= 0 && iRow < fNRows) {
			if (vRow.length != fNRows) vRow = new double[fNRows];
			java.util.Arrays.fill(vRow, 0.0);
			vRow[iRow] = fDiag[iRow];
			result = true;
		}
		return result;
	}	// end getRow()

	// Incremental row rotation, weighted case
	@Override
	public boolean incrVecByRow(int iRow, double[] vec, int iPos, int nUpd, double coeff, boolean chkPar) {
		return false;	
	}	// end incrVecByRow()

	//
	//  Performs Cholesky decomposition of the diagonal matrix.
	//
	@Override
	public int lTChol(double[] diag, double tol, boolean chkArg) {
		return 0;
	}	// end lTChol()

	//
	//  Performs Cholesky decomposition of the diagonal matrix, identify
	//	non-redundant columns. 
	//
	@Override
	public int lTChol(double[] diag, double tol, CCBitSet nonRed, boolean chkArg) {
		return 0;
	}	// end lTChol()

	//
	//  Performs Cholesky decomposition of the diagonal matrix this within given
	//	tolerance tol.
	//
	@Override
	public int lTChol(double tol, double diagTol, double[] minDg, boolean chkArg) {
		return 0;
	}	// end lTChol()

	//  
    //  Performs Cholesky inversion of the diagonal matrix. 
	//
	@Override
	public int lTDetInverse(double[] det, int job) {
		return 0;
	}	// end lTDetInverse()

	//
	//  inverts this in place
	//
	@Override 
	public boolean lTInverse() {
		return false;
	}	// end lTInverse()

	//
	//  forms this = T' * this in place for lTRect object
	//
	@Override
	public void lTLTransL() {
	}	// end lTLTransL()

	//
	//  Forward + backward substitution, i.e.
	//	output from cholInverse() is:  U ^ -1 * L ^-1 * b  
	//
	@Override
	public int lTSubstitute(double[] vRHS, double[] vSol) {
		return 0;
	}	// end lTSubstitute()

	//
	//  Multiply every element pf the matrix by a number
	//
	@Override
	public void multiplyByNumber(double coeff) {
	}	// end multiplyByNumber()

	//
	//  Resets number of of rows. If the new row is bigger or smaller
	//  than the previous matrix dimension, this routine redimension the matrix.
	//
	@Override
	public boolean resize(int nRows) {
		if (nRows >= 0) {
			fNRows = nRows;
		}
		else {
			fNRows = 0;
		}
		fDiag = new double[fNRows];
		return true;
	}	// end resize()

	//
	//  Resets a diagonal element
	//
	@Override
	public void setElem(int row, int col, double val) {
		if (row == col) {
			fDiag[row] = val;
		}
	}	// end setElem()

	//
	//  Resets a diagonal element
	//
	public void setElem(int iRow, double val) {
		fDiag[iRow] = val;
	}	// end setElem()

	//
	//  Resets number of of rows. If the new row is bigger or smaller
	//  than the previous matrix dimension, this routine redimension the matrix.
	//
	@Override
	public boolean setNRows(int nRows) {
		boolean result = resize(nRows);
		return result;
	}	// end setNRows()

	//
	//   Uses sweep to:
	//   compute regression coeffients, sum of squared
	//   errors, R-squared, standard error of estimate. 
	//
	@Override
	public boolean sweep(int p, double tol, double[] vOrigDiag, CCBitSet swept, boolean bCheckArg) {
		return false;
	}	// end sweep()

	//
	//  Updates this for an observation
	//
	@Override
	public boolean updateXX(double[] oCase, double weight) {
		return false;
	}	// end updateXX()

	//
	//  Sets column and row iRow (and column) to zero.
	//
	@Override
	public boolean zeroOut(int iRow) {
		return false;
	}	// end zeroOut()

	// Zero out collinear terms for weighted model
	@Override
	public boolean zeroOutRedundant(CCBitSet inModel) {
		return false;
	}	// end zeroOutRedundant() 

	// Zeros out all elements of the matrix that are greater or equal tol
	@Override
	public void zeroOutNonDiag(double tol) {
	}	// end zeroOutNonDiag()


	///////////////////////////////////////////////////////////////////////////
	//
	//  Converts element indices to vector index
	//
	private int VecIndex(int iRow, int iCol) {
		return iRow >= iCol ? 
			iRow * (iRow + 1)/2 + iCol :
			iCol * (iCol + 1)/2 + iRow;
	}	// end VecIndex()

	//
	//  Returns number of columns in this matrix
	//
	@Override
	public int getNCols()
	{
		return fNRows;
	}	// end getNCols()


}	// end DiagMatrix class
