/*
 * Hashes a byte array with MD5 and returns the digest as lower-case hex, turning the checked
 * missing-algorithm exception into an unchecked one.
 */
package com.yx.contacts;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /** 32 lower-case hex characters. */
    public static String md5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest) {
                // Masking with 0xFF keeps a negative byte such as -1 from sign-extending, so it
                // prints as "ff", and %02x pads 10 to "0a".
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
