/*
 * Stand-in for javax.comm's CommPortIdentifier, which no package registry serves.
 * Only the members the program calls; the serial I/O itself is handed on to jSerialComm.
 */
package javax.comm;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Names a serial port: first the paths listed in the system property
 * <code>javax.comm.serialports</code> (comma-separated), then the ports jSerialComm finds.
 * A port's name is its path.
 */
public class CommPortIdentifier {
	public static final int PORT_SERIAL = 1;

	private String name;

	private CommPortIdentifier(String name) {
		this.name = name;
	}

	public static Enumeration<CommPortIdentifier> getPortIdentifiers() {
		Vector<CommPortIdentifier> ports = new Vector<CommPortIdentifier>();
		for (String path : System.getProperty("javax.comm.serialports", "").split(",")) {
			if (path.trim().length() > 0)
				ports.add(new CommPortIdentifier(path.trim()));
		}
		for (com.fazecast.jSerialComm.SerialPort port : com.fazecast.jSerialComm.SerialPort.getCommPorts()) {
			ports.add(new CommPortIdentifier(port.getSystemPortPath()));
		}
		return ports.elements();
	}

	/**
	 * This stub always returns PORT_SERIAL; javax.comm reports each port's own type, serial or
	 * parallel.
	 */
	public int getPortType() {
		return PORT_SERIAL;
	}

	public String getName() {
		return name;
	}

	/**
	 * Opens the port; fails with PortInUseException when jSerialComm cannot open it.
	 */
	public SerialPort open(String appName, int timeout) throws PortInUseException {
		com.fazecast.jSerialComm.SerialPort port = com.fazecast.jSerialComm.SerialPort.getCommPort(name);
		if (!port.openPort(timeout))
			throw new PortInUseException(name);
		return new SerialPort(name, port);
	}
}
