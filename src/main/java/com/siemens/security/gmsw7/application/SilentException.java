package com.siemens.security.gmsw7.application;

/**
 * Just an exception without any message.
 * 
 * See {@link MessageException#showMessage(int, Throwable)} for details.
 */
public class SilentException
  extends MessageException {

	/** Constant for version tracking. */
	private static final long serialVersionUID = 1L;

	/**
   * Instantiates a new silent exception.
   */
  public SilentException() {
    // The empty message is never shown, because the no-argument showMessage() is overridden to do
    // nothing.
    super("");
  }

  /**
   * Do not show at all.
   */
  @Override
  public void showMessage() {
  }

}
