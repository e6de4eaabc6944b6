package com.qualara.math.matrix;

import com.qualara.math.MissingValue;
import com.qualara.math.statistics.CCBitSet;
import com.qualara.math.statistics.MathFun;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;

/**
 * Class to represent dense symmetric matrix
 * Only elements on or below diagonal are stored
 *
 */

public class DenseSymMatrix implements SymMatrix, Cloneable, Serializable {

    /**
     * The lower triangle is packed row by row: element (i,j) with i >= j sits at i*(i+1)/2 + j, so
     * the array holds nRows*(nRows+1)/2 values. For 3 rows the order is a00, a10, a11, a20, a21,
     * a22, with diagonals at 0, 2 and 5. The step from diagonal i to the next is i+2, which many
     * loops use as iDiag += i + 2.
     */
    private int nRows = 0;
    private double mat[] = null;

    /**
     * default constructor
     */
    public DenseSymMatrix() {
        nRows = 0;
        mat = new double[0];
    }

    /**
     * Constructs matrix with given number of rows
     *
     * @param nRows number of rows
     */
    public DenseSymMatrix(int nRows) {

        if (nRows >= 0) {
            this.nRows = nRows;
        }
        else {
            this.nRows = 0;
        }
        // n rows need n*(n+1)/2 packed entries; e.g. 4 rows need 10.
        mat = new double[nRows * (nRows + 1) / 2];
    }

    /**
     * Copy constructor
     *
     * @param srcMat source matrix
     */
    public DenseSymMatrix(DenseSymMatrix srcMat) {

        nRows = srcMat.nRows;
        // The array is copied, so the new matrix and srcMat do not share storage.
        mat = Arrays.copyOf(srcMat.mat, srcMat.mat.length);
    }

    /**
     * Adds a constant to all diagonal elements
     *
     * @param aConst constant to add
     */
    public void addConstToDiagonal(double aConst) {

        int iDiag = 0;
        for (int i = 0; i < nRows; i++) {
            mat[iDiag] += aConst;
            iDiag += i + 2;
        }
    }

    /**
     * Adds elements of a vector to diagonal elements of matrix
     *
     * @param vec the vector (double[]) to add
     */
    public void addVectorToDiagonal(double[] vec) {

        // Only the first min(nRows, vec.length) diagonals change. Extra vector entries are
        // ignored, and a short vector leaves the remaining diagonals as they were.
        int upd = Math.min(nRows, vec.length);
        int iDiag = 0;
        for (int i = 0; i < upd; i++) {
            mat[iDiag] += vec[i];
            iDiag += i + 2;
        }
    }

    /**
     * Changes matrix sign
     */
    @Override
    public void changeSign() {

        for (int i = 0; i < mat.length; i++) {
            mat[i] = -mat[i];
        }
    }

    /**
     * Checks for non-redundant variables after Cholesky decomposition
     * and records their indexes in the output limited by given number
     *
     * @param nToFind number of non-redundant variables requested
     * @param tol tolerance within Cholesky decomposition
     * @param indNonRed reference to array to receive the found indexes of non-redundant independent variables
     *
     * @return actual number of non-redundant variables found (must be <= nToFind)
     */
    public int cholIndNonRed(int nToFind, double tol, int[] indNonRed) {

        // Returns 0 and writes nothing when there is nowhere to record indexes or tol is negative.
        if (indNonRed == null || indNonRed.length == 0 || tol < 0) { return 0; }
        // A non-positive or too large request means all rows. The count is then capped by the
        // capacity of indNonRed, so the array is never overrun.
        if (nToFind <= 0 || nToFind > nRows) { nToFind = nRows; }
        if (nToFind > indNonRed.length) { nToFind = indNonRed.length; }

        int nonRedCnt = 0;
        // The original diagonal is captured before factoring; each pivot is judged against tol
        // times its own original diagonal.
        double[] diag = new double[nRows];
        int iDiag = 0;
        for (int i = 0; i < nRows; i++) {
            diag[i] = mat[iDiag];
            iDiag += i + 2;
        }
        // The factorization runs on a copy, so this matrix is left unchanged.
        double[] sym = new double[mat.length];
        MathFun.dCopy(mat, sym);
        iDiag = 0;
        int iElm = 0;
        int iFst = 0;
        // Stops as soon as nToFind pivots are accepted. The indexes found are therefore the first
        // non-redundant rows, in ascending order.
        for (int i = 0; i < nRows && nonRedCnt < nToFind; i++) {
            double rowTol = tol * diag[i];
            int jDiag = 0;
            int jFst = 0;
            for (int j = 0; j <= i; j++) {
                double valOld = sym[iElm] - MathFun.dDot(j, sym, iFst, 1, sym, jFst, 1);
                if(j!=i) {
                    double valNew = sym[jDiag];
                    // A rejected pivot is stored as 0, so later entries in its column become 0 and
                    // that variable drops out of the remaining rows.
                    if (valNew != 0.0) {
                        valNew = valOld / valNew;
                    }
                    sym[iElm] = valNew;
                }
                else {
                    // A pivot is accepted only when the residual exceeds tol*diag[i], e.g. above
                    // 1e-6 for diag[i] = 100 and tol = 1e-8.
                    if(valOld > rowTol) {
                        valOld = Math.sqrt(valOld);
                        indNonRed[nonRedCnt++] = i;
                    }
                    else {
                        valOld = 0.0;
                    }
                    sym[iDiag] = valOld;
                }
                iElm++;
                jFst = jDiag + 1;
                jDiag += j + 2;
            }
            iFst = iDiag + 1;
            iDiag += i + 2;
        }
        return nonRedCnt;
    }

    /**
     * Computes the inverse of this matrix in igi via Cholesky decomposition
     *
     * @param diag diagonal values of the original matrix
     * @param tol tolerance within Cholesky decomposition
     * @param igi output matrix to receive the inverse
     *
     * @return -1 if computation fails,
     * -1 also when igi.getNRows() != this.nRows,
     * otherwise number of non-redundant variables
     */
    @Override
    public int cholInverse(double[] diag, double tol, DenseSymMatrix igi) {

        int result = -1;

        // igi is not resized. A size mismatch returns -1 and leaves igi untouched.
        if (diag.length < nRows || igi.getNRows() != nRows) { return result; }

        // copy mat to igi
        final double[] imat = igi.getMatrix();
        // igi's own array is overwritten with this matrix, so factoring and inversion happen in
        // igi and this matrix is unchanged.
        for(int i = 0; i < imat.length; i++){
            imat[i] = mat[i];
        }
        
        // compute cholesky decomposition in igi
        result = igi.lTChol(diag, tol, false);
        if (result >= 0) {
            // check result and compute inverse of lTriangular in igi
            result = nRows - result;
            int job = 10; // job 10: inverse only
            double[] det = new double[2];
            // inv(L) replaces L, then lTLTransL forms inv(L)'*inv(L), the inverse of L*L'. The det
            // array is only a required argument for job 10 and is not used afterwards.
            igi.lTDetInverse(det, job);
            igi.lTLTransL();
        }
        return result;
    }

    /**
     * Computes the inverse of this matrix in igi via Cholesky decomposition
     *
     * @param diag diagonal values of the original matrix
     * @param tol tolerance within Cholesky decomposition
     * @param igi output matrix to receive the inverse
     * @param nonRed bitset to record positions of non-redundant variables
     *
     * @return -1 if computation fails,
     * -1 also when igi.getNRows() != this.nRows,
     * otherwise number of non-redundant variables (nonRed.size() must be nRows)
     */
    @Override
    public int cholInverse(double[] diag, double tol, DenseSymMatrix igi, CCBitSet nonRed) {

        int result = -1;
        
        // nonRed must have exactly nRows bits. The factorization clears it and sets one bit per
        // accepted pivot.
        if (diag.length < nRows || igi.getNRows() != nRows || nonRed.size() != nRows) { return result; }

        // copy mat to igi
        final double[] imat = igi.getMatrix();
        for(int i = 0; i < imat.length; i++){
            imat[i] = mat[i];
        }
        
        // compute cholesky decomposition in igi
        result = igi.lTChol(diag, tol, nonRed, false);
        if (result >= 0) {
            // check result and compute inverse of lTriangular in igi
            result = nRows - result;
            int job = 10; // job 10: inverse only
            double[] det = new double[2];
            igi.lTDetInverse(det, job);
            igi.lTLTransL();
        }
        return result;
    }

    /**
     * Computes the inverse of this matrix in igi via Cholesky decomposition
     *
     * @param diag diagonal values of the original matrix
     * @param tol tolerance within Cholesky decomposition
     * @param igi output matrix to receive the inverse
     * @param minDg [out} variable to receive minimum of diagonal elements of the Cholesky factor
     *
     * @return -1 if computation fails,
     * -1 also when igi.getNRows() != this.nRows,
     * otherwise number of non-redundant variables
     */
    @Override
    public int cholInverse(double[] diag, double tol, DenseSymMatrix igi, double[] minDg) {

        int result = -1;
        if (diag.length < nRows || igi.getNRows() != nRows) { return result; }

        // copy mat to igi
        double[] imat = igi.getMatrix();
        for(int i = 0; i < imat.length; i++){
            imat[i] = mat[i];
        }

        // compute cholesky decomposition in igi
        result = igi.lTChol(diag, tol, false);
        if (result >= 0) {
            // check result and compute inverse of lTriangular in igi
            result = nRows - result;
            // The minimum is taken on L before inversion and includes rejected pivots, so any
            // redundancy makes it 0. It is written only when minDg has room.
            if (minDg.length >= 1) {
                minDg[0] = igi.getElem(0,0); // initialize minDg from first element
                for(int i = 1; i < nRows; i++) {
                    final double diagElm = igi.getElem(i, i);
                    if (diagElm < minDg[0]) {
                        minDg[0] = diagElm;
                    }
                }
            }
            int job = 10; // job 10: inverse only
            double[] det = new double[2];
            igi.lTDetInverse(det, job);
            igi.lTLTransL();
        }
        // A -1 result marks minDg with the missing-value marker.
        if (result == -1 && minDg.length >= 1) {
            minDg[0] = MissingValue.getMissing();
        }
        return result;
    }

    /**
     * Sets all matrix elements to zeroes
     */
    @Override
    public void clear(){
        
        Arrays.fill(mat, 0);
    }

    /**
     * clones this matrix
     * @return reference to the clone or null on any error
     */
    @Override
    public DenseSymMatrix clone() {

        DenseSymMatrix result = null;
        try {
            // super.clone copies nRows and the array reference; the clone then gets its own array,
            // so changes to one do not reach the other.
            result = (DenseSymMatrix)super.clone();
            if (this.mat != null) {
                result.mat = this.mat.clone();
            }
            return result;
        }
        catch(CloneNotSupportedException e){
            return null;
        }
    }

    /**
     * Computes this += alpha*x matrix operation
     * Dimensions of the two matrixes must be the same
     * if not, the this matrix is unchanged and false is returned,
     * otherwise new this matrix values are computed and stored where old this values were,
     * and true is returned
     * @param alpha coefficient to multiply matrix x
     * @param x matrix to add to this
     * @return true on successfull completion, false on any error
     */
    @Override
    public boolean computeAXpY(double alpha, DenseSymMatrix x) {

        boolean result = false;

        int n = x.getNRows();
        if (n == nRows) {

            double[] xMat = x.getMatrix();
            int vSize = xMat.length;
            // Adding the packed arrays entry by entry is the full matrix sum, because each stored
            // entry stands for both (i,j) and (j,i). A size mismatch leaves this matrix unchanged.
            MathFun.daxpy(vSize, alpha, xMat, 0, 1, mat, 0, 1);

            result = true;
        }
        return result;
    }

    /**
     * Computes determinant of symmetric matrix saving it in two components
     * (mantissa and decimal exponent)
     * @param tol tolerance for Cholesky decomposition
     * @param det [out] array of at least two elements to receive the determinant
     * @return 0 on success, -1 on error
     */
    public int computeDeterminant(double tol, double[] det) {

        int result = 0;
        if (nRows == 0 || det == null || det.length < 2) { return -1; }

        double[] minDg = new double[1];
        // The factorization overwrites the matrix, so it runs on a copy and this matrix is
        // unchanged.
        DenseSymMatrix tempMatrix = new DenseSymMatrix(this);
        // Diagonal scales below 0.0001 times the largest diagonal are raised to that value for the
        // pivot test. A -1 from the factorization is passed on.
        result = tempMatrix.lTChol(tol, 0.0001, minDg, true);
        if (result == -1) {
            return result;
        }
        if (minDg[0] == 0) {
            det[0] = 0.0;
            det[1] = 0.0;
        }
        else {
            int job = 1; //compute only det()
            // Job 1 gives det(L) as det[0]*10^det[1] with 1 <= |det[0]| < 10. Since det(A) =
            // det(L)^2, the mantissa is squared and the exponent doubled.
            result = tempMatrix.lTDetInverse(det, job);
            if (result == 0) {
                det[0] = det[0] * det[0];
                det[1] = det[1] * 2;
                // Result 0 means no zero pivot, so the mantissa is non-zero. A squared mantissa
                // lies in [1,100), so at most one division by 10 follows; e.g. 4.0e1 becomes 16e2
                // and then 1.6e3.
                while (Math.abs(det[0]) < 1) {
                    det[0] = det[0] * 10.0;
                    det[1] = det[1] - 1;
                }
                while (Math.abs(det[0]) >= 10) {
                    det[0] = det[0] / 10;
                    det[1] = det[1] + 1;
                }
            }
        }
        // Returns 0 even when zero pivots were found; in that case lTDetInverse had already set
        // det to 0 and 0.
        return 0;
    }

    /**
     * Computes dot product of 2 rows of this symmetric matrix
     *  (if iRow1=iRow2), or a row and a column of the same symmetric matrix
     *  (if iRow1<>iRow2)
     * @param iRow1 one number of the row (if < iRow2, row is dot multiplied by column iRow2)
     * @param iRow2 the other number of the row (row or column)
     * @return a scalar that is a result of the dot product
     */
    public double computeDotProduct2Rows(int iRow1, int iRow2){

        double d = 0.D;

        if (iRow1 < 0 || iRow1 >= nRows || iRow2 < 0 || iRow2 >= nRows) {
            return d;
        }

        // Row r of the full matrix is read from its packed row for columns below r, then down
        // column r, where moving from row k to k+1 adds k+1. Row 1 of a 4x4 is read at offsets 1,
        // 2, 4, 7. The result is (S*S)(iRow1,iRow2); rows out of range give 0.
        int iElm1 = iRow1 * (iRow1 + 1) / 2;
        int iElm2 = iRow2 * (iRow2 + 1) / 2;

        if (iRow1 <= iRow2) {
            for (int i = 0; i < iRow1; i++) {
                d += mat[iElm1] * mat[iElm2];
                iElm1++;
                iElm2++;
            }
            for (int i = iRow1; i < iRow2; i++) {
                d += mat[iElm1] * mat[iElm2];
                iElm1 += i + 1;
                iElm2++;
            }
            for (int i = iRow2; i < nRows; i++) {
                d += mat[iElm1] * mat[iElm2];
                iElm1 += i + 1;
                iElm2 += i + 1;
            }
        }
        else {
            for (int i = 0; i < iRow2; i++) {
                d += mat[iElm1] * mat[iElm2];
                iElm1++;
                iElm2++;
            }
            for (int i = iRow2; i < iRow1; i++) {
                d += mat[iElm1] * mat[iElm2];
                iElm1++;
                iElm2 += i + 1;
            }
            for (int i = iRow1; i < nRows; i++) {
                d += mat[iElm1] * mat[iElm2];
                iElm1 += i + 1;
                iElm2 += i + 1;
            }
        }
        return d;
    }

    /**
     * Computes D*S*D where D is a diagonal matrix having the vector vDiag on its diagonal
     * @param vDiag vector to be put on diagonal
     * @return false in case of error (wrong size of vDiag), true otherwise
     */
    public boolean computeDSD(double[]vDiag) {

        boolean result = true;
        // A short vDiag returns false with the matrix unchanged. Otherwise entry (i,j) is
        // multiplied by vDiag[i]*vDiag[j].
        if (nRows > vDiag.length) {
            result = false;
        }
        else{
            int iMat = 0;
            for(int i = 0; i < nRows; i++) {
                final double d1 = vDiag[i];
                for(int j = 0; j <= i; j++){
                    mat[iMat++] *= d1 * vDiag[j];
                }
            }
        }
        return result;
    }
    
    /**
     * Computes G*M*G where G is this symmetric matrix and M is a symmetric matrix
     * in "vector" form: vech(M)
     * @param mVec vech-vector that stay for M matrix
     * @param gmg* output matrix to hold result (must have the same number of rows as this)
     * @return false in case of error (wrong size of mVec or gmg),
     * true at successful completion
     */
    @Override
    public boolean computeGMG(double[] mVec, DenseSymMatrix gmg){

        
        // mVec must be exactly the packed size of this matrix, e.g. 10 values for 4 rows.
        int mSize = nRows * (nRows + 1) / 2;
        boolean result = (mVec.length == mSize);

        if (!result || gmg.getNRows() != nRows) {
            return false;
        }

        // gmg is accumulated into, so it must start at zero.
        gmg.clear();
        double[] vGMG = gmg.getMatrix();
        for (int iRow = 0; iRow < nRows; iRow++) {
            int rowStart = 0;
            for (int iCol = 0; iCol < nRows; iCol++) {
                // dotP is (G*M)(iCol,iRow). It is added, times the first iCol+1 entries of row
                // iRow of G, into packed row iCol of the output. Summed over iRow, this gives
                // (G*M)(iCol,r)*G(r,c) over r for c <= iCol, which is the lower triangle of G*M*G.
                double dotP = computeRowDotProductS(iCol, mVec, iRow);
                incrVecByRow(iRow, vGMG, rowStart, iCol + 1, dotP, false);
                rowStart += iCol + 1;
            }
        }
        return result;
    }

