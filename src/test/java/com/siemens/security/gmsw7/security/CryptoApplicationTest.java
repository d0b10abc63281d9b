/*
 * Drives CryptoApplication.runMain with command-line arguments and checks its boolean result and
 * the files it leaves. -e encrypts one file into another and -d decrypts it back, while -D
 * encrypts each file of a folder in place. The decrypting stream from SecurityManager must also
 * cope with input that arrives a few bytes at a time. Encrypted output is checked here by its
 * first byte being 101.
 */
package com.siemens.security.gmsw7.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import junit.framework.TestCase;

public class CryptoApplicationTest extends TestCase {

	/**
	 * Writes the bytes to the file, replacing any content, and returns the same file so it can be
	 * used inline.
	 */
	private File write(File file, byte[] content) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(content);
		out.close();
		return file;
	}

	public void testEncryptedFileDecryptsToTheSameBytes() throws Exception {
		File dir = Files.createTempDirectory("crypto").toFile();
		byte[] plain = new byte[3000];
		// i * 7 cast to byte wraps modulo 256, so the 3000 bytes repeat a pattern that reaches
		// every byte value; e.g. i = 40 gives 280, stored as 24.
		for (int i = 0; i < plain.length; i++)
			plain[i] = (byte) (i * 7);
		File a = write(new File(dir, "a"), plain);
		File b = new File(dir, "b");
		File c = new File(dir, "c");

		assertTrue(CryptoApplication.runMain(new String[] { "-e", a.getPath(), b.getPath() }));
		// The encrypted file must differ from the plain bytes.
		assertFalse(Arrays.equals(plain, Files.readAllBytes(b.toPath())));
		assertTrue(CryptoApplication.runMain(new String[] { "-d", b.getPath(), c.getPath() }));
		assertTrue(Arrays.equals(plain, Files.readAllBytes(c.toPath())));
	}

	public void testFolderIsEncryptedInPlace() throws Exception {
		File dir = Files.createTempDirectory("crypto").toFile();
		File a = write(new File(dir, "a.xml"), "<config/>".getBytes());

		assertTrue(CryptoApplication.runMain(new String[] { "-D", dir.getPath() }));
		// The file in the folder now starts with byte 101, like an encrypted file.
		assertEquals(101, Files.readAllBytes(a.toPath())[0]);
		// a second run fails on the encrypted file and leaves nothing beside it
		assertFalse(CryptoApplication.runMain(new String[] { "-D", dir.getPath() }));
		assertEquals(1, dir.list().length);
		// The decrypted copy is written beside the folder, not into it.
		File back = new File(dir.getParentFile(), dir.getName() + ".plain");
		assertTrue(CryptoApplication.runMain(new String[] { "-d", a.getPath(), back.getPath() }));
		assertEquals("<config/>", new String(Files.readAllBytes(back.toPath())));
		back.delete();
	}

	public void testEncryptedDataArrivingInSmallPiecesDecrypts() throws Exception {
		File dir = Files.createTempDirectory("crypto").toFile();
		File a = write(new File(dir, "a"), "<config/>".getBytes());
		File b = new File(dir, "b");
		assertTrue(CryptoApplication.runMain(new String[] { "-e", a.getPath(), b.getPath() }));

		// Each read returns at most 16 bytes and available always reports 0, so the decrypting
		// stream has to keep reading until end of stream instead of relying on one read or on
		// available.
		InputStream pieces = new FilterInputStream(new FileInputStream(b)) {
			public int read(byte[] buffer, int offset, int length) throws IOException {
				return super.read(buffer, offset, Math.min(length, 16));
			}
			public int available() {
				return 0;
			}
		};
		// readAllBytes reads the decrypted stream to its end; the nine bytes of <config/> must
		// come back whole.
		assertEquals("<config/>", new String(SecurityManager.instance().getDecryptingStream(pieces).readAllBytes()));
	}

	public void testEncryptedInputAndWrongArgumentsAreRefused() throws Exception {
		File dir = Files.createTempDirectory("crypto").toFile();
		File a = write(new File(dir, "a"), "text".getBytes());
		File b = new File(dir, "b");
		assertTrue(CryptoApplication.runMain(new String[] { "-e", a.getPath(), b.getPath() }));

		// Encrypting a file that is already encrypted is refused.
		assertFalse(CryptoApplication.runMain(new String[] { "-e", b.getPath(), new File(dir, "c").getPath() }));
		// An unknown option is refused.
		assertFalse(CryptoApplication.runMain(new String[] { "-x", a.getPath(), b.getPath() }));
		// Using the same path for input and output is refused.
		assertFalse(CryptoApplication.runMain(new String[] { "-e", a.getPath(), a.getPath() }));
		// -D needs a folder, so a plain file is refused.
		assertFalse(CryptoApplication.runMain(new String[] { "-D", a.getPath() }));
		// -e without an output path is refused, and so is an empty argument list.
		assertFalse(CryptoApplication.runMain(new String[] { "-e", a.getPath() }));
		assertFalse(CryptoApplication.runMain(new String[0]));
	}
}
