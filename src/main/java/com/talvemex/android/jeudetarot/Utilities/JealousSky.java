/*
 * One shared instance keeps a password and salt that initialize sets. initialize has to run before
 * either conversion, because both derive their key from these values on every call.
 * decryptToString reverses encryptToString by reading the IV back from the front of its output.
 * Calling initialize again replaces the key material, so texts made under the old values no longer
 * read back.
 */
package com.talvemex.android.jeudetarot.Utilities;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts short strings with AES (CBC, PKCS5 padding) under a key derived from a password and a
 * salt by PBKDF2. The result is Base64 text holding a random IV followed by the ciphertext.
 */
public class JealousSky {

	private static final int ITERATIONS = 1000;
	private static final int KEY_BITS = 128;
	private static final int IV_BYTES = 16;

	private static JealousSky mInstance = null;

	/**
	 * Null until initialize runs.
	 */
	private char[] mPassword = null;
	private byte[] mSalt = null;

	public static synchronized JealousSky getInstance() {
		if (mInstance == null)
			mInstance = new JealousSky();
		return mInstance;
	}

	public void initialize(String password, String salt) throws NoSuchAlgorithmException {
		// Fails early when the platform lacks the algorithms
		SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
		mPassword = password.toCharArray();
		mSalt = salt.getBytes(StandardCharsets.UTF_8);
	}

	private SecretKeySpec key() throws NoSuchAlgorithmException, InvalidKeySpecException {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
		// 128 bits gives a 16-byte key, so the cipher is AES-128; the same password and salt
		// always derive the same key.
		byte[] keyBytes = factory.generateSecret(new PBEKeySpec(mPassword, mSalt, ITERATIONS, KEY_BITS)).getEncoded();
		return new SecretKeySpec(keyBytes, "AES");
	}

	public String encryptToString(String plainText) throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, BadPaddingException, IllegalBlockSizeException, IOException,
			InvalidAlgorithmParameterException, InvalidKeySpecException {
		byte[] iv = new byte[IV_BYTES];
		// A new IV on each call makes two encryptions of the same text come out different.
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
		// PKCS5 padding always adds 1 to 16 bytes: a 5-byte text becomes 16 bytes, and a 16-byte
		// text becomes 32.
		byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
		byte[] out = new byte[IV_BYTES + encrypted.length];
		System.arraycopy(iv, 0, out, 0, IV_BYTES);
		System.arraycopy(encrypted, 0, out, IV_BYTES, encrypted.length);
		// A 5-byte text thus gives 16 + 16 = 32 bytes, written as 44 Base64 characters.
		return Base64.getEncoder().encodeToString(out);
	}

	public String decryptToString(String encryptedText) throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, BadPaddingException, IllegalBlockSizeException, IOException,
			InvalidAlgorithmParameterException, InvalidKeySpecException {
		byte[] in;
		try {
			in = Base64.getDecoder().decode(encryptedText);
		} catch (IllegalArgumentException e) {
			// Wrapping the decoder's IllegalArgumentException in an IOException lets callers
			// handle bad input through the exceptions the method declares.
			throw new IOException("Not Base64 text", e);
		}
		// Input no longer than the IV holds no ciphertext to decrypt.
		if (in.length <= IV_BYTES)
			throw new IOException("Encrypted text too short");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The first 16 bytes are the IV written by encryptToString; only the bytes after them are
		// decrypted.
		cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, IV_BYTES));
		byte[] decrypted = cipher.doFinal(in, IV_BYTES, in.length - IV_BYTES);
		return new String(decrypted, StandardCharsets.UTF_8);
	}
}
