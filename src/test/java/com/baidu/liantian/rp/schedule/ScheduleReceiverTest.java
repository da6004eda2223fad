/*
 * Calls ScheduleReceiver.onReceive directly with the actions a manifest broadcast would bring. It
 * reads the outcome from two places: the shadowed AlarmManager's scheduled alarms and the
 * last_run_time entry of the liantian_settings preferences. The boot test sends boot first and
 * then the periodic action, and checks the alarm and the run time after each step.
 */
package com.baidu.liantian.rp.schedule;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The security SDK's schedule receiver as the system reaches it (manifest broadcast): boot arms the
 * periodic check, the periodic alarm re-arms itself and records the run.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleReceiverTest {

    private Application mApp;
    private ShadowAlarmManager mAlarms;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // The shadow is kept so each test can read the scheduled alarms without any of them
        // firing.
        mAlarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Reads the stored time of the last run. Both tests treat the default 0 as meaning no run has
     * been recorded.
     */
    private long lastRun() {
        return mApp.getSharedPreferences("liantian_settings", Context.MODE_PRIVATE).getLong("last_run_time", 0L);
    }

    @Test
    public void bootArmsTheCheckAndTheAlarmRunsAndReArmsIt() {
        new ScheduleReceiver().onReceive(mApp, new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager.ScheduledAlarm armed = mAlarms.getNextScheduledAlarm();
        assertNotNull("boot arms the check", armed);
        // never run before: the check is due at once
        assertTrue(armed.getTriggerAtMs() <= SystemClock.elapsedRealtime());
        assertEquals(0L, lastRun());

        // Wall-clock time is taken before the run, so a recorded time at or after it shows that
        // this run wrote it.
        long before = System.currentTimeMillis();
        new ScheduleReceiver().onReceive(mApp, new Intent("com.b.r.p"));
        ShadowAlarmManager.ScheduledAlarm next = mAlarms.getNextScheduledAlarm();
        assertNotNull("the alarm arms the next run", next);
        // The next trigger is exactly one day ahead on elapsed realtime: 24 × 3600 × 1000 =
        // 86,400,000 ms after now. Exact equality holds because Robolectric's clock does not
        // advance by itself.
        assertEquals(SystemClock.elapsedRealtime() + 24L * 3600 * 1000, next.getTriggerAtMs());
        assertTrue(lastRun() >= before);
    }

    @Test
    public void otherBroadcastsAreIgnored() {
        // Neither an unknown action nor an intent with no action may arm an alarm or record a run.
        new ScheduleReceiver().onReceive(mApp, new Intent("some.other.action"));
        new ScheduleReceiver().onReceive(mApp, new Intent());
        assertNull(mAlarms.getNextScheduledAlarm());
        assertEquals(0L, lastRun());
    }
}
