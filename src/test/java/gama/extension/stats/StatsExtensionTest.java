/*
 * Exercises the stats extension through the host's registry, the way a model would reach it. One
 * GamlAdditions instance is initialized before all tests. Operators are then called by name
 * through c and f, fields are read with host.field, and the type is fetched with host.type.
 * Helpers build GamaLists and unpack lists of Doubles. Each test compares results with values
 * worked out by hand, and the sensitivity tests write their CSV inputs to a temporary folder.
 */
package gama.extension.stats;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import gama.core.runtime.Scope;
import gama.core.util.GamaList;
import gama.core.util.matrix.GamaMatrix;
import gama.gaml.expressions.IExpression;
import gaml.additions.stats.GamlAdditions;

/** Each job as the host reaches it: initialize(), then call, field and type by name. */
public class StatsExtensionTest {

	/**
	 * Shared by every test and reused after load has run once.
	 */
	static final GamlAdditions host = new GamlAdditions();
	static final Scope scope = new Scope();
	@Rule public TemporaryFolder dir = new TemporaryFolder();

	@BeforeClass
	public static void load() throws Exception { host.initialize(); }

	static Object c(final String name, final Object... args) { return host.call(scope, name, args); }

	/**
	 * Converts whatever Number an operator returns, int or Double, to a double for comparison.
	 */
	static double f(final String name, final Object... args) { return ((Number) c(name, args)).doubleValue(); }

	static GamaList<Object> l(final Object... values) { return new GamaList<>(List.of(values)); }

	/**
	 * Every element must be a Double; the cast fails on anything else.
	 */
	static double[] d(final Object list) { return ((List<?>) list).stream().mapToDouble(x -> (Double) x).toArray(); }

	@Test
	public void registersTheTypeItsFieldsAndEveryOperator() throws Exception {
		final Set<String> names = new HashSet<>();
		// Collects every name passed to S("...") calls in the registration source, splitting calls
		// that list several names. The path is relative, so the test must run from the project
		// directory.
		final Matcher m = Pattern.compile("S\\(\"(.*?)\"\\)")
				.matcher(Files.readString(Path.of("src/main/java/gaml/additions/stats/GamlAdditions.java")));
		while (m.find()) { names.addAll(List.of(m.group(1).split("\", \""))); }
		assertEquals(names, host.operators.keySet());
		assertEquals(Set.of("parameters", "nb_features", "RSquare", "residuals"), host.fields.keySet());
		assertTrue(host.type("regression") instanceof GamaRegressionType);
	}

	@Test
	public void regression() {
		// The rows satisfy y = 1 + 2 x1 + 3 x2 exactly, for example 9 = 1 + 2 · 1 + 3 · 2. The fit
		// therefore gives parameters 1, 2, 3, an R² of 1 and zero residuals.
		final GamaMatrix exact = new GamaMatrix(List.of(List.of(1, 0, 0), List.of(3, 1, 0), List.of(4, 0, 1), List.of(9, 1, 2)));
		final Object r = c("build", exact);
		assertArrayEquals(new double[] { 1, 2, 3 }, d(host.field(scope, r, "parameters")), 1e-9);
		assertEquals(2, host.field(scope, r, "nb_features"));
		assertEquals(1, (Double) host.field(scope, r, "RSquare"), 1e-9);
		assertArrayEquals(new double[4], d(host.field(scope, r, "residuals")), 1e-9);
		assertEquals(6, f("predict", r, l(1, 1)), 1e-9);
		// The points 1, 3, 2, 5 against 0 to 3 do not lie on a line, so R² falls below 1. With an
		// intercept in the model, the residuals still sum to zero.
		final Object loose = c("build", new GamaMatrix(List.of(List.of(1, 0), List.of(3, 1), List.of(2, 2), List.of(5, 3))));
		assertTrue(f("rSquare", loose) < 0.99);
		assertEquals(0, Arrays.stream(d(c("residuals", loose))).sum(), 1e-9);
		assertTrue(host.type("regression").cast(scope, exact) instanceof GamaRegression);
	}

