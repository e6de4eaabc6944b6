package com.qualara.math.matrix;

/**
 * The interface of the rectangular matrices
 *
 */
public interface RectMatrix extends BaseMatrix {

	/**
	 * Resize the matrix
	 * 
	 * @param nRows the number of rows
	 * @param nCols the number of columns
	 */
	public void resize(int nRows, int nCols);
}
