/*
 * Walks the captain's remittance flow: bill list, add, pick one of the team's four accounts, enter
 * an amount and a remark, review, and confirm. After that the bill list opens again with the new
 * remittance at the top. The amount step sets result code 11, which the test hands to the accounts
 * screen through receiveResult, so both screens close and the review screen remains. A second test
 * checks empty and non-numeric amounts. A third swipes open the only account of another login,
 * taps the delete action this reveals, confirms it, and reopens the account list to find it empty.
 */
package cn.velvedex.main.DuiZhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvedex.adapter.LeInBillAdapter;
import cn.velvedex.main.R;
import cn.velvedex.swipemenulistview.SwipeMenuListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 汇款单管理 → 新增: account, amount, review and submit; removing an account by swiping its row. */
public class NewRemittanceTest extends CaptainTestCase {

    /**
     * The add button on the bill list starts the account list.
     */
    private static HuiKuanAccountActivity accounts(LeInBillActivity bills) {
        bills.findViewById(R.id.btn_add).performClick();
        return open(HuiKuanAccountActivity.class, next(bills));
    }

    /** Taps an account of the captain's team; returns the intent of the amount step. */
    private static Intent choose(HuiKuanAccountActivity accounts, int row) {
        ListView lv = accounts.findViewById(R.id.lvAccount);
        // Waits for all four team accounts before clicking, since the row index is a position in
        // that list.
        await(() -> lv.getAdapter().getCount() == 4);
        // Clicks by position with no row view.
        lv.performItemClick(null, row, row);
        return next(accounts);
    }

    private static SeeAddHuiKuanDetailActivity review(InputHuiKuanMoneyActivity amount, String money, String remark) {
        ((EditText) amount.findViewById(R.id.etHuiKuanMoney)).setText(money);
        ((EditText) amount.findViewById(R.id.etMark)).setText(remark);
        amount.findViewById(R.id.btnConfirm).performClick();
        return open(SeeAddHuiKuanDetailActivity.class, next(amount));
    }

    @Test
    public void newRemittanceShowsInTheList() {
        LeInBillActivity bills = open(LeInBillActivity.class, fromHome("captain", "汇款单管理"));
        HuiKuanAccountActivity accounts = accounts(bills);
        Intent toAmount = choose(accounts, 2);
        InputHuiKuanMoneyActivity amount = open(InputHuiKuanMoneyActivity.class, toAmount);
        SeeAddHuiKuanDetailActivity review = review(amount, "520.5", "第二周货款");
        // The amount step finishes with code 11; passing it to the accounts screen closes that
        // screen too, as the next check shows.
        assertEquals(11, shadowOf(amount).getResultCode());
        shadowOf(accounts).receiveResult(toAmount, 11, null);
        assertTrue(amount.isFinishing() && accounts.isFinishing());

        assertEquals("东城分公司", text(review, R.id.tvShouKuanFangName));
        assertEquals("支付宝", text(review, R.id.tvAccountType));
        assertEquals("pay@branch.example", text(review, R.id.tvAccountNumber));
        // The review shows the amount as typed, while the list further down shows it with two
        // decimals.
        assertEquals("￥520.5", text(review, R.id.tvHuiKuanMoney));
        assertEquals("杨帆", text(review, R.id.tvHuiKuanName));
        // 取消 in the alert leaves the submit button usable.
        review.findViewById(R.id.btnCompleteSubmit).performClick();
        // The negative button is the cancel choice.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(review.findViewById(R.id.btnCompleteSubmit).isEnabled());
        review.findViewById(R.id.btnCompleteSubmit).performClick();
        confirm();
        LeInBillActivity list = open(LeInBillActivity.class, next(review));
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());

        ListView lv = list.findViewById(R.id.lv);
        LeInBillAdapter adapter = (LeInBillAdapter) lv.getAdapter();
        // Two entries are expected once the list reloads, and the new one is at position 0.
        await(() -> adapter.getCount() == 2);
        View row = adapter.getView(0, null, lv);
        assertEquals("东城分公司", ((TextView) row.findViewById(R.id.tvHuiKuanName)).getText().toString());
        assertEquals("￥520.50", ((TextView) row.findViewById(R.id.tvHuiKuanMoney)).getText().toString());
    }

    @Test
    public void emptyOrNonNumericAmountIsRefused() {
        HuiKuanAccountActivity accounts = accounts(open(LeInBillActivity.class, fromHome("captain", "汇款单管理")));
        InputHuiKuanMoneyActivity amount = open(InputHuiKuanMoneyActivity.class, choose(accounts, 1));
        // With no amount entered, the step refuses before starting any screen.
        amount.findViewById(R.id.btnConfirm).performClick();
        assertEquals("请输入汇款金额", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(amount).getNextStartedActivity());

        // A non-numeric amount passes this step and reaches review, where the empty remark is
        // shown as a placeholder.
        SeeAddHuiKuanDetailActivity review = review(amount, "abc", "");
        assertEquals("无", text(review, R.id.tvRemark));
        review.findViewById(R.id.btnCompleteSubmit).performClick();
        confirm();
        // Only after the alert is confirmed is the amount refused; the button stays enabled and no
        // screen starts.
        await(() -> "请输入正确的汇款金额".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(review.findViewById(R.id.btnCompleteSubmit).isEnabled());
        assertNull(shadowOf(review).getNextStartedActivity());
    }

    @Test
    public void swipeRemovesAnAccountUntilNoneIsLeft() {
        // This login's team has a single account, so deleting it empties the list.
        LeInBillActivity bills = open(LeInBillActivity.class, fromHome("whhq", "汇款单管理"));
        bills.findViewById(R.id.btn_add).performClick();
        Intent toAccounts = next(bills);
        HuiKuanAccountActivity accounts = open(HuiKuanAccountActivity.class, toAccounts);
        SwipeMenuListView lv = accounts.findViewById(R.id.lvAccount);
        await(() -> lv.getChildCount() == 1);
        View row = lv.getChildAt(0);
        // Every touch lands at the middle height of the first row.
        int y = row.getHeight() / 2;
        // Dragging from 10 px to 200 px short of the right edge slides the row left, and a
        // positive scrollX shows the menu is revealed.
        touch(lv, MotionEvent.ACTION_DOWN, lv.getWidth() - 10, y);
        touch(lv, MotionEvent.ACTION_MOVE, lv.getWidth() - 60, y);
        touch(lv, MotionEvent.ACTION_MOVE, lv.getWidth() - 200, y);
        touch(lv, MotionEvent.ACTION_UP, lv.getWidth() - 200, y);
        assertTrue(row.getScrollX() > 0);

        // A tap near the right edge lands on the revealed menu item.
        touch(lv, MotionEvent.ACTION_DOWN, lv.getWidth() - 20, y);
        touch(lv, MotionEvent.ACTION_UP, lv.getWidth() - 20, y);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        confirm();
        await(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, lv.getAdapter().getCount());

        // Reopening with the same intent loads the accounts again, and the server now returns
        // none.
        HuiKuanAccountActivity again = open(HuiKuanAccountActivity.class, toAccounts);
        await(() -> "你还没有转账方式噢！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) again.findViewById(R.id.lvAccount)).getAdapter().getCount());
    }

    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        // Idling after each event lets the list's posted work run between events.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
