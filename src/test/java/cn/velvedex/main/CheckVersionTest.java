/*
 * Checks the update prompt that MainActivity shows on start, comparing its own version with the
 * one the test server reports. With a newer version the test accepts the prompt and follows the
 * progress dialog until it closes. It then checks that the server served exactly one package
 * download and that no view intent was started. With the same version, no alert is present once
 * network work has gone idle.
 */
package cn.velvedex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import cn.velvedex.AppTestCase;

import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The update check at the start of the main screen. */
public class CheckVersionTest extends AppTestCase {

    @Test
    public void newerVersionPromptsAndDownloadsThePackage() {
        server.store().setVersion("2.60");
        // External storage is reported as mounted before the activity starts, because the package
        // is written under the external cache directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        signIn("sales1");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本，是否更新？", shadowOf(prompt).getMessage().toString());

        // Counting downloads first lets the later check look only at those this click caused.
        int served = server.downloads().size();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the click's posted work, which shows the progress dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("正在更新中", ((TextView) progress.findViewById(R.id.id_tv_loadingmsg)).getText().toString());
        assertTrue(progress.isShowing());
        await(() -> !progress.isShowing());
        assertEquals(Collections.singletonList("/download/app-2.60.apk"), server.downloads().subList(served, server.downloads().size()));
        // The stand-in's package is not signed like this app, so it is removed, not installed.
        assertFalse(new File(main.getExternalCacheDir(), "daqinsale.apk").exists());
        // Drains every started intent; none may be ACTION_VIEW, so no install screen was opened.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertFalse(Intent.ACTION_VIEW.equals(started.getAction()));
        }
    }

    @Test
    public void sameVersionShowsNothing() {
        signIn("sales1");
        Robolectric.setupActivity(MainActivity.class);
        // Waiting for network work to settle gives a late prompt time to appear before asserting
        // there is none.
        awaitNetworkIdle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
