// Stand-in of the host platform.
package gama.core.util.matrix;

import java.util.List;

import gama.core.runtime.IScope;
import gama.core.util.IContainer;

/**
 * Concrete in this stub, unlike GAMA, where GamaMatrix is abstract.
 */
public class GamaMatrix implements IContainer {

	public final int numCols, numRows;
	private final List<? extends List<?>> rows;

	public GamaMatrix(final List<? extends List<?>> rows) {
		this.rows = rows;
		numRows = rows.size();
		numCols = numRows == 0 ? 0 : rows.get(0).size();
	}

	public Object get(final IScope scope, final int col, final int row) { return rows.get(row).get(col); }

	/** The cells row by row. */
	@Override
	public Iterable<?> iterable(final IScope scope) {
		return rows.stream().flatMap(List::stream).toList();
	}
}
