/*
 * Runs the serial port class as a program in a separate JVM against the detector process and
 * checks that its output decodes a streamed frame. The detector is started first because
 * startDetector sets javax.comm.serialports, which is handed on to the child JVM. The child's
 * output goes to output.txt in a temporary folder.
 */
package com.siemens.security.gmsw7.comm;

import com.siemens.security.gmsw7.application.Fixture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import junit.framework.TestCase;

/**
 * The serial diagnostic prints the frames of a streaming detector.
 */
public class CommPortTest extends TestCase {

	public void testDiagnosticPrintsFrames() throws Exception {
		Fixture.startDetector("gm760.txt");
		String port = System.getProperty("javax.comm.serialports");

		final File dir = Fixture.newFile("diagnostic");
		dir.mkdirs();
		Process diagnostic = Fixture.startJava(dir, "-Djavax.comm.serialports=" + port, "com.siemens.security.gmsw7.comm.CommPort");
		// let the stand-in stream (power, signal, no message number, integration), written beside the diagnostic
		Thread.sleep(2000);
		// Bytes written to the program's end of the terminal pair reach the detector, while the
		// diagnostic has the same end open.
		OutputStream line = new FileOutputStream(port);
		line.write("020Da020BbFFFFc02AEd0000s".getBytes("US-ASCII"));
		line.flush();
		try {
			// Waits up to 20 s for a decoded line, then matches it: power 0, any digits for signal
			// and integration level, and bit size 0.
			assertTrue(Fixture.waitFor(20, new Callable<Boolean>() {
				public Boolean call() throws Exception {
					return new String(Files.readAllBytes(new File(dir, "output.txt").toPath())).contains(", integrationlevel: ");
				}
			}));
			String output = new String(Files.readAllBytes(new File(dir, "output.txt").toPath()));
			assertTrue(output, output.matches("(?s).*pwr: 0, signal:\\d+, integrationlevel: \\d+, bitsize\\(\\): 0.*"));
		} finally {
			diagnostic.destroy();
			line.close();
			Fixture.stopDetector();
		}
	}
}
