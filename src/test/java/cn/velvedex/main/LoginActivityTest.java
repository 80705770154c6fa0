package cn.velvedex.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void emptyNameIsRefused() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((Button) activity.findViewById(R.id.btnLogin)).performClick();
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
    }
}
