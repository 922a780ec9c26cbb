/*
 * Scores the agreement between two categorical maps, agent by agent, as a kappa. Every entry point
 * turns category values into indexes by their position in categories, then builds a per-agent
 * agreement, a category similarity matrix f and a group index per agent. It hands these to core,
 * which returns (Po - Pe) / (1 - Pe). Crisp variants use the identity as f and count a match only
 * on equal values. Fuzzy variants read f from a matrix, take each agent's agreement from its
 * neighbours within a distance, and also refill the caller's similarities list.
 */
package gama.extension.stats;

import java.util.ArrayList;
import java.util.List;

import gama.core.runtime.IScope;
import gama.core.util.IAddressableContainer;
import gama.core.util.IList;
import gama.core.util.matrix.GamaMatrix;
import gama.gaml.operators.Cast;

/** Compares maps: lists of category values, one per agent. Without weights, every agent weighs 1. */
public class MapComparison {

	public static double kappa(final IScope scope, final IList v1, final IList v2, final IList categories) {
		return kappa(scope, v1, v2, categories, null);
	}

	/** Cohen's kappa. */
	public static double kappa(final IScope scope, final IList v1, final IList v2, final IList categories,
			final IList weights) {
		// Every agent is in group 0, so Pe comes from the whole map at once: plain kappa.
		return crisp(scope, new int[v1.size()], v1, v2, categories, weights);
	}

	public static double kappaSimulation(final IScope scope, final IList initial, final IList observed,
			final IList simulated, final IList categories) {
		return kappaSimulation(scope, initial, observed, simulated, categories, null);
	}

	/** Kappa Simulation: the expected agreement is taken within each initial category. */
	public static double kappaSimulation(final IScope scope, final IList initial, final IList observed,
			final IList simulated, final IList categories, final IList weights) {
		// Grouping by initial category makes core sum the expected agreement separately within
		// each initial category, weighted by that category's share.
		return crisp(scope, index(initial, categories), observed, simulated, categories, weights);
	}

	public static double fuzzyKappa(final IScope scope, final IAddressableContainer agents, final IList v1,
			final IList v2, final IList similarities, final IList categories, final GamaMatrix fuzzyCategories,
			final Double distance) {
		return fuzzyKappa(scope, agents, v1, v2, similarities, categories, fuzzyCategories, distance, null);
	}

	public static double fuzzyKappa(final IScope scope, final IAddressableContainer agents, final IList v1,
			final IList v2, final IList similarities, final IList categories, final GamaMatrix fuzzyCategories,
			final Double distance, final IList weights) {
		final int[] x = index(v1, categories), y = index(v2, categories);
		// A fresh zero array again puts every agent in one group.
		return fuzzy(scope, agents, weights, new int[x.length], x, y, similarities, fuzzyCategories, distance);
	}

	public static double fuzzyKappaSimulation(final IScope scope, final IAddressableContainer agents,
			final IList initial, final IList observed, final IList simulated, final IList similarities,
			final IList categories, final GamaMatrix fuzzyTransitions, final Double distance) {
		return fuzzyKappaSimulation(scope, agents, initial, observed, simulated, similarities, categories,
				fuzzyTransitions, distance, null);
	}

	/** Fuzzy kappa on transitions: index(initial) x n + index(final) over the n categories. */
	public static double fuzzyKappaSimulation(final IScope scope, final IAddressableContainer agents,
			final IList initial, final IList observed, final IList simulated, final IList similarities,
			final IList categories, final GamaMatrix fuzzyTransitions, final Double distance, final IList weights) {
		final int n = categories.size();
		final int[] g = index(initial, categories), x = index(observed, categories), y = index(simulated, categories);
		for (int a = 0; a < g.length; a++) {
			// Each transition gets its own code: with n = 2, initial b (index 1) going to a (index
			// 0) becomes 1 * 2 + 0 = 2. The transition matrix must therefore be n² by n², while g
			// keeps the initial index as the group.
			x[a] += g[a] * n;
			y[a] += g[a] * n;
		}
		return fuzzy(scope, agents, weights, g, x, y, similarities, fuzzyTransitions, distance);
	}

	public static double percentAbsoluteDeviation(final IScope scope, final IList v1, final IList v2) {
		double deviation = 0, sum = 0;
		for (int a = 0; a < v1.size(); a++) {
			final double value = Cast.asFloat(scope, v1.get(a));
			deviation += Math.abs(value - Cast.asFloat(scope, v2.get(a)));
			sum += value;
		}
		// Only v1's values form the denominator: 10, 20 against 12, 18 gives 100 * 4 / 30 ≈
		// 13.333. When v1 sums to 0, the division gives infinity or NaN.
		return 100 * deviation / sum;
	}

