/*
 * Tests paging of the captain's remittance list and one remittance's detail. Ten remittances are
 * posted to the server over HTTP before the list opens, so the first page holds ten entries.
 * Pulling up at the last row loads the second page, which holds one older entry that was already
 * in the data; that entry then opens its detail screen. A new remittance followed by a pull-down
 * reloads only the first page, newest first. The other test expires the captain's tokens between
 * the home screen and the list, checking that the list sends the user to login.
 */
package cn.velvedex.main.DuiZhang;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import cn.velvedex.adapter.LeInBillAdapter;
import cn.velvedex.bean.GetRemitLogsResp;
import cn.velvedex.main.R;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 汇款单管理: the remittance list with its pages, and one remittance. */
public class RemittanceTest extends CaptainTestCase {

    @Test
    public void listPagesAndOneRemittance() throws Exception {
        // Sums 1 to 10 go to account 1, filling the first page.
        for (int i = 1; i <= 10; i++) {
            remit("captain", "1", String.valueOf(i));
        }
        LeInBillActivity bills = open(LeInBillActivity.class, fromHome("captain", "汇款单管理"));
        ListView lv = bills.findViewById(R.id.lv);
        LeInBillAdapter adapter = (LeInBillAdapter) lv.getAdapter();
        await(() -> adapter.getCount() == 10);

        // Scrolling to the last row puts the list at its end, so the pull-up counts as load more.
        lv.setSelection(9);
        await(() -> lv.getLastVisiblePosition() == 9);
        pullUp(bills.findViewById(R.id.muiRefreshLayout));
        // Runs the list's 2 s load-more delay.
        later();
        await(() -> adapter.getCount() == 11);
        // Position 10 is the oldest entry, the one already in the data rather than one posted
        // here.
        GetRemitLogsResp.ListEntity seeded = (GetRemitLogsResp.ListEntity) adapter.getItem(10);
        assertEquals("东城分公司", seeded.getFieldString2());
        assertEquals("300.00", seeded.getFieldString6());

        lv.performItemClick(null, 10, 10);
        SeeBillDetailActivity detail = open(SeeBillDetailActivity.class, next(bills));
        await(() -> text(detail, R.id.tv_money).startsWith("￥"));
        assertEquals("东城分公司", text(detail, R.id.tv_getname));
        assertEquals("银行卡", text(detail, R.id.tv_channel));
        assertEquals("6222000012345678", text(detail, R.id.tv_number));
        assertEquals("工商银行", text(detail, R.id.tv_banktype));
        assertEquals("￥300.00", text(detail, R.id.tv_money));
        assertEquals("第一周货款", text(detail, R.id.tv_mark));

        // A pull-down after load more starts again from the first page, with what was sent meanwhile.
        remit("captain", "1", "11");
        pullDown(bills.findViewById(R.id.muiRefreshLayout));
        await(() -> adapter.getCount() == 10);
        // The newest sum comes first, and the count back at ten shows that only page one was
        // loaded.
        assertEquals("11.00", ((GetRemitLogsResp.ListEntity) adapter.getItem(0)).getFieldString6());
    }

    @Test
    public void expiredSessionReturnsToLogin() {
        Intent intent = fromHome("captain", "汇款单管理");
        // The tokens expire after the intent is taken but before the list opens, so the list's
        // first request meets the expired session.
        server.store().expireTokens("captain");
        LeInBillActivity bills = open(LeInBillActivity.class, intent);
        assertEquals(cn.velvedex.main.LoginActivity.class.getName(), next(bills).getComponent().getClassName());
        assertEquals("登陆超时，请重新登陆！", ShadowToast.getTextOfLatestToast());
        await(bills::isFinishing);
    }

    private static void pullUp(android.view.View view) {
        // The finger moves from y 300 to y 100 in two steps over 150 ms.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** A remittance sent straight to the stand-in, as another device of the same team would. */
    private static void remit(String loginid, String accountId, String sum) throws IOException {
        // A form-encoded body carrying the login's token and user id from the server store, with
        // an empty remark.
        String body = "token=" + server.store().tokenFor(loginid) + "&userid=" + server.store().userId(loginid)
                + "&account_id=" + accountId + "&account_sum=" + sum + "&remark=";
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "/api/v1/remit/addremitlog").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Requires status 200 and reads the whole response before returning.
        assertEquals(200, http.getResponseCode());
        http.getInputStream().readAllBytes();
    }
}
