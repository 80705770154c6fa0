/*
 * Tests the salesman's customer and report screens: the customer list with its name and phone
 * search, adding a customer, editing one and opening its sales record, and the report's date
 * range, totals and paging. Each test signs in as sales1 and opens its screen from the home grid.
 * What the screens show is cross-checked against cards read through the webuser/getwebusers API,
 * so saved edits are proven on the server side too. Steps follow a fixed pattern of setting
 * fields, clicking, calling pass(2) and then waiting on a visible result, because replies arrive
 * asynchronously.
 */
package cn.velvedex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.velvedex.SalesmanTestCase;

import com.google.gson.JsonObject;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 我的客户 and 我的报表: the customer list, a customer's card and sales record, and my report. */
public class SalesmanCustomersTest extends SalesmanTestCase {

    /**
     * The cast assumes the id names an EditText under root; any other widget throws
     * ClassCastException, and an id missing from root gives a NullPointerException.
     */
    private static void set(View root, int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
    }

    /** Opens the date picker with the given view and confirms the given day. */
    private static void chooseDay(View opener, LocalDate day) {
        opener.performClick();
        // The picker is a PopupWindow, not part of the activity's views, so it is found as the
        // application's latest popup; the isShowing check fails if that popup is a stale one.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // DatePicker months run from 0 while LocalDate months run from 1, hence getMonthValue() -
        // 1 in the next call: 6 May 2024 becomes updateDate(2024, 4, 6).
        assertTrue(picker.isShowing());
        ((DatePicker) picker.getContentView().findViewById(R.id.datePicker))
                .updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // The later asserts read the day back from the screen, so the test relies on the submit
        // button, not the picker alone, to hand it over.
        picker.getContentView().findViewById(R.id.btnSubmit).performClick();
    }

    /**
     * The ListView is returned through a one-element array because the callers use it inside
     * lambdas, which need an effectively final holder, and the method already returns the
     * activity.
     */
    private static MyCustomActivity myCustomers(ListView[] list) {
        signIn("sales1");
        MyCustomActivity customers = fromHome("我的客户", MyCustomActivity.class);
        list[0] = (ListView) customers.findViewById(R.id.lv);
        pass(2);
        awaitRows(list[0], 3);
        return customers;
    }

    /**
     * Both fields are always written, so an empty value clears a filter left from an earlier
     * search; this is why the phone-only search below ignores the name searched before it.
     */
    private static void search(MyCustomActivity customers, String name, String phone) {
        View screen = customers.getWindow().getDecorView();
        set(screen, R.id.et_name, name);
        set(screen, R.id.et_phone, phone);
        customers.findViewById(R.id.btn_search).performClick();
        pass(2);
    }

