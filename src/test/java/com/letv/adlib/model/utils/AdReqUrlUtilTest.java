/*
 * Checks how AdReqUrlUtil and ConfigurationUtil turn the SimpleAdReqParams that AdTestSupport
 * builds into a request URL, an ark and a version string, how PolicyData finds and drops cue
 * points, and how AdTrackingService rewrites each kind of tracking URL. Every test starts after
 * AdTestSupport.resetLibrary, so results never depend on library state an earlier test left
 * behind. The tracking test binds an AdData from a JSON resource and fills its VastInfo by hand.
 * It then checks every query parameter the service adds against values it recomputes itself,
 * including the signature from TrackingVerifyUtil.genCRCStr.
 */
package com.letv.adlib.model.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.letv.adlib.AdTestSupport;
import com.letv.adlib.model.ad.types.CuePointType;
import com.letv.adlib.model.ad.types.LetvVideoAdZoneType;
import com.letv.adlib.model.ad.types.PolicyType;
import com.letv.adlib.model.ad.types.ResourceType;
import com.letv.adlib.model.ad.vast.AdData;
import com.letv.adlib.model.ad.vast.PolicyCuePoint;
import com.letv.adlib.model.ad.vast.PolicyData;
import com.letv.adlib.model.request.AdReqParam;
import com.letv.adlib.model.request.SimpleAdReqParams;
import com.letv.adlib.model.request.TrackingReqArkInfo;
import com.letv.adlib.model.services.AdTrackingService;
import com.letv.adlib.model.video.MobileAppClientInfo;
import com.miaozhen.mzmonitor.MZMonitor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;

/**
 * The request URL's parameters, the zone and ark rules, the cue-point policy and the tracking
 * URL building.
 */
@RunWith(RobolectricTestRunner.class)
public class AdReqUrlUtilTest {

    @Before
    public void reset() throws Exception {
        AdTestSupport.resetLibrary();
    }

    /**
     * Builds request parameters for one zone in the Robolectric application; zones are given as
     * LetvVideoAdZoneType values or as plain strings such as preroll and f.
     */
    private SimpleAdReqParams params(String zone) {
        return AdTestSupport.params(RuntimeEnvironment.getApplication(), zone);
    }

    @Test
    public void requestUrlOrdersParametersPadsCuidAndPrefersCis() {
        AdReqParam req = new AdReqParam();
        req.apiEndpoint = "http://ark.adplatform.example/s";
        req.simpreReqParmas = params(LetvVideoAdZoneType.PAUSE.value());
        req.ark = "350";
        req.ct = CuePointType.Pause;
        req.n = PolicyType.NoNeed;
        req.res = ResourceType.JSON;
        // The version is derived from the same params, so v=android_letvSport_1.0 depends on the
        // app that AdTestSupport.params describes; the video-app test below gets android_1.0
        // instead.
        req.v = AdReqUrlUtil.getVersion(req.simpreReqParmas);
        // A short cuid is padded with zeros to 32 characters: abc plus 29 zeros in the expected
        // URL below.
        req.cuid = "abc";
        req.vid = "1001";
        // The parameter order ark, ct, n, res, v, cuid, vid is fixed by generateReqUrl and does
        // not follow the order in which the fields were set; ct=2 and n=0 are how Pause and NoNeed
        // appear in the URL.
        assertEquals("http://ark.adplatform.example/s?ark=350&ct=2&n=0&res=json&v=android_letvSport_1.0&cuid=abc"
                + "00000000000000000000000000000&vid=1001", AdReqUrlUtil.generateReqUrl(req));

        // Once cis is set, the URL must hold cis=201 directly followed by n=0.
        req.cis = "201";
        assertTrue(AdReqUrlUtil.generateReqUrl(req).contains("&cis=201&n=0&"));
    }

