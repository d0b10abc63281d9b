package com.siemens.security.gmsw7.gui;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * A custom button to be used for buttons across the entire GUI, like those on a
 * toolbar.
 * 
 */
public class JToolBarButton extends JButton {

	/**
	 * Creates a button which attaches to an Action.
	 * 
	 * @param toolbarAction
	 */
	public JToolBarButton(Action toolbarAction) {
		// Text, icon, enabled state and action handling all come from the given Action.
		super(toolbarAction);
	}

}
