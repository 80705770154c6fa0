/*
 * Drives the notice flow for a signed-in salesman under Robolectric. On the home fragment it
 * toggles the notice panel, follows the see-more button to the list activity, and follows a list
 * row to the detail activity, where it checks the title, the date format, the HTML body and the
 * picture. Each next screen is built by hand from the Intent the previous one recorded as started,
 * so the steps must run in this order. The last step builds a second detail screen and destroys it
 * while the server store's monitor is held.
 */
package cn.velvedex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvedex.AppTestCase;
import cn.velvedex.components.JpProgressWebView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Company notices: the home panel, the list, one notice. */
public class NoticeTest extends AppTestCase {

    @Test
    public void homePanelOpensTheListAndARowItsNotice() {
        signIn("sales1");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View home = main.getFragmentManager().findFragmentByTag("home").getView();
        View open = home.findViewById(R.id.llCloseNotice);
        View closed = home.findViewById(R.id.rlvOpenNotice);
        // Both panels are looked up before the clicks, so the same view instances are checked
        // after each toggle.
        home.findViewById(R.id.ibtnCloseNotice).performClick();
        assertEquals(View.GONE, open.getVisibility());
        assertEquals(View.VISIBLE, closed.getVisibility());
        home.findViewById(R.id.ibtnOpenNotice).performClick();
        assertEquals(View.VISIBLE, open.getVisibility());
        assertEquals(View.GONE, closed.getVisibility());

        home.findViewById(R.id.btnSeeMoreNotice).performClick();
        Intent toList = shadowOf(main).getNextStartedActivity();
        assertEquals(NoticeManagerActivity.class.getName(), toList.getComponent().getClassName());
        NoticeManagerActivity list = Robolectric.buildActivity(NoticeManagerActivity.class, toList).setup().get();
        // Advancing the main looper by two seconds lets posted and delayed tasks on the list
        // screen run before the adapter is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ListView rows = (ListView) list.findViewById(R.id.lvNotice);
        await(() -> rows.getAdapter().getCount() == 3);
        // Newest first; the oldest notice carries an image.
        assertEquals("新品到货通知", title(rows, 0));
        assertEquals("关于春季促销活动的通知", title(rows, 2));

        // The click records the detail Intent on the list activity's shadow instead of starting
        // it, so the detail screen is built from that Intent on the next lines.
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        Intent toDetail = shadowOf(list).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, toDetail).setup().get();
        TextView title = (TextView) detail.findViewById(R.id.tvNoticeTitle);
        await(() -> title.getText().length() > 0);
        assertEquals("关于春季促销活动的通知", title.getText().toString());
        // Only the shape of the publish time is checked, four-digit year, month, day, hours and
        // minutes, so any server timestamp in that form passes.
        assertTrue(((TextView) detail.findViewById(R.id.tvPublishDate)).getText().toString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        JpProgressWebView web = (JpProgressWebView) detail.findViewById(R.id.jpweb);
        assertEquals("<p>春季促销自本月起开始，请各队做好备货。</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        ImageView picture = (ImageView) detail.findViewById(R.id.imgPic);
        assertEquals(View.VISIBLE, picture.getVisibility());
        // The picture is set after loading, so the drawable is awaited rather than read at once.
        await(() -> picture.getDrawable() != null);

        // Closed before its reply arrives (the stand-in holds replies back while its store is
        // locked): the reply is dropped and the app does not crash.
        synchronized (server.store()) {
            // The whole lifecycle runs inside the synchronized block, so the screen is destroyed
            // before the store's monitor is released; the wait after the block lets the late reply
            // complete against the destroyed screen.
            Robolectric.buildActivity(NoticeDetailActivity.class, toDetail).setup().pause().stop().destroy();
        }
        awaitNetworkIdle();
    }

    /**
     * Asks the adapter for a fresh row with no convert view, so a position can be read even if the
     * ListView has not laid it out.
     */
    private static String title(ListView rows, int position) {
        View row = rows.getAdapter().getView(position, null, rows);
        return ((TextView) row.findViewById(R.id.tvHomeNotieTitle)).getText().toString();
    }
}
