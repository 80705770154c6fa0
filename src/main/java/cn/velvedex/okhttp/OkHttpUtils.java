/*
 * A shared HTTP client wrapper. get() and post() return request builders, and building one gives a
 * RequestCall. That call's execute comes back here: the request is queued on one shared
 * OkHttpClient, and the outcome is posted to the main thread through mDelivery. The body is read
 * as text and, unless the callback asks for String, turned into the callback's type with Gson.
 */
package cn.velvedex.okhttp;

import android.os.Handler;
import android.os.Looper;

import cn.velvedex.okhttp.builder.GetBuilder;
import cn.velvedex.okhttp.builder.PostFormBuilder;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.okhttp.request.RequestCall;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Entry point of the HTTP wrapper: get() and post() start a request builder, and every request
 * runs on one shared OkHttpClient. Callbacks are delivered on the main thread; a body that cannot
 * be parsed into the callback's type arrives as a null response.
 */
public class OkHttpUtils {
    /**
     * Created on the first getInstance call; the synchronized method keeps concurrent first calls
     * from making two clients.
     */
    private static OkHttpUtils mInstance;
    private final OkHttpClient mOkHttpClient;
    private final Handler mDelivery;
    private final Gson mGson = new Gson();

    private OkHttpUtils() {
        // Every request shares this client: 10 s to connect, 30 s to read or write.
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        // OkHttp runs enqueue callbacks on its own worker threads, so results are posted through
        // this main-looper handler and UI code can touch views in them.
        mDelivery = new Handler(Looper.getMainLooper());
    }

    public static synchronized OkHttpUtils getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpUtils();
        }
        return mInstance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public void execute(RequestCall requestCall, final ResultCallback callback) {
        // The Call is stored in the RequestCall before it is queued, so the RequestCall holds the
        // live call once it is in flight.
        Call call = mOkHttpClient.newCall(requestCall.getRequest());
        requestCall.setCall(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailResult(call, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A status outside 2xx goes to onError as an IOException such as "HTTP 404",
                    // and the body is not read.
                    if (!response.isSuccessful()) {
                        sendFailResult(call, new IOException("HTTP " + response.code()), callback);
                        return;
                    }
                    // This reads the whole body into memory; an IOException while reading goes to
                    // onError through the catch below.
                    String body = response.body().string();
                    Object result;
                    // mType is the canonical type from ResultCallback, so a callback declared for
                    // String gets the raw text untouched.
                    if (callback.mType == String.class) {
                        result = body;
                    } else {
                        try {
                            result = mGson.fromJson(body, callback.mType);
                        } catch (JsonParseException e) {
                            // A body that is not valid JSON for mType reaches onResponse as null,
                            // not onError, so success handlers must check for null.
                            result = null;
                        }
                    }
                    sendSuccessResult(result, callback);
                } catch (IOException e) {
                    sendFailResult(call, e, callback);
                } finally {
                    // Runs on every path, including the early return for a failed status, so the
                    // response and its connection are always released.
                    response.close();
                }
            }
        });
    }

    private void sendFailResult(final Call call, final Exception e, final ResultCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e);
            }
        });
    }

    /**
     * The callback is used raw, so the parsed Object goes to onResponse unchecked; Gson produced
     * it from the callback's own type.
     */
    @SuppressWarnings("unchecked")
    private void sendSuccessResult(final Object result, final ResultCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result);
            }
        });
    }
}
