/*
 * Checks opening and saving tab-separated signal files through the main frame's signal actions,
 * with the main frame started once in English. A sample file is opened, saved again and reopened,
 * keeping the same size and minimum. A file in the wrong format is refused with a message, which
 * leaves the two default signals, both empty.
 */
package com.siemens.security.gmsw7.signal;

import com.siemens.security.gmsw7.application.Fixture;
import com.siemens.security.gmsw7.application.Globals;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.List;

import junit.framework.TestCase;

/**
 * Analyse > Open Signal... and Save Signal As...: tab-separated signal files.
 */
public class SignalsFileTest extends TestCase {
	/**
	 * The path is relative to the working folder, so the test runs from the project root.
	 */
	private static final File SAMPLE = new File("src/com/siemens/security/gmsw7/resources/sample_data/senstool_2004-05-04a_data.txt");

	/**
	 * Starts the English main frame only if none exists yet, so the tests share one frame.
	 */
	protected void setUp() throws Exception {
		if (Globals.getTheMainFrame() == null)
			Fixture.start("English", false);
	}

	public void testOpenAndSaveSignalFile() throws Exception {
		Signals signals = Globals.getInstance().getSignals();
		// The file is set before the open action runs.
		Fixture.chooseFile(SAMPLE);
		Fixture.perform(Globals.getActions().signalOpenAction);
		assertEquals(2, signals.getSignals().size());
		assertEquals(300, signals.getSignals().get(0).getSize());
		// The sample holds one value per second.
		assertEquals(1.0, signals.getCycleS(), 1e-9);
		// Kept to check that saving and reopening keep the values.
		int min = signals.getSignals().get(0).getMinNative(120);
		assertTrue(Globals.getActions().signalSaveAsAction.isEnabled());

		File file = Fixture.newFile("signal.txt");
		Fixture.chooseFile(file);
		Fixture.perform(Globals.getActions().signalSaveAsAction);
		List<String> lines = Files.readAllLines(file.toPath());
		// One header line plus one line per sample: 1 + 300 = 301.
		assertEquals(301, lines.size());
		assertEquals("t\tsignal-min\tsignal-max\tintegration-min\tintegration-max\t", lines.get(0));
		assertTrue(lines.get(1).startsWith("2004-05-04 10:00:00\t"));

		// Reopens with Signals.open directly, bypassing the action and the file chooser.
		signals.clear();
		signals.open(file.getPath());
		assertEquals(300, signals.getSignals().get(0).getSize());
		assertEquals(min, signals.getSignals().get(0).getMinNative(120));
	}

	public void testMalformedFileIsRefusedAndDefaultSignalsReturn() throws Exception {
		File file = Fixture.newFile("bad.txt");
		FileWriter writer = new FileWriter(file);
		// Dates written as 04.05.2004 10:00 and only two value columns do not match the saved
		// format, which starts with 2004-05-04 10:00:00 and has four value columns.
		writer.write("t\tsignal-min\tsignal-max\n04.05.2004 10:00\t1\t2\n");
		writer.close();

		Fixture.chooseFile(file);
		Fixture.perform(Globals.getActions().signalOpenAction);
		assertTrue(Fixture.shown.toString(), Fixture.shown.contains("Could not read the file. " + file.getPath()));
		List<Signal> signals = Globals.getInstance().getSignals().getSignals();
		assertEquals(2, signals.size());
		assertEquals("signal", signals.get(0).getSignalDefinition().getIdentification());
		assertEquals("integration", signals.get(1).getSignalDefinition().getIdentification());
		assertEquals(0, signals.get(0).getSize());
	}
}
