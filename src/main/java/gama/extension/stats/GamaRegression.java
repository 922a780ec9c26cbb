/*
 * Fits an ordinary least-squares model once, in the constructor, and afterwards only hands out its
 * results. The constructor reads every matrix cell through Cast.asFloat and splits each row into
 * the response (column 0) and the features (the other columns). It passes both to the Commons Math
 * OLS estimator and keeps the coefficients, residuals and R² in final fields, which the getters
 * return unchanged.
 */
package gama.extension.stats;

import java.util.Arrays;

import org.apache.commons.math3.stat.regression.OLSMultipleLinearRegression;

import gama.core.runtime.IScope;
import gama.core.util.GamaList;
import gama.core.util.IList;
import gama.core.util.matrix.GamaMatrix;
import gama.gaml.operators.Cast;

/** Ordinary least squares with intercept: one row per observation, column 0 the value explained. */
public class GamaRegression {

	private final IList<Double> parameters, residuals;
	private final int nbFeatures;
	private final double rSquare;

	public GamaRegression(final IScope scope, final GamaMatrix data) {
		// A 3-column matrix gives 2 features.
		nbFeatures = data.numCols - 1;
		final double[] y = new double[data.numRows];
		final double[][] x = new double[data.numRows][nbFeatures];
		for (int row = 0; row < data.numRows; row++) {
			y[row] = Cast.asFloat(scope, data.get(scope, 0, row));
			// Matrix column col goes to x column col - 1, so feature k of the model is matrix
			// column k + 1; get takes the column before the row.
			for (int col = 1; col < data.numCols; col++) { x[row][col - 1] = Cast.asFloat(scope, data.get(scope, col, row)); }
		}
		final OLSMultipleLinearRegression ols = new OLSMultipleLinearRegression();
		ols.newSampleData(y, x);
		// The estimator adds the intercept column itself, so this list holds nbFeatures + 1
		// values, with the intercept first.
		parameters = list(ols.estimateRegressionParameters());
		residuals = list(ols.estimateResiduals());
		rSquare = ols.calculateRSquared();
	}

	private static IList<Double> list(final double[] values) {
		return new GamaList<>(Arrays.stream(values).boxed().toList());
	}

	/** The intercept, then one coefficient per feature. */
	public IList<Double> getParameters() { return parameters; }

	public Integer getNbFeatures() { return nbFeatures; }

	public Double getRSquare() { return rSquare; }

	/** Observed minus fitted, one per row. */
	public IList<Double> getResiduals() { return residuals; }
}
