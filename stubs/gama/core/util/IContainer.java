// Stand-in of the host platform.
package gama.core.util;

import gama.core.runtime.IScope;

public interface IContainer {

	Iterable<?> iterable(IScope scope);
}