    /**
     * Computes L*R where L(n,n) is this matrix being symmetric and R(m,p)
     * is a regular DenseRectMatrix
     *
     * @param mR source matrix (right operand - DenseRectMatrix)
     * @param mOut output matrix (to hold result, if presize is not right it will be resized to proper size)
     *
     * @return true at success, false on error (wrong input sizes)
     */
    public boolean computeLR(DenseRectMatrix mR, DenseRectMatrix mOut) {

        final int nRRows = mR.getNRows();
        final int nRCols = mR.getNCols();
        boolean result = (nRows == nRRows);
        if (!result) {
            return false;
        }

        if (nRRows != mOut.getNRows() || nRCols != mOut.getNCols()) {
            // mOut is resized only when its shape differs; an output already of the right shape is
            // overwritten in place.
            mOut.resize(nRRows, nRCols);
        }
        
        int iFirst = 0; // start of current row
        double[] vR = mR.getMatrix();
        double[] vOut = mOut.getMatrix();
        int iOut = 0;
        for (int iRow = 0; iRow < nRows; iRow++) {
            for (int iCol = 0; iCol < nRCols; iCol++) {
                // Only the iRow+1 stored entries of row iRow are used, so the left factor is the
                // lower triangle alone, not the full symmetric matrix. Column iCol of R is read
                // with stride nRCols, so R is row-major.
                double dotProd = MathFun.dDot(iRow+1, this.mat, iFirst, 1, vR, iCol, nRCols);
                vOut[iOut++] = dotProd;
            }
            iFirst += iRow + 1;
        }
        return result;
    }

    /**
     * Computes lT*s*l where s is this and lT is transpose of another DenseSymMatrix
     *
     * @param lTriangular is cholesky L-matrix (lower triangular)
     * @param lSLTrans* output matrix to hold result
     *
     * @return false in case of error (unsuitable dimensions),
     * true at successful completion
     */
    public boolean computeLSLTrans(DenseSymMatrix lTriangular, DenseSymMatrix lSLTrans) {

        boolean result = (nRows==lTriangular.getNRows()) && (nRows==lSLTrans.nRows);
        if (result) {
            final double[] vLTriang = lTriangular.getMatrix();
            for (int iRow = 0; iRow < nRows; iRow++) {
                final int rowOffset = iRow * (iRow + 1) / 2;
          
                for (int iCol = 0; iCol <= iRow; iCol++) {
                    final int colOffset = iCol * (iCol + 1) / 2;
                    // Element (r,c) is row r of L times this matrix times row c of L, using the
                    // r+1 and c+1 stored entries of those rows; the output is L*S*L'. lSLTrans is
                    // not resized.
                    final double elem = computeVSWParts(vLTriang, rowOffset, iRow+1, vLTriang, colOffset, iCol+1);
                    lSLTrans.setElem(iRow, iCol, elem);
                }
            } 
        }
        return result;
    }

    /**
     * Computes: vOut := transpose(L) * vInp, L - being a triangular matrix
     * (transposed already while reading !)
     * MAY BE USED FOR INPLACE COMPUTATIONS
     *
     * @param inpVec input vector
     * @param outVec output vector
     *
     * @return true at success, false on error
     */
    public boolean computeLTransV(double[] inpVec, double[] outVec){
       
        boolean result = (inpVec.length >= nRows && outVec.length >= nRows);
        if (result) {
            double[] work = new double[nRows];
            int iLDiag = 0;
            int iOut = 0;
            int vStart = 0;
            // Output iL is column iL of L from the diagonal down, dotted with inputs iL onward;
            // this is (L'*v)(iL).
            for (int iL = 0; iL < nRows; iL++) {
                int nCopy = nRows - iL;
                int iFrom = iLDiag;
                for (int i = 0; i < nCopy; i++) {
                    work[i] = mat[iFrom];
                    // Walking down column iL adds the length of the next row; for column 1 of a
                    // 4x4 the offsets are 2, 4, 7.
                    iFrom += iL + i + 1;
                }
                // In-place use holds because output iL reads only inputs iL and above, while only
                // outputs below iL have been written so far.
                final double dotP = MathFun.dDot(nCopy, work, 0, 1, inpVec, vStart++, 1);
                outVec[iOut++] = dotP;
                iLDiag += iL + 2;
            }
        }
        return result;
    }

    /**
     * Computes: vOut := transpose(L) * vInp, L - being a triangular matrix
     * with vector form starting at inp position
     * (transposed already while reading !)
     * MAY BE USED FOR INPLACE COMPUTATIONS
     *
     * @param inpVec input vector
     * @param outVec output vector
     *
     * @return true at success, false on error
     */
    public boolean computeLTransV(double[] inpVec, int inpStart, double[] outVec){

        // The input must hold nRows values from inpStart on.
        boolean result = (inpVec.length - inpStart >= nRows && outVec.length >= nRows);
        if (result) {
            double[] work = new double[nRows];
            int iLDiag = 0;
            int iOut = 0;
            int vStart = inpStart;
            for (int iL = 0; iL < nRows; iL++) {
                int nCopy = nRows - iL;
                int iFrom = iLDiag;
                for (int i = 0; i < nCopy; i++) {
                    work[i] = mat[iFrom];
                    iFrom += iL + i + 1;
                }
                final double dotP = MathFun.dDot(nCopy, work, 0, 1, inpVec, vStart++, 1);
                outVec[iOut++] = dotP;
                iLDiag += iL + 2;
            }
        }
        return result;
    }

    /**
     * Computes: vOut := L * vInp, L - being a triangular matrix
     * considering that this matrix already has Cholesky decomposition inside
     * MAY BE USED FOR INPLACE COMPUTATIONS
     *
     * @param inpVec input vector
     * @param outVec output vector
     *
     * @return true at success, false on error
     */
    public boolean computeLV(double[] inpVec, double[] outVec) {

        boolean result = (inpVec.length >= nRows && outVec.length >= nRows);
        if (result) {
            int iFirst = 0;
            for(int iRow = 0; iRow < nRows; iRow++) {
                // Row iRow of L has iRow+1 stored entries, which are multiplied by the first
                // iRow+1 inputs.
                double dotPrd = MathFun.dDot(iRow + 1, mat, iFirst, 1, inpVec, 0, 1);
                outVec[iRow] = dotPrd;
                iFirst += iRow + 1;
            }
        }
        return result;
    }

    /**
     * Computes: vOut := L * vInp, L - being a triangular matrix
     * considering that this matrix already has Cholesky decomposition inside,
     * input vector has start inp position
     * MAY BE USED FOR INPLACE COMPUTATIONS
     *
     * @param inpVec input vector
     * @param outVec output vector
     *
     * @return true at success, false on error
     */
    public boolean computeLV(double[] inpVec, int inpStart, double[] outVec) {

        boolean result = (inpVec.length - inpStart >= nRows && outVec.length >= nRows);
        if (result) {
            int iFirst = 0;
            for(int iRow = 0; iRow < nRows; iRow++) {
                double dotPrd = MathFun.dDot(iRow + 1, mat, iFirst, 1, inpVec, inpStart, 1);
                outVec[iRow] = dotPrd;
                iFirst += iRow + 1;
            }
        }
        return result;
    }

    /**
     * Computes product of rectMatrixR and its transposed itself
     * the result is set to this SymMatrix (will resize this matrix)
     * @param matR DenseRectMatrix operand to operate with
     * @return true at success, false on any error
     */
    public boolean computeRByRTrans(DenseRectMatrix matR) {

        boolean result = true;
        final int nRows = matR.getNRows();
        this.nRows = nRows;
        // This matrix is resized to R's row count and its previous content is discarded. Entry
        // (i,j) is the dot product of rows i and j of R, giving R*R'.
        mat = new double[nRows * (nRows + 1) / 2];
        
        int iMat = 0;
        for(int i = 0; i < nRows; i++) {
            for(int j = 0; j <= i; j++){
                mat[iMat++] = matR.dotProductRows(i, j);
            }
        }

        return result;
    }
    
    /**
     * Computes (double) dot product of a row of this S as v as w
     * where v and w are rows of products of S*S
     *
     * @param iRow [in] the number of row
     * @param mInpS  [in] input symmetric matrix
     * @param iRowS  [in] the number of row in inp S
     * @return dot product operation result
     */
    @Override
    public double computeRowDotProductS(int iRow, DenseSymMatrix mInpS, int iRowS) {

        double[] vInpS = mInpS.getMatrix();
        return computeRowDotProductS(iRow, vInpS, iRowS);
    }
    
    /**
     * Computes (double) dot product of a row of this s as v as w
     * where v and w are rows of products of S*S
     *
     * @param iRow [in] the number of row
     * @param vInpS  [in] input symmetric matrix (in vector form)
     * @param iRowS  [in] the number of row in inp S
     * @return dot product operation result
     */
    @Override
    public double computeRowDotProductS(int iRow, double[] vInpS, int iRowS) {

        
        double d = 0.D;

        if (iRow < 0 || iRow >= nRows || iRowS < 0 || iRowS >= nRows) {
            return d;
        }
        int iElm = iRow * (iRow + 1) / 2;
        int iElmS = iRowS * (iRowS + 1) / 2;
        
        int vSize = nRows * (nRows + 1) / 2;
        // The input must be exactly the packed size of this matrix, or 0 is returned. Row iRowS of
        // the input is walked like row iRow here, giving S(iRow,k)*M(k,iRowS) summed over k.
        if (vInpS.length != vSize) { return d; }

        if (iRow <= iRowS) {
            int i = 0;
            for (i = 0; i < iRow; i++) {
                d += mat[iElm] * vInpS[iElmS];
                iElm++;
                iElmS++;
            }
            for (i = iRow; i < iRowS; i++) {
                d += mat[iElm] * vInpS[iElmS];
                iElm += i + 1;
                iElmS++;
            }
            for (i = iRowS; i < nRows; i++) {
                d += mat[iElm] * vInpS[iElmS];
                iElm += i + 1;
                iElmS += i + 1;
            }
        }
        else {
            int i = 0;
            for (i = 0; i < iRowS; i++) {
                d += mat[iElm] * vInpS[iElmS];
                iElm++;
                iElmS++;
            }

            for (i = iRowS; i < iRow; i++) {
                d += mat[iElm] * vInpS[iElmS];
                iElm++;
                iElmS += i + 1;
            }

            for (i = iRow; i < nRows; i++) {
                d += mat[iElm] * vInpS[iElmS];
                iElm += i + 1;
                iElmS += i + 1;
            }
        }
        return d;
    }

    /**
     * Computes R*S where R(m x nRows) is DenseMatrix, and S is this symmetric matrix
     *
     * @param inpR rectangular array with matrix R
     * @param outR this DenseMatrix for (m x nRows) to receive result
     *
     * @return true at success, false on illegal arguments
     */
    public boolean computeRS(DenseRectMatrix inpR, DenseRectMatrix outR) {

        boolean result = (inpR.getNCols()==nRows);
        final int nRows = inpR.getNRows();
        if (result && (outR.getNRows() != nRows || outR.getNCols() != this.nRows)) {
            // outR is resized only when its shape differs; if that fails, false is returned before
            // any computation.
            result = outR.setNRowsCols(nRows, this.nRows);
        }
        if (result) {
            final double[] vInpR = inpR.getMatrix();
            int sInpR = 0;
            for (int iRow = 0; iRow < nRows; iRow++) {
                for (int iCol = 0; iCol < this.nRows; iCol++) {
                    // Entry (iRow,iCol) is row iRow of R against row iCol of S, which equals its
                    // column since S is symmetric. Rows of R start every nRows values.
                    outR.setElem(iRow, iCol, computeRVD(iCol, vInpR, sInpR, 1));
                }
                sInpR += this.nRows;
            }
        }
        return result;
    }

    /**
     * Computes R*S*R'
     *
     * @param matR input matrix
     *
     * @return new DenseSymMatrix matrix for this result
     * (new DenseSymMatrix matrix is created)
     */
    public DenseSymMatrix computeRSRTrans(DenseRectMatrix matR) {

        final int nRowsR = matR.getNRows();
        final int nColsR = matR.getNCols();
        // Returns null, not an empty matrix, on a column mismatch or when an update fails.
        if (nColsR != nRows) { return null; }
        DenseSymMatrix rSRTr = new DenseSymMatrix(nRowsR);
        double[] vecR = matR.getMatrix();
        double[] vecOut = rSRTr.getMatrix();
        for (int iColR = 0; iColR < nColsR; iColR++) {
            int rowOStart = 0;
            int rowRStart = 0;
            for (int iRowR = 0; iRowR < nRowsR; iRowR++) {
                // dotP is (R*S)(iRowR,iColR). rowOStart tracks the start of packed output row
                // iRowR, which has iRowR+1 entries; rowRStart tracks row iRowR of the row-major R.
                final double dotP = computeRVD(iColR, vecR, rowRStart, 1);
                final boolean result = matR.incrVecByColumn(iColR, vecOut, rowOStart, iRowR + 1, dotP, true);
                if (!result) { return null; }
                rowOStart += iRowR + 1;
                rowRStart += nColsR;
            }
        }
        return rSRTr;
    }

    /**
     * Computes product of rectMatrixR (m X n) by its transposed itself,
     * the result is set to this SymMatrix (will resize this matrix to n x n)
     * where nRows is number of Rows
     * @param matR DenseRectMatrix operand to operate with
     * @return true at success, false on any error
     */
    public boolean computeRTransByR(DenseRectMatrix matR) {

        boolean result = true;
        final int nCols = matR.getNCols();
        nRows = nCols;
        // This matrix is resized to R's column count and its previous content is discarded. Column
        // dot products give R'*R.
        mat = new double[nCols * (nCols + 1) / 2];

        int iMat = 0;
        for(int i = 0; i < nCols; i++){
            for(int j = 0; j <= i; j++){
                mat[iMat++] = matR.dotProductCol(i, j);
            }
        }
        return result;
    }

    /**
     * Computes transpose(R)*S*R where R(nRows x m) is DenseMatrix, and S
     * is this symmetric matrix (nRows X nRows)
     *
     * @param inpR rectangular array with matrix R
     *
     * @return new DenseSymMatrix (m x m) with the result or null on error
     * (size mismatch for example)
     */
    public DenseSymMatrix computeRTransSR(DenseRectMatrix inpR) {

        final int nRowsR = inpR.getNRows();
        final int nColsR = inpR.getNCols();
        if (nRowsR != nRows) {
            return null;
        }
        DenseSymMatrix outS = new DenseSymMatrix(nColsR);
        double[] vInp = inpR.getMatrix();
        for(int k = 0; k < nRows; k++) {
            for(int j = 0; j < nColsR; j++) {
                // dotP is (S*R)(k,j); column j of R is read with stride nColsR.
                double dotP = computeRVD(k, vInp, j, nColsR);
                // Adding R(k,i)*dotP over all k builds (R'*S*R)(i,j). Only i >= j is filled, since
                // the result is symmetric.
                for(int i = j; i < nColsR; i++) {
                    double outVal = outS.getElem(i,j);
                    outVal = outVal + inpR.getElem(k,i) * dotP;
                    outS.setElem(i,j,outVal);
                }
            }
        }
        return outS;
    }

    /**
     * Computes: vOut:= S*vInp. (RVD - Real Symmetric matrix, real Vector, output into Double)
     * iRow - the number of row (index)
     * vct - input vector
     * s- start number in vector
     * incr - increment in vector

     * MAY BE USED FOR INPLACE COMPUTATIONS
     *
     * @param iRow the number of row, row of symmetric matrix
     * @param vct input vector with
     * @param sVct start number in vector
     * @param incr increment
     *
     * @return a scalar - result of the computation, if error occurs  result = 0.0
     */
    public double computeRVD(int iRow, double[] vct, int sVct, int incr) {

        double d = 0.D;
        
        // Rejects when the last index used, sVct + (nRows-1)*incr, falls outside vct; e.g. 3 rows
        // with start 2 and stride 4 need at least 11 values.
        if ((iRow < 0) || (iRow >= nRows) || (sVct < 0) || (sVct + (nRows - 1) * incr + 1 > vct.length)) {
            return d;
        }
        int iElm = iRow * (iRow + 1) / 2;
        int i = 0;
        int index = 0;

        // Columns below iRow come from the packed row; the rest come down column iRow.
        for (i = 0; i < iRow; i++) {
            d += mat[iElm] * vct[sVct + index];
            iElm++;
            index += incr;
        }
        for (i = iRow; i < nRows; i++) {
            d += mat[iElm] * vct[sVct + index];
            iElm += i + 1;
            index += incr;
        }
        return d;
    }

    /** 
     * Computes dot product of row iRow of S with a vector.
     *
     * @param iRow the number of row of symmetric matrix
     * @param vct input vector
     *
     * @return the dot product, 0.0 on error
     */
    public double computeRVD(int iRow, double[] vct) {
        
        return computeRVD(iRow, vct, 0, 1);
    }
    
    /**
     * Computes mOut = S * S
     * @param mOut* (output matrix)
     * @return true at successful completion, false on incorrect input data
     */
    public boolean computeSbyS(DenseSymMatrix mOut){

        boolean result = true;
        
        if (mOut.getNRows() != nRows) {
            // mOut is resized only when needed, losing its old content; its lower triangle then
            // receives S*S.
            result = mOut.setNRows(nRows);
        }
        if (!result) {
            return false;
        }
        for(int i = 0; i < nRows; i++){
            for(int j = 0; j <= i; j++){
                double dotp = computeDotProduct2Rows(i, j);
                mOut.setElem(i, j, dotp);
            }
        }
        return true;
    }

    /**
     * Computes: vOut := S * vector.
     * MAY BE USED FOR INPLACE COMPUTATIONS
     *
     * @param inpVec input vector
     * @param outVec output vector
     *
     * @return true on successful completion, false on invalid dimensions
     *
     */
    @Override
    public boolean computeSV(double[] inpVec, double[] outVec) {
        
        boolean result = false;
        
        if (inpVec.length < nRows || outVec.length < nRows) { return result; }

        int iFirst = 0;
        for (int i = 0; i < nRows; i++) {
            double sum = 0.0;
            int j = 0;
            for (j = 0; j <= i; j++) {
                sum += mat[iFirst + j] * inpVec[j];
            }
            // xSym starts on diagonal i and moves down column i by adding i+1, i+2, and so on. For
            // i = 1 in a 4x4 this reaches offsets 4 and 7.
            int xSym = iFirst + i;
            int shift = i + 1;
            for (j = i + 1; j < nRows; j++) {
                xSym += shift++;
                sum += mat[xSym] * inpVec[j];
            }
            iFirst += i + 1;
            outVec[i] = sum;
        }
        result = true;
        return result;
    }

