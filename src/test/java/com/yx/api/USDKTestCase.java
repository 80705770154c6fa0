package com.yx.api;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import cn.velvedex.AppTestCase;

import com.yx.network.tcp.TcpManager;
import com.yx.service.USDKConnectionService;
import com.yx.service.USDKCoreService;
import com.yx.usdk.call.USDKCallManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.calling.CallingServer;
import standin.calling.Link;

/**
 * Runs the calling SDK as the app starts and joins it, against the calling-service stand-in
 * (started once in this JVM; the app's SDK settings point at it) and the backend stand-in.
 */
public abstract class USDKTestCase extends AppTestCase {
    protected static final String APP_ID = "velvedex", APP_KEY = "velvedex-key";
    protected static CallingServer calling;

    protected final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<USDKCoreService> core;
    private ServiceController<USDKConnectionService> connection;
    private int startId;

    /** Runs before this class's first app starts, so the app's settings point it at the stand-in. */
    @BeforeClass
    public static void pointTheSdkAtTheStandIn() {
        if (calling == null) {
            calling = CallingServer.start(server.store(), 0, 0);
        }
        System.setProperty("velvedex.usdk.host", calling.baseUrl());
        System.setProperty("velvedex.usdk.appid", APP_ID);
        System.setProperty("velvedex.usdk.appkey", APP_KEY);
    }

    @AfterClass
    public static void clearSettings() {
        System.clearProperty("velvedex.usdk.host");
        System.clearProperty("velvedex.usdk.appid");
        System.clearProperty("velvedex.usdk.appkey");
    }

    @Before
    public void freshSdk() {
        calling.reset();
        // The SDK keeps its link, server addresses and binder client in statics, which outlive a test's app.
        TcpManager.getInstance().disconnect();
        TcpManager.imServerAddresses.clear();
        USDKCallManager.getInstance().setTcpService(null);
        USDKCommonManager.setUsdkAppCallback(null);
        // Under Robolectric bindService needs the bound service's binder.
        core = Robolectric.buildService(USDKCoreService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, USDKCoreService.class),
                core.get().onBind(new Intent()));
    }

    @After
    public void stopSdk() {
        if (connection != null) {
            connection.destroy();
        }
        core.destroy();
        TcpManager.getInstance().disconnect();
        // the next app's start syncs the brand as built
        calling.reset();
    }

    /**
     * Runs the services the SDK started, as the system would: one connection service, a command per
     * start (the bound core service is already there).
     */
    protected void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (!USDKConnectionService.ACTION_COM_YX_CALLSDK_START_ACTION.equals(intent.getAction())) {
                continue;
            }
            if (connection == null) {
                connection = Robolectric.buildService(USDKConnectionService.class, intent).create();
            }
            connection.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** Waits, running what the SDK starts, until a new link of the account has logged in. */
    protected Link awaitLogin(String account) {
        await(() -> {
            runStartedServices();
            Link link = calling.link(account);
            return link != null && link.loggedIn();
        });
        return calling.link(account);
    }
}
