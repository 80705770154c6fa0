/*
 * Tests the new-delivery form. Its first row chooses the kind of receiver and the receiver, and
 * each further row chooses a product and a count. Head office first delivers to a salesman, then
 * opens the form again, finds the last delivery restored with current stock, and sends it to a
 * team. A travel team's warehouse, where the receiver-kind choice is hidden, delivers to its own
 * salesman once the form's checks are met. Stock is checked in the server's store after each
 * submission.
 */
package cn.velvedex.main.Kuguan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import cn.velvedex.main.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** New deliveries from head office and from a travel team's warehouse. */
public class NewDeliveryTest extends WarehouseTestCase {

    /**
     * Opens the row's dropdown and picks the entry at position.
     */
    private static void choose(View row, int dropdown, int position) {
        row.findViewById(dropdown).performClick();
        pick(position);
    }

    /**
     * Each submission asks for confirmation first, which this presses.
     */
    private static void submit(Activity screen) {
        click(screen, R.id.btnSubmit);
        confirm();
    }

    @Test
    public void headOfficeDeliversToASalesmanThenToATeamFromTheRestoredRecord() {
        FaHuoManagerActivity list = open(FaHuoManagerActivity.class, fromHome("whhq", "发货管理"));
        Fragment sales = list.getSupportFragmentManager().findFragmentByTag("benbusalesfragment");
        sales.getView().findViewById(R.id.btnAddDeliver).performClick();
        AddFahuoRecordActivity screen = open(AddFahuoRecordActivity.class, shadowOf(list).getNextStartedActivity());
        ListView rows = (ListView) screen.findViewById(R.id.lvAddStockDeliver);
        // Sets the receiver kind before the salesman dropdown is used.
        row(rows, 0).findViewById(R.id.chkMyTeam).performClick();
        choose(row(rows, 0), R.id.ivDownChoiceSales, 0);
        assertEquals("张伟", text(screen, R.id.tvSalesName));
        row(rows, 1).findViewById(R.id.ivDownChoiceProduct).performClick();
        assertEquals("红枣礼盒", entry(4));
        pick(4);
        // The plus button raises the count from its starting 1 to 2.
        row(rows, 1).findViewById(R.id.ibtnAddProductNum).performClick();
        assertEquals("2", text(row(rows, 1), R.id.tvProductNum));
        submit(screen);
        awaitToast("提交成功！");
        assertTrue(screen.isFinishing());
        assertEquals(283, server.store().warehouseStock(1, 5));
        assertTrue(backend("sales1", "stock/mynewdeliver").contains("红枣礼盒"));

        FaHuoManagerActivity again = open(FaHuoManagerActivity.class, new Intent(list.getIntent()));
        ListView delivered = (ListView) again.getSupportFragmentManager().findFragmentByTag("benbusalesfragment")
                .getView().findViewById(R.id.lvDeliver);
        later(() -> delivered.getAdapter().getCount() == 3);
        // The newest delivery is listed first, with its count of two.
        assertEquals("2个", text(row(delivered, 0), R.id.tvStockToSalesGoodnumber));

        // The next new delivery starts from the last one, with the stock of today.
        screen = open(AddFahuoRecordActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddFahuoRecordActivity.class));
        ListView restored = (ListView) screen.findViewById(R.id.lvAddStockDeliver);
        await(() -> "红枣礼盒".equals(text(row(restored, 1), R.id.tvProductName)));
        // The count goes back to 1 even though 2 were sent, while the stock shown is the current
        // 283.
        assertEquals("1", text(row(restored, 1), R.id.tvProductNum));
        assertEquals("283个", text(row(restored, 1), R.id.tvDeliverGoodStock));
        row(restored, 0).findViewById(R.id.chkChuChaiDui).performClick();
        choose(row(restored, 0), R.id.ivDownChoiceSales, 1);
        assertEquals("出差二队", text(screen, R.id.tvSalesName));
        submit(screen);
        awaitToast("新增发货记录成功");
        // 283 − 1 = 282 after the single item goes to the team.
        assertEquals(282, server.store().warehouseStock(1, 5));
    }

    @Test
    public void travelTeamDeliversToItsSalesmanOnceARowAndASalesmanAreChosen() {
        ChuchaiduiFaHuoManagerActivity list = open(ChuchaiduiFaHuoManagerActivity.class, fromHome("whteam", "发货管理"));
        ListView delivered = (ListView) list.findViewById(R.id.lvDeliver);
        later(() -> delivered.getAdapter().getCount() == 3);
        click(list, R.id.btnAddDeliver);
        AddFahuoRecordActivity screen = open(AddFahuoRecordActivity.class, shadowOf(list).getNextStartedActivity());
        ListView rows = (ListView) screen.findViewById(R.id.lvAddStockDeliver);
        // The receiver-kind choice is hidden for a team warehouse.
        assertEquals(View.GONE, screen.findViewById(R.id.llFaHuoType).getVisibility());

        // A blank form is refused, and so is adding a row while an existing row has no product.
        click(screen, R.id.btnSubmit);
        assertEquals("请至少选择一个商品发货!", toast());
        click(screen, R.id.ibtnAddSales);
        assertEquals("你还有未选择产品名称的记录，请先选择产品再增加！", toast());

        choose(row(rows, 1), R.id.ivDownChoiceProduct, 0);
        assertEquals("有机绿茶", text(row(rows, 1), R.id.tvProductName));
        // The stock shown comes from the team's own warehouse.
        assertEquals("24个", text(row(rows, 1), R.id.tvDeliverGoodStock));
        submit(screen);
        assertEquals("请选择销售员的姓名", toast());

        row(rows, 0).findViewById(R.id.ivDownChoiceSales).performClick();
        // The team's salesman dropdown has two entries, and the second one is chosen.
        assertEquals(2, pick(1));
        assertEquals("王强", text(screen, R.id.tvSalesName));
        submit(screen);
        awaitToast("提交成功！");
        // 24 − 1 = 23 left in the team's stock.
        assertEquals(23, server.store().warehouseStock(2, 1));

        ChuchaiduiFaHuoManagerActivity again = open(ChuchaiduiFaHuoManagerActivity.class, new Intent(list.getIntent()));
        ListView now = (ListView) again.findViewById(R.id.lvDeliver);
        later(() -> now.getAdapter().getCount() == 4);
        assertEquals("王强", text(row(now, 0), R.id.tvDeliverToSaleName));
    }
}
