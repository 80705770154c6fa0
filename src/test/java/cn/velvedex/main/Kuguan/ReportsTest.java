/*
 * Tests head office's company-goods list and the captain's daily sales report. The report starts
 * on a day and steps back a day at a time, loading that day's salesmen. A salesman's row opens
 * their orders for the same date, and stepping forward from there finds no data.
 */
package cn.velvedex.main.Kuguan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import cn.velvedex.main.R;

import org.junit.Test;

/** Company goods and the daily sales report. */
public class ReportsTest extends WarehouseTestCase {

    @Test
    public void headOfficeSeesOrderedCountsAndCompanyStock() {
        CompanyGoodActivity screen = open(CompanyGoodActivity.class, fromHome("whhq", "公司货品"));
        ListView list = (ListView) screen.findViewById(R.id.lvCompanyGood);
        // Six goods are listed, each with its ordered count and company stock.
        await(() -> list.getAdapter().getCount() == 6);
        assertEquals("有机绿茶", text(row(list, 0), R.id.tvStockGoodName));
        assertEquals("7", text(row(list, 0), R.id.tvTotalDingHuoNumber));
        assertEquals("230", text(row(list, 0), R.id.tvCompanyStock));
    }

    @Test
    public void captainStepsBackToADayWithSalesAndOpensOneSalesmansOrders() {
        SellDateActivity screen = open(SellDateActivity.class, fromHome("captain", "销售日报"));
        ListView list = (ListView) screen.findViewById(R.id.lvCost);
        await(() -> list.getAdapter().getCount() == 2);
        // The two rows are the whole day, so a pull-up only gives the no-more-data toast and the
        // count stays at two.
        pullUp(screen.findViewById(R.id.muiRefreshLayout), list);
        later(() -> "没有更多数据了！".equals(toast()));
        assertEquals(2, list.getAdapter().getCount());

        // The first step back also lists two rows; the second reaches a day with 196.00 receivable
        // and nothing paid.
        click(screen, R.id.tvBefore);
        await(() -> list.getAdapter().getCount() == 2);
        click(screen, R.id.tvBefore);
        await(() -> "196.00".equals(text(screen, R.id.tvReceivables)));
        assertEquals("0.00", text(screen, R.id.tvPaid));
        assertEquals("李娜", text(row(list, 0), R.id.tvCostDate));
        assertEquals("0/1", text(row(list, 0), R.id.tvIfOpenInvoice));

        row(list, 0).performClick();
        SellDateInfoActivity info = open(SellDateInfoActivity.class, shadowOf(screen).getNextStartedActivity());
        ListView orders = (ListView) info.findViewById(R.id.lvCost);
        await(() -> orders.getAdapter().getCount() == 1);
        // The orders screen opens on the report's date.
        assertEquals(text(screen, R.id.tvDate), text(info, R.id.tvDate));
        assertEquals("冯伟", text(row(orders, 0), R.id.tvCostProjectName));
        assertEquals("196.00", text(row(orders, 0), R.id.tvCostMoney));
        assertEquals("未付款", text(row(orders, 0), R.id.tvIfOpenInvoice));
        // Stepping forward one day clears the list and shows a no-data toast.
        click(info, R.id.tvAfter);
        await(() -> "暂无数据！".equals(toast()));
        assertEquals(0, orders.getAdapter().getCount());
    }
}
