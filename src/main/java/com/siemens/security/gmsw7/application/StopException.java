package com.siemens.security.gmsw7.application;

import javax.swing.JOptionPane;

/**
 * Just an exception with a message.
 */
public class StopException
  extends MessageException {
	
	/** Constant for version tracking. */
	private static final long serialVersionUID = 1L;

  /**
   * Instantiates a new stop exception. with message
   * 
   * @param message - message
   */
  public StopException(String message) {
    super(message);
  }

  /**
   * Instantiates a new stop exception. new stop exception with a cause
   * 
   * @param message - message
   * @param cause - cause
   */
  public StopException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * Shows a message that best fits the causing exceptions as a warning.
   */
  public void showStopMessage() {
    // Calls the parent's showMessage(int), so the dialog is shown as a warning even though
    // no-argument overrides exist in subclasses.
    super.showMessage(JOptionPane.WARNING_MESSAGE);
  }

}
