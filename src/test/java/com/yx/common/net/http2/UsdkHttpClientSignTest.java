/*
 * Checks that a request from UsdkHttpClient carries a sign equal to what
 * LoginRequestUtil.computeSign gives for its other query parameters and the app key. A local
 * HttpServer captures the raw query and returns a fixed JSON body. The test then removes sign from
 * the query and recomputes it.
 */
package com.yx.common.net.http2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.yx.common.net.interfaces.IUSDKHttpCallback;
import com.yx.common.prefs.UserPrefs;
import com.yx.login.session.LoginRequestUtil;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UsdkHttpClientSignTest {

    @Test
    public void requestCarriesTheSignComputeSignGivesForItsValues() throws Exception {
        AtomicReference<String> query = new AtomicReference<>();
        // Port 0 takes any free loopback port, and backlog 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            query.set(exchange.getRequestURI().getRawQuery());
            byte[] reply = "{\"result\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            UserPrefs.getInstance().setContext(context);
            // The space makes the raw, percent-encoded query differ from the plain value, and the
            // sign is recomputed over that raw query.
            UserPrefs.getInstance().setAppId(context, "app 1");
            UserPrefs.getInstance().setAppKey(context, "key-1");
            UsdkHttpClient.saveHost(context, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            AtomicReference<Object> reply = new AtomicReference<>();

            // The reply is read straight after getAddr with no waiting, so the callback must have
            // run before getAddr returns.
            UsdkHttpClient.getInstance().getAddr(context, new IUSDKHttpCallback() {
                @Override
                public void onSuccess(Object result) {
                    reply.set(result);
                }

                @Override
                public void onFailed(Object error) {
                    reply.set(error);
                }
            });

            assertEquals("{\"result\":0}", reply.get());
            String sign = null;
            StringBuilder unsigned = new StringBuilder();
            // Splits off sign and keeps the rest in their sent order, joined by &. For example,
            // a=1&sign=X&b=2 gives sign X and unsigned a=1&b=2.
            for (String param : query.get().split("&")) {
                if (param.startsWith("sign=")) {
                    sign = param.substring(5);
                } else {
                    unsigned.append(unsigned.length() == 0 ? "" : "&").append(param);
                }
            }
            assertEquals(LoginRequestUtil.computeSign(unsigned.toString(), "key-1"), sign);
        } finally {
            // Stops with no delay, whether the assertions passed or not.
            server.stop(0);
        }
    }
}
