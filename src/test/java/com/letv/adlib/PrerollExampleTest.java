/*
 * Runs the documented pre-roll flow end to end. startServer resets the library and serves the
 * pre-roll reply; initAd is called, and params are built for video 1001. The blocking ad request
 * follows, then impression and completion calls on an AdStatusManager bound to the first ad. The
 * stub's request log is then checked for the ad request and both reports.
 */
package com.letv.adlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.letv.adlib.apps.types.LetvAppsType;
import com.letv.adlib.managers.status.ad.AdStatusManager;
import com.letv.adlib.model.ad.common.AdInfo;
import com.letv.adlib.model.ad.common.CommonAdItem;
import com.letv.adlib.model.ad.types.LetvVideoAdZoneType;
import com.letv.adlib.model.request.SimpleAdReqParams;
import com.letv.adlib.model.services.CommonAdDataService;
import com.letv.adlib.model.video.MobileAppClientInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adserver.AdServerStub;

/**
 * The README example: initialise the ad library, ask for the pre-roll of a video, report its
 * impression and completion, against the ad server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PrerollExampleTest {

    private AdServerStub server;

    @Before
    public void startServer() throws Exception {
        server = AdTestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void prerollImpressionAndCompletion() throws Exception {
        // the caller's part
        CommonAdDataService ads = new CommonAdDataService();
        // The third argument switches on debug logging, as ARKDebugManagerTest shows.
        ads.initAd(RuntimeEnvironment.getApplication(), false, true);

        MobileAppClientInfo client = new MobileAppClientInfo();
        client.appContext = RuntimeEnvironment.getApplication();
        client.appType = LetvAppsType.LETV_SPORT;
        client.deviceType = "mobile";
        client.vid = "1001";
        client.dynamicParams.put("pv", "1.0");
        SimpleAdReqParams params = new SimpleAdReqParams();
        params.clientInfo = client;
        params.azType = LetvVideoAdZoneType.PREROLL.value();

        AdInfo adInfo = ads.getAdWithInformer(params); // blocking: off the UI thread in an app
        CommonAdItem preroll = adInfo.adList.get(0);
        // Reports are tied to this one item, so each ad played needs its own manager.
        AdStatusManager status = new AdStatusManager(preroll);
        status.onAdPlayStart();    // the player starts preroll.mediaFileUrl
        status.onAdPlayComplete(); // and plays it to its end

        // what the ad server saw
        assertEquals("http://ark.adplatform.example/m/ad1.mp4", preroll.mediaFileUrl);
        // The ad request must have been made once getAdWithInformer returned, so it is checked
        // directly rather than awaited.
        assertFalse(server.requestsWith("/s?ark=350&ct=1&n=1&res=json&v=android_letvSport_1.0").isEmpty());
        // The reports may reach the stub after the status calls return, so they are awaited with
        // polling instead of being asserted at once.
        AdTestSupport.await(server, "/t/imp?rt=1&oid=oi1");
        AdTestSupport.await(server, "dc.adplatform.example/va/?rt=2&ct=1&err=NO_ERROR&oid=oi1");
    }
}
