package com.yx.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.yx.common.prefs.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An app that never called registerApp. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class USDKNotInitialisedTest {

    @Test
    public void theLoginScreenNeedsTheAppRegisteredFirst() {
        Application app = RuntimeEnvironment.getApplication();
        // A new process holds no credentials; this JVM's UserPrefs may keep an earlier test's.
        UserPrefs.getInstance().setAppId(app, "");
        UserPrefs.getInstance().setAppKey(app, "");
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> USDKCommonManager.startLoginByUxinSDK(app, "velvedex"));
        assertEquals("请先初始化SDK", e.getMessage());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
