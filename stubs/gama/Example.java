// Stand-in of the host platform: loads the stats extension as the host does and calls a few operators by name.
package gama;

import java.util.List;

import gama.core.runtime.Scope;
import gama.core.util.GamaList;
import gaml.additions.stats.GamlAdditions;

public class Example {

	public static void main(final String[] args) throws Exception {
		final GamlAdditions host = new GamlAdditions();
		host.initialize();
		final Scope scope = new Scope();
		final GamaList<Integer> data = new GamaList<>(List.of(2, 4, 4, 4, 5, 5, 7, 9));
		for (final String name : List.of("median", "variance", "split")) {
			System.out.println(name + "(data) = " + host.call(scope, name, data));
		}
		System.out.println("pnorm(1.96, 0, 1) = " + host.call(scope, "pnorm", 1.96, 0, 1));
	}
}
