/*
 * Tests the expense list and the add-expense form. As a team warehouseman, the first test submits
 * the form one field at a time and checks that each missing or bad field gives its own toast, in a
 * fixed order: date, item name, amount present, invoice choice, then a valid amount. The saved
 * expense must then raise the total and open in the detail screen. The second test reaches the
 * same list from the captain's settlement and checks that it cannot add there.
 */
package cn.velvedex.main.Kuguan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.velvedex.main.DuiZhang.QingSuanManagerActivity;
import cn.velvedex.main.R;
import cn.velvedex.utils.StringUtil;

import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The team's expenses. */
public class CostTest extends WarehouseTestCase {

    private static void submit(AddCostRecordActivity screen) {
        // Clears the double-tap guard before each submission, because this form is submitted
        // several times in a row.
        forgetLastClick();
        click(screen, R.id.btnSubmit);
    }

    private static void type(AddCostRecordActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void travelTeamAddsAnExpenseOnceItsFieldsAreRight() {
        Intent intent = fromHome("whteam", "费用记录");
        StoreKInCostActivity list = open(StoreKInCostActivity.class, intent);
        ListView costs = (ListView) list.findViewById(R.id.lvCost);
        await(() -> costs.getAdapter().getCount() == 2);
        assertEquals("￥180.00", text(list, R.id.tvCostMoney));
        click(list, R.id.btnAddCost);
        AddCostRecordActivity screen = open(AddCostRecordActivity.class, shadowOf(list).getNextStartedActivity());

        submit(screen);
        assertEquals("请选择支出时间", toast());
        click(screen, R.id.ivDownChoiceDate);
        // Submitting the date popup unchanged sets today's date, formatted the way
        // StringUtil.getDate formats it.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btnSubmit).performClick();
        assertEquals(StringUtil.getDate(new Date()), text(screen, R.id.tvCostDate));
        submit(screen);
        assertEquals("请输入支出项目名称", toast());
        type(screen, R.id.etCostProjectName, "过路费");
        submit(screen);
        assertEquals("请输入支出金额", toast());
        // "." counts as an amount for the presence check and is only refused as malformed after
        // the invoice choice has been made.
        type(screen, R.id.etCostMoney, ".");
        submit(screen);
        assertEquals("请选择是否开发票", toast());
        click(screen, R.id.ivDownChoiceInvoice);
        pick(0);
        assertEquals("是", text(screen, R.id.tvYesOrNo));
        submit(screen);
        // The format check on the amount comes last and its toast arrives asynchronously, hence
        // the wait.
        awaitToast("请输入正确的费用金额");
        type(screen, R.id.etCostMoney, "35.5");
        submit(screen);
        // A valid form asks for confirmation, and confirming it saves the expense and closes the
        // form.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        confirm();
        assertTrue(screen.isFinishing());

        StoreKInCostActivity again = open(StoreKInCostActivity.class, new Intent(intent));
        ListView now = (ListView) again.findViewById(R.id.lvCost);
        await(() -> now.getAdapter().getCount() == 3);
        // 180.00 + 35.50 = 215.50, and the new expense is listed first.
        assertEquals("￥215.50", text(again, R.id.tvCostMoney));
        now.performItemClick(row(now, 0), 0, 0);
        InfoCostRecordActivity info = open(InfoCostRecordActivity.class, shadowOf(again).getNextStartedActivity());
        assertEquals("过路费", text(info, R.id.etCostProjectName));
        assertEquals("￥35.50", text(info, R.id.etCostMoney));
        assertEquals("是", text(info, R.id.tvYesOrNo));
    }

    @Test
    public void captainSeesTheTeamsExpensesFromTheSettlementWithoutAdding() {
        QingSuanManagerActivity settlement = open(QingSuanManagerActivity.class, fromHome("captain", "出差队结算"));
        click(settlement, R.id.btnSeeAll);
        // Opened from the settlement, the same list must hide its add button but still show the
        // team's two expenses and their total.
        StoreKInCostActivity list = open(StoreKInCostActivity.class, shadowOf(settlement).getNextStartedActivity());
        assertEquals(View.GONE, list.findViewById(R.id.btnAddCost).getVisibility());
        ListView costs = (ListView) list.findViewById(R.id.lvCost);
        await(() -> costs.getAdapter().getCount() == 2);
        assertEquals("￥180.00", text(list, R.id.tvCostMoney));
    }
}
