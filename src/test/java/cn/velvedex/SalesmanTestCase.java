package cn.velvedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvedex.bean.LimitBean;
import cn.velvedex.main.HomeFragment;
import cn.velvedex.main.MainActivity;
import cn.velvedex.main.R;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

/**
 * The salesman's screens as a user reaches them: from the home grid, then from screen to screen.
 */
public abstract class SalesmanTestCase extends AppTestCase {

    /** Taps the named cell of the home grid and returns the screen it opens. */
    protected static <T extends Activity> T fromHome(String item, Class<T> screen) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        HomeFragment home = (HomeFragment) main.getFragmentManager().findFragmentByTag("home");
        GridView grid = (GridView) home.getView().findViewById(R.id.gv);
        List<LimitBean> cells = home.adapter.mFunctions;
        for (int i = 0; i < cells.size(); i++) {
            if (cells.get(i).getName().trim().equals(item)) {
                grid.performItemClick(null, i, i);
                return follow(main, screen);
            }
        }
        throw new AssertionError("no home cell " + item);
    }

    /** Starts the screen the given one has just opened, with the intent it was opened with. */
    protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
        return open(from, screen).get();
    }

    /** As follow, but keeps the controller so the test can pause and resume the screen. */
    protected static <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) {
        assertEquals(screen.getName(), nextStartedIntentClass(from));
        return Robolectric.buildActivity(screen, lastIntent).setup();
    }

    private static Intent lastIntent;

    private static String nextStartedIntentClass(Activity from) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        lastIntent = shadowOf(from).getNextStartedActivity();
        return lastIntent.getComponent().getClassName();
    }

    /** The intent the last followed screen was started with (for handing back a result). */
    protected static Intent lastIntent() {
        return lastIntent;
    }

    /** Lets the screens' fixed delays (pull-to-refresh waits two seconds) run out. */
    protected static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Waits until the list shows at least the given number of rows. */
    protected static void awaitRows(ListView list, int rows) {
        await(() -> list.getAdapter() != null && dataRows(list) >= rows);
    }

    protected static int dataRows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The view the list shows for its data row (header rows not counted), scrolled into sight. */
    protected static View row(ListView list, int position) {
        int at = position + list.getHeaderViewsCount();
        shadowOf(Looper.getMainLooper()).idle();
        if (at < list.getFirstVisiblePosition() || at > list.getLastVisiblePosition()) {
            list.setSelection(at);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list.getChildAt(at - list.getFirstVisiblePosition());
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void click(View root, int id) {
        View v = root.findViewById(id);
        assertNotNull(v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static AlertDialog alert() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no alert", dialog);
        return dialog;
    }

    protected static String alertMessage() {
        return shadowOf(alert()).getMessage().toString();
    }

    /** Presses the alert's confirm button. */
    protected static void confirm() {
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the entry at position in the dropdown popup shown last. */
    protected static void pick(int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup", popup);
        ListView list = (ListView) popup.getContentView().findViewById(R.id.lvPop);
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls the list inside the refresh layout up past its last row, which asks for the next page. */
    protected static void pullUp(View refreshLayout, ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        float x = refreshLayout.getWidth() / 2f;
        float bottom = refreshLayout.getHeight() - 1;
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bottom, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, bottom / 2, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A stand-in reply as JSON (see api). */
    protected static JsonObject apiJson(String loginid, String path, String query) {
        return JsonParser.parseString(api(loginid, path, query)).getAsJsonObject();
    }

    /** A GET to the stand-in as another user would send it (e.g. the warehouseman's view of the data). */
    protected static String api(String loginid, String path, String query) {
        String url = server.baseUrl() + "/api/v1/" + path + "?token=" + server.store().tokenFor(loginid)
                + "&userid=" + server.store().userId(loginid) + (query.isEmpty() ? "" : "&" + query);
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
