/*
 * Builds a small dialog, owned by the application's main frame, where the user types a temperature
 * for a named setting. The constructor saves the setting name, range and initial text, then calls
 * initialize, which builds the content through lazy getters and fills in the label and text field.
 * The from and to values are only used to build the heading label. Pressing OK copies the field
 * text into the public temp field and clears cancel before disposing. Cancel only disposes, so a
 * caller reads cancel and temp after the dialog closes to learn the outcome.
 */
package com.siemens.security.gmsw7.gui;

import com.siemens.security.gmsw7.application.Globals;
import com.siemens.security.gmsw7.application.TextProvider;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

/**
 * This type implements the entry dialog for a temperature.
 * 
 */
public class JTemperatureDialog extends JDialog implements ActionListener {

	private static Logger logger = Logger
			.getLogger(JTemperatureButton.class);

	/**
	 * This label is the button's text and so also its action command, which actionPerformed
	 * matches against to tell the two buttons apart.
	 */
	private static final String OK = TextProvider.instance().getLabel(
			TextProvider.LABEL_TEMPERATIRE_DIALOG_OK);
	private static final String CANCEL = TextProvider.instance().getLabel(
			TextProvider.LABEL_TEMPERATURE_DIALOG_CANCEL);

	private String name;
	private int from;
	private int to;

	/**
	 * Stays true unless performOK runs, so Cancel or closing the window both report a cancelled
	 * entry.
	 */
	public boolean cancel = true;
	/**
	 * Holds the initial text until OK replaces it with the field's contents.
	 */
	public String temp;

	private JPanel jPanelMain = null;
	private JLabel jLabelIntroduction = null;
	private JPanel jPanelNumberEntry = null;
	private JTextField jTextFieldTemperature = null;
	private JLabel jLabelCelsius = null;
	private JPanel jPanelButtons = null;
	private JButton jButtonCancel = null;
	private JButton jButtonOk = null;

	/**
	 * This is the default constructor
	 * 
	 * @param name
	 *            name parameter of a setting
	 * @param from
	 *            minimum for the setting interval
	 * @param to
	 *            maximum for the setting interval
	 * @param temp
	 *            initial temperature text
	 */
	public JTemperatureDialog(String name, int from, int to, String temp) {
		super(Globals.getTheMainFrame());
		this.name = name;
		this.from = from;
		this.to = to;
		this.temp = temp;
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		// Must run before the setText calls below, because it creates jLabelIntroduction and
		// jTextFieldTemperature; those fields are still null until getJPanelMain is called.
		this.setContentPane(getJPanelMain());
		// Set before pack so the packed window keeps at least 300 by 130 pixels even if its
		// contents prefer less.
		this.setMinimumSize(new Dimension(300, 130));
		pack();
		setTitle(TextProvider.instance().getLabel(
				TextProvider.LABEL_TEMPERATURE_DIALOG_TITLE));
		setResizable(false);

		getJButtonCancel().addActionListener(this);
		getJButtonOk().addActionListener(this);
		// Makes Enter in the text field act as the OK button.
		this.getRootPane().setDefaultButton(jButtonOk);

		// For example, name "Room", from 5 and to 30 give "Room 5 °C - 30 °C".
		String label = name + " " + from + " \u00b0C - " + to + " \u00b0C";
		

		jLabelIntroduction.setText(label);
		jTextFieldTemperature.setText(temp);
	}