    /**
     * Computes: vOut := S * vector for first nRows rows and columns.
     * MAY BE USED FOR INPLACE COMPUTATIONS
     *
     * @param nRows number of rows (and columns) to use in multiplication
     * @param inpVec input vector
     * @param outVec output vector
     *
     * @return true on successful completion, false on invalid dimensions
     *
     */
    @Override
    public boolean computeSV(int nRows, double[] inpVec, double[] outVec) {

        boolean result = false;

        // The leading block of a packed triangle is a prefix of the array, so the same offsets
        // serve for any smaller size. The parameter shadows the field.
        if (inpVec.length < nRows || outVec.length < nRows || nRows < 0 || nRows > this.nRows) { return result; }

        int iFirst = 0;
        for (int i = 0; i < nRows; i++) {
            double sum = 0.0;
            int j = 0;
            for (j = 0; j <= i; j++) {
                sum += mat[iFirst + j] * inpVec[j];
            }
            int xSym = iFirst + i;
            int shift = i + 1;
            for (j = i + 1; j < nRows; j++) {
                xSym += shift++;
                sum += mat[xSym] * inpVec[j];
            }
            iFirst += i + 1;
            outVec[i] = sum;
        }
        result = true;
        return result;
    }

    /**
     * Computes: vOut := S * inpvector_with_sparce_occurences.
     *
     * @param vInds vector containing indexes of non-zero elements of sparce vector
     * @param vVals vector containing non-zero values of sparce vector
     * @param outVec output vector
     *
     * @return true on successful completion, false on invalid dimensions
     *
     */
    @Override
    public boolean computeSV(int[] vInds, double[] vVals, double[] outVec) {

        int vLength = vInds.length;
        // Only the last index is checked, so vInds must be ascending and non-negative. An empty
        // vector passes and yields all zeros.
        boolean result = (vLength == vVals.length && (vLength == 0 || vInds[vLength - 1] < nRows) && outVec.length >= nRows);
        if (result) {
            int iFirst = 0;
            for(int iRow = 0; iRow < nRows; iRow++) {
                double sum = 0.0;
                int j = 0, j1 = vLength;
                for(j = 0; j < vLength; j++){
                    int index = vInds[j];
                    // Ascending order lets the scan split at the first index above iRow: earlier
                    // indexes lie in packed row iRow, later ones are read as (index,iRow).
                    if (index > iRow) {
                        j1 = j;
                        break;
                    }
                    sum += mat[iFirst + index] * vVals[j];
                }
                for(j = j1; j < vLength; j++){
                    int index = vInds[j];
                    int iSym = iRow + (index * (index + 1) / 2);
                    sum += mat[iSym] * vVals[j];
                }
                iFirst += iRow + 1;
                outVec[iRow] = sum;
            }
        }


        return result;
    }

    /**
     * computes vector * Symmetric Matrix * vector
     * @param vecV vector
     * @return double result or 0.0 if an error occurs
     */
    @Override
    public double computeVSV(double[] vecV) {

        return computeVSW(vecV, vecV);
    }

    /**
     * Computes: z S z for case of z being specified as iRow row of inpMatR
     * using the optimization that exploits symmetric matrix form and dot-products
     * of columns
     * @param matR z vector source matrix (just sepecified as a number of row)
     * @param iRow the number of row in the matrix
     * @return scalar result or 0.0 if an error occurs
     */
    @Override
    public double computeVSV(DenseRectMatrix matR, int iRow) {

        double result = 0.0;
        final int nColsR = matR.getNCols();
        final int nRowsR = matR.getNRows();
        if (nColsR != nRows || (iRow < 0 || iRow >= nRowsR)) { return result; }

        double[] rectRow = matR.getRow(iRow);
        result = computeVSW(rectRow, 1, rectRow, 1);
        return result;
    }

    /**
     * Computes: z S z for case of z being sparce vector
     * @param vInds vector containing indexes of non-zero elements of sparce z vector
     * @param vVals vector containing non-zero values of sparce z vector
     * @return result or 0.0 if an error occurs
     */
    @Override
    public double computeVSV(int[] vInds, double[] vVals) {

        double result = 0.0;
        final int vLen = vInds.length;
        // Empty input returns 0. Only the last index is checked, so the indexes must be ascending.
        if (vVals.length != vLen || vLen == 0 || vInds[vLen-1] >= nRows) { return result; }
        for (int i = 0; i < vLen; i++) {
            double dotPrd = 0.0;
            final int col = vInds[i];
            for (int j = 0; j < vLen; j++) {
                int jInd = vInds[j];
                int mIndex = (jInd >= col)? (jInd * (jInd + 1) / 2 + col):(col * (col + 1) / 2 + jInd);
                dotPrd += vVals[j] * mat[mIndex];
            }
            result += dotPrd * vVals[i];
        }
        return result;
    }
    
    /**
     * Computes: v S w vector*vector product
     *
     * @param vecV  input vector v
     * @param vecW  input vector w
     *
     * @return a result or 0.0 on error
     */
    @Override
    public double computeVSW(double[] vecV, double[] vecW) {

        double result = 0.0;
        // Both vectors must have exactly nRows values, or 0 is returned.
        if (vecV.length != nRows || vecW.length != nRows) { return result; }
        for (int i = 0; i < nRows; i++) {
            double dotPrd = 0.0;
            for (int j = 0; j < nRows; j++) {
                int mIndex = (j >= i) ? (j * (j + 1) / 2 + i):(i * (i + 1) / 2 + j);
                dotPrd += vecV[j] * mat[mIndex];
            }
            result += dotPrd * vecW[i];
        }
        return result;
    }

    /**
     * Computes: v S w vector*vector product (with v having skip)
     *
     * @param vecV  input vector v
     * @param incV skip quantity for v
     * @param vecW  input vector w
     * @param incW skip quantity for w
     *
     * @return dot product operation result
     */
    @Override
    public double computeVSW(double[] vecV, int incV, double[] vecW, int incW) {

        // There are no length checks: each vector needs (nRows-1)*inc+1 values.
        double result = 0.0;
        int indW = 0;
        for (int i = 0; i < nRows; i++) {
            double dotPrd = 0.0;
            int indV = 0;
            for (int j = 0; j < nRows; j++) {
                int mIndex = (j >= i) ? (j * (j + 1) / 2 + i):(i * (i + 1) / 2 + j);
                dotPrd += vecV[indV] * mat[mIndex];
                indV += incV;
            }
            result += dotPrd * vecW[indW];
            indW += incW;
        }
        return result;
    }
    
     /**
     * Computes: z S z for case of z is specified as two rows of inp matS
     * using the optimization that exploits symmetric matrix form and dot-products
     * of columns
     * @param matS z vector source matrix in vech form (as set of columns)
     * @param nRows number of rows (and columns) to use
     * @param iRowV the number of row of z vector in the matrix in vech form
     * @param iRowW the number of row of w vector in the matrix in vech form
     * @return scalar result or 0.0 if an error occurs
     */
    @Override
    public double computeVSW(double[] matS, int nRows, int iRowV, int iRowW) {

        double result = 0.0;
        if (matS.length < nRows * (nRows + 1) / 2 ||
            (iRowV < 0 || iRowV >= nRows) || (iRowW < 0 || iRowW >= nRows) || nRows > this.nRows) { return result; }

        // Rows iRowV and iRowW are taken from this matrix and matS is the middle factor, so the
        // result is (S*M*S)(iRowV,iRowW) over the first nRows rows and columns. The parameter
        // shadows the field.
        for (int i = 0; i < nRows; i++ ) {
            double dotPrd = 0.0;
            for (int j = 0; j < nRows; j++) {
                int mIndex1 = (iRowV >= j) ? (iRowV * (iRowV + 1) / 2 + j):(j * (j + 1) / 2 + iRowV);
                int mIndex2 = (j >= i) ? (j * (j + 1) / 2 + i):(i * (i + 1) / 2 + j);
                dotPrd += mat[mIndex1] * matS[mIndex2];
            }
            int mIndex1 = (iRowW >= i) ? (iRowW * (iRowW + 1) / 2 + i):(i * (i + 1) / 2 + iRowW);
            result += dotPrd * mat[mIndex1];
        }
        return result;
    }

    /**
     * Computes: v S w vector*vector product (with skips and starts for vecV and vecW)
     *
     * @param vecV  input vector v
     * @param startV start quantity for v
     * @param incV skip quantity for v
     * @param vecW  input vector w
     * @param startW start quantity for w
     * @param incW skip quantity for w
     *
     * @return dot product operation result
     */
    public double computeVSW(double[] vecV, int startV, int incV, double[] vecW, int startW, int incW) {
                                  
        // There are no length checks: vecV needs startV + (nRows-1)*incV + 1 values, and likewise
        // for vecW.
        double result = 0.0;
        int indW = 0;
        for (int i = 0; i < nRows; i++) {
            double dotPrd = 0.0;
            int indV = 0;
            for (int j = 0; j < nRows; j++) {
                int mIndex = (j >= i) ? (j * (j + 1) / 2 + i):(i * (i + 1) / 2 + j);
                dotPrd += vecV[startV+ indV] * mat[mIndex];
                indV += incV;
            }
            result += dotPrd * vecW[startW + indW];
            indW += incW;
        }
        return result;
    }
    
    /**
     * Computes: v S w vector*vector product
     * using only first nUse of v and w (and matrix nRows x nRows respectively)
     * usage in cycles
     *
     * @param vecV  input vector v
     * @param skipV  start quantity for v
     * @param nUseV  used quantity for v (number of skipV and nUseV must be <=nRows)
     * @param vecW  input vector w
     * @param skipW  start quantity for w
     * @param nUseW  used quantity for w
     *
     * @return result of the curcuit
     */
    public double computeVSWParts(double[] vecV, int skipV, int nUseV, double[] vecW, int skipW, int nUseW) {

        // Sizes above nRows are capped. The skips shift only the vectors; matrix indexes start at
        // 0, so the leading nV x nW block is used.
        final int nV = nUseV > nRows ? nRows : nUseV;
        final int nW = nUseW > nRows ? nRows : nUseW;
        double result = 0.0;
        for (int i = 0; i < nW; i++) {
            double dotPrd = 0.0;
            for (int j = 0; j < nV; j++) {
                dotPrd += vecV[skipV+j] * getElem(j,i);
            }
            result += dotPrd * vecW[skipW+i];
        }
        return result;
    }

    /**
     * Computes: v S w vector*vector product
     * using only selected portion of v and w (and matrix nRows x nRows respectively)
     * with sparse representation
     * usage in cycles
     *
     * @param vInds  indexes of the nonzero components of v vector
     * @param vVals  values of the nonzero components of v vector
     * @param skipV  start sorted positive index in array of nonzero values of v
     * @param nUseV  used quantity for v (number of skipV and nUseV must be <=nRows)
     * @param wInds  indexes of the nonzero components of w vector
     * @param wVals  values of the nonzero components of w vector
     * @param skipW  start sorted positive index in array of nonzero values of w
     * @param nUseW  used quantity for w
     *
     * @return result of the curcuit
     */
    public double computeVSWParts(int[] vInds, double[] vVals, int skipV, int nUseV,
                                  int[] wInds, double[] wVals, int skipW, int nUseW) {

        final int nV = nUseV > nRows ? nRows : nUseV;
        final int nW = nUseW > nRows ? nRows : nUseW;
        double result = 0.0;
        // Vector index k maps to matrix index k - skip, and entries outside the used range are
        // ignored. Order does not matter, and a repeated index counts each time.
        for (int i = 0; i < wInds.length; i++) {
          final int indI = wInds[i] - skipW;
          if (indI < 0 || indI >= nW) { 
              continue; 
          }
          double dotPrd = 0.0;
          for (int j = 0; j < vInds.length; j++) {            
            final int indJ = vInds[j] - skipV;
            if (indJ < 0 || indJ >= nV) {  
                continue; 
            }
            dotPrd += vVals[j] * getElem(indJ,indI);
          }
          result += dotPrd * wVals[i];
      }
      return result;
    }

    /**
     * Copies the specified row and diagonal elements of this matrix into iColR
     * column of output matrix R
     * this is a source matrix (this one)
     * to which belongs initial computations.
     * Exept rectangular output matrix (m x nRows) and diagonal elements of this.
     * iRow number of row to copy, copied data serves as column number iColR
     * inplace version
     *
     * @param iRow number of row to copy, copied data serves as column number iColR
     * @param matR output matrix where data should be stored
     * @param iColR number of the column in matR
     * @param nCopy number of elements to copy (negative - number of rows of matR), limited by nRows
     *
     * @return false in case of error (if this row index < 0 or >= nRows,
     * or iColR < 0 or >= number of columns),
     * true at successful completion
     */
    public boolean copyRowToRColumn(int iRow, DenseRectMatrix matR, int iColR, int nCopy) {

        final int nRowsR = matR.getNRows();
        final int nColsR = matR.getNCols();
        boolean result = (iRow >= 0 && iRow < nRows && iColR >= 0 && iColR < nColsR);
        if (result) {
            // A negative nCopy means R's row count, and any count is capped at nRows.
            if (nCopy < 0) {
                nCopy = nRowsR;
            }
            if (nCopy > nRows) {
                nCopy = nRows;
            }
            int iElm = iRow * (iRow + 1) / 2;

            int i = 0;
            for (i = 0; i <= iRow && i < nCopy; i++) {
                matR.setElem(i, iColR, mat[iElm++]);
            }
            int iIncr = iRow + 1;
            // After the first loop iElm is one past the diagonal. Stepping back and adding iRow+1,
            // iRow+2, and so on walks down column iRow.
            iElm--;
            for (i = iRow + 1; i < nCopy; i++) {
                iElm += iIncr++;
                matR.setElem(i, iColR, mat[iElm]);
            }
        }
    return result;
    }

    /**
     * Copies the specified row and diagonal elements of this matrix into iColR
     * column of output matrix R
     * this is a source matrix (this one)
     * to which belongs initial computations.
     * Exept rectangular output matrix (m x nRows) and diagonal elements of this.
     * iRow number of row to copy, copied data serves as column number iColR
     * inplace version (number of elements copied is the number of rows of
     * the output matrix, limited by nRows)
     *
     * @param iRow number of row to copy, copied data serves as column number iColR
     * @param matR output matrix where data should be stored
     * @param iColR number of the column in matR
     *
     * @return false in case of error (if this row index < 0 or >= nRows,
     * or iColR < 0 or >= number of columns),
     * true at successful completion
     */
    public boolean copyRowToRColumn(int iRow, DenseRectMatrix matR, int iColR) {

        return copyRowToRColumn(iRow, matR, iColR, -1);
    }

    /**
     * Copies the specified iRow and diagonal elements of this matrix into iRowR
     * R this is a source matrix (this one)
     * to which belongs initial computations.
     * Exept rectangular output matrix (m x nRows).
     * iRow number of row to copy, copied data serves as row number iRowR
     *
     * @param iRow number of row to copy, copied data serves as row number iRowR
     * @param matR output matrix where data should be stored
     * @param iRowR number of the row in matR
     *
     * @return false in case of error (if this row index < 0 or >= nRows,
     * or iRowR < 0 or >= number of rows, or matR has not nRows columns),
     * true at successful completion
     */
    public boolean copyRowToRRow(int iRow, DenseRectMatrix matR, int iRowR) {

        final int nRowsR = matR.getNRows(); 
        final int nColsR = matR.getNCols(); 
        boolean result = (iRow >= 0 && iRow < nRows && iRowR >= 0  && iRowR < nRowsR && nRows == nColsR);
        
        if (result) {
            double[] vR = matR.getMatrix();
            int iElm = iRow * (iRow + 1) / 2;
            int i = 0;
            // Writes straight into R's row-major array at iRowR*nColsR, so R must have exactly
            // nRows columns.
            int iR = iRowR * nColsR;

            for (i = 0; i <= iRow; i++) {
                vR[iR++] = mat[iElm++];
            }

            int iIncr = iRow + 1;
            iElm--;
            for (i = iRow + 1; i < nRows; i++) {
                iElm += iIncr++;
                vR[iR++] = mat[iElm];
            }
        }
        return result;
    }

    /**
     * Copy this symmetrix matrix to out DenseSymMatrix matrix
     *
     * @param outMatrix matrix to copy this in
     *
     * @return true on successfull completion, false on error
     */
    public boolean copyTo(DenseSymMatrix outMatrix) {

        if (outMatrix.getNRows() != nRows) {
            // The output is resized when sizes differ, losing its old content.
            outMatrix.setNRows(nRows);
        }
        double[] out = outMatrix.getMatrix();
        return MathFun.dCopy(mat, out);
    }

    /**
     * to get on element by exact position
     *
     * @param iRow number of row
     * @param iCol number of column
     *
     * @return the required element of the symmetric matrix A
     */
    @Override
    public double getElem(int iRow, int iCol){

        // Either index order reads the same stored element. There is no bounds check.
        final int index = (iRow >= iCol) ? (iRow * (iRow + 1) / 2 + iCol):(iCol * (iCol + 1) / 2 + iRow);
        return mat[index];
        
    }

    /**
     * Checks diagonal elements of matrix and replaces all elements less than tol*greatest diagonal
     * with tol*greatest diagonal
     * @param diag [out] vector (must be allocated properly)
     * @param tol tolerance for replacement
     * @return false if sizes of matrixes do not agree
     */
    @Override
    public boolean getNCheckDiagonal(double[] diag, double tol) {

        boolean result = (diag.length >= nRows && tol >= 0.0);
        if (result) {
            double maxPos = 0.D;
            int iDiag = 0;
            for(int i = 0; i < nRows; i++) {
                double dVal = mat[iDiag];
                if (dVal > maxPos) {
                    maxPos = dVal;
                }
                diag[i] = dVal;
                iDiag += i + 2;
            }
            // The floor is tol times the largest positive diagonal; e.g. (4, 0.001, -2) with tol
            // 0.01 gives (4, 0.04, 0.04). With no positive diagonal the floor is 0. This matrix is
            // not changed.
            double replace = maxPos * tol;
            for(int i = 0; i < nRows; i++) {
                if (diag[i] < replace) { diag[i] = replace; }
            }
        }
        return result;
    }

