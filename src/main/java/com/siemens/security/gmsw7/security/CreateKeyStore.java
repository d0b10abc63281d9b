package com.siemens.security.gmsw7.security;

import java.security.Security;
import java.security.cert.Certificate;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Creates the encryption key storage and the signature certificate.
 */
public class CreateKeyStore {
	public static void main(String[] argv) throws Exception {
		// Add the security provider
		Security.addProvider(new BouncyCastleProvider());
		
		Certificate certificate = SecurityManager.createKeyStore();
		
		System.out.println("Certificate and key store created successfully.");
		System.out.println();
		System.out.println(certificate);
	}
}
