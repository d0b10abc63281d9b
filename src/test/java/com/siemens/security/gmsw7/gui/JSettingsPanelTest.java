/*
 * Works the Settings tab the way a user would and checks that the choices reach the configuration.
 * Combo boxes are found by an item's text and changed on the event thread; the detector type
 * decides how many application steps the slider has and whether the temperature limits can be
 * edited. updateFields(true) is called at the end, and the configuration is then expected to hold
 * the panel's values.
 */
package com.siemens.security.gmsw7.gui;

import com.siemens.security.gmsw7.application.Fixture;
import com.siemens.security.gmsw7.application.Globals;
import com.siemens.security.gmsw7.utils.XMLProperties;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * The Settings tab: detector type, application slider, temperature limits with their dialog,
 * alarm relay and the user fields.
 */
public class JSettingsPanelTest extends TestCase {
	private static JMainFrame frame;

	protected void setUp() throws Exception {
		if (frame == null)
			frame = Fixture.start("English", false);
	}

	/**
	 * Returns the first combo box, in layout order, that has an item with this text; the boxes are
	 * found only by their items.
	 */
	private JComboBox combo(String item) {
		for (JComboBox box : Fixture.find(frame.getContentPane(), JComboBox.class))
			for (int i = 0; i < box.getItemCount(); i++)
				if (item.equals(box.getItemAt(i).toString()))
					return box;
		throw new AssertionError("no combo box with " + item);
	}

	private void select(final String item) throws Exception {
		// Changes the selection on the event thread, as a user's choice would be, and waits for
		// its listeners to finish.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JComboBox box = combo(item);
				for (int i = 0; i < box.getItemCount(); i++)
					if (item.equals(box.getItemAt(i).toString()))
						box.setSelectedIndex(i);
			}
		});
	}

	public void testSettingsFollowDetectorTypeAndReachTheConfiguration() throws Exception {
		List<JTitledSlider> sliders = Fixture.find(frame.getContentPane(), JTitledSlider.class);
		List<JTemperatureButton> limits = Fixture.find(frame.getContentPane(), JTemperatureButton.class);
		XMLProperties config = Globals.getInstance().getConfig();

		select("GM730");
		// GM730 gives the application slider six labels and GM760 eight.
		assertEquals(6, sliders.get(0).getLabelTable().size());
		select("On");
		assertFalse("GM730 limits are fixed", limits.get(0).isEnabled());

		select("GM760");
		assertEquals(8, sliders.get(0).getLabelTable().size());
		assertTrue(limits.get(0).isEnabled());

		// Arms the temperature dialog: 95 is typed and OK pressed, and the button then shows 80,
		// so the entered value is limited.
		Fixture.type("95", "OK");
		Fixture.find(limits.get(0), JButton.class).get(0).doClick();
		assertEquals("80", limits.get(0).getText());

		select("NO (normally open)");
		// The first text field below the content pane is taken as the user field.
		Fixture.find(frame.getContentPane(), JTextField.class).get(0).setText("Ben");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Runs on the event thread; afterwards the configuration holds the values set on
				// the panel.
				Fixture.find(frame.getContentPane(), JSettingsPanel.class).get(0).updateFields(true);
			}
		});
		assertEquals("GM760", config.getProperty("detectorType"));
		assertEquals("on", config.getProperty("temperatureSurveillance"));
		assertEquals("80", config.getProperty("temperatureSurveillanceUpperLimit"));
		assertEquals("normallyOpen", config.getProperty("alarmRelais"));
		assertEquals("Ben", config.getProperty("user"));
		// The temperature dialog, recorded by its title, must be the only dialog that appeared.
		assertTrue(Fixture.shown.toString(), Fixture.shown.equals(java.util.Arrays.asList("Enter Temperature")));
	}
}
