package com.ralreren.commonlib.oranalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralreren.commonlib.app.BaseActivity;
import com.ralreren.commonlib.app.BaseApplication;
import com.ralreren.component.analytics.ORAnalytics;
import com.ralreren.component.analytics.measure.UserAccount;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ORAnalyticUtilTest {

    public static class ScreenActivity extends BaseActivity {
    }

    /** Analytics is set up once per process; each test starts from a process where it isn't yet. */
    @Before
    public void setUp() throws Exception {
        Field instance = ORAnalytics.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        StatService.records.clear();
    }

    private static StatService.Record last() {
        return StatService.records.get(StatService.records.size() - 1);
    }

    /** The first screen sets analytics up; screens and events then reach MTA through ORAnalyticUtil. */
    @Test
    public void eventsReachMtaThroughTheFirstScreensSetup() {
        ActivityController<ScreenActivity> screen = Robolectric.buildActivity(ScreenActivity.class).setup();

        assertEquals(BaseApplication.BUGLY_APP_KEY, StatConfig.appKey);
        assertEquals("test", StatConfig.installChannel); // the manifest's CHANNEL_VALUE
        assertEquals("session", StatService.records.get(0).kind);
        assertEquals("resume", last().kind);
        assertEquals(ScreenActivity.class.getName(), last().name);

        ORAnalyticUtil.SubmitEvent("app.switch_appmenu", "menuid", "3");
        assertEquals("event", last().kind);
        assertEquals("app.switch_appmenu", last().name);
        assertEquals("3", last().properties.getProperty("menuid"));
        assertTrue(last().properties.getProperty("time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d .+"));

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "结束");
        ORAnalyticUtil.SubmitEvent("app.match_pullup", params, 5);
        assertEquals("app.match_pullup", last().name);
        assertEquals(5, last().seconds);
        assertEquals("结束", last().properties.getProperty("type"));

        screen.pause();
        assertEquals("pause", last().kind);
    }

    /** An empty parameter name or value is left out, and the event still goes. */
    @Test
    public void emptyParameterIsLeftOut() {
        Robolectric.buildActivity(ScreenActivity.class).setup();
        ORAnalyticUtil.SubmitEvent("app.banner_manual");
        ORAnalyticUtil.SubmitEvent("app.signin", "plat", "");
        assertEquals("app.signin", last().name);
        assertNotNull(last().properties.getProperty("time"));
        assertEquals(1, last().properties.size());
    }

    /** An account with a user id alone reaches MTA. */
    @Test
    public void anAccountWithoutPrivilegesIsReported() {
        ActivityController<ScreenActivity> screen = Robolectric.buildActivity(ScreenActivity.class).setup();
        ORAnalytics.submitUserAccount(screen.get(), UserAccount.builder().setUserID("fan01").create());
        assertEquals("account", last().kind);
        assertEquals("fan01", last().name);
    }
}
