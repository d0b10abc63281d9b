/*
 * Checks the main frame after a start without a detector: three tabs, the not-connected label and
 * which actions are enabled, then the About dialog and the Exit item. A security manager turns
 * System.exit into a SecurityException, so Exit can be tested while the test JVM keeps running.
 */
package com.siemens.security.gmsw7.gui;

import com.siemens.security.gmsw7.application.Actions;
import com.siemens.security.gmsw7.application.Fixture;
import com.siemens.security.gmsw7.application.Globals;

import javax.swing.JTabbedPane;

import junit.framework.TestCase;

/**
 * Start in English with "No detector connected", About and Exit.
 */
public class JMainFrameTest extends TestCase {
	/**
	 * Static so the frame is started once for the class.
	 */
	private static JMainFrame frame;

	protected void setUp() throws Exception {
		if (frame == null)
			frame = Fixture.start("English", false);
	}

	public void testStartShowsThreeTabsWithoutDetector() throws Exception {
		JTabbedPane tabs = Fixture.find(frame.getContentPane(), JTabbedPane.class).get(0);
		assertEquals(3, tabs.getTabCount());
		assertEquals("Settings", tabs.getTitleAt(0));
		assertEquals("Analyse", tabs.getTitleAt(1));
		assertEquals("Event Memory", tabs.getTitleAt(2));

		// The label's text starts with two spaces, and label needs the exact text.
		assertNotNull(Fixture.label(frame, "  No detector connected"));

		Actions actions = Globals.getActions();
		assertTrue(actions.configOpenAction.isEnabled());
		assertFalse(actions.detectorUploadAction.isEnabled());
		assertFalse(actions.detectorDownloadAction.isEnabled());
		assertFalse(actions.signalStartAction.isEnabled());
		assertFalse(actions.eventMemoryUploadAction.isEnabled());
		// The start itself must not bring up any dialog.
		assertTrue(Fixture.shown.isEmpty());
	}

	public void testAboutDialogAndExit() throws Exception {
		Fixture.menuItem(frame, "About").doClick();
		// The watcher records the About dialog by its title and closes it with OK.
		assertTrue(Fixture.waitShown("About GMSW7"));

		System.setSecurityManager(new SecurityManager() {
			// Allows every permission, so only checkExit blocks anything.
			public void checkPermission(java.security.Permission permission) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			Fixture.menuItem(frame, "Exit").doClick();
			fail("Exit did not end the program");
		} catch (SecurityException e) {
			// Exit must end the program with status 0.
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Removed even on failure, so System.exit works again for the rest of the run.
			System.setSecurityManager(null);
		}
	}
}
