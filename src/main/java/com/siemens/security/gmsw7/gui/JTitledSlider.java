package com.siemens.security.gmsw7.gui;

import com.siemens.security.gmsw7.application.LabelTextHandler;

import java.awt.ComponentOrientation;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseListener;
import java.util.Dictionary;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeListener;

/**
 * This type implements a title/slider control with an image beside the
 * slider. By default the slider ranges from 0 to 2.
 * 
 * 
 */
public class JTitledSlider extends JPanel {

	private JLabel jLabel = null;
	private JSlider jSlider = null;
	private JLabel jLabelImage = null;

	// values of the slider stops, set by the user of this control
	private Vector vectorValues = new Vector();

	/**
	 * This is the default constructor
	 */
	public JTitledSlider() {
		super();
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		GridBagConstraints gridBagConstraints_lab = new GridBagConstraints();
		GridBagConstraints gridBagConstraints_sli = new GridBagConstraints();
		GridBagConstraints gridBagConstraints_ico = new GridBagConstraints();
		gridBagConstraints_ico.gridx = 1;
		gridBagConstraints_ico.gridy = 1;
		gridBagConstraints_ico.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints_lab.gridx = 0;
		gridBagConstraints_lab.gridy = 0;
		// The title spans both columns so it centres above the slider and the image.
		gridBagConstraints_lab.gridwidth = 2;
		// The slider takes all spare space in both directions, while the image stays in the narrow
		// column to its right.
		gridBagConstraints_sli.fill = GridBagConstraints.BOTH;
		gridBagConstraints_sli.gridx = 0;
		gridBagConstraints_sli.gridy = 1;
		gridBagConstraints_sli.anchor = GridBagConstraints.EAST;
		gridBagConstraints_lab.anchor = GridBagConstraints.NORTH;
		gridBagConstraints_lab.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints_lab.insets = new Insets(0, 0, 10, 0);
		gridBagConstraints_ico.insets = new Insets(10, 0, 10, 0);
		gridBagConstraints_sli.weighty = 100;
		gridBagConstraints_sli.weightx = 100;
		this.setLayout(new GridBagLayout());
		this.add(getJLabel(), gridBagConstraints_lab);
		this.add(getJSlider(), gridBagConstraints_sli);
		this.add(getJLabelImage(), gridBagConstraints_ico);

	}

	/**
	 * This method initializes jLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getJLabel() {
		if (jLabel == null) {
			jLabel = new JLabel();
			jLabel.setText("<html><center>Title<br><center><html>");
			jLabel.setFont(new Font("MS Sans Serif", Font.BOLD, 12));
			jLabel.setHorizontalAlignment(SwingConstants.CENTER);
		}
		return jLabel;
	}

	/**
	 * This method initializes jSlider
	 * 
	 * @return javax.swing.JSlider
	 */
	private JSlider getJSlider() {
		if (jSlider == null) {
			jSlider = new JSlider();
			jSlider.setOrientation(JSlider.VERTICAL);
			// Together with the default minimum of 0 this gives three stops, 0, 1 and 2, matching
			// the class description.
			jSlider.setMaximum(2);
			jSlider.setSnapToTicks(true);
			jSlider.setPaintTrack(true);
			jSlider.setPaintTicks(true);
			jSlider.setPaintLabels(true);
			// prevent keyboard capture of arrowkeys
			jSlider.setFocusable(false);
			// Right-to-left orientation moves the tick labels of the vertical slider to the other
			// side of the track.
			jSlider.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}
		return jSlider;
	}

	/**
	 * This method initializes jLabelImage
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getJLabelImage() {
		if (jLabelImage == null) {
			jLabelImage = new JLabel();
			jLabelImage.setIcon(new ImageIcon(getClass().getResource(
					"/com/siemens/security/gmsw7/resources/images/slide.png"))); //$NON-NLS-1$
			jLabelImage.setDisabledIcon(new ImageIcon(getClass().getResource(
					"/com/siemens/security/gmsw7/resources/images/slide_disabled.png"))); //$NON-NLS-1$
			jLabelImage.setHorizontalAlignment(SwingConstants.LEFT);
		}
		return jLabelImage;
	}

	/**
	 * Changes the icon on the image.
	 * 
	 * @param icon
	 *            the icon to be added to the image.
	 */
	public void setIcon(Icon icon) {
		jLabelImage.setIcon(icon);
	}

