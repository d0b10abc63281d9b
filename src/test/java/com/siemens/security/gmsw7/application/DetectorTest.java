/*
 * Drives the actions that talk to a detector over the serial line: settings upload and download,
 * the event memory, signal recording and the signal selection dialog. The main frame is built
 * once, after a first detector process has been started so that the program finds a serial port.
 * Each test then calls Fixture.connect, which closes the port, restarts the detector from the
 * named memory image and reopens the port, so no test sees another's writes. setUp also clears
 * Fixture.shown, so assertions on it see only the current test's dialogs.
 */
package com.siemens.security.gmsw7.application;

import com.siemens.security.gmsw7.commands.CommandSynchronMemory;
import com.siemens.security.gmsw7.gui.JMainFrame;
import com.siemens.security.gmsw7.memorymap.MemoryBinary;
import com.siemens.security.gmsw7.signal.Signal;
import com.siemens.security.gmsw7.utils.XMLProperties;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTable;

import junit.framework.TestCase;

/**
 * The actions that talk to the detector, against the detector stand-in on a socat pseudo-terminal
 * pair; each test starts the stand-in afresh from its memory image.
 */
public class DetectorTest extends TestCase {
	/**
	 * Static so that every test of the class reuses the one frame.
	 */
	private static JMainFrame frame;
	private XMLProperties config = Globals.getInstance().getConfig();

	protected void setUp() throws Exception {
		if (frame == null) {
			// The detector must run before start: startDetector sets javax.comm.serialports, and
			// start with true picks the first serial port.
			Fixture.startDetector("gm760.txt");
			frame = Fixture.start("English", true);
		}
		Fixture.shown.clear();
	}

	private void upload() throws Exception {
		Fixture.perform(Globals.getActions().detectorUploadAction);
	}

	private JTable eventTable() {
		// The first JTable below the content pane is taken as the event memory table.
		return Fixture.find(frame.getContentPane(), JTable.class).get(0);
	}

	public void testUploadFromDetector() throws Exception {
		Fixture.connect("gm760.txt");
		upload();
		assertEquals("GM760", config.getProperty("detectorType"));
		assertEquals("4711", config.getProperty("id_nr"));
		assertEquals("1.8", config.getProperty("sw_ver"));
		assertEquals("concrete4m", config.getProperty("userModeApplication"));
		assertEquals("high", config.getProperty("userModeShock"));
		assertEquals("on", config.getProperty("temperatureSurveillance"));
		assertEquals("-20", config.getProperty("temperatureSurveillanceLowerLimit"));
		assertEquals("medium", config.getProperty("shock"));
		// par_ver only comes in with access to hidden memory, which is off here.
		assertFalse("hidden", config.containsProperty("par_ver"));
		assertNotNull(Fixture.label(frame, "Current Settings: USER MODE, Application: Steel 2.0 m, Shock Sensitivity: High, Digital Filter:Fluorescent Lights"));
		assertTrue(Globals.getActions().reportSaveAsAction.isEnabled());
		// An empty list means no message or dialog came up during the upload.
		assertEquals(Arrays.asList(), Fixture.shown);
	}

	public void testOlderFirmwareCopiesUserModeValues() throws Exception {
		Fixture.connect("gm730.txt");
		upload();
		assertEquals("GM730", config.getProperty("detectorType"));
		assertEquals("1.6", config.getProperty("sw_ver"));
		assertEquals("medium", config.getProperty("shock"));
		assertEquals("clock", config.getProperty("digitalFilter"));
	}

	public void testDownloadWritesFlashAndReadsBack() throws Exception {
		Fixture.connect("gm760.txt");
		upload();
		config.setProperty("userModeShock", "low");
		config.setProperty("temperatureSurveillanceUpperLimit", "75");
		// Tells the configuration's observers about the two setProperty changes before the
		// download runs.
		config.forceNotifyObservers();

		Fixture.perform(Globals.getActions().detectorDownloadAction);
		assertEquals(Arrays.asList(), Fixture.shown);
		assertEquals("low", config.getProperty("userModeShock"));
		assertEquals("75", config.getProperty("temperatureSurveillanceUpperLimit"));

		// Reads the detector's flash back directly rather than through the configuration, so the
		// checks cover what the download actually wrote.
		MemoryBinary flash = new MemoryBinary("info_mem_b", true);
		new CommandSynchronMemory(Globals.getInstance().getCommPort(), flash).upload();
		assertEquals(90, flash.getUnsignedAt(0x10FE, 0, 8));
		assertEquals(0, flash.getUnsignedAt(0x1085, 0, 8));
		// The signed byte at 0x1089 must equal the upper limit of 75 set above; the other two
		// bytes are fixed expectations for this image.
		assertEquals(75, flash.getSignedAt(0x1089, 0, 8));
	}

