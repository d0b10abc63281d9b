package com.siemens.security.gmsw7.gui;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * This type implements a title for separation of different areas of the GUI.
 */
public class JTitledSeparator extends JPanel {

    private JLabel jLabel = null;
    private JSeparator jSeparator = null;
	/**
	 * Shadows the component name so getName returns the displayed title rather than the name
	 * stored by Component.
	 */
	protected String name = null;

    /**
     * This is the default constructor
     */
    public JTitledSeparator() {
        super();
        initialize();
    }

    /**
     * This method initializes this
     * 
     */
    private void initialize() {
        this.setLayout(new BorderLayout());
        this.add(getJLabel(), BorderLayout.NORTH);
        this.add(getJSeparator(), BorderLayout.CENTER);
        this.setSize(300, 30);
        // Runs after getJLabel has created the label, so the overridden setName can write the
        // title into it; "JTitledSeparator" is therefore the visible default title.
        this.setName("JTitledSeparator");
    }

    /**
     * This method initializes jLabel
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel() {
        if (jLabel == null) {
            jLabel = new JLabel();
            jLabel.setText("Title");
            jLabel.setHorizontalAlignment(SwingConstants.CENTER);
            jLabel.setFont(new Font("MS Sans Serif", Font.BOLD, 14));
        }
        return jLabel;
    }

    /**
     * This method initializes jSeparator
     * 
     * @return javax.swing.JSeparator
     */
    private JSeparator getJSeparator() {
        if (jSeparator == null) {
            jSeparator = new JSeparator();
        }
        return jSeparator;
    }


    /**
     * Returns the name of this object. This is the title of the separator. 
     * @return the name of this object 
     */
    @Override
    public String getName() {
    	// Returns the title text, which also serves as the component name for anything looking
    	// components up by name.
    	return name;
    }
    
    /**
     * Sets the name of this object. This is the title of the separator <br> 
     * @param name the new name 
     */
	@Override
	public void setName(String name) {
		this.name = name;
		// Requires jLabel to exist; a call made before initialize has created the label would
		// throw.
		jLabel.setText(name);
	}
}
