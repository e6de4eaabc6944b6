/*
 * Writes four kinds of matrix one after another into a single byte stream. It reads them back in
 * the same order through fresh instances and checks that sizes and elements survive. It also
 * checks that the stream ends exactly after the last matrix, and it pins down the toString text of
 * the packed symmetric and rectangular matrices.
 */
package com.qualara.math.matrix;

import static com.qualara.math.matrix.CholeskyTest.sym;
import static com.qualara.math.matrix.RectSolveTest.rect;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

/** Job 10: writeObject and readObject through DataOutput and DataInput, and toString. */
public class PersistenceTest {

	/**
	 * The test must read the four matrices back in the order in which they are written here,
	 * because each readObject takes its data straight from the shared stream.
	 */
	static DataInputStream written(DenseSymMatrix sym, DenseRectMatrix rect, DenseRectColOrderMatrix col,
			SymBlockMatrix block) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		sym.writeObject(out);
		rect.writeObject(out);
		col.writeObject(out);
		block.writeObject(out);
		return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
	}

	@Test
	public void matricesComeBackFromTheirStream() throws IOException {
		DenseSymMatrix sym = sym(3, 4, 2, 5, -2, 1, 6);
		DenseRectMatrix rect = rect(2, 3, 1, 2, 3, 4, 5, 6);
		DenseRectColOrderMatrix col = new DenseRectColOrderMatrix(rect);
		SymBlockMatrix block = new SymBlockMatrix(2, 2);
		for (int i = 0; i < 4; i++) {
			block.setElem(i, i, i + 1);
		}
		// (3, 0) lies in the off-diagonal block, so more than the diagonal blocks goes through the
		// round trip.
		block.setElem(3, 0, -7);

		DataInputStream in = written(sym, rect, col, block);
		DenseSymMatrix sym2 = (DenseSymMatrix) new DenseSymMatrix().readObject(in);
		DenseRectMatrix rect2 = (DenseRectMatrix) new DenseRectMatrix().readObject(in);
		// Each read is called on an empty instance, and its result is cast to the concrete type.
		DenseRectColOrderMatrix col2 = (DenseRectColOrderMatrix) new DenseRectColOrderMatrix(0, 0).readObject(in);
		SymBlockMatrix block2 = (SymBlockMatrix) new SymBlockMatrix().readObject(in);
		// -1 means end of stream: together the readers consumed exactly what the writers produced.
		assertEquals(-1, in.read());

		assertEquals(3, sym2.getNRows());
		assertArrayEquals(sym.getMatrix(), sym2.getMatrix(), 0);
		assertEquals(2, rect2.getNRows());
		assertEquals(3, rect2.getNCols());
		assertArrayEquals(rect.getMatrix(), rect2.getMatrix(), 0);
		assertEquals(3, col2.getNCols());
		assertArrayEquals(col.getMat(), col2.getMat(), 0);
		assertEquals(4, block2.getNRows());
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				assertEquals(block.getElem(i, j), block2.getElem(i, j), 0);
			}
		}
	}

	@Test
	public void toStringShowsTheElements() {
		// The symmetric text lists the packed lower triangle, 3 values for 2 rows.
		assertEquals("DenseSymMatrix [mat=[1.0, 2.0, 3.0], nRows=2]", sym(2, 1, 2, 3).toString());
		assertEquals("DenseRectMatrix [mat=[1.0, 2.0, 3.0, 4.0], nCols=2, nRows=2]", rect(2, 2, 1, 2, 3, 4).toString());
	}
}