    /**
     * Checks diagonal elements of matrix and replaces all elements less than bound with rval
     * @param diag [out] vector (must be allocated properly)
     * @param bound minimum element to leave intact
     * @param rval value to replace elements less then bound
     * @return false if sizes of matrixes do not agree
     */
    public boolean getNCheckDiagonalOld(double[] diag, double bound, double rval) {

        boolean result = (diag.length >= nRows);
        if (result) {
            int iDiag = 0;
            for(int i = 0; i < nRows; i++) {
                double dVal = mat[iDiag];
                if (dVal < bound) { dVal = rval; }
                diag[i] = dVal;
                iDiag += i + 2;
            }
        }
        return result;
    }
    
    /**
     * Gets regression coefficients after sweep
     *
     * @param coeffs array to receive the output
     * @param swept ccbitset telling which variables were swept out
     *
     * @return false in case of any error
     */
    @Override
    public boolean getRegCoeffs(double[] coeffs, CCBitSet swept) {

        int n1 = this.nRows - 1;
        boolean result = (coeffs.length >= n1 && swept.size() >= n1);
        if (result) {
            // The coefficients come from the last row, which starts at n1*(n1+1)/2; its entries
            // 0..nRows-2 are used, and unswept positions get 0.
            final int offset = n1 * (n1 + 1) / 2;
            for(int i = 0; i < n1; i++) {
                if (swept.isIn(i)) {
                    coeffs[i] = mat[offset + i];
                }
                else {
                    coeffs[i] = 0.0;
                }
            }
        }
        return result;
    }
    
    /**
     * Extracts the elements of the lower triangle below diagonal to the vector
     *
     * @param vect A vector style array to get data
     *
     * @return false in case of error (size mismatch)
     */
    public boolean extractBelowDiag(double[] vect) {

        // The strict lower triangle has n*(n-1)/2 values; 4 rows give 6.
        boolean result = (vect.length >= (nRows * (nRows - 1) / 2));
        if (result) {
            int iIn = 1;
            int iOut = 0;
            for(int i = 1; i < nRows; i++) {
                for(int j = 0; j < i; j++) {
                    vect[iOut++] = mat[iIn++];
                }
                iIn++; // skip diagonal
            }
        }
        return result;
    }

    /**
     * Extracts first nRows-1 rows from the symmetric matrix
     *
     * @return new matrix with n-1 rows where n - being number of rows of this matrix
     *
     */
    @Override
    public DenseSymMatrix extractFirstNRows() {

        DenseSymMatrix result = new DenseSymMatrix(nRows-1);
        double[] resMat = result.getMatrix();
        // The leading (n-1)-row triangle is a prefix of the packed array, so copying its length is
        // enough.
        for(int i = 0; i < resMat.length; i++) {
            resMat[i] = mat[i];
        }
        return result;
    }
    
    /**
     * Extracts first nExtr number of rows from this (symmetric) matrix
     *
     * @param nExtract number of rows to extract
     * @param mOut [out] output DenseSymMatrix matrix (for result, will be resized)
     *
     * @return  true at successful completion, false on any error (for example - wrong nExtract)
     */
    public boolean extractFirstRows(final int nExtract, DenseSymMatrix mOut) {

        boolean result = (nExtract >= 0 && nExtract <= nRows);

        if (!result) {
            return false;
        }
        if (mOut.getNRows() != nExtract) {
            mOut.setNRows(nExtract);
        }

        final double[] vOut = mOut.getMatrix();
        // Same prefix copy. mOut is resized only when its size differs.
        System.arraycopy(this.mat, 0, vOut, 0, vOut.length);
        return result;
    }

    /**
     * Extracts H matrixes from this original symmetric matrix to tLMat(nRows * nExtract)
     *
     * @param rowFst index from which to start extraction
     * @param rowLst (inclusive) index from which to extract
     * @param nRedPar bitset showing which of the rows were removed for non-redundancy
     * @param tLMat work matrix to denote redundant parameters during the process
     * @param iCol1 [in] (and [out]) index from which to start currently putting columns
     * @param hRowSel[in] (and set on the output) bitset telling which of rows have been selected
     * @param nExtr  to give a limit to number of elements to extract
     *
     * @return false on any error
     */
    public boolean extractH(int rowFst, int rowLst, CCBitSet nRedPar,
                            DenseRectMatrix tLMat, int[] iCol1, CCBitSet hRowSel,
                            int nExtr) {
        int nExtract;
        // A negative nExtr means all nRows entries per column.
        if (nExtr < 0) { nExtract = nRows; }
        else { nExtract = nExtr; }
        boolean result = (rowFst >= 0 && rowLst >= rowFst && rowLst < nRows &&
                          hRowSel.size() >= nRows && nRedPar.size() >= nRows && tLMat.getNRows() >= nExtract);
        if (result) {
            int newColCount = 0;
            // New columns are counted first, so nothing is written when they would not fit.
            for(int iRowHMat = rowFst; iRowHMat <= rowLst; iRowHMat++) {
                if (nRedPar.isIn(iRowHMat)) { newColCount++; }
            }
            if (iCol1[0] + newColCount - 1 >= tLMat.getNCols()) {
                // H matrixes overflow the preallocated columns of tLMat
                result = false;
            }
        }
        if (result) {
            int iColTLMat = iCol1[0];
            for(int iRowHMat = rowFst; iRowHMat <= rowLst; iRowHMat++) {
                if (nRedPar.isIn(iRowHMat)) {
                    hRowSel.set(iRowHMat,true);
                    // Each selected row is copied as a column of nExtract entries into the next
                    // free column.
                    copyRowToRColumn(iRowHMat, tLMat, iColTLMat++, nExtract);
                }
            }
            if ((iColTLMat-iCol1[0]) > 0) {
                int fstnrd = 0;
                for(int iRowTLMat = 0; iRowTLMat < this.nRows; iRowTLMat++) {
                    // In every row marked in nRedPar the new columns are cleared; rows inside the
                    // range then get 1.0. fstnrd counts in the same ascending order as the copy
                    // loop, so row r's 1.0 lands in the column filled from row r.
                    if (nRedPar.isIn(iRowTLMat)) {
                        tLMat.zeroOutRowPart(iRowTLMat, iCol1[0], iColTLMat-1);
                        if (rowFst <= iRowTLMat && iRowTLMat <= rowLst) {
                            tLMat.setElem(iRowTLMat, iCol1[0]+fstnrd, 1.0);
                            fstnrd++;
                        }
                    }
                }
                // Compute cleaning coefficient - Clear all elements in H matrix
                // that are smaller than specified tolerance
                final double clnCoeff = 10000.0 * this.nRows;
                for(int iRowHMat = 0; iRowHMat<iColTLMat-iCol1[0]; iRowHMat++) {
                    tLMat.colClean(iCol1[0]+iRowHMat, clnCoeff);
                }
            }
            // iCol1 is in and out, so a following call continues after these columns.
            iCol1[0] = iColTLMat;
        }
        return result;
    }
    public boolean extractH(int rowFst, int rowLst, CCBitSet nRedPar,
                            DenseRectMatrix tLMat, int[] iCol1, CCBitSet hRowSel) {
        return extractH(rowFst, rowLst, nRedPar, tLMat, iCol1, hRowSel, -1);
    }

     /**
      * Extracts part of last row of matrix into array of doubles
      * @param iStart (zero-based) number of column to start from
      * @param nElem number of elements to extract
      * @param vec [out} (output) array of doubles
      * @return false for some error (wrong iStart and nElem of size of vec)
      */
    public boolean extractPartOfLastRow(int iStart, int nElem, double[] vec) {

        boolean result = (iStart >= 0 && nElem > 0 && iStart + nElem <= nRows && vec.length >= nElem);
        if (result) {
            // The last row starts at (n-1)*n/2, e.g. 6 for 4 rows.
            int iBegin = ((nRows - 1) * (nRows)/2) + iStart;
            for(int i = 0; i < nElem; i++) {
                vec[i] = mat[iBegin + i];
            }
        }
        return result;
    }
    public double[] extractPartOfLastRow(int iStart, int nElem) {

        double[] result = null;
        boolean valid = (iStart >= 0 && nElem > 0 && iStart + nElem <= nRows);
        if (valid) {
            result = new double[nElem];
            int iBegin = ((nRows - 1) * (nRows)/2) + iStart;
            for(int i = 0; i < nElem; i++) {
                result[i] = mat[iBegin + i];
            }
        }
        return result;
    }

    /**
     * to get an array of all diagonal elements of a matrix.
     *
     * @return the double array of diagonal elements of the symmetric matrix
     */
    @Override
    public double[] getDiagonal() {

        double[] diag = new double[nRows];
        
        int iDiag = 0;
        for(int i = 0; i < nRows; i++) {
            diag[i] = mat[iDiag];
            iDiag += i + 2;
        }
        return diag;
    }

    /**
     * to get an array of all diagonal elements of a matrix.
     * in: vDiag is prepared after vector creation
     * out: vDiag holds the result
     *
     * @param vDiag preallocated already array
     *
     * @return true on success, false if vDiag is too short
     */
    public boolean getDiagonal(double[] vDiag) {

        boolean result = (vDiag.length >= nRows);
        if (result) {
            int iDiag = 0;
            for(int i = 0; i < nRows; i++) {
                vDiag[i] = mat[iDiag];
                iDiag += i + 2;
            }
        }
        return result;
    }

    /**
     * Extracts LTrans of lTriangular matrix without diagonal elements
     *
     * @return new vector style (lower down) array with uTrans of matrix excluding diagonal compoments
     */
    public double[] getLTNoDiag() {
       
        final int size = nRows * (nRows - 1) / 2;
        double[] out = new double[size]; 
        int iOut = 0;
        int iMat = 1;
        for(int i = 1; i < nRows; i++) {
            // Row i's i off-diagonal entries start at i*(i+1)/2; moving iMat by i+1 skips the
            // diagonal.
            System.arraycopy(mat, iMat, out, iOut, i);
            iOut += i;
            iMat += i + 1;
        }
        return out;
    }

    /**
     * Returns this symmetric matrix in vector style
     */
    @Override
    public double[] getMatrix(){

        // This is the internal array, not a copy, and writes through it change this matrix.
        // setNRows, resize and the resizing methods allocate a new array, so a reference taken
        // earlier no longer follows this matrix.
        return mat;
    }

    /**
     * number of columns (as for abstract symmetric matrix)
     *
     * @return number of columns
     */
    @Override
    public int getNCols(){

        return this.nRows;
    }

    /**
     * number of rows
     *
     * @return number of rows of this matrix object
     */
    @Override
    public int getNRows(){

        return this.nRows;
    }

    /**
     * get row from symmetric matrix
     *
     * @param iRow index of row to get
     * @param vRow preallocated array to receive the data
     *
     * @return true at completion, false on any error (illegal iRow)
     */
    @Override
    public boolean getRow(int iRow, double[] vRow) {

        boolean result = (iRow >= 0 && iRow < nRows && vRow.length >= nRows);
        if (result) {
           
            int iElm = iRow * (iRow + 1) / 2;
            for (int i=0;i<iRow;i++) {
                vRow[i] = this.mat[iElm++];
            }
            // (iRow+1)*(iRow+2)/2-1 is the diagonal of iRow; from there each step adds i+1 to go
            // down the column.
            iElm = (iRow + 1) * (iRow + 2) / 2 - 1;
            for(int i = iRow; i < nRows; i++) {
                vRow[i] = this.mat[iElm];
                iElm += i + 1;
            }
        }
       return result;
    }

    /** get row from symmetric matrix
     *
     * @param iRow index of row to get
     *
     * @return new array with data or null in case of error
     */

    public double[] getRow(int iRow) {

        double[] result = null;
        boolean valid = (iRow >= 0 && iRow < nRows);
        if (valid) {
            result = new double[nRows];
            int iElm = iRow * (iRow + 1) / 2;
            for (int i = 0; i < iRow; i++) {
                result[i] = this.mat[iElm++];
            }
            iElm = (iRow + 1) * (iRow + 2) / 2 - 1;
            for (int i = iRow; i < nRows; i++) {
                result[i] = this.mat[iElm];
                iElm += i + 1;
            }
        }
        return result;
    }

    /**
     * Adds to this matrix (symmetric matrix object in lower-trianagular-vector form) 
     * the R' R matrix product (transposed rect matrix
     * Inplace addition, returns true on completion (false if matr. of wrong size)
     * @param mR DenseRectMatrix rectangular matrix
     * @return true at completion, false on any error
     */
    public boolean incrementByRTR(DenseRectMatrix mR) {

        final int nRRows = mR.getNRows();
        final int nRCols = mR.getNCols();
        boolean result = (nRows == nRCols);
        if (result) {
            double[] vecR = mR.getMatrix();
            int iOut = 0;
            for (int i = 0; i < nRCols; i++) {
                for (int j = 0; j <= i; j++) {
                    // Columns i and j of row-major R are read with stride nRCols, so the increment
                    // is R'*R.
                    final double dotProd = MathFun.dDot(nRRows, vecR, i, nRCols, vecR, j, nRCols);
                    this.mat[iOut++] += dotProd;
                }
            }
        }
        return result;
    }
    
    /**
     * Adds to this lower-trianagular vector some vector product
     * Inplace addition
     * @param vecV vector from which to create one vector product
     * @param skipV skip of input vector
     * @param coeff double coefficient to multiple each element of the vector product
     */
    public void incrementByVV(double[] vecV, int skipV, double coeff) {
        int iX = 0;
        for (int i = 0; i < nRows; i++) {
            // There is no length check: vecV needs skipV + nRows values.
            final double prod = coeff*vecV[skipV + i];
            for (int j = 0; j <= i; j++) {
                mat[iX++] += prod * vecV[skipV + j];
            }
        }
    }
    
    /**
     * Adds to this lower-trianagular vector some vector product for sparse input values
     * Inplace addition
     * @param vInds indexes of nonzero elements in the input vector
     * @param vVals values of nonzero elements in the input vector
     * @param skipV skip of input vector
     * @param coeff double coefficient to multiple each element of the vector product
     */
    public void incrementByVV(int[] vInds, double[] vVals, int skipV, double coeff) {
        for (int i = 0; i < vInds.length; i++){
            int indI = vInds[i] - skipV;
            if (indI < 0 || indI >= nRows) { continue; }
            final double prod = coeff * vVals[i];
            int index = indI * (indI + 1) / 2;
            for (int j = 0; j < vInds.length; j++) {
                final int indJ = vInds[j] - skipV;
                // Only indJ <= indI is added, so each lower entry gets each pair once.
                // Out-of-range indexes are skipped, and unsorted input is allowed.
                if (indJ < 0 || indJ > indI) { continue; }
                mat[index + indJ] += prod*vVals[j];
            }
        }
    }
    
    /**
     * Adds to vector a given number of elements from given row
     * method is "incremental" - nUpd values are added to present values
     * Methods for Vector class were not used in order to avoid copying and for ease of inplace operations
     *
     * @param iRow number of row(column)
     * @param vec output vector
     * @param iPos start index for vec
     * @param nUpd number of elements to use from given row
     * @param coeff double coefficient to multiple each element of the row before addition
     * @param chkArgument whether to check arguments
     *               //true - to check, false for speed up (no checks!!)
     *
     * @return true at completion
     */
    @Override
    public boolean incrVecByRow(int iRow, double[] vec, int iPos, int nUpd, double coeff, boolean chkArgument) {

        boolean result = true;
        final int vSize = vec.length;
        // With chkArgument false nothing is checked.
        if (chkArgument) {
            if (iRow < 0 || iRow >= nRows) { result = false; }
            if (nUpd <= 0 || nUpd > nRows) { result = false; }
            if (iPos < 0 || iPos + nUpd > vSize) { result = false; }
        }
        if (result) {
            int iElm = iRow * (iRow + 1) / 2;
            int i = 0;
            int index = iPos;

            for (i = 0; i < iRow && i < nUpd; i++) {
                vec[index++] += mat[iElm++]*coeff;
            }

            for (i = iRow; i < nRows && i < nUpd; i++) {
                vec[index++] += mat[iElm]*coeff;
                iElm += i + 1;
            }
        }
        return result;
    }

    /**
     * computes Cholesky decomposition for this (symmetric) matrix
     * (L * LTrans and it is only Cholesky for positive definite matrix).
     * This is straight-forward procedure (may be slow for big dimentions).
     * Zero diagonal elements d(I,I) may occur in case of the system which
     * is close to linear dependental one (it is considered as "redundancy").
     * Those zero diagonal elements are treated as special case - nRows - r elements,
     * where r is the number of non-zero diagonal elements.
     *
     * @param tol tolerance check value for d(I,I) <= tol * diag(I) (Cholesky algorithm)
     * @param diag check vector of  diagonal elements, must be of length not less then nRows (checking)
     * @param chkArg whether to check arguments
     *            //true - check them, false - all the arguments checking is turned off here
     *
     * @return number of zero diagonal elements (r),
     * and if (r > 0) then matrix is considered algorithmically singular.
     * (return of -1 is provided as error code)
     */
    @Override
    public int lTChol(double[] diag, double tol, boolean chkArg) {

        int result = 0;

        // With chkArg false nothing is checked, and the result is never -1.
        if (chkArg) {
            if (tol < 0) { result = -1; }
            if (result == 0 && diag.length < nRows) { result = -1; }
            if (result == 0) {
                for(int k = 0; k < nRows; k++) {
                    if (diag[k] < 0.) {
                        result = -1;
                        break;
                    }
                }
            }
        }
        
        if (result == 0) {

            int iDiag = 0;
            int iElm = 0;
            int iFst = 0;
            
            // Row-by-row Cholesky done in place: L(i,j) = (A(i,j) - sum over k<j of L(i,k)*L(j,k))
            // / L(j,j), with the square root on the diagonal. The dot product reads only rows
            // above i and the part of row i left of j. Those are already final only if rows go
            // top-down and columns left to right.
            for (int i = 0; i < nRows; i++) {
                final double rowTol = tol * diag[i];
                int jDiag = 0;
                int jFst = 0;
                
                for (int j = 0; j <= i; j++) {
                    double valOld = mat[iElm] - MathFun.dDot(j, mat, iFst, 1, mat, jFst, 1);
                    if(j!=i) {
                        double valNew = mat[jDiag];
                        // A rejected pivot is stored as 0, so every later entry in its column also
                        // becomes 0. The redundant variable then drops out of all following rows.
                        if (valNew != 0.0) {
                            valNew = valOld / valNew;
                        }
                        mat[iElm] = valNew;
                    }
                    else {
                        // A pivot is accepted only when the residual exceeds tol*diag[i], e.g.
                        // above 1e-6 for diag[i] = 100 and tol = 1e-8. Otherwise it is set to 0
                        // and counted.
                        if(valOld > rowTol) {
                            valOld = Math.sqrt(valOld);
                        }
                        else {
                            valOld = 0.0;
                            result++;
                        }
                        mat[iDiag] = valOld;
                    }
                    iElm++;
                    // jFst moves to the start of row j+1, one past diagonal j, and jDiag to the
                    // next diagonal.
                    jFst = jDiag + 1;
                    jDiag += j + 2;
                }
                iFst = iDiag + 1;
                iDiag += i + 2;
            }
        }
        return result;
    }

