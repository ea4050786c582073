/*
 * Tests the settings screen reached from the Me tab. settings() starts the app on that tab through
 * Shell, clicks the settings entry, takes the SettingLayerActivity it opens and writes a
 * screenshot, and each test then works from that activity. The push switch is read back through
 * Setting, sub-screens through Screens.open, and the update check through the application's queue
 * of started activities.
 */
package com.letv.watchball.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.letv.watchball.MainActivity;
import com.letv.watchball.R;
import com.letv.watchball.Screens;
import com.letv.watchball.Shell;
import com.letv.watchball.common.Setting;
import com.letv.watchball.update.UpdateActiviy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The settings screen from the Me tab: push switch, feedback, about and the update check. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Screens.PlainTabHost.class, Screens.PlainTabSpec.class})
public class SettingLayerActivityTest {

    private SettingLayerActivity settings() throws Exception {
        MainActivity main = Shell.startOnMeTab();
        Shell.click(main, R.id.tx_setting);
        // Every call writes the screenshot again, so each test overwrites target/settings.png with
        // the screen as first opened.
        SettingLayerActivity settings = Screens.open(main, SettingLayerActivity.class);
        Screens.screenshot(settings.getWindow().getDecorView(), new File("target/settings.png"));
        return settings;
    }

    @Test
    public void pushSwitchIsKept() throws Exception {
        SettingLayerActivity settings = settings();
        // Push notifications start switched on, each click on the message row flips the stored
        // setting, and Setting reads that stored value back.
        assertTrue(Setting.isPushNotificationOpen(settings));
        Shell.click(settings, R.id.setting_message_detail);
        assertFalse(Setting.isPushNotificationOpen(settings));
        Shell.click(settings, R.id.setting_message_detail);
        assertTrue(Setting.isPushNotificationOpen(settings));
    }

    @Test
    public void feedbackAndAboutOpen() throws Exception {
        SettingLayerActivity settings = settings();
        Shell.click(settings, R.id.setting_feedback);
        // Both sub-screens are opened from the same settings activity, feedback first and then
        // about.
        FeedbackActivity feedback = Screens.open(settings, FeedbackActivity.class);
        assertEquals(settings.getString(R.string.feedback),
                ((TextView) feedback.findViewById(R.id.tx_simple_header_title)).getText().toString());
        Shell.click(settings, R.id.setting_about);
        AboutActivity about = Screens.open(settings, AboutActivity.class);
        assertEquals(settings.getString(R.string.app_name),
                ((TextView) about.findViewById(R.id.tx_about_app_name)).getText().toString());
        // The about screen's version text must read exactly "1.0".
        assertEquals("1.0", ((TextView) about.findViewById(R.id.tx_about_app_version)).getText().toString());
    }

    @Test
    public void checkUpdateAsksTheBackend() throws Exception {
        SettingLayerActivity settings = settings();
        // Clears activities already queued on the application, so the check below sees only what
        // the update click starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Shell.click(settings, R.id.setting_update_layout);
        // The update prompt appears only after the check completes, so the test polls;
        // peekNextStartedActivity leaves the entry queued for the getNextStartedActivity call
        // below.
        Screens.until("the prompt opens", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(UpdateActiviy.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }
}
