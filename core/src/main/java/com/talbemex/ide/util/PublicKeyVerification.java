package com.talbemex.ide.util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import org.apache.commons.io.FileUtils;

/**
 * Keeps a password checkable without storing it: a fresh key pair signs the password, the
 * signature and the public key are written to files and the private key is dropped.
 */
public class PublicKeyVerification {

	private static final String KEY_ALGORITHM = "RSA";
	private static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

	private PublicKeyVerification() {
	}

	/**
	 * Every call makes a new key pair and overwrites both files. A signature is only checkable
	 * with the public key written in the same call, so the two files must be kept together.
	 */
	public static void sign(String password, String signatureFilename, String publicKeyFilename) throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance(KEY_ALGORITHM);
		generator.initialize(2048);
		KeyPair keyPair = generator.generateKeyPair();

		Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
		signature.initSign(keyPair.getPrivate());
		signature.update(password.getBytes(StandardCharsets.UTF_8));

		FileUtils.writeByteArrayToFile(new File(signatureFilename), signature.sign());
		// Written in X.509 encoding, which verify reads back with X509EncodedKeySpec.
		FileUtils.writeByteArrayToFile(new File(publicKeyFilename), keyPair.getPublic().getEncoded());
	}

	/**
	 * True when the stored signature was made over this password.
	 */
	public static boolean verify(String password, String signatureFilename, String publicKeyFilename) throws Exception {
		byte[] keyBytes = FileUtils.readFileToByteArray(new File(publicKeyFilename));
		PublicKey publicKey = KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(new X509EncodedKeySpec(keyBytes));

		Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
		signature.initVerify(publicKey);
		// The password must be encoded as UTF-8, as in sign, or the same password would not
		// verify.
		signature.update(password.getBytes(StandardCharsets.UTF_8));
		// A wrong password gives false; missing or unreadable files throw instead.
		return signature.verify(FileUtils.readFileToByteArray(new File(signatureFilename)));
	}
}
