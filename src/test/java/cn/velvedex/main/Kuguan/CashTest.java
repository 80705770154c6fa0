/*
 * Tests the warehouseman's screen for cash logs that salesmen hand in: entering the amount
 * received, refusing a log, searching one salesman's history by dates, and what an expired session
 * does while an amount is being entered. Every test opens the screen through pending, which logs
 * in as the team warehouseman and waits for the expected number of pending rows. Server-side
 * effects are checked through the server's store or through direct backend calls.
 */
package cn.velvedex.main.Kuguan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import cn.velvedex.bean.HuiKuanHuiHuoResp;
import cn.velvedex.main.LoginActivity;
import cn.velvedex.main.R;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Payments and returns salesmen hand in to their warehouse. */
public class CashTest extends WarehouseTestCase {

    /**
     * Returns only once the list holds exactly rows entries, so callers can read rows without
     * waiting themselves; a count that never matches fails inside the wait.
     */
    private static JiaoKuanTuiHuoManagerActivity pending(int rows) {
        JiaoKuanTuiHuoManagerActivity screen = open(JiaoKuanTuiHuoManagerActivity.class, fromHome("whteam", "交款退货"));
        ListView list = (ListView) screen.findViewById(R.id.lvHuiKuanHuiHuo);
        later(() -> list.getAdapter().getCount() == rows);
        return screen;
    }

    private static void enter(InputHuiKuanHuiHuoActivity input, String amount) {
        // Clears the double-tap guard so that consecutive submissions are not swallowed as a
        // double tap.
        forgetLastClick();
        ((EditText) input.findViewById(R.id.etInputHuiKuanHuiHuoMoney)).setText(amount);
        click(input, R.id.btnSureInputMoney);
        // A submission that carries an amount raises a confirmation alert, which this presses.
        confirm();
    }

    @Test
    public void theAmountReceivedClosesTheLogAndTheReturnsGoBackToStock() {
        JiaoKuanTuiHuoManagerActivity screen = pending(1);
        // The home badge counts the single pending log.
        assertEquals("1", badge("交款退货"));
        ListView list = (ListView) screen.findViewById(R.id.lvHuiKuanHuiHuo);
        assertEquals("王强", text(row(list, 0), R.id.tvHuiKuanHuiHuoName));
        assertEquals("￥176.00", text(row(list, 0), R.id.tvHuiKuanHuiHuoSumMoney));
        row(list, 0).findViewById(R.id.tvHuiKuanHuiHuoInput).performClick();
        // The input screen is started for a result, so the test keeps its intent and delivers the
        // result back by hand later.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        InputHuiKuanHuiHuoActivity input = open(InputHuiKuanHuiHuoActivity.class, asked.intent);

        // An empty amount is refused immediately with no dialog, so this uses a plain click and no
        // confirm.
        click(input, R.id.btnSureInputMoney);
        assertEquals("请输入回款金额", toast());
        // "." gets past the empty check, but its error toast only arrives after the confirmation,
        // hence the wait.
        enter(input, ".");
        awaitToast("请输入正确的金额");
        enter(input, "170");
        awaitToast("提交成功");
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        // Robolectric does not pass results between activities on its own; handing the result back
        // is what makes the list reload and drop the handled row.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(input).getResultIntent());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(12, server.store().warehouseStock(2, 4));

        click(screen, R.id.btnSeeHuiKuanHuiHuoHistory);
        SeeJiaoHuoHuiKuanHistoryActivity history = open(SeeJiaoHuoHuiKuanHistoryActivity.class,
                shadowOf(screen).getNextStartedActivity());
        ListView done = (ListView) history.findViewById(R.id.lvHuiKuanHuiHuo);
        // The history holds two rows, with the log just closed first.
        later(() -> done.getAdapter().getCount() == 2);
        assertEquals("王强", text(row(done, 0), R.id.tvHuiKuanHuiHuoName));
        assertEquals("回款：170.0", text(row(done, 0), R.id.tvJiaoHuoHuiKuanMoney));
    }

