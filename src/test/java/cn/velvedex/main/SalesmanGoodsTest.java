/*
 * Tests the salesman's goods screens: deliveries sent by the head-office warehouseman and answered
 * from a list, the stock list that reloads after each answer, the return screen with its per-item
 * counts and total, and the bill with its withdrawal history. Server effects are checked in two
 * ways, through the store's stock counts and through API replies read as the warehouse users.
 * Within each test the order matters: the extra delivery and the extra cash logs are created
 * through the API before signIn, so the screens' first loads already include them.
 */
package cn.velvedex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.velvedex.SalesmanTestCase;
import cn.velvedex.adapter.MyStockAdapter;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 我的货品: deliveries to confirm or refuse, my stock, and the return of unsold goods. */
public class SalesmanGoodsTest extends SalesmanTestCase {

    @Test
    public void deliveriesAreConfirmedOrRefusedAndConfirmedGoodsJoinMyStock() {
        // A second delivery from the head-office warehouse, sent before the salesman opens the screen.
        api("whhq", "stock/dodeliver", "salesid=" + server.store().userId("sales1") + "&stockinfos=0,5,5,3");
        // Signing in after the API call means the screen's first load already holds two
        // deliveries.
        signIn("sales1");
        MyGoodsActivity goods = fromHome("我的货品", MyGoodsActivity.class);
        ListView deliveries = (ListView) goods.findViewById(R.id.lvMyGoods);
        ListView stock = (ListView) goods.findViewById(R.id.lvStockGoods);
        awaitRows(deliveries, 2);
        awaitRows(stock, 3);
        View newest = row(deliveries, 0);
        // The newest delivery is row 0, and its goods are listed inside llNewGoods with one child
        // view per item.
        assertTrue(text(newest, R.id.tvGetGoodDate).startsWith("新领的货品："));
        View item = ((android.view.ViewGroup) newest.findViewById(R.id.llNewGoods)).getChildAt(0);
        assertEquals("红枣礼盒", text(item, R.id.tvNewGoodName));
        assertEquals("3", text(item, R.id.tvGetGoodNumber));

        MyStockAdapter stockRows = (MyStockAdapter) stock.getAdapter();
        // The list object from before the refusal is kept so that the reload can be detected by
        // identity: the wait below compares references with !=, so a reload must put a new list in
        // place.
        Object shown = stockRows.list;
        click(newest, R.id.tvRejectGetGoods);
        await(() -> "拒绝收货成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stock list is reloaded after each answer; the next tap waits for it.
        await(() -> stockRows.list != shown);
        assertEquals(1, dataRows(deliveries));
        // The refusal is also checked on the store: warehouseStock(1, 5) must read 285 afterwards.
        assertEquals(285, server.store().warehouseStock(1, 5));

        forgetLastClick();
        click(row(deliveries, 0), R.id.tvSureGetGoods);
        await(() -> "确认收货成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, dataRows(deliveries));
        // Confirming adds a fourth stock row, 山茶油 at 5, and the store's salesmanStock("sales1", 4)
        // must match it.
        awaitRows(stock, 4);
        View oil = row(stock, 3);
        assertEquals("山茶油", text(oil, R.id.tvStockGoodName));
        assertEquals("5", text(oil, R.id.tvStockGoodNumber));
        assertEquals("5", text(oil, R.id.tvGetGoodNumber));
        assertEquals(5, server.store().salesmanStock("sales1", 4));
    }

    /**
     * Shared by both return tests: signs in, opens 我的货品, and follows btnOneKeyReturnGoods to the
     * return list.
     */
    private static MyStockListActivity openReturns() {
        signIn("sales1");
        MyGoodsActivity goods = fromHome("我的货品", MyGoodsActivity.class);
        goods.findViewById(R.id.btnOneKeyReturnGoods).performClick();
        return follow(goods, MyStockListActivity.class);
    }

    @Test
    public void unsoldGoodsAreReturnedAndWaitForTheWarehouseman() {
        MyStockListActivity returns = openReturns();
        ListView list = (ListView) returns.findViewById(R.id.lvStockList);
        awaitRows(list, 3);
        // The header shows the whole amount owed, 589.6, while each row shows its own share, such
        // as 116.00 for the two tea sold.
        assertEquals("￥589.6", text(returns.getWindow().getDecorView(), R.id.tvAccountShouldPayMoney));
        View tea = row(list, 0);
        assertEquals("有机绿茶", text(tea, R.id.tvStockGoodName));
        assertEquals("2", text(tea, R.id.tvSales));
        assertEquals("￥116.00", text(tea, R.id.tvStockShouldPayMoney));
        assertEquals("8", text(tea, R.id.tvShengYu));
        // Each plus tap moves one unit from remaining to returned: after two taps 8 remaining
        // becomes 6, with 2 to return.
        click(tea, R.id.ibtnAddProductNum);
        click(tea, R.id.ibtnAddProductNum);
        assertEquals("2", text(tea, R.id.tvTuiHuo));
        assertEquals("6", text(tea, R.id.tvShengYu));

        returns.findViewById(R.id.btnSureReturnGood).performClick();
        // isReturnBack is read straight from the activity and awaited, because the submit reply
        // arrives asynchronously.
        await(() -> returns.isReturnBack);
        assertEquals("提交成功", alertMessage());
        assertFalse(returns.findViewById(R.id.btnSureReturnGood).isEnabled());

        // The head-office warehouseman now has it among the returns to settle.
        JsonObject log = apiJson("whhq", "cash/getcashs", "status=0").getAsJsonArray("list").get(0).getAsJsonObject();
        // The log carries the salesman's name and the same 589.60 as the screen, and its tea line
        // carries 2 and 6, the counts set on screen.
        assertEquals("张伟", log.get("fieldString3").getAsString());
        assertEquals("589.60", log.get("fieldString5").getAsString());
        JsonObject teaLine = log.getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("2", teaLine.get("fieldString6").getAsString());
        assertEquals("6", teaLine.get("fieldString7").getAsString());
        // The goods stay in my stock until he accepts the return.
        assertEquals(8, server.store().salesmanStock("sales1", 1));
        // Settling through cash/putcash, with the log's fieldString1 as cashid, is what lowers the
        // stock from 8 to 6, the two units returned.
        api("whhq", "cash/putcash", "cashid=" + log.get("fieldString1").getAsString() + "&actualback=589.6");
        assertEquals(6, server.store().salesmanStock("sales1", 1));
    }

    @Test
    public void aReturnCountAboveTheStockIsRefused() {
        MyStockListActivity returns = openReturns();
        ListView list = (ListView) returns.findViewById(R.id.lvStockList);
        awaitRows(list, 3);
        View tea = row(list, 0);
        // Tapping the count opens a dialog that is outside the activity's views, so it is found as
        // the latest dialog.
        click(tea, R.id.tvTuiHuo);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText count = (EditText) dialog.findViewById(R.id.etDialogProductNum);
        count.setText("9");
        click(dialog.getWindow().getDecorView(), R.id.btnSure);
        // 9 is more than the 8 in stock, so the entry is refused: the toast appears, the field is
        // cleared and the count stays at 0.
        assertEquals("超过了最大的退货数！", ShadowToast.getTextOfLatestToast());
        assertEquals("", count.getText().toString());
        assertEquals("0", text(tea, R.id.tvTuiHuo));

        // 8, equal to the stock, is the largest count accepted, and it leaves nothing remaining.
        count.setText("8");
        click(dialog.getWindow().getDecorView(), R.id.btnSure);
        assertEquals("8", text(tea, R.id.tvTuiHuo));
        assertEquals("0", text(tea, R.id.tvShengYu));
        // The toast is reset so the next check sees a new toast and not the earlier one with the
        // same text.
        ShadowToast.reset();
        // At the maximum, a plus tap is refused the same way a typed value is.
        click(tea, R.id.ibtnAddProductNum);
        assertEquals("超过了最大的退货数！", ShadowToast.getTextOfLatestToast());
        assertEquals("8", text(tea, R.id.tvTuiHuo));
    }

    @Test
    public void myBillShowsTheAccountAndItsWithdrawalHistoryPages() {
        // Eleven more settled cash logs for sales2 (one is in the seed): more than a page of history.
        String sales2 = "sales2";
        // Each round adds a log as sales2, then as whteam takes the first unsettled log and
        // settles it with 1. The paid total is therefore 624.00 from the first log plus 11 × 1.00,
        // giving 635.00 as asserted below.
        for (int i = 0; i < 11; i++) {
            api(sales2, "cash/addcashlog", "");
            String id = apiJson("whteam", "cash/getcashs", "status=0").getAsJsonArray("list").get(0).getAsJsonObject()
                    .get("fieldString1").getAsString();
            api("whteam", "cash/putcash", "cashid=" + id + "&actualback=1");
        }
        signIn(sales2);
        MyBillActivity bill = fromHome("我的账单", MyBillActivity.class);
        ListView bills = (ListView) bill.findViewById(R.id.lvBill);
        // Twelve rows: the eleven new logs plus the first one, which is the oldest at index 11.
        awaitRows(bills, 12);
        View screen = bill.getWindow().getDecorView();
        assertEquals("应付合计：￥0.00", text(screen, R.id.tvShouldPayTotal));
        assertEquals("实付合计：￥635.00", text(screen, R.id.tvTruePayTotal));
        View oldest = row(bills, 11);
        assertEquals("￥624.00", text(oldest, R.id.tvShouldPayMoney));
        assertEquals("￥624.00", text(oldest, R.id.tvTruePayMoney));

        bill.findViewById(R.id.btnSeeAll).performClick();
        WithdrawCashActivity history = follow(bill, WithdrawCashActivity.class);
        ListView logs = (ListView) history.findViewById(R.id.lvMyWithdrawcash);
        pass(2);
        // The history loads ten entries at first; a pull-up brings in the last 2 of 12, the oldest
        // at index 11 with 624.00.
        awaitRows(logs, 10);
        assertEquals(10, dataRows(logs));
        pullUp(history.findViewById(R.id.muiRefreshLayout), logs);
        awaitRows(logs, 12);
        assertEquals("￥624.00", text(row(logs, 11), R.id.tvMyWithdrawMoney));
    }
}
