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
	private static final String RESOURCES = "src/com/siemens/security/gmsw7/resources/";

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
		assertEquals(101, Files.readAllBytes(map.toPath())[0]);
		assertEquals(101, Files.readAllBytes(new File(dir, RESOURCES + "configuration/configuration.xml").toPath())[0]);

		config.delete();
		assertEquals(0, Fixture.runJava(dir, "com.siemens.security.gmsw7.security.DecryptFiles"));
		assertEquals("<gm7xx_memorymap/>", new String(Files.readAllBytes(map.toPath())));
		assertEquals("<config/>", new String(Files.readAllBytes(config.toPath())));
	}
}
