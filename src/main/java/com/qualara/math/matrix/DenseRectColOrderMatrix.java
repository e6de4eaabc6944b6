package com.qualara.math.matrix;

import com.qualara.math.statistics.MathFun;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * 
 * A class that stores a double rectangular matrix in a format that facilitates
 * calculations involving matrix multiplication where such matrix is on the
 * right side of matrix product
 *
 */
public class DenseRectColOrderMatrix {

	/** Number of rows */
	private int nRows = 0;
	
	/** Number of columns */
	private int nCols = 0;
	
	/** Matrix data in the required format
	 * 
	 * Data representation:
	 * mat[i + nRows * j] is the element for row i and column j
	 * 
	 * */
	private double [] mat = null;
	

    /**
     * mat stays null until a sizing method or readObject allocates it.
     */
    public DenseRectColOrderMatrix() {}

	/**
	 * Constructor that allocate space for storage to maintain a
	 * (nRows*nCols) rectangular matrix.
	 * 
	 * @param nRows number of rows in the matrix
	 * @param nCols number of columns in the matrix
	 */
	public DenseRectColOrderMatrix(int nRows, int nCols) {
		
		// Negative sizes are clamped to zero, giving an empty array rather than an exception.
		if(nRows >= 0){
			this.nRows = nRows;
		}else{
			this.nRows = 0;
		}

		if(nCols >= 0){
			this.nCols = nCols;
		}else{
			this.nCols = 0;
		}
		
		mat = new double[this.nRows*this.nCols];
	}
	
	/**
	 * Constructor that takes a DenseRectMatrix as an input
	 * and store its content in a format that facilitates
	 * calculations involving matrix multiplication where such matrix is on the
	 * right side of matrix product
	 * 
	 * @param matR an input rectangular matrix
	 */
	public DenseRectColOrderMatrix(DenseRectMatrix matR) {
		 nRows = matR.getNRows();
		 nCols = matR.getNCols();

		mat = new double[nRows*nCols];
		double [] vR = matR.getMatrix();
		
		int iMat = 0;
		for(int c = 0; c < nCols; c++) {
			for(int r = 0; r < nRows; r++) {
				// The source is row-major (element r,c at c + r*nCols), and this loop writes
				// column-major. For a 2x3 matrix, element (1,0) moves from vR[3] to mat[1].
				mat[iMat++] = vR[c+r*nCols];
			}
		}
	}
	
	/**
	 * Copy an input matrix and store its content in a format that facilitates
	 * calculations involving matrix multiplication where such matrix is on the
	 * right side of matrix product.
	 * The existing matrix in memory is reused.
	 * 
	 * @param matR an input rectangular matrix
	 */
	public void copyFrom(DenseRectMatrix matR) {
		 int nRowsR = matR.getNRows();
		 int nColsR = matR.getNCols();
		
		 // The array is reallocated only when the shape differs; otherwise the existing storage is
		 // reused.
		 if(nRows != nRowsR || nCols != nColsR) {//create new matrix in memory
			 nRows = nRowsR;
			 nCols = nColsR;
			 mat = new double[nRows*nCols];
		 }
		
		 //copy data
		double [] vR = matR.getMatrix();
		
		int iMat = 0;
		for(int c = 0; c < nCols; c++){
			for(int r = 0; r < nRows; r++){
				// Every element is overwritten, so a reused array keeps no stale values.
				mat[iMat++] = vR[c+r*nCols];
			}
		}
	}
	
	/**
	 * Compute product L*R, where L is a symmetric left triangular
	 * matrix and R is a rectangular matrix stored in the current
	 * matrix. The result of multiplication is stored in an output
	 * matrix.
	 * 
	 * @param matL  symmetric left triangular input matrix
	 * @param matOut output matrix which stores the result of product L*R
	 * @return true is computation is successful, otherwise false
	 */	
	public boolean computeLR(DenseSymMatrix matL, DenseRectMatrix matOut) {
		boolean result = false;
		
		int nRRows = matL.getNRows(); //or nCols
		
		// L must be square with as many columns as R has rows. On a mismatch, false is returned
		// and matOut is left untouched.
		if(nRRows != nRows) {
			return result; //not same size
		}
		
		result = true;
		
		if(nRows != matOut.getNRows() || nCols != matOut.getNCols()) {
			// Because L is square, the product has R's shape. It is written row-major through
			// iOut.
			matOut.resize(nRows, nCols);
		}
        
		//compute

		// take L matrix and compute product
		double [] vL = matL.getMatrix();
        double [] vOut = matOut.getMatrix();
        int iOut = 0;
        
        int lFirst = 0; //points to start of R_th row in the form of triangular matrix
        for(int iR = 0; iR < nRows; iR++) {//for each row in the upper left triangular matrix
        	// Packed row iR of L holds only columns 0..iR, so the dot product spans just the first
        	// iR+1 rows of column iC. That column is contiguous from nRows*iC, which is why R is
        	// kept column-major.
        	for(int iC = 0; iC < nCols; iC++) {
        		//take R_th row from the upper left triangular matrix
        		//and iC_ column from the rectangular matrix
        		//and compute the inner product

    			double dotProd = MathFun.dDot(iR+1, vL, lFirst, 1,
        				 mat, nRows*iC, 1);
    			
        		vOut[iOut++] = dotProd;  //store in the output matrix
        		              
        	}
        	
        	// Packed row lengths are 1, 2, 3, …, so row iR starts at iR*(iR+1)/2. For example, row
        	// 3 starts at 6.
        	lFirst += iR+1; //pointer jumps to the start of the next row
        }        
		
		return result;
	}
	
