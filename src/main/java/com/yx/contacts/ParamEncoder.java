package com.yx.contacts;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * URL helpers: the query text of a parameter map, the path of a url, and an image download.
 */
public class ParamEncoder {

    private static final int TIMEOUT_MS = 10 * 1000;

    /** "k1=v1&amp;k2=v2" with keys and values URL-encoded as UTF-8; "" for no parameters. */
    public static String encode(Map<String, Object> params) {
        StringBuilder query = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return query.toString();
    }

    /** What follows scheme and host: "http://h:1/a/b?x=1" gives "/a/b?x=1", a bare host "/". */
    public static String getPath(String url) {
        int hostStart = url.indexOf("://");
        hostStart = hostStart < 0 ? 0 : hostStart + 3;
        int pathStart = url.indexOf('/', hostStart);
        return pathStart < 0 ? "/" : url.substring(pathStart);
    }

    /** Null when the download or the decoding fails. */
    public static Bitmap downloadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            Logger.warn("ParamEncoder", "download " + url + " e=" + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
