package com.qualara.math.matrix;

import com.qualara.math.statistics.MathFun;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;

/**
 * 
 * A class that stores a (n*n) symmetric matrix
 * 
 * NOTE:
 * This class stores the full (n*n) matrix, but it's content is symmetric.
 *
 */
public class DenseSymSquareMatrix implements Cloneable, Serializable {

	/** Number of rows (which is equal to number of columns) */
	private int nRows = 0;
	
	/** Data storage for the full (n*n) symmetric matrix 
	 * (in a row major order)		 
	 * 
	 *  */
	private double [] mat = null;
		
	public DenseSymSquareMatrix() {}

	/**
	 * Allocate space for storage to maintain a (nRows * nRows) symmetric
	 * matrix.
	 * 
	 * @param nRows the number of rows (same as number of columns)
	 */
	public DenseSymSquareMatrix(int nRows) {
		// A negative size becomes 0, giving an empty storage array.
		if (nRows >= 0) {
			this.nRows = nRows;
		} else {
			this.nRows = 0;
		}

		mat = new double[this.nRows*this.nRows];
	}

	/**
	 * Constructor that takes DenseSymMatrix as an input and create
	 * the corresponding (n*n) symmetric matrix.
	 *
	 * 
	 * @param srcMat the symmetric input matrix
	 */
	public DenseSymSquareMatrix(DenseSymMatrix srcMat) {
		 nRows = srcMat.getNRows();
		 
		mat = new double[nRows * nRows];
		
		//copy from the packed triangular storage of the source matrix
		double [] vSrc = srcMat.getMatrix();
		int iSrc;
		int iMat = 0;
		// With c outer and r inner, iMat actually fills column by column. Because the content is
		// symmetric, this gives the same array as row-major order.
		for(int c = 0; c < nRows; c++) {
			for(int r = 0; r < nRows; r++) {
				
				if(c > r) {  //copy from transposed element
					
					// The source keeps only the lower triangle, packed row by row, so element (r,
					// c) with r >= c sits at r*(r+1)/2 + c. For example, (2, 1) maps to 3 + 1 = 4.
					// When c > r, the indices are swapped to read the mirrored element.
					iSrc = c*(c+1)/2+r; // index in the source symmetric matrix
				}else {
					iSrc = r*(r+1)/2+c; // index in the source symmetric matrix				 
				}
				
				mat[iMat++] = vSrc[iSrc];
				
			}
		}
	}
	
	
	/**
	 * Copy constructor
	 * 
	 * @param srcMat the source matrix to be copied
	 */
	public DenseSymSquareMatrix(DenseSymSquareMatrix srcMat) {		
		this.nRows = srcMat.nRows;
		// The copy does not share storage with the source.
		mat = Arrays.copyOf(srcMat.mat, srcMat.mat.length);
	}
	
	/**
	 * Copies this matrix to the given outMatrix
	 * @param outMatrix on return will contain the copy
	 * @return true for success
	 */
	public boolean copyTo(DenseSymSquareMatrix outMatrix){
		if(outMatrix.getNRows() != nRows){
			outMatrix.setNRows(nRows);
		}
		// The array is fetched only after setNRows, because setNRows replaces the output's
		// storage.
		double [] out = outMatrix.getMatrix();
		return MathFun.dCopy(mat, out);
	}
	
	/**
	 * Get an element value at a specified row and column of the matrix
	 * 
	 * @param iRow row index
	 * @param iCol column index
	 * @return the element at the specified row and column
	 */
	public double getElem(int iRow, int iCol) {
		return mat[iRow*nRows + iCol];
	}
	
	/**
	 * Gets the matrix data
	 * 
	 * @return the matrix data
	 */
	public double [] getMatrix() {
		// This is the live storage. Writing to it changes this matrix and can break symmetry.
		return mat;
	}
	
	/**
	 * Get the number of columns (which is same as number of rows)
	 * 
	 * @return number of columns (which is same as number of rows)
	 */
	public int getNCols() {
		return nRows;
	}
	
	/**
	 * 
	 * Get the number of rows (which is same as number of columns)
	 * @return number of rows (which is same as number of columns)
	 */
	public int getNRows() {
		return nRows;
	}

	/**
	 * Set an element value at a specified row and column of the matrix
	 * 
	 * @param iRow row index
	 * @param iCol column index
	 * @param val the value to be set at iRow_th row and iCol_th column
	 */
	public void setElem(int iRow, int iCol, double val) {
		mat[iRow*nRows + iCol] = val;
		// Both halves are written to keep the storage symmetric. On the diagonal, both writes hit
		// the same cell.
		mat[iCol*nRows + iRow] = val; //set element on transposed location
	}
				
