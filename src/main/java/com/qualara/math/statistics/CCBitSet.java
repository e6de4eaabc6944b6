package com.qualara.math.statistics;

import java.util.BitSet;

/**
 * <p>
 * An <code>CCBitSet</code> class creates a vector of bits that grows as needed.
 * It wraps BitSet with some new functions.
 * </p>
 * <p>
 * If you want to understand vector indexes and lengths, think of a bit vector
 * as a number where index 0 means 1, and index 1 is 2, and so on. In this case, a vector length is the highest number that can be represented.
 * </p>
 * 
 *
 */
public class CCBitSet {

	/**
	 * This is the logical length. BitSet.length() reports only the highest set bit, so trailing
	 * false bits would be lost without this field.
	 */
	private int fSetSize; /* For acutual bitset size. */
	private BitSet fBitSet; /* For bit set to manipulate flags easily. */

	/**
	 * Default constructor.
	 */
	public CCBitSet() {

		fSetSize = 0;
		fBitSet = new BitSet(fSetSize);

	}

	/**
	 * Creates a bit vector whose initial size is the specified number of bits and whose
	 * initial value is <code>false</code>.
	 * 
	 * @param setSize
	 */
	public CCBitSet(int setSize) {

		fSetSize = setSize;
		// A negative setSize makes the BitSet constructor throw NegativeArraySizeException.
		fBitSet = new BitSet(fSetSize);

	}

	/**
	 * Copy constructor.
	 * 
	 * @param bSet
	 */
	public CCBitSet(CCBitSet bSet) {

		fSetSize = bSet.size();
		// BitSet.get(from, to) returns a new BitSet, so the copy shares no storage with bSet.
		fBitSet = bSet.getBitSet(0, fSetSize);

	}

	/**
	 * Compares bit by bit from index 0, and the first differing index decides. If the common
	 * prefix is equal, this is less only when it is shorter. For example, [false, true] is less
	 * than [true], and [true] is less than [true, false].
	 */
	public boolean less(CCBitSet bs) {
		
		int size = Math.min(this.size(), bs.size());
		for (int i = 0; i < size; i++) {
			if (!this.get(i) && bs.get(i)) {
				return true;
			}
			if (this.get(i) && !bs.get(i)) {
				return false;
			}
		}
		
		// Reached only when every shared index matches.
		return size == this.size() && this.size() != bs.size();
	}
	
	/**
	 * Returns the physical size of CCBitSet.
	 * 
	 * @return an int which represents the physical size of CCBitSet.
	 */
	public int size() {
		return fSetSize;
	}

	/**
	 * @return a BitSet which represents the bit set of class CCBitSet object.
	 */
	public BitSet getBitSet() {
		// This returns a copy limited to fSetSize bits, so changing it does not affect this
		// object.
		return fBitSet.get(0, fSetSize);
	}

	/**
	 * Returns a new BitSet composed of bits from this BitSet from fromIndex (inclusive) to
	 * toIndex (exclusive).
	 * 
	 * @param fromIndex
	 *            - index of the first bit to include.
	 * @param toIndex
	 *            - index after the last bit to include.
	 * @return a new <code>BitSet</code> holding the bits of the range.
	 */
	public BitSet getBitSet(int fromIndex, int toIndex) {
		return fBitSet.get(fromIndex, toIndex);
	}

	/**
	 * Sets all of the bits in this BitSet to false.
	 */
	public void clear() {
		fBitSet.clear();
	}

	/**
	 * Returns a clone of the CCBitSet object.
	 * 
	 * @return a clone of the CCBitSet object.
	 */
	@Override
	public CCBitSet clone() {

		CCBitSet cloneSet = new CCBitSet(this);
		return cloneSet;
	}

	/**
	 * Sets the bit at the specified index to the specified value.
	 * 
	 * @param index
	 *            - a bit index.
	 * @param value
	 *            - a boolean value to set.
	 * @return <code>true</code> if setting succeeded, otherwise return
	 *         <code>false</code>.
	 */
	public boolean set(int index, boolean value) {

		boolean result = false;

		// Out-of-range indexes are rejected rather than growing the vector. Only append, resize
		// and set(boolean[]) change the size.
		if (index >= 0 && index < fSetSize) {

			fBitSet.set(index, value);
			result = true;
		}

		return result;
	}

