/*
 * Digests for the sign-in and password-reset signatures, as lower-case hex.
 */
package com.alrira.antphone.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtil {

    public static String encryptToSHA(String info) {
        return digest("SHA-1", info);
    }

    public static String MD5(String info) {
        return digest("MD5", info);
    }

    private static String digest(String algorithm, String info) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            // A null input is hashed as if it were the empty string, so neither public method
            // throws on null. Text is encoded as UTF-8 before hashing.
            byte[] bytes = md.digest((info == null ? "" : info).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Each byte becomes exactly two lower-case hex digits, high nibble first, so 0x0A
                // gives "0a". The 0xF masks drop the sign bits that shifting a negative byte
                // brings in.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // The checked exception is rethrown unchecked, so callers of encryptToSHA and MD5 need
            // no try block.
            throw new IllegalStateException(e);
        }
    }
}
