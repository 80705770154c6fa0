/*
 * Performs blocking HTTP GET and form POST requests and reports the result either to a callback or
 * as a return value. The async get and post only move the matching sync call onto a TaskExecutor
 * thread. The sync calls go through deliver, which turns an IOException into onFailed, while
 * pingGet and getString call request directly. request does all the network work and signals every
 * failure, including a non-2xx status, by throwing IOException.
 */
package com.yx.common.net.http;

import android.content.Context;

import com.yx.common.net.interfaces.IHttpRequest;
import com.yx.common.net.interfaces.IHttpRequestCallback;
import com.yx.common.prefs.TaskExecutor;
import com.yx.contacts.Logger;
import com.yx.contacts.ParamEncoder;
import com.yx.usdk.call.USDKCallManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * IHttpRequest over HttpURLConnection. A 2xx reply passes its body text to onSuccess; anything
 * else passes a description String to onFailed. POST sends the parameters form-encoded. The async
 * calls run on TaskExecutor and call back on that thread; the sync ones on the caller's.
 */
public class UrlConnectionRequest implements IHttpRequest {

    private static final String TAG = USDKCallManager.TAG_USDK;
    /**
     * The value is applied twice, separately: 15 s to connect and 15 s for each read.
     */
    private static final int TIMEOUT_MS = 15 * 1000;

    @Override
    public void get(final Context context, final String url, final IHttpRequestCallback callback) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                getSync(context, url, callback);
            }
        });
    }

    @Override
    public void post(final Context context, final String url, final Map<String, Object> params,
                     final IHttpRequestCallback callback) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                postSync(context, url, params, callback);
            }
        });
    }

    @Override
    public void getSync(Context context, String url, IHttpRequestCallback callback) {
        deliver(url, null, callback);
    }

    @Override
    public void postSync(Context context, String url, Map<String, Object> params, IHttpRequestCallback callback) {
        deliver(url, ParamEncoder.encode(params), callback);
    }

    @Override
    public boolean pingGet(Context context, String url) {
        try {
            // Returns true only when the server answered 2xx and the whole body was read; the body
            // itself is discarded.
            request(url, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public String getString(Context context, String url) {
        try {
            // Returns null on any failure; an empty 2xx body comes back as an empty string.
            return request(url, null);
        } catch (IOException e) {
            Logger.warn(TAG, "GET " + url + " e=" + e.getMessage());
            return null;
        }
    }

    /**
     * A null form means GET, and it also picks the verb shown in the warning.
     */
    private void deliver(String url, String form, IHttpRequestCallback callback) {
        String body;
        try {
            body = request(url, form);
        } catch (IOException e) {
            Logger.warn(TAG, (form == null ? "GET " : "POST ") + url + " e=" + e.getMessage());
            callback.onFailed("request failed: " + e.getMessage());
            return;
        }
        // This call sits outside the try, so an exception thrown by onSuccess reaches the calling
        // thread instead of being reported through onFailed.
        callback.onSuccess(body);
    }

    /** GET when form is null, else POST of the form; returns the body of a 2xx reply. */
    private String request(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (form != null) {
                byte[] data = form.getBytes("UTF-8");
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // The length is known up front, so the body streams with a Content-Length header
                // instead of being buffered by the connection.
                connection.setFixedLengthStreamingMode(data.length);
                OutputStream out = connection.getOutputStream();
                out.write(data);
                out.close();
            }
            int code = connection.getResponseCode();
            // Non-2xx codes are thrown before the body is read, so their error body never reaches
            // callers.
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            in.close();
            // The body is always decoded as UTF-8, whatever charset the response declares.
            return bytes.toString("UTF-8");
        } finally {
            // Runs on success and on failure alike, releasing the connection after every request.
            connection.disconnect();
        }
    }
}
