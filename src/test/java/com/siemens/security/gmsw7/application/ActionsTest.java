/*
 * Runs the configuration actions through the running main frame and checks their effect: the
 * default action's values in the configuration, and the text report that Save As writes to a
 * chosen file. Each test first loads settings.gmsw7 through Fixture.openSettings, so both start
 * from the same configuration.
 */
package com.siemens.security.gmsw7.application;

import com.siemens.security.gmsw7.utils.XMLProperties;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import junit.framework.TestCase;

/**
 * Default configuration and File > Save As Report...
 */
public class ActionsTest extends TestCase {

	protected void setUp() throws Exception {
		// Globals keeps the main frame across tests, so the program is started only by the first
		// test in this JVM that finds no frame, whichever class that test is in.
		if (Globals.getTheMainFrame() == null)
			Fixture.start("English", false);
	}

	public void testDefaultReplacesTheSettings() throws Exception {
		Fixture.openSettings();
		// perform waits until the action has run on the event thread, so the configuration can be
		// read right after it.
		Fixture.perform(Globals.getActions().configDefaultAction);

		XMLProperties config = Globals.getInstance().getConfig();
		assertEquals("GM760", config.getProperty("detectorType"));
		assertEquals("steel1m", config.getProperty("userModeApplication"));
		assertEquals("medium", config.getProperty("userModeShock"));
		assertEquals("normallyClosed", config.getProperty("alarmRelais"));
		assertEquals("60", config.getProperty("temperatureSurveillanceUpperLimit"));
		assertFalse(config.containsProperty("location"));
	}

	public void testReportHoldsCaptionsAndReadableValues() throws Exception {
		Fixture.openSettings();
		File file = Fixture.newFile("report.txt");
		// chooseFile only arms the answer for the next dialog, so it must come before perform,
		// which opens the file chooser.
		Fixture.chooseFile(file);
		Fixture.perform(Globals.getActions().reportSaveAsAction);

		// ISO-8859-1 maps every byte to one char, so reading the report cannot fail on its bytes.
		String report = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
		assertTrue(report, report.contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		assertTrue(report, report.contains("Detector Type: GM760"));
		assertTrue(report, report.contains("User: Anna"));
		assertTrue(report, report.contains("Application: LWS 1.5 m"));
		assertTrue(report, report.contains("Shock Sensitivity: High"));
		assertTrue(report, report.contains("Alarm Relay: NO (normally open)"));
		assertTrue(report, report.contains("Upper Limit: 70 C"));
		// shown holds the text of each message dialog, so this passes when saving raised no
		// internal-error message.
		assertTrue(Fixture.shown.toString(), Fixture.shown.isEmpty() || !Fixture.shown.contains("Internal error."));
	}
}
