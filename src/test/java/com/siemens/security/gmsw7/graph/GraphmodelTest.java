package com.siemens.security.gmsw7.graph;

import com.siemens.security.gmsw7.signal.Signal;
import com.siemens.security.gmsw7.signal.SignalDefinitions;

import java.util.Date;

import junit.framework.TestCase;

/**
 * The graph's scales: values on the y-axis and times on the x-axis.
 */
public class GraphmodelTest extends TestCase {

	private Graphmodel model(long startTime) {
		Signal signal = new Signal();
		signal.setSignalDefinition(SignalDefinitions.getInstance().getDefinitions().get(0));
		// The values span -470 to 490, so the scale has ticks below zero.
		signal.push((short) -470, (short) -300);
		signal.push((short) 200, (short) 490);
		Graphmodel model = new Graphmodel(signal, new Date(startTime), 1.0);
		model.recalculate(200);
		return model;
	}

	public void testValuesLieOnTheGridLinesOfTheirTicks() {
		Graphmodel model = model(0);
		assertTrue(model.firstTick < 0);
		// JGraph draws the grid line of tick i at i * tickIntervalScreen + bUnitToScreen
		for (int i = model.firstTick; i < model.firstTick + model.tickCount; i++)
			assertEquals(i * model.tickIntervalScreen + model.bUnitToScreen, model.transformUnitToScreen(i * model.tickIntervalUnits), 1);
	}

	public void testScreenPositionOfATimeTickGivesItsIndexBack() {
		// 12 s after a whole 30 s tick
		Graphmodel model = model(30000L * 1000 + 12000);
		// Index to screen and back must round-trip for the first four samples.
		for (int i = 0; i < 4; i++)
			assertEquals(i, model.translateScreenToIndex(model.translateIndexToScreen(i)));
	}
}
