/*
 * Evaluates eight configurable arithmetic expressions against gain settings, values from two
 * filters and derived quantities, and turns their results into pass/fail flags and an exposure
 * value. applySample and the setters load configuration, and setLowValue feeds the sample filter.
 * measure then runs the curves in a fixed order and keeps the outcome as a Snapshot that describe
 * formats. checkLux and checkWhite evaluate time-dependent curves separately. Every method that
 * touches shared state outside construction is synchronized on the instance, so one measurement
 * never sees half-applied settings.
 */
package com.jallelor.sdk.lux;

import android.content.Context;
import android.text.TextUtils;

import com.jallelor.sdk.util.Filter;
import com.jallelor.sdk.util.MathUtil;
import com.jallelor.sdk.model.Defaults;
import com.jallelor.sdk.model.Sample;
import com.jallelor.sdk.text.Formats;

import java.util.Objects;

/**
 * Evaluates configurable lighting expressions against filtered readings and the latest sample,
 * and keeps the results of the last measurement in a snapshot.
 */
public class LuxMeter
{
	// tracer object

	private static final String TAG = "🕯 try";

	// static constants

	private final static double ALPHA_LOG = 0.4;

	// instance variables

	private final Defaults config;
	/**
	 * Fed only by storeValue; its value is bound as variable "c" and drives logRatio.
	 */
	private final Filter logFilter = new Filter(ALPHA_LOG);
	private final Readings readings;
	/**
	 * Fed by setLowValue; its value is bound as "s" and gates both normalization helpers, which
	 * return -1.0 while it is empty.
	 */
	private final Filter sampleFilter = new Filter(ALPHA_LOG);

	/**
	 * Each field gets its own Expression from createCurve, so setting "p" on lowLux or whiteLux
	 * does not leak into the other curves.
	 */
	private Expression sampleLow;
	private Expression sampleHigh;
	private Expression lowCurve;
	private Expression midCurve;
	private Expression highCurve;
	private Expression lowLux ;
	private Expression whiteLux;
	private Expression stepLux;

	/**
	 * Falls back to defaultCurve in normalize while null; it is assigned only in reset.
	 */
	private Curve activeCurve;
	private Curve defaultCurve;

	/**
	 * Stays null until reset copies the sample filter's value; while null, getGamma and normalize
	 * use the live sample filter instead.
	 */
	private Double offsetFilter = null;

	// configuration variables

	private double lowGain = 0.01;
	private double redGain = 0.0;
	private double blueGain = 0.0;
	private double gamma = 1.8;
	private double maxLux = 100.0;
	private double minLux = 0.0;

	/**
	 * Null until applySample runs, in which case every sample-derived snapshot field is passed as
	 * null.
	 */
	private Sample sample = null;

	private boolean locked = false;
	private boolean finished = false;
	private boolean paused = false;

	// state variables

	private double elapsed = 0.0;
	/**
	 * Bound as "v", and floor as "vo"; measure sets both to the same value, and only base may then
	 * be overwritten.
	 */
	private double base = 0.0;
	private double floor = 0.0;

	private boolean okHigh = false;
	private boolean okLow = false;
	private boolean okWhite = false;

	private double exposure = 1.0;

	private boolean passed = false;
	private boolean whitePassed = false;
	private double timeSeconds = 0.0;

	/**
	 * Replaced on each measure; describe returns an empty string while it is null.
	 */
	private Snapshot snapshot = null;

	// constructor

	LuxMeter(Context context, Readings readings, Defaults config)
	{
		this.config = config;
		this.readings = readings;

		// The curves are built before setCurve can run, so the default curve may still be null
		// during early evaluations.
		initCurves();
	}

	/**
	 * Captures the values at the time of the call, including both normalizations evaluated at x =
	 * 0.5.
	 */
	private synchronized Snapshot createSnapshot()
	{
		return new Snapshot(
				minLux,
				LuxDefaults.getDefaultLux(),
				redGain,
				getRedGain(),
				elapsed,
				normalizeCurve(0.5),
				normalize(0.5),
				maxLux,
				locked,
				gamma,
				finished,
				getBlueGain(),
				getGamma(),
				lowGain,
				paused,
				base,
				getOffset(),
				floor,
				okWhite,
				okHigh,
				okLow,
				exposure,
				passed,
				whitePassed,
				timeSeconds,
				sample != null ? sample.getLowValue() : null,
				sample != null ? sample.getHigh() : null,
				sample != null ? sample.getMid() : null,
				sample != null ? sample.getCount() : null,
				sample != null ? sample.getRatio() : null,
				sample != null ? sample.getFlag() : null,
				sample != null ? sample.getSum() : null,
				sample != null ? sample.getLevel() : null,
				sample != null ? sample.getWhite() : null,
				sample != null ? sample.getScale() : null,
				sample != null ? sample.getBase() : null,
				sample != null ? sample.getTotal() : null,
				sample != null ? sample.getSnapshot() : null,
				sample != null ? sample.getPaused() : null
		);
	}

