/*
 * Swing panel that edits a detector configuration held in Globals' XMLProperties through a
 * toolbar, two user-mode sliders, operational combo boxes, two temperature limit buttons and
 * free-text user fields. Data moves through updateFields in two directions: with false it reads
 * config properties into the widgets, with true it writes widget values back into the config. The
 * detector type and temperature surveillance combos start forward passes, and a forward pass ends
 * by forcing the config to notify its observers, whose observer from initialize then runs a
 * backward pass. That backward pass rebuilds the application slider for the chosen type and
 * recomputes which widgets are enabled. All other widget listeners only clear Globals'
 * config-from-detector flag, and every listener is detached while widgets are being filled from
 * the config.
 */
package com.siemens.security.gmsw7.gui;

import com.siemens.security.gmsw7.application.Globals;
import com.siemens.security.gmsw7.application.MessageException;
import com.siemens.security.gmsw7.application.TextProvider;
import com.siemens.security.gmsw7.utils.XMLProperties;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;

public class JSettingsPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(JSettingsPanel.class);

	private JLabel jLabelComment = null;

	private JLabel jLabelSensorLocation = null;

	private JLabel jLabelUser = null;

	private JTextArea jTextAreaLocation = null;

	private JTextField jTextFieldUser = null;

	private JTextArea jTextAreaComments = null;

	private JTitledSlider jSlideShock = null;

	private JTitledSlider jSlideApplication = null;

	private JPanel jPaneOperationalParameters = null;

	private JComboBox jComboBoxDetectorType = null;

	private JComboBox jComboBoxDigitalFilter = null;

	private JComboBox jComboBoxAlarmRelais = null;

	private JComboBox jComboBoxTemperatureSurveillance = null;

	private JLabel jLabelDetectorType = null;

	private JLabel jLabelDigitalFilter = null;

	private JLabel jLabelAlarmRelais = null;

	private JLabel jLabelTemperatureSurveillance = null;

	private JLabel jLabelTemperatureSurveillanceUpperLimit = null;

	private JLabel jLabelTemperatureSurveillanceLowerLimit = null;

	private JTemperatureButton jTemperatureButtonSurveillanceUpperLimit = null;

	private JTemperatureButton jTemperatureButtonSurveillanceLowerLimit = null;

	private JScrollPane jPanelCommentsContainer = null;

	private JScrollPane jPanelLocationContainer = null;

	private ActionListener eventMemorySaveButtonListener = null;

	/**
	 * Runs a forward pass when the detector type changes. The new type is written to the config,
	 * and the notification at the end of that pass leads to a backward pass that reloads the
	 * application values for the type.
	 */
	private ActionListener detectorTypeListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			updateFields(true);
		}
	};

	/**
	 * A forward pass on a surveillance change. The limit buttons only get their new enabled state
	 * from the backward pass that the following config notification triggers.
	 */
	private ActionListener temperatureSurveillanceListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			updateFields(true);
		}
	};

	/**
	 * Shared by every combo box. Any user selection marks the config as no longer matching what
	 * was read from the detector.
	 */
	private ActionListener settingsListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			Globals.getInstance().setConfigFromDetector(false);
		}
	};

	/**
	 * Clears the same flag whenever either slider's state changes.
	 */
	private ChangeListener sliderListner = new ChangeListener() {
		public void actionPerformed(ActionEvent e) {
			Globals.getInstance().setConfigFromDetector(false);
		}

		public void stateChanged(ChangeEvent e) {
			Globals.getInstance().setConfigFromDetector(false);
		}
	};

	/**
	 * Added to the temperature label inside each limit button, so that a property change on those
	 * labels, such as a new text, clears the flag too.
	 */
	private PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			Globals.getInstance().setConfigFromDetector(false);
		}
	};

	private javax.swing.JToolBar jToolBar = null;

	private JButton jButtonConfigOpen = null;

	private JButton jButtonConfigSaveAs = null;

	private JButton jButtonConfigDefault = null;

	private JButton jButtonUpload = null;

	private JButton jButtonDownload = null;

	private JLabel jLabelTestInputPolarity = null;

	private JComboBox jComboBoxTestInputPolarity = null;

	private JLabel jLabelRemoteInputPolarity = null;

	private JComboBox jComboBoxRemoteInputPolarity = null;

	private JPanel jPanelUserModeParameter = null;

	private JPanel jPanelUserComments = null;

	private JPanel jPanelDigitalFilter = null;

	public JSettingsPanel() {
		super();
		initialize();
	}

	private void initialize() {
		// Four constraints place the parts of the panel. The toolbar spans two columns of row 0,
		// the user-mode panel sits at column 0 and the operational panel at column 1 of row 1, and
		// the comments panel spans row 2. Only the comments panel has weighty, so it receives all
		// extra height.
		GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
		GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
		GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
		GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
		gridBagConstraints17.gridy = 1;
		gridBagConstraints17.gridx = 1;
		gridBagConstraints17.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints15.gridx = 0;
		gridBagConstraints15.insets = new Insets(10, 10, 10, 10);
		gridBagConstraints15.gridy = 1;
		gridBagConstraints15.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints16.gridx = 0;
		gridBagConstraints16.gridy = 2;
		gridBagConstraints16.gridwidth = 21;
		gridBagConstraints16.insets = new Insets(10, 10, 10, 10);
		gridBagConstraints16.weightx = 100.0D;
		gridBagConstraints16.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints13.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints13.gridwidth = 2;
		gridBagConstraints13.gridx = 0;
		gridBagConstraints13.gridy = 0;
		gridBagConstraints13.insets = new Insets(10, 10, 10, 10);
		gridBagConstraints17.weightx = 100.0D;
		gridBagConstraints17.insets = new java.awt.Insets(10, 10, 10, 10);
		gridBagConstraints16.weighty = 100.0D;
		this.setLayout(new GridBagLayout());
		this.add(getJToolBar(), gridBagConstraints13);
		this.add(getJPanelUserModeParameter(), gridBagConstraints15);
		this.add(getJPaneOperationalParameters(), gridBagConstraints17);
		this.add(getJPanelUserComments(), gridBagConstraints16);
		this.setSize(787, 476);
		this.setPreferredSize(new java.awt.Dimension(787, 476));
		// This call has to follow the add calls above. Those getters create the combos, sliders,
		// labels and temperature buttons, and removeListeners and updateFields_inner reach them
		// through fields directly, which would otherwise be null.
		updateFields(false);
		// Registers this panel with the shared actions object, which also supplies the actions
		// behind the toolbar buttons.
		Globals.getActions().setJSettingsPanel(this);
		// Every notification from the config rereads all widgets. This is how the effects of a
		// forward pass, or any other change to the config, reach the screen.
		Globals.getInstance().getConfig().addObserver(new Observer() {

			public void update(Observable o, Object arg) {
				updateFields(false);
			}
		});
	}

	/**
	 * Syncs one combo box with the config property nodeName. Forward stores the selected entry's
	 * value, not its label. Backward selects the entry whose value equals the config value, falls
	 * back to index 0, and then writes the selection back. A missing temperatureSurveillance
	 * property, for example, leaves value null; index 0 'off' stays selected, and 'off' is stored.
	 */
	private void updateJComboBox(boolean forward, String nodeName, JComboBox comboBox) {

		if (forward) {
			String value = ((ComboBoxEntry) comboBox.getSelectedItem()).value;
			try {
				Globals.getInstance().getConfig().setProperty(nodeName, value);
			} catch (Exception e) {
				logger.warn(e);
				MessageException.showInternalError(e);
			}
		} else {
			// Without a main frame the combo keeps its built state and the config is not touched.
			if (Globals.getTheMainFrame() == null) {
				return;
			}

			// set default
			String value = null;

			try {
				value = Globals.getInstance().getConfig().getProperty(nodeName);
			} catch (MessageException e) {
			}

			try {
				// Index 0 is the default. The loop overrides it, and if several entries share the
				// value, the last one wins.
				comboBox.setSelectedIndex(0);
				for (int i = 0; i < comboBox.getModel().getSize(); ++i) {
					if (((ComboBoxEntry) comboBox.getModel().getElementAt(i)).value.equals(value)) {
						comboBox.setSelectedIndex(i);
					}
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				logger.warn(e);
				e.printStackTrace();
			}
			// The write-back runs even when nothing matched, so an unknown config value is
			// replaced by entry 0's value.
			updateJComboBox(true, nodeName, comboBox);
		}

	}

	/**
	 * Syncs a JTitledSlider whose positions 0..n-1 stand for the strings in vectorValues. Backward
	 * rebuilds the tick labels and the stored values from vectorValues, selects the matching
	 * position, and writes back the same way updateJComboBox does. Forward uses the slider's own
	 * stored vector, not vectorValues, so it stores what the slider currently shows. When
	 * vectorLabels is given it must be at least as long as vectorValues. The enable argument only
	 * affects the tick labels.
	 */
	private void updateJSlide(boolean forward, String nodeName, Vector vectorValues, Vector vectorLabels, JTitledSlider slider, boolean enable) throws Exception {

		if (forward) {

			Vector allValues = slider.getVectorValues();

			// An empty stored list, such as a detector type with no applications, stores an empty
			// string.
			if (allValues.size() == 0) {
				XMLProperties config = Globals.getInstance().getConfig();
				config.setProperty(nodeName, "");
				return;
			}

			// Clamp to the last stored value. With three values and a slider value of 5, the index
			// becomes 2.
			int selected = slider.getValue();
			if (selected >= allValues.size()) {
				selected = allValues.size() - 1;
			}
			// the stored xml value
			String idValue = (String) allValues.elementAt(selected);

			XMLProperties config = Globals.getInstance().getConfig();
			config.setProperty(nodeName, idValue);

		} else {
			// The maximum is set even before the main frame check. Four values give positions
			// 0..3.
			slider.setMaximum(vectorValues.size() - 1);

			if (Globals.getTheMainFrame() == null) {
				// the main frame does not exist yet
				return;
			}

			// With no values the slider is disabled and nothing is written, so the config property
			// keeps its old value.
			if (vectorValues.size() == 0) {
				slider.setEnabled(false);
				return;
			} else {
				slider.setEnabled(true);
			}

			// Keys are slider positions. Each label is the translated value, followed by a space
			// and the matching vectorLabels entry when that list is present.
			Dictionary labels = new Hashtable();
			for (int i = 0; i < vectorValues.size(); ++i) {
				String label = (String) vectorValues.elementAt(i);
				label = TextProvider.instance().getTranslation(label);
				if (vectorLabels != null) {
					label += " " + (String) vectorLabels.elementAt(i);
				}
				JLabel tmp = new JLabel(label);
				tmp.setEnabled(enable);
				labels.put(new Integer(i), tmp);

			}
			slider.setLabelTable(labels);
			// Stored so that later forward passes can map a position back to its string.
			slider.setVectorValues(vectorValues);

			// set default
			try {
				// Position 0 is the fallback when the config value is absent or unknown. A
				// MessageException from getProperty is only logged at info level.
				slider.setValue(0);
				try {
					XMLProperties config = Globals.getInstance().getConfig();
					String idValue = config.getProperty(nodeName);

					for (int i = 0; i < vectorValues.size(); ++i) {
						if (vectorValues.elementAt(i).equals(idValue)) {
							slider.setValue(i);
						}
					}
				} catch (MessageException e) {
					logger.info(e);
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				logger.warn(e);
			}

			// Write-back example: for low, medium and high with userModeShock set to 'medium', the
			// slider moves to 1 and 'medium' is stored again. For an unknown value the slider
			// stays at 0 and 'low' replaces the value.
			updateJSlide(true, nodeName, vectorValues, vectorLabels, slider, enable);
		}
	}

	/**
	 * Attaches the forward-update listeners and then the flag-clearing ones. Swing keeps duplicate
	 * registrations, so each call needs a matching removeListeners, or every event fires its
	 * listener twice.
	 */
	public void addListeners() {
		this.jComboBoxDetectorType.addActionListener(detectorTypeListener);
		this.jComboBoxTemperatureSurveillance.addActionListener(temperatureSurveillanceListener);
		setupSettingsListeners();
	}

	/**
	 * Undoes addListeners. Swing ignores the removal of a listener that was never added, and the
	 * first updateFields(false) in initialize relies on this.
	 */
	public void removeListeners() {
		this.jComboBoxDetectorType.removeActionListener(detectorTypeListener);
		this.jComboBoxTemperatureSurveillance.removeActionListener(temperatureSurveillanceListener);
		resetSettingsListeners();
	}

	/**
	 * Entry point for both directions. A backward pass detaches listeners first, because
	 * setSelectedIndex, setValue and setText fire events that would otherwise start forward passes
	 * and clear the config-from-detector flag during a plain load. Forward passes, which the
	 * detector type and surveillance listeners run, keep the listeners. An exception from the
	 * inner pass is logged and shown, and the listeners are reattached either way.
	 */
	public void updateFields(boolean forward) {
		if (forward == false) {
			removeListeners();
		}
		try {
			updateFields_inner(forward);
		} catch (Exception e) {
			logger.warn(e);
			MessageException.showInternalError(e);
		}
		if (forward == false) {
			addListeners();
		}
	}

	/**
	 * Order matters here. The detector type combo is synced first, so the type read back from the
	 * config picks the application list and decides enable. The two sliders and five other combos
	 * follow, then the enabled states, then the text fields. A getProperty failure for
	 * detectorType is not caught here and ends the pass early.
	 */
	private void updateFields_inner(boolean forward) throws Exception {
		updateJComboBox(forward, "detectorType", getJComboBoxDetectorType());

		String detectorType = Globals.getInstance().getConfig().getProperty("detectorType");
		// '---' is the first, placeholder entry of the detector combo. With it selected, every
		// parameter widget is disabled.
		boolean enable = !detectorType.equals("---");

		Element root = Globals.getInstance().getConfigurationRoot();
		// Each child element name under the type's applications node becomes one slider value, in
		// document order. A type with children a, b and c yields positions 0..2.
		NodeIterator applications = XPathAPI.selectNodeIterator(root, "/config/applications/detector_" + detectorType + "/*");
		Vector v = new Vector();
		for (Node node = applications.nextNode(); node != null; node = applications.nextNode()) {
			String id = node.getNodeName();
			v.add(id);
		}
		updateJSlide(forward, "userModeApplication", v, null, getJSlideApplication(), enable);

		// The shock slider always offers these three values, which fits the maximum of 2 set in
		// getJSlideShock.
		Vector v2 = new Vector();
		v2.add("low");
		v2.add("medium");
		v2.add("high");
		updateJSlide(forward, "userModeShock", v2, null, getJSlideShock(), enable);

		updateJComboBox(forward, "userModeDigitalFilter", getJComboBoxDigitalFilter());
		updateJComboBox(forward, "temperatureSurveillance", getJComboBoxTemperatureSurveillance());
		updateJComboBox(forward, "alarmRelais", getJComboBoxAlarmRelais());
		updateJComboBox(forward, "testInputPolarity", getJComboBoxTestInputPolarity());
		updateJComboBox(forward, "remoteInputPolarity", getJComboBoxRemoteInputPolarity());

		// enable / disable all
		jSlideApplication.setEnabled(enable);
		jSlideShock.setEnabled(enable);
		jLabelAlarmRelais.setEnabled(enable);
		jComboBoxAlarmRelais.setEnabled(enable);
		jLabelDigitalFilter.setEnabled(enable);
		jComboBoxDigitalFilter.setEnabled(enable);
		jLabelTemperatureSurveillance.setEnabled(enable);
		jComboBoxTemperatureSurveillance.setEnabled(enable);
		jLabelRemoteInputPolarity.setEnabled(enable);
		jComboBoxRemoteInputPolarity.setEnabled(enable);
		jLabelTestInputPolarity.setEnabled(enable);
		jComboBoxTestInputPolarity.setEnabled(enable);

		XMLProperties config = Globals.getInstance().getConfig();
		// Forward copies the free-text fields and both limit button texts into the config. It then
		// forces observers to be notified, and the observer from initialize refreshes every widget
		// through a backward pass.
		if (forward) {
			config.setProperty("user", getJTextFieldUser().getText());
			config.setProperty("location", getJTextAreaLocation().getText());
			config.setProperty("comments", getJTextAreaComments().getText());
			config.setProperty("temperatureSurveillanceLowerLimit", getJTemperatureButtonSurveillanceLowerLimit().getText());
			config.setProperty("temperatureSurveillanceUpperLimit", getJTemperatureButtonSurveillanceUpperLimit().getText());
			config.forceNotifyObservers();

		} else {
			// On the backward pass a missing property blanks the field instead of keeping the old
			// text.
			try {
				getJTextFieldUser().setText(config.getProperty("user"));
			} catch (MessageException e) {
				getJTextFieldUser().setText("");
			}

			try {
				getJTextAreaLocation().setText(config.getProperty("location"));
			} catch (MessageException e) {
				getJTextAreaLocation().setText("");
			}

			try {
				getJTextAreaComments().setText(config.getProperty("comments"));
			} catch (MessageException e) {
				getJTextAreaComments().setText("");
			}

			// Missing limits are shown as '-'.
			jTemperatureButtonSurveillanceLowerLimit.setText(config.getPropertyWithDefault("temperatureSurveillanceLowerLimit", "-"));
			jTemperatureButtonSurveillanceUpperLimit.setText(config.getPropertyWithDefault("temperatureSurveillanceUpperLimit", "-"));

			// Limit controls are live only when all three hold: the parameters are enabled,
			// surveillance is not at index 0 ('off'), and the detector type has no fix node under
			// temperature_range.
			boolean liveTemperature = enable;
			if (jComboBoxTemperatureSurveillance.getSelectedIndex() == 0) {
				liveTemperature = false;
			}
			// disable if found
			boolean exists = XPathAPI.selectSingleNode(root, "/config/temperature_range/detector_" + detectorType + "/fix") != null;
			if (exists) {
				liveTemperature = false;
			}

			// Only the backward pass updates these four widgets. A forward pass leaves their
			// enabled state as it was until the refresh that follows.
			this.getJLabelTemperatureSurveillanceLowerLimit().setEnabled(liveTemperature);
			this.getJTemperatureButtonSurveillanceLowerLimit().setEnabled(liveTemperature);
			this.getJLabelTemperatureSurveillanceUpperLimit().setEnabled(liveTemperature);
			this.getJTemperatureButtonSurveillanceUpperLimit().setEnabled(liveTemperature);

		}
	}

	/**
	 * Every getter in this panel creates its widget on the first call and caches it in the field,
	 * so the layout code and the update code share one instance.
	 */
	private JLabel getJLabelComments() {
		if (jLabelComment == null) {
			jLabelComment = new JLabel();
			jLabelComment.setText(TextProvider.instance().getLabel(TextProvider.LABEL_COMMENTS));
		}
		return jLabelComment;
	}

	private JLabel getJLabelSensorLocation() {
		if (jLabelSensorLocation == null) {
			jLabelSensorLocation = new JLabel();
			jLabelSensorLocation.setText(TextProvider.instance().getLabel(TextProvider.LABEL_LOCATION));
		}
		return jLabelSensorLocation;
	}

	private JLabel getJLabelUser() {
		if (jLabelUser == null) {
			jLabelUser = new JLabel();
			jLabelUser.setText(TextProvider.instance().getLabel(TextProvider.LABEL_USER));
		}
		return jLabelUser;
	}

	/**
	 * Starts with sample text, which a backward pass replaces with the config value or an empty
	 * string.
	 */
	private JTextField getJTextFieldUser() {
		if (jTextFieldUser == null) {
			jTextFieldUser = new JTextField();
			jTextFieldUser.setText("Erika Beispiel");
			jTextFieldUser.setEditable(true);
		}
		return jTextFieldUser;
	}

	private JTextArea getJTextAreaLocation() {
		if (jTextAreaLocation == null) {
			jTextAreaLocation = new JTextArea();
			jTextAreaLocation.setText("Beispielweg 5");
			jTextAreaLocation.setEditable(true);
			// Takes the text field's font, so the multi-line areas look the same as the
			// single-line user field.
			jTextAreaLocation.setFont(this.getJTextFieldUser().getFont());
		}
		return jTextAreaLocation;
	}

	private JTextArea getJTextAreaComments() {
		if (jTextAreaComments == null) {
			jTextAreaComments = new JTextArea();
			jTextAreaComments.setText("Messung Liftgeraeusche");
			jTextAreaComments.setEditable(true);
			// Line wrap keeps long comments inside the scroll pane's width instead of scrolling
			// sideways.
			jTextAreaComments.setLineWrap(true);
			jTextAreaComments.setFont(this.getJTextFieldUser().getFont());
		}
		return jTextAreaComments;
	}

	/**
	 * A maximum of 2 gives three positions, for low, medium and high. Each backward pass sets the
	 * maximum again from the value list.
	 */
	private JTitledSlider getJSlideShock() {
		if (jSlideShock == null) {
			jSlideShock = new JTitledSlider();
			jSlideShock.setMaximum(2);
			jSlideShock.setAsCenteredTitleText(TextProvider.instance().getLabel(TextProvider.LABEL_SLIDE_SHOCK));
			jSlideShock.setMinimumSize(new java.awt.Dimension(120, 140));
			jSlideShock.setPreferredSize(new java.awt.Dimension(120, 140));
		}
		return jSlideShock;
	}

	/**
	 * The maximum of 2 is only a starting value. Each backward pass sets it to the number of
	 * applications for the detector type minus one.
	 */
	private JTitledSlider getJSlideApplication() {
		if (jSlideApplication == null) {
			jSlideApplication = new JTitledSlider();
			jSlideApplication.setIcon(null);
			jSlideApplication.setMaximum(2);
			jSlideApplication.setAsCenteredTitleText(TextProvider.instance().getLabel(TextProvider.LABEL_SLIDE_APPLICATION));
			jSlideApplication.setDisabledIcon(null);
			jSlideApplication.setMinimumSize(new java.awt.Dimension(140, 160));
			jSlideApplication.setPreferredSize(new java.awt.Dimension(140, 160));
		}
		return jSlideApplication;
	}

	/**
	 * A two-column grid with labels in column 0 and controls in column 1. The controls have
	 * weightx 100, so they take the extra width. The rows hold, in order, detector type, test
	 * input polarity, remote input polarity, temperature surveillance, upper limit, lower limit
	 * and alarm relais (rows 0 to 6).
	 */
	private JPanel getJPaneOperationalParameters() {
		if (jPaneOperationalParameters == null) {
			jPaneOperationalParameters = new JPanel();
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
			gridBagConstraints13.gridy = 1;
			gridBagConstraints13.gridx = 0;
			gridBagConstraints11.anchor = java.awt.GridBagConstraints.WEST;
			gridBagConstraints11.gridy = 6;
			gridBagConstraints11.gridx = 0;
			gridBagConstraints10.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gridBagConstraints7.gridx = 1;
			gridBagConstraints7.gridy = 4;
			gridBagConstraints7.weightx = 100.0D;
			gridBagConstraints7.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.gridy = 4;
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.gridy = 3;
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 6;
			gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
			gridBagConstraints3.gridx = 1;
			gridBagConstraints3.gridy = 6;
			gridBagConstraints3.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints5.gridx = 1;
			gridBagConstraints5.gridy = 3;
			gridBagConstraints5.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gridBagConstraints8.gridx = 1;
			gridBagConstraints8.gridy = 5;
			gridBagConstraints8.weightx = 100.0D;
			gridBagConstraints8.fill = java.awt.GridBagConstraints.HORIZONTAL;
			// The two limit labels anchor east and are right aligned, so they sit close to their
			// buttons.
			gridBagConstraints6.anchor = java.awt.GridBagConstraints.EAST;
			gridBagConstraints9.gridx = 0;
			gridBagConstraints9.gridy = 5;
			gridBagConstraints9.anchor = java.awt.GridBagConstraints.EAST;
			gridBagConstraints4.anchor = java.awt.GridBagConstraints.WEST;
			gridBagConstraints10.gridx = 1;
			gridBagConstraints10.gridy = 6;
			gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
			// The same insets on every control leave a 6 pixel gap after its label and 3 pixels
			// above and below each row.
			gridBagConstraints1.insets = new java.awt.Insets(3, 6, 3, 0);
			gridBagConstraints3.insets = new java.awt.Insets(3, 6, 3, 0);
			gridBagConstraints5.insets = new java.awt.Insets(3, 6, 3, 0);
			gridBagConstraints8.insets = new java.awt.Insets(3, 6, 3, 0);
			gridBagConstraints10.insets = new java.awt.Insets(3, 6, 3, 0);
			gridBagConstraints5.weightx = 100.0D;
			gridBagConstraints13.anchor = java.awt.GridBagConstraints.WEST;
			gridBagConstraints14.gridy = 2;
			gridBagConstraints14.gridx = 0;
			gridBagConstraints15.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gridBagConstraints12.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gridBagConstraints12.gridy = 1;
			gridBagConstraints12.gridx = 1;
			gridBagConstraints12.insets = new java.awt.Insets(3, 6, 3, 0);
			gridBagConstraints15.gridy = 2;
			gridBagConstraints15.gridx = 1;
			gridBagConstraints15.insets = new java.awt.Insets(3, 6, 3, 0);
			gridBagConstraints14.anchor = java.awt.GridBagConstraints.WEST;
			gridBagConstraints1.weightx = 100.0D;
			gridBagConstraints12.weightx = 100.0D;
			gridBagConstraints3.weightx = 100.0D;
			gridBagConstraints15.weightx = 100.0D;
			gridBagConstraints7.insets = new java.awt.Insets(3, 6, 3, 0);
			jPaneOperationalParameters.setLayout(new GridBagLayout());
			jPaneOperationalParameters.add(getJLabelDetectorType(), gridBagConstraints);
			jPaneOperationalParameters.add(getJComboBoxDetectorType(), gridBagConstraints1);

			jPaneOperationalParameters.add(getJLabelAlarmRelais(), gridBagConstraints2);
			jPaneOperationalParameters.add(getJComboBoxAlarmRelais(), gridBagConstraints3);
			jPaneOperationalParameters.add(getJLabelTemperatureSurveillance(), gridBagConstraints4);
			jPaneOperationalParameters.add(getJComboBoxTemperatureSurveillance(), gridBagConstraints5);
			jPaneOperationalParameters.add(getJLabelTemperatureSurveillanceUpperLimit(), gridBagConstraints6);
			jPaneOperationalParameters.add(getJTemperatureButtonSurveillanceUpperLimit(), gridBagConstraints7);
			jPaneOperationalParameters.add(getJLabelTemperatureSurveillanceLowerLimit(), gridBagConstraints9);
			jPaneOperationalParameters.add(getJTemperatureButtonSurveillanceLowerLimit(), gridBagConstraints8);

			jPaneOperationalParameters.add(getJLabelTestInputPolarity(), gridBagConstraints13);
			jPaneOperationalParameters.add(getJComboBoxTestInputPolarity(), gridBagConstraints12);
			jPaneOperationalParameters.add(getJLabelRemoteInputPolarity(), gridBagConstraints14);
			jPaneOperationalParameters.add(getJComboBoxRemoteInputPolarity(), gridBagConstraints15);

			String title = TextProvider.instance().getLabel(TextProvider.LABEL_BORDER_OperationalPARAMETERS);
			jPaneOperationalParameters.setBorder(new JTitledBorder(title));
		}
		return jPaneOperationalParameters;
	}

	/**
	 * The first entry '---' means no type. The other entries are the element names under
	 * /config/detectors, used as both value and label without translation, because
	 * updateFields_inner builds detector_<name> paths from them.
	 */
	private JComboBox getJComboBoxDetectorType() {
		if (jComboBoxDetectorType == null) {
			jComboBoxDetectorType = new JComboBox();
			jComboBoxDetectorType.setPreferredSize(new java.awt.Dimension(100, 21));
			jComboBoxDetectorType.addItem(new ComboBoxEntry("---", "---"));

			Element root = Globals.getInstance().getConfigurationRoot();
			try {
				NodeIterator detectors = XPathAPI.selectNodeIterator(root, "/config/detectors/*");
				for (Node node = detectors.nextNode(); node != null; node = detectors.nextNode()) {
					String id = node.getNodeName();
					jComboBoxDetectorType.addItem(new ComboBoxEntry(id, id));
				}

			} catch (TransformerException e) {
				MessageException.showInternalError(e);
			}
		}
		return jComboBoxDetectorType;
	}

	/**
	 * These values are what the config stores. The labels come from TextProvider translations of
	 * those values.
	 */
	private JComboBox getJComboBoxDigitalFilter() {
		if (jComboBoxDigitalFilter == null) {
			jComboBoxDigitalFilter = new JComboBox();
			jComboBoxDigitalFilter.addItem(new ComboBoxEntry("off"));
			jComboBoxDigitalFilter.addItem(new ComboBoxEntry("disturbance"));
			jComboBoxDigitalFilter.addItem(new ComboBoxEntry("clock"));
		}
		return jComboBoxDigitalFilter;
	}

	private JComboBox getJComboBoxAlarmRelais() {
		if (jComboBoxAlarmRelais == null) {
			jComboBoxAlarmRelais = new JComboBox();
			jComboBoxAlarmRelais.addItem(new ComboBoxEntry("normallyClosed"));
			jComboBoxAlarmRelais.addItem(new ComboBoxEntry("normallyOpen"));
		}
		return jComboBoxAlarmRelais;
	}

	/**
	 * Index 0 must stay 'off', because updateFields_inner treats index 0 as surveillance disabled.
	 */
	private JComboBox getJComboBoxTemperatureSurveillance() {
		if (jComboBoxTemperatureSurveillance == null) {
			jComboBoxTemperatureSurveillance = new JComboBox();
			jComboBoxTemperatureSurveillance.addItem(new ComboBoxEntry("off"));
			jComboBoxTemperatureSurveillance.addItem(new ComboBoxEntry("on"));
		}
		return jComboBoxTemperatureSurveillance;
	}

	private JLabel getJLabelDetectorType() {
		if (jLabelDetectorType == null) {
			jLabelDetectorType = new JLabel();
			jLabelDetectorType.setText(TextProvider.instance().getLabel(TextProvider.LABEL_DETECTORTYPE));
		}
		return jLabelDetectorType;
	}

	private JLabel getJLabelDigitalFilter() {
		if (jLabelDigitalFilter == null) {
			jLabelDigitalFilter = new JLabel();
			jLabelDigitalFilter.setText(TextProvider.instance().getLabel(TextProvider.LABEL_DIGITALFILTER));
		}
		return jLabelDigitalFilter;
	}

	private JLabel getJLabelAlarmRelais() {
		if (jLabelAlarmRelais == null) {
			jLabelAlarmRelais = new JLabel();
			jLabelAlarmRelais.setText(TextProvider.instance().getLabel(TextProvider.LABEL_ALARMRELAIS));
		}
		return jLabelAlarmRelais;
	}

	private JLabel getJLabelTemperatureSurveillance() {
		if (jLabelTemperatureSurveillance == null) {
			jLabelTemperatureSurveillance = new JLabel();
			jLabelTemperatureSurveillance.setText(TextProvider.instance().getLabel(TextProvider.LABEL_TEMPERATURSURVEILLANCE));
		}
		return jLabelTemperatureSurveillance;
	}

	private JLabel getJLabelTemperatureSurveillanceUpperLimit() {
		if (jLabelTemperatureSurveillanceUpperLimit == null) {
			jLabelTemperatureSurveillanceUpperLimit = new JLabel();
			jLabelTemperatureSurveillanceUpperLimit.setText(TextProvider.instance().getLabel(TextProvider.LABEL_UPPERLIMIT));
			jLabelTemperatureSurveillanceUpperLimit.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		}
		return jLabelTemperatureSurveillanceUpperLimit;
	}

	private JLabel getJLabelTemperatureSurveillanceLowerLimit() {
		if (jLabelTemperatureSurveillanceLowerLimit == null) {
			jLabelTemperatureSurveillanceLowerLimit = new JLabel();
			jLabelTemperatureSurveillanceLowerLimit.setText(TextProvider.instance().getLabel(TextProvider.LABEL_LOWERLIMIT));
			jLabelTemperatureSurveillanceLowerLimit.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		}
		return jLabelTemperatureSurveillanceLowerLimit;
	}

	/**
	 * The button is given the config property name and the label text, so the label getter has to
	 * run first.
	 */
	private JTemperatureButton getJTemperatureButtonSurveillanceUpperLimit() {
		if (jTemperatureButtonSurveillanceUpperLimit == null) {
			String label = this.getJLabelTemperatureSurveillanceUpperLimit().getText();
			jTemperatureButtonSurveillanceUpperLimit = new JTemperatureButton("temperatureSurveillanceUpperLimit", label);
		}
		return jTemperatureButtonSurveillanceUpperLimit;
	}

	private JTemperatureButton getJTemperatureButtonSurveillanceLowerLimit() {
		if (jTemperatureButtonSurveillanceLowerLimit == null) {
			String label = this.getJLabelTemperatureSurveillanceLowerLimit().getText();
			jTemperatureButtonSurveillanceLowerLimit = new JTemperatureButton("temperatureSurveillanceLowerLimit", label);
		}
		return jTemperatureButtonSurveillanceLowerLimit;
	}

	/**
	 * This method initializes jPanelCommentsContainer
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJPanelCommentsContainer() {
		// The comments area is added to the panel only through this scroll pane. Scroll bars
		// appear as needed.
		if (jPanelCommentsContainer == null) {
			jPanelCommentsContainer = new JScrollPane(getJTextAreaComments());
			jPanelCommentsContainer.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			jPanelCommentsContainer.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			jPanelCommentsContainer.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
		}
		return jPanelCommentsContainer;
	}

	/**
	 * This method initializes jPanelLocationContainer
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJPanelLocationContainer() {
		if (jPanelLocationContainer == null) {
			// Same setup as the comments pane, wrapping the location area.
			jPanelLocationContainer = new JScrollPane(getJTextAreaLocation());
			jPanelLocationContainer.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			jPanelLocationContainer.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			jPanelLocationContainer.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
		}
		return jPanelLocationContainer;
	}

	private javax.swing.JToolBar getJToolBar() {
		// Config file actions come first, then a separator, then detector upload and download. The
		// toolbar is not floatable, so it stays in its grid cell.
		if (jToolBar == null) {
			jToolBar = new javax.swing.JToolBar();
			jToolBar.add(getJButtonConfigOpen());
			jToolBar.add(getJButtonConfigSaveAs());
			jToolBar.add(getJButtonConfigDefault());
			jToolBar.addSeparator(Globals.toolBarSeparator);
			jToolBar.add(getJButtonUpload());
			jToolBar.add(getJButtonDownload());
			jToolBar.setFloatable(false);
		}
		return jToolBar;
	}

	/**
	 * This method initializes jButtonConfigOpen
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getJButtonConfigOpen() {
		if (jButtonConfigOpen == null) {
			// Without a main frame a plain labelled button is cached and returned. It is never
			// replaced later by the action-backed JToolBarButton, because the field is already
			// non-null.
			if (Globals.getTheMainFrame() == null) {
				jButtonConfigOpen = new JButton();
				jButtonConfigOpen.setText("Open");
				return jButtonConfigOpen;
			}
			// The button takes its text, icon and behaviour from the shared action on
			// Globals.getActions().
			jButtonConfigOpen = new JToolBarButton(Globals.getActions().configOpenAction);
		}
		return jButtonConfigOpen;
	}

	/**
	 * This method initializes jButtonConfigSaveAs
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getJButtonConfigSaveAs() {
		if (jButtonConfigSaveAs == null) {
			if (Globals.getTheMainFrame() == null) {
				jButtonConfigSaveAs = new JButton();
				jButtonConfigSaveAs.setText("Save As...");
				return jButtonConfigSaveAs;
			}
			jButtonConfigSaveAs = new JToolBarButton(Globals.getActions().configSaveAsAction);
		}
		return jButtonConfigSaveAs;
	}

	/**
	 * This method initializes jButtonConfigDefault
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getJButtonConfigDefault() {
		if (jButtonConfigDefault == null) {
			if (Globals.getTheMainFrame() == null) {
				jButtonConfigDefault = new JButton();
				jButtonConfigDefault.setText("Default");
				return jButtonConfigDefault;
			}
			jButtonConfigDefault = new JToolBarButton(Globals.getActions().configDefaultAction);
		}
		return jButtonConfigDefault;
	}

	/**
	 * This method initializes jButtonUpload
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getJButtonUpload() {
		if (jButtonUpload == null) {
			// Follows the same main-frame fallback as the other toolbar buttons.
			if (Globals.getTheMainFrame() == null) {
				jButtonUpload = new JButton();
				jButtonUpload.setText("Upload");
				return jButtonUpload;
			}
			jButtonUpload = new JToolBarButton(Globals.getActions().detectorUploadAction);
		}
		return jButtonUpload;
	}

	/**
	 * This method initializes jButtonDownload
	 * 
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getJButtonDownload() {
		if (jButtonDownload == null) {
			if (Globals.getTheMainFrame() == null) {
				jButtonDownload = new JButton();
				jButtonDownload.setText("Download");
				return jButtonDownload;
			}
			jButtonDownload = new JToolBarButton(Globals.getActions().detectorDownloadAction);
		}
		return jButtonDownload;
	}

	/**
	 * This method initializes jLabelTestInputPolarity
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getJLabelTestInputPolarity() {
		if (jLabelTestInputPolarity == null) {
			jLabelTestInputPolarity = new JLabel();
			jLabelTestInputPolarity.setText(TextProvider.instance().getLabel(TextProvider.LABEL_TESTINPUTPOLARITY));
		}
		return jLabelTestInputPolarity;
	}

	/**
	 * This method initializes jComboBoxTestInputPolarity
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getJComboBoxTestInputPolarity() {
		if (jComboBoxTestInputPolarity == null) {
			jComboBoxTestInputPolarity = new JComboBox();
			// Entry order decides the fallback. A missing or unknown testInputPolarity resolves to
			// activeLow.
			jComboBoxTestInputPolarity.addItem(new ComboBoxEntry("activeLow"));
			jComboBoxTestInputPolarity.addItem(new ComboBoxEntry("activeHigh"));
		}
		return jComboBoxTestInputPolarity;
	}

	/**
	 * This method initializes jLabelRemoteInputPolarity
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getJLabelRemoteInputPolarity() {
		if (jLabelRemoteInputPolarity == null) {
			jLabelRemoteInputPolarity = new JLabel();
			jLabelRemoteInputPolarity.setText(TextProvider.instance().getLabel(TextProvider.LABEL_REMOTEINPUTPOLARITY));
		}
		return jLabelRemoteInputPolarity;
	}

	/**
	 * This method initializes jComboBoxRemoteInputPolarity
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getJComboBoxRemoteInputPolarity() {
		if (jComboBoxRemoteInputPolarity == null) {
			jComboBoxRemoteInputPolarity = new JComboBox();
			jComboBoxRemoteInputPolarity.addItem(new ComboBoxEntry("activeLow"));
			jComboBoxRemoteInputPolarity.addItem(new ComboBoxEntry("activeHigh"));
		}
		return jComboBoxRemoteInputPolarity;
	}

	/**
	 * This method initializes jPanelUserModeParameter
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelUserModeParameter() {
		// The application slider sits at column 0 and the shock slider at column 2 of row 0. The
		// digital filter panel sits beneath them and spans three columns.
		if (jPanelUserModeParameter == null) {
			jPanelUserModeParameter = new JPanel();
			GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 1;
			gridBagConstraints.gridwidth = 3;
			gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
			gridBagConstraints13.gridx = 2;
			gridBagConstraints13.gridy = 0;
			gridBagConstraints13.anchor = java.awt.GridBagConstraints.NORTH;
			gridBagConstraints14.gridx = 0;
			gridBagConstraints14.gridy = 0;
			gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
			gridBagConstraints.insets = new java.awt.Insets(8, 0, 0, 0);
			gridBagConstraints14.anchor = java.awt.GridBagConstraints.NORTH;
			gridBagConstraints14.fill = java.awt.GridBagConstraints.BOTH;
			gridBagConstraints13.fill = java.awt.GridBagConstraints.BOTH;
			jPanelUserModeParameter.setLayout(new GridBagLayout());
			jPanelUserModeParameter.add(getJSlideApplication(), gridBagConstraints14);
			jPanelUserModeParameter.add(getJSlideShock(), gridBagConstraints13);
			jPanelUserModeParameter.add(getJPanelDigitalFilter(), gridBagConstraints);
			String title = TextProvider.instance().getLabel(TextProvider.LABEL_BORDER_USERMODEPARAMETERS);
			jPanelUserModeParameter.setBorder(new JTitledBorder(title));
		}
		return jPanelUserModeParameter;
	}

	/**
	 * This method initializes jPanelUserComments
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelUserComments() {
		// The rows hold user, location and comments. Location has weighty 50 and comments 100, so
		// of 90 spare pixels the location row gets 30 and the comments row 60.
		if (jPanelUserComments == null) {
			jPanelUserComments = new JPanel();
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 1;
			gridBagConstraints2.gridy = 1;
			gridBagConstraints2.insets = new java.awt.Insets(0, 6, 6, 0);
			gridBagConstraints2.weightx = 100.0D;
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.gridy = 2;
			gridBagConstraints1.insets = new java.awt.Insets(0, 6, 6, 0);
			gridBagConstraints1.weightx = 100.0D;
			gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
			gridBagConstraints1.weighty = 100.0D;
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.gridy = 0;
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.gridy = 1;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 2;
			gridBagConstraints7.anchor = java.awt.GridBagConstraints.WEST;
			gridBagConstraints6.anchor = java.awt.GridBagConstraints.NORTHWEST;
			gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
			gridBagConstraints8.gridx = 1;
			gridBagConstraints8.gridy = 0;
			gridBagConstraints8.weightx = 100.0D;
			gridBagConstraints8.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gridBagConstraints8.insets = new java.awt.Insets(3, 6, 6, 0);
			gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
			gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
			gridBagConstraints2.weighty = 50.0D;
			jPanelUserComments.setLayout(new GridBagLayout());
			jPanelUserComments.add(getJLabelUser(), gridBagConstraints7);
			jPanelUserComments.add(getJTextFieldUser(), gridBagConstraints8);
			jPanelUserComments.add(getJLabelSensorLocation(), gridBagConstraints6);
			jPanelUserComments.add(getJPanelLocationContainer(), gridBagConstraints2);
			jPanelUserComments.add(getJLabelComments(), gridBagConstraints);
			jPanelUserComments.add(getJPanelCommentsContainer(), gridBagConstraints1);
			String title = TextProvider.instance().getLabel(TextProvider.LABEL_BORDER_USERCOMMENTS);
			jPanelUserComments.setBorder(new JTitledBorder(title));
		}
		return jPanelUserComments;
	}

	/**
	 * This method initializes jPanelDigitalFilter
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelDigitalFilter() {
		if (jPanelDigitalFilter == null) {
			// JPanel's default FlowLayout keeps the label and the combo side by side.
			jPanelDigitalFilter = new JPanel();
			jPanelDigitalFilter.add(getJLabelDigitalFilter(), null);
			jPanelDigitalFilter.add(getJComboBoxDigitalFilter(), null);
		}
		return jPanelDigitalFilter;
	}

	/**
	 * Attaches flag-clearing listeners to every combo, both sliders and the temperature label
	 * inside each limit button. The limit buttons are reached through fields, so
	 * getJPaneOperationalParameters must already have created them.
	 */
	public void setupSettingsListeners() {
		if (settingsListener == null) {
			return;
		}
		this.getJComboBoxDetectorType().addActionListener(settingsListener);
		this.getJComboBoxTestInputPolarity().addActionListener(settingsListener);
		this.getJComboBoxRemoteInputPolarity().addActionListener(settingsListener);
		this.getJComboBoxTemperatureSurveillance().addActionListener(settingsListener);
		this.getJComboBoxAlarmRelais().addActionListener(settingsListener);
		this.getJSlideShock().addChangeListener(sliderListner);
		this.getJSlideApplication().addChangeListener(sliderListner);
		this.getJComboBoxDigitalFilter().addActionListener(settingsListener);
		jTemperatureButtonSurveillanceUpperLimit.getJLabelTemperature().addPropertyChangeListener(propertyChangeListener);
		jTemperatureButtonSurveillanceLowerLimit.getJLabelTemperature().addPropertyChangeListener(propertyChangeListener);
	}

	/**
	 * Mirror of setupSettingsListeners. The two lists must stay identical, or a listener stays
	 * attached during backward passes.
	 */
	public void resetSettingsListeners() {
		if (settingsListener == null) {
			return;
		}
		this.getJComboBoxDetectorType().removeActionListener(settingsListener);
		this.getJComboBoxTestInputPolarity().removeActionListener(settingsListener);
		this.getJComboBoxRemoteInputPolarity().removeActionListener(settingsListener);
		this.getJComboBoxTemperatureSurveillance().removeActionListener(settingsListener);
		this.getJComboBoxAlarmRelais().removeActionListener(settingsListener);
		this.getJSlideApplication().removeChangeListener(sliderListner);
		this.getJSlideShock().removeChangeListener(sliderListner);
		this.getJComboBoxDigitalFilter().removeActionListener(settingsListener);
		jTemperatureButtonSurveillanceUpperLimit.getJLabelTemperature().removePropertyChangeListener(propertyChangeListener);
		jTemperatureButtonSurveillanceLowerLimit.getJLabelTemperature().removePropertyChangeListener(propertyChangeListener);
	}

	/**
	 * A combo item that pairs the config value with its display text. JComboBox shows toString, so
	 * users see the label, while updateJComboBox compares and stores the value.
	 */
	private class ComboBoxEntry {
		protected String value;

		protected String label;

		public ComboBoxEntry(String value, String label) {
			this.value = value;
			this.label = label;
		}

		/**
		 * The label is TextProvider's translation of the value, so one string serves as both
		 * config key and translation key.
		 */
		public ComboBoxEntry(String value) {
			this.value = value;
			this.label = TextProvider.instance().getTranslation(value);
		}

		public String toString() {
			return label;
		}
	}

}
