/*
 * Runs the CDE library upgrade that CdeHelper.start triggers, against an UpgradeServer that serves
 * 50000 seeded random bytes as version 1.2.3. A listener on the UpgradeTask singleton records
 * every completed outcome, and the server keeps every report it receives. upgrade waits until both
 * have arrived, stops CDE and returns the path the upgrade is saved to. The tests then check the
 * saved bytes, the stored soVersion preference and the reported codes, for a good upgrade and for
 * a wrong file md5 or a wrong library md5.
 */
package com.letv.pp.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.letv.pp.func.CdeHelper;
import com.letv.pp.listener.OnUpgradeListener;
import com.letv.watchball.Screens;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cde.UpgradeServer;

/** The CDE library upgrade that starting CDE runs, against the upgrade server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Synchronized, as the listener may add from a thread other than the test thread that reads
     * the list.
     */
    private final List<Boolean> completed = Collections.synchronizedList(new ArrayList<Boolean>());
    private final Context app = RuntimeEnvironment.getApplication();
    private byte[] library = new byte[50000];
    private UpgradeServer server;

    @Before
    public void serveLibrary() throws Exception {
        // A fixed seed of 7 gives the served library the same bytes on every run.
        new Random(7).nextBytes(library);
        File file = folder.newFile("libcde.so");
        Files.write(file.toPath(), library);
        server = UpgradeServer.start(file, "1.2.3");
        // The listener is kept by a singleton, so it is set for each test and removed in
        // stopServer.
        UpgradeTask.getInstance().setOnUpgradeListener(new OnUpgradeListener() {
            public void progress(int percent) {
            }

            public void completed(boolean ok) {
                completed.add(ok);
            }
        });
    }

    @After
    public void stopServer() {
        // Removing the listener keeps the singleton from holding on to this test's list.
        UpgradeTask.getInstance().setOnUpgradeListener(null);
        server.stop();
    }

    /** Starts CDE, which checks for an upgrade at once; returns where an upgrade is saved. */
    private File upgrade() throws Exception {
        // Both the outcomes and the reports are cleared on every call, as wrongMd5IsRejected runs
        // two upgrades in one test.
        completed.clear();
        server.reports.clear();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("app_id", "10");
        params.put("port", "6990");
        CdeHelper.start(app, params, null);
        try {
            // Waits for a listener outcome and for a report starting with 1:, the kind that
            // carries the result code in these tests: 1:0, 1:-5 or 1:-6.
            Screens.until("the upgrade ends and reports its outcome",
                    () -> !completed.isEmpty() && server.reports.stream().anyMatch(r -> r.startsWith("1:")));
        } finally {
            // CDE is stopped even after a timeout, so the next upgrade starts again from a stopped
            // helper.
            CdeHelper.getInstance().stop();
        }
        // The same path is returned whether or not the upgrade saved anything, so callers check
        // exists().
        return new File(app.getDir("datas", Context.MODE_PRIVATE), "libcde.so.upgrade");
    }

    @Test
    public void upgradeSavesTheVerifiedLibraryAndReportsSuccess() throws Exception {
        File saved = upgrade();
        assertEquals(Arrays.asList(true), completed);
        // The saved file must be byte for byte the served library.
        assertArrayEquals(library, Files.readAllBytes(saved.toPath()));
        // The soVersion preference is waited for and not read at once.
        Screens.until("the new version is kept",
                () -> "1.2.3".equals(app.getSharedPreferences("cde", Context.MODE_PRIVATE).getString("soVersion", "")));
        // Success sends 0:0 as well as 1:0.
        assertTrue(server.reports.toString(), server.reports.containsAll(Arrays.asList("0:0", "1:0")));
    }

    @Test
    public void wrongMd5IsRejected() throws Exception {
        // A file md5 that does not match leaves no saved file, reports false and sends 1:-5.
        server.describe("filemd5", "00000000000000000000000000000000");
        assertFalse(upgrade().exists());
        assertEquals(Arrays.asList(false), completed);
        assertTrue(server.reports.toString(), server.reports.contains("1:-5"));

        // The second round sets filemd5 to null and somd5 to a wrong value, which sends 1:-6
        // instead.
        server.describe("filemd5", null);
        server.describe("somd5", "00000000000000000000000000000000");
        assertFalse(upgrade().exists());
        assertEquals(Arrays.asList(false), completed);
        assertTrue(server.reports.toString(), server.reports.contains("1:-6"));
        // Neither failure stores a version.
        assertEquals("", app.getSharedPreferences("cde", Context.MODE_PRIVATE).getString("soVersion", ""));
    }
}
