/*
 * Manages one RSA key pair kept in a password-protected key store and uses it to unwrap symmetric
 * keys. createKeyStore builds a fresh self-signed key pair entry and writes it to a file. The
 * singleton's constructor loads the private key and certificate from a class path resource into a
 * credential shared by later calls. getDecryptingStream uses that credential: it reads a marker
 * byte and an RSA-wrapped key from the input, unwraps the key with decryptKey and returns a stream
 * that deciphers the rest. encryptKey and generateSecretKey produce the symmetric key and its
 * wrapped form for the sending side.
 */
package com.siemens.security.gmsw7.security;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;
import javax.security.auth.x500.X500PrivateCredential;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DEROutputStream;
import org.bouncycastle.x509.X509V3CertificateGenerator;

public class SecurityManager {

	/**
	 * 946080000000 ms is 365 days × 30 × 86400 s × 1000, so leap days are not counted; it is added
	 * to the current time to give the certificate's end date.
	 */
	private static final long VALIDITY_PERIOD = 946080000000L; // 30 years = 946080000 sec
    /**
     * The same value protects both the key store and its private key entry, so createKeyStore and
     * loadCredential must agree on it.
     */
    private static final String PASSWORD = "KEYSTORE_PASSWORD_PLACEHOLDER";
    /**
     * The single private key entry is stored under this alias and looked up by it.
     */
    private static final String ALIAS = "privatekey";

    private static SecurityManager instance = null;

    /**
     * Set once by the constructor; it stays null when the key store resource is not on the class
     * path.
     */
    private X500PrivateCredential credential = null;

	/**
	 * creates a new SecurityManager instance, if not already existing
	 * @return security manager
	 */
	public static SecurityManager instance(){
        // Only the first call loads the key store; later calls return the same object and never
        // reload it.
        if ( instance==null )
            instance = new SecurityManager();
        return instance;
    }

	
	private SecurityManager(){
        credential = loadCredential();
    }


    /**
     * creates a new key store with a self-signed certificate.
     *
     * The result is also written to a key store file on disk
     *
     * @return  the generated certificate
     */
    public static Certificate createKeyStore() throws Exception {

        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(SecurityConstants.ASYMMETRIC_KEY_ALGORITHM, SecurityConstants.SECURITY_PROVIDER_NAME);
        // A 1024-bit modulus makes each RSA-encrypted block 128 bytes, the size
        // getDecryptingStream reads.
        keyPairGenerator.initialize(1024, new SecureRandom());

        KeyPair pair = keyPairGenerator.generateKeyPair();

        X509V3CertificateGenerator certificateGen = new X509V3CertificateGenerator();

        certificateGen.setSerialNumber(BigInteger.valueOf(1));
        // Issuer and subject are the same name, and the serial number is fixed at 1.
        certificateGen.setIssuerDN(new X500Principal("CN=Senstool Certificate"));
        certificateGen.setNotBefore(new Date(System.currentTimeMillis()));
        certificateGen.setNotAfter(new Date(System.currentTimeMillis() + VALIDITY_PERIOD));
        certificateGen.setSubjectDN(new X500Principal("CN=Senstool Certificate"));
        certificateGen.setPublicKey(pair.getPublic());
        certificateGen.setSignatureAlgorithm("SHA512WithRSAEncryption");

        // Signing with the pair's own private key is what makes the certificate self-signed.
        X509Certificate certificate = certificateGen.generate(pair.getPrivate(), SecurityConstants.SECURITY_PROVIDER_NAME);

        KeyStore keyStore = KeyStore.getInstance(SecurityConstants.KEYSTORE_TYPE, SecurityConstants.SECURITY_PROVIDER_NAME);
        // An empty store must be loaded before setEntry, otherwise KeyStore rejects the call.
        keyStore.load(null, null); //provide nulls to initialize stream

        // The entry's chain holds just the one self-signed certificate.
        keyStore.setEntry(ALIAS,
                          new KeyStore.PrivateKeyEntry(pair.getPrivate(), new Certificate[]{certificate}),
                          new KeyStore.PasswordProtection(PASSWORD.toCharArray()));

        ByteArrayOutputStream mem = new ByteArrayOutputStream();
        keyStore.store(mem, PASSWORD.toCharArray());

        //re-encode the P12 key store as DER
        ASN1InputStream    aIn = new ASN1InputStream(mem.toByteArray());
        // toByteArray returned a copy, so the buffer can be cleared and reused for the DER output.
        mem.reset();

        DEROutputStream  aOut = new DEROutputStream(mem);

        // Reads the single top-level ASN.1 object and writes it back in DER encoding.
        aOut.writeObject(aIn.readObject());

        // The relative path is resolved against the process's working directory.
        OutputStream file = new FileOutputStream("src/com/siemens/security/gmsw7/resources/certificate/certificate.p12");
        file.write(mem.toByteArray());
        file.close();
        aOut.close();
        aIn.close();

        return certificate;
    }

