/*
 * Checks opening and saving a configuration through the main frame, which one static field keeps
 * across the tests. After Fixture.openSettings, the configuration and the frame's fields show the
 * opened values. Save As writes the user settings but leaves out detector-only values and the
 * translations, labels and temporary sections, while the configuration in memory keeps them.
 */
package com.siemens.security.gmsw7.utils;

import com.siemens.security.gmsw7.application.Fixture;
import com.siemens.security.gmsw7.application.Globals;
import com.siemens.security.gmsw7.application.TextProvider;
import com.siemens.security.gmsw7.gui.JMainFrame;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import junit.framework.TestCase;

/**
 * File > Open... and File > Save As... of a configuration.
 */
public class XMLPropertiesTest extends TestCase {
	/**
	 * Shared by all tests in this class, so the frame is started only once.
	 */
	private static JMainFrame frame;

	protected void setUp() throws Exception {
		if (frame == null)
			frame = Fixture.start("English", false);
	}

	public void testOpenShowsTheSettings() throws Exception {
		Fixture.openSettings();

		XMLProperties config = Globals.getInstance().getConfig();
		assertEquals("lws1m5", config.getProperty("userModeApplication"));
		boolean typeShown = false;
		for (JComboBox box : Fixture.find(frame.getContentPane(), JComboBox.class))
			typeShown |= "GM760".equals(String.valueOf(box.getSelectedItem()));
		assertTrue(typeShown);
		boolean userShown = false;
		for (JTextField field : Fixture.find(frame.getContentPane(), JTextField.class))
			userShown |= "Anna".equals(field.getText());
		assertTrue(userShown);
		assertTrue(Globals.getActions().configSaveAsAction.isEnabled());
	}

	public void testSaveAsLeavesOutDetectorOnlyValues() throws Exception {
		Fixture.openSettings();
		XMLProperties config = Globals.getInstance().getConfig();
		String[] detectorOnly = { "id_nr", "hw_ind", "par_ver", "sw_ver", "dipswitch", "shock", "application", "digitalFilter" };
		for (String key : detectorOnly)
			config.setProperty(key, "123");
		// Fills the translations section; for example, userModeShock high becomes High.
		TextProvider.instance().translateXMLProperties(config);
		// A value in the temporary section, which must not reach the file.
		config.setProperty("temporary", "dateReport", "today");

		File file = Fixture.newFile("saved.gmsw7");
		Fixture.chooseFile(file);
		Fixture.perform(Globals.getActions().configSaveAsAction);

		// Read as ISO-8859-1, so each byte maps to one character for the contains checks.
		String saved = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
		assertTrue(saved.contains("<userModeShock>high</userModeShock>"));
		assertTrue(saved.contains("<user>Anna</user>"));
		for (String key : detectorOnly)
			assertFalse(key, saved.contains("<" + key + ">"));
		assertFalse(saved.contains("<translations>"));
		assertFalse(saved.contains("<labels>"));
		assertFalse(saved.contains("<temporary>"));

		// The saved file lacks these values, yet the configuration in memory still holds them.
		assertEquals("123", config.getProperty("sw_ver"));
		assertEquals("High", config.getProperty("translations", "userModeShock"));
		assertEquals("today", config.getProperty("temporary", "dateReport"));
	}
}