	/**
	 * Compute product S*R, where S is a symmetric square
	 * matrix and R is a rectangular matrix stored in the current
	 * matrix. The result of multiplication is stored in an output
	 * matrix.
	 * 
	 * @param matS  a symmetric square input matrix
	 * @param matOut output matrix which stores the result of product S*R
	 * @return true is computation is successful, otherwise false
	 */	
	public boolean computeSR(DenseSymMatrix matS, DenseRectMatrix matOut) {
		boolean result = false;
		
		int nRRows = matS.getNRows(); //or getNCols() of rect. matrix
		
		if(nRRows != nRows) {
			return result; //not same size
		}
		
		result = true;
		
		if(nRows != matOut.getNRows() || nCols != matOut.getNCols()) {
			matOut.resize(nRows, nCols);
		}
        
		//compute

		// take S matrix and compute product
        double [] vOut = matOut.getMatrix(); //the output matrix
        int iOut = 0;
        
        for(int iR = 0; iR < nRows; iR++) { //for each row of symmetric matrix
        	
        	// The full row of S, of length nRows, is used, unlike the packed prefix in computeLR.
        	double [] curRow = matS.getRow(iR);
        	
        	for(int iC = 0; iC < nCols; iC++) {
        		//take R_th row from the symmetric matrix
        		//and iC_ column from the rectangular matrix
        		//and compute the inner product

    			double dotProd = MathFun.dDot(nRows, curRow, 0, 1,
        				 mat, nRows*iC, 1);
    			
        		vOut[iOut++] = dotProd;  //store in the output matrix
        		              
        	}
        	
        }    
		
		return true;
	}	
	
	/**
	 * Change the size and set all elements to zero.
	 * 
	 * @param nRows the new number of rows
	 * @param nCols the new number of columns
	 */
	public void resize(int nRows, int nCols) {
		if(nRows >= 0){
			this.nRows = nRows;
		}else{
			this.nRows = 0;
		}
		if(nCols >= 0){
			this.nCols = nCols;
		}else{
			this.nCols = 0;
		}
		
		mat = new double[this.nRows*this.nCols];
	}
	
	/**
	 * Set an element value at specified row and column
	 * 
	 * @param iR row index
	 * @param iC column index
	 * @param val the value to be set
	 */
	public void setElem(int iR, int iC, double val) {
		mat[iC*nRows + iR] = val;
	}
		
	/**
	 * Get an element value at specified row and column
	 * 
	 * @param iR row index
	 * @param iC column index
	 */
	public double getElem(int iR, int iC) {
		return mat[iC*nRows + iR];
	}
	
	/**
	 * Get the number of rows
	 * 
	 * @return number of rows
	 */
	public int getNRows() {
		return nRows;
	}

	/**
	 * Initialize with given number of rows
	 * 
	 * @param nRows number of rows
	 */
	public void setNRows(int nRows) {
		// Changing the row count discards all data. The new array holds zeros.
		if(nRows > 0){
			this.nRows = nRows;
		} else {
			this.nRows = 0;
		}
		int vLen = this.nRows*nCols;
		mat = new double[vLen];
	}
		
	/**
	 * Get the number of columns
	 * 
	 * @return number of columns
	 */
	public int getNCols() {
		return nCols;
	}
	
	/**
	 * Initialize with given number of columns
	 * 
	 * @param nCols number of columns
	 */
	public void setNCols(int nCols) {
		if(nCols>0){
			this.nCols = nCols;
		}else{
			this.nCols = 0;
		}
		
		int vLen = nRows*this.nCols;
		mat = new double[vLen];
	}	
	
	/**
	 * Get the matrix data in a format 
	 * 
	 * Data representation:
	 * mat[i + nRows*j] is the element for row i and column j
     *  
	 *
	 * @return the matrix data
	 */
	public double[] getMat() {
		// The internal array itself is returned, so writes into it change this matrix.
		return mat;
	}
	
	/**
	 * Write this matrix object to DataOutput
	 * 
	 * @param dataOutput the DataOutput
	 * @throws IOException if writing fails
	 */
	public void writeObject(DataOutput dataOutput) throws IOException {
		dataOutput.writeInt(nRows);
		dataOutput.writeInt(nCols);
		// The length is stored separately, and readObject sizes the array from it rather than from
		// nRows*nCols.
		dataOutput.writeInt(mat.length);
		for(int i = 0; i < mat.length; i++) {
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
		nRows = dataInput.readInt();
		nCols = dataInput.readInt();
		int matLen = dataInput.readInt();
		mat = new double[matLen];
		for(int i = 0; i < mat.length; i++){
			mat[i] = dataInput.readDouble();
		}
		return this;
	}
	
	
	
}