    /**
     * Loads a key store from /com/siemens/security/gmsw7/resources/certificate/certificate.p12
     * and returns the credential of its private key entry
     * @return the credential, or null if the key store resource is missing
     */
    private X500PrivateCredential loadCredential() throws SecurityException {

    	X500PrivateCredential credential = null;
    	
        KeyStore keyStore;
        InputStream fis = getClass().getResourceAsStream(
        		SecurityConstants.FILE_NAME
        );
        
        // A missing resource skips the try and returns null; any failure inside, such as a wrong
        // password or an entry that is not a private key entry, is wrapped in one
        // SecurityException.
        if (fis!=null)
        try{
            
        	keyStore = KeyStore.getInstance(SecurityConstants.KEYSTORE_TYPE, SecurityConstants.SECURITY_PROVIDER_NAME);
            keyStore.load(fis, PASSWORD.toCharArray());

            KeyStore.PrivateKeyEntry pvtKeyEntry = (KeyStore.PrivateKeyEntry)keyStore.getEntry(
                    ALIAS, new KeyStore.PasswordProtection(PASSWORD.toCharArray()));

            credential = new X500PrivateCredential( (X509Certificate)pvtKeyEntry.getCertificate(),
                                            pvtKeyEntry.getPrivateKey());


        } catch (Exception e) {
            throw new SecurityException("Problem with loading credential from the key store.", e);
        } finally {
            // Close errors are ignored so they don't hide the result or the exception already
            // thrown.
            try { fis.close(); } catch (IOException e) { }
        }
        
        return credential;
    }

    public X500PrivateCredential getCredential() {
        return credential;
    }

    /**
     * Reads the encryption marker and the RSA encrypted AES key from the stream
     * and returns a stream deciphering the remaining data.
     *
     * @param istream the InputStream to be processed.
     * @return a wrapped InputStream.
     */
    public InputStream getDecryptingStream(InputStream istream)
	throws SecurityException
    {
	try {
	    // Without a loaded credential, getCredential() returns null, and the resulting
	    // NullPointerException is wrapped below as a decryption error.
	    PrivateKey privateKey = getCredential().getPrivateKey();

	    // One buffered stream serves the header and the returned cipher stream, so bytes read
	    // ahead into the buffer remain available to the payload.
	    istream = new BufferedInputStream(istream,SecurityConstants.BUFFER_SIZE);
	    // the first byte marks encrypted content
	    if (istream.read()!=101) throw new SecurityException("The input is not encrypted!");

	    // followed by the RSA encrypted AES key
	    byte encryptedKey[] = new byte[128];
            // readFully waits for all 128 bytes and throws EOFException if the stream ends first,
            // which is reported as a decryption error.
            new DataInputStream(istream).readFully(encryptedKey);
            SecretKey secretKey = SecurityManager.decryptKey(encryptedKey, privateKey);

	    Cipher cipher = Cipher.getInstance(SecurityConstants.SYMMETRIC_CIPHER_TRANSFORMATION, SecurityConstants.SECURITY_PROVIDER_NAME);
	    cipher.init(Cipher.DECRYPT_MODE, secretKey);

	    // Closing the returned stream also closes the buffered stream and the caller's stream
	    // beneath it.
	    return new CipherInputStream(istream,cipher);

	} catch (SecurityException e){
	    // Rethrown unchanged so the not-encrypted message is not replaced by the generic
	    // decryption error.
	    throw e;
	} catch (Exception e) {
	    throw new SecurityException("Error during decryption.",e);
	}
    }


    /**
     * encrypts the symmetrical secret key with RSA.
     *
     * @param sKey         the symmetrical secret key
     * @param pubKey       the public key for encrypting the secret key
     */
    public static byte[] encryptKey(SecretKey sKey, Key pubKey)
        throws Exception
    {
	Cipher cipher = Cipher.getInstance(SecurityConstants.ASYMMETRIC_CIPHER_TRANSFORMATION, SecurityConstants.SECURITY_PROVIDER_NAME);
	cipher.init(Cipher.ENCRYPT_MODE, pubKey);
	// The whole encoded key is encrypted in one block, the form decryptKey reverses.
	return cipher.doFinal(sKey.getEncoded(),0,sKey.getEncoded().length);
    }

    private static SecretKey decryptKey(byte[] sKey, Key privateKey)
            throws Exception
    {
		Cipher cipher = Cipher.getInstance(SecurityConstants.ASYMMETRIC_CIPHER_TRANSFORMATION, SecurityConstants.SECURITY_PROVIDER_NAME);
		cipher.init(Cipher.DECRYPT_MODE, privateKey);

		// The block is decrypted in one call; the plaintext is the raw symmetric key, which is
		// rewrapped with the symmetric algorithm name so Cipher.init accepts it.
		byte[] keyBytes = cipher.doFinal(sKey,0,sKey.length);

		return new SecretKeySpec(keyBytes,SecurityConstants.SYMMETRIC_KEY_ALGORITHM);
    }


	public static SecretKey generateSecretKey() throws NoSuchAlgorithmException,NoSuchProviderException {
	    KeyGenerator kg = KeyGenerator.getInstance(SecurityConstants.SYMMETRIC_KEY_ALGORITHM,SecurityConstants.SECURITY_PROVIDER_NAME);
	    // Each key is drawn from a new SecureRandom, with the size taken from the constants.
	    kg.init(SecurityConstants.SYMMETRIC_KEY_SIZE,new SecureRandom());
	    return kg.generateKey();
	}


}
