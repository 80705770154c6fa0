/*
 * Tests the recommendations screen, reached by tapping the first home grid tile. Its list packs
 * recommendations two tiles to a row, so three items make two rows. The rows are read back from
 * the CommonListAdapter's list, unwrapped from a HeaderViewListAdapter when the list wraps it.
 * Hand-built gestures on the RefreshLayout drive load-more and refresh, and the looper is advanced
 * two seconds so the delayed work runs. A tile opens TrainDetailActivity, and the page its web
 * view loads is fetched to check the article.
 */
package cn.velvedex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvedex.AppTestCase;
import cn.velvedex.adapter.CommonListAdapter;
import cn.velvedex.components.JpProgressWebView;
import cn.velvedex.components.RefreshLayout;
import cn.velvedex.config.ApiConstants;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Recommendations (大勤推荐) and the article a tile opens. */
public class DaQingTest extends AppTestCase {

    private DaQingActivity openFromHome() {
        signIn("sales1");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        GridView grid = (GridView) main.getFragmentManager().findFragmentByTag("home").getView().findViewById(R.id.gv);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DaQingActivity.class.getName(), intent.getComponent().getClassName());
        DaQingActivity daqing = Robolectric.buildActivity(DaQingActivity.class, intent).setup().get();
        // The two-second idle lets the screen's delayed first load run before the test looks at
        // the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return daqing;
    }

    private static List<?> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A ListView with header or footer views wraps its adapter, so it is unwrapped before the
        // cast.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // Returns the adapter's own list field, which lets assertNotSame tell a replaced list from
        // the same one.
        return ((CommonListAdapter<?>) adapter).list;
    }

    private static void drag(View view, float fromY, float toY) {
        // All events share the down time t, and each step adds 10 ms to the event time.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves interpolate linearly: dragging from 600 to 100 passes through 550, 500 …
            // and ends at 100.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void twoTilesARowRefreshAndLoadMore() throws Exception {
        DaQingActivity daqing = openFromHome();
        ListView list = (ListView) daqing.findViewById(R.id.lvMyReport);
        RefreshLayout refresh = (RefreshLayout) daqing.findViewById(R.id.muiRefreshLayout);
        await(() -> !refresh.isRefreshing());
        // Three recommendations: a row of two, then one alone.
        assertEquals(2, rows(list).size());
        // llAbroad holds the tiles of one row: two in the first row, one in the second.
        LinearLayout first = (LinearLayout) list.getChildAt(0).findViewById(R.id.llAbroad);
        assertEquals(2, first.getChildCount());
        assertEquals("本周推荐：山茶油", ((TextView) first.getChildAt(0).findViewById(R.id.tv)).getText().toString());
        assertEquals(1, ((LinearLayout) list.getChildAt(1).findViewById(R.id.llAbroad)).getChildCount());

        // Pull up at the end: page 2 is empty.
        drag(refresh, 600, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        // The empty second page leaves the two rows as they were.
        assertEquals(2, rows(list).size());

        // Pull down: page 1 again replaces the rows.
        List<?> before = rows(list);
        pullDown(refresh);
        assertTrue(refresh.isRefreshing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> !refresh.isRefreshing());
        // A new list object shows that the refresh replaced the rows rather than appending to
        // them.
        assertNotSame(before, rows(list));
        assertEquals(2, rows(list).size());
    }

    @Test
    public void aTileOpensItsArticle() throws Exception {
        DaQingActivity daqing = openFromHome();
        ListView list = (ListView) daqing.findViewById(R.id.lvMyReport);
        // Waits until both rows are laid out as children before reaching into the second one.
        await(() -> list.getChildCount() == 2);
        LinearLayout single = (LinearLayout) list.getChildAt(1).findViewById(R.id.llAbroad);
        // The second row's only tile is the third recommendation; clicking its llAll starts the
        // article.
        single.getChildAt(0).findViewById(R.id.llAll).performClick();
        Intent intent = shadowOf(daqing).getNextStartedActivity();
        assertEquals(TrainDetailActivity.class.getName(), intent.getComponent().getClassName());

        TrainDetailActivity article = Robolectric.buildActivity(TrainDetailActivity.class, intent).setup().get();
        assertEquals("本月推荐：东北大米", ((TextView) article.findViewById(R.id.tvToptitle)).getText().toString());
        String url = shadowOf((JpProgressWebView) article.findViewById(R.id.jpweb)).getLastLoadedUrl();
        // The loaded URL is the API base joined to the intent's "url" extra.
        assertEquals(ApiConstants.Urls.API_URL + intent.getStringExtra("url"), url);
        // Fetches the same URL to check that the served HTML carries the title as its heading.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h2>本月推荐：东北大米</h2>"));
        }
        // The back button closes only the article; the recommendations screen stays open.
        article.findViewById(R.id.ibtnLeft).performClick();
        assertTrue(article.isFinishing());
        assertFalse(daqing.isFinishing());
    }
}
