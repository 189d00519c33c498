package com.obvizo.mygoodbarber.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Lowercase hexadecimal digests: SHA-1 for cache keys and file names, MD5 for API signatures.
 */
public final class HashUtils {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private HashUtils() {
	}

	/**
	 * 40 lowercase hex characters.
	 */
	public static String toSHA1(byte[] bytes) {
		return digest("SHA-1", bytes);
	}

	/**
	 * MD5 of the UTF-8 bytes of the text, as 32 lowercase hex characters.
	 */
	public static String md5(String text) {
		try {
			// UTF-8 is a charset every Java platform must support, so the catch below does not run
			// in practice.
			return digest("MD5", text.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String digest(String algorithm, byte[] bytes) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			// SHA-1 and MD5 are always present on Android and Java
			throw new IllegalStateException(e);
		}
		byte[] hash = md.digest(bytes);
		// Two hex characters per byte: SHA-1's 20 bytes give 40, MD5's 16 give 32.
		char[] out = new char[hash.length * 2];
		for (int i = 0; i < hash.length; i++) {
			// & 0xFF turns the signed byte into 0..255; byte -1 gives 255, written "ff".
			int v = hash[i] & 0xFF;
			out[i * 2] = HEX[v >>> 4];
			out[i * 2 + 1] = HEX[v & 0x0F];
		}
		return new String(out);
	}
}