    /**
     * computes Cholesky decomposition for this (symmetric) matrix
     * (L * LTrans and it is only Cholesky for positive definite matrix).
     * This is straight-forward procedure (may be slow for big dimentions).
     * Zero diagonal elements d(I,I) may occur in case of the system which
     * is close to linear dependental one (it is considered as "redundancy").
     * Those zero diagonal elements are treated as special case - nRows - r elements,
     * where r is the number of non-zero diagonal elements.
     *
     * @param tol tolerance check value for d(I,I) <= tol * diag(I) (Cholesky algorithm)
     * @param diag  check vector of  diagonal elements, must be of length not less then nRows (checking)
     * @param nonRed bitset to record which parameters are non-redundant
     * @param chkArg whether to check arguments
     *            //true - check them, false - all the arguments checking is turned off here
     *
     * @return number of zero diagonal elements (r),
     * and if (r > 0) then matrix is considered algorithmically singular.
     * (return of -1 is provided as error code)
     */
    @Override
    public int lTChol(double[] diag, double tol, CCBitSet nonRed, boolean chkArg)  {

        int result = 0;

        if (chkArg) {
            if (tol < 0.) { result = -1; }
            if (result == 0 && diag.length < nRows) { result = -1; }
            if (result == 0) {
                for(int k = 0; k < nRows; k++) {
                    if (diag[k] < 0.) {
                        result = -1;
                        break;
                    }
                }
            }
            if (result == 0 && nonRed.size() < nRows) { result = -1; }
        }
        
        if (result == 0) {
            // nonRed is cleared only after the checks pass; it then gets one bit per accepted
            // pivot.
            nonRed.clear();
            int iDiag = 0;
            int iElm = 0;
            int iFst = 0;
            
            for (int i = 0; i < nRows; i++) {
                final double rowTol = tol * diag[i];
                int jDiag = 0;
                int jFst = 0;
                
                for (int j = 0; j <= i; j++) {
                    double valOld = mat[iElm] - MathFun.dDot(j, mat, iFst, 1, mat, jFst, 1);
                    if(j != i) {
                        double valNew = mat[jDiag];
                        if (valNew != 0.0) {
                            valNew = valOld / valNew;
                        }
                        mat[iElm] = valNew;
                    }
                    else {
                        if(valOld > rowTol) {
                            valOld = Math.sqrt(valOld);
                            nonRed.set(i);
                        }
                        else {
                            valOld = 0.0;
                            result++;
                        }
                        mat[iDiag] = valOld;
                    }
                    iElm++;
                    jFst = jDiag + 1;
                    jDiag += j + 2;
                }
                iFst = iDiag + 1;
                iDiag += i + 2;
            }
        }
        return result;
    }

    
    /**
     * computes Cholesky decomposition for this (symmetric) matrix
     * (L * LTrans and it is only Cholesky for positive definite matrix).
     * This is straight-forward procedure (may be slow for big dimentions).
     * Zero diagonal elements d(I,I) may occur in case of the system which
     * is close to linear dependental one (it is considered as "redundancy").
     * Those zero diagonal elements are treated as special case - nRows - r elements,
     * where r is the number of non-zero diagonal elements.
     *
     * @param tol tolerance check value for d(I,I) <= tol * diag(I) (Cholesky algorithm)
     * @param diagTol tolerance used for replacing diagonal elements with some fraction of the overall maximum
     * @param minDg [out] variable to hold minimum of diagonal elements of cholesky decomposition
     * @param chkArg whether to check arguments
     *            //true - check them, false - all the arguments checking is turned off here
     *
     * @return number of zero diagonal elements (r),
     * and if (r > 0) then matrix is considered algorithmically singular.
     * (return of -1 is provided as error code)
     */
    @Override
    public int lTChol(double tol, double diagTol, double[] minDg, boolean chkArg) {

        int result = 0;
        if (chkArg && minDg.length < 1) { result = -1; }
        if (result == 0) {
            // The missing marker is written first, so minDg is defined even when the factorization
            // fails.
            minDg[0] = MissingValue.getMissing();
            double[] diag = new double[this.nRows];
            // The pivot scale is the diagonal floored at diagTol times the largest diagonal. With
            // a maximum of 100 and diagTol 1e-4, scales below 0.01 become 0.01.
            getNCheckDiagonal(diag, diagTol);
            result = lTChol(diag, tol, chkArg);
            if (result >= 0) {
                minDg[0] = Double.MAX_VALUE;
                int iDiag = 0;
                for (int i=0; i < this.nRows; i++) {
                    final double diagElm = this.mat[iDiag];
                    // Only positive pivots count, so rejected (zero) pivots never set the minimum.
                    // If all pivots are zero, minDg ends as the missing marker.
                    if (diagElm > 0 && diagElm < minDg[0]) {
                        minDg[0] = diagElm;
                    }
                    iDiag += i + 2;
                }
                if (minDg[0] == Double.MAX_VALUE) { minDg[0] = MissingValue.getMissing(); }
            }
        }
        return result;
    }

    /**
     * computes Cholesky decomposition for this (symmetric positive definite) matrix
     * (L * LTrans and it is only Cholesky for positive definite matrix).
     * This is straight-forward procedure (may be slow for big dimentions).
     * Zero diagonal elements d(I,I) may occur in case of the system which
     * is close to linear dependental one (it is considered as "redundancy").
     * Those zero diagonal elements are treated as special case - nRows - r elements,
     * where r is the number of non-zero diagonal elements.
     *
     * @param tol tolerance for Cholesky decomposition
     * @param diagTol tolerance used for replacing diagonal elements with some fraction of the overall maximum
     * @param minDg [out] minimum of diagonal elements received
     * @param nonRed [out] bit set for recording non-redundant parameters
     * @param chkArg whether to check arguments
     */
    public int lTChol(double tol, double diagTol, double[] minDg, CCBitSet nonRed, boolean chkArg) {

        int result = 0;
        if (chkArg && nonRed.size() < nRows) { result = -1; }
        if (result == 0) {
            result = lTChol(tol, diagTol, minDg, chkArg);
            // nonRed is cleared even when the factorization fails. Accepted pivots are square
            // roots of values above a non-negative tolerance, so "positive" here means "accepted".
            nonRed.clear();
            if (result >= 0) {
                int iDiag = 0;
                for (int i = 0; i < nRows; i++) {
                    final double diagElm = mat[iDiag];
                    if (diagElm > 0) {
                        nonRed.set(i);
                    }
                    iDiag += i + 2;
                }
            }
        }
        return result;
    }
    
    /**
     * Computes correction version of Cholesky decomposition for this (symmetric) matrix
     *
     * @param tol tolerance for Cholesky decomposition
     * @param diagTol tolerance used for replacing diagonal elements with some fraction of the overall maximum
     * @param minDg [out] minimum of diagonal elements of cholesky decomposition
     * @param nonRed [out] bit set for recording non-redundant parameters
     * @param chkArg whether to check arguments
     */
    public int AdjlTChol(double tol, double diagTol, double[] minDg, CCBitSet nonRed, boolean chkArg) {
        
        int result = 0;
        double delta = 1.0e-8;

        if(chkArg && nonRed.size() < nRows) { result = -1; }
        if(chkArg && minDg.length < 1) { result = -1; }
        // A negative diagTol is refused even when chkArg is false.
        if(diagTol < 0) { result = -1; }

        if(result == 0) {
            
            minDg[0] = MissingValue.getMissing();
            double[] diag = new double[this.nRows];
            getNCheckDiagonal(diag, diagTol);
            double[] c = new double[this.nRows];
            for(int iDiag = 0; iDiag < this.nRows; iDiag++) {
                if(diag[iDiag] < 0) {
                    result = -1;
                    break;
                }
            }
            double[] oDiag = this.getDiagonal();
            double maxAbsDiag = 0.0;
            for (int i = 0; i < oDiag.length; i++) {
                final double val = Math.abs (oDiag[i]);
                if (maxAbsDiag < val) {
                    maxAbsDiag = val;
                }
            }
            // The off-diagonals are read before the factorization overwrites them.
            double [] newSym = getLTNoDiag();
            double maxAbsOffDiag = 0.0;
            for (int i = 0; i < newSym.length; i++) {
                final double val = Math.abs (newSym[i]);
                if (maxAbsOffDiag < val) {
                    maxAbsOffDiag = val;
                }
            }
            // beta^2 = max(max|a_ii|, max|a_ij| / sqrt(max(1, n*n-1))), kept at least
            // Double.MIN_VALUE so the division by beta below is defined. For n = 3, max|a_ii| = 4
            // and max|a_ij| = 20, this gives 20/sqrt(8), about 7.07.
            double betaSQ = Math.max (maxAbsDiag, maxAbsOffDiag/Math.sqrt(Math.max(1.0, this.nRows*this.nRows-1.0)));
    
            betaSQ = Math.max(betaSQ, Double.MIN_VALUE);
            double beta = Math.sqrt(betaSQ);
            
            // Works column by column. c[i] is the residual of (i,j) after the finished columns
            // 0..j-1, which the dot products read.
            for (int j = 0; j < this.nRows; j++) {
                int jFst = (j * (j + 1)) / 2;
                double jTheta = 0.0;
                for (int i = j; i < this.nRows; i++) {
                    int iFst = (i*(i+1))/2;
                    final int iElm = iFst + j;
                    c[i] = this.mat[iElm] - MathFun.dDot(j, this.mat, iFst, 1, this.mat, jFst, 1);
                    // theta_j is the largest off-diagonal residual in column j; the last column
                    // has none, so its theta stays 0.
                    if ((Math.abs(c[i])> jTheta) && (i != j) && (j != nRows-1)) {
                        jTheta = Math.abs(c[i]);
                    }
                }
                // The squared pivot is at least (theta/beta)^2 and delta. This bounds every
                // off-diagonal |L(i,j)| = |c_i|/pivot by beta.
                final double d = Math.max(Math.pow(jTheta/beta,2),delta);
                // |c_j| is used, so a negative residual still gives a positive pivot. L*L' then
                // equals this matrix plus a diagonal E with E_jj = L_jj^2 - c_j >= 0. Example: c_j
                // = -0.5 gives L_jj = sqrt(0.5) and E_jj = 1.
                final double sqrtd = Math.sqrt(Math.max(Math.abs(c[j]),d));
                for ( int i = j; i < this.nRows; ++i)
                {
                    int iFst = (i*(i+1))/2;
                    final int iElm = iFst + j;
                    if(i != j) {
                        double valNew = sqrtd;
                        if(valNew != 0.0) {
                            valNew = c[i] / valNew;
                        }
                        this.mat[iElm] = valNew;
                    }
                    else{
                        this.mat[iElm] = sqrtd;
                    }
                }
            }
        }
        nonRed.clear();
        if (result >= 0) {
            minDg[0] = Double.MAX_VALUE;
            int iDiag = 0;
            for (int i = 0; i < nRows; i++) {
                final double diagElm = mat[iDiag];
                if (diagElm > 0 && diagElm < minDg[0]) {
                    minDg[0] = diagElm;
                }    
                
                // Every pivot is at least sqrt(delta) = 1e-4 by construction, so only pivots left
                // at that floor are kept out of nonRed.
                if (diagElm > Math.sqrt(delta)){
                    nonRed.set(i);
                }                
                iDiag += i + 2;
            }
            if (minDg[0] == Double.MAX_VALUE) { minDg[0] = MissingValue.getMissing(); }
        }
        return result;
    }
    
    /**
     * Computes Cholesky decomposition for this (symmetric positive definite) matrix,
     * minimal relative diagonal is also computed and returned.
     *
     * @param tol tolerance for Cholesky decomposition
     * @param minRelDg [out] minimum of relative diagonal elements of cholesky decomposition
     * @param nonRed [out] bit set for recording non-redundant parameters
     * @param chkArg whether to check arguments
     */
    public int lTCholMinRel(double tol, double[] minRelDg, CCBitSet nonRed, boolean chkArg) {

        int result = 0;
        if (chkArg) {
            if (minRelDg.length < 1) {
                result = -1;
            }
            else if (nonRed.size() < nRows) {
                result = -1;
            }
        }

        if (result == 0) {
          double minRel = MissingValue.getMissing();
          double[] diag = new double[this.nRows];
          // The pivot scale is the diagonal floored at 0.0001 times the largest diagonal.
          getNCheckDiagonal (diag, 0.0001);
          result = lTChol (diag, tol, chkArg);
          nonRed.clear();
          if (result >= 0) {
            minRel = Double.MAX_VALUE;
            int iDiag = 0;
            for (int i = 0; i < this.nRows; i++) {
              double diagElm = mat[iDiag];
              if (diagElm > 0) {
                nonRed.set(i);
                // Each positive pivot is divided by the square root of its scale. For L(i,i) = 0.5
                // and scale 4 this gives 0.25.
                diagElm = diagElm / Math.sqrt(diag[i]);
                minRel = Math.min (minRel, diagElm);
              }
              iDiag += i + 2;
            }
            if (minRel == Double.MAX_VALUE) { minRel = MissingValue.getMissing(); }
          }
          minRelDg[0] = minRel;
        }
        return result;
    }
    
    /**
     * Computes determinant and/or inverse of lower-triangular L-matrix (after Cholesky transform)
     * it supposes that matrix is perfect square (symmetric)
     * and this matrix is contains the matrix to work with.
     *
     * @param det [in, out] ready to serve (already allolated) array of 2 elements, 2 double components
     * @param job computes only determinant (job=1)
     *            computes inverse matrix (job=10)
     *            computes both (job=11)
     *
     * @return number of zero diagonal elements (zero if there are none),
     * -1 on error (det too short or invalid job);
     * with zero diagonal elements the determinant is set to zero
     */
    @Override
    public int lTDetInverse(double[] det, int job) {

        int result = 0;
        int nZero = 0;
        int iDiag = 0;
        
        if (det.length < 2 || (job != 1 && job != 10 && job != 11)) { result = -1; }
        if (result == 0) {
            int i, j;
            // This is a 1-based loop. iDiag accumulates 1+2+...+i = i*(i+1)/2, so mat[iDiag-1] is
            // the diagonal of row i-1; for i = 3 that is 6-1 = 5.
            for(i = 1; i <= nRows; i++) {
                iDiag += i;
                
                if(mat[iDiag-1] == 0) {
                    nZero++;
                }
            }
            if (job == 1 || job == 11) { //calculate determinant
                // Only done when no diagonal is zero; a zero mantissa would keep the |det[0]| < 1
                // loop from ending.
                if (nZero == 0) {
                    det[0] = 1;
                    det[1] = 0.0;
                    iDiag = 0;
                    for(i = 1; i <= nRows; i++) {
                        iDiag = iDiag + i;
                        // det(L) is the product of the diagonals. It is kept as a mantissa in
                        // [1,10) times 10^det[1] after every factor, so long products neither
                        // overflow nor underflow. Example: 2 then 50 gives 2 (exponent 0), then
                        // 100, then 1.0 (exponent 2).
                        det[0] = mat[iDiag-1] * det[0];
                        
                        while (Math.abs(det[0]) < 1.) {
                            det[0] = det[0] * 10;
                            det[1] = det[1] - 1;
                        }
                        while (Math.abs(det[0]) >= 10) {
                            det[0] = det[0] / 10;
                            det[1] = det[1] + 1;
                        }
                    }
                }
                else{
                    det[0] = 0;	det[1] = 0;
                }
            }
            if (job == 10 || job == 11) { //calculate inverse of lower-triangular matrix
                // Rows run from last to first. iDiag-1 is the diagonal of row i-1, and iDiag-i is
                // the start of that row.
                iDiag = nRows * (nRows + 1) / 2;
                for(i = nRows; i >= 1; i--) {
                    double temp = mat[iDiag - 1];
                    
                    // A zero pivot is never divided by; this branch writes zeros in its place.
                    if(temp == 0) {
                        MathFun.iIInit(nRows-i+1, 0, mat, iDiag-1, i);
                        MathFun.lRZero(mat, iDiag-i, i);
                    }
                    else {
                        temp = 1. / temp;
                        // The diagonal of a triangular inverse is the reciprocal of the original
                        // diagonal.
                        mat[iDiag-1] = temp;
                        temp = -temp;
                        
                        MathFun.iIScal(nRows-i, temp, mat, iDiag + i-1, i+1);
                        
                        for(j = 1; j <= i-1; j++) {
                            temp = mat[iDiag-i+j-1];
                            mat[iDiag-i+j-1] = 0.D;
                            MathFun.iIAxpy(nRows-i+1, temp, mat, iDiag-1, i, mat, iDiag-i+j-1, i);
                        }
                    }
                    iDiag = iDiag - i;
                }
            }
            // The zero-diagonal count is returned for job 10 as well.
            result = nZero;
        }
        return result;
    }

    /**
     * computes inverting of cholesky (put into this matrix) and computes
     * its products inv(LT*L) computing inverse of input matrix
     * (in this case inv(L)).
     *
     * @return true on success, false on error
     */
    @Override
    public boolean lTInverse(){

        int job = 10;
        double[] det = new double[2];
        // This matrix must already hold the L factor. The result inv(L)'*inv(L) is the inverse of
        // L*L'.
        int retCode = lTDetInverse(det, job);
        if(retCode >= 0) {
            lTLTransL();
        }
        return retCode >= 0;
    }

