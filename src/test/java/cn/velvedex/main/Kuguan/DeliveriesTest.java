/*
 * Tests head office's delivery screen, which holds a fragment for deliveries to salesmen and one
 * for deliveries to travel teams, each found by its tag. The first test adds nine deliveries
 * through the backend: the salesmen list's first load then shows ten, and a pull-up brings in the
 * eleventh. The second test expands a row's goods and opens that delivery's detail screen using
 * the row's id.
 */
package cn.velvedex.main.Kuguan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import cn.velvedex.config.ApiConstants;
import cn.velvedex.main.R;

import org.junit.Test;

/** Head office's delivery lists and a delivery's detail. */
public class DeliveriesTest extends WarehouseTestCase {

    @Test
    public void headOfficeListsDeliveriesToSalesmenAndTeamsAndLoadsMore() {
        // Nine deliveries on top of the two seeded ones make eleven, one more than the first load
        // shows.
        for (int i = 0; i < 9; i++) {
            backend("whhq", "stock/dodeliver?salesid=" + server.store().userId("sales1") + "&stockinfos=0,6,核桃仁,1");
        }
        Intent intent = fromHome("whhq", "发货管理");
        FaHuoManagerActivity screen = open(FaHuoManagerActivity.class, intent);
        Fragment sales = screen.getSupportFragmentManager().findFragmentByTag("benbusalesfragment");
        ListView list = (ListView) sales.getView().findViewById(R.id.lvDeliver);
        later(() -> list.getAdapter().getCount() == 10);
        assertEquals("张伟", text(row(list, 0), R.id.tvDeliverToSaleName));
        assertEquals("未确认", text(row(list, 0), R.id.tvDeliverState));

        pullUp(sales.getView().findViewById(R.id.muiRefreshLayout), list);
        later(() -> list.getAdapter().getCount() == 11);

        // The team tab shows the other fragment, whose list loads on its own.
        click(screen, R.id.llChuchaidui);
        Fragment teams = screen.getSupportFragmentManager().findFragmentByTag("chuchaiduifragment");
        ListView teamList = (ListView) teams.getView().findViewById(R.id.lvDeliver);
        later(() -> teamList.getAdapter().getCount() == 3);
        assertEquals("出差一队", text(row(teamList, 0), R.id.tvDeliverToSaleName));
        assertEquals("未确认", text(row(teamList, 0), R.id.tvDeliverState));
        assertEquals("已确定", text(row(teamList, 1), R.id.tvDeliverState));
    }

    @Test
    public void aDeliveryRowOpensItsDetail() {
        FaHuoManagerActivity screen = open(FaHuoManagerActivity.class, fromHome("whhq", "发货管理"));
        Fragment sales = screen.getSupportFragmentManager().findFragmentByTag("benbusalesfragment");
        ListView list = (ListView) sales.getView().findViewById(R.id.lvDeliver);
        later(() -> list.getAdapter().getCount() == 2);
        View second = row(list, 1);
        // The arrow toggles the row's goods panel in place; the row is fetched again afterwards
        // because the list may have redrawn it.
        second.findViewById(R.id.ivGoodShowState).performClick();
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.llDeliverGoodDetail).getVisibility());
        row(list, 1).performClick();

        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(WarehousemanDeliverGoodDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen is keyed by the delivery id shown in the row.
        assertEquals(text(row(list, 1), R.id.tvDeliverId), detail.getStringExtra(ApiConstants.Key.WAREHOUSEMANDELIVERID));
        WarehousemanDeliverGoodDetailActivity details = open(WarehousemanDeliverGoodDetailActivity.class, detail);
        ListView lines = (ListView) details.findViewById(R.id.lvDeliverGoodToSalerDetail);
        later(() -> lines.getAdapter().getCount() == 3);
        assertEquals("张伟", text(row(lines, 0), R.id.tvDeliverToSaler));
    }
}
