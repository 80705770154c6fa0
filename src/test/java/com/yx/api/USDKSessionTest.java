/*
 * Drives the calling SDK's session through USDKCommonManager's entry points and checks the
 * outcome. It observes the calling server's records (links, SMS codes, counted events, brand
 * flags), UserPrefs, logs and Robolectric shadows. Almost every step is asynchronous, so the tests
 * poll with await. While polling, awaitLogin runs whatever services the SDK has started and waits
 * until the account's link on the server has logged in. Callbacks from all tests write into the
 * shared results list, which each test reads by the strings it expects.
 */
package com.yx.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;

import cn.velvedex.main.LoginActivity;
import cn.velvedex.main.R;

import com.yx.activity.USDKLoginActivity;
import com.yx.common.interfaces.USDKCallBack;
import com.yx.common.prefs.UserPrefs;
import com.yx.login.USDKIAppLoginCallback;
import com.yx.network.tcp.TcpManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.calling.Link;

/** The calling SDK's session jobs, as the app starts and joins them, against both stand-ins. */
public class USDKSessionTest extends USDKTestCase {
    /**
     * A thread-safe list, so callbacks on other threads can add while the test thread polls it;
     * its entries are "onSuccess", "onFailed" or "overdue".
     */
    private final List<String> results = new CopyOnWriteArrayList<>();

    @Test
    public void initialiseStoresTheAppAndItsBrand() {
        UserPrefs prefs = UserPrefs.getInstance();
        assertEquals(APP_ID, prefs.getAppId(app));
        assertEquals(APP_KEY, prefs.getAppKey(app));
        assertEquals(UserPrefs.MODE_ALTERNATE, prefs.getMode());
        // Brand data arrives after registration, so this waits for it, while the id, key and mode
        // above are asserted without waiting.
        await(() -> UserPrefs.getBrandData(app) != null);
        assertEquals("东城分公司", UserPrefs.getBrandData(app));
        assertTrue(UserPrefs.hasBrandContactPermission(app));
        // Registration alone leaves the SDK signed out until a login happens.
        assertFalse(USDKCommonManager.isUxinClientIsLogin(app));
    }

    @Test
    public void theAppsLoginSignsTheSdkInWithItsToken() throws Exception {
        signIn("sales1");
        Link link = awaitLogin("sales1");
        // The SDK must log in over TCP with the token the server issued for this account, and its
        // consult carries the account's phone.
        assertEquals(server.store().uxinTokenFor("sales1"), link.token());
        assertEquals("13800000001", link.consult().getString("phone"));
        // No callback is registered on this path, so success is seen through the log tag the SDK
        // writes.
        await(() -> !ShadowLog.getLogsForTag("有信登陆成功").isEmpty());
        assertTrue(USDKCommonManager.isUxinClientIsLogin(app));
        assertEquals("13800000001", UserPrefs.getInstance().getCallerPhone(app));
    }

    @Test
    public void aRefusedTokenAsksTheAppForANewOneAndUpdateTokenSignsInWithIt() {
        // The app callback is how the SDK asks the app for a new token; recording "overdue" lets
        // the wait below see it.
        USDKCommonManager.setUsdkAppCallback(context -> results.add("overdue"));
        // The server never issued this token, so the TCP login is refused.
        USDKCommonManager.loginUxinSDK(app, "ux-never-handed-out", "13800000003", loginCallback());
        await(() -> {
            // The refusal only happens once the connection service runs, so each poll runs any
            // newly started services.
            runStartedServices();
            return results.contains("overdue");
        });
        assertTrue(calling.links().stream().anyMatch(link -> link.loginResult() == 11));
        assertFalse(USDKCommonManager.isUxinClientIsLogin(app));

        // A valid token passed to updateToken must sign in again without another loginUxinSDK
        // call, and the earlier login callback then reports onSuccess.
        USDKCommonManager.updateToken(app, server.store().uxinTokenFor("sales2"));
        assertEquals(server.store().uxinTokenFor("sales2"), awaitLogin("sales2").token());
        await(() -> results.contains("onSuccess"));
        assertTrue(USDKCommonManager.isUxinClientIsLogin(app));
    }