	@Test
	public void kappaAndKappaSimulation() {
		final GamaList<Object> cats = l("a", "b"), v1 = l("a", "a", "b", "b"), v2 = l("a", "b", "b", "b");
		assertEquals(0.5, f("kappa", v1, v2, cats), 1e-9);
		assertEquals(1, f("kappa", v1, v1, cats), 1e-9);
		// Weights 1, 3, 1, 1 give Po = 3/6 = 0.5 and Pe = (4·1 + 2·5) / 36 = 7/18, so kappa =
		// (2/18) / (11/18) = 2/11.
		assertEquals(2 / 11d, f("kappa", v1, v2, cats, l(1, 3, 1, 1)), 1e-9);
		assertEquals(1, f("kappa_sim", v1, l("a", "b", "b", "a"), l("a", "b", "b", "a"), cats), 1e-9);
		// Agents 0 and 1 form initial group a, agents 2 and 3 group b; each group contributes 2/8
		// to Pe, so Pe = 0.5. Three of four agents agree, so Po = 0.75 and the result is (0.75 -
		// 0.5) / 0.5 = 0.5.
		assertEquals(0.5, f("kappa_sim", v1, l("a", "b", "b", "a"), l("a", "a", "b", "a"), cats, l(1, 1, 1, 1)), 1e-9);
		// |10 - 12| + |20 - 18| = 4 over 10 + 20 = 30, times 100.
		assertEquals(13.333, f("percent_absolute_deviation", l(10, 20), l(12, 18)), 0.001);
	}

	@Test
	public void fuzzyKappaMeasuresAgreementWithinDistance() {
		final GamaList<Object> agents = l(l(0, 0), l(1, 0)), cats = l("a", "b"), sims = l();
		final GamaMatrix half = new GamaMatrix(List.of(List.of(1, 0.5), List.of(0.5, 1)));
		assertEquals(1, f("fuzzy_kappa", agents, l("a", "b"), l("a", "b"), sims, cats, half, 0.5), 1e-9);
		assertEquals(List.of(1d, 1d), sims);
		// At distance 1.5 each agent also sees the other one, and that neighbour holds the
		// matching value in the other map, so both similarities are 1.
		f("fuzzy_kappa", agents, l("a", "b"), l("b", "a"), sims, cats, half, 1.5, l(1, 1));
		assertEquals(List.of(1d, 1d), sims);
		f("fuzzy_kappa", agents, l("a", "b"), l("b", "a"), sims, cats, half, 0.5);
		// At distance 0.5 each agent sees only itself, so the swapped values meet only the
		// off-diagonal 0.5 of the matrix.
		assertEquals(List.of(0.5, 0.5), sims);
		final GamaMatrix transitions = new GamaMatrix(List.of(List.of(1, 0, 0, 0), List.of(0, 1, 0, 0), List.of(0, 0, 1, 0), List.of(0, 0, 0, 1)));
		// With two categories, the codes are initial · 2 + final, so the transition matrix is 4 by
		// 4. The observed and simulated maps are identical, so every agent agrees.
		assertEquals(1, f("fuzzy_kappa_sim", l(l(0), l(1), l(2), l(3)), l("a", "a", "b", "b"), l("a", "b", "b", "a"),
				l("a", "b", "b", "a"), sims, cats, transitions, 0.5), 1e-9);
	}

	@Test
	public void descriptiveStatistics() {
		final GamaList<Object> v = l(2, 4, 4, 4, 5, 5, 7, 9);
		assertEquals(4, f("variance", v), 1e-9);
		assertEquals(2, f("standard_deviation", v), 1e-9);
		// An even count takes the middle of 4 and 5.
		assertEquals(4.5, c("median", v));
		// min returns the element itself, so the Integer 2 is expected.
		assertEquals(2, c("min", v));
		assertEquals(2 * 4 * 4 * 4 * 5 * 5 * 7 * 9, c("product", v));
		assertEquals(8.0, c("mul", l(2, 4.0)));
		assertEquals(1, f("correlation", v, v), 1e-9);
		// |x - y| sums to 6 over the 16 ordered pairs, and 6 / (2 · 16 · 0.25) = 0.75.
		assertEquals(0.75, f("gini", l(0, 0, 0, 1)), 1e-9);
		assertEquals(0, f("gini", l(0, 0)), 1e-9);
		assertEquals(4, f("variance", 2), 1e-9);
		// 232 / 8 - (40 / 8)² = 29 - 25 = 4.
		assertEquals(4, f("variance", 8, 40, 232), 1e-9);
		assertEquals(Math.sqrt(29), f("rms", 8, 232), 1e-9);
		assertEquals(0, f("kurtosis", 48, 2), 1e-9);
	}

	@Test
	public void distributions() {
		assertEquals(0.975, f("pnorm", 1.96, 0, 1), 1e-3);
		assertEquals(0.95, f("pchisq", 3.84, 1), 1e-3);
		// A gamma with shape 2 and rate 1 has CDF 1 - (1 + x) e^-x, which is 1 - 2/e at x = 1.
		assertEquals(1 - 2 / Math.E, f("pgamma", 1, 2, 1), 1e-9);
		assertEquals(11 / 16d, f("pbinom", 2, 4, 0.5), 1e-9);
		assertEquals(10, f("binomial_coeff", 5, 2), 1e-9);
		assertEquals(24, f("gamma", 5), 1e-9);
		assertEquals(13.92, f("normal_inverse", 0.975, 10, 2), 0.01);
		assertTrue(f("t_test", l(1, 2, 1, 2, 1), l(9, 8, 9, 8, 9)) < 0.01);
		assertEquals(0.05, f("pValue_for_tStat", 2.228, 10), 1e-3);
	}