    /**
     * computes product by transposed itself (L) -> L*LTrans.
     */
    public void lTLLTrans() {

        int iStart = 0;
        // A separate result array is needed because every product reads the original L. Entry
        // (i,j) sums the first j+1 entries of rows i and j.
        double vResults[] = new double[mat.length];
        int iRes = 0;
        double product;
        
        for(int i = 0; i < nRows; i++) {
            int jStart = 0;
            for(int j = 0; j <= i; j++) {
                product = MathFun.dDot(j + 1, mat, iStart, 1, mat, jStart, 1);
                vResults[iRes++] = product;
                jStart += j + 1;
            }
            iStart += i + 1;
        }
        MathFun.dCopy(vResults, mat);
    }

    
    /**
     * computes products by its self transposed -> L'*L.
     */
    @Override
    public void lTLTransL(){

        // Forms L'*L in place. Element (i,j) with i >= j is the sum over k >= i of L(k,i)*L(k,j).
        // Going down each column, from the left column to the right, reads every entry one last
        // time before overwriting it. j is 1-based, and jDiag-1 is the diagonal of row j-1.
        int jDiag = 0;
        for(int j = 1; j <= nRows; j++){
            jDiag = jDiag + j;
            int iDiag = jDiag;
            int ij = jDiag;
            
            for(int i = j; i <= nRows; i++){
                mat[ij-1] = MathFun.iIDot(nRows-i+1, mat, iDiag-1, i, mat, ij-1, i);
                ij = ij + i;
                iDiag = iDiag + i + 1;
            } // for i
        } // for j
    }

    /**
     * to solve a linear system with Cholesky matrix (put into -> matrix)
     *
     * @param vRHS Right Hand Side
     * @param tol tolerance
     * @param vSol [out] solution system
     *
     * @return number of zero diagonal elements r (r>0),
     * zero diagonal elements means: matrix is algorithmically singular.
     * (return of -1 means error code).
     */
    public int lTSolve(double[] vRHS, double tol, double[] vSol) {

        int result = -1;
        // tol must be strictly positive here; otherwise -1 is returned and nothing changes.
        if (tol > 0 && vRHS.length >= nRows && vSol.length >= nRows) {
            // vSol first holds the diagonal as the pivot scale. This matrix is then replaced by
            // its L factor, so the call consumes the original matrix.
            getDiagonal(vSol);
            result = lTChol(vSol, tol, false);
        }
        if (result >= 0) {
            // Forward pass solves L*y = vRHS; a zero pivot gives a zero component.
            double value = mat[0];
            if(value != 0) {
                value = vRHS[0] / value;
            }
            vSol[0] = value;
            int iDiag = 0;
            int iRowStart = 0;
            for(int i = 1; i < nRows; i++) {
                
                iDiag = iDiag + i + 1;
                iRowStart += i;
                value = mat[iDiag];
                
                if(value != 0) {
                    double dotp = MathFun.dDot(i, mat, iRowStart, 1, vSol, 0, 1);
                    value = (vRHS[i] - dotp) / value;
                }
                vSol[i] = value;
            }
            // Backward pass solves L'*x = y in place in vSol, starting from the last row.
            iDiag = (nRows * (nRows + 1) / 2) - 1;
            
            value = mat[iDiag];
            if(value != 0) {
                value = vSol[nRows-1]/value;
            }
            vSol[nRows-1] = value;
            
            for(int i = nRows - 2; i >= 0; i--) {
                // The diagonal of row i lies i+2 places before the diagonal of row i+1.
                iDiag = iDiag - i - 2;
                value = mat[iDiag];
                
                if (value != 0) { //if there are values in LT
                    double dotp = 0.0;
                    int iCol = iDiag;
                    for(int j = i + 1; j < nRows; j++) {
                        // Walks down column i: adding j moves from (j-1,i) to (j,i), and the first
                        // step of i+1 leaves the diagonal.
                        iCol += j ;
                        dotp += mat[iCol] * vSol[j];
                    }
                    value = (vSol[i] - dotp) / value;
                }
                vSol[i] = value;
            }
        }
        return result;
    }

    /**
     * to solve a linear system with Cholesky matrix (put into -> this matrix)
     * backward and forward substitution
     *
     * @param vRHS Right Hand Side
     * @param vSol [out] solution system
     *
     * @return 0 at completion, -1 on error (size mismatch)
     */
    @Override
    public int lTSubstitute(double[] vRHS, double[] vSol) {

        int result = 0;
        if (vRHS.length < nRows || vSol.length < nRows) {
            result = -1;
        }
        // This matrix must already hold the L factor; nothing is factored here. Zero pivots give
        // zero components, as in lTSolve.
        if (result >= 0) {
            int matIndex = 0;
            double value = mat[matIndex];
            if(value != 0) {
                value = vRHS[0] / value;
            }
            vSol[0] = value;
            for(int i = 1; i < nRows; i++) {
                matIndex = ((i *(i+1))/2)+i;
                value = mat[matIndex];
                if(value != 0) {
                    matIndex = (i * (i + 1) / 2);
                    double dotp = MathFun.dDot(i, mat, matIndex, 1, vSol, 0, 1);
                    value = (vRHS[i] - dotp) / value;
                }
                vSol[i] = value;
            }
            matIndex = ((nRows - 1)* (nRows))/2 + nRows -1;
            value = mat[matIndex];
            if(value != 0.) {
                value = vSol[nRows-1]/value;
            }
            vSol[nRows-1] = value;

            for(int i = nRows - 2; i >= 0; i--) {
                matIndex = (i * (i + 1) / 2) + i;
                value = mat[matIndex];
                if (value != 0) { //if there are values in LT
                    double dotp = 0.0;
                    int col = i;
                    for(int j = i + 1; j < nRows; j++) {
                        matIndex = (j * (j + 1) / 2) + col;
                        dotp += mat[matIndex] * vSol[j];
                    }
                    value = (vSol[i] - dotp) / value;
                }
                vSol[i] = value;
            }
        }
        return result;
    }

    /**
     * Solves a triangular system with the L factor stored in this matrix:
     * forward substitution with L or backward substitution with L'.
     * Rows with zero diagonal element get zero solution.
     *
     * @param vRHS Input vector
     * @param bBack Flag of direction of solving: true - backward, false - forward solution of triangular matrix
     * @param vSol Output vector
     *
     * @return false for wrong dimentions of input matrix or vectors, true otherwise
     */
    public boolean tSolveSubst(double[] vRHS, double[] vSol, boolean bBack) {

        // vRHS must have exactly nRows values. A zero diagonal gives a zero component instead of a
        // division.
        boolean result = (vRHS.length == nRows);

        if (result) {
            if (bBack) { // for backward solution
                for (int iRow = nRows - 1; iRow >= 0; iRow--) {
                    // diagonal element of row iRow
                    final int iDiag = (iRow + 1) * (iRow + 2) / 2 - 1;
                    final double diag = mat[iDiag];
                    if (diag == 0) {
                        vSol[iRow] = 0.0;
                    }
                    else {
                        double[] dotP = new double[1];
                        // The backward pass uses column iRow below the diagonal, i.e. L', with the
                        // components below iRow already solved.
                        boolean bRes = dotProdColBelowDiagBackVec(iRow, vSol, dotP);
                        if (!bRes) {
                            result = false;
                            return result;
                        }
                        vSol[iRow] = (vRHS[iRow] - dotP[0]) / diag;
                    }
                }
            }
            else { // for forward solution
                for (int iRow = 0; iRow < nRows; iRow++) {
                    // diagonal element of row iRow
                    final int iDiag = (iRow + 1) * (iRow + 2) / 2 - 1;
                    final double diag = mat[iDiag];
                    if (diag == 0) {
                        vSol[iRow] = 0.0;
                    }
                    else {
                        double[] dotP = new double[1];
                        // The forward pass uses row iRow left of the diagonal, with the earlier
                        // components already solved.
                        boolean bRes = dotProdRowBeforeDiagFrontVec(iRow, vSol, dotP);
                        if (!bRes) {
                            result = false;
                            return result;
                        }
                        vSol[iRow] = (vRHS[iRow] - dotP[0]) / diag;
                    }
                }
            }
        }
        return result;
    }

    /**
     * dot products internal column from diagonal + 1 to end with the rest of a vector
     *
     * @param iCol column index
     * @param vec vector to multaple with
     * @param dotP result of multiplication (dot product)
     * @return true at successful completion, false on any error
     */
    public boolean dotProdColBelowDiagBackVec(int iCol, double[] vec, double[] dotP) {

        final boolean result = (iCol >= 0 && iCol < nRows && vec.length == nRows);
        if (result) {
            dotP[0] = 0.0;
            int iSym = (iCol + 2) * (iCol + 3) / 2 - 2; // element (iCol + 1, iCol)
            int iVec = iCol + 1;
            // Moving from (i,iCol) to (i+1,iCol) adds i+1, starting at iCol+2.
            int iIncr = iCol + 2;
            for (int i = iCol + 1; i < nRows; i++) {
                dotP[0] += mat[iSym] * vec[iVec++];
                iSym += iIncr++;
            }
        }
        return result;
    }

    boolean dotProdRowBeforeDiagFrontVec(int iRow, double[] vec, double[] dotP) {

        final boolean result = (iRow >= 0 && iRow < nRows && vec.length == nRows);
        if (result) {
            dotP[0] = 0.0;
            int iSym = iRow * (iRow + 1) / 2;
            int iVec = 0;
            for (int i = 0; i < iRow; i++) {
                dotP[0] += mat[iSym++] * vec[iVec++];
            }
        }
        return result;
    }

    /**
     * Makes correlation matrix from this (symmetric matrix in vector-style, lower triangle)
     * previous values are rewritten with the corresponding correlations
     *
     * @param checkDiag true to check for non-positive diagonal elements and stop if there are some
     *
     * @return false if an error occurs
     */
    public boolean makeCorr(boolean checkDiag) {

        // All square roots are taken before any entry changes, because the pass below overwrites
        // the diagonals with 1. Without checkDiag, a zero variance gives infinite or NaN entries.
        double[] sqrtDiag = new double[nRows];
        int iDiag = 0;
        for(int i = 0; i < nRows; i++) {
            double elem = mat[iDiag];
            if (checkDiag && elem <= 0) { return false; }
            sqrtDiag[i] = Math.sqrt(elem);
            iDiag += i + 2;
        }
        int iFst = 1;
        mat[0] = 1;
        iDiag = 2;
        for(int i = 1; i < nRows; i++) {
            final double si = sqrtDiag[i];
            for(int j = 0; j < i; j++) {
                // r_ij = s_ij / sqrt(s_ii*s_jj); e.g. s_ii = 4, s_jj = 9 and s_ij = 3 give 0.5.
                mat[iFst+j] = mat[iFst+j] / (si * sqrtDiag[j]);
            }
            iFst += i + 1;
            mat[iDiag] = 1.0;
            iDiag += i + 2;
        }
        return true;
    }


    /**
     * Makes correlation matrix from this (symmetric matrix in vector-style, lower triangle)
     * and puts it into the output matrix
     *
     * @param checkDiag parameter to do check for non-negative diagonal elements (=true)
     *                  or not (=false)
     * @param outMat new output array
     *
     * @return true if everything is ok
     */
    public boolean makeCorr(boolean checkDiag, DenseSymMatrix outMat) {

        double[] sqrtDiag = new double[nRows];
        int iDiag = 0;
        for(int i = 0; i < nRows; i++) {
            double elem = mat[iDiag];
            
            if (checkDiag && elem <= 0) { return false; }
            sqrtDiag[i] = Math.sqrt(elem);
            iDiag += i + 2;
        }

        // outMat is resized only when needed; this matrix is unchanged.
        if (outMat.getNRows() != nRows) {
            outMat.setNRows(nRows);
        }
        
        double[] outVec = outMat.getMatrix();
        int iFst = 1;
        outVec[0] = 1;
        iDiag = 2;
        for(int i = 1; i < nRows; i++) {
            final double si = sqrtDiag[i];
            for(int j = 0; j < i; j++) {
                outVec[iFst + j] = mat[iFst + j] / (si * sqrtDiag[j]);
            }
            iFst += i + 1;
            outVec[iDiag] = 1.0;
            iDiag += i + 2;
        }
        return true;
    }

    /**
     * Makes correlation matrix from this (symmetric matrix in vector-style, lower triangle)
     * put it into output matrix (only elements below diagonal are kept
     * suitable for extracting Root vector for all except first parameter)
     *
     * @param checkDiag parameter to do check for non-negative diagonal elements (=true)
     *                  or not (=false)
     * @param outMat output matrix
     *
     * @return true if everything is ok
     */
    public boolean makeCorrBelowDiag (boolean checkDiag, DenseSymMatrix outMat) {

        double[] sqrtDiag = new double[nRows];
        int iDiag = 0;
        for(int i = 0; i < nRows; i++) {
            double elem = mat[iDiag];
            if (checkDiag && elem <= 0) { return false; }
            sqrtDiag[i] = Math.sqrt(elem);
            iDiag += i + 2;
        }
        // The output has nRows-1 rows: packed row i-1 holds the correlations of variable i with
        // variables 0..i-1. For 3 variables it is r10, r20, r21.
        if (outMat.getNRows() != nRows-1) {
            outMat.setNRows(nRows - 1);
        }
        double[] outVec = outMat.getMatrix();

        int iIn = 1;
        int iOut = 0;
        for(int i = 1; i < nRows; i++) {
            double si = sqrtDiag[i];
            for(int j = 0; j < i; j++) {
                outVec[iOut++] = mat[iIn++] / si / sqrtDiag[j];
            }
            iIn++; // skip diagonal
        }
        return true;
    }

    /**
     * Makes correlation matrix from this (symmetric matrix in vector-style, lower triangle)
     * put it into output matrix.
     * Only elements below diagonal are written to the output matrix (of nRows - 1 rows).
     * Covariances of this matrix whose correlation is below corrMin are modified.
     *
     * @param checkArg parameter to do check for non-negative diagonal elements (=true)
     *                  or not (=false)
     * @param outMat output matrix
     * @param corrMin value of minimal allowable correlation - any correlation value
     * less then this at input is replaced for corresponding covariance-value
     * with this correlation again.
     *
     * @return true if everything is ok
     */
    public boolean makeCorrBelowDiagChkMin(boolean checkArg, DenseSymMatrix outMat, double corrMin) {

        if (checkArg) {
            if (corrMin > 1 || corrMin < -1) {
                return false;
            }
        }

        double[] sqrtDiag = new double[nRows];
        int iDiag = 0;
        for(int i = 0; i < nRows; i++) {
            double elem = mat[iDiag];
            if (checkArg && elem <= 0) { return false; }
            sqrtDiag[i] = Math.sqrt(elem);
            iDiag += i + 2;
        }

        if (outMat.getNRows() != nRows - 1) {
            outMat.setNRows(nRows - 1);
        }
        double[] outVec = outMat.getMatrix();
        int iIn = 0;
        int iOut = 0;
        for(int i = 0; i < nRows; i++) {
            final double si = sqrtDiag[i];
            for(int j = 0; j <= i; j++) {
                if (j != i) {
                    double corr = mat[iIn] / si / sqrtDiag[j];
                    // Raises the correlation and rewrites the covariance in this matrix to match.
                    // With s_ii = 4, s_jj = 9, a correlation of -0.9 and corrMin -0.5, s_ij
                    // becomes -3.
                    if(corr < corrMin) {
                        mat[iIn] = corrMin * si * sqrtDiag[j];
                        corr = corrMin;
                    }
                    outVec[iOut++] = corr;
                }
                iIn++;
            }
        }
        return true;
    }

    /**
     * Multiplies each element of  symmetric matrix obj by a constant number coeff
     *
     * @param coeff number to by multiplied on
     *
     */
    @Override
    public void multiplyByNumber(double coeff){

        for(int i = 0; i < mat.length; i++){
            mat[i] *= coeff;
        }
    }

    /**
     * Resizes this matrix to new number of rows (greater or smaller)
     * old content is lost.
     *
     * @param nRows specifies new size of rows
     *
     * @return always true
     *
     */
    @Override
    public boolean resize(int nRows){

        // The old content is lost and the new array is zero-filled; a non-positive size gives an
        // empty matrix.
        if (nRows > 0) {
            this.nRows = nRows;
        }
        else {
            this.nRows = 0;
        }
        int vLen = this.nRows * (this.nRows + 1) / 2;
        mat = new double [vLen];
        return true;
    }

    /**
     * sets the element value to the symmetric matrix on the correct index in that symmetric matrix
     *
     * @param iRow number of row.
     * @param iCol number of column.
     * @param val value of the element to be set
     */
    @Override
    public void setElem(int iRow, int iCol, double val){

        // Either index order writes the same stored element.
        final int index = (iRow >= iCol) ?(iRow * (iRow + 1) / 2 + iCol):(iCol * (iCol + 1) / 2 + iRow);
        mat[index] = val;
        
    }

    /**
     * sets dimension of matrix to given number of rows,
     * old content is lost.
     *
     * @param nRows given number of rows
     *
     * @return always true
     */
    @Override
    public boolean setNRows(int nRows){

        if (nRows > 0) {
            this.nRows = nRows;
        }
        else {
            this.nRows = 0;
        }
        int vLen = this.nRows * (this.nRows + 1) / 2;
        mat = new double[vLen];
        return true;
    }

    /**
     * make this matrix obj equal to by 'outer square product' with itself
     *
     * @param inpVec original vector
     *
     * @return true on successful completion, false on error, for ex. wrong dimensions
     */
    public boolean setToVV(double[] inpVec){

        final int vSize = inpVec.length;
        boolean result = true;

        // Resized to the vector length; old content is lost.
        this.nRows = vSize;
        mat = new double[nRows*(nRows+1)/2]; // implicitly sets elements to zeroes
        if (!result) {
            return result;
        }

        int iVV = 0;
        for(int i = 0; i < nRows; i++) {
            final double val = inpVec[i];
            for(int j = 0; j <= i; j++){
                mat[iVV++] = val * inpVec[j];
            }
        }
        return true;
    }

