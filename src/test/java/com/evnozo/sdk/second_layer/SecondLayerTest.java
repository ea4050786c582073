/*
 * Drives SecondLayer under Robolectric, with AdServerStub standing in for the vendor host. The
 * first test opens the layer dialog and feeds URLs straight into its WebViewClient; URLs under the
 * /avd/ path act as commands, and the Recorder turns each listener call into a string. The second
 * test points Config.appDir at a temporary directory, serves a file list with MD5 digests, and
 * checks which images ResourceCache keeps. ResourceCache's static instance is cleared before each
 * test so cached images cannot leak between tests.
 */
package com.evnozo.sdk.second_layer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evnozo.sdk.second_layer.avdtype.AVDExitCode;
import com.evnozo.sdk.second_layer.avdtype.AVDReturn;
import com.evnozo.sdk.second_layer.avdtype.HexEncoder;
import com.evnozo.sdk.second_layer.avdtype.ShareInfo;
import com.evnozo.sdk.second_layer.avdtype.VideoInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import adserver.AdServerStub;

/**
 * The layer's page commands become listener events; the button images come from the vendor and
 * are cached.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "xhdpi")
public class SecondLayerTest {

    private AdServerStub server;
    /**
     * Filled by Recorder in call order; the final assertion compares its whole toString.
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void start() throws Exception {
        dropCache();
        server = AdServerStub.start();
    }

    private static void dropCache() throws Exception {
        // Reflection on the private static field "instance" is the only way these tests reset the
        // singleton; a renamed field makes getDeclaredField throw NoSuchFieldException.
        Field instance = ResourceCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void pageCommandsBecomeListenerEvents() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SecondLayer layer = new SecondLayer(activity);
        // The layer must report AVDSuccess, and it must have shown its dialog, before the page can
        // be reached below.
        assertEquals(AVDReturn.AVDSuccess, layer.avd_create(activity, new VideoInfo("4", "1001", 60000, new Rect(0, 0, 800, 480)),
                "15", "mb", new Recorder()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The command page is the first child of the dialog's content view.
        WebView page = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // Calling the client directly delivers each URL as if the page had navigated, with no real
        // loading.
        WebViewClient client = shadowOf(page).getWebViewClient();
        String avd = "http://www.sdk-vendor.example/avd/";

        // Coordinates are scaled by the xhdpi density of 2 that the class Config sets:
        // clickBody/10/20 becomes touch 20 40, and swLeftPlayer/1/2/3/4 becomes swipe_left 2 4 6
        // 8.
        client.shouldOverrideUrlLoading(page, avd + "clickBody/10/20");
        client.shouldOverrideUrlLoading(page, avd + "swLeftPlayer/1/2/3/4");
        // Each share field is URL-encoded so that the slashes inside it, such as in "A/B", do not
        // split the path segments; the recorded event shows them decoded.
        client.shouldOverrideUrlLoading(page, avd + "shareToWeixin/" + URLEncoder.encode("http://a.example/p?x=1", "UTF-8")
                + "/" + URLEncoder.encode("A/B", "UTF-8") + "/text/" + URLEncoder.encode("http://a.example/i.png", "UTF-8"));
        client.shouldOverrideUrlLoading(page, avd + "key/23");
        client.shouldOverrideUrlLoading(page, avd + "pause");
        // Opening a link shows a GenericWebDialog and pauses the player, which is the second
        // "pause" in the expected list.
        client.shouldOverrideUrlLoading(page, avd + "link/" + URLEncoder.encode("http://a.example/more", "UTF-8"));
        Dialog link = ShadowDialog.getLatestDialog();
        link.dismiss();
        // Idling the main looper lets the dismissal be handled, which adds "resume".
        shadowOf(Looper.getMainLooper()).idle();
        // A page URL outside /avd/ is not a command, so the client returns false and leaves
        // loading to the WebView.
        assertFalse(client.shouldOverrideUrlLoading(page, "http://www.sdk-vendor.example/aves/next.html"));
        // The error command exits with AVDExitError and closes the layer dialog, as the last
        // assertion checks.
        client.shouldOverrideUrlLoading(page, avd + "error");

        assertEquals("[touch 20 40, swipe_left 2 4 6 8, share http://a.example/p?x=1|A/B|text|http://a.example/i.png,"
                + " key 23, pause, pause, resume, exit AVDExitError]", events.toString());
        assertTrue(link instanceof GenericWebDialog);
        // In the link dialog, the WebView is the second child of a wrapper inside the content
        // view, and it was given the decoded target URL.
        assertEquals("http://a.example/more", shadowOf((WebView) ((ViewGroup) ((ViewGroup) link.findViewById(
                android.R.id.content)).getChildAt(0)).getChildAt(1)).getLastLoadedUrl());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void buttonImagesAreDownloadedWhenTheirMd5Changes() throws Exception {
        File dir = Files.createTempDirectory("avd").toFile();
        Config.appDir = dir.getPath();
        // A real 4x4 PNG is used so that the cache can decode it into a Bitmap at the end.
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        byte[] close = png.toByteArray();
        String closeMd5 = HexEncoder.encode(MessageDigest.getInstance("MD5").digest(close));
        // The list gives close.png the digest of the served bytes and gives back.png a digest that
        // "back image" does not hash to.
        server.file("/aves/appsource/checkver.php", ("{\"baseUrl\":\"http://www.sdk-vendor.example/res/\",\"files\":["
                + "{\"name\":\"close.png\",\"md5\":\"" + closeMd5 + "\"},{\"name\":\"back.png\",\"md5\":\"0000\"}]}")
                .getBytes("UTF-8"));
        server.file("/res/close.png", close);
        server.file("/res/back.png", "back image".getBytes("UTF-8"));

        ResourceCache cache = ResourceCache.getInstance();
        // Polls up to 100 times at 50 ms, about 5 s, until close.png is cached and back.png has
        // been requested at least once, idling the looper each time.
        for (int i = 0; i < 100 && (cache.getDrawable("close.png") == null || server.requestsWith("/res/back.png").isEmpty()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(cache.getDrawable("close.png"));
        assertArrayEquals(close, Files.readAllBytes(new File(dir, "avd/res/close.png").toPath()));
        // back.png was fetched but failed its digest, so it is neither cached nor written to disk.
        assertNull(cache.getDrawable("back.png"));
        assertFalse(new File(dir, "avd/res/back.png").exists());
        // With the singleton dropped, the new instance can only find close.png among the files
        // saved under appDir.
        dropCache();
        assertNotNull(((android.graphics.drawable.BitmapDrawable) ResourceCache.getInstance().getDrawable("close.png")).getBitmap());
    }

    /**
     * Records only the events the first test expects with their arguments; the other events are
     * logged by name alone.
     */
    private class Recorder implements AVDEventListener {
        public void on_touch(int x, int y) { events.add("touch " + x + " " + y); }
        public void on_swipe_up(int a, int b, int c, int d) { events.add("swipe_up"); }
        public void on_swipe_down(int a, int b, int c, int d) { events.add("swipe_down"); }
        public void on_swipe_left(int a, int b, int c, int d) { events.add("swipe_left " + a + " " + b + " " + c + " " + d); }
        public void on_swipe_right(int a, int b, int c, int d) { events.add("swipe_right"); }
        public void on_share_to_app(ShareInfo s) { events.add("share " + s.url + "|" + s.title + "|" + s.content + "|" + s.pic_url); }
        public void on_player_resume() { events.add("resume"); }
        public void on_player_pause() { events.add("pause"); }
        public void on_long_tap(int x, int y) { events.add("long_tap"); }
        public void on_key(int key) { events.add("key " + key); }
        public void on_hotspot_list(String json) { events.add("hotspots " + json); }
        public void on_exit(AVDExitCode code) { events.add("exit " + code); }
        public void on_double_tap(int x, int y) { events.add("double_tap"); }
    }
}
