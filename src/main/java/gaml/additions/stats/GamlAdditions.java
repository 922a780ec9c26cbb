/*
 * Registers the stats extension with the GAML compiler: one type, four fields on that type and a
 * long run of operators. initialize runs the three registration steps in a fixed sequence. Each
 * field and operator entry pairs a GAML name with a lambda that receives the scope as s and the
 * operands as the array o. The lambda casts or converts each operand and calls a static method of
 * GamaRegression, MapComparison or Stats. Operator entries also carry the reflected Method looked
 * up with getMethod, and several names are registered more than once with different operand lists,
 * forming overloads.
 */
package gaml.additions.stats;

import gama.core.util.IAddressableContainer;
import gama.core.util.IContainer;
import gama.core.util.IList;
import gama.core.util.matrix.GamaMatrix;
import gama.extension.stats.GamaRegression;
import gama.extension.stats.GamaRegressionType;
import gama.extension.stats.MapComparison;
import gama.extension.stats.Stats;
import gama.gaml.compilation.AbstractGamlAdditions;
import gama.gaml.expressions.IExpression;
import gama.gaml.operators.Cast;

/**
 * Declares no fields of its own; everything it registers goes through the helpers _type, _field
 * and _operator and the short constants, none of which are declared or imported here, so they come
 * from AbstractGamlAdditions or its supertypes.
 */
public class GamlAdditions extends AbstractGamlAdditions {

	/**
	 * Runs type, field and operator registration in that order. Only initializeOperator declares
	 * the checked exceptions, which come from its getMethod lookups.
	 */
	public void initialize() throws SecurityException, NoSuchMethodException {
		initializeType();
		initializeVars();
		initializeOperator();
	}

	/**
	 * Binds the name regression to a GamaRegressionType instance and lists GamaRegression as the
	 * Java class for it. The fields registered next are attached to GamaRegression, and the build,
	 * predict, rSquare and residuals operators take or return it.
	 */
	public void initializeType() {
		_type("regression", new GamaRegressionType(), 21, 104, new Class[] { GamaRegression.class });
	}

	/**
	 * Adds four readable attributes to GamaRegression values. Each lambda ignores the scope and
	 * calls one getter on the receiver in o[0]. A receiver of another class fails the cast with
	 * ClassCastException, and a null receiver fails on the getter call.
	 */
	public void initializeVars() {
		// parameters and residuals are declared with identical numeric arguments and differ only
		// in the getter they read.
		_field(GamaRegression.class, "parameters", (s, o) -> ((GamaRegression) o[0]).getParameters(),
				5, GamaRegression.class, 5, 2, 0);
		_field(GamaRegression.class, "nb_features", (s, o) -> ((GamaRegression) o[0]).getNbFeatures(), 1,
				GamaRegression.class, 1, 0, 0);
		_field(GamaRegression.class, "RSquare", (s, o) -> ((GamaRegression) o[0]).getRSquare(), 2,
				GamaRegression.class, 2, 0, 0);
		// Residuals are also reachable through the residuals operator registered below, which
		// calls Stats.residuals instead of this getter.
		_field(GamaRegression.class, "residuals", (s, o) -> ((GamaRegression) o[0]).getResiduals(), 5,
				GamaRegression.class, 5, 2, 0);
	}

