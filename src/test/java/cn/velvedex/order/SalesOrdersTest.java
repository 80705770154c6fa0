/*
 * Robolectric tests of the salesman's sales screens: collecting money on, confirming and
 * cancelling online orders, paying and deleting offline orders, and the forms that add or edit an
 * offline sales record. Each test signs in as sales1, opens the sales hub from home and follows
 * the activities that clicks start, using helpers from the base test case to read rows, confirm
 * alerts and pick popup entries. Results are checked on screen text, in toasts and alert messages,
 * and after a save on the server's store or its JSON API. Lists and fields load asynchronously, so
 * a step that needs loaded data first waits with await or awaitRows.
 */
package cn.velvedex.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.velvedex.SalesmanTestCase;
import cn.velvedex.bean.SaleProduct;
import cn.velvedex.main.LoginActivity;
import cn.velvedex.main.R;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 我的销售: online orders, offline orders, and adding or editing an offline sales record. */
public class SalesOrdersTest extends SalesmanTestCase {

    /**
     * Root view of the whole window, searched when a field belongs to the activity itself rather
     * than to a list row.
     */
    private static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Matches only the most recent toast, so an older toast with the same text still counts if no
     * newer one has appeared since.
     */
    private static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The popup is looked up through the application shadow, so a popup opened by any activity
     * counts; the customer and product choosers are awaited this way before an entry is picked.
     */
    private static void awaitPopup() {
        await(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        });
    }

    /**
     * Each entry point signs in first, so every test starts on the hub as sales1.
     */
    private static MySalesActivity mySales() {
        signIn("sales1");
        return fromHome("我的销售", MySalesActivity.class);
    }

    /**
     * The method already returns the activity, so the list comes back through the one-element
     * array and the caller reads list[0] after the call.
     */
    private static OnlineOrderActivity onlineOrders(ListView[] list) {
        MySalesActivity sales = mySales();
        sales.findViewById(R.id.ibtnSaleOnline).performClick();
        OnlineOrderActivity online = follow(sales, OnlineOrderActivity.class);
        list[0] = (ListView) online.findViewById(R.id.lvOnlineOrder);
        // Queued work gets a chance to run before the rows are counted; sales1 has three online
        // orders.
        pass(2);
        awaitRows(list[0], 3);
        return online;
    }

    /**
     * Returns the controller rather than the activity so that a test can later pause and resume
     * the list through backTo.
     */
    private static ActivityController<OfflineOrderActivity> offlineOrders(ListView[] list) {
        MySalesActivity sales = mySales();
        sales.findViewById(R.id.ibtnSaleOffline).performClick();
        ActivityController<OfflineOrderActivity> offline = open(sales, OfflineOrderActivity.class);
        list[0] = (ListView) offline.get().findViewById(R.id.lvOfflineOrder);
        pass(2);
        // sales1 starts with two offline orders.
        awaitRows(list[0], 2);
        return offline;
    }

    /** Back on the list after the screen on top of it closed: it reloads page 1. */
    private static void backTo(ActivityController<?> list) {
        // Pausing and resuming stands for returning to the list; the reload on resume rebuilds the
        // rows, so tests read rows again afterwards instead of keeping old row views.
        list.pause().resume();
        pass(2);
    }

    @Test
    public void onlineOrdersAreCollectedAndConfirmed() {
        MySalesActivity sales = mySales();
        // The hub's counters arrive after it opens; once the online count shows, the offline count
        // is checked without waiting.
        await(() -> text(screen(sales), R.id.tvOnlineNumber).equals("1"));
        assertEquals("1", text(screen(sales), R.id.tvOfflineNumber));
        sales.findViewById(R.id.ibtnSaleOnline).performClick();
        OnlineOrderActivity online = follow(sales, OnlineOrderActivity.class);
        ListView orders = (ListView) online.findViewById(R.id.lvOnlineOrder);
        pass(2);
        awaitRows(orders, 3);

        // Row 1 is being delivered; collecting its money changes its state in place, so row 1 is
        // read again after the toast.
        View delivering = row(orders, 1);
        assertEquals("吴敏", text(delivering, R.id.tvOrderName));
        assertEquals("送货中", text(delivering, R.id.tvOrderState));
        click(delivering, R.id.tvCollectionMoneyComplete);
        awaitToast("收款完成");
        assertEquals("已完成", text(row(orders, 1), R.id.tvOrderState));

        // Row 0 is unconfirmed with one item at 58.00, which the detail screen shows as 58.00X1.
        View fresh = row(orders, 0);
        assertEquals("未确认", text(fresh, R.id.tvOrderState));
        assertEquals("￥58.00", text(fresh, R.id.tvOrderMoney));
        click(fresh, R.id.tvDealOrder);
        OnlineDealOrderActivity deal = follow(online, OnlineDealOrderActivity.class);
        await(() -> text(screen(deal), R.id.tvReceiver).equals("收货人：钱多多"));
        ListView items = (ListView) deal.findViewById(R.id.lvOrderDetail);
        awaitRows(items, 1);
        assertEquals("有机绿茶", text(row(items, 0), R.id.tvGoodName));
        assertEquals("￥58.00X1", text(row(items, 0), R.id.tvMoneyAndCount));
        // Confirming goes through an alert, then the detail screen finishes and the success toast
        // appears.
        deal.findViewById(R.id.btnConfirmOrder).performClick();
        assertEquals("是否确认订单", alertMessage());
        confirm();
        await(deal::isFinishing);
        assertEquals("确认订单成功", ShadowToast.getTextOfLatestToast());
        // Confirmed goods leave the salesman's stock.
        assertEquals(7, server.store().salesmanStock("sales1", 1));
    }

    @Test
    public void anOnlineOrderIsCancelledWithAReasonAndItsReceiverCalled() {
        ListView[] list = new ListView[1];
        OnlineOrderActivity online = onlineOrders(list);
        // Clicking the row itself opens the same detail screen that the deal button opens.
        list[0].performItemClick(row(list[0], 0), 0, 0);
        OnlineDealOrderActivity deal = follow(online, OnlineDealOrderActivity.class);
        await(() -> text(screen(deal), R.id.tvReceiverMobile).equals("13700000001"));

        // After the alert is confirmed, the screen starts an ACTION_CALL intent whose data is the
        // receiver's number as a tel: URI.
        deal.findViewById(R.id.ivCallPhone).performClick();
        assertEquals("是否确认拨打收货人电话", alertMessage());
        confirm();
        Intent call = shadowOf(deal).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700000001", call.getDataString());

        // Closing the cancel screen leaves the order and the session as they were.
        deal.findViewById(R.id.btnCancelOrder).performClick();
        CancleOrderDialogActivity closed = follow(deal, CancleOrderDialogActivity.class);
        // getNextStartedActivity removes each intent it returns, so looping until null empties the
        // queue.
        while (shadowOf(deal).getNextStartedActivity() != null) {
            // Forget what was started before, so that only a login screen opened now would show.
        }
        closed.findViewById(R.id.btnClose).performClick();
        // The closed screen's result is handed back by hand with receiveResult, using the request
        // intent from lastIntent(), so that the detail screen's onActivityResult runs.
        shadowOf(deal).receiveResult(lastIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
        assertFalse(deal.isFinishing());
        // peek leaves the queue untouched; null means nothing, a login screen included, was
        // started after the close.
        assertNull(shadowOf(deal).peekNextStartedActivity());
        assertEquals("未确认", text(screen(deal), R.id.tvOrderStatusMsg));

        deal.findViewById(R.id.btnCancelOrder).performClick();
        CancleOrderDialogActivity cancel = follow(deal, CancleOrderDialogActivity.class);
        // With the reason left empty the confirmation alert still shows, and only after it is
        // confirmed is the empty reason refused with a toast.
        cancel.findViewById(R.id.btnSureCancleOrder).performClick();
        assertEquals("是否确认取消订单", alertMessage());
        confirm();
        assertEquals("取消原因不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) cancel.findViewById(R.id.etCancleRemark)).setText("客户不要了");
        cancel.findViewById(R.id.btnSureCancleOrder).performClick();
        confirm();
        await(cancel::isFinishing);
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        // The cancelled result is delivered the same way, and the detail screen then shows the new
        // state.
        shadowOf(deal).receiveResult(lastIntent(), shadowOf(cancel).getResultCode(), shadowOf(cancel).getResultIntent());
        assertEquals("已取消", text(screen(deal), R.id.tvOrderStatusMsg));
        // The first online order on the server keeps its receiver in fieldString3 and carries -1
        // in fieldString6 after the cancel.
        JsonObject order = apiJson("sales1", "order/getorders", "ordertype=1").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("钱多多", order.get("fieldString3").getAsString());
        assertEquals("-1", order.get("fieldString6").getAsString());
    }

    @Test
    public void offlineOrdersArePaidAndDeleted() {
        ListView[] list = new ListView[1];
        ActivityController<OfflineOrderActivity> offline = offlineOrders(list);
        ListView orders = list[0];
        // Row 0 is unpaid at 179.70, which is the detail line's 59.90 times 3.
        View unpaid = row(orders, 0);
        assertEquals("赵刚", text(unpaid, R.id.tvCustomName));
        assertEquals("￥179.70", text(unpaid, R.id.tvShouldPayMoney));
        assertEquals("未付款", text(unpaid, R.id.tvSettleAccountState));
        orders.performItemClick(unpaid, 0, 0);
        OfflineOrderdetailActivity detail = follow(offline.get(), OfflineOrderdetailActivity.class);
        await(() -> text(screen(detail), R.id.tvReceiver).equals("收货人：赵刚"));
        assertEquals("￥179.70", text(screen(detail), R.id.tvOfflineTotalMoney));
        assertTrue(((CheckBox) detail.findViewById(R.id.cbScanCode)).isChecked());
        ListView items = (ListView) detail.findViewById(R.id.lvOfflineOrderDetail);
        awaitRows(items, 1);
        assertEquals("￥59.90X3", text(row(items, 0), R.id.tvMoneyAndCount));
        detail.findViewById(R.id.btnSureGetOfflineOrderMoney).performClick();
        assertEquals("是否确认该线下订单收款？", alertMessage());
        confirm();
        await(detail::isFinishing);
        assertEquals("确认收款成功！", ShadowToast.getTextOfLatestToast());
        // The list reloads on resume, so the paid state is awaited on a freshly read row 0.
        backTo(offline);
        await(() -> text(row(orders, 0), R.id.tvSettleAccountState).equals("已付款"));

        orders.performItemClick(row(orders, 1), 1, 1);
        OfflineOrderdetailActivity other = follow(offline.get(), OfflineOrderdetailActivity.class);
        // The delete button is clicked only once it is visible on the loaded detail screen.
        await(() -> other.findViewById(R.id.btnDeleteOrder).getVisibility() == View.VISIBLE);
        other.findViewById(R.id.btnDeleteOrder).performClick();
        assertEquals("是否删除该订单？", alertMessage());
        confirm();
        await(other::isFinishing);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        // The deleted order's goods are back in stock, and the list has one order left.
        assertEquals(10, server.store().salesmanStock("sales1", 1));
        backTo(offline);
        // Of the two orders, only the one paid above remains.
        await(() -> dataRows(orders) == 1);
    }

    @Test
    public void aSalesRecordIsAddedForACustomerAndTheNextOneStartsFromItsGoods() {
        ListView[] list = new ListView[1];
        ActivityController<OfflineOrderActivity> offline = offlineOrders(list);
        offline.get().findViewById(R.id.btnAddSaleRecord).performClick();
        AddSalesRecordActivity add = follow(offline.get(), AddSalesRecordActivity.class);
        View form = screen(add);
        ListView rows = (ListView) add.findViewById(R.id.lvAddMysales);

        // The customer comes from my customers; the phone lookup fills in the address.
        add.findViewById(R.id.ivSelectCustomName).performClick();
        awaitPopup();
        pick(2);
        // The address comes from a later lookup, so it is awaited while name and phone are
        // asserted straight after.
        await(() -> text(form, R.id.etDeliveryAddress).equals("东城区和平街12号"));
        assertEquals("孙丽", text(form, R.id.etCustomName));
        assertEquals("13900000001", text(form, R.id.etReceiverMobile));

        // The form starts with one empty row; the first product is picked and its count raised
        // from 1 to 2.
        View first = row(rows, 0);
        click(first, R.id.ivDownChoiceProduct);
        awaitPopup();
        pick(0);
        click(first, R.id.ibtnAddProductNum);
        assertEquals("2", text(first, R.id.tvProductNum));
        // This button appends a second row to the list.
        add.findViewById(R.id.ibtnAddSales).performClick();
        View second = row(rows, 1);
        click(second, R.id.ivDownChoiceProduct);
        pick(1);
        assertEquals("野生蜂蜜", text(row(rows, 1), R.id.tvProductName));
        // With the first product at 58.0 and the second at 78.0, 2 × 58 + 1 × 78 = 194.0.
        assertEquals("合计：￥194.0", text(form, R.id.tvOfflineTotalMoney));
        // A count typed in the count dialog counts in the total too.
        click(row(rows, 1), R.id.tvProductNum);
        Dialog count = ShadowDialog.getLatestDialog();
        ((EditText) count.findViewById(R.id.etDialogProductNum)).setText("3");
        count.findViewById(R.id.btnSure).performClick();
        // The typed count replaces the second row's 1: 2 × 58 + 3 × 78 = 350.0.
        assertEquals("合计：￥350.0", text(form, R.id.tvOfflineTotalMoney));
        // The dialog's plus only counts once confirmed, and a count below 1 is refused.
        click(row(rows, 1), R.id.tvProductNum);
        // The same Dialog object comes back for each count edit, so count still refers to the
        // dialog now open.
        count.findViewById(R.id.ibtndialogAddProductNum).performClick();
        count.findViewById(R.id.btnCancel).performClick();
        assertEquals("3", text(row(rows, 1), R.id.tvProductNum));
        click(row(rows, 1), R.id.tvProductNum);
        ((EditText) count.findViewById(R.id.etDialogProductNum)).setText("0");
        count.findViewById(R.id.btnSure).performClick();
        assertEquals("数量不能小于1，请重新输入！", ShadowToast.getTextOfLatestToast());
        count.findViewById(R.id.btnCancel).performClick();
        assertEquals("3", text(row(rows, 1), R.id.tvProductNum));
        assertEquals("合计：￥350.0", text(form, R.id.tvOfflineTotalMoney));
        ((CheckBox) add.findViewById(R.id.chkPay)).setChecked(true);

        // Saving asks for confirmation, then the form finishes with a toast and the sold goods
        // leave the salesman's stock.
        add.findViewById(R.id.btnSave).performClick();
        assertEquals("是否确定增加线下订单?", alertMessage());
        confirm();
        await(add::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(6, server.store().salesmanStock("sales1", 1));
        backTo(offline);
        // The new record is added above the two existing orders; the list shows two decimals where
        // the form's total shows one.
        await(() -> dataRows(list[0]) == 3);
        View saved = row(list[0], 0);
        assertEquals("孙丽", text(saved, R.id.tvCustomName));
        assertEquals("￥350.00", text(saved, R.id.tvShouldPayMoney));
        assertEquals("已付款", text(saved, R.id.tvSettleAccountState));

        // A new form starts from the goods of the last record, each at count 1: 58 + 78 = 136.0.
        offline.get().findViewById(R.id.btnAddSaleRecord).performClick();
        AddSalesRecordActivity next = follow(offline.get(), AddSalesRecordActivity.class);
        ListView nextRows = (ListView) next.findViewById(R.id.lvAddMysales);
        awaitRows(nextRows, 2);
        assertEquals("有机绿茶", text(row(nextRows, 0), R.id.tvProductName));
        assertEquals("1", text(row(nextRows, 0), R.id.tvProductNum));
        assertEquals("合计：￥136.0", text(screen(next), R.id.tvOfflineTotalMoney));
    }

    @Test
    public void aSalesRecordNeedsAProductAReceiverAndStock() {
        ListView[] list = new ListView[1];
        ActivityController<OfflineOrderActivity> offline = offlineOrders(list);
        offline.get().findViewById(R.id.btnAddSaleRecord).performClick();
        AddSalesRecordActivity add = follow(offline.get(), AddSalesRecordActivity.class);
        ListView rows = (ListView) add.findViewById(R.id.lvAddMysales);
        // With no product chosen the save is refused by a toast, before any alert.
        add.findViewById(R.id.btnSave).performClick();
        assertEquals("请至少选择一个产品！", ShadowToast.getTextOfLatestToast());

        View first = row(rows, 0);
        click(first, R.id.ivDownChoiceProduct);
        awaitPopup();
        // pick(2) takes the third product; starting from count 1, three clicks reach 4 and the
        // fourth is refused because only four are in stock.
        pick(2);
        for (int i = 0; i < 4; i++) {
            click(first, R.id.ibtnAddProductNum);
        }
        // 东北大米: four left in my stock.
        assertEquals("超过最大库存，不能再增加了！", ShadowToast.getTextOfLatestToast());
        assertEquals("4", text(first, R.id.tvProductNum));

        // The receiver checks come after the save is confirmed and show as alerts, the name before
        // the phone.
        add.findViewById(R.id.btnSave).performClick();
        confirm();
        assertEquals("请输入收货人姓名", alertMessage());
        ((EditText) add.findViewById(R.id.etCustomName)).setText("钱进");
        add.findViewById(R.id.btnSave).performClick();
        confirm();
        assertEquals("请输入收货人电话", alertMessage());
    }

    @Test
    public void anOfflineOrderIsEditedKeepingItsCompany() {
        ListView[] list = new ListView[1];
        ActivityController<OfflineOrderActivity> offline = offlineOrders(list);
        // Row 1 is the paid order with two goods lines that this test edits.
        list[0].performItemClick(row(list[0], 1), 1, 1);
        OfflineOrderdetailActivity detail = follow(offline.get(), OfflineOrderdetailActivity.class);
        await(() -> detail.findViewById(R.id.btnEditOfflineDetail).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.btnEditOfflineDetail).performClick();
        EditofflineSalesRecordActivity edit = follow(detail, EditofflineSalesRecordActivity.class);
        View form = screen(edit);
        ListView rows = (ListView) edit.findViewById(R.id.lvAddMysales);
        awaitRows(rows, 2);
        // A product's stock is filled in after the rows appear; the plus button is tried only once
        // the first product has it.
        await(() -> ((SaleProduct) edit.adapter.list.get(0)).getStock() != null);
        assertEquals("孙丽", text(form, R.id.etCustomName));
        assertEquals("13900000001", text(form, R.id.etReceiverMobile));
        assertEquals("东城区和平街12号", text(form, R.id.etDeliveryAddress));
        // 孙丽 has no company: the box stays empty instead of repeating the address.
        assertEquals("", text(form, R.id.etUnit));
        assertTrue(((CheckBox) edit.findViewById(R.id.chkPay)).isChecked());

        View tea = row(rows, 0);
        assertEquals("2", text(tea, R.id.tvProductNum));
        // The first line goes from 2 to 3: 3 × 58 + 78 = 252.0.
        click(tea, R.id.ibtnAddProductNum);
        assertEquals("合计：￥252.0", text(form, R.id.tvOfflineTotalMoney));
        edit.findViewById(R.id.btnSave).performClick();
        assertEquals("是否确定编辑当前线下订单?", alertMessage());
        confirm();
        await(edit::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The order id comes from the edit screen's own intent, and ordertype=0 reads it back as
        // an offline order.
        JsonObject order = apiJson("sales1", "order/orderdetail",
                "ordertype=0&orderid=" + edit.getIntent().getStringExtra("offlineorderid")).getAsJsonObject("object");
        assertEquals("252.00", order.get("fieldString7").getAsString());
        assertEquals("", order.get("fieldString8").getAsString());
        assertEquals(7, server.store().salesmanStock("sales1", 1));
    }

    @Test
    public void anExpiredSessionOnMySalesReturnsToLogin() {
        signIn("sales1");
        // The tokens expire after sign-in, so the hub's first request is refused.
        server.store().expireTokens("sales1");
        // The hub is opened directly rather than from home, since only its reaction to the expired
        // session is under test.
        MySalesActivity sales = Robolectric.setupActivity(MySalesActivity.class);
        // The next started activity is the login screen, after which the hub finishes and a toast
        // explains why.
        assertEquals(LoginActivity.class.getName(), nextStarted(sales));
        await(sales::isFinishing);
        assertEquals("登陆超时，请重新登陆！", ShadowToast.getTextOfLatestToast());
    }
}
