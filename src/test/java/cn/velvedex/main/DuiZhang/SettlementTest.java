/*
 * Drives the captain's settlement screen under Robolectric. It opens the screen from the home grid
 * and checks the team's summary figures, then follows each button into the stock, expense and
 * payment-history screens and checks what they load. The second test confirms a clearing twice in
 * quick succession, checks that only one goes through, and checks that the figures reopen at zero.
 * Each screen is opened with the intent that the previous screen's click produced, so every step
 * depends on the click before it.
 */
package cn.velvedex.main.DuiZhang;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvedex.main.Kuguan.SearchHistoryHuiKuanActivity;
import cn.velvedex.main.Kuguan.StoreKInCostActivity;
import cn.velvedex.main.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 出差队结算: the team's figures, its stock, expenses and the captain's payment history, and the clearing. */
public class SettlementTest extends CaptainTestCase {

    /**
     * Inflates a fresh row straight from the adapter instead of reading a laid-out child, so any
     * position can be read whether or not it is on screen.
     */
    private static String row(ListView lv, int position, int id) {
        View row = lv.getAdapter().getView(position, null, lv);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void figuresStockExpensesAndPaymentHistory() {
        QingSuanManagerActivity clearing = open(QingSuanManagerActivity.class, fromHome("captain", "出差队结算"));
        // The figures arrive asynchronously, so waiting for the team name makes sure the response
        // has been bound before any figure is read.
        await(() -> text(clearing, R.id.tvDuiWuName).length() > 0);
        assertEquals("出差一队", text(clearing, R.id.tvDuiWuName));
        assertEquals("3个", text(clearing, R.id.tvLinehuoNumner));
        assertEquals("5个", text(clearing, R.id.tvSalesNumber));
        assertEquals("￥996.00", text(clearing, R.id.tvTotalSaleMoney));
        assertEquals("￥624.00", text(clearing, R.id.tvChuChaiDuiTrueGetMoney));
        assertEquals("￥300.00", text(clearing, R.id.tvYihuikuanMoney));
        assertEquals("￥180.00", text(clearing, R.id.tvKaixiaoMoney));
        assertEquals("2个", text(clearing, R.id.tvJianliNumber));
        assertEquals("￥50.00", text(clearing, R.id.tvJianliMoney));
        // The seeded figures fit 624 − 300 paid − 180 expenses − 50 rewards = 94 still unsettled.
        assertEquals("￥94.00", text(clearing, R.id.tvWeiJiesuanMoney));

        clearing.findViewById(R.id.btnSeeStockDetail).performClick();
        TeamGoodStockActivity stock = open(TeamGoodStockActivity.class, next(clearing));
        ListView stockList = stock.findViewById(R.id.lvTeamGoodStock);
        await(() -> stockList.getAdapter().getCount() > 0);
        assertEquals(4, stockList.getAdapter().getCount());
        assertEquals("有机绿茶", row(stockList, 0, R.id.tvProductName));
        assertEquals("24", row(stockList, 0, R.id.tvStockNumber));
        assertEquals("40", row(stockList, 0, R.id.tvLingHuoTotalNumber));
        assertEquals("2", row(stockList, 0, R.id.tvFaHuoJiangli));

        clearing.findViewById(R.id.btnSeeAll).performClick();
        Intent toCosts = next(clearing);
        // The extra marks the expense list as opened from the settlement, and the next assertion
        // checks that the add button is hidden in that mode.
        assertEquals(1, toCosts.getIntExtra("from", 0));
        StoreKInCostActivity costs = open(StoreKInCostActivity.class, toCosts);
        assertEquals(View.GONE, costs.findViewById(R.id.btnAddCost).getVisibility());
        later();
        ListView costList = costs.findViewById(R.id.lvCost);
        // The adapter can still be null right after setup, so the null check keeps the wait from
        // throwing.
        await(() -> costList.getAdapter() != null && costList.getAdapter().getCount() == 2);

        clearing.findViewById(R.id.btnSeeDuiZhangHistoryHuiKuan).performClick();
        SeeDuiZhangHuiKuanHistoryActivity history = open(SeeDuiZhangHuiKuanHistoryActivity.class, next(clearing));
        later();
        ListView historyList = history.findViewById(R.id.lvHuiKuanHuiHuo);
        await(() -> historyList.getAdapter().getCount() == 1);
        assertEquals("李娜", row(historyList, 0, R.id.tvHuiKuanHuiHuoName));
        assertEquals("回款：624.0", row(historyList, 0, R.id.tvJiaoHuoHuiKuanMoney));
        // The record link inside the row and a click on the whole row must both open the same
        // salesman's search, keyed by that salesman's user id as a string.
        historyList.getAdapter().getView(0, null, historyList).findViewById(R.id.tvSeeSalerHuiKuanRecord).performClick();
        Intent records = next(history);
        assertEquals(SearchHistoryHuiKuanActivity.class.getName(), records.getComponent().getClassName());
        assertEquals(String.valueOf(server.store().userId("sales2")), records.getStringExtra("salerid"));
        historyList.performItemClick(null, 0, 0);
        Intent rowRecords = next(history);
        assertEquals(SearchHistoryHuiKuanActivity.class.getName(), rowRecords.getComponent().getClassName());
        assertEquals(String.valueOf(server.store().userId("sales2")), rowRecords.getStringExtra("salerid"));
    }

    @Test
    public void clearingStartsANewPeriodAndASecondOneTooSoonIsStopped() {
        Intent toClearing = fromHome("captain", "出差队结算");
        QingSuanManagerActivity clearing = open(QingSuanManagerActivity.class, toClearing);
        await(() -> text(clearing, R.id.tvYihuikuanMoney).length() > 0);
        clearing.findViewById(R.id.btnSureClear).performClick();
        // Keeps the first confirmation dialog, because the second click replaces it as the latest
        // one.
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        clearing.findViewById(R.id.btnSureClear).performClick();
        confirm();
        // Confirming the older dialog right after the newer one is a second submission, which the
        // screen refuses with a "too fast" toast.
        confirm(first);
        assertEquals("你提交的太快了，请稍后!", ShadowToast.getTextOfLatestToast());
        // The submission that was accepted then shows a dialog telling the captain to wait for the
        // branch manager's confirmation.
        await(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog())
                .getMessage().toString().equals("亲，耐心等待，分公司经理确正在确认清算。"));

        // Reopening with the same intent reloads from the server, and the paid amount and reward
        // count reading zero show that a new period has begun.
        QingSuanManagerActivity after = open(QingSuanManagerActivity.class, toClearing);
        await(() -> text(after, R.id.tvYihuikuanMoney).length() > 0);
        assertEquals("￥0.00", text(after, R.id.tvYihuikuanMoney));
        assertEquals("0个", text(after, R.id.tvJianliNumber));
    }
}