	/**
	 * Sets the bit at the specified index to true.
	 * 
	 * @param index
	 *            - a bit index.
	 * @return <code>true</code> if setting succeeded, otherwise return
	 *         <code>false</code>.
	 */
	public boolean set(int index) {
		return set(index, true);
	}

	/**
	 * Sets all bit values from the specified boolean array.
	 * 
	 * @param values
	 *            A boolean vector to be copied.
	 * @return <code>true</code> if setting succeeded, otherwise return
	 *         <code>false</code>.
	 */
	public boolean set(boolean[] values) {

		boolean result = true;

		fSetSize = values.length;
		fBitSet = new BitSet(fSetSize);

		for (int i = 0; i < fSetSize; i++) {
			fBitSet.set(i, values[i]);
		}

		return result;

	}

	/**
	 * Returns the value of the specified bit.
	 * 
	 * @param bitIndex
	 *            - a bit index.
	 * @return a boolean value of the specified bit.
	 */
	public boolean get(int bitIndex) {
		// There is no range check here. Indexes at or past fSetSize read false, and a negative
		// index throws IndexOutOfBoundsException.
		return fBitSet.get(bitIndex);
	}

	/**
	 * Returns <code>true</code> if this <code>CCBitSet</code> contains the same
	 * bits as the specified <code>CCBitSet</code>.
	 * 
	 * @param bSet
	 *            - a <code>CCBitSet</code> to which this object vector is to be
	 *            compared.
	 * @return <code>true</code> if the two <code>CCBitSet</code> vectors are equal,
	 *         <code>false</code> otherwise.
	 */
	public boolean equals(CCBitSet bSet) {

		// Sizes must match as well as bits. Otherwise [true] and [true, false] would compare
		// equal, because BitSet ignores trailing false bits.
		return fSetSize == bSet.size() && fBitSet.equals(bSet.getBitSet());
	}

	/**
	 * Sets the value of every bit flipped.
	 */
	public void negate() {

		// Flipping is limited to [0, fSetSize) so that no bits appear past the logical end.
		fBitSet.flip(0, fSetSize);
	}

	/**
	 * Sets every bit of its own which corresponds to one of specified two bits.
	 * 
	 * @param bSet1
	 *            - a first <code>CCBitSet</code>.
	 * @param bSet2
	 *            - a second <code>CCBitSet</code>.
	 */
	public void doAND(CCBitSet bSet1, CCBitSet bSet2) {

		// Is max size of bSet1 and bSet2 needed?
		fSetSize = bSet1.size();

		// The result takes the smaller size, and the extra bits of the longer operand are dropped.
		// For example, sizes 5 and 3 give a result of size 3.
		if (fSetSize > bSet2.size()) {
			fSetSize = bSet2.size();
		}

		fBitSet = bSet1.getBitSet(0, fSetSize);
		BitSet set2 = bSet2.getBitSet(0, fSetSize);

		fBitSet.and(set2);

	}

	/**
	 * Sets every bit of its own which corresponds to one of specified two bits.
	 * 
	 * @param bSet1
	 *            - a first <code>CCBitSet</code>.
	 * @param bSet2
	 *            - a second <code>CCBitSet</code>.
	 */
	public void doOR(CCBitSet bSet1, CCBitSet bSet2) {

		// Is max size of bSet1 and bSet2 needed?
		fSetSize = bSet1.size();

		// Same trimming rule as doAND: the result takes the smaller of the two sizes.
		if (fSetSize > bSet2.size()) {
			fSetSize = bSet2.size();
		}

		fBitSet = bSet1.getBitSet(0, fSetSize);
		BitSet set2 = bSet2.getBitSet(0, fSetSize);

		fBitSet.or(set2);
	}