    /**
     * Sweep algorithm - sweeps out one row(column) of this (symmetric) matrix
     *
     * @param p row (column)
     * @param tol tolerance for avoid dividing and detecting 0
     * @param pOrigDiag original diagonal (vector)
     * @param swept bitset list to record what have been swept
     * @param bCheckArgs whether to check arguments
     *
     * @return true at successful completion of sweeping,
     * false on error (too small pivot and passing tolerance)
     */
     @Override
     public boolean sweep(final int p, final double tol, final double[] pOrigDiag, CCBitSet swept, 
                         boolean bCheckArgs) {
                         
                          
         // Sweeps pivot p in place. In both directions the result is App -> -1/App, A(i,p) ->
         // A(i,p)/|App| and A(i,j) -> A(i,j) - A(i,p)*A(p,j)/App for i, j != p. A forward sweep
         // needs App > 0; a reverse sweep runs on the negative value the forward one left.
         // Example: [[4,2],[2,3]] swept on 0 becomes [[-0.25,0.5],[0.5,2]], and sweeping 0 again
         // restores [[4,2],[2,3]].
         boolean bResult = true;
         int Iii = 0;
         int Ipp = 0;
         int Iip = 0;
         int Ipj = 0;
         
         int i = 0;
         int j = 0;
         double App = 0.0;
         int Ii0j = 0;
         int Ii1j = 0;
         int Ii2j = 0;
         int Ii3j = 0;
         
         double Ai0p = 0.0;
         double Ai1p = 0.0;
         double Ai2p = 0.0;
         double Ai3p = 0.0;
         // Only checked on request; with bCheckArgs false, p, the size of swept and the length of
         // pOrigDiag are taken as valid.
         if (bCheckArgs) {
             if ((p < 0 || p >= this.nRows) || tol <= 0) { bResult = false; }
             if (bResult && swept.size() < nRows) { bResult = false; }
             if (bResult) {
                 for (i = 0; i < nRows; i++){
                    if(pOrigDiag[i] < 0.0) { bResult = false; }
                 }
             }
         }
         final boolean bSwept = (bResult && swept.isIn(p));
         if(bResult) {
             Ipp = (p + 1) * (p + 2) / 2 - 1;
             App = mat[Ipp];
             if(!bSwept) {
                 // A forward pivot must exceed tol*pOrigDiag[p], e.g. above 5e-7 for tol 1e-8 and
                 // an original diagonal of 50. Otherwise false is returned with the matrix and
                 // swept unchanged.
                 if (App <= tol * pOrigDiag[p]) { 
                     bResult = false;
                 }
                 else {
                 
                     // check that diagonals of swept rows stay acceptable
                 
                     Iii = 0;
                     // Iip starts at row p, which holds A(i,p) for i < p in consecutive places;
                     // for i > p it moves down column p, adding i per row (i-1 here plus the
                     // increment below).
                     Iip = Ipp - p; //Ipp + 1 + (0 - p) - 1;
                     i = 0;
                     while (bResult && i < nRows) {
                         if (i > p) { Iip += i - 1; } //0..0,i-1 * 1..1,n elements of vector
                         if(swept.isIn(i)) {
                             double Aip = mat[Iip] ;
                             double Bii = mat[Iii] - Aip * (Aip / App);
                             // A swept row keeps a negative diagonal, and the test passes while
                             // |Bii| stays below 1/(tol*pOrigDiag[i]). With tol 1e-8 and diagonal
                             // 100, Bii = -1e5 gives -0.1 and passes, while -1e7 gives -10 and
                             // refuses the pivot.
                             bResult = Bii * tol * pOrigDiag[i] > -1;
                         }
                         i++;
                         Iii += i + 1; //i++ because Sum 1 to n i is not Sum 0 to n-1 i
                         Iip++;
                     }
                 }
             } // if not yet swept
         }
         if (bResult) {
             // Bpp is negative on a forward sweep, so each A(i,p) is negated before use and the
             // product term is subtracted; on a reverse sweep Bpp is positive and no negation
             // happens.
             double Bpp = -1.0 / App;
             double absBpp = Math.abs(Bpp);
             mat[Ipp] = Bpp;                                //diagonal
             i = 0;
             Ii0j = 0;              //start of row 0
             Ii1j = 1;              //start of row 1
             Ii2j = 3;              //start of row 2
             Ii3j = 6;              //start of row 3
             Iip  = Ipp - p; //Ipp + 1 + (0 - p) - 1
             // Rows above p are handled four at a time. Each p-entry is read before it is scaled,
             // because the product term needs the unscaled value while later rows need the scaled
             // one.
             while(i < (p - 3)) { // rows above p, four at a time
                 Ai0p = mat[Iip]    ;
                 Ai1p = mat[Iip + 1];
                 Ai2p = mat[Iip + 2];
                 Ai3p = mat[Iip + 3];
                 mat[Iip]     = absBpp * Ai0p;   //p column scaled by abs(Bpp)
                 mat[Iip + 1] = absBpp * Ai1p;
                 mat[Iip + 2] = absBpp * Ai2p;
                 mat[Iip + 3] = absBpp * Ai3p;
                 if (Bpp < 0) {
                    Ai0p = -Ai0p; //worry about negatives
                    Ai1p = -Ai1p;
                    Ai2p = -Ai2p;
                    Ai3p = -Ai3p;
                 } //if not inverse
                 // Ipj walks row p, which holds A(p,j) for j < p. Rows i..i+3 were scaled just
                 // above, so every Apj read here already carries the 1/|App| factor; that is why
                 // scaling comes before the updates.
                 Ipj = Ipp - p; //as Iip
                 j = 0;
                 while(j<=i){
                     double Apj = mat[Ipj];
                     mat[Ii0j] += Ai0p * Apj;
                     mat[Ii1j] += Ai1p * Apj;
                     mat[Ii2j] += Ai2p * Apj;
                     mat[Ii3j] += Ai3p * Apj;
                     j++;
                     Ipj++;
                     Ii0j++;
                     Ii1j++;
                     Ii2j++;
                     Ii3j++;
                 }
                 // Rows i+1, i+2 and i+3 are one, two and three entries longer than row i, so
                 // their extra columns are finished here one at a time.
                 double Apj = mat[Ipj]; // remaining triangle elements of rows i+1..i+3
                 mat[Ii1j] += Ai1p * Apj;
                 mat[Ii2j] += Ai2p * Apj;
                 mat[Ii3j] += Ai3p * Apj;
                 Ipj++; //j++
                 Ii1j++;
                 Ii2j++;
                 Ii3j++;
    
                 Apj = mat[Ipj];
                 mat[Ii2j] += Ai2p * Apj;
                 mat[Ii3j] += Ai3p * Apj;
                 Ipj++; //j++
                 Ii2j++;
                 Ii3j++;
                 Apj = mat[Ipj];
                 mat[Ii3j] += Ai3p * Apj;
                 Ipj++; //j++
                 Ii3j++;
                 // Each pointer has just reached the start of the next row; adding the lengths of
                 // the three rows after that puts it at the start of its row four further on. For
                 // i = 0, Ii0j goes from 1 to 10, the start of row 4.
                 Ii0j += 3 * (i + 1) + 6;
                 Ii1j += 3 * (i + 2) + 6;
                 Ii2j += 3 * (i + 3) + 6;
                 Ii3j += 3 * (i + 4) + 6;
                 i += 4;
                 Iip += 4; //i = i + 4
             }
             while(i < p) { // remaining rows above p
                 Ai0p = mat[Iip];
                 mat[Iip] = absBpp * Ai0p;
                 if (Bpp < 0) {
                    Ai0p = -Ai0p;
                 } //if not inverse
                 Ipj = Ipp - p;
                 j = 0;
                 while (j <= i) {
                     double Apj = mat[Ipj];
                     mat[Ii0j] += Ai0p * Apj;
                     j++;
                     Ipj++;
                     Ii0j++;
                 }
                 i++;
                 Iip++;
             }
             // Row p itself is not updated. Iip moves to (p+1,p), which is p places after the
             // start of row p+1.
             i++;    // skip row p, i = p + 1
             Iip++;
             Iip += i - 1;
             
             // This sets Ii0j to the start of row p+1; Ii1j, Ii2j and Ii3j go to the starts of
             // rows p+2, p+3 and p+4, each a full row length further.
             Ii0j += p + 1; // Ii0j += p + 2 - 1
             Ii1j = Ii0j + p + 2;
             Ii2j = Ii1j + p + 3;
             Ii3j = Ii2j + p + 4;
             
             while(i < nRows - 3){ // rows below p, four at a time
                 Ai0p = mat[Iip];
                 // Entries (i+1,p), (i+2,p) and (i+3,p) lie i+1, 2i+3 and 3i+6 places after (i,p),
                 // which are the summed lengths of rows i+1, i+2 and i+3.
                 Ai1p = mat[Iip +     i + 1];
                 Ai2p = mat[Iip + 2 * i + 3];
                 Ai3p = mat[Iip + 3 * i + 6];
                 mat[Iip]         = absBpp * Ai0p;
                 mat[Iip +     i + 1] = absBpp * Ai1p;
                 mat[Iip + 2 * i + 3] = absBpp * Ai2p;
                 mat[Iip + 3 * i + 6] = absBpp * Ai3p;
                 
                 if (Bpp < 0) {
                    Ai0p = -Ai0p;
                    Ai1p = -Ai1p;
                    Ai2p = -Ai2p;
                    Ai3p = -Ai3p;
                 }
                 Ipj = Ipp - p;
                 j = 0; //until diagonal excluding
                 while(j<p) {
                     double Apj = mat[Ipj];
                     mat[Ii0j] += Ai0p * Apj;
                     mat[Ii1j] += Ai1p * Apj;
                     mat[Ii2j] += Ai2p * Apj;
                     mat[Ii3j] += Ai3p * Apj;
                     j++;
                     Ipj++;
                     Ii0j++;
                     Ii1j++;
                     Ii2j++;
                     Ii3j++;
                 }
                 // Column p is skipped: (i,p) already holds its scaled value and takes no product
                 // term.
                 j++; //now on diagonal
                 Ipj++; // now on lower part of p-th column
                 Ii0j++;
                 Ii1j++;
                 Ii2j++;
                 Ii3j++;
    
                 while(j<=i) {
                     // For j > p, A(p,j) is stored as (j,p) down column p; moving from row j-1 to
                     // row j adds j (j-1 here plus the increment below).
                     Ipj += j - 1;  //to current line 
                     double Apj = mat[Ipj];
                     mat[Ii0j] += Ai0p * Apj;
                     mat[Ii1j] += Ai1p * Apj;
                     mat[Ii2j] += Ai2p * Apj;
                     mat[Ii3j] += Ai3p * Apj;
                     j++;
                     Ipj++;
                     Ii0j++;
                     Ii1j++;
                     Ii2j++;
                     Ii3j++;
                 }
                 if(j != p){
                     if (j>p) {
                        Ipj += j - 1; //if j above p-th we have to take it down more
                     }
                     double Apj = mat[Ipj];
                     mat[Ii1j] += Ai1p * Apj;
                     mat[Ii2j] += Ai2p * Apj;
                     mat[Ii3j] += Ai3p * Apj;
                 }
                 j++;
                 Ipj++;
                 Ii1j++;
                 Ii2j++;
                 Ii3j++;
    
                 if(j != p) {
                     if (j > p) {
                        Ipj += j - 1; //if j above p-th we have to take it down more
                     }
                     double Apj = mat[Ipj];
                     mat[Ii2j] += Ai2p * Apj;
                     mat[Ii3j] += Ai3p * Apj;
                 }
                 j++;
                 Ipj++;
                 Ii2j++;
                 Ii3j++;
                 if(j != p) {
                     if (j > p) {
                        Ipj += j - 1; //if j above p-th we have to take it down more
                     }
                     double Apj = mat[Ipj];
                     mat[Ii3j] += Ai3p * Apj;
                 }
                 j++;
                 Ipj++;
                 Ii3j++;
      
                 Ii0j += 3 * (i + 1) + 6;
                 Ii1j += 3 * (i + 2) + 6;
                 Ii2j += 3 * (i + 3) + 6;
                 Ii3j += 3 * (i + 4) + 6;
                 i += 4;
                 // After i += 4, the value 4*i-6 is the summed length of the four rows just
                 // passed. For old i = 5 it is 30 = 6+7+8+9.
                 Iip += 4 * i - 6;
             } //while
             while(i < nRows) {
                 Ai0p = mat[Iip];
                 mat[Iip] = absBpp * Ai0p;
                 if (Bpp < 0) {
                    Ai0p = -Ai0p;
                 }
                 Ipj = Ipp - p;
                 j = 0;
                 while(j <= i) {
                     if(j != p) {
                        if (j > p) {
                            Ipj += j - 1;
                        }
                         double Apj = mat[Ipj];
                         mat[Ii0j] += Ai0p * Apj;
                     }
                     j++;
                     Ipj++;
                     Ii0j++;
                 } // j
                 i++;
                 Iip += i;
             } // i
             // Toggles the bit, so a second sweep on p marks it unswept again.
             swept.set(p, !bSwept);
         }
        
         return bResult;                  
                                      
    }
    
    /**
     * Sweep algorithm - sweeps out one row(column) of this (symmetric) matrix the simplest version
     *
     * @param p row (column)
     * @param tol tolerance for avoid dividing and detecting 0
     * @param vOrigDiag original diagonal (vector)
     * @param swept bit set list to record what have been swept
     * @param bCheckArg whether to check arguments
     *
     * @return true at successful completion of sweeping,
     * false on error (too small pivot and passing tolerance)
     */
     public boolean sweepOrig(int p, double tol, double[] vOrigDiag, CCBitSet swept, boolean bCheckArg) {

        // Performs the same updates as sweep, one row at a time, without the four-row unrolling.
        boolean result = true;
        double App = 0.0;
        int Ipp = 0;
        if (bCheckArg) {
            if (p < 0 || p >= nRows || tol <= 0) { result = false; }
            if (result && (vOrigDiag.length < nRows || swept.size() < nRows)) { result = false; }
            if (result) {
                for (int i = 0; i < nRows; i++){
                    if(vOrigDiag[i] < 0) { result = false; }
                }
            }
        }
        boolean bSwept = false;
        if (result) { bSwept = swept.isIn(p); }
        if(result) {
            Ipp = (p + 1) * (p + 2) / 2 - 1;
            App = mat[Ipp];
            if(!bSwept) {
                if (App <= tol * vOrigDiag[p]) { result = false; }
                else {
                    // Both indexes start one place early because the loop increments them before
                    // use: Iii lands on diagonal 0 and Iip on (0,p).
                    int Iii = -1, Iip = Ipp - p - 1;
                    for(int i = 0; result && i < nRows; i++) {
                        Iii += i + 1;										// = i * (i + 1) / 2 + i
                        Iip++;
                        if (i > p) { Iip += i - 1; } //0..0,i-1 * 1..1,n elements of vector
                        if(swept.isIn(i)) {
                            final double Aip = mat[Iip] ;
                            final double Bii = mat[Iii] - Aip * (Aip / App);
                            result = Bii * tol * vOrigDiag[i] > -1;
                        }
                    }
                }
            }
            if (result) {
                // Iij walks the packed array continuously. Row p's p+1 entries are skipped in one
                // step, since row p takes only the diagonal and column updates.
                int Iij = -1;
                int Iip = Ipp - p - 1;
                double Bpp = -1.0 / App;
                double absBpp = Math.abs(Bpp);
                mat[Ipp] = Bpp;
                for(int i = 0; i < nRows; i++) {
                    Iip++;
                    if (i == p) { Iij += p + 1; } // skip row p
                    else {
                        if (i > p) { Iip += i - 1; } //0..0,i-1 * 1..1,n - increment remained first
                        double Aip = mat[Iip];	//coefficients pass here
                        // (i,p) must be scaled before the j loop because the j = i term reads it
                        // back. Entries (j,p) for j < i were scaled in earlier rows, so every Apj
                        // includes 1/|App|.
                        mat[Iip] = absBpp * Aip;//p column scaled by abs(Bpp)
                        if (Bpp < 0) { Aip = -Aip; }//worry about negatives
                        int Ipj = Ipp - p - 1;
                        for(int j = 0; j <= i; j++) {
                            Iij++;
                            Ipj++;
                            if (j != p) {
                                if (j > p) { Ipj += j - 1; }//coefficient to fix ( if p inside )
                                double Apj = mat[Ipj];
                                mat[Iij] += Aip * Apj;
                            }
                        }
                    }
                }
                swept.set(p, !bSwept);
            }
        }
        return result;
    }


    /**
     * Sweep algorithm - sweeps this (symmetric) matrix on the first nPivots pivots
     *
     * @param nPivots number of pivot to sweep on
     * @param tol tolerance for avoid dividing and detecting 0
     * @param bLogBefore true to sum logs BEFORE sweep, false if AFTER
     * @param swept bit set list to record what have been swept
     * @param sumOfLogs [out] sum of logs of the pivot diagonal elements
     * @param chkArg whether to check arguments
     * @param origDiag original diagonal of this matrix (may be null, then current diagonal is used)
     *
     * @return true at successful completion of sweeping,
     * false on error (invalid arguments)
     */

    public boolean sweepOnMany(int nPivots, double tol,
                               boolean bLogBefore, CCBitSet swept,
                               double[] sumOfLogs, boolean chkArg,
                               double[] origDiag) {

        int pivot;
        double diag;
        boolean swept1 = false;
        boolean result = true;
        // A null origDiag gives a fresh copy of the current diagonal. Otherwise the caller's array
        // is used and, with chkArg, changed in place by the raise to 1 below.
        double[] oDiag = origDiag == null? getDiagonal(): origDiag;
        if(swept.size() == 0) { swept.resize(nRows); }
        
        if (chkArg) {
            if (nPivots <= 0 || nPivots > nRows || tol <= 0.0) { result = false; }
            // elements with negative diagonal
            if (result) {
                for (int i = 0; result && i < nRows; i++) {
                    if (oDiag[i] < 0.0) { result = false; }
                }
            }
            // swept bit set length
            if (result && swept.size() < nPivots) { result = false; }
            // change any element of oDiag < 1 to = 1
            if(result){
                for(int i = 0; i < nRows; i++) {
                    // Raising scales below 1 to 1 means no pivot tolerance falls below tol itself.
                    if(oDiag[i] < 1) { oDiag[i] = 1.0; }
                }
            }
        }

        if(result) {
            sumOfLogs[0] = 0.0;
            // The bits for the pivots are cleared first, so each pivot is treated as unswept and
            // swept forward.
            swept.setRange(0, nPivots-1, false);
            int iDiag = 0;
            for(pivot = 0; pivot < nPivots; pivot++) {
                diag = 0.0;
                // Logs App before the sweep, or 1/App after it, since sweep stores -1/App. For App
                // = 4 the sum gains +1.386 or -1.386.
                if (bLogBefore) { diag = mat[iDiag]; }
                swept1 = sweep(pivot, tol, oDiag, swept, false);
                if (!bLogBefore) { diag = -mat[iDiag]; }

                // A pivot that fails its tolerance stays unswept and adds nothing. The return
                // value reflects only the argument checks.
                if(swept1) {
                    if(diag > 0.0) {
                        sumOfLogs[0] += Math.log(diag);
                    }
                }
                iDiag += pivot + 2;// ++ for offset to the new row and diagonal (pivot + 1) + pivot + 1 = pivot + 2
             }
        }
        return result;
    }

