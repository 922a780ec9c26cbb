// Stand-in of the host platform.
package gama.core.runtime;

import java.util.List;

import gama.gaml.operators.Cast;

/** An agent is its location: a list of numeric coordinates. */
public class Scope implements IScope {

	private Object each;

	@Override
	public Object getEach() { return each; }

	@Override
	public void setEach(final Object each) { this.each = each; }

	@Override
	public double distance(final Object a, final Object b) {
		final List<?> p = (List<?>) a, q = (List<?>) b;
		double sum = 0;
		for (int k = 0; k < p.size(); k++) {
			final double d = Cast.asFloat(this, p.get(k)) - Cast.asFloat(this, q.get(k));
			sum += d * d;
		}
		return Math.sqrt(sum);
	}
}
