import com.qualara.math.matrix.DenseRectMatrix;
import com.qualara.math.matrix.DenseSymMatrix;
import com.qualara.math.random.RandomValues;
import com.qualara.math.statistics.DistributionFunctions;

import java.util.Arrays;

/**
 * A short tour of com.qualara.math: run with java -cp target/classes example/Example.java after the build.
 */
public class Example {

	public static void main(String[] args) {
		// Solve A * x = b by LU with a condition check
		double[][] a = { { 2, 1, -1 }, { -3, -1, 2 }, { -2, 1, 2 } };
		DenseRectMatrix mA = new DenseRectMatrix(3, 3);
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				mA.setElem(i, j, a[i][j]);
			}
		}
		double[] x = new double[3];
		boolean solved = mA.solveLinearSquare(new double[] { 8, -11, -3 }, x, 1e-12);
		System.out.println("solveLinearSquare: " + solved + " x = " + Arrays.toString(x));

		// Invert a positive-definite matrix through its Cholesky factor
		DenseSymMatrix s = new DenseSymMatrix(3);
		double[][] sv = { { 4 }, { 2, 5 }, { -2, 1, 6 } };
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j <= i; j++) {
				s.setElem(i, j, sv[i][j]);
			}
		}
		DenseSymMatrix inverse = new DenseSymMatrix(3);
		int nonRedundant = s.cholInverse(s.getDiagonal(), 1e-10, inverse);
		System.out.println("cholInverse: " + nonRedundant + " non-redundant, inverse = " + inverse);

		// Draw normal values under a fixed seed
		RandomValues random = new RandomValues(2024);
		random.setParamNormal(10.0, 4.0);
		double[] draws = new double[5];
		for (int i = 0; i < draws.length; i++) {
			draws[i] = random.getRandom();
		}
		System.out.println("normal(10, 4) draws: " + Arrays.toString(draws));

		// Student's t distribution
		System.out.println("cdfT(2.0, 10) = " + DistributionFunctions.cdfT(2.0, 10));
		System.out.println("idfT(0.975, 10) = " + DistributionFunctions.idfT(0.975, 10));
	}
}