	/**
	 * A missing configured offset yields 1.0; the result is bound as "z".
	 */
	private double getOffset()
	{
		final double value;

		final Double d = config.getDefaultOffset();

		if (d == null)
			value = 1.0;
		else
			value = d;

		return value;
	}

	@SuppressWarnings("SameParameterValue")
	private double applyCurve(Expression curve, String key) throws MeterException
	{
		try
		{
			// Every evaluation rebinds the same twelve variables from current state, so results
			// depend on what measure has already updated earlier in the same pass.
			double value =
					curve.setVariable("a", redGain)
							.setVariable("c", getRedGain())
							.setVariable("e", elapsed)
							.setVariable("i", maxLux)
							.setVariable("n", gamma)
							.setVariable("s", getBlueGain())
							.setVariable("so", getGamma())
							.setVariable("t", lowGain)
							.setVariable("v", base)
							.setVariable("vo", floor)
							.setVariable("z", getOffset())
							.setVariable("F", minLux)
							.evaluate(key);

			return value;
		}

		catch (EvalException exception)
		{
			// Evaluation failures are wrapped so that callers only handle MeterException.
			throw new MeterException(exception);
		}
	}

	private double getRedGain()
	{
		// An empty filter reads as -1.0, which curves can test for.
		final Double gainValue = logFilter.getValue();

		final double value = MathUtil.orDefault(gainValue, -1.0);

		return value;
	}

	private double getBlueGain()
	{
		final Double gainValue = sampleFilter.getValue();

		final double value = MathUtil.orDefault(gainValue, -1.0);

		return value;
	}

	private void initCurves()
	{
		sampleLow = createCurve();
		sampleHigh = createCurve();
		lowCurve = createCurve();
		midCurve = createCurve();
		highCurve = createCurve();
		lowLux = createCurve();
		whiteLux = createCurve();
		stepLux = createCurve();
	}

	/**
	 * Prefers the offset captured by reset; without one it mirrors the current sample filter
	 * value, so "so" equals "s" until reset is called.
	 */
	private double getGamma()
	{
		final Double gammaValue = offsetFilter;

		final double value = MathUtil.orDefault(gammaValue, getBlueGain());

		return value;
	}

	private Expression createCurve()
	{
		// Comparison and boolean operators return 1.0 or 0.0, and & and | treat only exactly 1.0
		// as true, so 2 & 1 evaluates to 0. "F" is set here once but rebound to the current minLux
		// on every applyCurve call.
		return new Expression()
				.addFunction("clamp", (name, args) -> MathUtil.clamp(args.nextArg(), args.nextArg(), args.nextArg()))
				.addOperator(new Expression.Operator('>', 10, 10, 66, false, (a, $, b) -> a > b ? 1.0 : 0.0))
				.addOperator(new Expression.Operator('<', 10, 10, 66, false, (a, $, b) -> a < b ? 1.0 : 0.0))
				// Boolean AND, crude implementation
				.addOperator(new Expression.Operator('&', 5, 5, 66, false, (a, $, b) -> a == 1.0 && b == 1.0 ? 1.0 : 0.0))
				// Boolean OR, crude implementation
				.addOperator(new Expression.Operator('|', 5, 5, 66, false, (a, $, b) -> a == 1.0 || b == 1.0 ? 1.0 : 0.0))
				// >= operator
				.addOperator(new Expression.Operator('£', 10, 10, 66, false, (a, $, b) -> a >= b ? 1.0 : 0.0))
				// <= operator
				.addOperator(new Expression.Operator('€', 10, 10, 66, false, (a, $, b) -> a <= b ? 1.0 : 0.0))
				// normalize
				.addFunction("h", (name, args) -> normalizeCurve(args.nextArg()))
				// normalize offset
				.addFunction("ho", (name, args) -> normalize(args.nextArg()))
				// default lux
				.addVariable("A", LuxDefaults.getDefaultLux())
				// minimum lux
				.setVariable("F", minLux);
	}

	/*
		public instructions
    */

