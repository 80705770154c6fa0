package com.yx.contacts;

import java.nio.charset.Charset;

/**
 * Stored credentials are encrypted with the SDK's local key (CryptoUtil's DES) before they are
 * encoded into preferences; digest and encodeName give file names for cached images.
 */
public class CipherUtils {

    private static final String LOCAL_KEY = "usdk.local.store";

    public static String encrypt(String plain) {
        return CryptoUtil.encrypt(plain, LOCAL_KEY);
    }

    public static String decrypt(String cipherText) {
        return CryptoUtil.decrypt(cipherText, LOCAL_KEY);
    }

    /** MD5 of the UTF-8 text as 32 lower-case hex characters; also the request sign. */
    public static String digest(String text) {
        return MD5Util.md5(text.getBytes(Charset.forName("UTF-8")));
    }

    /** The file name of a cached contact avatar: the digest of its url. */
    public static String encodeName(String name) {
        return digest(name);
    }
}
