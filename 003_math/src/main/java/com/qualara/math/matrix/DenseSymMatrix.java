package com.qualara.math.matrix;

import com.qualara.math.MissingValue;
import com.qualara.math.statistics.CCBitSet;
import com.qualara.math.statistics.MathFun;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class DenseSymMatrix implements SymMatrix, Cloneable {
	
	private int nRows = 0;
	private double[] mat = null;
	
	public DenseSymMatrix() {
		nRows = 0;
	}
	
	public DenseSymMatrix(int nRows) {
		if(nRows >= 0) {
			this.nRows = nRows;
		}
		else {
			this.nRows = 0;
		}
		int matLen = (nRows * (nRows + 1)) / 2;
		mat = new double[matLen];
	}
	
	public DenseSymMatrix(DenseSymMatrix srcMat) {
		this.nRows = srcMat.nRows;
		mat = Arrays.copyOf(srcMat.mat, srcMat.mat.length);
	}
	
	public void addConstToDiagonal(final double aConst) {
		int iDiag = 0;
		for(int i = 0; i < nRows; i++) {
			mat[iDiag] += aConst;
			iDiag += i + 2;
		}
	}
	
	public void addVectorToDiagonal(final double[] vec) {
		int upd = Math.min(nRows, vec.length);
		int iDiag = 0;
		for(int i = 0; i < upd; i++) {
			mat[iDiag] += vec[i];
			iDiag += i + 2;
		}
	}
	
	public void changeSign() {
		for(int i = 0; i < mat.length; i++) {
			mat[i] *= -1.0;
		}
	}

	public int cholIndNonRed(int nToFind, final double tol,
			     			 int[] indNonRed) {
		if(indNonRed == null || indNonRed.length == 0 ||
		   tol < 0.0) {
			return 0;
		}
		if(nToFind <= 0 || nToFind > nRows) {
			nToFind = nRows;
		}
		if(nToFind > indNonRed.length) {
			nToFind = indNonRed.length;
		}
		int iRow, iCol, iDiag, jDiag, iElm, iFst, jFst; 
		int nonRedCnt = 0;
		double rowTol, valOld, valNew;
		double[] diag = new double[nRows];
		for(iDiag = 0, iRow = 0; iRow < nRows; iDiag += iRow + 2,
											   iRow++) {
			diag[iRow] = mat[iDiag];
		}
		double[] sym = new double[mat.length];
		MathFun.dCopy(mat, sym);
		for(iElm = 0, iDiag = 0, iFst = 0, iRow = 0;
			iRow < nRows && nonRedCnt < nToFind;
			iFst = iDiag + 1,
			iDiag += iRow + 2, iRow++) {
			rowTol = tol * diag[iRow];
			for(jFst = 0, jDiag = 0, iCol = 0;
				iCol <= iRow; jFst = jDiag + 1,
							  jDiag += iCol + 2, iCol++) {
				valOld = sym[iElm] - MathFun.dDot(iCol,
												  sym, iFst, 1,
												  sym, jFst, 1);
				if(iCol != iRow) {
					valNew = sym[jDiag];
					if(valNew != 0.0) {
						valNew = valOld / valNew;
					}
					sym[iElm] = valNew;
				} 
				else {
					if(valOld > rowTol) {
						valOld = Math.sqrt(valOld);
						indNonRed[nonRedCnt++] = iRow;
					} 
					else {
						valOld = 0.0;
					}
					sym[iDiag] = valOld;
				}
				iElm++;
			}
		}
		return nonRedCnt;
	}
	
	public int cholInverse(final double[] diag, final double tol,
						   DenseSymMatrix igi) {
		int result = -1;
		if(diag.length < nRows || igi.getNRows() != nRows) {
			return result;
		}
		double[] imat = igi.getMatrix();
		for(int i = 0; i < imat.length; i++) {
			imat[i] = mat[i];
		}
		result = igi.lTChol(diag, tol, false);
		if(result < 0) {
			return -1;
		}
		result = nRows - result;
		int[] job = new int[1]; job[0] = 10;
		double[] det = new double[2];
		igi.lTDetInverse(det, job[0]);
		igi.lTLTransL();
		return result;
	}

	public int cholInverse(final double[] diag, final double tol,
						   DenseSymMatrix igi, CCBitSet nonRed) {
		int result = -1;
		if(diag.length < nRows || igi.getNRows() != nRows ||
		   nonRed.size() != nRows) {
			return result;
		}
		double[] imat = igi.getMatrix();
		for(int i = 0; i < imat.length; i++) {
			imat[i] = mat[i];
		}
		result = igi.lTChol(diag, tol, nonRed, false);
		if(result < 0) {
			return -1;
		}
		result = nRows - result;
		int[] job = new int[1]; job[0] = 10;
		double[] det = new double[2];
		igi.lTDetInverse(det, job[0]);
		igi.lTLTransL();
		return result;
	}

	public int cholInverse(final double[] diag, final double tol,
						   DenseSymMatrix igi, double[] minDg) {
		int result = -1;
		if(diag.length < nRows || igi.getNRows() != nRows) {
			if(minDg.length >= 1) {
				minDg[0] = MissingValue.getMissing();
			}
			return result;
		}
		double[] imat = igi.getMatrix();
		for(int i = 0; i < imat.length; i++) {
			imat[i] = mat[i];
		}
		result = igi.lTChol(diag, tol, false);
		if(result < 0) {
			if(minDg.length >= 1) {
				minDg[0] = MissingValue.getMissing();
			}
			return -1;
		}
		result = nRows - result;
		if(minDg.length >= 2) {
			minDg[1] = igi.getElem(0, 0);
			for(int i = 1; i < nRows; i++) {
				double diagElm = igi.getElem(i, i);
				if(diagElm < minDg[1]) {
					minDg[1] = diagElm;
				}
			}
		}
		int[] job = new int[1]; job[0] = 10;
		double[] det = new double[2];
		igi.lTDetInverse(det, job[0]);
		igi.lTLTransL();
		if(result == -1 && minDg.length >= 1) {
			minDg[0] = MissingValue.getMissing();
		}
		return result;
	}

	public void clear() {
		Arrays.fill(mat, 0.0);
	}
	
	@Override
	public DenseSymMatrix clone() {
		try {
			DenseSymMatrix result = (DenseSymMatrix) super.clone();
			if(mat != null) {
				result.mat = (double[]) mat.clone();
			}
			return result;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
	
	public boolean computeAXpY(final double alpha, DenseSymMatrix x) {
		int n = x.getNRows();
		boolean result = (n == nRows);
		if(result) {
			double[] xMat = x.getMatrix();
			int vSize = xMat.length;
			MathFun.daxpy(vSize, alpha, 
					      xMat, 0, 1, mat, 0, 1);
		}
		return result;
	}

	public boolean computeDSD(final double[] vDiag) {
		boolean result = (nRows <= vDiag.length);
		if(result) {
			double d1;
			int i, j;
			int iMat = 0;
			for(i = 0; i < nRows; i++) {
				d1 = vDiag[i];
				for(j = 0; j <= i; j++) {
					mat[iMat++] *= d1 * vDiag[j];
				}
			}
		}
		return result;
	}

	public boolean computeGMG(final double[] mVec, 
							  DenseSymMatrix gmg) {
		int mSize = (nRows * (nRows + 1)) / 2;
		boolean result = ((mVec.length == mSize) && 
						  (gmg.getNRows() == nRows));
		if(result) {
			gmg.clear();
			int iRow, iCol;
			int rowStart;
			double dotP;
			double[] vGMG = gmg.getMatrix();
			for(iRow = 0; iRow < nRows; iRow++) {
				rowStart = 0;
				for(iCol = 0; iCol < nRows; iCol++) {
					dotP = computeRowDotProductS(iCol, mVec, iRow);
					incrVecByRow(iRow, vGMG, rowStart, iCol + 1, 
							     dotP, false);
					rowStart += iCol + 1;
				}
			}
		}
		return result;
	}
	
	public boolean computeLR(final DenseRectMatrix mR,
							 final DenseRectMatrix mOut) {
		int iRow, iCol;
		int nRRows = mR.getNRows();
		int nRCols = mR.getNCols();
		int iFirst, iOut;
		boolean result = (nRows == nRRows);
		if(result) {
			if(nRRows != mOut.getNRows() || nRCols != mOut.getNCols()) {
				mOut.resize(nRRows, nRCols);
			}
			iFirst = 0;
			double dotProd;
			double[] vR = mR.getMatrix();
			double[] vOut = mOut.getMatrix();
			for(iOut = 0, iRow = 0; iRow < nRows; iFirst += iRow + 1,
									iRow++) {
				for(iCol = 0; iCol < nRCols; iCol++, iOut++) {
					dotProd = MathFun.dDot(iRow + 1,
										   mat, iFirst, 1,
										   vR, iCol, nRCols);
					vOut[iOut] = dotProd;
				}
			}
		}
		return result;
	}
	
	public boolean computeLSLTrans(DenseSymMatrix lTriangular,
							 	   DenseSymMatrix lSLTrans) {
		boolean result =
			((nRows == lTriangular.getNRows()) &&
			 (nRows == lSLTrans.nRows));
		if(result) {
			double elem;
			int iRow, iCol;
			int rowOffset, colOffset;
			double[] vLTriang = lTriangular.getMatrix();
			for(iRow = 0; iRow < nRows; iRow++) {
				rowOffset = (iRow * (iRow + 1)) / 2;
				for(iCol = 0; iCol <= iRow; iCol++) {
					colOffset = (iCol * (iCol + 1)) / 2;
					elem = 
						computeVSWParts(vLTriang, rowOffset, iRow + 1, 
										vLTriang, colOffset, iCol + 1);
					lSLTrans.setElem(iRow, iCol, elem);
				}
			}
		}
		return result;
	}
	
	public boolean computeLTransV(final double[] inpVec, 
								  double[] outVec) {
		boolean result = (inpVec.length >= nRows && 
						  outVec.length >= nRows);
		if(result) {
			int iFrom, iL, iOut, iLDiag, iInp, i;
			double dotP;
			double[] work = new double[nRows];
			int nCopy;
			for(iLDiag = 0, iOut = 0, iInp = 0, iL = 0; 
				iL < nRows; iLDiag += iL + 2, iL++) {
				nCopy = nRows - iL;
				for(iFrom = iLDiag, 
					i = 0;  i < nCopy; iFrom += iL + i + 1, 
									   i++) {
					work[i] = mat[iFrom];
				}
				dotP = MathFun.dDot(nCopy, 
									work, 0, 1, 
								    inpVec, iInp++, 1);
				outVec[iOut++] = dotP;
			}
		}
		return result;
	}
	
	public boolean computeLTransV(final double[] inpVec, int inpStart, 
			  					  double[] outVec) {
		boolean result = 
			  ((inpVec.length - inpStart) >= nRows && 
			   outVec.length >= nRows);
		if(result) {
			int iFrom, iL, iOut, iLDiag, iInp, i;
			double dotP;
			double[] work = new double[nRows];
			int nCopy;
			for(iLDiag = 0, iOut = 0, iInp = inpStart, iL = 0; 
				iL < nRows; iLDiag += iL + 2, iL++) {
				nCopy = nRows - iL;
				for(iFrom = iLDiag, i = 0;  i < nCopy; iFrom += iL + i + 1, i++) {
					work[i] = mat[iFrom];
				}
				dotP = MathFun.dDot(nCopy, work, 0, 1, inpVec, iInp++, 1);
				outVec[iOut++] = dotP;
			}
		}
		return result;
	}
	
	public boolean computeLV(final double[] inpVec, 
						     double[] outVec) {
		boolean result = (inpVec.length >= nRows && 
					      outVec.length >= nRows);
		if(result) {
			int iFirst;
			int iRow, iLen;
			double dotPrd;
			for(iFirst = 0, iRow = 0; iRow < nRows; iFirst += iRow + 1, 
												    iRow++) {
				iLen = iRow + 1;
				dotPrd = MathFun.dDot(iLen, 
									  mat, iFirst, 1, 
									  inpVec, 0, 1);
				outVec[iRow] = dotPrd;
			}
		}
		return result;
	}
		
	public boolean computeLV(final double[] inpVec, int inpStart, 
				 			 double[] outVec) {
		boolean result = ((inpVec.length - inpStart) >= nRows && 
					      	outVec.length >= nRows);
		if(result) {
			int iFirst;
			int iRow, iLen;
			double dotPrd;
			for(iFirst = 0, iRow = 0; iRow < nRows; iFirst += iRow + 1, 
												   iRow++) {
				iLen = iRow + 1;
				dotPrd = MathFun.dDot(iLen, 
								  	  mat, iFirst, 1, 
								  	  inpVec, inpStart, 1);
				outVec[iRow] = dotPrd;
			}
		}
		return result;
	}

	public boolean computeRByRTrans(DenseRectMatrix matR) {
		boolean result = true;
		int iRow, iCol;
		int iMat;
		int nRows = matR.getNRows();
		this.nRows = nRows;
		mat = new double[(nRows * (nRows + 1)) / 2];
		for(iMat = 0, iRow = 0; iRow < nRows; iRow++) {
			for(iCol = 0; iCol <= iRow; iCol++) {
				mat[iMat++] = matR.dotProductRows(iRow, iCol);
			}
		}
		return result;
	}

	public double computeRowDotProductS(int iRow, DenseSymMatrix mInpS, int iRowS) {
		double[] vInpS = mInpS.getMatrix();
		return (computeRowDotProductS(iRow, vInpS, iRowS));
	}
	
	public double computeRowDotProductS(int iRow, final double[] vInpS, int iRowS) {
		double result = 0.0;
		int i;
		if(iRow < 0 || iRow >= nRows || 
		   iRowS < 0 || iRowS >= nRows ||
		   (nRows * (nRows + 1)) / 2 != vInpS.length) {
			return result;
		}
		int iElm = (iRow * (iRow + 1)) / 2;
		int iElmS = (iRowS * (iRowS + 1)) / 2;
		if(iRow <= iRowS) {
			for(i = 0; i < iRow; i++, iElm++, iElmS++) {
				result += mat[iElm] * vInpS[iElmS];
			}
			for(; i < iRowS; iElm += i + 1, iElmS++, i++) {
				result += mat[iElm] * vInpS[iElmS];
			}
			for(; i < nRows; iElm += i + 1, iElmS += i + 1, i++) {
				result += mat[iElm] * vInpS[iElmS];
			}
		}
		else {
			for(i = 0; i < iRowS; i++, iElm++, iElmS++) {
				result += mat[iElm] * vInpS[iElmS];
			}
			for(; i < iRow; iElm++, iElmS += i + 1, i++) {
				result += mat[iElm] * vInpS[iElmS];
			}
			for(; i < nRows; iElm += i + 1, iElmS += i + 1, i++) {
				result += mat[iElm] * vInpS[iElmS];
			}
		}
		return result;
	}
	
	public boolean computeRS(DenseRectMatrix inpR,
							 DenseRectMatrix outR) {
		boolean result = (inpR.getNCols() == this.nRows);
		int iRow, iCol;
		int sInpR;
		int nRows = inpR.getNRows();
		if(result) {
			if(outR.getNRows() != nRows || outR.getNCols() != this.nRows) {
				result = outR.setNRowsCols(nRows, this.nRows);
			}
		}
		double[] vInpR = inpR.getMatrix();
		if(result) {
			for(sInpR = 0, iRow = 0; iRow < nRows; 
					sInpR += this.nRows, iRow++) {
				for(iCol = 0; iCol < this.nRows; iCol++) {
					outR.setElem(
							iRow, iCol, computeRVD(iCol, vInpR, sInpR, 1));
				}
			}
		}
		return result;
	}

	public DenseSymMatrix computeRSRTrans(DenseRectMatrix matR) {
		int				iRowR, iColR;
		
		int				rowRStart, rowOStart;
		
		int				nRowsR = matR.getNRows(),
						nColsR = matR.getNCols();
		
		if(nColsR != nRows) { return null; }
		
		DenseSymMatrix		rSRTr = new DenseSymMatrix(nRowsR);
		
		double[]		vecR = matR.getMatrix(),
						vecOut = rSRTr.getMatrix();
		
		for(iColR = 0; iColR < nColsR; iColR++) {
			rowOStart = rowRStart = 0;
			for(iRowR = 0; iRowR < nRowsR; iRowR++) {
				double dotP = computeRVD(iColR, vecR, rowRStart, 1);
				boolean result = matR.incrVecByColumn(iColR, vecOut,
								   rowOStart, iRowR + 1, dotP, true);
				if(!result) { return null; }
				rowOStart += iRowR + 1;
				rowRStart += nColsR;
			}
		}
		
		return rSRTr;
	}
	
	public boolean computeRTransByR(DenseRectMatrix matR) {
		boolean result = true;
		int iRow, iCol;
		int iMat;
		int nCols = matR.getNCols();
		this.nRows = nCols;
		mat = new double[(nCols * (nCols + 1)) / 2];
		for(iMat = 0, iRow = 0; iRow < nCols; iRow++) {
			for(iCol = 0; iCol <= iRow; iCol++) {
				mat[iMat++] = matR.dotProductCol(iRow, iCol);
			}
		}
		return result;
	}

	public DenseSymMatrix computeRTransSR(DenseRectMatrix inpR) {
		int					iRowR, iRowS, iColR;
		
		int					nRowsR = inpR.getNRows(),
							nColsR = inpR.getNCols();
		
		if(nRowsR != nRows) { return null; }
		
		DenseSymMatrix outS = new DenseSymMatrix(nColsR);
		
		double[] vInp = inpR.getMatrix();
		
		for(iRowR = 0; iRowR < nRows; iRowR++) {
			for(iRowS = 0; iRowS < nColsR; iRowS++) {
				
				double dotP = computeRVD(iRowR, vInp, iRowS, nColsR);
				
				for(iColR = iRowS; iColR < nColsR; iColR++) {
					
					double outVal = outS.getElem(iColR, iRowS);
					outVal += inpR.getElem(iRowR, iColR) * dotP;
					outS.setElem(iColR, iRowS, outVal);
				}
			}
		}

		return outS;
	}

	public double computeRVD(int iRow, final double[] vct, int sVct, int incr) {
		double result = 0.0;
		int iElm, i;
		int index;
		if(iRow < 0 || iRow >= nRows || sVct < 0 ||
		   ((sVct + ((nRows - 1) * incr) + 1) > vct.length)) {
			return result;
		}
		iElm = (iRow * (iRow + 1)) / 2;
		for(i = 0, index = 0; i < iRow; i++, iElm++, index += incr) {
			result += mat[iElm] * vct[sVct + index];
		}
		for(i = iRow; i < nRows; iElm += i + 1, index += incr, i++) {
			result += mat[iElm] * vct[sVct + index];
		}
		return result;
	}
	
	public double computeRVD(int iRow, final double [] vct) {
		return (computeRVD(iRow, vct, 0, 1));
	}

	public boolean computeSV(final double [] inpVec, 
							 double[] outVec) {
		boolean result = false;
		int i, j;
		int iFirst, xSym, shift;
		double sum;
		if(inpVec.length >= nRows && outVec.length >= nRows) {
			for(iFirst = 0, i = 0; i < nRows; iFirst += i + 1, i++) {
				sum = 0.0;
				for(j = 0; j <= i; j++) {
					sum += mat[iFirst+j] * inpVec[j];
				}
				for(xSym = iFirst + i, shift = i + 1, j = i + 1; j < nRows; 
									  shift++, j++) {
					xSym += shift;
					sum += mat[xSym] * inpVec[j];
				}
				outVec[i] = sum;
			}
			result = true;
		}
		return result;
	}
	
	public boolean computeSV(int nRows, final double[] inpVec, 
						     double[] outVec) {
		boolean result = false;
		int i, j, shift;
		int iFirst, xSym;
		double sum;
		if(inpVec.length >= nRows && outVec.length >= nRows && 
		   nRows>=0 && nRows <= this.nRows) {
			for(iFirst = 0, i = 0; i < nRows; iFirst += i + 1, i++) {
				sum = 0.0;
				for(j = 0; j <= i; j++) {
					sum += mat[iFirst+j] * inpVec[j];
				}
				for(xSym = iFirst + i, shift = i + 1, j = i + 1; j < nRows; 
													 shift++, j++) {
					xSym += shift;
					sum += mat[xSym] * inpVec[j];
				}
				outVec[i] = sum;
			}
			result = true;
		}
		return result;
	}

	public boolean computeSV(final int[] vInds, final double[] vVals, 
							 double[] outVec) {
		int i, j, k, l, m;
		int vLength = vInds.length;
		boolean result = ((vLength == vVals.length) && 
					      (vInds[vLength - 1] <= nRows) && 
					      outVec.length >= nRows);
		if(result) {
			double sum;
			for(m = 0; m < nRows; m++) {
				sum = 0.0;
				l = vLength;
				for(k = 0; k < vLength; k++) {
					i = vInds[k];
					if(i <= m) {
						sum += mat[(m * (m + 1)) / 2 + i] * vVals[k];
					}
					else {
						l = k;
						break;
					}
				}
				for(k = l; k < vLength; k++) {
					j = vInds[k];
					i = m + (j * (j + 1)) / 2;
					sum += mat[i] * vVals[k];
				}
				outVec[m] = sum;
			}
		}
		return result;
	}

	public double computeVSV(final double[] inpVec) {
		return (computeVSW(inpVec, inpVec));
	}
	
	public double computeVSV(final DenseRectMatrix matR, int iRow) {
		double result = 0.0;
		int nColsR = matR.getNCols();
		int nRowsR = matR.getNRows();
		if(nColsR != nRows || iRow < 0 || iRow >= nRowsR) {
			return result;
		}
		double[] rectRow = matR.getRow(iRow);
		result = computeVSW(rectRow, 1, rectRow, 1);
		return result;
	}

	public double computeVSV(final int[] vInds, final double[] vVals) {
		double dotPrd, result = 0.0;
		int i, k, l;
		int mIndex;
		int iLen, vLen;
		vLen = vInds.length;
		if(vVals.length != vLen || vInds[vLen-1] >= nRows) {
			return result;
		}
		for(i = 0; i < vLen; i++) {
			dotPrd = 0.0;
			k = vInds[i];
			for(l = 0, iLen = vLen; l < iLen; l++) {
				int jInd = vInds[l];
				if(jInd >= k) {
					mIndex = (jInd * (jInd + 1)) / 2 + k;
				}
				else {
					mIndex = (k * (k + 1)) / 2 + jInd;
				}
				dotPrd += vVals[l] * mat[mIndex];
			}
			result += dotPrd * vVals[i];
		}
		return result;
	}
	
	public double computeVSW(final double[] vecV, 
							 final double[] vecW) {
		double result = 0.0;
		int i, j;
		int mIndex;
		if(vecV.length != nRows || vecW.length != nRows) {
			return result;
		}
		double dotPrd;
		for(i = 0; i < nRows; i++) {
			dotPrd = 0.0;
			for(j = 0; j < nRows; j++) {
				if(j >= i) {
					mIndex = (j * (j + 1)) / 2 + i;
				}
				else {
					mIndex = (i * (i + 1)) / 2 + j;
				}
				dotPrd += vecV[j] * mat[mIndex];
			}
			result += dotPrd * vecW[i];
		}
		return result;
	}
	
	public double computeVSW(final double[] vecV, int incV, 
			 			 	 final double[] vecW, int incW) {
		double result = 0.0;
		int i, j, indV, indW;
		int mIndex;
		double dotPrd;
		for(i = 0, indW = 0; i < nRows; indW += incW, i++) {
			dotPrd = 0.0;
			for(j = 0, indV = 0; j < nRows; indV += incV, j++) {
				if(j >= i) {
					mIndex = (j * (j + 1)) / 2 + i;
				} 
				else {
					mIndex = (i * (i + 1)) / 2 + j;
				}
				dotPrd += vecV[indV] * mat[mIndex];
			}
			result += dotPrd * vecW[indW];
		}
		return result;
	}

	public double computeVSW(final double[] matS, int nRows, 
							 int iRowV, int iRowW) {
		double result = 0.0;
		int i, j;
		int mIndex1, mIndex2;
		if(matS.length < ((nRows * (nRows + 1)) / 2) ||
		   iRowV < 0 || iRowV >= nRows ||
		   iRowW < 0 || iRowW >= nRows ||
		   nRows > this.nRows) {
			return result;
		}
		for(i = 0; i < nRows; i++) {
			double dotPrd = 0.0;
			for(j = 0; j < nRows; j++) {
				if(iRowV >= j) {
					mIndex1 = (iRowV * (iRowV + 1)) / 2 + j;
				}
				else {
					mIndex1 = (j * (j + 1)) / 2 + iRowV;
				}
				if(j >= i) {
					mIndex2 = (j * (j + 1)) / 2 + i;
				}
				else {
					mIndex2 = (i * (i + 1)) / 2 + j;
				}
				dotPrd += mat[mIndex1] * matS[mIndex2];
			}
			if(iRowW >= i) {
				mIndex1 = (iRowW * (iRowW + 1)) / 2 + i;
			}
			else {
				mIndex1 = (i * (i + 1)) / 2 + iRowW;
			}
			result += dotPrd * mat[mIndex1];
		}
		return result;
	}

	public double computeVSW(final double[] vecV, int startV, int incV, 
								 final double[] vecW, int startW, int incW) {
		double result = 0.0;
		int i, j, indV, indW;
		int mIndex;
		double dotPrd;
		for(i = 0, indW = startW; i < nRows; indW += incW, i++) {
			dotPrd = 0.0;
			for(j = 0, indV = startV; j < nRows; indV += incV, j++) {
				if(j >= i) {
					mIndex = (j * (j + 1)) / 2 + i;
				}
				else {
					mIndex = (i * (i + 1)) / 2 + j;
				}
				dotPrd += vecV[indV] * mat[mIndex];
			}
			result += dotPrd * vecW[indW];
		}
		return result;
	}
	
	public double computeVSWParts(final double[] vecV, 
			 					  int skipV, int nUseV,
			 					  final double[] vecW, 
			 					  int skipW, int nUseW) {
		int i, j, nV, nW;

		nV = nUseV > nRows ? nRows : nUseV;
		nW = nUseW > nRows ? nRows : nUseW;
		double result = 0.0;
		for(i = 0; i < nW; i++) {
			double dotPrd = 0.0;
			for(j = 0; j < nV; j++) {
				dotPrd += vecV[skipV + j] * 
					getElem(j, i);
			}
			result += dotPrd * vecW[skipW + i];
		}
		return result;
	}

	public double computeVSWParts(final int[] vInds, final double[] vVals,
			 					  int skipV, int nUseV,
		 					      final int[] wInds, final double[] wVals,
			 					  int skipW, int nUseW) {
		int i, j, nV, nW;
		int indI, indJ;
		double dotPrd;
		
		nV = nUseV > nRows ? nRows : nUseV;
		nW = nUseW > nRows ? nRows : nUseW;
		double result = 0.0;
		for(i = 0; i < wInds.length; i++) {
			indI = wInds[i] - skipW;
			if(indI < 0 || indI >= nW) { continue; }
			dotPrd = 0.0;
			for(j = 0; j < vInds.length; j++) {
				indJ = vInds[j] - skipV;
				if(indJ < 0 || indJ >= nV) { continue; }
				dotPrd += vVals[j] * getElem(indJ, indI);
			}
			result += dotPrd * wVals[i];
		}	
		return result;
	}

	public boolean copyRowToRColumn(int iRow, DenseRectMatrix matR, int iColR,
								    int nCopy) {
		int iElm, i;
		int iIncr;
		int nRowsR = matR.getNRows();
		int nColsR = matR.getNCols();
		boolean result = (iRow >= 0 && iRow < nRows && iColR >= 0 && iColR < nColsR);
		if(result) {
			if(nCopy < 0) { nCopy = nRowsR; }
			if(nCopy > nRows) { nCopy = nRows; }
			iElm = (iRow * (iRow + 1)) / 2;
			for(i = 0; i <= iRow && i < nCopy; iElm++, i++) {
				matR.setElem(i, iColR, mat[iElm]);
			}
			iIncr = iRow + 1;
			iElm--;
			for(i = iRow + 1; i < nCopy; i++) {
				iElm += iIncr++;
				matR.setElem(i, iColR, mat[iElm]);
			}
		}
		return result;
	}
	
	public boolean copyRowToRColumn(int iRow, DenseRectMatrix matR, int iColR) {
		return copyRowToRColumn(iRow, matR, iColR, -1);
	}

	public boolean copyRowToRRow(int iRow, DenseRectMatrix matR, int iRowR) {
		int i;
		int iElm, iIncr;
		
		int nRowsR = matR.getNRows();
		int nColsR = matR.getNCols();
		
		boolean result = (iRow >= 0 && iRow < nRows &&
						  iRowR >= 0 && iRowR < nRowsR &&
						  nRows == nColsR);
		
		if(result) {
			double[] vR = matR.getMatrix();
			iElm = (iRow * (iRow + 1)) / 2;
			int iR = iRowR * nColsR;
			for(i = 0; i <= iRow; i++) { vR[iR++] = mat[iElm++]; }
			iIncr = iRow + 1;
			iElm--;
			for(i = iRow + 1; i < nRows; i++) {
				iElm += iIncr++;
				vR[iR++] = mat[iElm];
			}
		}
		
		return result;
	}

	public boolean copyTo(DenseSymMatrix outMatrix) {
		if(outMatrix.getNRows() != nRows) {
			outMatrix.setNRows(nRows);
		}
		double[] out = outMatrix.getMatrix();
		return (MathFun.dCopy(mat, out));
	}
	
	public double getElem(int iRow, int iCol) {
		int index = 0;
		if(iRow >= iCol) {
			index = ((iRow * (iRow + 1)) / 2) + iCol;
		}
		else {
			index = ((iCol * (iCol + 1)) / 2) + iRow;
		}
		return mat[index];
	}

	// Copies the diagonal, raising entries below tol times the largest one.
	public boolean getNCheckDiagonal(double diag[], double tol) {
		int i, iDiag;
		boolean result = (diag.length >= nRows) && (tol >= 0.0d);
		double replace;
		if(result) {
			for(iDiag=0, i=0, replace=0.0d; i < nRows; iDiag+=i+2, i++) {
				double dVal = mat[iDiag];
				if(dVal > replace) {
					replace = dVal;
				}
				diag[i] = dVal;
			}
			replace *= tol;
			for(i=0; i < nRows; i++) {
				if(diag[i] < replace) {
					diag[i] = replace;
				}
			}
		}
		return result;
	}
	
	public boolean getNCheckDiagonalOld(double diag[], double bound,
									 	double rVal) {
		int i, iDiag;
		boolean result = (diag.length >= nRows);
		if(result) {
			for(iDiag=0, i=0; i < nRows; iDiag+=i+2, i++) {
				double dVal = mat[iDiag];
				if(dVal < bound) {
					dVal = rVal;
				}
				diag[i] = dVal;
			}
		}
		return result;
	}

	public boolean getRegCoeffs(final double[] coeffs,
								final CCBitSet swept) {
		int i;
		int offset;
		int n1 = nRows - 1;
		boolean result = ((coeffs.length >= n1) &&
					      (swept.size() >= n1));
		if(result) {
			offset = (n1 * (n1 + 1)) / 2;
			for(i = 0; i < n1; i++) {
				if(swept.isIn(i)){
					coeffs[i] = mat[offset + i];
				}
				else {
					coeffs[i] = 0.0;
				}
			}
		}
		return result;
	}
	
	public boolean extractBelowDiag(double[] vect) {
		boolean result = vect.length >= ((nRows * (nRows - 1)) / 2);
		if(result) {
			int iIn, iOut;
			int i, j;
			for(iIn = 1, iOut = 0, i = 1; i < nRows; i++) {
				for(j = 0; j < i; j++) {
					vect[iOut++] = mat[iIn++];
				}
				iIn++;
			}
		}
		return result;
	}
	
	public DenseSymMatrix extractFirstNRows() {
		int i;
		DenseSymMatrix result = new DenseSymMatrix(nRows - 1);
		double[] resMat = result.getMatrix();
		for(i = 0; i < resMat.length; i++) {
			resMat[i] = mat[i];
		}
		return result;
	}
	
	public boolean extractFirstRows(int nExtract, DenseSymMatrix mOut) {
		boolean result = (nExtract >= 0) && (nExtract <= nRows);
		if(result) {
			if(mOut.getNRows() != nExtract) {
				mOut.setNRows(nExtract);
			}
			double[] vOut = mOut.getMatrix();
			System.arraycopy(mat, 0, vOut, 0, vOut.length);
		}
		return result;
	}
	
	/*
	 * Copies the non-redundant rows rowFst..rowLst into consecutive columns
	 * of tLMat starting at iCol1[0], marks them in hRowSel and advances
	 * iCol1[0] past the last column written.
	 */
	public boolean extractH(int rowFst, int rowLst, CCBitSet nRedPar, 
							DenseRectMatrix tLMat, int[] iCol1, CCBitSet hRowSel,
							int nExtr) {
		int nExtract;
		if(nExtr < 0) { nExtract = nRows; } else { nExtract = nExtr; }
		boolean result = ((rowFst >= 0) && (rowLst >= rowFst) && (rowLst < nRows) &&
						  (hRowSel.size() >= nRows) && (nRedPar.size() >= nRows) &&
						  (tLMat.getNRows() >= nExtract));
		if(result) {
			int newColCount = 0;
			int iRowHMat;
			for(iRowHMat = rowFst; iRowHMat <= rowLst; iRowHMat++) {
				if(nRedPar.isIn(iRowHMat)) {
					newColCount++;
				}
			}
			if(iCol1[0] + newColCount - 1 > tLMat.getNCols()) {
				result = false;
			}
		}
		if(result) {
			int iColTLMat = iCol1[0];
			int iRowHMat;
			for(iRowHMat = rowFst; iRowHMat <= rowLst; iRowHMat++) {
				if(nRedPar.isIn(iRowHMat)) {
					hRowSel.set(iRowHMat, true);
					copyRowToRColumn(iRowHMat, tLMat, iColTLMat++, nExtract);
				}
			}
			if(iColTLMat - iCol1[0] > 0) {
				int fstnrd = 0;
				for(int iRowTLMat = 0; iRowTLMat < nRows; iRowTLMat++) {
					if(nRedPar.isIn(iRowTLMat)) {
						tLMat.zeroOutRowPart(iRowTLMat, iCol1[0], iColTLMat-1);
						if(rowFst <= iRowTLMat && iRowTLMat <= rowLst) {
							tLMat.setElem(iRowTLMat, iCol1[0]+fstnrd++, 1.0);
						}
					}
				}
				double clnCoeff = 10000.0 * (double) nRows;
				for(iRowHMat = 0; iRowHMat < iColTLMat; iRowHMat++) {
					tLMat.colClean(iCol1[0]+iRowHMat, clnCoeff);
				}
			}
			iCol1[0] = iColTLMat;
		}
		return result;
	}
	
	public boolean extractH(int rowFst, int rowLst, CCBitSet nRedPar, DenseRectMatrix tLMat,
							int[] iCol1, CCBitSet hRowSel) {
		return (extractH(rowFst, rowLst, nRedPar, tLMat, iCol1, hRowSel, -1));
	}

	public boolean extractPartOfLastRow(int iStart, int nElem, double[] vec) {
		int i, iBegin;
		boolean result = ((iStart >= 0) && (nElem > 0) &&
						  ((iStart + nElem) <= nRows) &&
						  (vec.length >= nElem));
		if(result) {
			iBegin = ((nRows - 1) * nRows)/2 + iStart;
			for(i = 0; i < nElem; i++) {
				vec[i] = mat[iBegin + i];
			}
		}
		return result;
	}

	public double[] extractPartOfLastRow(int iStart, int nElem) {
		double[] result = null;
		int i, iBegin;
		boolean valid = ((iStart >= 0) && (nElem > 0) &&
						  ((iStart + nElem) <= nRows));
		if(valid) {
			result = new double[nElem];
			iBegin = ((nRows - 1) * nRows)/2 + iStart;
			for(i = 0; i < nElem; i++) {
				result[i] = mat[iBegin + i];
			}
		}
		return result;
	}

	public double[] getDiagonal() {
		int i, iDiag;
		double[] diag = new double[nRows];
		for(iDiag = 0, i = 0; i < nRows; iDiag += i + 2, i++) {
			diag[i] = mat[iDiag];
		}
		return diag;
	}
	
	public boolean getDiagonal(double[] vDiag) {
		
		int i, iDiag;
		
		boolean result = (vDiag.length >= nRows);
		
		if(result) {
			for(iDiag = 0, i = 0; i < nRows; iDiag += i + 2, i++) {
				vDiag[i] = mat[iDiag];
			}
		}
		
		return result;
	}
	
	public double[] getLTNoDiag() {
		int iMat, iOut;
		int i;
		int size = (nRows * (nRows - 1)) / 2;
		double[] out = new double[size];
		for(iOut = 0, iMat = 1, i = 1; i < nRows; iMat += i + 1, i++) {
			System.arraycopy(mat, iMat, out, iOut, i);
			iOut += i;
		}
		return out;
	}
	
	public double[] getMatrix() {
		return mat;
	}

	public int getNCols() {
		return nRows;
	}

	public int getNRows() {
		return nRows;
	}

	public boolean getRow(int iRow, double[] vRow) {
		int i;
		boolean result = (iRow >= 0 && iRow < nRows &&
						  vRow.length >= nRows);
		int iElm;
		if(result) {
			for(iElm = (iRow * (iRow + 1)) / 2, i = 0; i < iRow; i++) {
				vRow[i] = mat[iElm++];
			}
			for(iElm = ((iRow + 1) * (iRow + 2)) / 2 - 1, i = iRow; i < nRows; 
																	iElm += i + 1, i++) {
				vRow[i] = mat[iElm];
			}
		}
		return result;
	}

	public double[] getRow(int iRow) {
		double[] result = null;
		int i;
		boolean valid = (iRow >= 0 && iRow < nRows);
		int iElm;
		if(valid) {
			result = new double[nRows];
			for(iElm = (iRow * (iRow + 1)) / 2, i = 0; i < iRow; i++) {
				result[i] = mat[iElm++];
			}
			for(iElm = ((iRow + 1) * (iRow + 2)) / 2 - 1, i = iRow; i < nRows; 
																	iElm += i + 1, i++) {
				result[i] = mat[iElm];
			}
		}
		return result;
	}

	public boolean incrementByRTR(final DenseRectMatrix mR) {
		int nRRows = mR.getNRows();
		int nRCols = mR.getNCols();
		boolean result = (nRows == nRCols);
		int i, j, iOut;
		double dotProd;
		if(result) {
			double[] vecR = mR.getMatrix();
			for(iOut = 0, i = 0; i < nRCols; i++) {
				for(j = 0; j <= i; j++) {
					dotProd = MathFun.dDot(nRRows, vecR, i, nRCols, vecR, j, nRCols);
					mat[iOut++] += dotProd;
				}
			}
		}
		return result;
	}

	public void incrementByVV(final double[] vecV, int skipV, double coeff) {
		int i, j;
		int iX;
		double prod;
		for(iX = 0, i = 0; i < nRows; i++) {
			prod = coeff * vecV[skipV + i];
			for(j = 0; j <= i; j++) {
				mat[iX++] += prod * vecV[skipV + j];
			}
		}
	}

	public void incrementByVV(final int[] vInds, final double[] vVals,
			  				  int skipV, double coeff) {
		int i, j;
		double prod;
		int indI, indJ, index;
		for(i = 0; i < vInds.length; i++) {
			indI = vInds[i] - skipV;
			if(indI < 0 || indI >= nRows) { continue; }
			prod = coeff * vVals[i];
			index = (indI * (indI + 1)) / 2;
			for(j = 0; j < vInds.length; j++) {
				indJ = vInds[j] - skipV;
				if(indJ < 0 || indJ > indI) { continue; }
				mat[index + indJ] += prod * vVals[j];
			}
		}
	}
	
	public boolean incrVecByRow(int iRow, 
						 		double[] vec, 
							 	int iPos, int nUpd, 
								double coeff, boolean chkPar) {
		int i, index, iElm;
		int vSize = vec.length;
		boolean result = true;
		if(chkPar) {
			if(iRow < 0 || iRow >= nRows) { result = false; }
			if(nUpd <= 0 || nUpd > nRows) { result = false; }
			if(iPos < 0 || (iPos + nUpd) > vSize) { result = false; }
		}
		if(result) {
			for(iElm = (iRow * (iRow + 1)) / 2, index = iPos, i = 0; i < iRow && i < nUpd; 
												   iElm++, index++, i++) {
				vec[index] += mat[iElm] * coeff;
			}
			for(i = iRow; i < nRows && i < nUpd;
											 index++, iElm += i + 1, i++) {
				vec[index] += mat[iElm] * coeff;
			}
		}
		return result;
	}

	public int lTChol(double[] diag, final double tol, final boolean chkArg) {
		int i, j, k;
		int iDiag, iElm, jDiag;
		int iFst, jFst;
		int result = 0;

		if(chkArg) {
			if(tol < 0.0d) { result = -1; }
			if(result == 0) {
				if(diag.length < nRows) { result = -1; }
			}
			if(result == 0) {
				for(k = 0; k < nRows; k++) {
					if(diag[k] < 0.0d) { result = -1; break; }
				}
			}
		}

		if(result == 0) {
			
			double valNew, valOld;
			double rowTol;

			iDiag = iElm = iFst = 0;

			for(i = 0; i < nRows; iFst = iDiag + 1, iDiag += i + 2, i++) {
				
				rowTol = tol * diag[i];
				
				for(jFst = jDiag = 0, j = 0; j <= i; 
					jFst = jDiag + 1, jDiag += j + 2, j++) {
					
					valOld = mat[iElm] - MathFun.dDot(j, mat, iFst, 
							  						  1, mat, jFst, 1);

					if(j != i) {
						valNew = mat[jDiag];
						if(valNew != 0.0d) { valNew = valOld / valNew; }
						mat[iElm] = valNew;
					}
					else {
						if(valOld > rowTol)	{
							valOld = Math.sqrt(valOld);
						}
						else {
							valOld = 0.0d;
							result++;
						}
						mat[iDiag] = valOld;
					}
					iElm++;
				}
			}
		}
		return result;

	}

	public int lTChol(double[] diag, final double tol, 
			   	CCBitSet nonRed, final boolean chkArg) {

		int i, j, k;
		int iDiag, iElm, jDiag;
		int iFst, jFst;

		int result = 0;

		if(chkArg) {
			if(tol < 0.0d) { result = -1; }
			if(result == 0) {
				if(diag.length < nRows) { result = -1;}
			}
			if(result == 0) {
				for(k = 0; k < nRows; k++) {
					if(diag[k] < 0.0d) { result = -1; break; }
				}
			}
			if(result == 0) {
				if(nonRed.size() < nRows) { result = -1; }
			}
		}
		if(result == 0) {

			nonRed.clear();

			double valNew, valOld;
			double rowTol;

			iDiag = iElm = iFst = 0;
			for(i = 0; i < nRows; iFst = iDiag + 1, iDiag += i + 2, i++) {

				rowTol = tol * diag[i];

				for(jFst = jDiag = 0, j = 0; j <= i;
					jFst = jDiag + 1, jDiag += j + 2, j++) {

					valOld = mat[iElm] - MathFun.dDot(j, mat, iFst,
							1, mat, jFst, 1);
					if(j != i) {
						valNew = mat[jDiag];
						if(valNew != 0.0d) { valNew = valOld / valNew; }
						mat[iElm] = valNew;
					}
					else {
						if(valOld > rowTol)	{
							valOld = Math.sqrt(valOld);
							nonRed.set(i);
						}
						else {
							valOld = 0.0d;
							result++;
						}
						mat[iDiag] = valOld;
					}
					iElm++;
				}
			}
		}
		return result;
	}

	public int lTChol(final double tol, final double diagTol, final double[] minDg, 
			   final boolean chkArg) {
		int i;
		int iDiag;
		int result = 0;
		if(chkArg) {
			if(minDg.length < 1) { result = -1; }
		}
		if(result == 0) {
			minDg[0] = MissingValue.getMissing();
			double[] diag = new double[nRows];
			getNCheckDiagonal(diag, diagTol);
			result = lTChol(diag, tol, chkArg);
			if(result >= 0) {
				minDg[0] = Double.MAX_VALUE;
				for(iDiag = 0, i = 0; i < nRows; iDiag += i + 2, i++) {
					double diagElm = mat[iDiag];
					if(diagElm > 0.0d && diagElm < minDg[0]) {
						minDg[0] = diagElm;
					}
				}
				if(minDg[0] == Double.MAX_VALUE) {
					minDg[0] = MissingValue.getMissing();
				}
			}
		}
		return result;
	}

	public int lTChol(double tol, double diagTol, double[] minDg,
					  CCBitSet nonRed, boolean chkArg) {
		int i;
		int iDiag;
		int result = 0;
		if(chkArg) {
			if(nonRed.size() < nRows) { result = -1; }
		}
		if(result == 0) {
			result = lTChol(tol, diagTol, minDg, chkArg);
			nonRed.clear();
			if(result >= 0) {
				for(iDiag = 0, i = 0; i < nRows; iDiag += i + 2, i++) {
					double diagElm = mat[iDiag];
					if(diagElm > 0.0d) {
						nonRed.set(i);
					}
				}
			}
		}
		return result;
	}

	public int lTCholMinRel(double tol, double[] minRelDg,
							CCBitSet nonRed, boolean chkArg) {
		int i;
		int iDiag;
		int result = 0;
		if(chkArg) {
			if(minRelDg.length < 1) { result = -1; }
			else if(nonRed.size() < nRows) { result = -1; }
		}
		if(result == 0) {
			double minRel = MissingValue.getMissing(); 
			double[] diag = new double[nRows];
			getNCheckDiagonal(diag, 0.0001);
			result = lTChol(diag, tol, chkArg);
			nonRed.clear();
			if(result >= 0) {
				minRel = Double.MAX_VALUE;
				for(iDiag = 0, i = 0; i < nRows; 
						iDiag += i + 2, i++) {
					double diagElm = mat[iDiag];
					if(diagElm > 0.0d) {
						nonRed.set(i);
						diagElm /= Math.sqrt(diag[i]);
						minRel = Math.min(minRel, diagElm);
					}
				}
				if(minRel == Double.MAX_VALUE) {
					minRel = MissingValue.getMissing();
				}
			}
			minRelDg[0] = minRel;
		}
		return result;
	}

	/*
	 * job: 1 = determinant only, 10 = inverse only, 11 = both.
	 */
	public int lTDetInverse(double[] det, int job) {
		int i, j;
		int iDiag;
		int nZero, result;
		double temp;

		result = 0;
		nZero = 0;
		iDiag = 0;

		if(det.length < 2) { result = -1; }
		else {
			if(job != 1 &&
			   job != 10 &&
			   job != 11) {
				result = -1;
			}
		}

		if(result == 0) {
			for(i = 1; i <= nRows; i++) {
				iDiag += 1;
				if(mat[iDiag-1] == 0.0d) { nZero++; }
			}
			if(job == 1 ||
			   job == 11) {
				if(nZero == 0) {
					for(det[0] = 1.0d, det[1] = 0.0d,
					    iDiag = 0, i = 1; i <= nRows; i++) {
						iDiag += i;
						det[0] = mat[iDiag-1] * det[0];
						while(Math.abs(det[0]) < 1.0d) {
							det[0] *= 10.0d;
							det[1] -= 1.0d;
						}
						while(Math.abs(det[0]) >= 10.0d) {
							det[0] /= 10.0d;
							det[1] += 1.0d;
						}
					}
				}
				else {
					det[0] = 0.0d;
					det[1] = 0.0d;
				}
			}
			if(job == 10 ||
			   job == 11) {
				iDiag = (nRows * (nRows + 1)) / 2;
				for(i=nRows; i >= 1; i--) {
					temp = mat[iDiag-1];
					if(temp == 0.0d) {
						MathFun.iIInit(nRows - i + 1, 0.0d, mat,
								 iDiag-1, i);
						MathFun.lRZero(mat, iDiag-i, i);
					}
					else {
						temp = 1.0d / temp;
						mat[iDiag-1] = temp;
						temp = -temp;
						MathFun.iIScal(nRows - i, temp, mat, 
								    	 iDiag + i - 1, i + 1);
						for(j = 1; j <= i - 1; j++) {
							temp = mat[iDiag-i+j-1];
							mat[iDiag-i+j-1] = 0.0d;
							MathFun.iIAxpy(nRows - i + 1, temp, 
									        mat, iDiag-1, 
										    i, mat, iDiag-i+j-1,
										    i);
						}
					}
					iDiag = iDiag - i;
				}
			}
			result = nZero;
		}
		return result;
	}

	public boolean lTInverse() {
		int job = 10;
		double[] det = new double[2];
		int retCode = lTDetInverse(det, job);
		if(retCode >= 0) {
			lTLTransL();
		}
		return (retCode >= 0);
	}

	public void lTLLTrans() {
		int i, j;  
		int iStart, jStart, iRes;
		double product;
		double[] vResults = new double[mat.length];

		for(iRes = 0, iStart = 0, i = 0; i < nRows; iStart += i + 1, i++) {
			for(jStart = 0, j = 0; j <= i;
								   jStart += j + 1, j++) {
				product = MathFun.dDot(j + 1, mat, iStart, 1, mat, 
									   jStart, 1);
				vResults[iRes++] = product;
			}
		}
		MathFun.dCopy(vResults, mat);
	}

	public void lTLTransL() {
		int iDiag, ij;
		int j, jDiag;
		int k;
		for(j = 1, jDiag = 0; j <= nRows; j++) {
			jDiag += j;
			ij = iDiag = jDiag;
			for(k = j; k <= nRows; ij += k, iDiag = iDiag + k + 1, k++) {
				mat[ij-1] = MathFun.iIDot(nRows - k + 1, 
						  				  mat, iDiag-1, k, 
										  mat, ij-1,
									      k);
			}
		}
	}

	public int lTSolve(final double[] vRHS, double tol, 
					   double[] vSol) {
		double dotp, value;
		int iCol, iDiag, iRowStart;
		int i, j;
		int result = -1;
		if(tol > 0.0d && vRHS.length >= nRows && vSol.length >= nRows) {
			getDiagonal(vSol);
			result = lTChol(vSol, tol, false);
		}
		if(result >= 0) {
			iDiag = 0; value = mat[0];
			if(value != 0.0d) {
				value = vRHS[0] / value;
			}
			vSol[0] = value; iRowStart = 0;
			for(i = 1; i < nRows; i++) {
				iDiag += i + 1;
				iRowStart += i;
				value = mat[iDiag];
				if(value != 0.0d) {
					dotp = MathFun.dDot(i, mat, iRowStart, 1,
										vSol, 0, 1);
					value = (vRHS[i] - dotp) / value;
				}
				vSol[i] = value;
			}
			iDiag = (nRows * (nRows + 1)) / 2 - 1;
			value = mat[iDiag];
			if(value != 0.0d) {
				value = vSol[nRows - 1] / value;
			}
			vSol[nRows - 1] = value;
			for(i=nRows-2; i >= 0; i--) {
				iDiag -= i + 2;
				value = mat[iDiag];
				if(value != 0.0d) {
					for(dotp=0, iCol=iDiag, j=i+1; j < nRows; j++) {
						iCol += j;
						dotp += mat[iCol] * vSol[j];
					}
					value = (vSol[i] - dotp) / value;
				}
				vSol[i] = value;
			}
		}
		return result;
	}

	public int lTSubstitute(final double[] vRHS, double[] vSol) {
		int result;
		int i, i1, j;
		int matIndex;
		double value, dotp;
		result = 0;
		if(vRHS.length < nRows || vSol.length < nRows) {
			result = -1;
		}
		if(result >= 0) {
			matIndex = 0; value = mat[matIndex];
			if(value != 0.0d) {
				value = vRHS[0] / value;
			}
			vSol[0] = value;
			for(i1 = 1, i = 1; i < nRows; i++, i1++) {
				matIndex = (i1 * (i1 + 1)) / 2 + i1;
				value = mat[matIndex];
				if(value != 0.0d) {
					matIndex = (i1 * (i1 + 1)) / 2;
					dotp = MathFun.dDot(i, mat, matIndex, 1,
								    	  vSol, 0, 1);
					value = (vRHS[i] - dotp) / value;
				}
				vSol[i] = value;
			}
			matIndex = ((nRows - 1) * nRows) / 2 + nRows - 1;
			value=mat[matIndex];
			if(value != 0.0d) {
				value = vSol[nRows - 1] / value;
			}
			vSol[nRows - 1] = value;
			int col;
			for(i1 = nRows - 2, i = nRows - 2; i >= 0; i--, i1--) {
				matIndex = (i1 * (i1 + 1)) / 2 + i1;
				value = mat[matIndex];
				if(value != 0.0d) {
					for(dotp = 0.0d, col = i1, j = i + 1; j < nRows; j++) {
						matIndex = (j * (j + 1)) / 2 + col;
						dotp += mat[matIndex] * vSol[j];
					}
					value = (vSol[i] - dotp) / value;
				}
				vSol[i] = value;
			}
		}
		return result;
	}

	public boolean makeCorr(boolean checkDiag) {
		int i, j, iDiag, iFst;
		double si;
		double elem;
		double[] sqrtDiag = new double[nRows];
		for(iDiag = 0, i = 0; i < nRows; iDiag += i + 2, i++) {
			elem = mat[iDiag];
			if(checkDiag && elem <= 0.0d) {
				return false;
			}
			else {
				sqrtDiag[i] = Math.sqrt(elem);
			}
		}
		for(iFst = 1, mat[0] = 1, iDiag = 2, i = 1; i < nRows; iFst += i + 1, 
														iDiag += i + 2, i++) {
			si = sqrtDiag[i];
			for(j = 0; j < i; j++) {
				elem = sqrtDiag[j]*si;
				mat[iFst + j] /= elem;
			}
			mat[iDiag] = 1.0d;
		}
		return true;
	}

	public boolean makeCorr(boolean checkDiag, DenseSymMatrix outMat) {
		int i, j, iDiag, iFst;
		double si;
		double elem;
		double[] sqrtDiag = new double[nRows];
		for(iDiag = 0, i = 0; i < nRows; iDiag += i + 2, i++) {
			elem = mat[iDiag];
			if(checkDiag && elem <= 0.0d) {
				return false;
			}
			else {
				sqrtDiag[i] = Math.sqrt(elem);
			}
		}
		if(outMat.getNRows() != nRows) {
			outMat.setNRows(nRows);
		}
		double[] outVec = outMat.getMatrix();
		for(iFst = 1, outVec[0] = 1, iDiag = 2, i = 1; 
			i < nRows; iFst += i + 1, iDiag += i + 2, i++) {
			si = sqrtDiag[i];
			for(j = 0; j < i; j++) {
				elem = sqrtDiag[j]*si;
				outVec[iFst + j] = mat[iFst + j] / elem;
			}
			outVec[iDiag] = 1.0d;
		}
		return true;
	}

	public boolean makeCorrBelowDiag(boolean checkDiag, DenseSymMatrix outMat) {
		int i, j;
		int iIn, iOut;
		int iDiag;
		double si, elem;
		double[] sqrtDiag = new double[nRows];
		for(iDiag = 0, i = 0; i < nRows; iDiag += i + 2, i++) {
			elem = mat[iDiag];
			if(checkDiag && elem <= 0.0d) {
				return false;
			}
			else {
				sqrtDiag[i] = Math.sqrt(elem);
			}
		}
		if(outMat.getNRows() != nRows - 1) {
			outMat.setNRows(nRows - 1);
		}
		double[] outVec = outMat.getMatrix();
		for(iIn = 1, iOut = 0, i = 1; i < nRows; iIn++, i++) {
			si = sqrtDiag[i];
			for(j = 0; j < i; j++, iOut++, iIn++) {
				outVec[iOut] = mat[iIn] / si / sqrtDiag[j];
			}
		}
		return true;
	}

	public boolean makeCorrBelowDiagChkMin(boolean checkArg, DenseSymMatrix outMat, 
										   double minCorr) {
		int i, j;
		int iIn, iOut;
		int iDiag;
		double si, elem, corr;
		
		if(checkArg && (minCorr > 1.0d || minCorr < -1.0d)) { return false; }
		
		double[] sqrtDiag = new double[nRows];
		for(iDiag = 0, i = 0; i < nRows; iDiag += i + 2, i++) {
			elem = mat[iDiag];
			if(checkArg && elem <= 0.0d) {
				return false;
			}
			else {
				sqrtDiag[i] = Math.sqrt(elem);
			}
		}
		if(outMat.getNRows() != nRows - 1) {
			outMat.setNRows(nRows - 1);
		}
		double[] outVec = outMat.getMatrix();
		for(iIn = 0, iOut = 0, i = 0; i < nRows; i++) {
			si = sqrtDiag[i];
			for(j = 0; j <= i; j++, iIn++) {
				if(j == i) { continue; }
				corr = mat[iIn] / si / sqrtDiag[j];
				if(corr < minCorr) { mat[iIn] = minCorr * si * sqrtDiag[j]; corr = minCorr; }
				outVec[iOut++] = corr;
			}
		}
		return true;
	}

	public void multiplyByNumber(double coeff) {
		for(int i = 0; i < mat.length; i++) {
			mat[i] *= coeff;
		}
	}

	public boolean resize(int nRows) {
		if(nRows > 0) {
			this.nRows = nRows;
		}
		else {
			this.nRows = 0;
		}
		int vLen = (this.nRows * (this.nRows + 1)) / 2;
		mat = new double[vLen];
		return true;
	}

	public void setElem(int iRow, int iCol, double val) {
		int index = 0;
		if(iRow >= iCol) {
			index = ((iRow * (iRow + 1)) / 2) + iCol;
		}
		else {
			index = ((iCol * (iCol + 1)) / 2) + iRow;
		}
		mat[index] = val;
	}

	public boolean setNRows(int nRows) {
		if(nRows > 0) {
			this.nRows = nRows;
		}
		else {
			this.nRows = 0;
		}
		int vLen = (this.nRows * (this.nRows + 1)) / 2;
		mat = new double[vLen];
		return true;
	}

	public boolean setToVV(final double[] inpVec) {
		boolean result = true;
		int i, j, iVV;
		double val;
		nRows = inpVec.length;
		mat = new double[(nRows * (nRows + 1)) / 2];
		if(result) {
			for(iVV = 0, i = 0; i < nRows; i++) {
				val = inpVec[i];
				for(j = 0; j <= i; j++) {
					mat[iVV++] = val * inpVec[j];
				}
			}
		}
		return result;
	}

	/*
	 * Sweeps the matrix on pivot p. Sweeping a pivot that is already
	 * swept reverses the earlier sweep.
	 */
	public boolean sweep(int p, double tol, final double[] pOrigDiag,
						 CCBitSet swept, boolean bCheckArgs) {
		
		int  // Working indices:
			 Iii, // i'th diagonal
			 Ipp, // p'th diagonal
			 Iip, // element (i,p)
			 Ipj, // element (p,j)
			 
			 // General loop indices:
			 i, j,
			 
			 // Element (i,j) of each of the four rows updated together:
			 Ii0j,
			 Ii1j,
			 Ii2j,
			 Ii3j;
		
		int pLong = p, nRLong = nRows;
		
		// Working variables:
		double Bpp,        // The new diagonal (p'th) element
			   App,        // The p'th diagonal element of the current matrix.
			   Aip, Bii,   // A=Old matrix; B=New matrix 
			   Apj,        // Temporary
			   absBpp;
		
		// Pivot column elements of the four rows updated together:
		double Ai0p,
			   Ai1p,
			   Ai2p,
			   Ai3p;
		
		boolean bSwept,  // Possibly truly swept already (on entry)
			    bResult;        // Result of sweep
		
		bResult = true; bSwept = false;
		i = 0; Iii = 0; Ipp = 0; Iip = 0; Ipj = 0; 
		j = 0; App = 0.0d; Ii0j = 0; Ii1j = 0; 
		Ii2j = 0; Ii3j = 0; Ai0p=0.0d; Ai1p=0.0d; 
		Ai2p=0.0d; Ai3p=0.0d;
		
		if(bCheckArgs) {
			if(p < 0 || p >= nRows || tol <= 0.0d) { bResult = false; }
			if(bResult) {
				if(swept.size() < nRows) { bResult = false; }
			}
			if(bResult) {
				for(i = 0; i < nRLong; i++) {
					if(pOrigDiag[i] < 0.0d) { bResult = false; }
				}
			}
		}

		bSwept = bResult && swept.isIn(p);
		if(bResult) {
			Ipp = ((pLong + 1) * (pLong + 2)) / 2 - 1;
			App = mat[Ipp];
			if(!bSwept) {
				if(App <= tol * pOrigDiag[pLong]) {
					bResult = false;
				}
				else {
					// Check the new diagonals of the rows already swept:
					Iii = 0;
					Iip = Ipp - p;
					for(i = 0; bResult && i < nRLong; i++) {
						if(i > pLong) { Iip += i - 1; }
						if(swept.isIn(i)) {
							Aip = mat[Iip];
							Bii = mat[Iii] - Aip * (Aip / App);
							bResult = (((Bii * tol * pOrigDiag[i])) > -1.0d);
						}
					Iii += i + 2;
					Iip++;
					}
				}
			}
		}

		// Sweep now, unless a check above failed.
		
		if(bResult) {
			
			Bpp = -1.0d / App; absBpp = Math.abs(Bpp);
			mat[Ipp] = Bpp;
			
			i = 0;
			
			// Start indices of rows 0, 1, 2, 3:
			Ii0j = 0; Ii1j = 1; Ii2j = 3; Ii3j = 6;
			
			// Rows above the pivot row, four at a time:
			for(Iip = Ipp - pLong; i < pLong - 4+1; i += 4, Iip += 4) {
				
				// Before updating elements, retrieve the multiplicands:
				Ai0p = mat[Iip]; Ai1p = mat[Iip+1];
				Ai2p = mat[Iip+2]; Ai3p = mat[Iip+3];
				
				mat[Iip] = absBpp * Ai0p;
				mat[Iip+1] = absBpp * Ai1p;
				mat[Iip+2] = absBpp * Ai2p;
				mat[Iip+3] = absBpp * Ai3p;
				
				// Adjust sign only after storing values in mat: 
				if(Bpp < 0.0d) {
					Ai0p = -Ai0p; Ai1p = -Ai1p;
					Ai2p = -Ai2p; Ai3p = -Ai3p;
				}
				
				// Columns shared by all 4 rows:
				for(Ipj = Ipp - pLong,	j = 0; j <= i; j++) {
					Apj = mat[Ipj]; 
					mat[Ii0j] += Ai0p * Apj; mat[Ii1j] += Ai1p * Apj;
					mat[Ii2j] += Ai2p * Apj; mat[Ii3j] += Ai3p * Apj;
					             Ipj++;       Ii0j++;
					             Ii1j++;      Ii2j++;
					             Ii3j++;
				}
				
				// Remaining triangle of the block:
				Apj = mat[Ipj];
				mat[Ii1j] += Ai1p * Apj; mat[Ii2j] += Ai2p * Apj;
				             mat[Ii3j] += Ai3p * Apj;
				Ipj++; Ii1j++; Ii2j++; Ii3j++;
				Apj = mat[Ipj];
				mat[Ii2j] += Ai2p * Apj; mat[Ii3j] += Ai3p * Apj;
				Ipj++; Ii2j++; Ii3j++;
				Apj = mat[Ipj];
				mat[Ii3j] += Ai3p * Apj;
				Ipj++; Ii3j++;
				
				// Advance to the next block of four rows:
				Ii0j += 3*(i+1) + 6; Ii1j += 3*(i+2) + 6;
				Ii2j += 3*(i+3) + 6; Ii3j += 3*(i+4) + 6;
			}
			
			for(; i < pLong; i++, Iip++) {
				
				// Before updating the elements, retrieve the multiplicand:
				Ai0p = mat[Iip];
				
				mat[Iip] = absBpp * Ai0p;
				
				// Adjust sign only after storing values in mat: 
				if(Bpp < 0.0d) {
					Ai0p = -Ai0p;
				}
				
				for(Ipj = Ipp - pLong,	j = 0; j <= i; j++) {
					Apj = mat[Ipj]; 	
					mat[Ii0j] += Ai0p * Apj;
					Ipj++; Ii0j++;
				}
			}
			
			// Skip the pivot row:
			i++; Iip++; Iip += i - 1; Ii0j += pLong + 1;
			Ii1j = Ii0j + pLong + 2; Ii2j = Ii1j +pLong + 3; 
			Ii3j = Ii2j + pLong +4;
			
			// Rows below the pivot row, four at a time:
			for(; i < nRLong - 4 + 1; i += 4, Iip += 4*i-6) {
				
				// Before updating elements, retrieve the multiplicands:
				Ai0p = mat[Iip]; Ai1p = mat[Iip+i+1];
				Ai2p = mat[Iip+2*i+3]; Ai3p = mat[Iip+3*i+6];
				
				mat[Iip] = absBpp * Ai0p;
				mat[Iip+i+1] = absBpp * Ai1p;
				mat[Iip+2*i+3] = absBpp * Ai2p;
				mat[Iip+3*i+6] = absBpp * Ai3p;
				
				// Adjust sign only after storing values in mat: 
				if(Bpp < 0.0d) {
					Ai0p = -Ai0p; Ai1p = -Ai1p;
					Ai2p = -Ai2p; Ai3p = -Ai3p;
				}
				
				// Columns before the pivot column:
				for(Ipj = Ipp - pLong,	j = 0; j < pLong; j++) {
					Apj = mat[Ipj]; 
					mat[Ii0j] += Ai0p * Apj; mat[Ii1j] += Ai1p * Apj;
					mat[Ii2j] += Ai2p * Apj; mat[Ii3j] += Ai3p * Apj;
					             Ipj++;       Ii0j++;
					             Ii1j++;      Ii2j++;
					             Ii3j++;
				}
				
				// Skip the pivot column during the update:
				j++; Ipj++; Ii0j++; Ii1j++; Ii2j++; Ii3j++;
				
				// Columns after the pivot column:
				for(; j <= i; j++) {
					Ipj += j - 1;
					Apj = mat[Ipj];
					mat[Ii0j] += Ai0p * Apj; mat[Ii1j] += Ai1p * Apj;
					mat[Ii2j] += Ai2p * Apj; mat[Ii3j] += Ai3p * Apj;
					             Ipj++;       Ii0j++;
					             Ii1j++;      Ii2j++;
					             Ii3j++;
				}
				
				// Remaining triangle of the block, skipping the pivot column:
				if(j != pLong) {
					if(j > pLong) { Ipj += j - 1; } Apj = mat[Ipj];
					mat[Ii1j] += Ai1p * Apj; mat[Ii2j] += Ai2p * Apj;
					             mat[Ii3j] += Ai3p * Apj;
				}
				j++; Ipj++; Ii1j++; Ii2j++; Ii3j++;

				if(j != pLong) {
					if(j > pLong) { Ipj += j - 1; } Apj = mat[Ipj];
					mat[Ii2j] += Ai2p * Apj; mat[Ii3j] += Ai3p * Apj;
				}
				j++; Ipj++; Ii2j++; Ii3j++;
				if(j != pLong) {
					if(j > pLong) { Ipj += j - 1; } Apj = mat[Ipj];
					mat[Ii3j] += Ai3p * Apj; 
				}
				j++; Ipj++; Ii3j++;

				// Advance to the next block of four rows:
				Ii0j += 3*(i+1) + 6; Ii1j += 3*(i+2) + 6;
				Ii2j += 3*(i+3) + 6; Ii3j += 3*(i+4) + 6;

			}
			
			for(; i < nRLong; i++, Iip++) {
				
				// Before updating elements, retrieve the multiplicands:
				Ai0p = mat[Iip];
				
				mat[Iip] = absBpp * Ai0p;
				
				// Adjust sign only after storing values in mat: 
				if(Bpp < 0.0d) {
					Ai0p = -Ai0p;
				}

				// Update all columns except the pivot column:
				for(Ipj = Ipp - pLong,
					j = 0; j <= i; 
					j++) {
					if(j != pLong) {
						if(j > pLong) {
							Ipj += j - 1;
						}
						Apj = mat[Ipj];
						mat[Ii0j] += Ai0p * Apj;
					}
					Ipj++; Ii0j++;
				}
				
				Iip += i;
			}
			
			// Flip the swept state of p:
			swept.set(p,!bSwept);
		}
		
		return bResult;
	}

	public boolean sweepOrig(int p, double tol, final double[] vOrigDiag, 
							 CCBitSet swept, boolean bCheckArg) {
		boolean result = false;
		double Aip, Bii, Bpp, App, absBpp, Apj;
		int i, j;
		int Iij;
		int Ipj;
		int Iip;
		int Ipp;
		int Iii;
		boolean pSwept;
		
		result = true;
		
		if(bCheckArg) {
			if(p < 0 || p >= nRows || tol <= 0.0d) {
				result = false;
			}
			if(result) {
				if(vOrigDiag.length < nRows || swept.size() < nRows) {
					result = false;
				}
			}
			if(result) {
				for(i = 0; i < nRows; i++) {
					if(vOrigDiag[i] < 0.0d) { result = false; }
				}
			}
		}
		
		pSwept = false;
		if(result) {	pSwept = swept.isIn(p); }

		if(result) {
				
			Iip = -1; Iij = -1; Ipj = 0;
			
			Ipp = ((p+1)*(p+2))/2 - 1;
			App = mat[Ipp];
			if(!pSwept) {
				if(App <= tol * vOrigDiag[p]) {
					result = false;
				}
				else {
					// Check the new diagonals of the rows already swept:
					Iii = -1;
					Iip = Ipp - p - 1;
					for(i = 0; result && i < nRows; i++) {
						Iii += i + 1; Iip++;
						if(i > p) {
							Iip += i - 1;
						}
						if(swept.isIn(i)){
						   Aip = mat[Iip];
						   Bii = mat[Iii] - Aip * (Aip / App);
						   result = (((Bii * tol * vOrigDiag[i])) > -1.0d);
			 			}
					}
				}
			}
			if(result) {

				Iij = -1;
				Iip = Ipp - p - 1;
				Bpp = -1.0d / App;
				absBpp = Math.abs(Bpp);
				mat[Ipp] = Bpp;
				
				for(i = 0; i < nRows; i++) {
					Iip++;
					if(i == p) {
						Iij += p + 1;
						continue;
					} 
					else {
						if(i > p) {
							Iip += i - 1;
						}
						Aip = mat[Iip]; mat[Iip] = absBpp * Aip;
						if(Bpp < 0.0d) {
							Aip = -Aip;
						}
						
						Ipj = Ipp - p - 1;
						for(j = 0; j <= i; j++) {
							Iij++; Ipj++;
							if(j != p) {
								if(j > p) { Ipj += j - 1; }
								Apj = mat[Ipj];
								mat[Iij] += Aip * Apj;
							}
						}
					}
				}
				
				swept.set(p,!pSwept);
			}
		}
		return result;
	}

	public boolean sweepOnMany(int nPivots, double tol, boolean bLogBefore, 
							   CCBitSet swept, double sumOfLogs[], 
							   boolean checkArgs, double[] origDiag) {
		boolean result;
		int i, pivot;
		double diag;
		boolean swept1;
		int iDiag;
		result = true;
		double[] oDiag = origDiag == null ? getDiagonal() : origDiag;
		if(swept.size() == 0) {
			swept.resize(nRows);
		}
		if(checkArgs) {
			if(nPivots <= 0 || nPivots > nRows || tol <= 0.0d) {
				result = false;
			}
			if(result) {
				for(i = 0; result && i < nRows; i++) {
					if(oDiag[i] < 0.0) { result = false; }
				}
			}
			if(result) {
				if(swept.size() < nPivots) {
					result = false;
				}
			}
			if(result) {
				for(i = 0; i < nRows; i++) {
					if(oDiag[i] < 1.0d) {
						oDiag[i] = 1.0d;
					}
				}
			}
		}
		if(result) {
			sumOfLogs[0] = 0.0d;
			swept.setRange(0, nPivots - 1, false);
			for(iDiag = 0, pivot = 0; pivot < nPivots; iDiag += pivot + 2, pivot++) {
				diag = 0.0d;
				if(bLogBefore) { diag = mat[iDiag]; }
				swept1 = sweep(pivot, tol, oDiag, swept, false);
				if(!bLogBefore) { diag = -mat[iDiag]; }
				if(swept1 && diag > 0.0d) { sumOfLogs[0] += Math.log(diag); }
			}
		}
		return result;
	}

	public boolean sweepOnSelected(int[] vIndices, double tol, CCBitSet swept, 
								   boolean checkArgs, double[] origDiag) {
		boolean result;
		int i, j, pivot;
		result = true;
		double[] oDiag = origDiag == null ? getDiagonal() : origDiag;
		if(swept.size() == 0) {
			swept.resize(nRows);
		}
		if(checkArgs) {
			for(i = 0; result && i < nRows; i++) {
				if(oDiag[i] < 0.0) { result = false; }
			}
			if(result) {
				if(swept.size() < nRows) {
					result = false;
				}
			}
			if(result) {
				for(j=0; result && j<vIndices.length; j++) {
					pivot = vIndices[j];
					if(pivot < 0 || pivot >= nRows) {
						result = false;
					}
				}
			}
			if(result) {
				for(i = 0; i < nRows; i++) {
					if(oDiag[i] < 1.0d) {
						oDiag[i] = 1.0d;
					}
				}
			}
		}
		if(result) {
			for(j = 0; j < vIndices.length; j++) {
				pivot = vIndices[j];
				sweep(pivot, tol, oDiag, swept, false);
			}
		}
		return result;
	}

	@Override
	public String toString() {
		return "DenseSymMatrix [mat=" + Arrays.toString(mat) + ", nRows="
				+ nRows + "]";
	}

	public boolean updateByOuterSquare(final double[] vector) {
		boolean result = vector.length >= nRows;
		if(result) {
			int iOut = 0;
			for(int i=0; i < nRows; i++) {
				double elemI = vector[i];
				for(int j=0; j <= i; j++) {
					mat[iOut++] += elemI * vector[j];
				}
			}
		}
		return result;
	}

	public boolean updateXX(final double[] oCase, double weight) {
		
		boolean result = false;
		
		if(oCase.length == nRows && weight > 0.0) {
			int iMat = 0;
			for (int iRow = 0; iRow < nRows; iRow++) {
				if(oCase[iRow] == 0.0) {
					iMat += iRow + 1;
				}
				else {
				    double case1 = oCase[iRow] * weight;
					for (int iCol = 0; iCol <= iRow; iCol++) {
						mat[iMat++] += case1 * oCase[iCol];
					}
				}
			}
			result = true;
		}
		
		return result;
	}

	public boolean updateXXMat2(DenseRectMatrix mat1, DenseRectMatrix mat2,
							    double weight) {
		int nCol1, nCol2, nRow1, nRow2;
		
		boolean result = false;
		
		int iCol, iMat, iCol2;
		
		nCol1 = mat1.getNCols();
		nCol2 = mat2.getNCols();
		nRow1 = mat1.getNRows();
		nRow2 = mat2.getNRows();
		
		if(nCol1 + nCol2 == nRows && nRow1 == nRow2 && weight > 0.0) {
			for(iMat = 0, iCol = 0; iCol < nCol1; iCol++) {
				for(iCol2 = 0; iCol2 <= iCol; iCol2++, iMat++) {
					mat[iMat] += mat1.dotProductCol(iCol, iCol2) * weight;
				}
			}
			for(iCol = 0; iCol < nCol2; iCol++) {
				for(iCol2 = 0; iCol2 < nCol1; iCol2++, iMat++) {
					mat[iMat] += mat2.dotProductColCol(iCol, mat1, iCol2) * weight;
				}
				for(iCol2 = 0; iCol2 <= iCol; iCol2++, iMat++) {
					mat[iMat] += mat2.dotProductCol(iCol, iCol2) * weight;
				}
			}
			result = true;
		}
		
		return result;
	}
	
	public boolean updateXXMat2(DenseRectMatrix mat1, DenseRectMatrix mat2) {
		return updateXXMat2(mat1, mat2, 1.0);
	}

	public boolean updateXXNonRedun(final double[] oCase, CCBitSet redunInfo, 
									double weight) {
		boolean result = oCase.length == nRows;
		if(result) {
			int iMat = 0;
			for (int iRow = 0; iRow < nRows; iRow++) {
				if(oCase[iRow] == 0 || !redunInfo.isIn(iRow)) {
					iMat += iRow + 1;
				}
				else {
				    double case1 = oCase[iRow] * weight;
					for (int iCol = 0; iCol <= iRow; iCol++) {
						if(redunInfo.isIn(iCol)) {
							mat[iMat] += case1 * oCase[iCol];
						}
						iMat++;
					}
				}
			}
		}
		return result;
	}

	public boolean updateXXNonRedun(final double[] oCase, CCBitSet redunInfo) {
		return updateXXNonRedun(oCase, redunInfo, 1.0);
	}

	public boolean updateXXPosNegW(final double[] oCase,double weight) {
		boolean result = oCase.length == nRows;
		if(result) {
			int iMat = 0;
			for (int iRow = 0; iRow < nRows; iRow++) {
				if(oCase[iRow] == 0) {
					iMat += iRow + 1;
				}
				else {
				    double case1 = oCase[iRow] * weight;
					for (int iCol = 0; iCol <= iRow; iCol++) {
						mat[iMat++] += case1 * oCase[iCol];
					}
				}
			}
		}
		return result;
	}

	public boolean updateXXPosNegW(final double[] oCase) {
		return updateXXPosNegW(oCase, 1.0);
	}

	public boolean updateXXSparse(int nUse, final int[] iCase, 
								  final double[] vCase, double weight) {
		int iRow, iCol;
		int iInd, jInd;
		boolean result = true;
		if(result) {
			for(iRow = 0; iRow < nUse; iRow++) {
				iInd = iCase[iRow];
				int iFst = (iInd*(iInd+1))/2;
				double value1 = vCase[iRow] * weight;
				for(iCol = 0; iCol <= iRow; iCol++) {
					jInd = iCase[iCol];
					mat[iFst + jInd] += value1 * vCase[iCol];
				}
			}
		}
		return result;
	}

	public boolean updateXXSparse(int nUse, final int[] iCase, final double[] vCase) {
		return (updateXXSparse(nUse, iCase, vCase, 1.0));
	}

	public boolean updateXXSparseNonRedun(int nUse, final int[] iCase, 
			  							  final double[] vCase, 
			  							  CCBitSet redunInfo, double weight) {
		int iRow, iCol;
		int iInd, jInd;
		boolean result = true;
		if(result) {
			for(iRow = 0; iRow < nUse; iRow++) {
				iInd = iCase[iRow];
				if(vCase[iRow] == 0 || !redunInfo.isIn(iInd)) {
					continue;
				}
				int iFst = (iInd*(iInd+1))/2;
				double value = vCase[iRow] * weight;
				for(iCol = 0; iCol <= iRow; iCol++) {
					jInd = iCase[iCol];
					if(!redunInfo.isIn(jInd)) {
						continue;
					}
					mat[iFst + jInd] += value * vCase[iCol];
				}
			}
		}
		return result;

	}
	
	public boolean zeroOut(int iRow) {
		
		boolean result = false;
		int iElm;
		int i, iIncr;
		
		if (iRow >= 0 && iRow < nRows) {
			
			for(iElm = (iRow * (iRow + 1)) / 2, i = 0; i <= iRow; i++) {
				mat[iElm++] = 0.0d;
			}
			
			for(iIncr=iRow+1, iElm--, i=iRow+1; i < nRows; iIncr++, i++) {
				iElm += iIncr;
				mat[iElm] = 0.0d;
			}
			
			result = true;
		}
		
		return result;
	}

	public void zeroOutAllSmall(double tol) {
		int iDiag;
		int i;
		double aDiag;
		double md = 0.0d;
		double comp = 0.0d;
		int iRow;

		if (tol > 0.0d) {
			for(iDiag = 0, iRow = 0; iRow < nRows; iDiag += iRow + 2, iRow++) {
				aDiag = Math.abs(mat[iDiag]);
				if(aDiag > md) {
					md = aDiag;
				}
			}
			comp = md * tol;
			if(comp > 0.0d) {
				for(i = 0; i < mat.length; i++) {
					if(Math.abs(mat[i]) < comp) {
						mat[i] = 0.0d;
					}
				}
			}
		}
	}

	public boolean zeroOutRedundant(CCBitSet inModel) {
		boolean result = true;
		if(inModel.size() < nRows) {
			result = false;
		}
		else if(nRows > 0){
			for (int iRow = 0; iRow < nRows; iRow++) {
				if(!inModel.isIn(iRow)) {
					zeroOut(iRow);
				}
			}
		}
		return result;
	}

	public void zeroOutNonDiag(double tol) {
		int iDiag1, iDiag2;
		int iElm, iRow, iCol;
		double diag1, diag2;
		if(tol > 0.0d) {
			for(iElm = 0, iDiag1 = 0, iRow = 0; iRow < nRows; iDiag1 += iRow + 2, iRow++) {
				diag1 = Math.abs(mat[iDiag1]);
				for(iDiag2 = 0, iCol = 0; iCol <= iRow; iDiag2 += iCol + 2,
														iElm++, iCol++) {
					if(iRow != iCol) {
						diag2 = Math.abs(mat[iDiag2]);
						if(Math.abs(mat[iElm]) <=
						   (tol * Math.sqrt(diag1 * diag2))) {
							mat[iElm] = 0.0d;
						}
					}
				}
			}
		}
	}
	
	// Determinant as det[0] * 10^det[1], computed from the Cholesky factor of a copy.
	public int computeDeterminant(double tol, double[] det) {
		if(nRows == 0 || det == null || det.length < 2) {
			return -1;
		}
		double[] minDg = new double[1];
		DenseSymMatrix tempMatrix = new DenseSymMatrix(this);
		int res = tempMatrix.lTChol(tol, 0.0001, minDg, true);
		if(res == -1) {
			return -1;
		}
		if(minDg[0] == 0) {
			det[0] = 0.0d;
			det[1] = 0.0d;
		}
		else {
			int job = 1;
			tempMatrix.lTDetInverse(det, job);
			det[0] *= det[0]; det[1] *= 2.0d;
			while(Math.abs(det[0]) < 1.0d) {
				det[0] *= 10.0d; det[1] -= 1.0d;
			}
			while(Math.abs(det[0]) >= 10.0d) {
				det[0] /= 10.0d; det[1] += 1.0d;
			}			
		}
		return 0;
	}

	public void writeObject(DataOutput dataOutput) throws IOException {
		dataOutput.writeInt(nRows);
		dataOutput.writeInt(mat.length);
		for(int i=0; i < mat.length; i++) {
			dataOutput.writeDouble(mat[i]);
		}
	}
	
	public Object readObject(DataInput dataInput) throws IOException {
		nRows = dataInput.readInt();
		int matLen = dataInput.readInt();
		mat = new double[matLen];
		for(int i=0; i < mat.length; i++) {
			mat[i] = dataInput.readDouble();
		}
		return this;
	}
}
