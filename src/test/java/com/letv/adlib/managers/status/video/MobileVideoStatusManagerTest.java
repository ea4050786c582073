/*
 * Follows the overlay path. The pre-roll request returns an informer, and OnVideoStart makes the
 * library request the overlay (cis=301) and show it as a dialog. The test then simulates page load
 * and a hotspot interval message, and waits until the page receives the delegate's video time
 * through avd_time_tick. OnVideoComplate must then close the dialog.
 */
package com.letv.adlib.managers.status.video;

import static org.junit.Assert.assertFalse;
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

import com.letv.adlib.AdTestSupport;
import com.letv.adlib.managers.status.ad.AdRequestCache;
import com.letv.adlib.managers.status.ad.IPlayerStatusDelegate;
import com.letv.adlib.model.ad.common.AdInfo;
import com.letv.adlib.model.ad.types.CuePointType;
import com.letv.adlib.model.ad.types.LetvVideoAdZoneType;
import com.letv.adlib.model.request.SimpleAdReqParams;
import com.letv.adlib.model.services.CommonAdDataService;
import com.letv.adlib.model.video.MobileAppClientInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

import adserver.AdServerStub;

/**
 * The AVD overlay: asked for when the main video starts, shown as the layer, fed the video time
 * once the layer sends its hotspots, closed with the video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class MobileVideoStatusManagerTest {

    private AdServerStub server;
    /**
     * The delegate reports 1200 ms, which is the value expected in the time tick.
     */
    private final AtomicInteger videoTime = new AtomicInteger(1200);

    @Before
    public void startServer() throws Exception {
        server = AdTestSupport.startServer();
        // The overlay reply is keyed "301", the cis value of the overlay request awaited below.
        server.reply("301", AdTestSupport.resource("ads/overlay.json"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void overlayBecomesTheLayerAndGetsTheVideoTime() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An Activity context is used here, since the overlay is shown as a dialog.
        SimpleAdReqParams params = AdTestSupport.params(activity, LetvVideoAdZoneType.PREROLL.value());
        MobileAppClientInfo client = (MobileAppClientInfo) params.clientInfo;
        // vlen is carried into the layer page's URL, as the assertion on vid=1001&vlen=60000
        // shows.
        client.dynamicParams.put("vlen", "60000");
        client.playerStatusDelegate = new IPlayerStatusDelegate() {
            public int getAdCurrentTime() { return 0; }
            public int getVideoCurrentTime() { return videoTime.get(); }
            public Rect getPlayerRect() { return new Rect(0, 0, 800, 480); }
            public void pauseVideo() { }
            public void resumeVideo() { }
        };
        AdInfo adInfo = new CommonAdDataService().getAdWithInformer(params);

        adInfo.informer.OnVideoStart();
        Dialog layer = null;
        // Polls up to about 5 s, idling the looper, until the layer dialog exists.
        for (int i = 0; i < 100 && layer == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            layer = ShadowDialog.getLatestDialog();
        }

        assertTrue(layer.isShowing());
        AdTestSupport.await(server, "/s?ark=272&cis=301&n=0");
        AdTestSupport.await(server, "/t/ovimp?rt=1&oid=oi3");
        // The overlay fetch leaves no pause policy in AdRequestCache.
        assertNull(AdRequestCache.Instance().getPolicy(CuePointType.Pause));

        WebView page = (WebView) ((ViewGroup) layer.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("vid=1001&vlen=60000"));
        WebViewClient webViewClient = shadowOf(page).getWebViewClient();
        // The page-load step is simulated by calling onPageFinished directly.
        webViewClient.onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        // The encoded segment decodes to [[1000,5000]], one hotspot interval; after it, the layer
        // starts receiving time ticks.
        webViewClient.shouldOverrideUrlLoading(page, "http://www.sdk-vendor.example/avd/hotspotsInterval/%5B%5B1000%2C5000%5D%5D");
        String tick = "";
        // Polls up to 100 times at 20 ms for a javascript: URL that carries the 1200 ms video
        // time.
        for (int i = 0; i < 100 && !tick.startsWith("javascript:avd_time_tick(1200)"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            tick = shadowOf(page).getLastLoadedUrl();
        }
        assertTrue(tick, tick.startsWith("javascript:avd_time_tick(1200)"));

        // Completing the video closes the layer once the looper has run.
        adInfo.informer.OnVideoComplate();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(layer.isShowing());
    }
}
