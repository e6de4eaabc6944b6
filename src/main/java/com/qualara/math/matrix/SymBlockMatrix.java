package com.qualara.math.matrix;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class SymBlockMatrix implements BaseMatrix {
	
	

	//////////////////////////////////////////////////////////////////////////////
	//
	//				    Fields
	//
	//////////////////////////////////////////////////////////////////////////////
	private int nBlockRows = -1;
	private int nRowsInBlock = -1;
	private DenseSymMatrix[] vSymMatrices = null;


	//////////////////////////////////////////////////////////////////////////////
	//
	//				    Constructors
	//
	/////////////////////////////////////////////////////////////////////////////


	

	//
	//	Constructors
	//
	public SymBlockMatrix() {
	}	// end SymBlockMatrix constructor


	//
	//	Constructor dimenions the matrix
	//
	public SymBlockMatrix(int nBlockRows, int nRowsInBlock) {
		this.nBlockRows = nBlockRows;
		this.nRowsInBlock = nRowsInBlock;
		// setNRows assigns both size fields again and allocates every block.
		setNRows(nBlockRows, nRowsInBlock);

	}	// end SymBlockMatrix constructor


	
	//////////////////////////////////////////////////////////////////////////////
	//
	//				    Public Methods
	//
	//////////////////////////////////////////////////////////////////////////////
	
	public void clear() {
		// The blocks must already exist; the no-argument constructor leaves the array null.
		for (int i = 0; i < vSymMatrices.length; i++) {
			vSymMatrices[i].clear();
		}
	}	// clear


	/**
	 * 
	 * @param sym dense matrix with desired storage (set to proper size on
	 * 	exit)
	 * @return size of matrix to be copied
	 */
	public int copyToSymMatrix(DenseSymMatrix sym) {
		int result = nBlockRows * nRowsInBlock;
		// Returns -1 when sym cannot be resized, and nothing is copied.
		if (sym.getNRows() != result && !sym.setNRows(result)) {
			result = -1;
		}
	
		if (result >= 0) {
			int iMatSS, iRowSS, iColSS;
			int iRowSM, iColSM;
			int iRow, iCol;
			// With one block row, the single block has the same size as sym, so its storage array
			// is copied whole.
			if (nBlockRows == 1) {
				DenseSymMatrix block0 = vSymMatrices[0];
				double[] oldEntries = block0.getMatrix();
				double[] dest = sym.getMatrix();
				System.arraycopy(oldEntries, 0,
		                dest, 0,
		                oldEntries.length);
			} else {
				for (iRowSS = 0; iRowSS < nBlockRows; iRowSS++) {
					// Only blocks on or below the block diagonal are visited. Inside a diagonal
					// block, only its lower triangle is read.
					for (iColSS = 0; iColSS <= iRowSS; iColSS++) {
						iMatSS = VecIndex(iRowSS, iColSS);
						DenseSymMatrix theBlock = vSymMatrices[iMatSS];
						for (iRowSM = 0; iRowSM < nRowsInBlock; iRowSM++) {
							int maxColSM = nRowsInBlock;
							if (iColSS == iRowSS) {
								maxColSM = iRowSM + 1;
							}
							for (iColSM = 0; iColSM < maxColSM; iColSM++) {
								double value = theBlock.getElem(iRowSM, iColSM);
								iRow = iRowSS * nRowsInBlock + iRowSM;
								iCol = iColSS * nRowsInBlock + iColSM;
								sym.setElem(iRow, iCol, value);
							}
						}	// for 
					}	// for 
				}	// for
			}	// else

		}	// if

		return result;
	}	// end copyToSymMatrix()


	@Override
	public double getElem(int row, int col) {
		double result = 0.0;
		// nRowsInBlock must be positive here. Example: with 3 rows per block, row 7 lies in block
		// row 2 at offset 1.
		int blockRow = row / nRowsInBlock;
		int blockCol = col / nRowsInBlock;
		int rowInBlock = row % nRowsInBlock;
		int colInBlock = col % nRowsInBlock;
		result = vSymMatrices[VecIndex(blockRow, blockCol)].
				 getElem(rowInBlock, colInBlock);
		return result;
		
	}	// end getElem()
	
	public DenseSymMatrix getElemSSRef(int iRowSS, int iColSS) {
		return vSymMatrices[VecIndex(iRowSS, iColSS)];
		
	}	// end getElemSSRef()
	
	public int getNBlockRows() {
		return nBlockRows;
	}	// end getNBlockRows()
	

	@Override
	public int getNCols() {
		 return nBlockRows * nRowsInBlock;
	}	// end getNCols()


	// getNRows
	@Override
	public int getNRows() {
		 return nBlockRows * nRowsInBlock;
	}	// end getNRows()

	public int getNRowsInBlock() {
		return nRowsInBlock;
	}	// end getNRowsInBlock()


	@Override
	public void setElem(int row, int col, double val) {
		int blockRow = row / nRowsInBlock;
		int blockCol = col / nRowsInBlock;
		int rowInBlock = row % nRowsInBlock;
		int colInBlock = col % nRowsInBlock;
		vSymMatrices[VecIndex(blockRow, blockCol)].setElem(rowInBlock, 
							colInBlock, val);
	}  // end setElem()


	// setNRows
	public boolean setNRows(int nRowsSB, int nRowsSM) {
		// Negative sizes are clamped to zero rather than rejected.
		if (nRowsSB >= 0) {
			this.nBlockRows = nRowsSB;
		}
		else {
			this.nBlockRows = 0;
			nRowsSB = 0;
		}
		if (nRowsSM >= 0) {
			this.nRowsInBlock = nRowsSM;
		}
		else {
			this.nRowsInBlock = 0;
			nRowsSM = 0;
		}
		// Only the lower triangle of blocks is stored, so 3 block rows need 3*4/2 = 6 blocks.
		int nElemsSB = nRowsSB * (nRowsSB + 1)/2;
		boolean result = true;
		try {
			vSymMatrices = new DenseSymMatrix[nElemsSB];		
			for (int i = 0; i < nElemsSB; i++) {
				vSymMatrices[i] = new DenseSymMatrix();
			}
		}
		catch (OutOfMemoryError e) {
			// Any allocation failure resets both sizes to -1, which isValid reports as invalid.
			vSymMatrices = null;
			nBlockRows = -1;
			nRowsInBlock = -1;
			result = false;
		}

		if (result) {
			// all arrays allocation OK
			int iElemSB;
			for (iElemSB = 0; iElemSB < nElemsSB; iElemSB++) {
				if (!vSymMatrices[iElemSB].setNRows(nRowsSM)) {
					vSymMatrices = null;
					nBlockRows = -1;
					nRowsInBlock = -1;
					result = false;
					break;
				}
			}	// for
		}	// if

		return result;
	}	// setNRows


	public boolean isValid() {
		// -1 marks a matrix that was never sized or whose allocation failed.
		if (nBlockRows >= 0 && nRowsInBlock >= 0) return true;
		else
		return false;
	}	// end isValid()


    // Serialization stuff
    // writeObject
    //
    //
    //------------------------------------------------------------------------
    /**
     * Routine writes a 
     * Object to a stream.
     * 
     * @param  dataOutput  DataOutput used to write to
     * @throws IOException if there is a problem writing to the stream
     */
    //------------------------------------------------------------------------
    public void writeObject(DataOutput dataOutput) throws IOException
    {
        dataOutput.writeInt(this.nBlockRows);
        dataOutput.writeInt(this.nRowsInBlock);
        if (vSymMatrices != null) {
        	// The block count is written before the blocks so readObject knows how many to read. A
        	// null array is written as a count of zero.
        	dataOutput.writeInt(this.vSymMatrices.length);
            for (int i = 0; i < this.vSymMatrices.length; ++i)
            {
                this.vSymMatrices[i].writeObject(dataOutput);
            }
        }
        else {
        	dataOutput.writeInt(0);
        }
    }  // end writeObject()



    //
    // readObject
    //
    //
    //------------------------------------------------------------------------
    /**
     * This routine reads an Object from a stream.
     *  
     * 
     * @param   dataInput  the DataInput used to read from
     * @return            the object read in
     * @throws  IOException if there is a problem with the input 
     */
    //------------------------------------------------------------------------
    public Object readObject(DataInput dataInput) throws IOException
    {
        this.nBlockRows = dataInput.readInt();
        this.nRowsInBlock = dataInput.readInt();
        int matLen = dataInput.readInt();
        // For a count of zero or less, the existing block array is kept.
        if (matLen > 0) {
            this.vSymMatrices = new DenseSymMatrix[matLen];
            for (int i = 0; i < this.vSymMatrices.length; ++i)
            {
            	this.vSymMatrices[i] = new DenseSymMatrix();
            	this.vSymMatrices[i].readObject(dataInput);
            }
        }

        return this;
    } // end readObject() 

   	///////////////////////////////////////////////////////////////////////////
	//
	//  Converts element indices to vector index
	//
	private int VecIndex(int iRow, int iCol) {
		// Maps a block position to its slot in the packed lower triangle, so (r,c) and (c,r) share
		// one block. Example: (2,1) and (1,2) both give 2*3/2+1 = 4.
		return iRow >= iCol ? 
			iRow * (iRow + 1)/2 + iCol :
			iCol * (iCol + 1)/2 + iRow;
	}	// end VecIndex()

}	// end SymBlockMatrix class
