/*
 * Hashes a string with SHA-1 and renders the digest as lower-case hex, turning the checked
 * missing-algorithm exception into an unchecked one.
 */
package com.zenbezo.commons;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest helpers.
 */
public class Encrypts {

    /**
     * SHA-1 of the UTF-8 bytes as lower-case hex.
     */
    public static String encryptSHA1ToString(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(data.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps each byte's leading zero, so the 20-byte digest always gives 40
                // characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
