/*
 * Command-line tool that encrypts or decrypts single files, or encrypts every file in one
 * directory in place, using the credential from SecurityManager. runMain parses the arguments into
 * a working type and fetches the credential. It then calls encryptFile with the certificate's
 * public key or decryptFile with the private key, and returns true only when all chosen work
 * succeeded. Encrypted output is the marker byte 101, then the session key wrapped by
 * SecurityManager.encryptKey, then the input enciphered under that fresh session key.
 */
package com.siemens.security.gmsw7.security;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.security.auth.x500.X500PrivateCredential;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Cryptographic application to encrypt and decrypt file(s)
 */
public class CryptoApplication {
	private static final String PARAMETER_DECRYPTED						= "-d";
	private static final String PARAMETER_ENCRYPTED						= "-e";
	private static final String PARAMETER_DIRECTORY						= "-D";

	/**
	 * NO_WORK stays selected for any argument count other than 2 or 3 and for rejected arguments,
	 * and runMain then returns false.
	 */
	enum WORKING_TYPE { 
        FILE_HANDLING,
        DIRECTORY_HANDLING,
        NO_WORK
    }
	
	/**
	 * @param args command line arguments
	 */
	public static void main(String[] args) {
		// Add the security provider
		Security.addProvider(new BouncyCastleProvider());
		
		System.exit(runMain(args) == true ? 0 : -1);
	}

	/**
	 * @param args command line arguments
	 * 
	 * @return true if the requested work was done successfully
	 */
	public static boolean runMain(String[] args) {
		boolean isSuccessful = true;
		WORKING_TYPE workingType = WORKING_TYPE.NO_WORK;
		boolean isEncryption = false;
		
		// Accepted forms: '-D dir' encrypts every file in dir in place; '-e in out' or '-d in out'
		// handles one file.
		switch (args.length)
        {
			case 2: //directory handling
				if (PARAMETER_DIRECTORY.equals(args[0]) && !args[1].isEmpty()) {
					workingType = WORKING_TYPE.DIRECTORY_HANDLING;
					isEncryption = true;
					break;
				}
				else {
					System.out.println(args[0]+ " " +args[1]);
					System.out.println("The application has wrong arguments...");
					workingType = WORKING_TYPE.NO_WORK;
					break;
				}
			case 3: // Enryption or decryption
				// Input and output names must differ as text; for example '-e a.xml a.xml' is
				// rejected before any file is opened.
				if ((PARAMETER_ENCRYPTED.equals(args[0]) || PARAMETER_DECRYPTED.equals(args[0])) && !args[1].equals(args[2])) {
					isEncryption = PARAMETER_ENCRYPTED.equals(args[0]) ? true : false;
					workingType  = WORKING_TYPE.FILE_HANDLING;
					break;
				} 
				else {
					System.out.println(args[0]+ " " +args[1]+ " " +args[2]);
					System.out.println("The application has wrong arguments...");
					workingType = WORKING_TYPE.NO_WORK;
					break;
				}
        	default:
        }
		
        // Without a credential nothing is processed and the result is false, whatever the
        // arguments.
        X500PrivateCredential credential = SecurityManager.instance().getCredential();
        if (credential != null) {
			if (workingType == WORKING_TYPE.DIRECTORY_HANDLING) {
				String dirPath = args[1];
		        File dirFile = new File(dirPath);
		
		        if (!dirFile.isDirectory()) {
		      	   System.out.println("File \"" + dirFile.getPath() + "\" is not a directory."); 
		      	   return false;
		        }
		        
				// Get all files/directories in the directory
				for (File file : dirFile.listFiles()) {
					// Only regular files directly inside the directory are handled; subdirectories
					// are skipped, not descended into.
					if (file.isFile()) {
						if (isEncryption) { //Encryption
							// The result goes to a sibling, e.g. a.xml.encrypted for a.xml, which
							// is renamed over the deleted original.
							File encryptedFile = new File(file.getPath() + ".encrypted");
							// The original is replaced only by a whole result; else the result is removed.
							if (encryptFile(file.getPath(), encryptedFile.getPath(), credential.getCertificate().getPublicKey())
									&& file.delete() && encryptedFile.renameTo(file)) {
								
								System.out.println("File \"" + file.getPath() + "\" was encrypted successfully.");
							}
							else {
								// If the original was already deleted but the rename failed, the
								// .encrypted file is kept, because it is then the only copy.
								if (file.exists()) encryptedFile.delete();
								System.out.println("File \"" + file.getPath() + "\" encryption failed!");
								isSuccessful = false;
							}
						} 
						else { //Decryption
							File decryptedFile = new File(file.getPath() + ".decrypted");
							// The original is replaced only by a whole result; else the result is removed.
							if (decryptFile(file.getPath(), decryptedFile.getPath(), credential.getPrivateKey())
									&& file.delete() && decryptedFile.renameTo(file)) {
		
								System.out.println("File \"" + file.getPath() + "\" was decrypted successfully.");
							}
							else {
								// Same rule as for encryption: the .decrypted file survives only
								// when it is the sole remaining copy.
								if (file.exists()) decryptedFile.delete();
								System.out.println("File \"" + file.getPath() + "\" decryption failed!");
								isSuccessful = false;
							}
						}
					}
				}
			}
			else if (workingType == WORKING_TYPE.FILE_HANDLING) {
				String inFileName = args[1];
				String outFileName = args[2];
				if (isEncryption) { //Encryption
					if (encryptFile(inFileName, outFileName, credential.getCertificate().getPublicKey())) {
						System.out.println("File \"" + inFileName + "\" was encrypted successfully.");
					}
					else {
						System.out.println("File \"" + inFileName + "\" encryption failed!");
						isSuccessful = false;
					}
				} 
				else { //Decryption
		
					if (decryptFile(inFileName, outFileName, credential.getPrivateKey())) {
						System.out.println("File \"" + inFileName + "\" was decrypted successfully.");
					}
					else {
						System.out.println("File \"" + inFileName + "\" decryption failed!");
						isSuccessful = false;
					}
				}
			}
        }
        else {
        	isSuccessful = false;
        }
		// Success needs both no failure and a chosen work type; e.g. with no arguments
		// isSuccessful stays true, but NO_WORK makes the result false.
		return (isSuccessful && (workingType == WORKING_TYPE.DIRECTORY_HANDLING || workingType == WORKING_TYPE.FILE_HANDLING));
	}
	
