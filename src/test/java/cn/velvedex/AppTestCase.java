package cn.velvedex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.Button;
import android.widget.EditText;

import cn.velvedex.main.LoginActivity;
import cn.velvedex.main.R;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.utils.CommonUtils;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.sales.SalesServer;

/**
 * Runs the app's screens against the backend stand-in, started once in this JVM; the app's
 * API_URL setting points at it, and every test starts from the stand-in's seed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final SalesServer server = startServer();

    private static SalesServer startServer() {
        SalesServer s = SalesServer.start(0);
        System.setProperty("velvedex.api.url", s.baseUrl());
        return s;
    }

    @Before
    public void resetBackend() {
        server.store().reset();
        forgetLastClick();
    }

    /**
     * The fast-click guard counts one real second from the last guarded tap, across tests too;
     * every test starts without one, and a test that taps twice on purpose clears it in between.
     */
    protected static void forgetLastClick() {
        try {
            Field last = CommonUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The support library calls the screen's refresh listener when its pull-down animation ends,
     * and Robolectric does not draw that animation, so the listener is called as it would be.
     */
    protected static void pullDown(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected static void await(BooleanSupplier condition) {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until no request of the app is in flight and every reply has been handled. */
    protected static void awaitNetworkIdle() {
        await(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
    }

    /** Logs in through the login screen, as a user would; returns that screen once it has closed. */
    protected static LoginActivity signIn(String loginid, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.etLoginId)).setText(loginid);
        ((EditText) login.findViewById(R.id.etLoginPassword)).setText(password);
        ((Button) login.findViewById(R.id.btnLogin)).performClick();
        await(login::isFinishing);
        // The main screen it started is not looked at; tests open what they need themselves.
        while (shadowOf(login).getNextStartedActivity() != null) {
        }
        return login;
    }

    protected static LoginActivity signIn(String loginid) {
        return signIn(loginid, "123456");
    }

    /** Waits for an activity's next screen and returns its intent's target class name. */
    protected static String nextStarted(Activity activity) {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
