/*
 * Encrypts text to a hex string and back with DES. encrypt and decrypt both call crypt, which
 * builds a new key and cipher on each call.
 */
package com.yx.contacts;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) under a text key; the ciphertext travels as upper-case hex. The key is
 * the first 8 bytes of its UTF-8 form, so keys must be at least 8 bytes long.
 */
public class CryptoUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encrypt(String plain, String key) {
        byte[] cipherText = crypt(Cipher.ENCRYPT_MODE, key, plain.getBytes(UTF8));
        StringBuilder hex = new StringBuilder(cipherText.length * 2);
        for (byte b : cipherText) {
            // Masking gives the unsigned value, so byte -1 prints as "FF". PKCS5 padding rounds up
            // to whole 8-byte blocks, so 5 plain bytes give 16 hex characters and 8 give 32.
            hex.append(String.format("%02X", b & 0xFF));
        }
        return hex.toString();
    }

    public static String decrypt(String hex, String key) {
        // An odd final character is ignored, and a non-hex pair throws NumberFormatException.
        byte[] cipherText = new byte[hex.length() / 2];
        for (int i = 0; i < cipherText.length; i++) {
            cipherText[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(crypt(Cipher.DECRYPT_MODE, key, cipherText), UTF8);
    }

    private static byte[] crypt(int mode, String key, byte[] input) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(mode, factory.generateSecret(new DESKeySpec(key.getBytes(UTF8))));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            // A key shorter than 8 bytes, or a ciphertext that fails to decrypt, surfaces here as
            // an unchecked exception.
            throw new IllegalStateException("DES " + (mode == Cipher.ENCRYPT_MODE ? "encrypt" : "decrypt")
                    + " failed: " + e.getMessage(), e);
        }
    }
}