	/**
	 * Obtains the exposure computed by the last measurement.
	 *
	 * @return The exposure.
	 */
	synchronized double getExposure()
	{
		return exposure;
	}

	String describe()
	{
		// Returns an empty string before the first measure, since there is no snapshot to format
		// yet.
		if (snapshot == null)
			return "";

		// The first lines echo the readings' stored values, and the last line shows the snapshot's
		// outputs.
		@SuppressWarnings("StringBufferReplaceableByString")
		String s = TextUtils.join(
				"\n",
				new String[]{
				"<- tc: " + readings.getTc(),
				"<- tf: " + readings.getTf(),
				"<- tb: " + readings.getTb(),
				"<- sd: " + readings.getSd(),
				"<- ev: " + readings.getEv(),
				"<- su: " + readings.getSu(),
				"<- sl: " + readings.getSl(),
				"<- cl: " + readings.getCl(),
				"A = " + Formats.format(snapshot.minLux),
				"F = " + Formats.format(snapshot.defaultLux) + " z = " + Formats.format(snapshot.redGain),
				"a = " + Formats.format(snapshot.redGainRatio),
				"c = " + Formats.format(snapshot.elapsedTime),
				"e = " + Formats.format(snapshot.normalizedCurve),
				"h[o](0.5) = " + Formats.format(snapshot.curveValue) + " [" + Formats.format(snapshot.curveRaw) + "]",
				"i = " + Formats.format(snapshot.maxLux),
				"n = " + Formats.format(snapshot.gammaValue),
				"s[o] = " + Formats.format(snapshot.rgbSum) + " [" + Formats.format(snapshot.rgbCount) + "]",
				"t = " + Formats.format(snapshot.finishedFlag),
				"v[o] = " + Formats.format(snapshot.vLow) + " [" + Formats.format(snapshot.vHigh) + "]",
				"p = " + Formats.format(snapshot.base),
				"ld = " + (snapshot.loaded ? 2 : 1),
				// outputs
				"-> tc = " + snapshot.totalCurve + " tf = " + snapshot.totalFloor + " tb = " + snapshot.totalBase + " sd = " + Formats.formatExpression(snapshot.sampleExpression) + " su = " + snapshot.sampleSum + " sl = " + snapshot.sampleLux
				}
		);

		return s;
	}

	/**
	 * Returns the result of the low lux curve from the last measurement.
	 */
	synchronized boolean isLocked()
	{
		// These three getters only report the flags stored by the last measure; they do not
		// evaluate anything.
		return okWhite;
	}

	/**
	 * Returns the result of the high sample curve from the last measurement.
	 */
	synchronized boolean isFinished()
	{
		return okHigh;
	}

	/**
	 * Returns the result of the low sample curve from the last measurement.
	 */
	synchronized boolean isPaused()
	{
		return okLow;
	}

	/**
	 * Restores the default curve, captures the current filtered sample value as offset
	 * and resets the floor to the base level.
	 */
	synchronized void reset()
	{
		activeCurve = defaultCurve;

		// A null filter value here leaves offsetFilter null, so getGamma and normalize keep
		// following the live filter.
		offsetFilter = sampleFilter.getValue();

		// Only floor is reset; base keeps whatever the last measure computed.
		floor = base; // reset the luminance floor level
	}

	private double computeContrast()
	{
		final double value;

		// Written as negated comparisons so NaN also yields 0.0; for example gamma 1.8 and lowGain
		// 0.01 give log2(3.24 / 0.01), which is about 8.34.
		if (!(lowGain > 0.0) || !(gamma > 0.0))
			value = 0.0;
		else
			value = Math.log((gamma * gamma) / lowGain) / Math.log(2.0);

		return value;
	}

	private double normalize(double x)
	{
		// The filter value only serves as a presence check; the result comes from the curve alone.
		Double value = offsetFilter;

		if (value == null)
		{
			value = sampleFilter.getValue();
		}

		Curve curve = activeCurve;

		if (curve == null)
		{
			curve = defaultCurve;
		}

		if (value != null && curve != null)
		{
			// Scales the curve output to a fraction; a curve output of 127.5 gives 0.5.
			return curve.apply(x) / 255.0;
		}
		else
		{
			return -1.0;
		}
	}

	private void storeValue() throws MeterException
	{
		// The result feeds the log filter, so it changes "c" and logRatio for the curves evaluated
		// after it.
		final double measurementValue = applyCurve(stepLux, readings.getValue());

		// Values outside 0 to 100000, and any value computed while lowGain exceeds 10, are not
		// added to the filter.
		if (measurementValue < 0.0 || measurementValue > 100000.0 || lowGain > 10.0)
		{
			String.format("C.Lux error: the value of %f is out of range!", measurementValue);
		}
		else
		{
			logFilter.update(measurementValue);
		}
	}

