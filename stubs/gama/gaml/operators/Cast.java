// Stand-in of the host platform.
package gama.gaml.operators;

import gama.core.runtime.IScope;

/** Converts numbers, booleans and numeric strings. */
public class Cast {

	public static Double asFloat(final IScope scope, final Object value) {
		if (value instanceof Number n) return n.doubleValue();
		if (value instanceof Boolean v) return v ? 1d : 0d;
		// Null throws NumberFormatException here; GAMA casts null to 0.0.
		return Double.valueOf(String.valueOf(value).trim());
	}

	public static Integer asInt(final IScope scope, final Object value) {
		return value instanceof Integer v ? v : (int) (double) asFloat(scope, value);
	}

	public static Boolean asBool(final IScope scope, final Object value) {
		return value instanceof Boolean v ? v : asFloat(scope, value) != 0;
	}
}
