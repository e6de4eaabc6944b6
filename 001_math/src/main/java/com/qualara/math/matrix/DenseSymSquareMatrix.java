package com.qualara.math.matrix;

import com.qualara.math.statistics.MathFun;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;

public class DenseSymSquareMatrix implements Cloneable, Serializable {


	//////////////////////////////////////////////////////////////////////////////
	//
	//				    Fields
	//
	//////////////////////////////////////////////////////////////////////////////
	private int nRows;		// Current rows and columns #
	private double[] mat;

	
	
	//////////////////////////////////////////////////////////////////////////////
	//
	//				    Constructors
	//
	/////////////////////////////////////////////////////////////////////////////


	//
	//	Constructors
	//
	public DenseSymSquareMatrix() {
		nRows = 0;
		mat = null;
	}	// end constructor

	//
	//	Constructors
	//
	public DenseSymSquareMatrix(int nRows) {
		if (nRows >= 0) {
			this.nRows = nRows;
		}
		else {
			this.nRows = 0;
		}
		mat = new double[this.nRows * this.nRows];
	}	// end constructor

	//
	//	Constructors
	//
	public DenseSymSquareMatrix(DenseSymMatrix srcMat) {
		int iSrc;
		int iMat = 0;
		this.nRows = srcMat.getNRows();
		mat = new double[this.nRows * this.nRows];

		// Copy lower triangle, duplicate to upper triangle
		double[] vSrc = srcMat.getMatrix();
		for (int c = 0; c < this.nRows; c++) {
			for (int r = 0; r < this.nRows; r++) {
				if (c > r) {
					iSrc = c * (c + 1) / 2 + r;
				}
				else {
					iSrc = r * (r + 1) / 2 + c;
				}
				mat[iMat++] = vSrc[iSrc];
			}	// end for (int r...
		}	// end for (int c...
	}	// end constructor

	//
	//	Constructors
	//
	public DenseSymSquareMatrix(DenseSymSquareMatrix srcMat) {
		this.nRows = srcMat.nRows;
		mat = Arrays.copyOf(srcMat.mat, srcMat.mat.length);
	}	// end constructor	


	
	
	//////////////////////////////////////////////////////////////////////////////
	//
	//				    Public Methods
	//
	//////////////////////////////////////////////////////////////////////////////

	//
	//  Copies this matrix into outMatrix, resizing outMatrix if dimensions differ.  
	//
	public boolean copyTo(DenseSymSquareMatrix outMatrix) {
		// Check for matrix size
		if (outMatrix.getNRows() != nRows) {
			outMatrix.setNRows(nRows);
		}

		double[] out = outMatrix.getMatrix();
		return MathFun.dCopy(mat, out);
	}	// end copyTo()
	

	public double getElem(int iRow, int iCol) {
		return mat[iRow * nRows + iCol];
	}	// end getElem()


	public double[] getMatrix() {
		return mat;
	}	// end getMatrix()


	public int getNCols() {
		return nRows;
	}	// end getNCols()


	public int getNRows() {
		return nRows;
	}	// end getNRows()


	public void setElem(int iRow, int iCol, double val) {
		mat[iRow * nRows + iCol] = val;
		mat[iCol * nRows + iRow] = val;
	}  // end setElem()


	public void setMat(double[] mat) {
		if (mat.length == nRows * nRows) {
			this.mat = mat;
		}
	}	// end setMat() 

	//
	//  Resets number of of rows. If the new row is bigger or smaller
	//  than the previous matrix dimension, this routine redimension the matrix.
	//
	public boolean setNRows(int nRows) {
		if (nRows > 0) {
			this.nRows = nRows;
		}
		else {
			this.nRows = 0;
		}
		mat = new double[this.nRows * this.nRows];
		return true;
	}	// end setNRows()



	//////////////////////////////////////////////////////////////////////////////
	//
	//  vecV is vector V in the quadratic form VT.S.W
	//	startV is starting index in vector vecV from which V will be retrieved 
	// incV is increment to move to next element in vector vecV
	// vecW is vector W in the quadratic form VT.S.W
	//	startW is starting index in vector vecW from which W will be retrieved 
	// incW is increment to move to next element in vector vecW
	//
	public double computeVSW(double[] vecV, int startV, int incV, 
							 double[] vecW, int startW, int incW) {
		
		double result = 0., dotPrd;
		int i, j, indV, indW;

		indW = 0;
		for (j = 0; j < nRows; j++) {
			dotPrd = 0.0;
			indV = 0;
			for (i = 0; i < nRows; i++) {
				dotPrd += vecV[startV + indV] * mat[j * nRows + i];
				indV += incV;
			}
			result += dotPrd * vecW[startW + indW];
			indW += incW;
		}
		return result;
	}	// end computeVSW()


	// 
	//  vInds and vVals are the indices and values of the sparse vector V
	// in the quadratic form VT.S.V
	//
	public double computeVSV(int[] vInds, double[] vVals) {
		double result = 0.0;
		double dotPrd;
		int i, j, col, jInd;
		int vLen = vInds.length;
		if (vVals.length == vLen && vInds[vLen - 1] < nRows) {
			for (i = 0; i < vLen; i++) {
				dotPrd = 0.0;
				col = vInds[i];
				for (j = 0; j < vLen; j++) {
					jInd = vInds[j];
					dotPrd += vVals[j] * mat[col * nRows + jInd];
				}
				result += dotPrd * vVals[i];
			}
		}
		return result;
	}	// computeVSV()




    public void writeObject(DataOutput dataOutput) throws IOException
    {
        dataOutput.writeInt(this.nRows);
        dataOutput.writeInt(mat.length);
        for (int i = 0; i < this.mat.length; ++i)
        {
            dataOutput.writeDouble(this.mat[i]);
        }
    }  


	public Object readObject(DataInput dataInput) throws IOException
    {
        this.nRows = dataInput.readInt();
        int matLen = dataInput.readInt();
        this.mat = new double[matLen];
        
        for (int i = 0; i < this.mat.length; ++i)
        {
            this.mat[i] = dataInput.readDouble();
        }
        
        return this;
    }


    @Override
	public String toString() {
        return "DenseSymSquareMatrix [mat=" + Arrays.toString(mat) + 
			", nRows=" + nRows + "]";
    }
	
}	// end DenseSymSquareMatrix class
