/*
 * Provides the statistics operators the host calls by name: descriptive measures, distribution
 * functions, iterator variants, clustering, splitting, dynamic time warping, and Sobol and Morris
 * sensitivity analyses over CSV files. Most operators copy a container into a Colt DoubleArrayList
 * through numbers, then delegate to Colt's Descriptive, Probability, Gamma or Arithmetic, or to a
 * Commons Math class. Iterator operators evaluate an expression per element with the scope's each
 * set, then reuse the plain operators on the results. The regression operators build a
 * GamaRegression or read its fields.
 */
package gama.extension.stats;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.math3.distribution.FDistribution;
import org.apache.commons.math3.distribution.NormalDistribution;
import org.apache.commons.math3.ml.clustering.Cluster;
import org.apache.commons.math3.ml.clustering.Clusterer;
import org.apache.commons.math3.ml.clustering.DBSCANClusterer;
import org.apache.commons.math3.ml.clustering.DoublePoint;
import org.apache.commons.math3.ml.clustering.KMeansPlusPlusClusterer;
import org.apache.commons.math3.ml.distance.EuclideanDistance;
import org.apache.commons.math3.random.JDKRandomGenerator;
import org.apache.commons.math3.stat.inference.TTest;

import cern.colt.list.DoubleArrayList;
import cern.jet.math.Arithmetic;
import cern.jet.stat.Descriptive;
import cern.jet.stat.Gamma;
import cern.jet.stat.Probability;
import gama.core.runtime.IScope;
import gama.core.util.GamaList;
import gama.core.util.GamaMap;
import gama.core.util.IContainer;
import gama.core.util.IList;
import gama.core.util.matrix.GamaMatrix;
import gama.gaml.expressions.IExpression;
import gama.gaml.operators.Cast;

/** The stats operators. Numbers in containers are read with Cast.asFloat. */
public class Stats {

	/**
	 * Keeps the container's order. trimToSize makes the backing array exactly size long, which
	 * matters because callers take elements(), and that returns the backing array itself.
	 */
	private static DoubleArrayList numbers(final IScope scope, final IContainer c) {
		final DoubleArrayList values = new DoubleArrayList();
		for (final Object o : c.iterable(scope)) { values.add(Cast.asFloat(scope, o)); }
		values.trimToSize();
		return values;
	}

	/**
	 * Colt's median, quantile and rank functions expect ascending input, so they are fed through
	 * here.
	 */
	private static DoubleArrayList sorted(final IScope scope, final IContainer c) {
		final DoubleArrayList values = numbers(scope, c);
		values.sort();
		return values;
	}

	/** Population variance. */
	private static double variance(final DoubleArrayList v) {
		// Divides by n, not n - 1: for 2, 4, 4, 4, 5, 5, 7, 9 the sum is 40 and the sum of squares
		// 232, giving 232 / 8 - 5² = 4.
		return Descriptive.variance(v.size(), Descriptive.sum(v), Descriptive.sumOfSquares(v));
	}

	public static GamaRegression opRegression(final IScope scope, final GamaMatrix data) {
		return new GamaRegression(scope, data);
	}

	public static Double opPredict(final IScope scope, final GamaRegression r, final IList features) {
		final IList<Double> p = r.getParameters();
		double value = p.get(0);
		// The intercept plus one term per given feature; fewer features than the model has leave
		// the remaining terms out, as if zero. With parameters 1, 2, 3 and features 1, 1, the
		// result is 1 + 2 + 3 = 6.
		for (int k = 0; k < features.size(); k++) { value += p.get(k + 1) * Cast.asFloat(scope, features.get(k)); }
		return value;
	}

	public static Double rSquare(final IScope scope, final GamaRegression r) { return r.getRSquare(); }

	public static IList residuals(final IScope scope, final GamaRegression r) { return r.getResiduals(); }

	/** The element itself with the smallest (sign 1) or largest (sign -1) value; null when empty. */
	private static Object extreme(final IScope scope, final IContainer c, final int sign) {
		Object best = null;
		for (final Object o : c.iterable(scope)) {
			// The strict comparison keeps the first of equal values, and the element itself is
			// returned, so an int container yields an int. Multiplying by sign -1 turns the
			// minimum search into a maximum search.
			if (best == null || sign * Double.compare(Cast.asFloat(scope, o), Cast.asFloat(scope, best)) < 0) { best = o; }
		}
		return best;
	}

