/*
 * Stand-in for javax.comm's UnsupportedCommOperationException, which no package registry serves.
 */
package javax.comm;

public class UnsupportedCommOperationException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Unlike javax.comm, this stub lacks the no-argument constructor.
	 */
	public UnsupportedCommOperationException(String portName) {
		super(portName);
	}
}
