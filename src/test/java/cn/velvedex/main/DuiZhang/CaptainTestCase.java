package cn.velvedex.main.DuiZhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import cn.velvedex.AppTestCase;
import cn.velvedex.bean.LimitBean;
import cn.velvedex.main.HomeFragment;
import cn.velvedex.main.MainActivity;
import cn.velvedex.main.R;

import java.time.Duration;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The captain's screens, opened the way a user gets to them: from a home grid entry. */
abstract class CaptainTestCase extends AppTestCase {

    /** Logs in, taps the home grid entry of that name and returns the intent it starts. */
    static Intent fromHome(String loginid, String entry) {
        signIn(loginid);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // The screens started so far (the home screen itself) are not what the test waits for.
        }
        HomeFragment home = (HomeFragment) main.getFragmentManager().findFragmentByTag("home");
        List<LimitBean> grid = home.adapter.mFunctions;
        for (int i = 0; i < grid.size(); i++) {
            if (grid.get(i).getName().trim().equals(entry)) {
                ((GridView) home.getView().findViewById(R.id.gv)).performItemClick(null, i, i);
                return next(main);
            }
        }
        throw new AssertionError("no " + entry + " on the home grid of " + loginid);
    }

    /** The next screen the activity starts. */
    static Intent next(Activity activity) {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the screen the intent names, checking it is the one expected. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Lets the screens' delayed work (their 2 s refresh and load-more delays) run. */
    static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Presses the confirm button of the latest alert, or of the one given. */
    static void confirm() {
        confirm(ShadowAlertDialog.getLatestAlertDialog());
    }

    static void confirm(AlertDialog dialog) {
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