	public static Object opMin(final IScope scope, final IContainer c) { return extreme(scope, c, 1); }

	public static Object opMax(final IScope scope, final IContainer c) { return extreme(scope, c, -1); }

	public static Object opMedian(final IScope scope, final IContainer c) { return Descriptive.median(sorted(scope, c)); }

	/** An int when every element is an int, else a float. */
	public static Object opProduct(final IScope scope, final IContainer c) {
		double product = 1;
		boolean ints = true;
		for (final Object o : c.iterable(scope)) {
			// A single non-Integer element, such as 4.0 among ints, switches the result to a
			// float. An empty container gives the int 1.
			ints &= o instanceof Integer;
			product *= Cast.asFloat(scope, o);
		}
		// The product is accumulated as a double; the narrowing cast clamps a value beyond the int
		// range to Integer.MIN_VALUE or Integer.MAX_VALUE.
		return ints ? (Object) (int) product : (Object) product;
	}

	public static Double opVariance(final IScope scope, final IContainer c) { return variance(numbers(scope, c)); }

	/**
	 * Colt turns a standard deviation into its square: 2 gives 4.
	 */
	public static Double opVariance(final IScope scope, final Double sd) { return Descriptive.variance(sd); }

	public static Double opVariance(final IScope scope, final Integer size, final Double sum, final Double sumOfSquares) {
		// Population variance from running totals: size 8, sum 40 and sum of squares 232 give 4.
		return Descriptive.variance(size, sum, sumOfSquares);
	}

	public static Double opStandardDeviation(final IScope scope, final IContainer c) { return Math.sqrt(opVariance(scope, c)); }

	public static Double opMeanDeviation(final IScope scope, final IContainer c) {
		final DoubleArrayList v = numbers(scope, c);
		return Descriptive.meanDeviation(v, Descriptive.mean(v));
	}

	public static Double opGeometricMean(final IScope scope, final IContainer c) {
		return Descriptive.geometricMean(numbers(scope, c));
	}

	public static Double opHarmonicMean(final IScope scope, final IContainer c) {
		final DoubleArrayList v = numbers(scope, c);
		// Colt's sumOfInversions takes an inclusive index range, hence size - 1.
		return Descriptive.harmonicMean(v.size(), Descriptive.sumOfInversions(v, 0, v.size() - 1));
	}

	public static Double opKurtosis(final IScope scope, final IList l) {
		final DoubleArrayList v = numbers(scope, l);
		// The deviation passed is the population one, matching variance above.
		return Descriptive.kurtosis(v, Descriptive.mean(v), Math.sqrt(variance(v)));
	}

	public static Double opKurtosis(final IScope scope, final Double moment4, final Double sd) {
		// Colt returns moment4 / sd⁴ - 3, so 48 and 2 give 48 / 16 - 3 = 0.
		return Descriptive.kurtosis(moment4, sd);
	}

	public static Double opSkewness(final IScope scope, final IList l) {
		final DoubleArrayList v = numbers(scope, l);
		return Descriptive.skew(v, Descriptive.mean(v), Math.sqrt(variance(v)));
	}

	public static Double opMoment(final IScope scope, final IContainer c, final Integer k, final Double c0) {
		return Descriptive.moment(numbers(scope, c), k, c0);
	}

	public static Double opQuantile(final IScope scope, final IContainer c, final Double phi) {
		return Descriptive.quantile(sorted(scope, c), phi);
	}

	public static Double opQuantileInverse(final IScope scope, final IContainer c, final Double x) {
		return Descriptive.quantileInverse(sorted(scope, c), x);
	}

	public static Double opRankInterpolated(final IScope scope, final IContainer c, final Double x) {
		return Descriptive.rankInterpolated(sorted(scope, c), x);
	}

	public static Double opAutoCorrelation(final IScope scope, final IContainer c, final Integer lag) {
		final DoubleArrayList v = numbers(scope, c);
		// The lag is passed straight to Colt, with the population variance as the scale.
		return Descriptive.autoCorrelation(v, lag, Descriptive.mean(v), variance(v));
	}

	public static Double opDurbinWatson(final IScope scope, final IContainer c) {
		return Descriptive.durbinWatson(numbers(scope, c));
	}

