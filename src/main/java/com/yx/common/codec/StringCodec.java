package com.yx.common.codec;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 text of the UTF-8 bytes of a string, and back. Used for stored values and for TCP bodies
 * flagged as encoded.
 */
public class StringCodec {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
    }

    public static String decode(String encoded) {
        return new String(Base64.decode(encoded, Base64.NO_WRAP), UTF8);
    }

    /** The bytes are the encoded text itself (ASCII). */
    public static String decode(byte[] encoded) {
        return new String(Base64.decode(encoded, Base64.NO_WRAP), UTF8);
    }
}
