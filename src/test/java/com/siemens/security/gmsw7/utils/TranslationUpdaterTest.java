/*
 * Runs TranslationUpdater as its own Java program and checks the translation files it writes into
 * the working folder.
 */
package com.siemens.security.gmsw7.utils;

import com.siemens.security.gmsw7.application.Fixture;

import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;

/**
 * The translation checker, run from a folder in which the checkout has the name it expects.
 */
public class TranslationUpdaterTest extends TestCase {

	public void testReviewFilesForLanguagesThatNeedWork() throws Exception {
		File dir = Fixture.newFile("translations");
		dir.mkdirs();
		// new File("").getAbsoluteFile() is the current directory, so the link gives this project
		// the expected name inside the working folder.
		Files.createSymbolicLink(new File(dir, "com.siemens.intrusion-tools.gmsw7").toPath(), new File("").getAbsoluteFile().toPath());

		// A nonzero exit code marks that some language still needs translating.
		assertTrue(Fixture.runJava(dir, "com.siemens.security.gmsw7.utils.TranslationUpdater") != 0);

		String italian = new String(Files.readAllBytes(new File(dir, "translations_it.properties").toPath()));
		// An untranslated key gets the marker, the English text as a comment and the English text
		// as its value.
		assertTrue(italian.contains("# TO BE TRANSLATED\n# Low\nGlobals.SHOCK_LOW=Low"));
		String german = new String(Files.readAllBytes(new File(dir, "translations_de.properties").toPath()));
		assertTrue(german.contains("Globals.SHOCK_LOW=Niedrig"));
		assertFalse(german.contains("TO BE TRANSLATED"));
	}
}