	public static Double opCovariance(final IScope scope, final IContainer c1, final IContainer c2) {
		return Descriptive.covariance(numbers(scope, c1), numbers(scope, c2));
	}

	/** Colt's covariance divides by size - 1, so the deviations do too. */
	public static Double opCorrelation(final IScope scope, final IContainer c1, final IContainer c2) {
		final DoubleArrayList v1 = numbers(scope, c1), v2 = numbers(scope, c2);
		return Descriptive.correlation(v1, Math.sqrt(Descriptive.sampleVariance(v1, Descriptive.mean(v1))), v2,
				Math.sqrt(Descriptive.sampleVariance(v2, Descriptive.mean(v2))));
	}

	public static Double opRms(final IScope scope, final Integer size, final Double sumOfSquares) {
		// Root of sumOfSquares / size: 232 / 8 gives √29.
		return Descriptive.rms(size, sumOfSquares);
	}

	public static double opGini(final IScope scope, final IList l) {
		final DoubleArrayList values = numbers(scope, l);
		final double[] v = values.elements();
		double sum = 0;
		for (final double x : v) {
			for (final double y : v) { sum += Math.abs(x - y); }
		}
		// Sums |x - y| over all ordered pairs, which costs n² steps, and divides by 2 n² times the
		// mean. For 0, 0, 0, 1 the sum is 6 and the divisor 2 · 16 · 0.25 = 8, giving 0.75. When
		// all values are equal, including all zeros, the sum is 0 and the early 0 avoids dividing
		// 0 by 0.
		return sum == 0 ? 0 : sum / (2 * v.length * v.length * Descriptive.mean(values));
	}

	public static Double opChiSquare(final IScope scope, final Double x, final Double df) {
		// Colt takes the degrees of freedom first, then the point.
		return Probability.chiSquare(df, x);
	}

	public static Double opChiSquareComplemented(final IScope scope, final Double x, final Double df) {
		return Probability.chiSquareComplemented(df, x);
	}

	public static Double opNormalArea(final IScope scope, final Double x, final Double mean, final Double sd) {
		// Colt's normal takes the variance, so the standard deviation is squared.
		return Probability.normal(mean, sd * sd, x);
	}

	public static Double opNormalDensity(final IScope scope, final Double x, final Double mean, final Double sd) {
		return new NormalDistribution(null, mean, sd).density(x);
	}

	public static Double opNormalInverse(final IScope scope, final Double p, final Double mean, final Double sd) {
		// Scales the standard normal quantile: p = 0.975, mean 10 and sd 2 give about 10 + 2 ·
		// 1.96 ≈ 13.92.
		return mean + sd * Probability.normalInverse(p);
	}

	/** Colt's gamma takes the rate first, then the shape. */
	public static Double opGamma(final IScope scope, final Double x, final Double shape, final Double rate) {
		return Probability.gamma(rate, shape, x);
	}

	public static Double opGammaComplemented(final IScope scope, final Double x, final Double shape, final Double rate) {
		return Probability.gammaComplemented(rate, shape, x);
	}

	public static Double opStudentArea(final IScope scope, final Double x, final Integer df) {
		return Probability.studentT(df, x);
	}

	public static Double opStudentTInverse(final IScope scope, final Double alpha, final Integer size) {
		return Probability.studentTInverse(alpha, size);
	}

	public static Double opBinomialSum(final IScope scope, final Integer k, final Integer n, final Double p) {
		// Colt's binomial is the lower tail P(X ≤ k): k = 2, n = 4, p = 0.5 gives 11/16.
		return Probability.binomial(k, n, p);
	}

	public static Double opBinomialComplemented(final IScope scope, final Integer k, final Integer n, final Double p) {
		return Probability.binomialComplemented(k, n, p);
	}

	public static Double opBinomialCoeff(final IScope scope, final Integer n, final Integer k) {
		return Arithmetic.binomial(n, k);
	}

	public static Double opBeta(final IScope scope, final Double a, final Double b) { return Gamma.beta(a, b); }

	public static Double opGamma(final IScope scope, final Double x) { return Gamma.gamma(x); }

	public static Double opLogGamma(final IScope scope, final Double x) { return Gamma.logGamma(x); }

	public static Double opIncompleteGamma(final IScope scope, final Double a, final Double x) {
		return Gamma.incompleteGamma(a, x);
	}