    /**
     * Sweep algorithm -  specified indexes & sweeps out to this (symmetric) matrix the simplest version
     *
     * @param vIndices list of indexes to sweep on
     * @param tol tolerance for dividing and detecting 0
     * @param swept bit set list to record what have been swept
     * @param chkArg whether to cheks arguments
     *                  true to check, false not to bother
     * @param origDiag original diagonal of this matrix (may be null, then current diagonal is used)
     *
     * @return true at successful completion of sweeping,
     * false on error (invalid arguments)
     */
    public boolean sweepOnSelected(int[] vIndices, double tol, CCBitSet swept,
                                   boolean chkArg, double[] origDiag) {

        int pivot;
        boolean result = true;
        double[] oDiag = origDiag==null? getDiagonal(): origDiag;
        if(swept.size() == 0) { swept.resize(nRows); }
        if(chkArg){
            for(int i = 0; result && i < nRows; i++) {
                if(oDiag[i] < 0.) { result = false; }
            }
            if(result && swept.size() < nRows) { result = false; }
            // check integrity: every value from vIndices must be a valid row index
            if(result) {
                for(int i = 0; result && i < vIndices.length; i++) {
                    pivot = vIndices[i];
                    if(pivot < 0 || pivot >= nRows) { result = false; }
                }
            }
            // change any element of oDiag < 1 to = 1
            if (result) {
                for(int i = 0; i < nRows; i++) {
                    if(oDiag[i] < 1) { oDiag[i] = 1.0; }
                }
            }
        }
        if(result) {
            for(int i = 0; i < vIndices.length; i++) {
                pivot = vIndices[i];
                // Pivots are swept in the order given, and a repeated index sweeps back. A failure
                // on one pivot is not reported, and the rest are still swept.
                sweep(pivot, tol, oDiag, swept, false);
            }
        }
        return result;
    }

    /**
     * Creates textual representation of the array
     *
     * @return a string representation of the values in this object.
     */
    @Override
    public String toString() {
        return "DenseSymMatrix [mat=" + Arrays.toString(mat) + ", nRows=" + nRows + "]";
    }

    /**
     * Updates this with the outer square product of vector
     * in symmetric vech form
     *
     * @param vector which product to add to rhs matrix
     *
     * @return false on error (size mismatch)
     * true when completed
     */

    public boolean updateByOuterSquare(double[] vector) {

        boolean result = vector.length >= nRows;
        if (result) {
            int iOut = 0;
            for(int i = 0; i < nRows; i++){
                final double elemI = vector[i];
                for(int j = 0; j <= i; j++){
                    mat[iOut++] += elemI * vector[j];
                }
            }
        }
        return result;
    }
    
    /**
     * Updates this matrix in vech form with the weighted outer product
     * of a row vector - dependant and independent variables presented in
     * oCase as per observation data.
     *
     * @param oCase vector with dependent and independent variables for this case
     * @param weight weight of this case
     *
     * @return false if oCase size or weight <= 0, true if ok
     */
    @Override
    public boolean updateXX(double[] oCase, double weight) {

        boolean result = false;
        if (oCase.length != nRows || weight <= 0) { return result; }
        int iMat = 0;
        for(int iRow = 0; iRow < nRows; iRow++) {
            // A zero entry adds nothing to its row, so skipping it only moves to the next row
            // start. oCase must have exactly nRows values and weight must be positive.
            if (oCase[iRow] == 0) {
                iMat += iRow + 1;
            }
            else {
                final double case1 = oCase[iRow] * weight;
                for(int iCol = 0; iCol <= iRow; iCol++) {
                    mat[iMat++] += case1 * oCase[iCol];
                }
            }
        }
        result = true;
        return result;
    }
    
    /**
     * Updates this symmetric matrix as ((X,Y)(X,Y)T' * weight)
     * where X is n1 columns by nCase mat1
     *  and Y is n2 columns by nCase mat2 (matrixes stored in DenseRectMatrix objects (for example))
     *  Complexity is (n1n1+n1n2+n2)/2
     *
     * @param mat1 first matrix (to use nCol x nRow first columns of this matrix)
     * @param mat2 second mat (to use another nCol x nRow columns of this matrix)
     * @param weight weight of this case
     *
     * @return false if sizes do not agree or weight <= 0, true if ok
     */
    public boolean updateXXMat2(DenseRectMatrix mat1, 
                          DenseRectMatrix mat2, double weight) {

        boolean result = false;                
        final int nCol1 = mat1.getNCols();
        final int nCol2 = mat2.getNCols();
        final int nRow1 = mat1.getNRows();
        final int nRow2 = mat2.getNRows();        
        // Variables are ordered with mat1 columns first, then mat2 columns, and both matrices must
        // have the same row count.
        if (nCol1 + nCol2 != nRows || nRow1 != nRow2 || weight <= 0) { return result; }
        int iMat = 0;
        for(int i = 0; i < nCol1; i++) {
            for(int j = 0; j <= i; j++) {
                mat[iMat++] += mat1.dotProductCol(i,j) * weight;
            }
        }
        // The packed row of mat2 variable i holds nCol1 products with mat1 columns, followed by
        // i+1 products with mat2 columns 0..i.
        for(int i=0; i < nCol2; i++) {
            for(int j = 0; j < nCol1; j++) {
                mat[iMat++] += mat2.dotProductColCol(i,mat1,j) * weight;
            }
            for(int j = 0; j <= i; j++) {
                mat[iMat++] += mat2.dotProductCol(i,j) * weight;
            }
        }
        result = true;
        return result;
    }

    /**
     * Updates this symmetric matrix as ((X,Y)(X,Y)T' 
     * where X is n1 columns by nCase mat1
     *  and Y is n2 columns by nCase mat2 (matrixes stored in DenseRectMatrix objects (for example))
     *  Complexity is (n1n1+n1n2+n2)/2
     *
     * @param mat1 first matrix (to use nCol x nRow first columns of this matrix)
     * @param mat2 second mat (to use another nCol x nRow columns of this matrix)
     *
     * @return false if sizes do not agree, true if ok
     */
    public boolean updateXXMat2(DenseRectMatrix mat1, DenseRectMatrix mat2) {
        
        return updateXXMat2(mat1, mat2, 1.0);
    }
    
    /**
     * Updates this symmetric matrix as (X'X * weight)
     * for non-redundant variables
     *
     * @param oCase vector with dependent and independent variables for this case
     * @param redunInfo true bit mean parameter is non-redundant
     * @param weight weight of this case
     *
     * @return false if oCase size does not match, true if ok
     */
    public boolean updateXXNonRedun(double[] oCase, CCBitSet redunInfo, double weight) {

        boolean result = oCase.length == nRows;
        if (result) {
            int iMat = 0;
            for(int iRow = 0; iRow < nRows; iRow++) {
                // Rows and columns without their bit are left untouched, but iMat still advances.
                if (oCase[iRow] == 0.D || !redunInfo.isIn(iRow)) {
                    iMat += iRow + 1;
                }
                else {
                    final double case1 = oCase[iRow] * weight;
                    for(int iCol = 0; iCol <= iRow; iCol++) {
                        if (redunInfo.isIn(iCol)) {
                            mat[iMat] += case1 * oCase[iCol];
                        }
                        iMat++;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Updates this symmetric matrix as X'X
     * for non-redundant variables
     *
     * @param oCase vector with dependent and independent variables for this case
     * @param redunInfo true bit mean parameter is non-redundant
     *
     * @return false if oCase size does not match, true if ok
     */
    public boolean updateXXNonRedun(double[] oCase, CCBitSet redunInfo) {

        return updateXXNonRedun(oCase, redunInfo, 1.0);
    }
    
    /**
     * Updates this symmetric matrix as (X'X pos & neg weights)
     * treats same as with positive weights, but allows negative weights according to
     * corresponding cases
     *
     * @param oCase vector with dependent and independent variables for this case
     * @param weight weight of this case
     *
     * @return false if oCase size does not match, true if ok
     */
    public boolean updateXXPosNegW(double[] oCase, double weight) {

        boolean result = oCase.length == nRows;
        if (result) {
            int iMat = 0;
            for(int iRow = 0; iRow < nRows; iRow++) {
                if (oCase[iRow] == 0.D) {
                    iMat += iRow + 1;
                }
                else {
                    final double case1 = oCase[iRow] * weight;
                    for(int iCol = 0; iCol <= iRow; iCol++) {
                        mat[iMat++] += case1 * oCase[iCol];
                    }
                }
            }
        }
        return result;
    }

    /**
     * Updates this symmetric matrix as (X'X pos & neg weights)
     * treats same as with positive weights, but allows negative weights according to
     * corresponding cases
     *
     * @param oCase vector with dependent and independent variables for this case
     *
     * @return false if oCase size does not match, true if ok
     */
    public boolean updateXXPosNegW(double[] oCase) {

        return updateXXPosNegW(oCase, 1.0);
    }
    
    /**
     * Updates this symmetric matrix as (X'X * weight)
     * for sparse data in CSC form
     *
     * @param nUse number of entries to use
     * @param iCase indexes of nonzero elements in the current case
     * @param vCase values of nonzero elements in the current case
     * @param weight weight of this case
     *
     * @return always true
     */
    public boolean updateXXSparse(int nUse, int[] iCase, double[] vCase, double weight) {

        boolean result = true;
        if (result) {
            for(int i1 = 0; i1 < nUse; i1++) {
                final int iRow = iCase[i1];
                final int iFst = iRow * (iRow + 1) / 2;
                final double value1 = vCase[i1] * weight;
                // iCase must be ascending so that iCol <= iRow and the address stays in the lower
                // triangle. Nothing is checked, and indexes must be below nRows.
                for(int i2 = 0; i2 <= i1; i2++) {
                    final int iCol = iCase[i2];
                    mat[iFst + iCol] += value1 * vCase[i2];
                }
            }
        }
        return result;
    }

    /**
     * Updates this symmetric matrix as (X'X)
     * for sparse data in CSC form
     *
     * @param nUse number of entries to use
     * @param iCase indexes of nonzero elements in the current case
     * @param vCase values of nonzero elements in the current case
     *
     * @return always true
     */
    public boolean updateXXSparse(int nUse, int[] iCase, double[] vCase) {

        return updateXXSparse(nUse, iCase, vCase, 1.0);
    }
    
    /**
     * Updates this symmetric matrix as (X'X * weight)
     * for sparce data in CSC form,
     * and for non-redundant variables
     *
     * @param nUse numner of entries to use
     * @param iCase indexes of nonzero elements in the current case
     * @param vCase values of nonzero elements in the current case
     * @param redunInfo true bit mean parameter is non-redundant, both dependent and independent variables are checked
     * @param weight weight for a case
     *
     * @return always true
     */
    public boolean updateXXSparseNonRedun(int nUse,
                                          int[] iCase,
                                          double[] vCase,
                                          CCBitSet redunInfo,
                                          double weight) {

        boolean result = true;
        if (result) {
            for(int iRow = 0; iRow < nUse; iRow++) {
                final int iInd = iCase[iRow];
                if (vCase[iRow] == 0.D || !redunInfo.isIn(iInd)) { continue; }
                final int iFst = (iInd * (iInd + 1)) / 2;
                final double value = vCase[iRow] * weight;
                // The same ascending order is required; both indexes must carry the bit.
                for(int iCol = 0; iCol <= iRow; iCol++) {
                    final int jInd = iCase[iCol];
                    if (redunInfo.isIn(jInd)) {
                        mat[iFst + jInd] += value * vCase[iCol];
                    }
                }
            }
        }
        return result;
    }

    /**
     * Sets the whole row (and column) iRow of this matrix to zero
      *
      * @param iRow number of row (column) to clear
      * @return false if iRow is out of range, true otherwise
      */
    @Override
    public boolean zeroOut(int iRow) {

        boolean result = false;
        if(iRow >= 0 && iRow < nRows) {
            int iElm = iRow * (iRow + 1) / 2;
            int i = 0;
            for(i = 0; i <= iRow; i++) {
                mat[iElm++] = 0.D;
            }
            int iIncr = iRow + 1;
            // Steps back to the diagonal, then walks down column iRow.
            iElm--;
            for(i = iRow + 1; i < nRows; i++){
                iElm += iIncr++;
                mat[iElm] = 0.D;
            }
            result = true;
        }
        return result;
    }
    
    /**
     * Finds all element small compared to maximum diagonal element and sets them to zeroes
     *
     * @param tol tolerance to determine smallness, positive
     *
     * note does not fail on any error, just does not do anything if unsuitable input
     */
    public void zeroOutAllSmall(double tol) {

        if (tol > 0.) {
            int iDiag = 0;
            double md = 0.;
            double aDiag;
            for(int iRow = 0; iRow < nRows; iRow++) {
                aDiag = Math.abs(mat[iDiag]);
                if (aDiag > md) {
                    md = aDiag;
                }
                iDiag += iRow + 2;
            }
            // With a largest |diagonal| of 200 and tol 1e-6, every entry below 2e-4 in magnitude
            // is zeroed, diagonals included.
            final double comp = md * tol;
            if (comp > 0.) { // to assure that at least one max diagonal will remain
                for(int i = 0; i < mat.length; i++){
                    if (Math.abs(mat[i]) < comp) { mat[i] = 0.D; }
                }
            }
        }
    }

    /**
     * Clears rows and columns of this symmetric matrix for which
     * inModel.isIn == false
     *
     * @param inModel bitset of rows(columns) not to be cleared
     *
     * @return true at successful completion, false on eny error (for example - there are not enough elements in
     * inModel bitset)
     */
    @Override
    public boolean zeroOutRedundant(CCBitSet inModel) {

        boolean result = true;
        // A bitset shorter than nRows returns false with no change.
        if(inModel.size() < nRows) {
            result = false;
            return result;
        }
        else{
            if (nRows > 0) {
                 
                 for(int iRow = 0; iRow < nRows; iRow++) {
                    if(!inModel.isIn(iRow)) {
                        zeroOut(iRow);
                    }
                 }
             }
        
         }
        return result;
    }

     /**
     * Sets to zero off-diagonal elements that are negligible compared
     * to the corresponding diagonal elements
     *
     * @param tol tolerance to define negligible values in the matrix
     *            they are cleared into zero
      * OUT this matrix
     */
    @Override
    public void zeroOutNonDiag(double tol) { 

        if (tol > 0) {
            int iElm = 0;
            int iDiag1 = 0;
            for(int iRow = 0; iRow < nRows; iRow++) {
                final double diag1 = Math.abs(mat[iDiag1]);
                int iDiag2 = 0;
                for(int iCol = 0; iCol <= iRow; iCol++) {
                    if(iRow != iCol) {
                        final double diag2 = Math.abs(mat[iDiag2]);
                        // With diagonals 4 and 9 and tol 0.01, entries up to 0.06 are zeroed; for
                        // a covariance matrix this means |correlation| <= tol. Diagonals are never
                        // changed here.
                        if(Math.abs(mat[iElm]) <= tol * Math.sqrt(diag1 * diag2)){
                            mat[iElm] = 0.D;
                        }
                    }
                    iElm++;
                    iDiag2 += iCol + 2; // next diagonal
                }
                iDiag1 += iRow + 2; // next diagonal
            }
        }

    }

    /**
     * Checks diagonal elements of this symmetric matrix. 
     * If any of them is non-positive or not greater than tol*(maximum diagonal elm.) then it sets 
     * this diagonal elm to the maximum diagonal elm.
     * @param tol to check diagonal elements with
     * @return return false - if tol is negative or maximum diagonal elm. is not positive, otherwise - return true. 
     */
    public boolean replaceDiagZeroes(double tol) {
        boolean result = (tol >= 0);
        double dElem;
        double dMax = 0.;
        int iDiag = 0;
        if (result) {
            for(int i = 0; i < nRows; i++) {
                dElem = mat[iDiag];
                if (dElem > dMax) { dMax = dElem; }
                iDiag += i + 2;
            }
            result = dMax > 0.;
        }
        if (result) {
            iDiag = 0;
            for(int i = 0; i < nRows; i++) {
                dElem = mat[iDiag];
                // Diagonals (5, 0.001, -1) with tol 0.01 become (5, 5, 5).
                if (dElem <= 0. || dElem / dMax <= tol) { mat[iDiag] = dMax; }
                iDiag += i + 2;
            }
        }
        return result;
    }

    /**
     * Saves symmetric matrix to given DataOutput object
     *
     * @param dataOutput output object with op-n (for example DataOutputStream)
     *
     * @throws IOException if writing fails
     */
    public void writeObject(DataOutput dataOutput) throws IOException {
        
		// Stream format: nRows, array length, then the values in packed order; readObject reads
		// them in the same order.
		dataOutput.writeInt(nRows);
        dataOutput.writeInt(mat.length);
        for(int i = 0; i < mat.length; i++) {
            dataOutput.writeDouble(mat[i]);
        }
    }

    /**
     * fills this SymMatrix by reading serialized SymMatrix object
     * from DataInput data source
     *
     * @param dataInput source of data
     *
     * @return         this object
     * @throws IOException if reading fails
     */
    public Object readObject(DataInput dataInput) throws IOException {
    	
		nRows= dataInput.readInt();
		final int matLen = dataInput.readInt();
		// nRows and the array length are taken as stored in the stream.
		mat = new double[matLen];
		for(int i = 0; i < mat.length; i++) {
            mat[i] = dataInput.readDouble();
        }
		return this;
    }
}