	/**
	 * For each entry, the lambda reads o by position in the same order as the parameter classes
	 * given to getMethod after the scope, so o[0] is the first operand. Lists, containers,
	 * matrices, strings and expressions are cast directly. Numeric and boolean operands go through
	 * Cast.asFloat, Cast.asInt or Cast.asBool, which convert the value. If any lookup throws
	 * NoSuchMethodException, the method exits there and later entries are not registered.
	 */
	public void initializeOperator() throws SecurityException, NoSuchMethodException {

		// From MapComparison
		_operator(
				S("kappa_sim"),
				MapComparison.class.getMethod("kappaSimulation", SC, LI, LI, LI, LI, LI),
				null, AI, d, false, -13, 2, -13, -13,
				(s, o) -> MapComparison.kappaSimulation(s, (IList) o[0], (IList) o[1],
						(IList) o[2], (IList) o[3], (IList) o[4]),
				false);

		// kappa here takes three lists; the second kappa registration near the end of the
		// MapComparison group takes four. Otherwise the two entries share the same arguments.
		_operator(
				S("kappa"),
				MapComparison.class.getMethod("kappa", SC, LI, LI, LI),
				null, AI, d, false, -13, 2, -13, -13,
				(s, o) -> MapComparison.kappa(s, (IList) o[0], (IList) o[1], (IList) o[2]),
				false);

		// This form has eight operands: o[0] an addressable container, o[1] to o[4] lists, o[5] a
		// matrix, o[6] converted to float and o[7] a list. The seven-operand fuzzy_kappa below is
		// identical without the trailing list. For example, passing 2 as the seventh operand
		// reaches fuzzyKappa as the double 2.0.
		_operator(
				S("fuzzy_kappa"),
				MapComparison.class.getMethod("fuzzyKappa", SC, IAddressableContainer.class, LI, LI, LI, LI, GamaMatrix.class, D, LI),
				null, AI, d, false, -13, 2, -13, -13,
				(s, o) -> MapComparison.fuzzyKappa(s, (IAddressableContainer) o[0],
						(IList) o[1], (IList) o[2], (IList) o[3], (IList) o[4],
						(GamaMatrix) o[5], Cast.asFloat(s, o[6]), (IList) o[7]),
				false);

		// fuzzy_kappa_sim here has eight operands, ending with the matrix in o[6] and the float in
		// o[7]. The registration below adds a ninth operand, a list in o[8].
		_operator(
				S("fuzzy_kappa_sim"),
				MapComparison.class.getMethod("fuzzyKappaSimulation", SC, IAddressableContainer.class, LI, LI, LI, LI, LI, GamaMatrix.class, D),
				null, AI, d, false, -13, 2, -13, -13,
				(s, o) -> MapComparison.fuzzyKappaSimulation(s, (IAddressableContainer) o[0],
						(IList) o[1], (IList) o[2], (IList) o[3], (IList) o[4],
						(IList) o[5], (GamaMatrix) o[6], Cast.asFloat(s, o[7])),
				false);

		_operator(
				S("kappa_sim"),
				MapComparison.class.getMethod("kappaSimulation", SC, LI, LI, LI, LI),
				null, AI, d, false, -13, 2, -13, -13,
				(s, o) -> MapComparison.kappaSimulation(s, (IList) o[0], (IList) o[1],
						(IList) o[2], (IList) o[3]),
				false);

		// The extra list in o[8] is what separates this from the earlier fuzzy_kappa_sim entry.
		// Both look up fuzzyKappaSimulation by their own parameter list, so each binds a different
		// overload.
		_operator(
				S("fuzzy_kappa_sim"),
				MapComparison.class.getMethod("fuzzyKappaSimulation", SC, IAddressableContainer.class, LI, LI, LI, LI, LI, GamaMatrix.class, D, LI),
				null, AI, d, false, -13, 2, -13, -13,
				(s, o) -> MapComparison.fuzzyKappaSimulation(s, (IAddressableContainer) o[0],
						(IList) o[1], (IList) o[2], (IList) o[3], (IList) o[4],
						(IList) o[5], (GamaMatrix) o[6], Cast.asFloat(s, o[7]),
						(IList) o[8]),
				false);

		// Seven operands. The float converted from o[6] is the last argument, and the call
		// resolves to the fuzzyKappa overload without a trailing list.
		_operator(
				S("fuzzy_kappa"),
				MapComparison.class.getMethod("fuzzyKappa", SC, IAddressableContainer.class, LI, LI, LI, LI, GamaMatrix.class, D),
				null, AI, d, false, -13, 2, -13, -13,
				(s, o) -> MapComparison.fuzzyKappa(s, (IAddressableContainer) o[0],
						(IList) o[1], (IList) o[2], (IList) o[3], (IList) o[4],
						(GamaMatrix) o[5], Cast.asFloat(s, o[6])),
				false);

		// The only MapComparison entry with two operands. It takes two lists and passes them
		// unchanged after the scope.
		_operator(
				S("percent_absolute_deviation"),
				MapComparison.class.getMethod("percentAbsoluteDeviation", SC, LI, LI),
				null, AI, d, false, -13, 2, -13, -13,
				(s, o) -> MapComparison.percentAbsoluteDeviation(s, (IList) o[0], (IList) o[1]),
				false);

		// The four-list kappa form. It is listed last in the MapComparison group, but each
		// registration stands on its own, so the order among entries here only matters if a lookup
		// fails.
		_operator(
				S("kappa"),
				MapComparison.class.getMethod("kappa", SC, LI, LI, LI, LI),
				null, AI, d, false, -13, 2, -13, -13,
				(s, o) -> MapComparison.kappa(s, (IList) o[0], (IList) o[1], (IList) o[2],
						(IList) o[3]),
				false);

		// From Stats
		_operator(
				S("quantile"),
				Stats.class.getMethod("opQuantile", SC, IC, D),
				null, I(1, 2), D, true, 2, -13, -13, -13,
				(s, o) -> Stats.opQuantile(s, (IContainer) o[0], Cast.asFloat(s, o[1])),
				false);

		// Registers two names, chi_square and pchisq, for the same method. Both operands are
		// converted with Cast.asFloat before the call, not cast.
		_operator(
				S("chi_square", "pchisq"),
				Stats.class.getMethod("opChiSquare", SC, D, D),
				null, AI, D, true, 2, -13, -13, -13,
				(s, o) -> Stats.opChiSquare(s, Cast.asFloat(s, o[0]), Cast.asFloat(s, o[1])),
				false);

		// kmeans has a three-operand form here and a two-operand form further down. Both call
		// opKMeans and convert every operand after the list with Cast.asInt.
		_operator(
				S("kmeans"),
				Stats.class.getMethod("opKMeans", SC, LI, I, I),
				null, AI, LI, false, 5, -13, -13, -13,
				(s, o) -> Stats.opKMeans(s, (IList) o[0], Cast.asInt(s, o[1]), Cast.asInt(s, o[2])),
				false);

		// predict casts o[0] to GamaRegression, so its first operand must be a regression value,
		// such as one produced by the build operator. The list in o[1] is passed as is.
		_operator(
				S("predict"),
				Stats.class.getMethod("opPredict", SC, GamaRegression.class, LI),
				null, AI, D, false, 2, -13, -13, -13,
				(s, o) -> Stats.opPredict(s, (GamaRegression) o[0], (IList) o[1]),
				false);

		// kurtosis is registered twice. This form takes a list; a later entry takes two floats and
		// calls a different opKurtosis overload.
		_operator(
				S("kurtosis"),
				Stats.class.getMethod("opKurtosis", SC, LI),
				null, I(1, 2), D, true, -13, -13, -13, -13,
				(s, o) -> Stats.opKurtosis(s, (IList) o[0]),
				false);

		// min, max and mul are registered with identical arguments apart from name and method.
		// Each passes the whole container in o[0] to its Stats method.
		_operator(
				S("min"),
				Stats.class.getMethod("opMin", SC, IC),
				null, I(1, 2, 7), O, true, -299, -13, -13, -13,
				(s, o) -> Stats.opMin(s, (IContainer) o[0]),
				false);

		_operator(
				S("auto_correlation"),
				Stats.class.getMethod("opAutoCorrelation", SC, IC, I),
				null, I(1, 2), D, true, 2, -13, -13, -13,
				(s, o) -> Stats.opAutoCorrelation(s, (IContainer) o[0], Cast.asInt(s, o[1])),
				false);

		_operator(
				S("binomial_coeff"),
				Stats.class.getMethod("opBinomialCoeff", SC, I, I),
				null, AI, D, true, 2, -13, -13, -13,
				(s, o) -> Stats.opBinomialCoeff(s, Cast.asInt(s, o[0]), Cast.asInt(s, o[1])),
				false);

		// The three-operand dtw converts o[2] with Cast.asInt. A two-operand dtw registered later
		// calls the shorter opDynamicTimeWarping overload.
		_operator(
				S("dtw"),
				Stats.class.getMethod("opDynamicTimeWarping", SC, LI, LI, i),
				null, AI, D, false, -13, -13, -13, -13,
				(s, o) -> Stats.opDynamicTimeWarping(s, (IList) o[0], (IList) o[1],
						Cast.asInt(s, o[2])),
				false);

		// The six *_of operators (frequency_of, product_of, mean_of, min_of, max_of, variance_of)
		// all cast o[1] to IExpression. The lambda passes it on without evaluating it, and they
		// are the only entries whose final argument is true.
		_operator(
				S("frequency_of"),
				Stats.class.getMethod("opFrequencyOf", SC, IC, IE),
				null, AI, GM, true, -13, 1, -298, -13,
				(s, o) -> Stats.opFrequencyOf(s, (IContainer) o[0], (IExpression) o[1]),
				true);

		_operator(
				S("t_test"),
				Stats.class.getMethod("opTTest", SC, LI, LI),
				null, AI, D, false, -13, -13, -13, -13,
				(s, o) -> Stats.opTTest(s, (IList) o[0], (IList) o[1]),
				false);

		// Same operand handling as the other *_of entries: a container in o[0] and an unevaluated
		// IExpression in o[1].
		_operator(
				S("product_of"),
				Stats.class.getMethod("opProductOf", SC, IC, IE),
				null, AI, O, false, -198, -13, -13, -13,
				(s, o) -> Stats.opProductOf(s, (IContainer) o[0], (IExpression) o[1]),
				true);

		_operator(
				S("pValue_for_tStat"),
				Stats.class.getMethod("opPvalueForTstat", SC, D, I),
				null, AI, D, true, 2, -13, -13, -13,
				(s, o) -> Stats.opPvalueForTstat(s, Cast.asFloat(s, o[0]), Cast.asInt(s, o[1])),
				false);

		// The two-operand split_in converts o[1] to int. A later split_in adds a third operand
		// converted with Cast.asBool.
		_operator(
				S("split_in"),
				Stats.class.getMethod("opSplitIn", SC, LI, i),
				null, I(1, 2), LI, true, -13, 5, -13, -13,
				(s, o) -> Stats.opSplitIn(s, (IList) o[0], Cast.asInt(s, o[1])),
				false);

		// mean_of hands the expression in o[1] to Stats.opMeanOf together with the container in
		// o[0].
		_operator(
				S("mean_of"),
				Stats.class.getMethod("opMeanOf", SC, IC, IE),
				null, AI, O, false, -1198, -13, -13, -13,
				(s, o) -> Stats.opMeanOf(s, (IContainer) o[0], (IExpression) o[1]),
				true);

		_operator(
				S("max"),
				Stats.class.getMethod("opMax", SC, IC),
				null, I(1, 2, 7), O, true, -299, -13, -13, -13,
				(s, o) -> Stats.opMax(s, (IContainer) o[0]),
				false);

		_operator(
				S("incomplete_gamma"),
				Stats.class.getMethod("opIncompleteGamma", SC, D, D),
				null, AI, D, true, 2, -13, -13, -13,
				(s, o) -> Stats.opIncompleteGamma(s, Cast.asFloat(s, o[0]), Cast.asFloat(s, o[1])),
				false);

		// The two-operand kmeans. It differs from the earlier entry only by the missing third int.
		_operator(
				S("kmeans"),
				Stats.class.getMethod("opKMeans", SC, LI, I),
				null, AI, LI, false, 5, -13, -13, -13,
				(s, o) -> Stats.opKMeans(s, (IList) o[0], Cast.asInt(s, o[1])),
				false);

		_operator(
				S("normal_area", "pnorm"),
				Stats.class.getMethod("opNormalArea", SC, D, D, D),
				null, AI, D, true, 2, -13, -13, -13,
				(s, o) -> Stats.opNormalArea(s, Cast.asFloat(s, o[0]), Cast.asFloat(s, o[1]), Cast.asFloat(s, o[2])),
				false);

		_operator(
				S("gamma_distribution_complemented"),
				Stats.class.getMethod("opGammaComplemented", SC, D, D, D),
				null, AI, D, true, 2, -13, -13, -13,
				(s, o) -> Stats.opGammaComplemented(s, Cast.asFloat(s, o[0]), Cast.asFloat(s, o[1]), Cast.asFloat(s, o[2])),
				false);

		// variance has three registrations: one container here, one float further down, and one
		// int plus two floats after that. Each calls its own opVariance overload.
		_operator(
				S("variance"),
				Stats.class.getMethod("opVariance", SC, IC),
				null, I(1, 2), D, true, -13, -13, -13, -13,
				(s, o) -> Stats.opVariance(s, (IContainer) o[0]),
				false);

		_operator(
				S("min_of"),
				Stats.class.getMethod("opMinOf", SC, IC, IE),
				null, AI, O, false, -198, -13, -13, -13,
				(s, o) -> Stats.opMinOf(s, (IContainer) o[0], (IExpression) o[1]),
				true);

		_operator(
				S("standard_deviation"),
				Stats.class.getMethod("opStandardDeviation", SC, IC),
				null, I(1, 2), D, true, -13, -13, -13, -13,
				(s, o) -> Stats.opStandardDeviation(s, (IContainer) o[0]),
				false);

		// Both string operands are cast directly to String, so a non-string value fails with
		// ClassCastException instead of being converted. The third operand is converted to int.
		_operator(
				S("sobolAnalysis"),
				Stats.class.getMethod("sobolAnalysis", SC, S, S, i),
				null, I(4, 1), S, true, 4, -13, -13, -13,
				(s, o) -> Stats.sobolAnalysis(s, (String) o[0], (String) o[1], Cast.asInt(s, o[2])),
				false);

		// The three-operand split_using converts o[2] with Cast.asBool. A two-operand split_using
		// registered later omits that flag.
		_operator(
				S("split_using"),
				Stats.class.getMethod("opSplitUsing", SC, LI, LI, b),
				null, I(1, 2, 7), LI, true, -13, 5, -13, -13,
				(s, o) -> Stats.opSplitUsing(s, (IList) o[0], (IList) o[1], Cast.asBool(s, o[2])),
				false);

		// rSquare reads the fit measure through Stats.rSquare, alongside the RSquare field
		// registered in initializeVars.
		_operator(
				S("rSquare"),
				Stats.class.getMethod("rSquare", SC, GamaRegression.class),
				null, AI, D, false, 2, -13, -13, -13,
				(s, o) -> Stats.rSquare(s, (GamaRegression) o[0]),
				false);

		_operator(
				S("beta"),
				Stats.class.getMethod("opBeta", SC, D, D),
				null, AI, D, true, 2, -13, -13, -13,
				(s, o) -> Stats.opBeta(s, Cast.asFloat(s, o[0]), Cast.asFloat(s, o[1])),
				false);

		_operator(
				S("normal_density", "dnorm"),
				Stats.class.getMethod("opNormalDensity", SC, D, D, D),
				null, AI, D, true, 2, -13, -13, -13,
				(s, o) -> Stats.opNormalDensity(s, Cast.asFloat(s, o[0]), Cast.asFloat(s, o[1]), Cast.asFloat(s, o[2])),
				false);

		// dbscan converts o[1] to float and o[2] to int before calling opDBScan with the list in
		// o[0].
		_operator(
				S("dbscan"),
				Stats.class.getMethod("opDBScan", SC, LI, D, I),
				null, AI, LI, false, 5, -13, -13, -13,
				(s, o) -> Stats.opDBScan(s, (IList) o[0], Cast.asFloat(s, o[1]), Cast.asInt(s, o[2])),
				false);

		_operator(
				S("rank_interpolated"),
				Stats.class.getMethod("opRankInterpolated", SC, IC, D),
				null, I(1, 2), D, true, 2, -13, -13, -13,
				(s, o) -> Stats.opRankInterpolated(s, (IContainer) o[0], Cast.asFloat(s, o[1])),
				false);

		_operator(
				S("durbin_watson"),
				Stats.class.getMethod("opDurbinWatson", SC, IC),
				null, I(1, 2), D, true, 2, -13, -13, -13,
				(s, o) -> Stats.opDurbinWatson(s, (IContainer) o[0]),
				false);

		// moment takes a container, then an int from o[1], then a float from o[2], in that order.
		_operator(
				S("moment"),
				Stats.class.getMethod("opMoment", SC, IC, I, D),
				null, I(1, 2), D, true, 2, -13, -13, -13,
				(s, o) -> Stats.opMoment(s, (IContainer) o[0], Cast.asInt(s, o[1]), Cast.asFloat(s, o[2])),
				false);

		// Two-list dtw, paired with the three-operand form above.
		_operator(
				S("dtw"),
				Stats.class.getMethod("opDynamicTimeWarping", SC, LI, LI),
				null, AI, D, false, -13, -13, -13, -13,
				(s, o) -> Stats.opDynamicTimeWarping(s, (IList) o[0], (IList) o[1]),
				false);

		_operator(
				S("incomplete_beta"),
				Stats.class.getMethod("opIncompleteBeta", SC, D, D, D),
				null, AI, D, true, 2, -13, -13, -13,
				(s, o) -> Stats.opIncompleteBeta(s, Cast.asFloat(s, o[0]), Cast.asFloat(s, o[1]),
						Cast.asFloat(s, o[2])),
				false);

		// Adds the boolean third operand to split_in, converted with Cast.asBool.
		_operator(
				S("split_in"),
				Stats.class.getMethod("opSplitIn", SC, LI, i, b),
				null, I(1, 2), LI, true, -13, 5, -13, -13,
				(s, o) -> Stats.opSplitIn(s, (IList) o[0], Cast.asInt(s, o[1]), Cast.asBool(s, o[2])),
				false);

		// gamma calls the one-float opGamma. gamma_distribution below calls a three-float overload
		// of the same method name.
		_operator(
				S("gamma"),
				Stats.class.getMethod("opGamma", SC, D),
				null, AI, D, true, 2, -13, -13, -13,
				(s, o) -> Stats.opGamma(s, Cast.asFloat(s, o[0])),
				false);

		// Two-float kurtosis, resolved by getMethod to the opKurtosis overload taking two doubles
		// rather than a list.
		_operator(
				S("kurtosis"),
				Stats.class.getMethod("opKurtosis", SC, D, D),
				null, I(1, 2), D, true, 2, -13, -13, -13,
				(s, o) -> Stats.opKurtosis(s, Cast.asFloat(s, o[0]), Cast.asFloat(s, o[1])),
				false);

		_operator(
				S("binomial_sum", "pbinom"),
				Stats.class.getMethod("opBinomialSum", SC, I, I, D),
				null, AI, D, true, 2, -13, -13, -13,
				(s, o) -> Stats.opBinomialSum(s, Cast.asInt(s, o[0]), Cast.asInt(s, o[1]), Cast.asFloat(s, o[2])),
				false);

		_operator(
				S("correlation"),
				Stats.class.getMethod("opCorrelation", SC, IC, IC),
				null, I(1, 2), D, true, 2, -13, -13, -13,
				(s, o) -> Stats.opCorrelation(s, (IContainer) o[0], (IContainer) o[1]),
				false);

		// mul and product are aliases for one entry that calls opProduct on the container in o[0].
		_operator(
				S("mul", "product"),
				Stats.class.getMethod("opProduct", SC, IC),
				null, I(1, 2, 7), O, true, -299, -13, -13, -13,
				(s, o) -> Stats.opProduct(s, (IContainer) o[0]),
				false);

		_operator(
				S("chi_square_complemented"),
				Stats.class.getMethod("opChiSquareComplemented", SC, D, D),
				null, AI, D, true, 2, -13, -13, -13,
				(s, o) -> Stats.opChiSquareComplemented(s, Cast.asFloat(s, o[0]), Cast.asFloat(s, o[1])),
				false);

		_operator(
				S("normal_inverse"),
				Stats.class.getMethod("opNormalInverse", SC, D, D, D),
				null, AI, D, true, 2, -13, -13, -13,
				(s, o) -> Stats.opNormalInverse(s, Cast.asFloat(s, o[0]), Cast.asFloat(s, o[1]), Cast.asFloat(s, o[2])),
				false);

		_operator(
				S("skewness", "skew"),
				Stats.class.getMethod("opSkewness", SC, LI),
				null, AI, D, false, -13, -13, -13, -13,
				(s, o) -> Stats.opSkewness(s, (IList) o[0]),
				false);

		_operator(
				S("quantile_inverse", "percentile"),
				Stats.class.getMethod("opQuantileInverse", SC, IC, D),
				null, I(1, 2), D, true, 2, -13, -13, -13,
				(s, o) -> Stats.opQuantileInverse(s, (IContainer) o[0], Cast.asFloat(s, o[1])),
				false);

		_operator(
				S("mean_deviation"),
				Stats.class.getMethod("opMeanDeviation", SC, IC),
				null, I(1, 2), D, true, -13, -13, -13, -13,
				(s, o) -> Stats.opMeanDeviation(s, (IContainer) o[0]),
				false);

		_operator(
				S("pValue_for_fStat"),
				Stats.class.getMethod("opPvalueForFstat", SC, D, I, I),
				null, AI, D, true, 2, -13, -13, -13,
				(s, o) -> Stats.opPvalueForFstat(s, Cast.asFloat(s, o[0]), Cast.asInt(s, o[1]), Cast.asInt(s, o[2])),
				false);

		_operator(
				S("covariance"),
				Stats.class.getMethod("opCovariance", SC, IC, IC),
				null, I(1, 2), D, true, 2, -13, -13, -13,
				(s, o) -> Stats.opCovariance(s, (IContainer) o[0], (IContainer) o[1]),
				false);

		// median uses the same arguments as min and max except for the longer I(...) list.
		_operator(
				S("median"),
				Stats.class.getMethod("opMedian", SC, IC),
				null, I(1, 2, 7, 6), O, true, -299, -13, -13, -13,
				(s, o) -> Stats.opMedian(s, (IContainer) o[0]),
				false);

		// morrisAnalysis casts only o[0] to String and converts o[1] and o[2] with Cast.asInt.
		_operator(
				S("morrisAnalysis"),
				Stats.class.getMethod("morrisAnalysis", SC, S, i, i),
				null, I(4, 1), S, true, 4, -13, -13, -13,
				(s, o) -> Stats.morrisAnalysis(s, (String) o[0], Cast.asInt(s, o[1]), Cast.asInt(s, o[2])),
				false);

		_operator(
				S("student_t_inverse"),
				Stats.class.getMethod("opStudentTInverse", SC, D, I),
				null, AI, D, true, 2, -13, -13, -13,
				(s, o) -> Stats.opStudentTInverse(s, Cast.asFloat(s, o[0]), Cast.asInt(s, o[1])),
				false);

		_operator(
				S("gini"),
				Stats.class.getMethod("opGini", SC, LI),
				null, AI, d, false, -13, -13, -13, -13,
				(s, o) -> Stats.opGini(s, (IList) o[0]),
				false);

		// build is the only operator whose declared return class is GamaRegression.class. It turns
		// the matrix in o[0] into a regression value for predict, rSquare, residuals and the
		// fields.
		_operator(
				S("build"),
				Stats.class.getMethod("opRegression", SC, GamaMatrix.class),
				null, AI, GamaRegression.class, false, 21, -13, -13, -13,
				(s, o) -> Stats.opRegression(s, (GamaMatrix) o[0]),
				false);

		_operator(
				S("max_of"),
				Stats.class.getMethod("opMaxOf", SC, IC, IE),
				null, AI, O, false, -198, -13, -13, -13,
				(s, o) -> Stats.opMaxOf(s, (IContainer) o[0], (IExpression) o[1]),
				true);

		// Returns the residual list through Stats.residuals, alongside the residuals field read
		// from the getter.
		_operator(
				S("residuals"),
				Stats.class.getMethod("residuals", SC, GamaRegression.class),
				null, AI, LI, false, 5, -13, -13, -13,
				(s, o) -> Stats.residuals(s, (GamaRegression) o[0]),
				false);

		_operator(
				S("log_gamma", "lgamma"),
				Stats.class.getMethod("opLogGamma", SC, D),
				null, AI, D, true, 2, -13, -13, -13,
				(s, o) -> Stats.opLogGamma(s, Cast.asFloat(s, o[0])),
				false);

		_operator(
				S("geometric_mean"),
				Stats.class.getMethod("opGeometricMean", SC, IC),
				null, I(1, 2), D, true, -13, -13, -13, -13,
				(s, o) -> Stats.opGeometricMean(s, (IContainer) o[0]),
				false);

		_operator(
				S("variance_of"),
				Stats.class.getMethod("opVarianceOf", SC, IC, IE),
				null, AI, O, false, -198, -13, -13, -13,
				(s, o) -> Stats.opVarianceOf(s, (IContainer) o[0], (IExpression) o[1]),
				true);

		// The two-operand split_using, without the boolean flag.
		_operator(
				S("split_using"),
				Stats.class.getMethod("opSplitUsing", SC, LI, LI),
				null, I(1, 2, 7), LI, true, -13, 5, -13, -13,
				(s, o) -> Stats.opSplitUsing(s, (IList) o[0], (IList) o[1]),
				false);

		_operator(
				S("student_area"),
				Stats.class.getMethod("opStudentArea", SC, D, I),
				null, AI, D, true, 2, -13, -13, -13,
				(s, o) -> Stats.opStudentArea(s, Cast.asFloat(s, o[0]), Cast.asInt(s, o[1])),
				false);

		// Single-float variance. It converts o[0] with Cast.asFloat instead of treating it as a
		// container.
		_operator(
				S("variance"),
				Stats.class.getMethod("opVariance", SC, D),
				null, AI, D, true, 2, -13, -13, -13,
				(s, o) -> Stats.opVariance(s, Cast.asFloat(s, o[0])),
				false);

		_operator(
				S("harmonic_mean"),
				Stats.class.getMethod("opHarmonicMean", SC, IC),
				null, I(1, 2), D, true, -13, -13, -13, -13,
				(s, o) -> Stats.opHarmonicMean(s, (IContainer) o[0]),
				false);

		// rms converts o[0] to int and o[1] to float, matching the parameter order given to
		// getMethod.
		_operator(
				S("rms"),
				Stats.class.getMethod("opRms", SC, I, D),
				null, AI, D, true, 2, -13, -13, -13,
				(s, o) -> Stats.opRms(s, Cast.asInt(s, o[0]), Cast.asFloat(s, o[1])),
				false);

		// split takes only the list. It is the one-operand counterpart of split_in and
		// split_using.
		_operator(
				S("split"),
				Stats.class.getMethod("opSplit", SC, LI),
				null, I(1, 2), LI, true, -13, 5, -13, -13,
				(s, o) -> Stats.opSplit(s, (IList) o[0]),
				false);

		// Three-operand variance: an int followed by two floats, each converted before the call.
		_operator(
				S("variance"),
				Stats.class.getMethod("opVariance", SC, I, D, D),
				null, AI, D, true, 2, -13, -13, -13,
				(s, o) -> Stats.opVariance(s, Cast.asInt(s, o[0]), Cast.asFloat(s, o[1]), Cast.asFloat(s, o[2])),
				false);

		_operator(
				S("binomial_complemented"),
				Stats.class.getMethod("opBinomialComplemented", SC, I, I, D),
				null, AI, D, true, 2, -13, -13, -13,
				(s, o) -> Stats.opBinomialComplemented(s, Cast.asInt(s, o[0]), Cast.asInt(s, o[1]),
						Cast.asFloat(s, o[2])),
				false);

		// gamma_distribution and pgamma are aliases for the three-float opGamma overload.
		_operator(
				S("gamma_distribution", "pgamma"),
				Stats.class.getMethod("opGamma", SC, D, D, D),
				null, AI, D, true, 2, -13, -13, -13,
				(s, o) -> Stats.opGamma(s, Cast.asFloat(s, o[0]), Cast.asFloat(s, o[1]), Cast.asFloat(s, o[2])),
				false);

		// The last registration. Like every entry above, it converts its two operands with
		// Cast.asFloat and passes the scope first.
		_operator(
				S("incomplete_gamma_complement"),
				Stats.class.getMethod("opIncompleteGammaComplement", SC, D, D),
				null, AI, D, true, 2, -13, -13, -13,
				(s, o) -> Stats.opIncompleteGammaComplement(s, Cast.asFloat(s, o[0]), Cast.asFloat(s, o[1])),
				false);

	}

}