    @Test
    public void aRefusedLogLeavesAndOneSalesmansHistoryIsFoundByDates() throws ReflectiveOperationException {
        // Has sales2 submit one more log before the screen opens, so two logs are pending.
        backend("sales2", "cash/addcashlog");
        JiaoKuanTuiHuoManagerActivity screen = pending(2);
        ListView list = (ListView) screen.findViewById(R.id.lvHuiKuanHuiHuo);
        assertEquals("李娜", text(row(list, 0), R.id.tvHuiKuanHuiHuoName));
        // Refusing takes a single tap with no amount. The row leaves the list, and the log then
        // appears in the status query the test makes.
        row(list, 0).findViewById(R.id.tvRejectHuanhuo).performClick();
        awaitToast("提交成功！");
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(backend("whteam", "cash/getcashs?status=2").contains("李娜"));

        row(list, 0).findViewById(R.id.tvSeeSalerHuiKuanRecord).performClick();
        Intent search = shadowOf(screen).getNextStartedActivity();
        // The remaining row belongs to sales3, whose id travels as a string extra.
        assertEquals(String.valueOf(server.store().userId("sales3")), search.getStringExtra("salerid"));
        SearchHistoryHuiKuanActivity history = open(SearchHistoryHuiKuanActivity.class, search);
        // Before any salesman or dates are chosen, the first search finds nothing and reports that
        // in a toast.
        later(() -> "没有查询到数据".equals(toast()));

        click(history, R.id.tvSearchSaler);
        assertEquals("李娜", entry(0));
        pick(0);
        // Moves the start date a week back so the range takes in the seeded record; the end date
        // keeps whatever the picker opens with.
        Calendar weekAgo = Calendar.getInstance();
        weekAgo.add(Calendar.DAY_OF_MONTH, -7);
        click(history, R.id.tvStartdate);
        DatePicker wheels = (DatePicker) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.datePicker);
        wheels.updateDate(weekAgo.get(Calendar.YEAR), weekAgo.get(Calendar.MONTH), weekAgo.get(Calendar.DAY_OF_MONTH));
        // The submit button sits in the popup's own view tree, which is reached through the
        // picker's root view.
        wheels.getRootView().findViewById(R.id.btnSubmit).performClick();
        click(history, R.id.tvEnddate);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btnSubmit).performClick();
        click(history, R.id.btnSearch);
        ListView found = (ListView) history.findViewById(R.id.lvHistoryHuiKuanHuiHuo);
        later(() -> found.getAdapter().getCount() == 1);
        assertEquals("李娜", text(row(found, 0), R.id.tvHuihuihuikuanSaler));
        assertEquals("￥624.00", text(row(found, 0), R.id.tvTrueGetMoney));

        // Once the last log is handled elsewhere, a refresh empties the list.
        String last = ((HuiKuanHuiHuoResp.ListEntity) list.getAdapter().getItem(0)).getFieldString1();
        // The log is refused by a direct call as the warehouseman, so the screen only learns of it
        // through the pull-down refresh.
        backend("whteam", "cash/refusecash?cashid=" + last);
        pullDown((SwipeRefreshLayout) screen.findViewById(R.id.muiRefreshLayout));
        later(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void anExpiredSessionWhileEnteringTheAmountLogsOut() {
        JiaoKuanTuiHuoManagerActivity screen = pending(1);
        ListView list = (ListView) screen.findViewById(R.id.lvHuiKuanHuiHuo);
        row(list, 0).findViewById(R.id.tvHuiKuanHuiHuoInput).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        InputHuiKuanHuiHuoActivity input = open(InputHuiKuanHuiHuoActivity.class, asked.intent);
        // Tokens are expired after the input screen has opened, so the submission is the first
        // request to meet the expired session.
        server.store().expireTokens("whteam");
        enter(input, "176");
        await(input::isFinishing);
        assertEquals(0, shadowOf(input).getResultCode());
        // The input screen finished with result code 0 and no data; passing that back makes the
        // list screen show the timeout toast, start login and finish itself.
        shadowOf(screen).receiveResult(asked.intent, 0, null);
        assertEquals("登陆超时，请重新登陆！", toast());
        assertEquals(LoginActivity.class.getName(), nextStarted(screen));
        assertTrue(screen.isFinishing());
    }
}