	public static Double opIncompleteGammaComplement(final IScope scope, final Double a, final Double x) {
		return Gamma.incompleteGammaComplement(a, x);
	}

	public static Double opIncompleteBeta(final IScope scope, final Double a, final Double b, final Double x) {
		return Gamma.incompleteBeta(a, b, x);
	}

	/** The p-value of the two-sample t-test. */
	public static Double opTTest(final IScope scope, final IList l1, final IList l2) {
		return new TTest().tTest(numbers(scope, l1).elements(), numbers(scope, l2).elements());
	}

	/** Two-sided p-value. */
	public static Double opPvalueForTstat(final IScope scope, final Double t, final Integer df) {
		// Doubles the upper tail beyond |t|, so the sign of t does not matter; t = 2.228 with 10
		// degrees of freedom gives about 0.05.
		return 2 * (1 - Probability.studentT(df, Math.abs(t)));
	}

	/** The upper tail of the F distribution. */
	public static Double opPvalueForFstat(final IScope scope, final Double f, final Integer df1, final Integer df2) {
		return 1 - new FDistribution(df1, df2).cumulativeProbability(f);
	}

	// Iterator operators: the expression's value for each element, read as the scope's each

	private static IList<Object> values(final IScope scope, final IContainer c, final IExpression e) {
		final IList<Object> values = new GamaList<>();
		for (final Object o : c.iterable(scope)) {
			// Setting each before evaluating lets the expression read the current element. Each
			// stays on the last element once the loop ends.
			scope.setEach(o);
			values.add(e.value(scope));
		}
		return values;
	}

	public static GamaMap opFrequencyOf(final IScope scope, final IContainer c, final IExpression e) {
		final GamaMap<Object, Integer> frequencies = new GamaMap<>();
		// Counts equal expression values: x mod 2 over 1, 2, 2, 3 gives 1 → 2 and 0 → 2.
		for (final Object v : values(scope, c, e)) { frequencies.merge(v, 1, Integer::sum); }
		return frequencies;
	}

	public static Object opMeanOf(final IScope scope, final IContainer c, final IExpression e) {
		return Descriptive.mean(numbers(scope, values(scope, c, e)));
	}

	public static Object opVarianceOf(final IScope scope, final IContainer c, final IExpression e) {
		return opVariance(scope, values(scope, c, e));
	}

	public static Object opMinOf(final IScope scope, final IContainer c, final IExpression e) {
		// Min and max return the expression's value itself, not the element that produced it.
		return opMin(scope, values(scope, c, e));
	}

	public static Object opMaxOf(final IScope scope, final IContainer c, final IExpression e) {
		return opMax(scope, values(scope, c, e));
	}

	public static Object opProductOf(final IScope scope, final IContainer c, final IExpression e) {
		return opProduct(scope, values(scope, c, e));
	}

	// Clustering: each element is a list of numbers; a cluster is the list of its elements' indexes

	private static IList clusters(final IScope scope, final IList points, final Clusterer<DoublePoint> clusterer) {
		final List<DoublePoint> all = new ArrayList<>();
		// Identity keys keep one index per point even when two points have equal coordinates,
		// which equal-by-value keys would merge.
		final Map<DoublePoint, Integer> indexes = new IdentityHashMap<>();
		for (final Object p : points) {
			// Each element must be a container of numbers; the cast fails otherwise.
			all.add(new DoublePoint(numbers(scope, (IContainer) p).elements()));
			indexes.put(all.get(all.size() - 1), all.size() - 1);
		}
		final IList<IList<Integer>> result = new GamaList<>();
		for (final Cluster<DoublePoint> cluster : clusterer.cluster(all)) {
			// Indexes are sorted ascending within a cluster, while the clusters keep the order the
			// clusterer returns. Points the clusterer assigns to no cluster, such as DBSCAN noise,
			// appear in none of the lists.
			result.add(new GamaList<>(cluster.getPoints().stream().map(indexes::get).sorted().toList()));
		}
		return result;
	}

	public static IList opKMeans(final IScope scope, final IList points, final Integer k) {
		// A negative maxIterations lets the k-means++ clusterer iterate without a limit.
		return opKMeans(scope, points, k, -1);
	}

	/** Deterministic: the seed is fixed. */
	public static IList opKMeans(final IScope scope, final IList points, final Integer k, final Integer maxIterations) {
		// The same points and k always give the same clusters.
		return clusters(scope, points,
				new KMeansPlusPlusClusterer<>(k, maxIterations, new EuclideanDistance(), new JDKRandomGenerator(42)));
	}