    @Test
    public void liveRequestUsesLiveArkAndStreamId() {
        SimpleAdReqParams live = params(LetvVideoAdZoneType.PREROLL.value());
        // Only the stream_id value of the stream URL becomes sid; the trailing x=1 makes sure the
        // value is cut at the next parameter.
        live.clientInfo.streamURL = "http://live.example/play?stream_id=cctv5&x=1";
        AdReqParam req = new AdReqParam();
        req.simpreReqParmas = live;
        // With a stream URL set on the client, getArkByQueryParam is expected to give 351.
        req.ark = ConfigurationUtil.getInstance().getArkByQueryParam(live);

        assertEquals("351", req.ark);
        // vid and b are never set in this test, so 19999999 and b=2 come from the library for this
        // request and not from fields set here.
        assertTrue(req.toString().endsWith("&vid=19999999&sid=cctv5&b=2"));
    }

    @Test
    public void arkFollowsZoneChannelCodeAndVideoApp() {
        ConfigurationUtil config = ConfigurationUtil.getInstance();
        SimpleAdReqParams splash = params(LetvVideoAdZoneType.SPLASH_SCREEN.value());
        assertEquals("349", config.getArkByQueryParam(splash));
        ((MobileAppClientInfo) splash.clientInfo).dynamicParams.put("pcode", "010110263");
        // Putting pcode 010110263 into the client's dynamic params moves the splash ark from 349
        // to 352, so one zone can map to different arks.
        assertEquals("352", config.getArkByQueryParam(splash));

        SimpleAdReqParams video = params(LetvVideoAdZoneType.PREROLL.value());
        video.clientInfo.appType = com.letv.adlib.apps.types.LetvAppsType.LETV_VIDEO;
        video.clientInfo.cid = "9";
        // The LETV_VIDEO app type with cid 9 gives ark 286, and the version loses its app part:
        // android_1.0 against android_letvSport_1.0 in the first test.
        assertEquals("286", config.getArkByQueryParam(video));
        assertEquals("android_1.0", AdReqUrlUtil.getVersion(video));
    }

    @Test
    public void tvHasOnlyThePosterZoneAndOnlyPrerollNeedsAPolicy() {
        SimpleAdReqParams tv = params("f");
        tv.clientInfo.deviceType = "tv";
        // A tv client with zone f gets no cue-point type, so getCpType returns null.
        assertNull(AdReqUrlUtil.getCpType(tv));
        // Only preroll is asserted to need a policy; no other zone is checked here.
        assertEquals(PolicyType.Need, AdReqUrlUtil.getPolicyType(params("preroll")));
    }

    @Test
    public void cuePointPolicyIsFoundByTypeAndStartAndRemovedByType() {
        PolicyData policy = new PolicyData();
        // The two Overlay points share a type but start at 30 and 0, so a lookup by type alone and
        // a lookup by type and start can be told apart.
        policy.cuePoints.add(cuePoint(201, CuePointType.Pause, 0));
        policy.cuePoints.add(cuePoint(301, CuePointType.Overlay, 30));
        policy.cuePoints.add(cuePoint(302, CuePointType.Overlay, 0));

        // By type alone the lookup gives 301, the Overlay point added first, not 302 whose start
        // is 0.
        assertEquals(301, policy.getPolicyByCuePoint(CuePointType.Overlay).id);
        assertEquals(302, policy.getPolicyByCuePoint(CuePointType.Overlay, 0).id);
        // Type and start must both match: Pause exists only at start 0, so start 30 finds nothing.
        assertNull(policy.getPolicyByCuePoint(CuePointType.Pause, 30));
        // Removing by type drops both Overlay points, since 302 is not found afterwards either,
        // and leaves Pause in place.
        policy.removePolicyByCuePoint(CuePointType.Overlay);
        assertNull(policy.getPolicyByCuePoint(CuePointType.Overlay));
        assertEquals(201, policy.getPolicyByCuePoint(CuePointType.Pause).id);
    }

