package com.galvovio.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts short strings (e.g. a user id for a mailed link) with a key derived from a pass phrase.
 *
 * Format, for whoever decrypts it: key = SHA-256(passPhrase as UTF-8), 256-bit AES;
 * cipher AES/GCM/NoPadding with a 128-bit tag; output = URL-safe Base64 without padding of
 * (12-byte random IV followed by the cipher text). The output only holds A-Z a-z 0-9 - _,
 * so it can go into a query string as it is.
 */
public class StringEncrypter {

	private static final int IV_LENGTH = 12;
	private static final int TAG_BITS = 128;

	private final SecretKeySpec key;
	private final SecureRandom random = new SecureRandom();

	/**
	 * @param passPhrase secret the key is derived from
	 */
	public StringEncrypter(String passPhrase) throws GeneralSecurityException {
		byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(passPhrase.getBytes(StandardCharsets.UTF_8));
		key = new SecretKeySpec(keyBytes, "AES");
	}

	/**
	 * @param plain text to encrypt
	 * @return URL-safe encrypted text, or null when plain is null
	 */
	public String encrypt(String plain) throws GeneralSecurityException {
		if (plain == null) {
			return null;
		}
		byte[] iv = new byte[IV_LENGTH];
		random.nextBytes(iv);

		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
		byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));

		byte[] out = new byte[iv.length + encrypted.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(out);
	}
}
