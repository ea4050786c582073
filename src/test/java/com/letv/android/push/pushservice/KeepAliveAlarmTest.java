/*
 * Checks that starting LetvCloudPushService sets a wakeup alarm that repeats every ten minutes,
 * and that firing the alarm starts the same service again. PushUtil's alarm is cancelled first.
 * The alarm is then read from Robolectric's AlarmManager shadow. The test empties the recorded
 * service starts before sending the alarm's operation, so the only start it reads afterwards is
 * the one the alarm caused.
 */
package com.letv.android.push.pushservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.letv.android.push.utils.PushUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveAlarmTest {

    @Test
    public void startedServiceSetsAlarmThatStartsItAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushUtil.cancelAlarm(); // PushUtil keeps its alarm manager in statics across tests
        Robolectric.buildService(LetvCloudPushService.class).create().startCommand(0, 1);

        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // Robolectric's clock stands still during the test, so elapsedRealtime plus 600000 ms
        // matches the trigger time exactly.
        assertEquals(SystemClock.elapsedRealtime() + 10 * 60 * 1000, alarm.getTriggerAtMs());
        assertEquals(10 * 60 * 1000, alarm.getIntervalMs());

        // getNextStartedService removes what it returns, so calling it until it gives null empties
        // the queue.
        while (shadowOf(app).getNextStartedService() != null) {
            // drop earlier service starts
        }
        alarm.operation.send();
        // The looper is idled after send so that any work the send posted has run before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(new ComponentName(app, LetvCloudPushService.class), started.getComponent());
    }
}
