/*
 * Stand-in for javax.comm's SerialPort, which no package registry serves.
 * Only the members the program calls, each handed on to jSerialComm.
 */
package javax.comm;

import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {
	public static final int DATABITS_8 = 8;
	public static final int STOPBITS_1 = com.fazecast.jSerialComm.SerialPort.ONE_STOP_BIT;
	public static final int PARITY_NONE = com.fazecast.jSerialComm.SerialPort.NO_PARITY;

	private String name;
	private com.fazecast.jSerialComm.SerialPort port;

	SerialPort(String name, com.fazecast.jSerialComm.SerialPort port) {
		this.name = name;
		this.port = port;
	}

	public void setSerialPortParams(int baudRate, int dataBits, int stopBits, int parity) throws UnsupportedCommOperationException {
		if (!port.setComPortParameters(baudRate, dataBits, stopBits, parity))
			throw new UnsupportedCommOperationException(name);
	}

	/**
	 * A read that waits longer than the timeout returns -1, as javax.comm's receive timeout does.
	 */
	public void enableReceiveTimeout(int milliseconds) throws UnsupportedCommOperationException {
		if (!port.setComPortTimeouts(com.fazecast.jSerialComm.SerialPort.TIMEOUT_READ_SEMI_BLOCKING, milliseconds, 0))
			throw new UnsupportedCommOperationException(name);
	}

	/**
	 * Buffer sizes are requests that a driver may ignore; the operating system's buffers are kept.
	 */
	public void setInputBufferSize(int size) {
	}

	public void setOutputBufferSize(int size) {
	}

	public InputStream getInputStream() {
		return port.getInputStreamWithSuppressedTimeoutExceptions();
	}

	public OutputStream getOutputStream() {
		return port.getOutputStream();
	}

	public void close() {
		port.closePort();
	}

	public String getName() {
		return name;
	}
}
