// Stand-in of the host platform.
package gama.gaml.expressions;

import gama.core.runtime.IScope;

@FunctionalInterface
public interface IExpression {

	Object value(IScope scope);
}