	public void testOtherDetectorTypeOnlyWithAccessToHiddenMemory() throws Exception {
		Fixture.connect("gm760.txt");
		// Loads a GM730 configuration while a GM760 detector is connected.
		Fixture.chooseFile(new File("src/test/resources/gm730-factory.gmsw7"));
		Fixture.perform(Globals.getActions().configOpenAction);
		// Drops any dialogs from opening the file, so the next assertion sees only the download's
		// message.
		Fixture.shown.clear();
		Fixture.perform(Globals.getActions().detectorDownloadAction);
		assertEquals(Arrays.asList("Wrong detector type connected."), Fixture.shown);

		JMenuItem hidden = Fixture.menuItem(frame, "Allow Access to Hidden Memory");
		// Restricted use is switched on before the hidden-memory item is clicked; the finally
		// block undoes both in reverse order so later tests find the menu as before.
		Globals.getTheMainMenuBar().toggleRestrictedUse();
		hidden.doClick();
		try {
			// With access the download goes through, and the following upload returns the opened
			// file's type, id, parameter version and application instead of the detector's.
			Fixture.perform(Globals.getActions().detectorDownloadAction);
			upload();
			assertEquals("GM730", config.getProperty("detectorType"));
			assertEquals("815", config.getProperty("id_nr"));
			assertEquals("1.0.1", config.getProperty("par_ver"));
			assertEquals("steel2m", config.getProperty("userModeApplication"));
			// shown still holds only the earlier refusal, so the second download raised no
			// message.
			assertEquals(Arrays.asList("Wrong detector type connected."), Fixture.shown);
		} finally {
			hidden.doClick();
			Globals.getTheMainMenuBar().toggleRestrictedUse();
		}
	}

	public void testHiddenValueAppearsWithAccessToHiddenMemory() throws Exception {
		Fixture.connect("gm760.txt");
		JMenuItem hidden = Fixture.menuItem(frame, "Allow Access to Hidden Memory");
		// doClick toggles access; the finally block clicks again so the other tests run without
		// it.
		hidden.doClick();
		try {
			upload();
			assertEquals("1.2.3", config.getProperty("par_ver"));
			Fixture.perform(Globals.getActions().detectorDownloadAction);
			// par_ver must survive a download followed by another upload.
			upload();
			assertEquals("1.2.3", config.getProperty("par_ver"));
			assertEquals(Arrays.asList(), Fixture.shown);
		} finally {
			hidden.doClick();
		}
		// Once access is off again, a fresh upload removes par_ver from the configuration.
		upload();
		assertFalse(config.containsProperty("par_ver"));
	}

	public void testEventMemoryUploadAndClear() throws Exception {
		Fixture.connect("gm760.txt");
		Fixture.perform(Globals.getActions().eventMemoryUploadAction);
		JTable table = eventTable();
		assertEquals(4, table.getRowCount());
		// address order; below the reset, times count from the reset
		assertEquals("Reset + 0 days", table.getValueAt(0, 0));
		assertEquals("01:40", table.getValueAt(0, 1));
		assertEquals("Shock Alarm", table.getValueAt(0, 2));
		assertEquals("Reset", table.getValueAt(1, 2));
		assertEquals("REMOTE active | Alarm", table.getValueAt(2, 2));
		assertEquals("TEST active | Integration ", table.getValueAt(3, 2));
		// The translated event memory joins date, time and event of a row with spaces, one line
		// per event.
		assertTrue(config.getProperty("translations", "eventmemory").startsWith("Reset + 0 days 01:40 Shock Alarm\n"));

		Fixture.perform(Globals.getActions().eventMemoryClearAction);
		assertEquals(0, table.getRowCount());
		// After clearing, the translation is a single dash, and a fresh upload also finds no rows,
		// so the clear reached the detector itself.
		assertEquals("-", config.getProperty("translations", "eventmemory"));
		Fixture.perform(Globals.getActions().eventMemoryUploadAction);
		assertEquals(0, table.getRowCount());
		assertEquals(Arrays.asList(), Fixture.shown);
	}

