// Stand-in of the host platform.
package gama.gaml.compilation;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gama.core.runtime.IScope;
import gama.core.util.GamaMap;
import gama.core.util.IContainer;
import gama.core.util.IList;
import gama.gaml.expressions.IExpression;
import gama.gaml.types.GamaType;

public abstract class AbstractGamlAdditions {

	public static final Class<?> SC = IScope.class, LI = IList.class, IC = IContainer.class, IE = IExpression.class,
			GM = GamaMap.class, O = Object.class, S = String.class, D = Double.class, d = double.class, I = Integer.class,
			i = int.class, b = boolean.class;
	public static final int[] AI = {};

	/** The body of a field or an operator: the scope, then the arguments. */
	@FunctionalInterface
	public interface Helper {
		Object run(IScope scope, Object... args);
	}

	public final Map<String, GamaType<?>> types = new HashMap<>();
	public final Map<String, Helper> fields = new HashMap<>();
	public final Map<String, List<Map.Entry<Method, Helper>>> operators = new HashMap<>();

	public abstract void initialize() throws SecurityException, NoSuchMethodException;

	public static String[] S(final String... names) { return names; }

	public static int[] I(final int... values) { return values; }

	/**
	 * This stub only stores the type by name and ignores the id, the kind and the wrapped classes,
	 * unlike the host's registration, which also passes them on when it registers the type.
	 */
	protected void _type(final String name, final GamaType<?> type, final int id, final int kind,
			final Class<?>... wraps) {
		types.put(name, type);
	}

	protected void _field(final Class<?> owner, final String name, final Helper getter, final int type,
			final Class<?> returns, final int content, final int key, final int doc) {
		fields.put(name, getter);
	}

	protected void _operator(final String[] names, final Method method, final Class<?>[] classes, final int[] expected,
			final Class<?> returns, final boolean lazy, final int type, final int content, final int key,
			final int contentContent, final Helper helper, final boolean iterator) {
		for (final String name : names) {
			operators.computeIfAbsent(name, k -> new ArrayList<>()).add(Map.entry(method, helper));
		}
	}

	/** Runs the overload of that name whose parameters after the scope match the arguments. */
	public Object call(final IScope scope, final String name, final Object... args) {
		for (final Map.Entry<Method, Helper> op : operators.getOrDefault(name, List.of())) {
			final Class<?>[] params = op.getKey().getParameterTypes();
			boolean match = params.length == args.length + 1;
			for (int k = 0; match && k < args.length; k++) {
				final Class<?> p = params[k + 1];
				match = (p == boolean.class ? Boolean.class
						: p.isPrimitive() || Number.class.isAssignableFrom(p) ? Number.class : p).isInstance(args[k]);
			}
			if (match) return op.getValue().run(scope, args);
		}
		throw new IllegalArgumentException("No operator " + name + " for these arguments");
	}

	public Object field(final IScope scope, final Object receiver, final String name) {
		return named(fields, name).run(scope, receiver);
	}

	public GamaType<?> type(final String name) { return named(types, name); }

	private static <T> T named(final Map<String, T> map, final String name) {
		if (!map.containsKey(name)) throw new IllegalArgumentException("Unknown name " + name);
		return map.get(name);
	}
}
