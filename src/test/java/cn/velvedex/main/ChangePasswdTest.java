/*
 * Drives the change-password screen end to end under Robolectric, each test signing in through
 * AppTestCase first. It reaches the screen by clicking the main screen's entry and replaying the
 * started intent, then fills both password fields and confirms. The assertions check the screen
 * started next, the latest toast, the saved preference and the requests the server recorded. Each
 * test ends by signing in again to show which password the server now accepts.
 */
package cn.velvedex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import cn.velvedex.AppTestCase;
import cn.velvedex.config.UserPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Change password, opened from the main screen's bar. */
public class ChangePasswdTest extends AppTestCase {

    /**
     * Starts from MainActivity instead of building the screen directly, so the click handler's
     * intent is checked too; that same intent then builds ChangePasswdActivity.
     */
    private static ChangePasswdActivity open() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.tvChangePasswd).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChangePasswdActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ChangePasswdActivity.class, intent).setup().get();
    }

    private static void submit(ChangePasswdActivity screen, String first, String second) {
        ((EditText) screen.findViewById(R.id.etPassword1)).setText(first);
        ((EditText) screen.findViewById(R.id.etPassword2)).setText(second);
        screen.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void newPasswordReturnsToLoginAndReplacesTheOld() {
        signIn("sales1");
        ChangePasswdActivity screen = open();
        submit(screen, "654321", "654321");
        assertEquals(LoginActivity.class.getName(), nextStarted(screen));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // On success the saved password preference is emptied, so the login screen has no old
        // password to reuse.
        assertEquals("", UserPreferences.getPrefString(screen, "mypassword"));
        // No request the server recorded as a query may contain the new password.
        assertTrue(server.queries().stream().noneMatch(query -> query.contains("654321")));

        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("sales1", ((EditText) login.findViewById(R.id.etLoginId)).getText().toString());
        ((EditText) login.findViewById(R.id.etLoginPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        // The old password is refused: the test waits for the error toast, and the login screen
        // stays open.
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertTrue(signIn("sales1", "654321").isFinishing());
    }

    @Test
    public void shortOrDifferingPasswordsAreNotSent() {
        signIn("sales1");
        ChangePasswdActivity screen = open();
        // Five characters are refused as too short before the match check; the next pair differs
        // only in its last digit.
        submit(screen, "12345", "12345");
        assertEquals("密码太短!", ShadowToast.getTextOfLatestToast());
        submit(screen, "654321", "654320");
        assertEquals("两次密码输入不一致!", ShadowToast.getTextOfLatestToast());
        // Neither refused submission reached the server, so the old password still signs in.
        assertTrue(signIn("sales1", "123456").isFinishing());
    }

    @Test
    public void expiredSessionReturnsToLogin() {
        signIn("sales1");
        ChangePasswdActivity screen = open();
        // The tokens expire after the screen is open, so it is the submit itself that meets the
        // expired session.
        server.store().expireTokens("sales1");
        submit(screen, "654321", "654321");
        assertEquals(LoginActivity.class.getName(), nextStarted(screen));
        assertEquals("登陆超时，请重新登陆！", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertTrue(signIn("sales1", "123456").isFinishing());
    }
}
