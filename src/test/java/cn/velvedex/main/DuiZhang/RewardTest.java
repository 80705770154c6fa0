/*
 * Tests reward management, a screen with a cash fragment and a goods fragment, each opening its
 * own add screen. Dropdowns and the date picker are PopupWindows. pick waits for a new latest
 * popup and then clicks its list by position, and today confirms the day the picker already shows.
 * After an add screen finishes, the awards controller is paused and resumed and the delayed work
 * is run, so the list reloads with three entries and the new one at position 1. The last test
 * checks that validation names the salesman, then the date, then the amount.
 */
package cn.velvedex.main.DuiZhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvedex.main.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 奖励管理: cash and goods rewards to the team's salesmen, and their lists. */
public class RewardTest extends CaptainTestCase {

    private static PopupWindow popup() {
        // Reads the latest popup recorded for the application and requires that it is showing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    /** Taps a dropdown and picks the entry at that place of the list it opens. */
    private static void pick(View dropdown, int position) {
        // Remembering the current popup lets the wait end only once a different one appears.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        dropdown.performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        ((ListView) popup().getContentView().findViewById(R.id.lvPop)).performItemClick(null, position, position);
    }

    /** Opens the date picker and confirms the day it shows (today). */
    private static void today(Activity screen) {
        screen.findViewById(R.id.ivTimeDown).performClick();
        popup().getContentView().findViewById(R.id.btnSubmit).performClick();
    }

    private static ListView list(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    private static String row(ListView lv, int position, int id) {
        // Builds a fresh row from the adapter, so the check does not depend on which rows are laid
        // out.
        View row = lv.getAdapter().getView(position, null, lv);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void submit(Activity screen) {
        screen.findViewById(R.id.btnSubmit).performClick();
        // Submitting raises an alert, which is confirmed here.
        confirm();
    }

    @Test
    public void cashRewardShowsInItsList() {
        ActivityController<LeInAwardActivity> awards =
                Robolectric.buildActivity(LeInAwardActivity.class, fromHome("captain", "奖励管理")).setup();
        // The cash fragment is the one shown first, under the tag "crashfragment".
        Fragment cash = awards.get().getSupportFragmentManager().findFragmentByTag("crashfragment");
        // Lets the fragment's delayed load run before the list is read.
        later();
        ListView lv = list(cash, R.id.lvCrashAward);
        await(() -> lv.getAdapter().getCount() == 2);

        cash.getView().findViewById(R.id.btnAddCrashAward).performClick();
        AddCrashAwardActivity add = open(AddCrashAwardActivity.class, next(awards.get()));
        pick(add.findViewById(R.id.ivDownChoiceSales), 1);
        assertEquals("王强", text(add, R.id.tvAwardSalesName));
        today(add);
        ((EditText) add.findViewById(R.id.etCrashAwardMoney)).setText("88");
        submit(add);
        await(add::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming the awards screen reloads its list.
        awards.pause().resume();
        later();
        await(() -> lv.getAdapter().getCount() == 3);
        assertEquals("王强", row(lv, 1, R.id.tvCrashAwardPerson));
        // The amount is shown with two decimals and a unit suffix.
        assertEquals("88.00元", row(lv, 1, R.id.tvCrashAwardMoney));
    }

    @Test
    public void goodsRewardShowsInItsListAndLeavesTheTeamStock() {
        ActivityController<LeInAwardActivity> awards =
                Robolectric.buildActivity(LeInAwardActivity.class, fromHome("captain", "奖励管理")).setup();
        awards.get().findViewById(R.id.llGoodAward).performClick();
        // Idling commits the fragment switch so the goods fragment can be found by its tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment goods = awards.get().getSupportFragmentManager().findFragmentByTag("goodfragment");
        later();
        ListView lv = list(goods, R.id.lvGoodAward);
        await(() -> lv.getAdapter().getCount() == 2);

        goods.getView().findViewById(R.id.btnAddCrashAward).performClick();
        AddGoodAwardActivity add = open(AddGoodAwardActivity.class, next(awards.get()));
        pick(add.findViewById(R.id.ivDownChoiceSales), 0);
        today(add);
        ListView rows = add.findViewById(R.id.lvAddGoodAward);
        // Waits for three rows and uses the second as the product row.
        await(() -> rows.getChildCount() == 3);
        View product = rows.getChildAt(1);
        pick(product.findViewById(R.id.ivDownChoiceProduct), 1);
        // Two taps on plus raise the count to 3, as checked below.
        product.findViewById(R.id.ibtnAddProductNum).performClick();
        product.findViewById(R.id.ibtnAddProductNum).performClick();
        assertEquals("野生蜂蜜", ((TextView) product.findViewById(R.id.tvProductName)).getText().toString());
        assertEquals("3", ((TextView) product.findViewById(R.id.tvProductNum)).getText().toString());
        submit(add);
        await(add::isFinishing);
        // The three units come off the team's warehouse stock, leaving 29.
        assertEquals(29, server.store().warehouseStock(2, 2));

        awards.pause().resume();
        later();
        await(() -> lv.getAdapter().getCount() == 3);
        assertEquals("李娜", row(lv, 1, R.id.tvGoodAwardPerson));
        assertEquals("野生蜂蜜", row(lv, 1, R.id.tvGoodAward));
        assertEquals("3", row(lv, 1, R.id.tvGoodAwardNumber));
    }

    @Test
    public void cashRewardNeedsSalesmanDateAndAmount() throws ReflectiveOperationException {
        LeInAwardActivity awards = open(LeInAwardActivity.class, fromHome("captain", "奖励管理"));
        awards.findViewById(R.id.btnAddCrashAward).performClick();
        // The intent is kept so fresh add screens can be opened for each later case.
        android.content.Intent toAdd = next(awards);
        AddCrashAwardActivity add = open(AddCrashAwardActivity.class, toAdd);
        today(add);
        ((EditText) add.findViewById(R.id.etCrashAwardMoney)).setText("20");
        submit(add);
        assertEquals("请选择销售员的姓名", ShadowToast.getTextOfLatestToast());
        assertTrue(add.findViewById(R.id.btnSubmit).isEnabled());

        forgetLastClick();
        // A second screen from the same intent, this time with a salesman but no date.
        AddCrashAwardActivity noDate = open(AddCrashAwardActivity.class, toAdd);
        pick(noDate.findViewById(R.id.ivDownChoiceSales), 0);
        ((EditText) noDate.findViewById(R.id.etCrashAwardMoney)).setText("20");
        submit(noDate);
        assertEquals("请选择奖励时间", ShadowToast.getTextOfLatestToast());

        forgetLastClick();
        today(noDate);
        ((EditText) noDate.findViewById(R.id.etCrashAwardMoney)).setText("");
        submit(noDate);
        assertEquals("请选择奖励金额", ShadowToast.getTextOfLatestToast());
        // None of the refused submissions finished either screen.
        assertFalse(add.isFinishing() || noDate.isFinishing());
    }
}