    @Test
    public void customersAreListedSearchedAndAdded() {
        ListView[] list = new ListView[1];
        MyCustomActivity customers = myCustomers(list);
        // Row 1 is expected to be the company customer, so this check depends on the order of the
        // three customers the list starts with.
        View company = row(list[0], 1);
        assertEquals("赵刚", text(company, R.id.tv_name));
        assertEquals("13900000002", text(company, R.id.tv_phone));
        assertEquals("是", text(company, R.id.tv_isScan));
        assertEquals("单位客户", text(company, R.id.tv_type));
        search(customers, "孙", "");
        // The name search matches part of the name: the single character 孙 finds only 孙丽 among the
        // three.
        await(() -> dataRows(list[0]) == 1);
        assertEquals("孙丽", text(row(list[0], 0), R.id.tv_name));
        search(customers, "", "13855555555");
        // A phone with no customer must empty the list rather than keep the previous result.
        await(() -> dataRows(list[0]) == 0);

        customers.findViewById(R.id.btn_add).performClick();
        AddCustomActivity add = follow(customers, AddCustomActivity.class);
        View form = add.getWindow().getDecorView();
        set(form, R.id.et_name, "吴芳");
        set(form, R.id.et_phone, "13900000009");
        add.findViewById(R.id.iv_type).performClick();
        // pick(0) chooses the first entry of the chooser opened by iv_type; the form then shows
        // 单位消费, while the list row for the same customer later shows 单位客户.
        pick(0);
        assertEquals("单位消费", text(form, R.id.tv_type));
        ((CheckBox) add.findViewById(R.id.cb_star)).setChecked(true);
        chooseDay(add.findViewById(R.id.ivVisitTime), LocalDate.of(2024, 5, 6));
        assertEquals("2024-05-06", text(form, R.id.tv_time));
        set(form, R.id.et_unit, "东城小学");
        add.findViewById(R.id.btn_save).performClick();
        await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The cleared name field after the success toast shows that the form was reset for another
        // entry.
        assertEquals("", text(form, R.id.et_name));

        search(customers, "", "13900000009");
        await(() -> dataRows(list[0]) == 1);
        assertEquals("吴芳", text(row(list[0], 0), R.id.tv_name));
        assertEquals("单位客户", text(row(list[0], 0), R.id.tv_type));
        // The server's card is found by the new phone number, and fieldString7 and fieldString10
        // must carry the unit and the day entered on the form.
        JsonObject card = apiJson("sales1", "webuser/getwebusers", "phone=13900000009")
                .getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("1", card.get("fieldString5").getAsString());
        assertEquals("东城小学", card.get("fieldString7").getAsString());
        assertEquals("2024-05-06", card.get("fieldString10").getAsString());
    }

