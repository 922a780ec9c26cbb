/*
 * Casts values to the regression type: a regression passes through unchanged, a matrix is fitted
 * into a new regression on every cast, and any other value, null included, gives null.
 */
package gama.extension.stats;

import gama.core.runtime.IScope;
import gama.core.util.matrix.GamaMatrix;
import gama.gaml.types.GamaType;

/** The regression type: a regression stays as it is, a matrix is built into one, anything else is null. */
public class GamaRegressionType extends GamaType<GamaRegression> {

	@Override
	public GamaRegression cast(final IScope scope, final Object value) {
		if (value instanceof GamaRegression r) return r;
		return value instanceof GamaMatrix m ? new GamaRegression(scope, m) : null;
	}
}
