package com.galvovio.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;

/**
 * Small static helpers: password hashing and string splitting.
 */
public class Utils {

	private Utils() {
	}

	/**
	 * Salted SHA-512 hash of a password as 128 lower-case hex characters.
	 * The digest is taken over the salt followed by the password (both UTF-8); a null salt or
	 * password counts as "".
	 *
	 * @param password plain password
	 * @param salt salt stored with the account
	 * @return hex digest
	 */
	public static String get_SHA_SecurePassword(String password, String salt) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-512");
			if (salt != null) {
				md.update(salt.getBytes(StandardCharsets.UTF_8));
			}
			byte[] digest = md.digest((password != null ? password : "").getBytes(StandardCharsets.UTF_8));
			return toHex(digest);
		} catch (NoSuchAlgorithmException e) {
			// every Java runtime has SHA-512
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A fresh random salt: 16 bytes from SecureRandom as 32 hex characters.
	 *
	 * @return salt
	 * @throws NoSuchAlgorithmException when no secure random source is available
	 */
	public static String getSalt() throws NoSuchAlgorithmException {
		SecureRandom sr = SecureRandom.getInstance("DRBG");
		byte[] salt = new byte[16];
		sr.nextBytes(salt);
		return toHex(salt);
	}

	/**
	 * Splits "a, b,c" into {"a","b","c"}: tokens are trimmed, empty ones dropped.
	 *
	 * @param s comma separated text
	 * @return the tokens; an empty array for null or empty text
	 */
	public static String[] commaSeparatedStringToStringArray(String s) {
		ArrayList<String> tokens = new ArrayList<String>();
		if (s != null) {
			for (String token : s.split(",")) {
				token = token.trim();
				if (!token.isEmpty()) {
					tokens.add(token);
				}
			}
		}
		return tokens.toArray(new String[0]);
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
