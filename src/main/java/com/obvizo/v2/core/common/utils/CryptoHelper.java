package com.obvizo.v2.core.common.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashing helpers, used to name the files of the disk caches.
 */
public class CryptoHelper {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Lower-case hexadecimal MD5 of the UTF-8 bytes of the given text (32 characters).
     */
    public static String toMD5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes("UTF-8"));
            char[] result = new char[hash.length * 2];
            for (int i = 0; i < hash.length; i++) {
                // Two hex digits per byte, high nibble first. The mask drops the sign extension of
                // negative bytes: byte 0xA3 (-93) gives "a3".
                result[i * 2] = HEX_DIGITS[(hash[i] >> 4) & 0x0F];
                result[i * 2 + 1] = HEX_DIGITS[hash[i] & 0x0F];
            }
            return new String(result);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Both are guaranteed on every Java platform
            throw new IllegalStateException("MD5 unavailable", e);
        }
    }
}
