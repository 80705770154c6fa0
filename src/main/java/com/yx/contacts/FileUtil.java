/*
 * Opens raw resources and drains streams into byte arrays.
 */
package com.yx.contacts;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    public static InputStream openRawResource(Context context, int id) {
        // The caller owns the returned stream and must close it, for example by passing it to
        // readBytes.
        return context.getResources().openRawResource(id);
    }

    /** Reads the stream to its end and closes it. */
    public static byte[] readBytes(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // An empty stream yields an empty array; the finally closes the stream even when a
            // read fails.
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
