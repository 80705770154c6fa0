package com.yx.common.crypto;

import com.yx.common.codec.StringCodec;
import com.yx.contacts.CipherUtils;

import java.nio.charset.Charset;

/**
 * TCP bodies and head-cache file names.
 */
public class CryptoUtil {

    /** The header's enc value that marks a body as encoded. */
    public static final int ENC_ENCODED = 1;

    /**
     * The bytes of an outgoing TCP body: StringCodec text when enc is ENC_ENCODED (the reader
     * undoes it with StringCodec.decode), else the plain UTF-8 text.
     */
    public static byte[] encrypt(int enc, String content) {
        String text = enc == ENC_ENCODED ? StringCodec.encode(content) : content;
        return text.getBytes(Charset.forName("UTF-8"));
    }

    /** The head-cache file name of a uid. */
    public static String encode(String uid) {
        return CipherUtils.digest(uid);
    }
}