	@Test
	public void iteratorOperators() {
		final IExpression mod2 = s -> (Integer) s.getEach() % 2, twice = s -> (Integer) s.getEach() * 2;
		assertEquals(Map.of(1, 2, 0, 2), c("frequency_of", l(1, 2, 2, 3), mod2));
		final GamaList<Object> v = l(1, 2, 3);
		assertEquals(4, f("mean_of", v, twice), 1e-9);
		// The doubled values 2, 4, 6 have mean 4 and squared deviations 4, 0, 4, so the population
		// variance is 8/3.
		assertEquals(8 / 3d, f("variance_of", v, twice), 1e-9);
		assertEquals(2, c("min_of", v, twice));
		assertEquals(6, c("max_of", v, twice));
		// All the doubled values are ints, so the product stays the int 48.
		assertEquals(48, c("product_of", v, twice));
	}

	@Test
	public void clusteringAndSplitting() {
		final GamaList<Object> points = l(l(0, 0), l(0, 1), l(10, 10), l(10, 11));
		final Set<List<Integer>> groups = Set.of(List.of(0, 1), List.of(2, 3));
		// Compared as sets because the order of the clusters is not fixed.
		assertEquals(groups, new HashSet<>((List<?>) c("kmeans", points, 2)));
		points.add(l(50, 50));
		// The added point (50, 50) has no neighbour within 2, so DBSCAN puts it in no cluster and
		// the expected groups are unchanged.
		assertEquals(groups, new HashSet<>((List<?>) c("dbscan", points, 2, 1)));
		assertEquals(List.of(List.of(1, 2), List.of(3, 4)), c("split_using", l(1, 2, 3, 4), l(2)));
		assertEquals(List.of(List.of(1), List.of(2, 3, 4)), c("split_using", l(1, 2, 3, 4), l(2), true));
		assertEquals(List.of(List.of(1, 2), List.of(3, 4)), c("split_in", l(1, 2, 3, 4), 2));
		assertEquals(6, f("dtw", l(0, 1, 2, 3, 0), l(0, 0, 1, 2, 3), 0), 1e-9);
		// Without a window, the shifted series can be aligned more cheaply than along the
		// diagonal.
		assertTrue(f("dtw", l(0, 1, 2, 3, 0), l(0, 0, 1, 2, 3)) < 6);
	}

	@Test
	public void sobolAnalysis() throws Exception {
		final StringBuilder csv = new StringBuilder("x1,x2,y\n");
		final int[] a = { 0, 1, 0, 1 }, b = { 1, 0, 0, 1 };
		// For each base sample, the rows are A = (a, 0), AB1 = (b, 0), AB2 = (a, 1) and B = (b,
		// 1), with y = x1. The output therefore depends only on x1, which should get both indices
		// 1 while x2 gets 0.
		for (int j = 0; j < 4; j++) { csv.append(a[j] + ",0," + a[j] + "\n" + b[j] + ",0," + b[j] + "\n" + a[j] + ",1," + a[j] + "\n" + b[j] + ",1," + b[j] + "\n"); }
		final Path in = dir.newFile().toPath(), report = dir.getRoot().toPath().resolve("report.txt");
		Files.writeString(in, csv);
		final String text = (String) c("sobolAnalysis", in.toString(), report.toString(), 4);
		// The returned text must equal what was written to the report file.
		assertEquals(Files.readString(report), text);
		assertTrue(text, text.contains("y x1 first_order=1.0000 total=1.0000"));
		assertTrue(text.contains("y x2 first_order=0.0000 total=0.0000"));
	}

	@Test
	public void morrisAnalysis() throws Exception {
		final Path in = dir.newFile().toPath();
		Files.writeString(in, "x1,x2,y\n0,0.3333,0\n0.6667,0.3333,1.3333\n0.6667,1,1.3333\n1,0.6667,2\n0.3333,0.6667,0.6667\n0.3333,0,0.6667\n");
		final String text = (String) c("morrisAnalysis", in.toString(), 4, 2);
		// Both trajectories move x1 by ±0.6667 with y moving the same way by ±1.3333, so every x1
		// effect is 2. Every change in x2 leaves y unchanged.
		assertTrue(text, text.contains("y x1 mu=2.0000 mu*=2.0000 sigma=0.0000"));
		assertTrue(text, text.contains("y x2 mu=0.0000 mu*=0.0000 sigma=0.0000"));
	}
}