    @Test
    public void theSmsCodeLoginSignsInReportsItsEventsAndRenewsAnExpiredSsid() throws Exception {
        String phone = "13912345678";
        LoginActivity host = Robolectric.setupActivity(LoginActivity.class);
        USDKCommonManager.startLoginByUxinSDK(host, APP_ID);
        ActivityController<USDKLoginActivity> controller =
                Robolectric.buildActivity(USDKLoginActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        USDKLoginActivity screen = controller.get();
        ((EditText) screen.findViewById(R.id.uxin_call_sdk_login_phone)).setText(phone);
        screen.findViewById(R.id.uxin_call_sdk_login_get_code).performClick();
        await(() -> calling.smsCode(phone) != null);
        String code = calling.smsCode(phone);
        EditText codeField = screen.findViewById(R.id.uxin_call_sdk_login_code);
        // Picks a code that cannot be the issued one: an issued 0000 gets 1111, anything else gets
        // 0000. The first submit therefore has to fail.
        codeField.setText(code.equals("0000") ? "1111" : "0000");
        screen.findViewById(R.id.uxin_call_sdk_login_btn).performClick();
        // The wrong code is answered with this toast, and the screen stays open for the second
        // try.
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        codeField.setText(code);
        screen.findViewById(R.id.uxin_call_sdk_login_btn).performClick();
        await(screen::isFinishing);

        awaitLogin(phone);
        // The SMS login sets the normal mode, where registration alone leaves the alternate one.
        assertEquals(UserPrefs.MODE_NORMAL, UserPrefs.getInstance().getMode());
        assertEquals(phone, UserPrefs.getInstance().getCallerPhone(app));
        // The TCP login reports every counted event; a result of 0 takes the sent counts off.
        await(() -> noEventCounted() && calling.events().containsKey("sdk_login_cs"));
        Map<String, Integer> events = calling.events();
        assertEquals(Integer.valueOf(1), events.get("sdk_login_show"));
        assertEquals(Integer.valueOf(1), events.get("sdk_get_auth_code"));
        // sdk_login counts 2 because the login button was pressed twice, once with the wrong code
        // and once with the right one.
        assertEquals(Integer.valueOf(2), events.get("sdk_login"));
        controller.pause().stop().destroy();

        // The ssid expires: the next TCP login is refused (12), and this mode trades it for a new one.
        Link first = calling.link(phone);
        // Expiring the ssid on the server and then dropping the link makes the SDK's next TCP
        // login present a stale ssid.
        calling.expireSsid(first.token());
        first.drop();
        await(() -> !USDKCommonManager.isUxinClientIsLogin(app));
        // The connectivity broadcast is what makes the SDK sign in again.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Link renewed = awaitLogin(phone);
        assertTrue(calling.links().stream().anyMatch(link -> link.loginResult() == 12));
        // The renewed link carries a different token, and that token is what the SDK now stores as
        // its ssid.
        assertNotEquals(first.token(), renewed.token());
        assertEquals(renewed.token(), UserPrefs.getInstance().getSsid(app));
    }

    @Test
    public void logoutClearsTheSessionReportsItAndClosesTheLink() {
        signIn("sales2");
        Link link = awaitLogin("sales2");
        // the login's own report takes every count off when it returns, so it must be back first
        await(this::noEventCounted);
        // Stored ssid and caller phone are cleared by the time logoutUxinSDK returns. The link
        // close and the sdk_logout event come later, so those two are awaited.
        assertTrue(USDKCommonManager.logoutUxinSDK(app));
        assertEquals("", UserPrefs.getInstance().getSsid(app));
        assertEquals("", UserPrefs.getInstance().getCallerPhone(app));
        assertFalse(USDKCommonManager.isUxinClientIsLogin(app));
        await(link::closed);
        await(() -> calling.events().containsKey("sdk_logout"));
    }

    @Test
    public void heartbeatsAreAnsweredAndTheServerCanAskForOneOrSignTheUserOut() {
        signIn("sales1");
        Link link = awaitLogin("sales1");
        // After the alarm's heartbeat the link counts one, and the missed-heartbeat flag is clear
        // once the answer is back.
        fireHeartbeatAlarm();
        await(() -> link.heartbeats() == 1 && !TcpManager.getInstance().hasMissedHeartbeat());
        // A heartbeat asked for by the server is answered the same way, so the count becomes 2.
        link.requestHeartbeat();
        await(() -> link.heartbeats() == 2 && !TcpManager.getInstance().hasMissedHeartbeat());
        assertTrue(USDKCommonManager.isUxinClientIsLogin(app));

        // A kick from the server closes the link and clears the stored ssid, which signs the user
        // out.
        link.kick();
        await(link::closed);
        await(() -> UserPrefs.getInstance().getSsid(app).isEmpty());
        assertFalse(USDKCommonManager.isUxinClientIsLogin(app));
    }

    @Test
    public void anUnansweredHeartbeatDropsTheLinkAndTheNextAlarmSignsInAgain() {
        signIn("sales1");
        Link first = awaitLogin("sales1");
        // With answers off, the heartbeat from the next alarm goes unanswered and the SDK drops
        // its login.
        calling.answerHeartbeats(false);
        fireHeartbeatAlarm();
        await(() -> first.heartbeats() == 1);
        assertFalse(USDKCommonManager.isUxinClientIsLogin(app));
        await(first::closed);

        calling.answerHeartbeats(true);
        fireHeartbeatAlarm();
        // Once answers resume, the next alarm must produce a new link rather than reuse the closed
        // one.
        assertNotSame(first, awaitLogin("sales1"));
    }

    @Test
    public void aDroppedLinkIsSignedInAgainOnANetworkChangeOrScreenOn() {
        signIn("sales1");
        Link first = awaitLogin("sales1");
        first.drop();
        await(() -> !USDKCommonManager.isUxinClientIsLogin(app));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Link second = awaitLogin("sales1");
        assertNotSame(first, second);

        second.drop();
        await(() -> !USDKCommonManager.isUxinClientIsLogin(app));
        // Screen-on is the second trigger for signing in again after a drop.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertNotSame(second, awaitLogin("sales1"));
    }

    @Test
    public void brandContactsAreWrittenOrRemovedAsTheBrandSays() {
        // Writing the card depends on the brand flag that registration fetches asynchronously, so
        // the test waits for it first.
        await(() -> UserPrefs.hasBrandContactPermission(app));
        USDKCommonManager.handleBrandContacts(app, syncCallback());
        await(() -> results.contains("onSuccess"));
        List<Object> written = new ArrayList<>();
        // Collects DATA1 from every insert into the Data table, which is where the card's name and
        // phone rows land.
        for (ShadowContentResolver.InsertStatement insert : shadowOf(app.getContentResolver()).getInsertStatements()) {
            ContentValues values = insert.getContentValues();
            if (ContactsContract.Data.CONTENT_URI.equals(insert.getUri())) {
                written.add(values.get(ContactsContract.Data.DATA1));
            }
        }
        assertTrue(written.contains("东城分公司客服"));
        assertTrue(written.contains("4006001234"));
        assertTrue(UserPrefs.getBrandContacts(app).contains("东城分公司客服"));

        // The brand turns its card off; the next start syncs the flags, and the card goes.
        calling.brand().vbcontacts = 0;
        // Registering again fetches the brand once more, and the brand now has its card flag at 0.
        USDKCommonManager.registerApp(app, APP_ID, APP_KEY);
        await(() -> !UserPrefs.hasBrandContactPermission(app));
        // Any query of the contacts table now returns one row with id 7, so the removal path finds
        // the stored card's contact.
        shadowOf(app.getContentResolver()).setCursor(ContactsContract.Contacts.CONTENT_URI, new ContactRow(7));
        results.clear();
        USDKCommonManager.handleBrandContacts(app, syncCallback());
        await(() -> results.contains("onFailed"));
        // (the stored card is written again if the start's own sync, first in a process, ends later)
        Uri deleted = shadowOf(app.getContentResolver()).getDeletedUris().get(0);
        // The first deletion must be a raw-contact URI with an id appended.
        assertTrue(deleted.toString().startsWith(ContactsContract.RawContacts.CONTENT_URI + "/"));
    }

    private void fireHeartbeatAlarm() {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Fires whichever alarm is scheduled next, which these tests take to be the heartbeat
        // alarm.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
    }

    /**
     * Both outcomes go into the shared results list, which the tests poll by string.
     */
    private USDKIAppLoginCallback loginCallback() {
        return new USDKIAppLoginCallback() {
            @Override
            public void onSuccess(Object result) {
                results.add("onSuccess");
            }

            @Override
            public void onFailed(Object error) {
                results.add("onFailed");
            }
        };
    }

    private USDKCallBack syncCallback() {
        return new USDKCallBack() {
            @Override
            public void onSuccess(Object result) {
                results.add("onSuccess");
            }

            @Override
            public void onFailed(Object error) {
                results.add("onFailed");
            }
        };
    }

    /** The contacts provider's row of the stored card: one contact id. */
    private static final class ContactRow extends BaseCursor {
        private final long id;
        /**
         * Starts before the first row, so moveToNext returns true once (position 0) and false
         * after that, and callers see exactly one row.
         */
        private int position = -1;

        ContactRow(long id) {
            this.id = id;
        }

        @Override
        public boolean moveToNext() {
            return ++position == 0;
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public String getColumnName(int index) {
            return ContactsContract.Contacts._ID;
        }

        @Override
        public int getColumnIndex(String name) {
            // Unknown column names get -1, the same as Cursor gives for a missing column.
            return ContactsContract.Contacts._ID.equals(name) ? 0 : -1;
        }

        @Override
        public long getLong(int index) {
            // There is only one column, so every index reads the id.
            return id;
        }

        @Override
        public void close() {
        }
    }

    /**
     * True when every counter in the SDK's event file is 0. An empty file also passes, since
     * allMatch over no values is true.
     */
    private boolean noEventCounted() {
        return app.getSharedPreferences("EVENT_COMMON_REPORT", Context.MODE_PRIVATE).getAll().values().stream()
                .allMatch(count -> Integer.valueOf(0).equals(count));
    }
}
