/*
 * Encrypts the source-tree resources through CryptoApplication.runMain, mirroring the decrypting
 * helper. Each regular file directly in the siemens subfolder is encrypted into the configuration
 * folder under the same name. The memory map is encrypted into memorymap.xmlencrypted, which then
 * replaces it. One flag gathers every step's result for the final message.
 */
package com.siemens.security.gmsw7.security;

import java.io.File;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * This class will search in the specified directory
 * for files and encrypt them.
 */
public class EncryptFiles {
	public static final String CONFIGURATION_PATH			= "src/com/siemens/security/gmsw7/resources/configuration/"; 
	public static final String CONFIGURATION_SIEMENS_PATH	= "src/com/siemens/security/gmsw7/resources/configuration/siemens/"; 
	public static final String CONFIGURATION_BOSH_PATH		= "src/com/siemens/security/gmsw7/resources/configuration/bosch/"; 
	public static final String MEMORYMAP_FILE				= "src/com/siemens/security/gmsw7/resources/memorymap/memorymap.xml"; 
	
	public static void main(String[] args) {
		// Add the security provider
		Security.addProvider(new BouncyCastleProvider());

		// Encrypt all configuration files
		//--------------------------------
		File configDir = new File(CONFIGURATION_SIEMENS_PATH);
		boolean allFilesEncrypted = true;
		
		// A missing siemens folder is skipped and does not count as a failure.
		if (configDir.exists() && configDir.isDirectory()) {
			// Get all files/directories in the directory
			for (File file : configDir.listFiles()) {
				if (!file.isDirectory()) {
					// runMain is evaluated first, so every file is still processed after an
					// earlier failure.
					allFilesEncrypted = CryptoApplication.runMain(new String[]{
							"-e", file.getAbsolutePath(),
							CONFIGURATION_PATH + file.getName()}) && allFilesEncrypted;
				}
			}
		}
		
		// Encrypt memory map
		//-------------------
		if (CryptoApplication.runMain(new String[]{
				"-e", MEMORYMAP_FILE,
				MEMORYMAP_FILE + "encrypted"})) {
			// Reached only on success; a memory map already starting with the marker byte is
			// refused by encryptFile, so a second run leaves the original untouched and reports an
			// error.
			File memMapDecrypted = new File(MEMORYMAP_FILE);
			allFilesEncrypted = memMapDecrypted.delete() && allFilesEncrypted;
			
			File memMapFile = new File(MEMORYMAP_FILE + "encrypted");
			allFilesEncrypted = memMapFile.renameTo(memMapDecrypted) && allFilesEncrypted;
		}
		else {
			allFilesEncrypted = false;
		}
		
		// Report the result of all encryptions
		//-------------------------------------
		if (allFilesEncrypted) {
			System.out.println("All files were encrypted successfully.");
		}
		else {
			System.out.println("!!! Error with file encryption !!!");
		}
	}
}
