/*
 * Starts a fresh main frame, unlocks the developer menu and checks that feeding sample data fills
 * the first signal, ends on its own and enables saving the signals.
 */
package com.siemens.security.gmsw7.gui;

import com.siemens.security.gmsw7.application.Fixture;
import com.siemens.security.gmsw7.application.Globals;
import com.siemens.security.gmsw7.signal.Signal;

import java.util.concurrent.Callable;

import junit.framework.TestCase;

/**
 * Developers Only > Feed Sample Data, behind the unlock (toggleDeveloper).
 */
public class JMainMenuBarTest extends TestCase {

	public void testFeedSampleDataReplaysIntoTheGraph() throws Exception {
		JMainFrame frame = Fixture.start("English", false);
		javax.swing.JMenuItem developersOnly = Fixture.menuItem(frame, "Developers Only");
		// The menu stays hidden until toggleDeveloper is called.
		assertFalse(developersOnly.isVisible());
		Globals.getTheMainMenuBar().toggleDeveloper();
		assertTrue(developersOnly.isVisible());

		Fixture.menuItem(frame, "Feed Sample Data").doClick();
		final Signal signal = Globals.getInstance().getSignals().getSignals().get(0);
		assertTrue(Fixture.waitFor(10, new Callable<Boolean>() {
			public Boolean call() {
				return signal.getSize() > 10;
			}
		}));
		// The first wait sees data arriving; this one waits up to 20 s for the feed to finish.
		assertTrue(Fixture.waitFor(20, new Callable<Boolean>() {
			public Boolean call() {
				return !Globals.getInstance().isAsyncCommandActive();
			}
		}));
		// Once the feed has ended, the first signal holds exactly 299 samples.
		assertEquals(299, signal.getSize());
		assertTrue(Globals.getActions().signalSaveAsAction.isEnabled());
	}
}
