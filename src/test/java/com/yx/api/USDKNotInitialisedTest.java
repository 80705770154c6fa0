/*
 * Checks that, with the stored app id and key blanked, neither SDK entry point starts anything.
 * The login-screen call throws before any activity launches. A dial sends a failure code to its
 * callback and launches nothing.
 */
package com.yx.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.yx.api.dial.USDKIDialParam;
import com.yx.api.dial.USDKIDialStateCallbackDefaultImpl;
import com.yx.common.prefs.UserPrefs;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An app that never called registerApp. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class USDKNotInitialisedTest {
    /**
     * The Robolectric application handed to each entry point as its context; its shadow records
     * any activity it is asked to start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void noCredentials() {
        // A new process holds no credentials; this JVM's UserPrefs may keep an earlier test's.
        UserPrefs.getInstance().setAppId(app, "");
        UserPrefs.getInstance().setAppKey(app, "");
    }

    @Test
    public void theLoginScreenNeedsTheAppRegisteredFirst() {
        // The throw has to come before any launch, because the next assertion checks that no
        // activity was started.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> USDKCommonManager.startLoginByUxinSDK(app, "velvedex"));
        assertEquals("请先初始化SDK", e.getMessage());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aDialNeedsTheAppRegisteredFirst() {
        // Nothing waits after the dial, so this list only holds onFail codes that the dial
        // delivers before it returns.
        List<Integer> failures = new ArrayList<>();
        USDKIDialParam param = new USDKIDialParam();
        param.setCalledPhone("13900000001");
        USDKCommonManager.dialPhoneByUxinSDK(app, param, new USDKIDialStateCallbackDefaultImpl() {
            @Override
            public void onFail(int code, String msg) {
                failures.add(code);
            }
        });
        // Exactly one failure, with code 1. Only onFail is overridden, so any other callback falls
        // to the default implementation and adds nothing here.
        assertEquals(List.of(1), failures);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
