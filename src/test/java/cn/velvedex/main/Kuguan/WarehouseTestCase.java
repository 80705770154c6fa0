package cn.velvedex.main.Kuguan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvedex.AppTestCase;
import cn.velvedex.bean.LimitBean;
import cn.velvedex.main.HomeFragment;
import cn.velvedex.main.MainActivity;
import cn.velvedex.main.R;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Ways into the warehouseman's screens and through their popups, as a user takes them. */
abstract class WarehouseTestCase extends AppTestCase {
    /** The home screen fromHome went through. */
    static HomeFragment home;

    /** The double-tap guard keeps its last tap in a static, which would outlive a test. */
    /** Logs in, opens the home screen and taps the grid item so named; returns the intent it starts. */
    static Intent fromHome(String loginid, String item) {
        signIn(loginid);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        home = (HomeFragment) main.getFragmentManager().findFragmentByTag("home");
        List<LimitBean> items = home.adapter.mFunctions;
        GridView grid = (GridView) home.getView().findViewById(R.id.gv);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getName().trim().equals(item)) {
                grid.performItemClick(null, i, i);
                return shadowOf(main).getNextStartedActivity();
            }
        }
        fail(item + " is not on " + loginid + "'s home screen");
        return null;
    }

    /** The badge of a home grid item, once the counts have come. */
    static String badge(String item) {
        for (LimitBean bean : home.adapter.mFunctions) {
            if (bean.getName().trim().equals(item)) {
                await(() -> !"0".equals(bean.getNoticenumber()));
                return bean.getNoticenumber();
            }
        }
        throw new AssertionError(item);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the screens' two-second delayed requests go, then waits for the condition. */
    static void later(BooleanSupplier condition) {
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        await(condition);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the row's view; "" while the row (or that view in it) is not there yet. */
    static String text(View row, int id) {
        TextView view = row == null ? null : (TextView) row.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text. */
    static void awaitToast(String text) {
        try {
            await(() -> text.equals(toast()));
        } catch (AssertionError e) {
            throw new AssertionError("waited for toast " + text + ", last was " + toast());
        }
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Waits for a dropdown to show, then picks the entry at position (none if -1); returns the entries' count. */
    static int pick(int position) {
        await(() -> popup() != null && popup().isShowing());
        PopupWindow popup = popup();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.lvPop);
        int count = list.getAdapter().getCount();
        if (position >= 0) {
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        }
        ShadowLooper.idleMainLooper();
        return count;
    }

    /** The text of the dropdown entry at position. */
    static String entry(int position) {
        await(() -> popup() != null && popup().isShowing());
        PopupWindow popup = popup();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.lvPop);
        return text(list.getAdapter().getView(position, null, list), R.id.tvGoodName);
    }

    /** Presses the confirm button of the alert on screen. */
    static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The list's row at position (headers count), laid out as on screen. */
    static View row(ListView list, int position) {
        ShadowLooper.idleMainLooper();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Calls the stand-in directly as loginid (to set up what other users do); returns the reply. */
    static String backend(String loginid, String pathAndQuery) {
        String url = server.baseUrl() + "/api/v1/" + pathAndQuery + (pathAndQuery.contains("?") ? "&" : "?")
                + "token=" + server.store().tokenFor(loginid) + "&userid=" + server.store().userId(loginid);
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(
                new okhttp3.Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Scrolls the list in the refresh layout to its end and pulls its content up there, to load more. */
    static void pullUp(View refreshLayout, ListView list) {
        list.setSelection(list.getCount() - 1);
        ShadowLooper.idleMainLooper();
        long t = SystemClock.uptimeMillis();
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 100, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 100, 0));
    }
}