	/**
	 * @param inFileName
	 * @param outFileName
	 * @param privateKey
	 * 
	 * @return true if the file was decrypted successfully
	 */
	private static boolean decryptFile(String inFileName, String outFileName, Key privateKey) {
		boolean isSuccessful = true;
		
		try {
			InputStream in = null;
			OutputStream out = null;

			// The actual decryption is done by the stream from SecurityManager; this method copies
			// it byte by byte into a 1024-byte buffered output.
			try {
	        	in = SecurityManager.instance().getDecryptingStream(new FileInputStream(inFileName));
	        	out = new BufferedOutputStream(new FileOutputStream(outFileName), SecurityConstants.BUFFER_SIZE);
	        	int b;
	        	
	        	while ((b = in.read()) != -1) {
	    			out.write(b);
	        	}
			} finally {
			   // close input encrypt stream
			   if (in != null) {
				   in.close();
			   }
			   // close output stream
			   if (out != null) {
				   out.flush();
				   out.close();
			   }
			}
		} catch(Exception ex) {
			// Any failure is printed and reported as false, and a partly written output file may
			// remain.
			isSuccessful = false;
			ex.printStackTrace();
		}
		
		return isSuccessful;
	}
	
	/**
	 * @param inFileName
	 * @param outFileName
	 * @param publicKey
	 * 
	 * @return true if the file was encrypted successfully
	 */
	private static boolean encryptFile(String inFileName, String outFileName, Key publicKey) {
		boolean isSuccessful = true;
		
		try {
			// A fresh session key is generated, and the cipher is set up for each file before
			// either file is opened.
			Cipher dataCipher = Cipher.getInstance(SecurityConstants.SYMMETRIC_CIPHER_TRANSFORMATION, SecurityConstants.SECURITY_PROVIDER_NAME);
			InputStream in = null;
			OutputStream out = null;
			
			SecretKey secretDataKey = SecurityManager.generateSecretKey();
			dataCipher.init(Cipher.ENCRYPT_MODE, secretDataKey);
			
			try {
				// buffered is kept separately so its first byte can be peeked at before the cipher
				// stream starts reading from it.
				BufferedInputStream  buffered = new BufferedInputStream(new FileInputStream(inFileName), SecurityConstants.BUFFER_SIZE);
				in = new CipherInputStream(buffered, dataCipher);
				out = new BufferedOutputStream(new FileOutputStream(outFileName), SecurityConstants.BUFFER_SIZE);
				int b;
				
				// Do not encrypt the input which is already encrypted
				buffered.mark(2);
				// A first byte of 101 matches the marker written below, so the input is refused as
				// already encrypted, even if it is a plain file that merely starts with that byte.
				if (buffered.read() == 101) {
					throw new SecurityException("The input has been already encrypted!"); 
				}
				// Rewinds to the mark so the peeked byte is still read through the cipher; without
				// this, the first input byte would be lost.
				buffered.reset();
				
				// Save signature
				out.write(101);
				
				// Save encrypted session key
    			out.write(SecurityManager.encryptKey(secretDataKey, publicKey));
				
				// Encrypt the rest of the input file and save output file.
        		while ((b = in.read()) != -1) {
        			out.write(b);
        		}
			} finally {
			   // close input encrypt stream
			   if (in != null) {
				   in.close();
			   }
			   
			   // close output stream
			   if (out != null) {
				   out.flush();
				   out.close();
			   }
			}
		} catch(Exception ex) {
			// A refused or failed input yields false, though the output file may already hold the
			// marker and the key.
			isSuccessful = false;
			ex.printStackTrace();
		}
		return isSuccessful;
	}
}
