// Stand-in of the host platform.
package gama.core.util;

import java.util.ArrayList;
import java.util.Collection;

public class GamaList<E> extends ArrayList<E> implements IList<E> {

	public GamaList() {}

	public GamaList(final Collection<? extends E> values) { super(values); }
}