	/**
	 * This method initializes jPanelMain
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelMain() {
		// Creates the panel only on the first call; later calls return the same instance, as do
		// the other getters below.
		if (jPanelMain == null) {
			jPanelMain = new JPanel();
			BorderLayout borderLayout = new BorderLayout();
			borderLayout.setHgap(6);
			borderLayout.setVgap(6);
			jPanelMain.setLayout(borderLayout);
			jPanelMain.setBorder(new EmptyBorder(5, 0, 0, 0));
			jPanelMain.add(getJLabelIntroduction(), BorderLayout.NORTH);
			jPanelMain.add(getJPanelNumberEntry(), BorderLayout.CENTER);
			jPanelMain.add(getJPanelButtons(), BorderLayout.SOUTH);
		}
		return jPanelMain;
	}

	/**
	 * This method initializes jLabelIntroduction
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getJLabelIntroduction() {
		if (jLabelIntroduction == null) {
			jLabelIntroduction = new JLabel();
			jLabelIntroduction.setText("..."); //$NON-NLS-1$
			jLabelIntroduction.setHorizontalAlignment(SwingConstants.CENTER);
		}
		return jLabelIntroduction;
	}

	/**
	 * This method initializes jPanelNumberEntry
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelNumberEntry() {
		if (jPanelNumberEntry == null) {
			jPanelNumberEntry = new JPanel();
			GridBagConstraints gridBagConstraints_JLabelCelsius = new GridBagConstraints();
			GridBagConstraints gridBagConstraints_JTextFieldTemperature = new GridBagConstraints();
			// Places the text field in column 0 and the °C label in column 1, with a 10 pixel gap
			// to the field's left.
			gridBagConstraints_JLabelCelsius.gridx = 1;
			gridBagConstraints_JLabelCelsius.gridy = 0;
			gridBagConstraints_JTextFieldTemperature.gridx = 0;
			gridBagConstraints_JTextFieldTemperature.gridy = 0;
			gridBagConstraints_JTextFieldTemperature.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints_JLabelCelsius.insets = new Insets(0, 10, 0, 0);
			jPanelNumberEntry.setLayout(new GridBagLayout());
			jPanelNumberEntry.add(getJTextFieldTemperature(),
					gridBagConstraints_JTextFieldTemperature);
			jPanelNumberEntry.add(getJLabelCelsius(),
					gridBagConstraints_JLabelCelsius);
		}
		return jPanelNumberEntry;
	}

	/**
	 * This method initializes jTextFieldTemperature
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldTemperature() {
		if (jTextFieldTemperature == null) {
			jTextFieldTemperature = new JTextField();
			// Fixes the field's preferred width, since a JTextField with no columns or text would
			// otherwise be very narrow.
			jTextFieldTemperature.setPreferredSize(new Dimension(60, 20));
		}
		return jTextFieldTemperature;
	}

	/**
	 * This method initializes jLabelCelsius
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getJLabelCelsius() {
		if (jLabelCelsius == null) {
			jLabelCelsius = new JLabel();
			jLabelCelsius.setText("\u00b0C");
		}
		return jLabelCelsius;
	}

	/**
	 * This method initializes jPanelButtons
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelButtons() {
		if (jPanelButtons == null) {
			jPanelButtons = new JPanel();
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setAlignment(FlowLayout.RIGHT);
			flowLayout.setVgap(12);
			jPanelButtons.setLayout(flowLayout);
			// Cancel is added before OK, so with right alignment OK ends up as the rightmost
			// button.
			jPanelButtons.add(getJButtonCancel(), null);
			jPanelButtons.add(getJButtonOk(), null);
		}
		return jPanelButtons;
	}

	/**
	 * This method initializes jButtonCancel
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new JButton();
			jButtonCancel.setText(CANCEL);
		}
		return jButtonCancel;
	}

	/**
	 * This method initializes jButtonOk
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonOk() {
		if (jButtonOk == null) {
			jButtonOk = new JButton();
			jButtonOk.setText(OK);
		}
		return jButtonOk;
	}

	/*
	 * This handles the Cancel/OK buttons events.
	 */
	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		// Any command matching neither label is ignored and leaves the dialog open.
		if (actionEvent.getActionCommand() == OK)
			performOK();
		if (actionEvent.getActionCommand() == CANCEL)
			dispose();
	}

	/**
	 * process the "OK" button. Stores the user entry and dismisses the dialog.
	 */
	public void performOK() {
		cancel = false;
		// The text is stored exactly as typed, so it may be empty or non-numeric.
		temp = jTextFieldTemperature.getText();
		// Dispose runs after both fields are set, so they hold their final values once the dialog
		// has closed.
		this.dispose();
	}
}
