/*
 * Tests login and the home screen for each role: sign-in for five accounts and the function grid
 * each one sees, the waiting-count badge, the login form's local and server errors, and what an
 * expired session does to open screens. The home fragment is found by its "home" tag, and its
 * adapter's mFunctions list is read directly, so the grid is checked as data rather than as drawn
 * tiles. Each test signs in or fills the login form before it starts MainActivity, since the home
 * screen's requests run as soon as it is set up.
 */
package cn.velvedex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.velvedex.AppTestCase;
import cn.velvedex.bean.LimitBean;
import cn.velvedex.config.UserPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The start: log in, the home screen each role gets, and an expired session. */
public class StartTest extends AppTestCase {

    private static HomeFragment home(MainActivity main) {
        return (HomeFragment) main.getFragmentManager().findFragmentByTag("home");
    }

    /**
     * Names are trimmed, so surrounding spaces in the function names do not break the comparison
     * with the expected lists.
     */
    private static List<String> grid(HomeFragment home) {
        List<String> names = new ArrayList<>();
        for (LimitBean bean : home.adapter.mFunctions) {
            names.add(bean.getName().trim());
        }
        return names;
    }

    @Test
    public void eachRoleLogsInToItsHomeGrid() {
        // Each entry holds the account, its position label, and its grid names in order, separated
        // by commas; whpro has the same label as whteam but gets only two functions.
        String[][] roles = {
                {"sales1", "业务员", "大勤推荐,我的货品,我的账单,我的销售,我的客户,我的报表"},
                {"whhq", "分公司文员", "大勤推荐,发货管理,交款退货,公司货品,费用记录,销售日报,汇款单管理"},
                {"whteam", "出差队库管", "大勤推荐,发货管理,交款退货,出差队货品,费用记录,销售日报"},
                {"captain", "队长", "大勤推荐,汇款单管理,出差队结算,奖励管理,销售日报"},
                {"whpro", "出差队库管", "大勤推荐,交款退货"},
        };
        for (String[] role : roles) {
            signIn(role[0]);
            MainActivity main = Robolectric.setupActivity(MainActivity.class);
            HomeFragment home = home(main);
            TextView company = (TextView) home.getView().findViewById(R.id.tvCompanyName);
            // The company name appears only after a reply, so it is awaited; each assert passes
            // the account as its message, so a failure names the role.
            await(() -> company.getText().length() > 0);
            assertEquals(role[0], "东城分公司", company.getText().toString());
            assertEquals(role[0], role[1], ((TextView) home.getView().findViewById(R.id.tvPosition)).getText().toString());
            assertEquals(role[0], Arrays.asList(role[2].split(",")), grid(home));
            main.finish();
        }
    }

    @Test
    public void homeBadgesCountWhatWaits() {
        signIn("sales1");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Index 1 of sales1's grid is 我的货品, as the grid test above fixes the order. The wait is
        // for any value other than "0", and the exact count is checked after it.
        LimitBean myGoods = home(main).adapter.mFunctions.get(1);
        // One delivery to sales1 waits for confirmation in the seed.
        await(() -> !"0".equals(myGoods.getNoticenumber()));
        assertEquals("我的货品", myGoods.getName());
        assertEquals("1", myGoods.getNoticenumber());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.etLoginId)).setText("sales1");
        ((EditText) login.findViewById(R.id.etLoginPassword)).setText("wrong");
        ((Button) login.findViewById(R.id.btnLogin)).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast shows the server's message; the login screen stays open and no token is
        // stored.
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals("", UserPreferences.getPrefString(login, "token"));
    }

    @Test
    public void emptyFieldsAreNotSent() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((Button) login.findViewById(R.id.btnLogin)).performClick();
        // Both checks happen locally, name first and then password, so the toasts are read without
        // waiting.
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.etLoginId)).setText("sales1");
        ((Button) login.findViewById(R.id.btnLogin)).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredSessionOnHomeReturnsToLogin() {
        signIn("sales1");
        // The tokens expire after sign-in but before the home screen starts, so the home screen's
        // first request is refused; it must start LoginActivity and finish itself.
        server.store().expireTokens("sales1");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(LoginActivity.class.getName(), nextStarted(main));
        await(main::isFinishing);
        assertTrue(main.isFinishing());
    }

    @Test
    public void anExpiredSessionClosesEveryOpenScreen() {
        signIn("sales1");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        awaitNetworkIdle();
        // Here the home screen has finished its first loads before the tokens expire, so the bill
        // screen meets the refusal, and the home screen must finish as well.
        server.store().expireTokens("sales1");
        MyBillActivity bill = Robolectric.setupActivity(MyBillActivity.class);
        assertEquals(LoginActivity.class.getName(), nextStarted(bill));
        await(main::isFinishing);
        assertTrue(bill.isFinishing());
    }
}