	/**
	 * Sets the data storage
	 * 
	 * @param mat the matrix data
	 */
	public void setMat(double[] mat) {
		// An array of the wrong length is ignored without notice. An accepted array is kept by
		// reference.
		if (mat.length == nRows*nRows) {
			this.mat = mat;
		}
	}
	
	/**
	 * Sets the number of rows (which is same as number of columns]
	 * 
	 * @param nRows the number of rows to be set
	 * @return true for success
	 */
	public boolean setNRows(int nRows) {
		if (nRows > 0) {
			this.nRows = nRows;
		} else {
			this.nRows = 0;
		}
		
		// Any size change discards the old content and leaves an all-zero matrix.
		mat = new double[this.nRows*this.nRows];
				
		return true;
	}
	
	/**
	 * Computes a generalized variance S(v,w) where the input matrix S is the
	 * current matrix. 
	 * 
	 * <p>If there is missing value encountered in the inputs, the result will
	 * contain missing value.
	 * 
	 * @param vecV the v vector
	 * @param startV the starting index of v
	 * @param incV the increment of v
	 * @param vecW the w vector 
	 * @param startW the starting index of w
	 * @param incW the increment 
	 * @return computed generalized variance
	 * 
	 * NOTE: this methods handles symmetric matrix stored in the way described above
	 */
	public double computeVSW(double [] vecV, int startV, int incV, double [] vecW, int startW, int incW) {
		double result = 0.0;
		
		int indW = 0;
		for(int j = 0; j < nRows; j++) { //for each vector element in w
			
			double dotPrd = 0.0; //product for matrix row j and vector v
		    int indV = 0;			
		    for(int i = 0; i < nRows; i++) {//dot product with all elements of v
		    	// Element k of v is read at startV + k*incV. For example, startV 1 and incV 2 with
		    	// nRows 3 reads v[1], v[3] and v[5]. No bounds are checked, so both arrays must
		    	// reach that far.
		    	dotPrd += vecV[startV + indV]*mat[j*nRows + i];		 //multiply n-dim vector by nxn matrix	    	
		    	indV += incV;
			}
		    
		    result += dotPrd*vecW[startW + indW]; //finish computation of vSw
		    indW += incW;
	    }
		
		return result;
	}
	
	/**
	 * Computes a generalized variance where the input matrix S is the
	 * current matrix. The input is a vector stored in sparse format.
	 * 
	 * <p>If there is missing value encountered in the inputs, the result will
	 * contain missing value.
	 * 
	 * @param vInds the indeces in the v vector
	 * @param vVals the values in the v vector
	 * @return computed generalized variance vSv
	 * 
	 * NOTE: this methods handles symmetric matrix stored in the way described above
	 */
	public double computeVSV(int[] vInds, double[] vVals){
		double result = 0.0;

		int vLen = vInds.length;
		// Returns 0 for mismatched lengths, an empty vector, or an out-of-range last index. Only
		// the last index is checked, so vInds must be ascending.
		if(vVals.length != vLen || vLen == 0 || vInds[vLen-1] >= nRows) {
			return result; //incorrect parameters
		}
		
		for(int i = 0; i < vLen; i++) { //for each sparse vector element
			
			double dotPrd = 0.0;
			int col = vInds[i];
			// Only rows and columns named in vInds are touched, so omitted entries of v act as
			// zeros.
			for(int j = 0; j < vLen; j++) {
				int jInd = vInds[j];
				dotPrd += vVals[j]*mat[col*nRows + jInd];		 //multiply n-dim vector by nxn matrix	    	
			}
			
			result += dotPrd*vVals[i]; //finish computation of vSv
			
		}
	
		return result;
	}
    
    /**
     * Write this matrix object to DataOutput
     * 
     * @param dataOutput the DataOutput
     * @throws IOException if writing fails
     */
    public void writeObject(DataOutput dataOutput) throws IOException {
    	dataOutput.writeInt(nRows);
        dataOutput.writeInt(mat.length);
        for(int i = 0; i < mat.length; i++){
            dataOutput.writeDouble(mat[i]);
            
        }
    }

    /**
     * Read the matrix data from the given DataInput
     * 
     * @param dataInput the DataInput
     * @return this matrix object
     * @throws IOException if reading fails
     */
    public Object readObject(DataInput dataInput) throws IOException {
    	// The fields must be read in the order writeObject wrote them: size, then array length,
    	// then the values.
    	nRows = dataInput.readInt();
        int matLen = dataInput.readInt();
        mat = new double[matLen];
        for(int i = 0; i < mat.length; i++){
            mat[i] = dataInput.readDouble();            
        }
        return this;
    }

	@Override
	public String toString() {
		return "DenseSymSquareMatrix [mat=" + Arrays.toString(mat) + ", nRows=" + nRows + "]";
	}
    
    
	
}