	/** An agent's similarity: the lower of its memberships, within distance, to the other map's value. */
	private static double fuzzy(final IScope scope, final IAddressableContainer agents, final IList weights,
			final int[] g, final int[] x, final int[] y, final IList similarities, final GamaMatrix matrix,
			final Double distance) {
		final List<Object> all = new ArrayList<>();
		// The copy lets agent a be looked up by the same position as x[a] and y[a], so agents must
		// be in the same order as the value lists.
		agents.iterable(scope).forEach(all::add);
		// f[c][k] is matrix column c, row k, so the matrix must be square over the category
		// indexes.
		final double[][] f = new double[matrix.numCols][matrix.numRows];
		for (int c = 0; c < f.length; c++) {
			for (int k = 0; k < f[c].length; k++) { f[c][k] = Cast.asFloat(scope, matrix.get(scope, c, k)); }
		}
		final double[] agree = new double[x.length];
		// The caller's list is emptied and refilled with one similarity per agent, in agent order.
		similarities.clear();
		for (int a = 0; a < x.length; a++) {
			double inX = 0, inY = 0;
			for (int o = 0; o < x.length; o++) {
				// All pairs are tested, so the cost grows with the square of the agent count; the
				// agent itself is one of the candidates o.
				if (scope.distance(all.get(a), all.get(o)) > distance) { continue; }
				// inX is how well agent a's value in the second map is matched by some neighbour's
				// value in the first map; inY is the same with the maps swapped. With f = 0.5 off
				// the diagonal and values a/b swapped, an agent that sees only itself gets
				// min(0.5, 0.5) = 0.5.
				inX = Math.max(inX, f[y[a]][x[o]]);
				inY = Math.max(inY, f[x[a]][y[o]]);
			}
			agree[a] = Math.min(inX, inY);
			similarities.add(agree[a]);
		}
		return core(scope, weights, g, x, y, f, agree);
	}

	/** (Po - Pe) / (1 - Pe), Pe summing over the groups g p(g) times the expected similarity within g. */
	private static double core(final IScope scope, final IList weights, final int[] g, final int[] x, final int[] y,
			final double[][] f, final double[] agree) {
		// m is the number of codes: categories for the crisp and fuzzy kappa, transitions for the
		// fuzzy simulation. Group indexes must stay below m.
		final int m = f.length;
		final double[] pg = new double[m];
		final double[][] px = new double[m][m], py = new double[m][m];
		double total = 0, po = 0, pe = 0;
		for (int a = 0; a < x.length; a++) {
			final double w = weights == null ? 1 : Cast.asFloat(scope, weights.get(a));
			total += w;
			po += w * agree[a];
			pg[g[a]] += w;
			px[g[a]][x[a]] += w;
			py[g[a]][y[a]] += w;
		}
		for (int j = 0; j < m; j++) {
			for (int c = 0; pg[j] > 0 && c < m; c++) {
				// This term is p(g) · p(c | g) · p(k | g) · f[c][k] written as px · py · f / (pg ·
				// total). Empty groups are skipped so that pg never divides. For example, kappa
				// with v1 = a,a,b,b and v2 = a,b,b,b has px = (2, 2) and py = (1, 3), so Pe = (2·1
				// + 2·3) / 16 = 0.5. With Po = 0.75, the result is (0.75 - 0.5) / 0.5 = 0.5.
				for (int k = 0; k < m; k++) { pe += px[j][c] * py[j][k] * f[c][k] / (pg[j] * total); }
			}
		}
		po /= total;
		// Pe of 1 would make the ratio divide by zero; full expected agreement is reported as 1.
		return pe == 1 ? 1 : (po - pe) / (1 - pe);
	}

	private static int[] index(final IList values, final IList categories) {
		// indexOf returns -1 for a value missing from categories, so every value must be one of
		// the categories.
		return values.stream().mapToInt(categories::indexOf).toArray();
	}

	/** Agreement is equality, within the groups g. */
	private static double crisp(final IScope scope, final int[] g, final IList v1, final IList v2, final IList categories,
			final IList weights) {
		final int[] x = index(v1, categories), y = index(v2, categories);
		final double[][] f = new double[categories.size()][categories.size()];
		final double[] agree = new double[x.length];
		// With the identity as f, only equal categories add to Pe.
		for (int c = 0; c < f.length; c++) { f[c][c] = 1; }
		for (int a = 0; a < x.length; a++) { agree[a] = x[a] == y[a] ? 1 : 0; }
		return core(scope, weights, g, x, y, f, agree);
	}
}
