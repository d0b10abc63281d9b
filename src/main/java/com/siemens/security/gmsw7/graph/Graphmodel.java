package com.siemens.security.gmsw7.graph;

import com.siemens.security.gmsw7.signal.Signal;
import com.siemens.security.gmsw7.signal.SignalDefinition;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Graphmodel {
	/**
	 * Distance between two ticks in y-dimension on screen.
	 */
	public int tickIntervalScreen = 1;
	/**
	 * Distance between two ticks in y-dimension.
	 */
	public double tickIntervalUnits = 1;
	/**
	 * Number of ticks.
	 */
	public int tickCount;
	/**
	 * Multiplier for transforming from unit to screen co-ordinates.
	 */
	public double aUnitToScreen;
	/**
	 * Bias for transforming from unit to screen co-ordinates.
	 */
	public int bUnitToScreen;
	/**
	 * Multiplier for transforming from native to screen co-ordinates.
	 */
	public double aNativeToScreen;
	/**
	 * Bias for transforming from native to screen co-ordinates.
	 */
	public int bNativeToScreen;
	/**
	 * True, if values have been calculated.
	 */
	public boolean initialized = false;
	/////////////////////////////////
	// Fields
	/**
	 * Holds definition for the currently visualised signal.
	 */
	private SignalDefinition signalDefinition;
	/**
	 * Holds signal currently visualised.
	 */
	private Signal signal = null;
	/**
	 * Maximum ADU to be expected.
	 */
	private short max_cache = 1000;
	/**
	 * Minimum ADU to be expected.
	 */
	private short min_cache = 0;




	/**
	 * Grid line starting value (index number).
	 */
	public int firstTick = 0;
	/**
	 * Maximum on unit scale.
	 */
	double maxUnit = 1.0;
	/**
	 * Minimum on unit scale.
	 */
	double minUnit = 0;
	protected Date startTime = null;
	protected double xTickDistanceScreen = 100.0;
	protected long xTickDistanceMs = 1000;
	protected long xTickStartMs = 0;
	protected int xTickStartScreen = 0;
	protected double cycleS = 1000;

	protected int nextSizeForRecalculation = 2;

	protected static final int RECALCULATEINTERVAL = 20;


	private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	/**
	 * Constructor.
	 */
	public Graphmodel(Signal signal, Date startTime, double cycleS) {
		super();
		this.signal = signal;
		this.startTime = startTime;
		this.cycleS = cycleS;
		signalDefinition = signal.getSignalDefinition();
	}
	/**
	 * Accessor method.
	 */
	public Signal getSignal() {
		return signal;
	}
	// Trasformation methods for y-axis
	/**
	 * Transform from native to screen coordinates.
	 */
	public int transformNativeToScreen(int d) {
		return (int)Math.round(aNativeToScreen * d) + bNativeToScreen;
	}
	/**
	 * Transform from unit to screen co-ordinates.
	 */
	public int transformUnitToScreen(double d) {
		return (int)Math.round(d * aUnitToScreen) + bUnitToScreen;
	}

	/**
	 * Recalculate values and ensure that graphmodel is initialized.
	 */
	public void recalculate(int signal_height) {
		// Reset intialized flag
		initialized = false;
		if (signal.getSize()==0) {
			return;
		}
		if (signal_height==0) {
			return;
		}

		// The next recalculation is due once the signal has grown by RECALCULATEINTERVAL more
		// samples than it holds now.
		nextSizeForRecalculation = signal.getSize() + Graphmodel.RECALCULATEINTERVAL;

		// Calculate minimum and maximum amplitude
		maxUnit = signal.getMaxUnit();
		minUnit = signal.getMinUnit();
		// To avoid division by zero
		double d = maxUnit - minUnit;
		// A flat signal would give a zero range and a zero or infinite interval below, so a fixed
		// range of 10 units is used instead.
		if (Math.abs(d) < 0.1) {
			d = 10;
		}
		//
		// Calculate tick locations
		//
		// Visible range on screen is divided by the required number of ticks (rounded down).
		// This leads to the minimum distance between two ticks.
		// The distance is then rounded to a round value.
		// Intervals: 0.1, 0.2, 0.5
		double unnormal_interval_size = d / (signal_height / JGraph.intervalHeightMinScreen);
		// x is one tenth of the power of ten at or below the raw interval, so raw/x lies in [10,
		// 100); e.g. a raw interval of 3.7 gives x = 0.1 and n = 37.
		double x = Math.pow(10, (int)Math.floor(Math.log(unnormal_interval_size)/Math.log(10))) / 10.0;

		int n = (int)Math.round(unnormal_interval_size / x);
		// n is rounded up to 10, 20, 50 or 100, so the tick interval is 1, 2, 5 or 10 times a
		// power of ten; in the example n = 50 and the interval is 5.
		n = n <= 10 ? 10 : n <= 20 ? 20 : n <= 50 ? 50 : 100;
		// Determine normalised interval size according to calculated magnitude
		tickIntervalUnits = x * n;
		firstTick = (int)Math.floor(minUnit / tickIntervalUnits);
		// Ticks run from the floor of the minimum to the ceiling of the maximum, both ends
		// inclusive; e.g. min 3, max 17 and interval 5 give ticks 0 to 4 and a count of 5.
		tickCount = (int)Math.ceil(maxUnit / tickIntervalUnits) - firstTick + 1;
		// A single tick would make the divisor below zero, so at least two ticks are kept.
		if (tickCount==1) {
			tickCount = 2;
		}
		tickIntervalScreen = (int)Math.floor(signal_height / (tickCount - 1));

		//
		// Calculate transformation from unit to y-screen co-ordinates
		//
		aUnitToScreen = tickIntervalScreen / tickIntervalUnits;
		// The bias shifts the first tick onto the bottom of the signal area; transformUnitToScreen
		// adds it.
		bUnitToScreen = - (int)Math.floor(firstTick * tickIntervalUnits * aUnitToScreen);

		//
		// Calculate transformation from native to y-screen co-ordinates 
		//
		aNativeToScreen = aUnitToScreen * signalDefinition.getANativeToUnit();
		// Native values are mapped to units first and then to screen, so both transforms share the
		// unit scale and bias.
		bNativeToScreen = bUnitToScreen + (int)Math.round(signalDefinition.getBNativeToUnit() * aUnitToScreen);

		//
		// Calculate x transformation
		// Determine major tick distance
		if (cycleS > 0.9) {
			// One sample takes one pixel, so a tick every 30 s lies 30/cycleS pixels apart; e.g. a
			// 1 s cycle gives 30 pixels.
			xTickDistanceScreen = 30 / cycleS;
			xTickDistanceMs = 30000;
		} else if (cycleS > 0.09) { // 5s = 50 pixels
			xTickDistanceScreen = 5 / cycleS;
			xTickDistanceMs = 5000;
		} else {
			xTickDistanceScreen = 1 / cycleS;
			xTickDistanceMs = 1000;
		}


		// Calculate tick gap from relation xTickDistanceScreen ms =~ xTickDistanceMs ms
		xTickStartMs = startTime.getTime() % xTickDistanceMs;
		xTickStartScreen = (int)Math.floor(xTickDistanceScreen * xTickStartMs / xTickDistanceMs);

		// All values have been initialized
		initialized = true;
	}

	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * Calculate signal index from screen position.
	 * @param pos Position on screen
	 * @return Index into signal
	 */
	public int translateScreenToIndex(int pos) {
		// Returns the index of a time tick, not of a sample; ticks are xTickDistanceScreen pixels
		// apart.
		return (int)Math.round((pos + xTickStartScreen) / xTickDistanceScreen);
	}

	public String translateIndexToDate(int nIndex) {
		// Tick 0 lies at the last whole tick time at or before the start time.
		Date dt = new Date(startTime.getTime() - xTickStartMs + nIndex * xTickDistanceMs);
		return timeFormat.format(dt);
	}

	public int translateIndexToScreen(int i) {
		return (int)Math.round(xTickDistanceScreen * i) - xTickStartScreen;
	}
	public int getScreenWidth() {
		// The panel width in pixels equals the allocated sample count, one pixel per sample.
		return signal.getAllocatedSize();
	}

	

	
}