	synchronized boolean checkLux(long elapsedMS) throws MeterException
	{
		timeSeconds = (double) elapsedMS / 1000.0;

		// Converts milliseconds to seconds before binding "p"; 2500 ms becomes 2.5.
		double value = applyCurve(lowLux.setVariable("p", timeSeconds), readings.getLimit());

		// Only an exact 1.0, as produced by the comparison operators, counts as passing.
		passed = value == 1.0;

		return passed;
	}

	private double logRatio()
	{
		// Gives log2 of the filtered value, so 8 becomes 3, and -1.0 while the filter is empty.
		Double value = logFilter.getValue();

		if (value == null)
			value = -1.0;
		else
			value = Math.log(value) / Math.log(2.0);

		return value;
	}

	/**
	 * Unlike normalize, this ignores activeCurve and the captured offset and always uses
	 * defaultCurve.
	 */
	private double normalizeCurve(double x)
	{
		Double value = sampleFilter.getValue();
		Curve curve = defaultCurve;

		if (value != null && curve != null)
		{
			return curve.apply(x) / 255.0;
		}
		else
		{
			return -1.0;
		}
	}

	synchronized Snapshot measure(boolean updateLogFilter) throws MeterException
	{
		// Computed first because applyCurve binds it as "e" for every later curve.
		elapsed = computeContrast();

		// A configured blue gain of exactly 0.0 means the log filter's ratio is used instead.
		double value = blueGain == 0.0 ? logRatio() : blueGain;

		base = value;
		floor = value;

		// The highCurve evaluation still sees base and floor equal to the value just computed,
		// because both are bound before base is overwritten.
		if (updateLogFilter)
			base = applyCurve(highCurve, readings.getFlag());

		// Must run before the flag curves, because it updates the log filter that they read
		// through "c".
		storeValue();

		// Each flag is true only when its curve evaluates to exactly 1.0.
		okHigh = applyCurve(sampleHigh, readings.getMode()) == 1.0;
		okLow = applyCurve(sampleLow, readings.getCount()) == 1.0;
		okWhite = applyCurve(lowCurve, readings.getStep()) == 1.0;
		exposure = applyCurve(midCurve, readings.getBase());

		// The new snapshot is both stored for describe and returned to the caller.
		return snapshot = createSnapshot();
	}

	synchronized boolean checkWhite(long elapsedMS) throws MeterException
	{
		timeSeconds = (double) elapsedMS / 1000.0;

		// Binds "p" only on whiteLux, independently of the value checkLux set on lowLux.
		double value = applyCurve(whiteLux.setVariable("p", timeSeconds), readings.getRange());

		whitePassed = value == 1.0;

		return whitePassed;
	}

	synchronized void applySample(Sample sample)
	{
		Objects.toString(sample);

		// The sample must be non-null because it is dereferenced here.
		redGain = MathUtil.orDefault(sample.getRed(), 0.0);

		Double value = sample.getMax();

		// Each presence flag records whether the sample supplied the value, before the default
		// replaces any null.
		locked = !(value == null);

		maxLux = MathUtil.orDefault(value, 100.0);

		value = sample.getGamma();

		finished = !(value == null);

		gamma = MathUtil.orDefault(value, 1.8);

		blueGain = MathUtil.orDefault(sample.getBlue(), 0.0);

		value = sample.getLow();

		paused = !(value == null);

		lowGain = MathUtil.orDefault(value, 0.01);

		value = sample.getOffset();

		// A missing offset keeps the current minLux rather than resetting it to a default.
		minLux = MathUtil.orDefault(value, minLux);

		// The sample is kept for createSnapshot, which copies its raw fields.
		this.sample = sample;
	}

	synchronized void setLowValue(Double value)
	{
		// A null value empties the filter, which makes "s" read -1.0 and the normalizations return
		// -1.0.
		if (value != null)
			sampleFilter.update(value);
		else
			sampleFilter.reset();
	}

	synchronized void setMinLux(Float f)
	{
		// A null value leaves the current minimum unchanged.
		if (f != null)
		{
			minLux = f;
		}
	}

	/**
	 * The new curve does not replace activeCurve once reset has set it, until reset is called
	 * again.
	 */
	synchronized void setCurve(Curve curve)
	{
		defaultCurve = curve;
	}
}
