// Stand-in of the host platform.
package gama.gaml.types;

import gama.core.runtime.IScope;

public abstract class GamaType<T> {

	public abstract T cast(IScope scope, Object value);
}