	public static IList opDBScan(final IScope scope, final IList points, final Double eps, final Integer minPoints) {
		return clusters(scope, points, new DBSCANClusterer<>(eps, minPoints));
	}

	// Splitting and series

	public static IList opSplit(final IScope scope, final IList l) {
		// Chooses 1 + ⌈log₂ n⌉ groups for n values: 8 values give 4 groups.
		return opSplitIn(scope, l, 1 + (int) Math.ceil(Math.log(l.size()) / Math.log(2)));
	}

	public static IList opSplitIn(final IScope scope, final IList l, final int n) { return opSplitIn(scope, l, n, false); }

	/** n groups of equal width between min and max. */
	public static IList opSplitIn(final IScope scope, final IList l, final int n, final boolean strict) {
		final DoubleArrayList v = numbers(scope, l);
		// For 1, 2, 3, 4 and n = 2 the width is 1.5 and the single threshold 2.5, giving [1, 2]
		// and [3, 4].
		final double min = Descriptive.min(v), width = (Descriptive.max(v) - min) / n;
		final IList<Double> thresholds = new GamaList<>();
		for (int k = 1; k < n; k++) { thresholds.add(min + k * width); }
		return opSplitUsing(scope, l, thresholds, strict);
	}

	public static IList opSplitUsing(final IScope scope, final IList l, final IList thresholds) {
		return opSplitUsing(scope, l, thresholds, false);
	}

	/** A value equal to a threshold goes below it, or above it when strict. */
	public static IList opSplitUsing(final IScope scope, final IList l, final IList thresholds, final boolean strict) {
		final IList<IList<Object>> groups = new GamaList<>();
		// k thresholds make k + 1 groups; the scan below assumes the thresholds are ascending.
		for (int k = 0; k <= thresholds.size(); k++) { groups.add(new GamaList<>()); }
		final double[] t = numbers(scope, thresholds).elements();
		for (final Object o : l) {
			final double value = Cast.asFloat(scope, o);
			int k = 0;
			// && binds tighter than ||, so a value moves past a threshold when it is larger, or
			// equal to it in strict mode. With threshold 2, the value 2 stays in group 0 by
			// default and goes to group 1 when strict.
			while (k < t.length && (value > t[k] || strict && value == t[k])) { k++; }
			groups.get(k).add(o);
		}
		return groups;
	}

	public static Double opDynamicTimeWarping(final IScope scope, final IList s1, final IList s2) {
		// A window as long as the longer series never restricts the matching.
		return opDynamicTimeWarping(scope, s1, s2, Math.max(s1.size(), s2.size()));
	}

	/** Dynamic time warping with |a - b| as the local cost; only |i - j| <= max(window, |n - m|) are matched. */
	public static Double opDynamicTimeWarping(final IScope scope, final IList s1, final IList s2, final int window) {
		final double[] a = numbers(scope, s1).elements(), b = numbers(scope, s2).elements();
		// Widening the band to the length difference keeps the final cell reachable.
		final int w = Math.max(window, Math.abs(a.length - b.length));
		final double[][] cost = new double[a.length + 1][b.length + 1];
		for (final double[] row : cost) { Arrays.fill(row, Double.POSITIVE_INFINITY); }
		// Infinity marks cells outside the band and row 0 and column 0 as unreachable, so every
		// path starts at (1, 1). With window 0 and equal lengths only the diagonal is open:
		// 0,1,2,3,0 against 0,0,1,2,3 costs 0 + 1 + 1 + 1 + 3 = 6.
		cost[0][0] = 0;
		for (int i = 1; i <= a.length; i++) {
			for (int j = Math.max(1, i - w); j <= Math.min(b.length, i + w); j++) {
				cost[i][j] = Math.abs(a[i - 1] - b[j - 1])
						+ Math.min(cost[i - 1][j - 1], Math.min(cost[i - 1][j], cost[i][j - 1]));
			}
		}
		return cost[a.length][b.length];
	}

