/*
 * Checks that initAd's third flag decides whether ARKDebugManager writes to the log under the tag
 * "ark". Messages logged while the flag is off must be absent, and the two-argument form is logged
 * as "title:message". The static flag is cleared afterwards so later tests start with logging off.
 */
package com.letv.adlib.managers.debugger;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.letv.adlib.model.services.CommonAdDataService;

import org.junit.Test;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ARKDebugManagerTest {

    @Test
    public void logGoesOutUnderArkOnlyWhenSwitchedOn() {
        new CommonAdDataService().initAd(RuntimeEnvironment.getApplication(), false, false);
        ARKDebugManager.showArkDebugInfo("hidden");
        assertFalse(messages().contains("hidden"));

        new CommonAdDataService().initAd(RuntimeEnvironment.getApplication(), false, true);
        ARKDebugManager.showArkDebugInfo("Ad Status", "Ad Start");
        ARKDebugManager.showArkErrorInfo("failed");

        assertTrue(messages().contains("Ad Status:Ad Start"));
        assertTrue(messages().contains("failed"));
        ARKDebugManager.isShowDebugInfo = false;
    }

    /**
     * Collects only the message text of Robolectric's captured log entries for the "ark" tag.
     */
    private static List<String> messages() {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ark")) {
            messages.add(item.msg);
        }
        return messages;
    }
}
