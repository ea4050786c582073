/*
 * Calls CommonAdDataService against the stub and checks the requests and reports it produces. The
 * tests cover the ark number table, which comes from a saved preference or from initRemoteConfig.
 * They also cover pre-roll trimming and multi-pre-roll renumbering, pause requests served through
 * a cached policy, and the NO_AD reports for VIP users and empty replies. Each test starts from a
 * reset library through AdTestSupport.startServer.
 */
package com.letv.adlib.model.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.letv.adlib.AdTestSupport;
import com.letv.adlib.managers.debugger.ARKDebugManager;
import com.letv.adlib.model.ad.common.CommonAdItem;
import com.letv.adlib.model.ad.types.CuePointType;
import com.letv.adlib.model.ad.types.LetvVideoAdZoneType;
import com.letv.adlib.model.request.SimpleAdReqParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import adserver.AdServerStub;
import cn.com.mma.mobile.tracking.api.Countly;

@RunWith(RobolectricTestRunner.class)
public class CommonAdDataServiceTest {

    private AdServerStub server;
    private final Context context = RuntimeEnvironment.getApplication();
    private final CommonAdDataService service = new CommonAdDataService();

    @Before
    public void startServer() throws Exception {
        server = AdTestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private SimpleAdReqParams params(String zone) {
        return AdTestSupport.params(context, zone);
    }

    @Test
    public void initAdStartsTrackingSwitchesLogAndReloadsSavedArkTable() {
        // A saved table "c,777" in the "ark_config" preferences must be read by initAd, so the
        // pre-roll request below uses ark=777.
        context.getSharedPreferences("ark_config", 0).edit().putString("ark_config", "c,777").commit();

        service.initAd(context, false, true);

        assertTrue(Countly.sharedInstance().calls.contains("init http://ark.adplatform.example/mma/sdkconfig.xml"));
        assertTrue(ARKDebugManager.isShowDebugInfo);
        service.getAdData(params(LetvVideoAdZoneType.PREROLL.value()));
        assertEquals(1, server.requestsWith("/s?ark=777&ct=1").size());
    }

    @Test
    public void remoteConfigReplacesArkTableAndIsSaved() {
        service.initAd(context, false, false);
        // The table is pairs of key and number separated by semicolons: c gives the pre-roll
        // request ark=360 with ct=1, and f gives the focus request ark=362 with ct=4.
        service.initRemoteConfig("c,360;c_l,361;f,362");

        service.getAdData(params(LetvVideoAdZoneType.PREROLL.value()));
        service.getAdData(params(LetvVideoAdZoneType.FOCUS.value()));

        assertEquals(1, server.requestsWith("/s?ark=360&ct=1").size());
        assertEquals(1, server.requestsWith("/s?ark=362&ct=4").size());
        // The table is saved word for word under "ark_config", which is what the first test reads
        // back.
        assertEquals("c,360;c_l,361;f,362", context.getSharedPreferences("ark_config", 0).getString("ark_config", ""));
    }

    @Test
    public void prerollKeepsFirstAdAndCachesPolicyForPause() throws Exception {
        // The reply for cis 201 is the pre-roll file with cuepoint_type changed from 1 to 2, and
        // the pause call must return it with the Pause cue type.
        server.reply("201", AdTestSupport.resource("ads/preroll.json").replace("\"cuepoint_type\":\"1\"", "\"cuepoint_type\":\"2\""));

        ArrayList<CommonAdItem> preroll = service.getAdData(params(LetvVideoAdZoneType.PREROLL.value()));
        ArrayList<CommonAdItem> pause = service.getAdData(params(LetvVideoAdZoneType.PAUSE.value()));

        // Without needMultiPreRoll only the first ad is kept, although the reply holds two, as the
        // next test shows.
        assertEquals(1, preroll.size());
        assertEquals(CuePointType.PreRoll, preroll.get(0).getCuePointType());
        assertEquals("10.1.2.3", preroll.get(0).extraInfo.vastAdData.vastInfo.ip);
        // Exactly one cis=201 request is made across both calls.
        assertEquals(1, server.requestsWith("/s?ark=350&cis=201&n=0").size());
        assertEquals(CuePointType.Pause, pause.get(0).getCuePointType());
        AdTestSupport.await(server, "va/?rt=5&ct=1&err=NO_ERROR&oid=oi1");
    }

    @Test
    public void multiPrerollIsRenumbered() {
        SimpleAdReqParams params = params(LetvVideoAdZoneType.PREROLL.value());
        params.needMultiPreRoll = true;

        ArrayList<CommonAdItem> ads = service.getAdData(params);

        assertEquals(2, ads.size());
        // With needMultiPreRoll both ads are kept, and the second one is indexed 1.
        assertEquals(1, ads.get(1).index);
        assertEquals("http://ark.adplatform.example/m/ad2.mp4", ads.get(1).mediaFileUrl);
    }

    @Test
    public void pauseWithoutPolicyAsksNothing() {
        // No pause policy has been cached in this test, so the call returns null without sending
        // any ad request.
        assertNull(service.getAdData(params(LetvVideoAdZoneType.PAUSE.value())));
        assertTrue(server.requestsWith("/s?").isEmpty());
    }

    @Test
    public void vipGetsNoPlayerAdAndReportsNoAd() throws Exception {
        SimpleAdReqParams params = params(LetvVideoAdZoneType.PREROLL.value());
        params.clientInfo.isVIP = true;

        // A VIP user gets null and a NO_AD report for ct=1, and no ad request is sent.
        assertNull(service.getAdData(params));
        AdTestSupport.await(server, "va/?rt=5&ct=1&err=NO_AD");
        assertTrue(server.requestsWith("/s?").isEmpty());
    }

    @Test
    public void emptyReplyReportsNoAd() throws Exception {
        // The stub has no reply for the banner request, so an empty list is returned and NO_AD is
        // reported for ct=4.
        assertTrue(service.getAdData(params(LetvVideoAdZoneType.BANNER.value())).isEmpty());
        AdTestSupport.await(server, "va/?rt=5&ct=4&err=NO_AD");
    }
}