	/**
	 * Sets the disabled icon for the image.
	 * 
	 * @param icon
	 *            The disabled icon to use for the image.
	 */
	public void setDisabledIcon(Icon icon) {
		jLabelImage.setDisabledIcon(icon);
	}

	/**
	 * Gets the icon that is displayed on the image.
	 * 
	 * @return the <code>icon</code> property
	 * @see #setIcon
	 */
	public Icon getIcon() {
		return jLabelImage.getIcon();
	}

	/**
	 * Sets the text for the title.
	 * 
	 * @param text
	 *            the new text for the title
	 */
	public void setText(String text) {
		jLabel.setText(text);
	}

	/**
	 * Sets a text for the title that will be shown as a centered (wrapped) text
	 * label in the title area.
	 * 
	 * @param text
	 */
	public void setAsCenteredTitleText(String text) {
		// Wrapping in HTML lets the label break long titles across lines and centre each line.
		jLabel.setText("<html><center>" + LabelTextHandler.replaceFormatingCharacters(text) + "</center></html>");//$NON-NLS-1$ 
	}

	/**
	 * Gets the text for the title.
	 * 
	 * @return the current text string
	 */
	public String getText() {
		return jLabel.getText();
	}

	/**
	 * Gets the value for the maximum.
	 * 
	 * @return the maximum slide value
	 */
	public int getMaximum() {
		return jSlider.getMaximum();
	}

	/**
	 * Sets the value for the maximum.
	 * 
	 * @param i
	 *            the maximum slide value
	 */
	public void setMaximum(int i) {
		jSlider.setMaximum(i);
	}

	/**
	 * Gets the labels used for the slider.
	 * 
	 * @return the labels used.
	 */
	public Dictionary getLabelTable() {
		return jSlider.getLabelTable();
	}

	/**
	 * Sets the labels to be used for the slider.
	 * 
	 * @param aLabels
	 *            the lables to be used.
	 */
	public void setLabelTable(Dictionary aLabels) {
		jSlider.setLabelTable(aLabels);
	}

	/**
	 * Returns the value for the slide.
	 * 
	 * @return value of slide
	 */
	public int getValue() {
		return jSlider.getValue();
	}

	/**
	 * Sets the value for this slide.
	 * 
	 * @param n
	 *            new value of slide
	 */
	public void setValue(int n) {
		jSlider.setValue(n);
	}

	/**
	 * Adds a listener to be notified when the value of the slide changes.
	 * 
	 * @param listener
	 *            the ChangeListener to attach
	 */
	public void addChangeListener(ChangeListener listener) {
		jSlider.addChangeListener(listener);
	}

	/**
	 * Removes a listener from the slider.
	 * 
	 * @param listener
	 *            the ChangeListener to remove
	 */
	public void removeChangeListener(ChangeListener listener) {
		jSlider.removeChangeListener(listener);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.Component#isEnabled()
	 */
	@Override
	public boolean isEnabled() {
		return super.isEnabled();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.Component#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean b) {
		// The panel's own enabled flag does not reach its children, so the slider and image are
		// switched explicitly to show the disabled icon.
		super.setEnabled(b);
		jSlider.setEnabled(b);
		jLabelImage.setEnabled(b);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.Component#addMouseListener(java.awt.event.MouseListener)
	 */
	@Override
	public synchronized void addMouseListener(MouseListener l) {
		// Mouse listeners attach to the inner slider, not the panel, so clicks on the title or
		// image are not reported.
		jSlider.addMouseListener(l);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.Component#removeMouseListener(java.awt.event.MouseListener)
	 */
	@Override
	public synchronized void removeMouseListener(MouseListener l) {
		jSlider.removeMouseListener(l);
	}

	/**
	 * Only stored for callers; the slider's range and labels are not changed by it.
	 */
	public void setVectorValues(Vector vectorValues) {
		this.vectorValues = vectorValues;
	}
	public Vector getVectorValues() {
		return vectorValues;
	}
	
}
