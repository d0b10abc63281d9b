package com.siemens.security.gmsw7.security;

/**
 * Contains the constants needed by the security layer: Crypto Application, Security Manager, etc.
 */
public interface SecurityConstants {
	String SECURITY_PROVIDER_NAME 				= "BC";	// Bouncy Castle provider

	String FILE_NAME							= "/com/siemens/security/gmsw7/resources/certificate/certificate.p12";			// Certificate and key container file
	String KEYSTORE_TYPE						= "PKCS12";														// Certificate and key container type

	/**
	 * In bytes, for the buffered file streams.
	 */
	int BUFFER_SIZE								= 1024;															// Size of the buffer for encryption/decryption
	
	String ASYMMETRIC_CIPHER_TRANSFORMATION		= "RSA/None/OAEPWithSHA1AndMGF1Padding";	// Asymmetric cipher transformation
	/**
	 * PKCS7 padding makes output 1 to 16 bytes longer, e.g. 100 bytes become 112 and 96 become
	 * 112.
	 */
	String SYMMETRIC_CIPHER_TRANSFORMATION		= "AES/ECB/PKCS7Padding"; 					// Symmetric cipher transformation
	String ASYMMETRIC_KEY_ALGORITHM				= "RSA"; 									// Asymmetric key algorithm
	String SYMMETRIC_KEY_ALGORITHM				= "AES"; 									// Symmetric key algorithm
	/**
	 * In bits, which is a 16-byte AES key.
	 */
	int SYMMETRIC_KEY_SIZE						= 128;										// Symmetric key size
}