    @Test
    public void arkTrackingUrlIsSignedOverRawData() throws Exception {
        // Only the first entry of the resource's ads array is bound to AdData with Gson; oid oi1
        // and the o1 and 1001 data fields are not set in this test.
        AdData ad = new com.google.gson.Gson().fromJson(
                com.google.gson.JsonParser.parseString(AdTestSupport.resource("ads/preroll.json")).getAsJsonObject()
                        .getAsJsonArray("ads").get(0), AdData.class);
        // A new VastInfo replaces the one from the resource, so stime, area, ark and ip are
        // exactly the values set here.
        ad.vastInfo = new com.letv.adlib.model.ad.vast.VastInfo();
        ad.vastInfo.stime = "1700000000";
        ad.vastInfo.area_id = "1";
        ad.vastInfo.arkId = "350";
        ad.vastInfo.ip = "10.1.2.3";
        // clientTime is set 3000 ms in the past, and t is expected to be stime moved on by those
        // whole seconds: 1700000000 + 3 = 1700000003.
        ad.vastInfo.clientTime = System.currentTimeMillis() - 3000;
        MobileAppClientInfo client = (MobileAppClientInfo) params("preroll").clientInfo;
        client.pid = "77";
        AdTrackingService tracking = new AdTrackingService(ad, client);

        // An ark URL keeps its own query, a=1, and gains rt, oid, cuid, t, data and the signature
        // s.
        Uri url = Uri.parse(tracking.getSendUrlString("http://ark.adplatform.example/t/q?a=1", "6"));

        assertEquals("1", url.getQueryParameter("a"));
        assertEquals("6", url.getQueryParameter("rt"));
        assertEquals("oi1", url.getQueryParameter("oid"));
        // The tracking cuid has the same 32-character length as the padded cuid in the request
        // URL.
        assertEquals(32, url.getQueryParameter("cuid").length());
        assertEquals("1700000003", url.getQueryParameter("t"));
        // data joins 350, 1, 350, the client's played video id, o1, 1001 and pid 77 with commas,
        // ending in an empty field.
        String data = "350,1,350," + client.getUserPlayVideoId() + ",o1,1001,77,";
        assertEquals(data, url.getQueryParameter("data"));
        // The signature is computed again over the raw values, with data not URL-encoded and im
        // set to 1, and must equal the s parameter.
        TrackingReqArkInfo signed = new TrackingReqArkInfo();
        signed.rt = "6";
        signed.oid = "oi1";
        signed.im = "1";
        signed.cuid = client.getUserUniqueId();
        signed.t = "1700000003";
        signed.data = data;
        assertEquals(TrackingVerifyUtil.genCRCStr(signed), url.getQueryParameter("s"));

        // For this host only the [A_ADIP] macro is filled with the VastInfo ip; none of the
        // tracking parameters are added.
        assertEquals("http://v.admaster.com.cn/i?ip=10.1.2.3",
                tracking.getSendUrlString("http://v.admaster.com.cn/i?ip=[A_ADIP]", "1"));
        // For this host the URL goes to MZMonitor and the caller gets null.
        assertNull(tracking.getSendUrlString("http://e.miaozhen.com/r?k=1", "1"));
        assertTrue(MZMonitor.tracked.contains("http://e.miaozhen.com/r?k=1"));
        // A URL of any other host comes back unchanged.
        assertEquals("http://other.example/x", tracking.getSendUrlString("http://other.example/x", "1"));
        // An empty input still gives a click-through URL on the ark click endpoint, carrying rt=7
        // and the ad's oid.
        assertTrue(tracking.getClickThroughUrlString("").startsWith("http://ark.adplatform.example/click?rt=7&oid=oi1&"));
    }

    /**
     * Builds a cue point with the given id and start; the type is stored in its value() form, the
     * form cuepoint_type holds.
     */
    private static PolicyCuePoint cuePoint(int id, CuePointType type, int start) {
        PolicyCuePoint p = new PolicyCuePoint();
        p.id = id;
        p.cuepoint_type = type.value();
        p.startTime = start;
        return p;
    }
}
