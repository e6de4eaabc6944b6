package com.qualara.math.matrix;

/**  
 * The base interface that all matrix should implement
 *
 */
public interface BaseMatrix {

	/**
	 * Get the number of rows
	 * 
	 * @return number of rows
	 */
	public int getNRows();

	/**
	 * Get the number of columns
	 * 
	 * @return number of columns
	 */
	public int getNCols();
	
	/**
	 * Get the element at specified location
	 * 
	 * @param row the row index
	 * @param col the column index
	 * @return the element at specified location
	 */
	public double getElem(int row, int col);
	
	/**
	 * Set the element at specified location
	 * 
	 * @param row the row index
	 * @param col the column index
	 * @param value the value to be set
	 */
	public void setElem(int row, int col, double value);
}
