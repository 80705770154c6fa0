/*
 * Tests the travel team warehouse's goods screen, which has one list of arrivals from head office
 * and one of stock. A delivery is sent through the backend first so that two arrivals are pending.
 * Refusing one puts its goods back into head office stock, and confirming the other adds its
 * product to the team's stock list.
 */
package cn.velvedex.main.Kuguan;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import cn.velvedex.main.R;

import org.junit.Test;

/** A travel team's warehouse takes or refuses what head office sent it. */
public class TeamGoodsTest extends WarehouseTestCase {

    @Test
    public void travelTeamRefusesOneDeliveryAndConfirmsTheOther() {
        backend("whhq", "stock/doteamdeliver?teamid=2&stockinfos=0,2,野生蜂蜜,5");
        // Sending 5 left 225 in the store, and refusing the arrival restores 225 + 5 = 230.
        assertEquals(225, server.store().warehouseStock(1, 2));
        ChuChaiDuiWarehousemanActivity screen = open(ChuChaiDuiWarehousemanActivity.class, fromHome("whteam", "出差队货品"));
        assertEquals("2", badge("出差队货品"));
        ListView arrived = (ListView) screen.findViewById(R.id.lvWarehousemanNewGetGoods);
        ListView stock = (ListView) screen.findViewById(R.id.lvWarehousemanStockGoods);
        await(() -> arrived.getAdapter().getCount() == 2 && stock.getAdapter().getCount() == 4);
        assertEquals("野生蜂蜜", text(row(arrived, 0), R.id.tvNewGoodName));

        row(arrived, 0).findViewById(R.id.tvRejectGetGoods).performClick();
        awaitToast("拒绝收货成功");
        assertEquals(230, server.store().warehouseStock(1, 2));
        assertEquals(1, arrived.getAdapter().getCount());

        // Clears the double-tap guard so the second tap in the list is not ignored.
        forgetLastClick();
        row(arrived, 0).findViewById(R.id.tvSureGetGoods).performClick();
        awaitToast("确认收货成功");
        // Confirming grows the stock list from four to six entries.
        await(() -> stock.getAdapter().getCount() == 6);
        assertEquals(15, server.store().warehouseStock(2, 5));
        assertEquals(0, arrived.getAdapter().getCount());
        assertEquals("红枣礼盒", text(row(stock, 4), R.id.tvStockGoodName));
        assertEquals("15", text(row(stock, 4), R.id.tvChuChaiDuiStockNumber));
    }
}
