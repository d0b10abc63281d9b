/*
 * Stand-in for javax.comm's PortInUseException, which no package registry serves.
 */
package javax.comm;

public class PortInUseException extends Exception {
	private static final long serialVersionUID = 1L;

	public PortInUseException(String portName) {
		super(portName);
	}
}