    @Test
    public void aNewCustomerNeedsANameAndAPhone() {
        ListView[] list = new ListView[1];
        MyCustomActivity customers = myCustomers(list);
        customers.findViewById(R.id.btn_add).performClick();
        AddCustomActivity add = follow(customers, AddCustomActivity.class);
        // Validation runs before any request: the toasts are read right after each click without
        // waiting, and the name is checked before the phone.
        add.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入客户姓名", ShadowToast.getTextOfLatestToast());
        set(add.getWindow().getDecorView(), R.id.et_name, "吴芳");
        add.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCustomerIsEditedAndHisSalesRecordShown() {
        ListView[] list = new ListView[1];
        MyCustomActivity customers = myCustomers(list);
        // Row 2 is 孙丽 with phone 13900000001, whose card is edited and whose sales record is
        // opened below.
        list[0].performItemClick(row(list[0], 2), 2, 2);
        DetailCustomActivity detail = follow(customers, DetailCustomActivity.class);
        View form = detail.getWindow().getDecorView();
        // The form is filled only when its reply arrives, so the name is awaited before any other
        // field is read.
        await(() -> text(form, R.id.et_name).equals("孙丽"));
        assertEquals("个人消费", text(form, R.id.tv_type));
        assertTrue(((CheckBox) detail.findViewById(R.id.cb_star)).isChecked());
        // The expected visit day is computed as 40 days before today, so the check holds on any
        // run date.
        assertEquals(LocalDate.now().minusDays(40).toString(), text(form, R.id.tv_time));
        assertEquals("东城区和平街12号", text(form, R.id.et_add));

        set(form, R.id.et_unit, "和平小卖部");
        detail.findViewById(R.id.ivConsumeType).performClick();
        pick(0);
        detail.findViewById(R.id.btn_save).performClick();
        await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The card is read back by 孙丽's phone to prove that the new unit and the chosen
        // consumption type were saved on the server.
        JsonObject card = apiJson("sales1", "webuser/getwebusers", "phone=13900000001")
                .getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("1", card.get("fieldString6").getAsString());
        assertEquals("和平小卖部", card.get("fieldString7").getAsString());

        detail.findViewById(R.id.btn_see).performClick();
        SeeSaleRecordActivity record = follow(detail, SeeSaleRecordActivity.class);
        View page = record.getWindow().getDecorView();
        await(() -> text(page, R.id.tv_name).equals("孙丽"));
        assertEquals("13900000001", text(page, R.id.tv_phone));
        // There are no online sales, and the one offline order of 194.00 matches the single order
        // row checked below.
        assertEquals("￥0.00", text(page, R.id.tv_online_total));
        assertEquals("￥194.00", text(page, R.id.tv_offline_total));
        ListView orders = (ListView) record.findViewById(R.id.lv);
        awaitRows(orders, 1);
        assertEquals("线下订单", text(row(orders, 0), R.id.tv_type));
        assertEquals("￥194.00", text(row(orders, 0), R.id.tv_money));
        ListView products = (ListView) record.findViewById(R.id.lvSalesRecord);
        // Two products are listed; the tea line is 2 units for 116.00, that is 58.00 each.
        awaitRows(products, 2);
        View tea = row(products, 0);
        assertEquals("有机绿茶", text(tea, R.id.tvSaleRecordProductName));
        assertEquals("2", text(tea, R.id.tvSaleRecordProductNumber));
        assertEquals("￥116.00", text(tea, R.id.tvSaleRecordProductMoney));
    }

    @Test
    public void myReportTotalsTheChosenRangeDayByDay() {
        signIn("sales1");
        MyReportActivity report = fromHome("我的报表", MyReportActivity.class);
        View screen = report.getWindow().getDecorView();
        ListView days = (ListView) report.findViewById(R.id.lvMyReport);
        // The start date defaults to one month before today.
        assertEquals(LocalDate.now().minusMonths(1).toString(), text(screen, R.id.tvStartdate));
        pass(2);
        // The screen loads twice at the start (a search and a delayed refresh); both are answered
        // before the next search, so neither overwrites its result.
        awaitNetworkIdle();
        awaitRows(days, 4);
        // The four day rows add up to 4 sales for 589.60 across 4 customers, 1 of them by scan.
        assertEquals("4", text(screen, R.id.tvSalesNumber));
        assertEquals("589.60", text(screen, R.id.tvSalesTotalMoney));
        assertEquals("4", text(screen, R.id.tvCustomNumber));
        assertEquals("1", text(screen, R.id.tvScanCodeNumber));
        View latest = row(days, 0);
        // Rows run newest first, and the latest day with sales is two days ago at 156.00.
        assertEquals(LocalDate.now().minusDays(2).toString(), text(latest, R.id.tvMyReportDate));
        assertEquals("156.00", text(latest, R.id.tvSalesMoney));

        // Moving the start to five days ago keeps two of the four days, for 335.70 of the 589.60;
        // the two older days held the other 253.90.
        chooseDay(report.findViewById(R.id.tvStartdate), LocalDate.now().minusDays(5));
        report.findViewById(R.id.btnSearch).performClick();
        pass(2);
        await(() -> text(screen, R.id.tvSalesNumber).equals("2"));
        assertEquals("335.70", text(screen, R.id.tvSalesTotalMoney));
        awaitRows(days, 2);
        assertEquals(2, dataRows(days));

        // Both rows of the range are already shown, so pulling up for another page ends in the
        // no-more-data toast.
        pullUp(report.findViewById(R.id.muiRefreshLayout), days);
        pass(2);
        await(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aReportRangeThatEndsBeforeItStartsIsRefused() {
        signIn("sales1");
        MyReportActivity report = fromHome("我的报表", MyReportActivity.class);
        // An end date two months back lies before the default start one month back, so the search
        // must raise the alert instead of loading.
        chooseDay(report.findViewById(R.id.tvEnddate), LocalDate.now().minusMonths(2));
        report.findViewById(R.id.btnSearch).performClick();
        pass(2);
        await(() -> alertShown());
        assertEquals("开始日期不能晚于结束日期", alertMessage());
    }

    /**
     * Any latest alert dialog counts here; the message is checked separately by the caller.
     */
    private static boolean alertShown() {
        return org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null;
    }
}
