package com.qualara.math.matrix;

import com.qualara.math.MissingValue;
import com.qualara.math.statistics.CCBitSet;

import java.util.Arrays;

/**
 * A symmetric matrix that stores only its diagonal. Every off-diagonal element reads as zero and
 * ignores writes.
 */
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
		fDiag = new double[0];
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
		// The caller's array is kept without copying, so later changes to it show up in this
		// matrix.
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

		// Only the first nRows entries are multiplied, and nRows may not exceed this matrix's
		// size.
		boolean result = (inpVec.length >= nRows) && (outVec.length >= nRows) && (nRows >= 0) && 
						 (nRows <= fNRows);
		if (result) {
			for (int i = 0; i < nRows; i++) {
				outVec[i] = fDiag[i] * inpVec[i];
			}
		}
		return result; 	
	}	// end computeSV()

	// Sets all elements to 0.0
	@Override
	public void clear() {
		Arrays.fill(fDiag, 0.0);
	}	// end clear()

	// Changes the sign of all elements
	@Override
	public void changeSign() {
		for (int i = 0; i < fNRows; i++) {
			fDiag[i] = -fDiag[i];
		}
	}	// end changeSign()

	//
	//  Performs Cholesky decomposition of diagonal matrix and the inverse
	//
	@Override
	public int cholInverse(double[] diag, double tol, DenseSymMatrix igi) {
		if (diag.length < fNRows || igi.getNRows() != fNRows) { return -1; }
		// Clearing igi first leaves all its off-diagonal elements zero.
		igi.clear();
		int result = 0;
		for (int i = 0; i < fNRows; i++) {
			// A pivot is accepted only if it exceeds tol times its reference diagonal. Rejected
			// pivots leave zero in igi, and the result counts accepted pivots.
			if (fDiag[i] > tol * diag[i]) {
				igi.setElem(i, i, 1.0 / fDiag[i]);
				result++;
			}
		}
		return result;
	}	// end cholInverse()

	//
	//  Performs Cholesky decomposition of diagonal matrix, the inverse
	//	(only non-redundant) and identify redundant columns
	//
	@Override
	public int cholInverse(double[] diag, double tol, DenseSymMatrix igi, CCBitSet nonRed) {
		if (nonRed.size() != fNRows) { return -1; }
		int result = cholInverse(diag, tol, igi);
		if (result >= 0) {
			nonRed.clear();
			for (int i = 0; i < fNRows; i++) {
				// Non-redundant columns are exactly those whose inverse entry is nonzero.
				if (igi.getElem(i, i) != 0.0) { nonRed.set(i); }
			}
		}
		return result;
	}	// end cholInverse()

	//
	//  Performs Cholesky decomposition of diagonal matrix, the inverse
	//	and minimum diagonal element
	//
	@Override
	public int cholInverse(double[] diag, double tol, DenseSymMatrix igi, double[] minDg) {
		int result = cholInverse(diag, tol, igi);
		if (result >= 0 && minDg.length >= 1) {
			minDg[0] = Double.MAX_VALUE;
			for (int i = 0; i < fNRows; i++) {
				// Rejected pivots count as 0, so any rejection makes minDg[0] zero. With no rows,
				// it stays Double.MAX_VALUE.
				final double diagElm = (fDiag[i] > tol * diag[i]) ? Math.sqrt(fDiag[i]) : 0.0;
				if (diagElm < minDg[0]) { minDg[0] = diagElm; }
			}
		}
		return result;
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

		// mVec is a packed lower triangle of n(n+1)/2 entries. For example, n = 3 needs 6.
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
				// The dot product gives fDiag[iCol] * M[iRow][iCol]. Scaling by fDiag[iRow] yields
				// element (iRow, iCol) of G*M*G. Only the lower triangle is visited.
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
		int vLength = vInds.length;
		// Only the last index is range-checked, so vInds must be ascending. Repeated indices add
		// together in outVec.
		boolean result = (vLength == vVals.length && (vLength == 0 || vInds[vLength - 1] < fNRows) && outVec.length >= fNRows);
		if (result) {
			// Only the first fNRows entries are cleared; the rest of outVec is untouched.
			Arrays.fill(outVec, 0, fNRows, 0.0);
			for (int j = 0; j < vLength; j++) {
				outVec[vInds[j]] += fDiag[vInds[j]] * vVals[j];
			}
		}
		return result;
	}	// end computeSV() 

	//
	//  inputVec is vector in vector function SWV in which the quadratic form
	// is VT.S.V
	//
	@Override
	public double computeVSV(double[] inpVec) {
		return computeVSW(inpVec, inpVec);
	}	// end computeVSV()

	//
	//  matR is R matrix in vector function VSV
	//
	@Override
	public double computeVSV(DenseRectMatrix matR, int iRow) {
		if (matR.getNCols() != fNRows || iRow < 0 || iRow >= matR.getNRows()) { return 0.; }
		double[] rectRow = matR.getRow(iRow);
		return computeVSW(rectRow, 1, rectRow, 1);
	}	// end computeVSV()

	// 
	//  vInds and vVals are the indices and values of vector V in the quadratic form
	// VT.S.V
	//
	@Override
	public double computeVSV(int[] vInds, double[] vVals) {
		double result = 0.;
		final int vLen = vInds.length;
		if (vVals.length != vLen || vLen == 0 || vInds[vLen - 1] >= fNRows) { return result; }
		for (int i = 0; i < vLen; i++) {
			result += vVals[i] * fDiag[vInds[i]] * vVals[i];
		}
		return result;
	}	// computeVSV()

	//
	//  Compute quadratic VWS 
	//
	@Override		
	public double computeVSW(double[] vecV, double[] vecW) {
		if (vecV.length != fNRows || vecW.length != fNRows) { return 0.; }
		return computeVSW(vecV, 1, vecW, 1);
	}	// end computeVSW()

	//
	//  vecV is vector V in the quadratic form VT.S.W
	// incV is increment to move to next element in vector vecV
	// vecW is vector W, incW is increment to move to next element in vector vecW
	//
	@Override		
	public double computeVSW(double[] vecV, int incV, double[] vecW, int incW) {
		double result = 0.;
		for (int i = 0; i < fNRows; i++) {
			// No bounds are checked. Both vectors must hold (fNRows-1)*inc + 1 elements.
			result += vecV[i * incV] * fDiag[i] * vecW[i * incW];
		}
		return result;
	}	// end computeVSW()

	//
	//  matS is square, symmetric matrix nRows x nRows
	//
	@Override		
	public double computeVSW(double[] matS, int nRows, int iRowV, int iRowW) {
		if (matS.length < nRows * (nRows + 1) / 2 || iRowV < 0 || iRowV >= nRows ||
			iRowW < 0 || iRowW >= nRows || nRows > fNRows) { return 0.; }
		// One element of D*S*D: d_v * S[v][w] * d_w.
		return fDiag[iRowV] * matS[VecIndex(iRowV, iRowW)] * fDiag[iRowW];
	}	// end computeVSW()	

	//
	//  Returns a dense symmetric matrix which contains first "nRows" of the 
	// current matrix that include only nRows and nCols.
	//	
	@Override		
	public DenseSymMatrix extractFirstNRows() {
		// The result has one row fewer and keeps the leading diagonal entries.
		DenseSymMatrix result = new DenseSymMatrix(fNRows - 1);
		for (int i = 0; i < fNRows - 1; i++) {
			result.setElem(i, i, fDiag[i]);
		}
		return result;
	}	// end extractFirstNRows()

	@Override
	public double[] getDiagonal() {
		// Returns the live diagonal array, which the caller can modify directly.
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
		boolean result = (diag.length >= fNRows && tol >= 0.0);
		if (result) {
			double maxPos = 0.0;
			for (int i = 0; i < fNRows; i++) {
				if (fDiag[i] > maxPos) { maxPos = fDiag[i]; }
				diag[i] = fDiag[i];
			}
			// Diagonals below maxPos*tol are raised to that floor, so later tol*diag tests have a
			// positive reference. For example, max 4 and tol 0.01 give a floor of 0.04. If no
			// entry is positive, the floor is 0.
			double replace = maxPos * tol;
			for (int i = 0; i < fNRows; i++) {
				if (diag[i] < replace) { diag[i] = replace; }
			}
		}
		return result;
	}	// end getNCheckDiagonal()

	@Override		
	public int getNRows() {
		return fNRows;
	}	// end getNRows()
	
	//
	//  Get the model coeffiecints 
	@Override
	public boolean getRegCoeffs(double[] coeffs, CCBitSet swept) {
		int n1 = fNRows - 1;
		boolean result = (coeffs.length >= n1 && swept.size() >= n1);
		if (result) {
			// the last row holds no off-diagonal element
			for (int i = 0; i < n1; i++) {
				// A diagonal matrix has no off-diagonal terms, so every coefficient is zero.
				coeffs[i] = 0.0;
			}
		}
		return result;
	}   // end getRegCoeffs()

	//
	//  Gets row vector into vRow; false if vRow is shorter than nRows
	//
	@Override
	public boolean getRow(int iRow, double[] vRow) {
		boolean result = false;
		if (iRow >= 0 && iRow < fNRows && vRow.length >= fNRows) {
			Arrays.fill(vRow, 0, fNRows, 0.0);
			vRow[iRow] = fDiag[iRow];
			result = true;
		}
		return result;
	}	// end getRow()

	// Incremental row rotation, weighted case
	@Override
	public boolean incrVecByRow(int iRow, double[] vec, int iPos, int nUpd, double coeff, boolean chkPar) {
		boolean result = true;
		if (chkPar) {
			if (iRow < 0 || iRow >= fNRows) { result = false; }
			if (nUpd <= 0 || nUpd > fNRows) { result = false; }
			if (iPos < 0 || iPos + nUpd > vec.length) { result = false; }
		}
		// Only rows below nUpd affect vec, since a diagonal row has no other nonzero entries.
		if (result && iRow < nUpd) {
			vec[iPos + iRow] += fDiag[iRow] * coeff;
		}
		return result;
	}	// end incrVecByRow()

	//
	//  Performs Cholesky decomposition of the diagonal matrix.
	//
	@Override
	public int lTChol(double[] diag, double tol, boolean chkArg) {
		int result = 0;
		if (chkArg) {
			if (tol < 0 || diag.length < fNRows) { return -1; }
			for (int k = 0; k < fNRows; k++) {
				if (diag[k] < 0.) { return -1; }
			}
		}
		for (int i = 0; i < fNRows; i++) {
			// Each accepted entry is replaced by its square root in place. A rejected pivot is set
			// to 0 and counted, so this returns the number of rejected pivots, unlike cholInverse,
			// which counts accepted ones.
			if (fDiag[i] > tol * diag[i]) {
				fDiag[i] = Math.sqrt(fDiag[i]);
			}
			else {
				fDiag[i] = 0.0;
				result++;
			}
		}
		return result;
	}	// end lTChol()

	//
	//  Performs Cholesky decomposition of the diagonal matrix, identify
	//	non-redundant columns. 
	//
	@Override
	public int lTChol(double[] diag, double tol, CCBitSet nonRed, boolean chkArg) {
		if (chkArg && nonRed.size() < fNRows) { return -1; }
		int result = lTChol(diag, tol, chkArg);
		if (result >= 0) {
			nonRed.clear();
			for (int i = 0; i < fNRows; i++) {
				if (fDiag[i] != 0.0) { nonRed.set(i); }
			}
		}
		return result;
	}	// end lTChol()

	//
	//  Performs Cholesky decomposition of the diagonal matrix this within given
	//	tolerance tol.
	//
	@Override
	public int lTChol(double tol, double diagTol, double[] minDg, boolean chkArg) {
		if (chkArg && minDg.length < 1) { return -1; }
		// Set to missing first, so a failed decomposition leaves no stale minimum.
		minDg[0] = MissingValue.getMissing();
		double[] diag = new double[fNRows];
		getNCheckDiagonal(diag, diagTol);
		int result = lTChol(diag, tol, chkArg);
		if (result >= 0) {
			minDg[0] = Double.MAX_VALUE;
			for (int i = 0; i < fNRows; i++) {
				// Only positive factors compete. If there are none, the result falls back to
				// missing.
				if (fDiag[i] > 0 && fDiag[i] < minDg[0]) { minDg[0] = fDiag[i]; }
			}
			if (minDg[0] == Double.MAX_VALUE) { minDg[0] = MissingValue.getMissing(); }
		}
		return result;
	}	// end lTChol()

	//  
    //  Performs Cholesky inversion of the diagonal matrix. 
	//
	@Override
	public int lTDetInverse(double[] det, int job) {
		// job 1 computes the determinant, 10 inverts in place, and 11 does both. Any other code,
		// or a det shorter than 2, returns -1.
		if (det.length < 2 || (job != 1 && job != 10 && job != 11)) { return -1; }
		int nZero = 0;
		for (int i = 0; i < fNRows; i++) {
			if (fDiag[i] == 0) { nZero++; }
		}
		if (job == 1 || job == 11) {
			det[0] = (nZero == 0) ? 1.0 : 0.0;
			det[1] = 0.0;
			// The determinant is kept as det[0] * 10^det[1] with 1 <= |det[0]| < 10. For example,
			// a diagonal of 2 and 50 gives 1.0 and exponent 2. The nZero == 0 guard also stops the
			// scaling loops from running forever on a zero.
			for (int i = 0; i < fNRows && nZero == 0; i++) {
				det[0] *= fDiag[i];
				while (Math.abs(det[0]) < 1.) {
					det[0] *= 10;
					det[1] -= 1;
				}
				while (Math.abs(det[0]) >= 10) {
					det[0] /= 10;
					det[1] += 1;
				}
			}
		}
		if (job == 10 || job == 11) {
			for (int i = 0; i < fNRows; i++) {
				// Zero entries stay zero instead of dividing by zero.
				if (fDiag[i] != 0) { fDiag[i] = 1. / fDiag[i]; }
			}
		}
		return nZero;
	}	// end lTDetInverse()

	//
	//  inverts this in place
	//
	@Override 
	public boolean lTInverse() {
		// The factor is inverted and then squared. If fDiag holds the factor from lTChol, this
		// gives the inverse of the original. For example, 4 becomes sqrt 2, then 0.5, then 0.25.
		int retCode = lTDetInverse(new double[2], 10);
		if (retCode >= 0) {
			lTLTransL();
		}
		return retCode >= 0;
	}	// end lTInverse()

	//
	//  forms this = T' * this in place for lTRect object
	//
	@Override
	public void lTLTransL() {
		for (int i = 0; i < fNRows; i++) {
			fDiag[i] *= fDiag[i];
		}
	}	// end lTLTransL()

	//
	//  Forward + backward substitution, i.e.
	//	output from cholInverse() is:  U ^ -1 * L ^-1 * b  
	//
	@Override
	public int lTSubstitute(double[] vRHS, double[] vSol) {
		if (vRHS.length < fNRows || vSol.length < fNRows) { return -1; }
		for (int i = 0; i < fNRows; i++) {
			// Dividing twice by the factor divides by the original diagonal. Zero pivots give a
			// zero solution entry.
			vSol[i] = (fDiag[i] != 0) ? vRHS[i] / fDiag[i] / fDiag[i] : 0.0;
		}
		return 0;
	}	// end lTSubstitute()

	//
	//  Multiply every element pf the matrix by a number
	//
	@Override
	public void multiplyByNumber(double coeff) {
		for (int i = 0; i < fNRows; i++) {
			fDiag[i] *= coeff;
		}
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
		// Resizing always discards the old diagonal values.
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
		boolean bResult = true;
		if (bCheckArg) {
			if (p < 0 || p >= fNRows || tol <= 0 || swept.size() < fNRows) { return false; }
			for (int i = 0; i < fNRows; i++) {
				if (vOrigDiag[i] < 0.0) { return false; }
			}
		}
		final boolean bSwept = swept.isIn(p);
		if (!bSwept) {
			// An unswept pivot must exceed tol times its original diagonal before it can be swept.
			bResult = fDiag[p] > tol * vOrigDiag[p];
			// check that diagonals of swept rows stay acceptable
			for (int i = 0; bResult && i < fNRows; i++) {
				if (swept.isIn(i)) { bResult = fDiag[i] * tol * vOrigDiag[i] > -1; }
			}
		}
		if (bResult) {
			// Sweeping replaces d by -1/d, and sweeping the same row again restores d, since
			// -1/(-1/d) = d. The swept flag toggles to match.
			fDiag[p] = -1.0 / fDiag[p];
			swept.set(p, !bSwept);
		}
		return bResult;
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
		boolean result = (iRow >= 0 && iRow < fNRows);
		if (result) {
			fDiag[iRow] = 0.0;
		}
		return result;
	}	// end zeroOut()

	// Zero out collinear terms for weighted model
	@Override
	public boolean zeroOutRedundant(CCBitSet inModel) {
		boolean result = (inModel.size() >= fNRows);
		for (int iRow = 0; result && iRow < fNRows; iRow++) {
			if (!inModel.isIn(iRow)) { fDiag[iRow] = 0.0; }
		}
		return result;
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
		// Packed lower-triangle index, symmetric in its arguments. For example, both (2, 1) and
		// (1, 2) map to 4.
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
