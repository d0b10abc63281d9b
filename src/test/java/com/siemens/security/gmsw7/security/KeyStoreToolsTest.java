/*
 * Runs the key store and file encryption tools as separate Java programs in a fresh working
 * folder, then checks their exit codes, the files under RESOURCES and the text in output.txt.
 * EncryptFiles takes plain files from configuration/siemens/ and writes the encrypted ones to
 * configuration/, and it encrypts memorymap.xml in place; DecryptFiles goes the other way. A file
 * that fails is reported in output.txt, the other files are still processed, and the exit code
 * stays 0.
 */
package com.siemens.security.gmsw7.security;

import com.siemens.security.gmsw7.application.Fixture;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import junit.framework.TestCase;

/**
 * CreateKeyStore, EncryptFiles and DecryptFiles, run as their users run them: in a working folder
 * that holds src/com/siemens/security/gmsw7/resources/.
 */
public class KeyStoreToolsTest extends TestCase {
	/**
	 * The path is relative to the working folder, so each test builds its own copy of the
	 * resources tree.
	 */
	private static final String RESOURCES = "src/com/siemens/security/gmsw7/resources/";

	/**
	 * Creates missing parent folders first, so a file can be written at any depth under RESOURCES.
	 */
	private File write(File dir, String path, String text) throws Exception {
		File file = new File(dir, path);
		file.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
		return file;
	}

	public void testCreateKeyStoreWritesKeyStoreAndCertificate() throws Exception {
		File dir = Fixture.newFile("work");
		// The certificate folder is made before the run so that certificate.p12 has a folder to go
		// into.
		new File(dir, RESOURCES + "certificate").mkdirs();

		assertEquals(0, Fixture.runJava(dir, "com.siemens.security.gmsw7.security.CreateKeyStore"));
		assertTrue(new File(dir, RESOURCES + "certificate/certificate.p12").length() > 0);
		String output = new String(Files.readAllBytes(new File(dir, "output.txt").toPath()));
		assertTrue(output, output.contains("Certificate and key store created successfully."));
	}

	public void testResourcesAreEncryptedAndDecryptedInPlace() throws Exception {
		File dir = Fixture.newFile("work");
		File config = write(dir, RESOURCES + "configuration/siemens/configuration.xml", "<config/>");
		File map = write(dir, RESOURCES + "memorymap/memorymap.xml", "<gm7xx_memorymap/>");

		assertEquals(0, Fixture.runJava(dir, "com.siemens.security.gmsw7.security.EncryptFiles"));
		// The memory map was encrypted in place: its first byte is now 101.
		assertEquals(101, Files.readAllBytes(map.toPath())[0]);
		// The encrypted configuration lands one folder up, in configuration/, not in siemens/.
		assertEquals(101, Files.readAllBytes(new File(dir, RESOURCES + "configuration/configuration.xml").toPath())[0]);

		// Removing the plain file makes DecryptFiles rebuild it from
		// configuration/configuration.xml.
		config.delete();
		assertEquals(0, Fixture.runJava(dir, "com.siemens.security.gmsw7.security.DecryptFiles"));
		assertEquals("<gm7xx_memorymap/>", new String(Files.readAllBytes(map.toPath())));
		assertEquals("<config/>", new String(Files.readAllBytes(config.toPath())));
	}

	public void testOneFileThatFailsLeavesTheOthersDone() throws Exception {
		File dir = Fixture.newFile("work");
		String[] names = { "a.xml", "b.xml", "d.xml", "e.xml", "f.xml" };
		for (String name : names)
			write(dir, RESOURCES + "configuration/siemens/" + name, "<config/>");
		write(dir, RESOURCES + "memorymap/memorymap.xml", "<gm7xx_memorymap/>");
		// c.xml is encrypted already, so encrypting it again fails
		File c = write(dir, "c.xml", "<config/>");
		// Encrypts a plain c.xml straight into the siemens folder, so it sits there already
		// encrypted among the plain files.
		assertTrue(CryptoApplication.runMain(new String[] { "-e", c.getPath(), dir.getPath() + "/" + RESOURCES + "configuration/siemens/c.xml" }));

		// The exit code is 0 even though c.xml fails; the failure shows only in output.txt.
		assertEquals(0, Fixture.runJava(dir, "com.siemens.security.gmsw7.security.EncryptFiles"));
		assertTrue(new String(Files.readAllBytes(new File(dir, "output.txt").toPath())).contains("!!! Error with file encryption !!!"));
		// a.xml, b.xml, d.xml, e.xml and f.xml are encrypted whether they sort before or after
		// c.xml.
		for (String name : names)
			assertEquals(name, 101, Files.readAllBytes(new File(dir, RESOURCES + "configuration/" + name).toPath())[0]);

		for (String name : names)
			new File(dir, RESOURCES + "configuration/siemens/" + name).delete();
		// c.xml is plain here, so decrypting it fails
		write(dir, RESOURCES + "configuration/c.xml", "<config/>");
		// Decrypts back into siemens/, where the plain copies were just deleted.
		assertEquals(0, Fixture.runJava(dir, "com.siemens.security.gmsw7.security.DecryptFiles"));
		assertTrue(new String(Files.readAllBytes(new File(dir, "output.txt").toPath())).contains("!!! Error with file decryption !!!"));
		for (String name : names)
			assertEquals(name, "<config/>", new String(Files.readAllBytes(new File(dir, RESOURCES + "configuration/siemens/" + name).toPath())));
	}
}
