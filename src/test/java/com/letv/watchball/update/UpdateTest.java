/*
 * Tests the update check that runs at start-up, plus its prompt, the download service and the
 * three branches. SportsBackend.setVersion sets the version the backend reports. The prompt helper
 * scans started intents for UpdateActiviy and builds it. The reset after each test means the first
 * two tests run with the backend's default, under which a prompt titled 我们搬家啦 appears and the
 * package holds version 2.
 */
package com.letv.watchball.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.letv.watchball.ClientApplication;
import com.letv.watchball.R;
import com.letv.watchball.Screens;
import com.letv.watchball.Shell;
import com.ralreren.backend.SportsBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.util.zip.ZipFile;

/** The update check at the start and its prompt, download and branches (remind, force, latest). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Screens.PlainTabHost.class, Screens.PlainTabSpec.class})
public class UpdateTest {

    @After
    public void seedVersion() {
        // Stops a version set by one test from carrying into the next; the first two tests depend
        // on the default.
        SportsBackend.setVersion(null, null);
    }

    // The application shadow records the activities and services that were started without running
    // them.
    static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** The prompt the update check opened, or null when it opened none within a few seconds. */
    static UpdateActiviy prompt() throws Exception {
        Intent next = null;
        // Gives the asynchronous check up to 8 idle rounds. Each round drains the recorded intents
        // until it finds an UpdateActiviy, discarding any other activity started meanwhile.
        for (int i = 0; i < 8 && next == null; i++) {
            Screens.idle();
            next = app().getNextStartedActivity();
            while (next != null && !UpdateActiviy.class.getName().equals(next.getComponent().getClassName())) {
                next = app().getNextStartedActivity();
            }
        }
        // A null after all rounds means no prompt. The found intent is built and set up as a real
        // activity.
        return next == null ? null : Robolectric.buildActivity(UpdateActiviy.class, next).setup().get();
    }

    @Test
    public void theStartPromptsAnUpdateAndItsButtonDownloadsThePackage() throws Exception {
        Screens.start();
        UpdateActiviy prompt = prompt();
        Screens.screenshot(prompt.getWindow().getDecorView(), new File("target/update.png"));
        assertEquals("我们搬家啦", ((TextView) prompt.findViewById(R.id.txt_update_title)).getText().toString());
        assertEquals("新版本已发布，请下载。", ((TextView) prompt.findViewById(R.id.txt_update_message)).getText().toString());
        assertEquals("立即更新", ((TextView) prompt.findViewById(R.id.btn_update)).getText().toString());
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.btn_ignore).getVisibility());

        Shell.click(prompt, R.id.btn_update);
        Intent download = app().getNextStartedService();
        // The download service is not run automatically. It is built from the captured intent and
        // given one start command with flags 0 and start id 1.
        UpdateService service = Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1).get();
        File apk = service.getApkFile();
        Screens.until("the package is downloaded", apk::exists);
        try (ZipFile zip = new ZipFile(apk)) {
            // The downloaded package is a zip whose version.txt begins with "2" and a newline.
            assertTrue(new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(), "UTF-8").startsWith("2\n"));
        }
    }

    @Test
    public void ignoreClosesARemindAndAForcedUpdateCannotBeIgnored() throws Exception {
        Screens.start();
        UpdateActiviy remind = prompt();
        Shell.click(remind, R.id.btn_ignore);
        assertTrue(remind.isFinishing());

        SportsBackend.setVersion("3", "2");
        ((ClientApplication) RuntimeEnvironment.getApplication()).checkUpdate(false);
        UpdateActiviy forced = prompt();
        assertEquals(View.GONE, forced.findViewById(R.id.btn_ignore).getVisibility());
    }

    @Test
    public void theNewestVersionPromptsNothingAndSaysSoWhenAsked() throws Exception {
        SportsBackend.setVersion("1", null);
        Screens.start();
        assertNull(prompt());
        ((ClientApplication) RuntimeEnvironment.getApplication()).checkUpdate(true);
        Screens.until("told it is the newest", () -> RuntimeEnvironment.getApplication()
                .getString(com.ralreren.commonlib.R.string.newest_version).equals(Shell.lastToast()));
        assertNull(prompt());
    }
}
