/*
 * Fetches the pre-roll from the stub before each test, with a player delegate whose ad time the
 * test controls. It then checks the reports an AdStatusManager sends on playback start, click and
 * load error. The progress test moves the ad time forward and watches which tracking requests
 * appear and how often.
 */
package com.letv.adlib.managers.status.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.letv.adlib.AdTestSupport;
import com.letv.adlib.model.ad.common.CommonAdItem;
import com.letv.adlib.model.ad.types.LetvVideoAdZoneType;
import com.letv.adlib.model.request.SimpleAdReqParams;
import com.letv.adlib.model.services.CommonAdDataService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import adserver.AdServerStub;

/**
 * Playback reports of a pre-roll from the stand-in: progress events by time, click and error.
 */
@RunWith(RobolectricTestRunner.class)
public class AdStatusManagerTest {

    private AdServerStub server;
    /**
     * Atomic because the delegate may be read on a thread other than the test thread that sets it.
     */
    private final AtomicInteger adTime = new AtomicInteger();
    private CommonAdItem preroll;

    @Before
    public void fetchPreroll() throws Exception {
        server = AdTestSupport.startServer();
        SimpleAdReqParams params = AdTestSupport.params(RuntimeEnvironment.getApplication(),
                LetvVideoAdZoneType.PREROLL.value());
        params.clientInfo.playerStatusDelegate = new IPlayerStatusDelegate() {
            public int getAdCurrentTime() { return adTime.get(); }
            public int getVideoCurrentTime() { return 0; }
            public Rect getPlayerRect() { return new Rect(0, 0, 640, 360); }
            public void pauseVideo() { }
            public void resumeVideo() { }
        };
        // The first item of the pre-roll reply, used as the ad under test in every case.
        preroll = new CommonAdDataService().getAdData(params).get(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void progressEventsFireOnceNearTheirTime() throws Exception {
        // At 4000 ms the q1 and p5 reports are due but end is not.
        adTime.set(4000);
        new AdStatusManager(preroll).onAdPlayStart();

        AdTestSupport.await(server, "/t/q1?rt=6&oid=oi1");
        AdTestSupport.await(server, "/t/p5?rt=6");
        assertTrue(server.requestsWith("/t/end").isEmpty());

        // Moving to 14000 ms brings end; q1 is still seen once, so a report is not sent again on
        // later checks.
        adTime.set(14000);
        AdTestSupport.await(server, "/t/end?rt=6");
        assertEquals(1, server.requestsWith("/t/q1").size());
    }

    @Test
    public void clickIsTrackedAndClickThroughIsSigned() throws Exception {
        AdStatusManager status = new AdStatusManager(preroll);

        status.onAdClicked();

        // Only the prefix is fixed; the rest of the click URL varies, so it is not compared
        // exactly.
        assertTrue(status.getClickUrl().startsWith("http://ark.adplatform.example/click?rt=7&oid=oi1&im=1&"));
        AdTestSupport.await(server, "/t/clk?rt=4&oid=oi1");
    }

    @Test
    public void loadErrorIsLogged() throws Exception {
        // The code set here is reported as ec=404 in the error report, together with HAS_ERROR.
        preroll.combineErrorCode = "404";
        new AdStatusManager(preroll).onAdLoadError(java.util.Collections.singletonList(preroll));

        AdTestSupport.await(server, "va/?rt=3&ct=1&err=HAS_ERROR&oid=oi1&ec=404");
    }
}
