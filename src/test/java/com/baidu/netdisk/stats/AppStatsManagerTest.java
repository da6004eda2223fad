/*
 * Checks that the NEW statistics stream calls its activation listener once for each flush that has
 * recorded events to send, and not when nothing is pending or when the pending events were cleared
 * before commit. The listener counts its calls in a shared one-slot array. tearDown clears the
 * stats and removes the listener, because the stream is reached through getInstance() and so
 * outlives the test.
 */
package com.baidu.netdisk.stats;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * The statistics streams hand their events on when flushed, tell the activation listener then,
 * and drop what was cleared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppStatsManagerTest {

    /**
     * One-slot array so the anonymous listener can increment a count that the test method reads; a
     * local int could not be changed from inside the listener.
     */
    private final int[] uploads = new int[1];

    @After
    public void tearDown() {
        AppStatsManager.getInstance().clearStats();
        // A listener left set on the shared stream would keep counting during later tests.
        AppStatsManager.getInstance().getStats(StatisticsType.NEW).setUpdateLog(null);
    }

    @Test
    public void flushTellsTheListenerOnlyWhenThereWasSomethingToSend() {
        NetdiskStatsNew stats = AppStatsManager.getInstance().getStats(StatisticsType.NEW);
        stats.setUpdateLog(new NetdiskStatsNew.OnUpdateLog() {
            @Override
            public void uploadActivation() {
                uploads[0]++;
            }
        });
        // The event is recorded through the static getStats().forType route, which the test
        // expects to reach the same stream as stats above, since the flush then counts one upload.
        AppStatsManager.getStats().forType(StatisticsType.NEW).record("logout_count");
        AppStatsManager.getInstance().flush();
        assertEquals(1, uploads[0]);
        // Nothing new: nothing is handed on.
        AppStatsManager.getInstance().reportStats();
        assertEquals(1, uploads[0]);

        stats.recordWithCount("dataline_connect_times", 2, "a");
        // The count of 2 recorded just above is dropped by clearStatistics before commit, so the
        // upload count stays at 1.
        AppStatsManager.getInstance().clearStatistics();
        AppStatsManager.getInstance().commit();
        assertEquals(1, uploads[0]);
    }
}
