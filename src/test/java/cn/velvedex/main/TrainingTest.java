/*
 * Tests the training tab of the main screen: the badge beside it, three channel tabs that refill
 * one grid and slide an underline, opening a tile's article, and two cases where the network or
 * the screen is gone. Titles are read by asking the grid's adapter for fresh tile views, and each
 * channel switch is awaited through its first title, because the grid changes only when the
 * channel's reply arrives. The tab is opened only after the home counts have arrived, so the
 * hidden badge is checked after the data that could have set it.
 */
package cn.velvedex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvedex.AppTestCase;
import cn.velvedex.bean.LimitBean;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The training tab: its badge, the three channels, a tile to its article. */
public class TrainingTest extends AppTestCase {

    /**
     * Builds each tile through the adapter with no convert view, so every position is read, not
     * just the ones laid out.
     */
    private static List<String> titles(GridView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            titles.add(((TextView) tile.findViewById(R.id.tv)).getText().toString());
        }
        return titles;
    }

    /**
     * The wait is on the first title, not the count, because every channel here shows two tiles
     * and only the titles reveal the switch.
     */
    private static void showChannel(View tab, GridView grid, String firstTitle) {
        tab.performClick();
        await(() -> grid.getAdapter() != null && titles(grid).get(0).equals(firstTitle));
    }

    @Test
    public void channelsSwitchTheGridAndATileOpensItsArticle() {
        signIn("sales1");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The home screen's counts arrive (three new training documents on the stand-in), yet the
        // training badge stays hidden.
        LimitBean myGoods = ((HomeFragment) main.getFragmentManager().findFragmentByTag("home")).adapter.mFunctions.get(1);
        // Waiting for the 我的货品 count to read 1 shows that the home counts have arrived before the
        // badge is checked.
        await(() -> "1".equals(myGoods.getNoticenumber()));
        assertEquals(View.GONE, main.findViewById(R.id.tvTrainNumber).getVisibility());

        // The looper runs forward before the tab tap and 100 ms after it, so the fragment switch
        // and its visibility changes have taken place before they are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.tvTabTrain).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View train = main.getFragmentManager().findFragmentByTag("train").getView();
        assertEquals(View.VISIBLE, train.getVisibility());
        assertEquals(View.GONE, main.getFragmentManager().findFragmentByTag("home").getView().getVisibility());
        GridView grid = (GridView) train.findViewById(R.id.gv);
        await(() -> grid.getAdapter() != null);
        assertEquals(Arrays.asList("优秀销售员表彰", "分公司年度工作会议召开"), titles(grid));
        View underline = train.findViewById(R.id.under_line);
        // The underline is as wide as one tab, and the tab must already have a laid-out width
        // above 0 for this to mean anything.
        int tabWidth = train.findViewById(R.id.tv_product_knowledge).getWidth();
        assertTrue(tabWidth > 0);
        assertEquals(tabWidth, underline.getLayoutParams().width);

        showChannel(train.findViewById(R.id.tv_product_knowledge), grid, "如何辨别野生蜂蜜");
        assertEquals(Arrays.asList("如何辨别野生蜂蜜", "有机绿茶的冲泡方法"), titles(grid));
        // The left margin moves one tab width per channel: channel 1 gives tabWidth and channel 2
        // gives 2 × tabWidth.
        assertEquals(tabWidth, ((LinearLayout.LayoutParams) underline.getLayoutParams()).leftMargin);
        showChannel(train.findViewById(R.id.tv_sale_course), grid, "如何处理客户异议");
        assertEquals(Arrays.asList("如何处理客户异议", "销售礼仪第一课"), titles(grid));
        assertEquals(2 * tabWidth, ((LinearLayout.LayoutParams) underline.getLayoutParams()).leftMargin);

        // Idling lets the grid lay out its tiles, so getChildAt(1) returns a view for the click.
        shadowOf(Looper.getMainLooper()).idle();
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TrainDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("销售礼仪第一课", intent.getStringExtra("title"));
        // The url is a relative path with a numeric document id, such as /doc/12.html.
        assertTrue(intent.getStringExtra("url").matches("/doc/\\d+\\.html"));

        // Offline, a tab tapped shows no loading dialog that would stay up.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        train.findViewById(R.id.tv_enterprise).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aChannelReplyAfterTheMainScreenClosedIsDropped() {
        signIn("sales1");
        // The activity is built through a controller rather than setupActivity, so the test can
        // drive pause, stop and destroy itself.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        awaitNetworkIdle();
        // The tab asks for its first channel as it opens; Back closes the screen before the reply,
        // which the stand-in holds back while its store is locked.
        synchronized (server.store()) {
            main.get().findViewById(R.id.tvTabTrain).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            main.pause().stop().destroy();
        }
        // Once the lock is released, the late channel reply completes against the destroyed
        // screen; the test passes if nothing throws.
        awaitNetworkIdle();
    }
}
