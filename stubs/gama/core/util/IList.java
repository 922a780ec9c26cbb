// Stand-in of the host platform.
package gama.core.util;

import java.util.List;

import gama.core.runtime.IScope;

public interface IList<E> extends IAddressableContainer, List<E> {

	@Override
	default Iterable<E> iterable(final IScope scope) { return this; }
}
