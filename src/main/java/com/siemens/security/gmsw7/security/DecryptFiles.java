/*
 * Decrypts the source-tree resources through CryptoApplication.runMain. Each regular file directly
 * in the configuration folder is decrypted into the siemens subfolder under the same name. The
 * memory map is decrypted into the side file memorymap.xmldecrypted, which then replaces it. One
 * flag gathers the result of every step for the final message.
 */
package com.siemens.security.gmsw7.security;

import java.io.File;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * This class will search in the specified directory
 * for files and decrypt them.
 */
public class DecryptFiles {
	public static final String CONFIGURATION_PATH			= "src/com/siemens/security/gmsw7/resources/configuration/"; 
	public static final String CONFIGURATION_SIEMENS_PATH	= "src/com/siemens/security/gmsw7/resources/configuration/siemens/"; 
	public static final String CONFIGURATION_BOSH_PATH		= "src/com/siemens/security/gmsw7/resources/configuration/bosch/"; 
	public static final String MEMORYMAP_FILE				= "src/com/siemens/security/gmsw7/resources/memorymap/memorymap.xml"; 
	
	public static void main(String[] args) {
		// Add the security provider
		Security.addProvider(new BouncyCastleProvider());
	
		// Decrypt all configuration files
		//--------------------------------
		File configDir = new File(CONFIGURATION_PATH);
		boolean allFilesDecrypted = true;
		
		// A missing configuration folder is skipped and does not count as a failure.
		if (configDir.exists() && configDir.isDirectory()) {
			// Get all files/directories in the directory
			for (File file : configDir.listFiles()) {
				if (!file.isDirectory()) {
					// runMain comes first in the expression, so it still runs for every file after
					// an earlier failure.
					allFilesDecrypted = CryptoApplication.runMain(new String[]{
							"-d", file.getAbsolutePath(),
							CONFIGURATION_SIEMENS_PATH + file.getName()}) && allFilesDecrypted;
				}
			}
		}
		
		// Decrypt memory map
		//-------------------
		if (CryptoApplication.runMain(new String[]{
				"-d", MEMORYMAP_FILE,
				MEMORYMAP_FILE + "decrypted"})) {
			File memMapDecrypted = new File(MEMORYMAP_FILE);
			// Both the delete of the encrypted original and the rename of the side file count
			// toward the overall result.
			allFilesDecrypted = memMapDecrypted.delete() && allFilesDecrypted;
			
			File memMapFile = new File(MEMORYMAP_FILE + "decrypted");
			allFilesDecrypted = memMapFile.renameTo(memMapDecrypted) && allFilesDecrypted;
		}
		else {
			allFilesDecrypted = false;
		}
		
		// Report the result of all decryptions
		//-------------------------------------
		if (allFilesDecrypted) {
			System.out.println("All files were decrypted successfully.");
		}
		else {
			System.out.println("!!! Error with file decryption !!!");
		}
	}
}