	public void testDetectorWithoutEventMemory() throws Exception {
		Fixture.connect("gm730.txt");
		Fixture.perform(Globals.getActions().eventMemoryUploadAction);
		Fixture.perform(Globals.getActions().eventMemoryClearAction);
		// Each of the two actions shows the same message once on this detector.
		assertEquals(Arrays.asList("This detector doesn't support an event memory.", "This detector doesn't support an event memory."),
				Fixture.shown);
	}

	public void testStartStopClearRecordsSignals() throws Exception {
		Fixture.connect("gm760.txt");
		final JComboBox time = Globals.getInstance().theMainAnalysePanel.getJComboBoxTime();
		// The selection is made on the event thread, as a user's choice would be; with index 1 the
		// recording cycle is expected to be 0.1 s.
		javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				time.setSelectedIndex(1);
			}
		});
		Fixture.perform(Globals.getActions().signalStartAction);
		final Signal signal = Globals.getInstance().getSignals().getSignals().get(0);
		// Polls every 50 ms for up to 10 s until more than ten samples have arrived.
		assertTrue(Fixture.waitFor(10, new Callable<Boolean>() {
			public Boolean call() {
				return signal.getSize() > 10;
			}
		}));
		assertEquals(0.1, Globals.getInstance().getSignals().getCycleS(), 1e-9);
		// Lets the queued display updates run before the LED icon is read.
		Fixture.settle();
		String led = ((ImageIcon) Fixture.label(frame, "TEST Input").getIcon()).getDescription();
		assertTrue(led, led.endsWith("led_green_on.png"));
		assertTrue(Globals.getActions().signalStopAction.isEnabled());

		Fixture.perform(Globals.getActions().signalStopAction);
		assertFalse(Globals.getInstance().isAsyncCommandActive());
		assertTrue(signal.getSize() > 10);
		// After stopping, the signal's storage holds exactly the recorded samples and no spare
		// room.
		assertEquals(signal.getSize(), signal.getAllocatedSize());

		Fixture.perform(Globals.getActions().signalClearAction);
		assertEquals(0, Globals.getInstance().getSignals().getSignals().get(0).getSize());
		assertEquals(Arrays.asList(), Fixture.shown);
	}

	public void testSelectSignalsDialog() throws Exception {
		Fixture.connect("gm760.txt");
		// Restricted use is switched on first; only then is the item expected to be enabled.
		Globals.getTheMainMenuBar().toggleRestrictedUse();
		JMenuItem select = Fixture.menuItem(frame, "Select Signals (restricted use)");
		assertTrue(select.isEnabled());
		// Set before the click: the dialog watcher hands the next dialog to this answer once and
		// then clears it, on the event thread.
		Fixture.answer = new Fixture.Answer() {
			public void answer(JDialog dialog) {
				List<JComboBox> boxes = Fixture.find(dialog, JComboBox.class);
				choose(boxes.get(0), "Power");
				choose(boxes.get(1), "Integration");
				for (javax.swing.AbstractButton button : Fixture.find(dialog, javax.swing.AbstractButton.class))
					if ("Save".equals(button.getText()))
						button.doClick();
			}

			// Selects the last item whose text equals the name; if no item matches, the box keeps
			// its selection.
			private void choose(JComboBox box, String name) {
				for (int i = 0; i < box.getItemCount(); i++)
					if (name.equals(String.valueOf(box.getItemAt(i))))
						box.setSelectedIndex(i);
			}
		};
		try {
			// A modal dialog keeps doClick from returning until the answer has closed it, so the
			// signal list can be checked straight after.
			select.doClick();
			List<Signal> signals = Globals.getInstance().getSignals().getSignals();
			assertEquals(2, signals.size());
			assertEquals("power", signals.get(0).getSignalDefinition().getIdentification());
			assertEquals("integration", signals.get(1).getSignalDefinition().getIdentification());
			assertEquals(Arrays.asList("Select Signals"), Fixture.shown);
		} finally {
			// Both are undone, even on failure, so later tests get the normal menu and the default
			// signal definitions.
			Globals.getTheMainMenuBar().toggleRestrictedUse();
			Globals.getInstance().getSignals().resetSignalDefinitions();
		}
	}
}
