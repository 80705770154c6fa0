/*
 * Checks that ssid, caller phone and uid read back through UserPrefs exactly as written, including
 * symbols and non-ASCII letters.
 */
package com.yx.common.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserPrefsTest {

    @Test
    public void storedSsidCallerPhoneAndUidReadBackAsWritten() {
        Context context = RuntimeEnvironment.getApplication();
        UserPrefs prefs = UserPrefs.getInstance();

        prefs.setSsid(context, "ssid+/=Ünï-42");
        prefs.setCallerPhone(context, "13800138000");
        prefs.setUid(context, "4278191363");

        assertEquals("ssid+/=Ünï-42", prefs.getSsid(context));
        assertEquals("13800138000", prefs.getCallerPhone(context));
        assertEquals("4278191363", prefs.getUid(context));
        // Reads the raw stored value behind UserPrefs. Because it does not contain the number
        // while the getter returns it, the phone is kept transformed on disk.
        String stored = context.getSharedPreferences("USDKUSER", Context.MODE_PRIVATE).getString("KEY_CALLERPHONE", "");
        assertFalse(stored.contains("13800138000"));
    }
}
