/*
 * Feeds the memory commands canned answers through a CommPort that ignores what is written and
 * reads from an in-memory stream, so no serial port is needed. Each failing case must raise a
 * MessageException with the scrambled-data message; one good upload shows where the answer's bytes
 * land in the binary.
 */
package com.siemens.security.gmsw7.commands;

import com.siemens.security.gmsw7.application.Globals;
import com.siemens.security.gmsw7.application.MessageException;
import com.siemens.security.gmsw7.comm.CommPort;
import com.siemens.security.gmsw7.comm.GMSW7Reader;
import com.siemens.security.gmsw7.memorymap.MemoryBinary;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import junit.framework.TestCase;

/**
 * How the commands take the detector's answers: a wrong answer letter or a short line is a
 * communication error; a silent line ends the discarding of input.
 */
public class CommandSynchronMemoryTest extends TestCase {

	/** A serial line that answers with the given bytes and then stays silent. */
	private static CommPort line(final InputStream answers) {
		// Overrides getDataStream and write, so the commands read the given bytes and their writes
		// go nowhere.
		return new CommPort() {
			// One reader per line object, so successive reads continue through the same stream.
			private GMSW7Reader reader = new GMSW7Reader(answers);

			public GMSW7Reader getDataStream() {
				return reader;
			}

			public void write(String command) {
			}
		};
	}

	private static CommPort line(String answers) {
		return line(new ByteArrayInputStream(answers.getBytes()));
	}

	private void assertCommunicationError(Exception e) {
		assertTrue(e instanceof MessageException);
		// Every failure checked here must carry exactly this message.
		assertEquals(Globals.getMessages().scrambledData, e.getMessage());
	}

	public void testWrongAnswerLetterOrShortLineIsCommunicationError() throws Exception {
		try {
			// A one-byte flash write answered with an unexpected letter.
			new CommandSynchronMemory(line("x"), new MemoryBinary(0x10FE, 4, true)).writeFlashOneByte(0x10FE, 90);
			fail();
		} catch (Exception e) {
			assertCommunicationError(e);
		}
		try {
			new CommandSynchronMemory(line("b"), new MemoryBinary(0x1000, 0x80, true)).eraseFlash();
			fail();
		} catch (Exception e) {
			assertCommunicationError(e);
		}
		try {
			// An upload answer that ends before the data for the four requested bytes is complete.
			new CommandSynchronMemory(line("0102n"), new MemoryBinary(0x200, 4, false)).upload();
			fail();
		} catch (Exception e) {
			assertCommunicationError(e);
		}
		MemoryBinary binary = new MemoryBinary(0x200, 4, false);
		// The same start as the failing answer but with two more data bytes before n; the first of
		// them lands at 0x202.
		new CommandSynchronMemory(line("0102A3FFn"), binary).upload();
		assertEquals(0xA3, binary.getUnsignedAt(0x202, 0, 8));
	}

	public void testSilentLineEndsTrashInput() throws Exception {
		// A finite answer ends, after which the line reads as silent, so discarding stops without
		// an error.
		new CommandBase(line("12345678f12345678f")).trashInput();

		// Never runs dry, so trashInput must give up with the communication error instead of
		// reading forever.
		InputStream endless = new InputStream() {
			public int read() {
				return 'f';
			}
		};
		try {
			new CommandBase(line(endless)).trashInput();
			fail("a line that never goes silent");
		} catch (Exception e) {
			assertCommunicationError(e);
		}
	}
}