	/**
	 * @param iFirst
	 *            - index of the first bit
	 * @param iLast
	 *            - index of the last bit
	 * @return a <code>CCBitSet</code> which stores the bits from iFirst to iLast.
	 */
	public CCBitSet getSubset(int iFirst, int iLast) {
		CCBitSet result = new CCBitSet();

		int iFirstLocal = iFirst;
		int iLastLocal = iLast;

		// Both bounds are inclusive and clamped to the vector. On a size-8 vector, getSubset(-2,
		// 3) copies bits 0 to 3 into a size-4 result. An empty or inverted range yields a size-0
		// set.
		if (iFirst < 0) {
			iFirstLocal = 0;
		}

		if (iLast > fSetSize - 1) {
			iLastLocal = fSetSize - 1;
		}

		if (iFirstLocal <= iLastLocal) {

			int setSize = iLastLocal - iFirstLocal + 1;

			result.resize(setSize);

			// Copy the bit values
			int newIndex = 0;
			for (int i = iFirstLocal; i <= iLastLocal; i++) {

				result.set(newIndex++, fBitSet.get(i));
			}
		}

		return result;
	}

	/**
	 * Resizes the CCBitSet.
	 * 
	 * @param newSize
	 *            - a vector index to be resized.
	 * @param value
	 *            - a boolean value that is set for entire CCBitSet.
	 */
	public void resize(int newSize, boolean value) {

		// Existing bits are discarded, not kept. A zero or negative newSize gives an empty vector.
		if (newSize > 0) {
			fSetSize = newSize;
			fBitSet = new BitSet(fSetSize);

			fBitSet.set(0, fSetSize, value);
		} else {
			fSetSize = 0;
			fBitSet = new BitSet(0);
		}
	}

	/**
	 * Resizes the CCBitSet.
	 * 
	 * @param newSize
	 *            - a vector index to be resized.
	 */
	public void resize(int newSize) {

		resize(newSize, false);

	}

	/**
	 * @param index
	 *            - an index of the bit to check.
	 * @return <code>true</code> if the bit value at specified index is set
	 *         <code>true</code>, <code>false</code> otherwise.
	 */
	public boolean isIn(int index) {

		boolean result = false;

		// Unlike get, this never throws; any index outside the vector reads false.
		if (index >= 0 && index < fSetSize) {

			result = fBitSet.get(index);

		}

		return result;

	}

	/**
	 * Appends a boolean value specified into the tail of a CCBitSet.
	 * 
	 * @param b
	 *            - a boolean value to append.
	 */
	public void append(boolean b) {

		// The bits are copied into a fresh BitSet, so each append costs time proportional to the
		// size.
		BitSet newSet = new BitSet(fSetSize + 1);

		for (int i = 0; i < fSetSize; i++) {

			newSet.set(i, fBitSet.get(i));
		}

		newSet.set(fSetSize, b);
		fBitSet = newSet;

		fSetSize++;

	}

	/**
	 * Appends a boolean value <code>false</code> into the tail of a CCBitSet.
	 */
	public void append() {
		/* Always append False value. */
		append(false);

	}

	/**
	 * @param iFirst
	 *            - an index of the first bit.
	 * @param iLast
	 *            - an index of the last bit.
	 * @return true count for range [iFirst, iLast].
	 */
	public int inRange(int iFirst, int iLast) {

		// A result of -1 marks an invalid range, so it can be told apart from a valid count of 0.
		int result = -1;

		// check if range is valid
		if (iFirst >= 0 && iFirst <= iLast && iLast < fSetSize) {

			result = 0;

			for (int i = iFirst; i <= iLast; i++) {

				if (fBitSet.get(i)) {
					result++;
				}
			}

		}

		return result;
	}

	/**
	 * @param iFirst
	 *            - an index of the first bit to start bit count.
	 * @param rSize
	 *            - range size.
	 * @return the number of true bits in range [iFirst, iFirst + rSize - 1].
	 */
	public int inRangeS(int iFirst, int rSize) {
		// For example, inRangeS(2, 3) counts bits 2 to 4. An rSize of 0 or less gives -1.
		return inRange(iFirst, iFirst + rSize - 1);
	}

