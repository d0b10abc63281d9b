/*
 * Checks the startup dialog and the German main frame it leads to. The first test reads the
 * dialog's two combo boxes (languages first, then ports), then starts the main frame in German
 * with no detector and finds German tab titles, labels and a menu item. The second test presses F8
 * with a file handed to Fixture.chooseFile, reloads the translations, and checks that the file's
 * entry overrides one label while the others keep their built-in text.
 */
package com.siemens.security.gmsw7.gui;

import com.siemens.security.gmsw7.application.Fixture;
import com.siemens.security.gmsw7.application.TextProvider;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * The startup dialog: languages from the configuration, "No detector connected", German texts,
 * and F8 for an own translation file.
 */
public class JStartupDialogTest extends TestCase {

	public void testGermanStartWithoutDetector() throws Exception {
		List<JComboBox> boxes = Fixture.find(new JStartupDialog(null), JComboBox.class);
		assertEquals(2, boxes.get(0).getItemCount());
		assertEquals("English", boxes.get(0).getItemAt(0).toString());
		assertEquals("Deutsch", boxes.get(0).getItemAt(1).toString());
		JComboBox ports = boxes.get(1);
		// The no-detector entry is expected to be the last of the ports.
		assertEquals("No detector connected", ports.getItemAt(ports.getItemCount() - 1));

		JMainFrame frame = Fixture.start("Deutsch", false);
		JTabbedPane tabs = Fixture.find(frame.getContentPane(), JTabbedPane.class).get(0);
		assertEquals("Einstellungen", tabs.getTitleAt(0));
		assertEquals("Ereignisspeicher", tabs.getTitleAt(2));
		assertNotNull(Fixture.label(frame, "  Kein Melder angeschlossen"));
		assertNotNull(Fixture.label(frame, "Meldertyp:"));
		Fixture.menuItem(frame, "In den Melder schreiben");
		// No message was recorded in Fixture.shown while the German frame started.
		assertTrue(Fixture.shown.isEmpty());
	}

	public void testF8PicksOwnTranslationFile() throws Exception {
		File file = File.createTempFile("translations", ".properties");
		FileWriter writer = new FileWriter(file);
		writer.write("JTabPane.TAB_Settings=Own Settings\n");
		writer.close();

		final JStartupDialog dialog = new JStartupDialog(null);
		JComboBox ports = Fixture.find(dialog, JComboBox.class).get(1);
		// Selects that last, no-detector port entry before F8 is pressed.
		ports.setSelectedIndex(ports.getItemCount() - 1);
		Fixture.chooseFile(file);
		// invokeAndWait runs the F8 action on the event dispatch thread and returns only once it
		// has finished, so the checks below see its result.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JComponent panel = (JComponent) dialog.getContentPane();
				// Takes the action bound to F8 without modifiers from the pane's key bindings; if
				// nothing is bound, this is null and the test fails here.
				panel.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0))
						.actionPerformed(new ActionEvent(panel, ActionEvent.ACTION_PERFORMED, null));
			}
		});
		TextProvider.instance().loadTranslations();
		assertEquals("Own Settings", TextProvider.instance().getLabel("JTabPane.TAB_Settings"));
		// A key that is missing from the file keeps its built-in label.
		assertEquals("Analyse", TextProvider.instance().getLabel("JTabPane.TAB_Analyse"));
		// The F8 action has disposed of the dialog.
		assertFalse(dialog.isDisplayable());
		file.delete();
	}
}