	/** The rows of numbers of a CSV file; the header's names are added to names. */
	private static double[][] csv(final String path, final List<String> names) {
		try {
			final List<String> lines = Files.readAllLines(Path.of(path));
			// The first line is taken as the header, so the file needs at least one line.
			names.addAll(List.of(lines.get(0).split(",")));
			return lines.stream().skip(1).filter(s -> !s.isBlank())
					.map(s -> Arrays.stream(s.split(",")).mapToDouble(Double::parseDouble).toArray())
					.toArray(double[][]::new);
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Sobol indices from n base samples in blocks of k + 2 rows: A, AB1 .. ABk, B. */
	public static String sobolAnalysis(final IScope scope, final String csv, final String reportPath, final int n) {
		final List<String> names = new ArrayList<>();
		final double[][] rows = csv(csv, names);
		// The first k columns are parameters and the remaining columns outputs. In each block of k
		// + 2 rows, row a is A, rows a + 1 to a + k are AB1 to ABk, and row a + k + 1 is B. For
		// example, 16 rows with n = 4 give k = 2.
		final int k = rows.length / n - 2;
		final StringBuilder report = new StringBuilder();
		for (int out = k; out < names.size(); out++) {
			final DoubleArrayList ab = new DoubleArrayList();
			for (int a = 0; a < rows.length; a += k + 2) {
				ab.add(rows[a][out]);
				ab.add(rows[a + k + 1][out]);
			}
			// The output variance is taken over all A and B rows together, dividing by their
			// count.
			final double v = variance(ab);
			for (int p = 0; p < k; p++) {
				double first = 0, total = 0;
				for (int a = 0; a < rows.length; a += k + 2) {
					final double fa = rows[a][out], fab = rows[a + p + 1][out];
					// The first-order index is the mean of f(B) · (f(ABp) - f(A)) over V. The
					// total index is the mean of (f(A) - f(ABp))² over 2V.
					first += rows[a + k + 1][out] * (fab - fa);
					total += (fa - fab) * (fa - fab);
				}
				// Locale.ROOT keeps the decimal point a dot whatever the default locale, so the
				// report text does not depend on the machine.
				report.append(String.format(Locale.ROOT, "%s %s first_order=%.4f total=%.4f%n", names.get(out),
						names.get(p), first / n / v, total / n / (2 * v)));
			}
		}
		try {
			// The report is both written to reportPath and returned; an IOException leaves no
			// result and is rethrown unchecked.
			Files.writeString(Path.of(reportPath), report);
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		}
		return report.toString();
	}

	/** Morris elementary effects over r trajectories of k + 1 rows, each row changing one parameter. */
	public static String morrisAnalysis(final IScope scope, final String csv, final int levels, final int r) {
		final List<String> names = new ArrayList<>();
		final double[][] rows = csv(csv, names);
		// Each trajectory spans k + 1 consecutive rows; 6 rows with r = 2 give k = 2.
		final int k = rows.length / r - 1;
		// The step is fixed by the number of levels: 4 levels give 4 / 6 ≈ 0.6667.
		final double delta = levels / (2.0 * (levels - 1));
		final StringBuilder report = new StringBuilder();
		for (int out = k; out < names.size(); out++) {
			final DoubleArrayList[] effects = new DoubleArrayList[k];
			for (int p = 0; p < k; p++) { effects[p] = new DoubleArrayList(); }
			for (int t = 0; t < r; t++) {
				for (int s = t * (k + 1) + 1; s <= t * (k + 1) + k; s++) {
					for (int p = 0; p < k; p++) {
						final double step = rows[s][p] - rows[s - 1][p];
						// Only parameters that changed between two consecutive rows count. Each
						// effect divides the output change by delta rather than by the measured
						// step and takes the direction from the step's sign. For example, x1 going
						// from 0 to 0.6667 while y goes from 0 to 1.3333 gives 1.3333 / 0.6667 =
						// 2.
						if (step != 0) { effects[p].add(Math.signum(step) * (rows[s][out] - rows[s - 1][out]) / delta); }
					}
				}
			}
			for (int p = 0; p < k; p++) {
				final DoubleArrayList e = effects[p];
				double abs = 0;
				for (int j = 0; j < e.size(); j++) { abs += Math.abs(e.get(j)); }
				report.append(String.format(Locale.ROOT, "%s %s mu=%.4f mu*=%.4f sigma=%.4f%n", names.get(out),
						names.get(p), Descriptive.mean(e), abs / e.size(), Math.sqrt(variance(e))));
			}
		}
		return report.toString();
	}
}