	/**
	 * Returns True count for set.
	 * 
	 * @return the number of bits set to <code>true</code> of this
	 *         <code>CCBitSet</code>.
	 */
	public int inSet() {

		// Every write is kept below fSetSize, so this counts only bits inside the vector.
		return fBitSet.cardinality();
	}

	/**
	 * Returns <code>true</code> if this <code>CCBitSet</code> object contains bits,
	 * which is set <code>true</code> corresponding to the index of thie vector
	 * which is set <code>false</code>, and if the nCompare's corresponding value is
	 * <code>true</code>.
	 * 
	 * @param another
	 *            - a <code>CCBitSet</code> to which this object vector is to be
	 *            compared.
	 * @param nCompare
	 *            - a number of comparison target for this object vector.
	 * @return <code>true</code> when this <code>CCBitSet</code> has a index which is
	 *         set <code>true</code> corresponding to the index of another which is
	 *         set <code>false</code>, and if the nCompare's corresponding value is
	 *         <code>true</code>, otherwise return <code>false</code>.
	 */
	public boolean isNewFalse(CCBitSet another, int nCompare) {
		boolean result = false;

		// Only the first min(fSetSize, nCompare) bits are checked. If nCompare is 0 or less, the
		// result is false.
		int nCheck = fSetSize;
		if (nCompare < nCheck) {
			nCheck = nCompare;
		}

		for (int i = 0; i < nCheck; i++) {
			if (fBitSet.get(i)) {
				// Any index past the end of another counts as false there.
				if (!another.isIn(i)) {
					result = true;
					break;
				}

			}
		}

		return result;
	}

	/**
	 * Sets the bit value from the specified range including its bounds.
	 * 
	 * @param iFirst
	 *            - an index of first bit to start set.
	 * @param iLast
	 *            - an index of last bit to last set.
	 * @param value
	 *            - a boolean value to be set.
	 * @return true if the setting succeeded, <code>false</code> otherwise.
	 */
	public boolean setRange(int iFirst, int iLast, boolean value) {

		boolean result = false;

		// check if range is valid
		if (iFirst >= 0 && iFirst <= iLast && iLast < fSetSize) {

			result = true;

			for (int i = iFirst; i <= iLast; i++) {
				fBitSet.set(i, value);
			}

		}
		return result;
	}

	/**
	 * @param iFirst
	 *            - an index of first bit to start set.
	 * @param iLast
	 *            - an index of last bit to last set.
	 * @return true if the setting succeeded, <code>false</code> otherwise.
	 */
	public boolean setRange(int iFirst, int iLast) {

		return setRange(iFirst, iLast, true);
	}

	/**
	 * Sets bits from an integer array specified.
	 * 
	 * @param iVec
	 *            - a vector of bit indexes to be set.
	 * @param value
	 *            - a boolean value that is set.
	 * @return true if the setting succeeded, <code>false</code> otherwise
	 */
	public boolean setSubset(int[] iVec, boolean value) {

		boolean result = true;

		int vLen = iVec.length;

		for (int i = 0; i < vLen; i++) {
			// Every index is validated before any is written, so either all bits change or none
			// do. Duplicate indexes are harmless.
			if (iVec[i] < 0 || iVec[i] >= fSetSize) {
				result = false;
			}

		}

		if (result) {
			for (int i = 0; i < vLen; i++) {
				fBitSet.set(iVec[i], value);
			}
		}

		return result;
	}

	/**
	 * Sets bits from an integer array specified.
	 * 
	 * @param iVec
	 *            - a vector of bit indexes to be set.
	 * @return true if the setting succeeded, <code>false</code> otherwise
	 */
	public boolean setSubset(int[] iVec) {
		return setSubset(iVec, true);
	}

	@Override
	public String toString() {
		// The output looks like "CCBitSet [true, false]".
		StringBuilder builder = new StringBuilder("CCBitSet [");
		for (int i = 0; i < fSetSize; i++) {
			builder.append(this.isIn(i));
			if (i != fSetSize - 1) {
				builder.append(", ");
			}
		}
		builder.append("]");
		return builder.toString();
	}
}
