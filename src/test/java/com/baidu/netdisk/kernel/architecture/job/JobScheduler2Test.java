/*
 * Checks JobScheduler2's queues: serial jobs run one after another in the order added, a job
 * removed by name before start never runs, a job added with addJob runs too, and a stopped
 * scheduler keeps no new jobs. NamedJob records "name@tag" into a shared list and counts down a
 * latch, so the test thread knows when the jobs have run.
 */
package com.baidu.netdisk.kernel.architecture.job;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JobScheduler2Test {

    /**
     * Synchronized because jobs may append from threads other than the test's, while the test
     * thread reads the list afterwards.
     */
    private final List<String> mRun = Collections.synchronizedList(new ArrayList<String>());

    private class NamedJob extends BaseJob2 {
        private final CountDownLatch mDone;

        NamedJob(String name, CountDownLatch done) {
            super(name);
            mDone = done;
        }

        @Override
        protected void performExecute() {
            mRun.add(name + "@" + getTag());
            mDone.countDown();
        }
    }

    @Test
    public void serialJobsRunInOrderAndRemovedJobNever() throws Exception {
        JobScheduler2 scheduler = new JobScheduler2();
        // Three countdowns, one each for first, second and other; the removed job would be a
        // fourth run and is not waited for.
        CountDownLatch done = new CountDownLatch(3);
        scheduler.addSerialJob(new NamedJob("first", done));
        scheduler.addSerialJob(new NamedJob("BindBankcardTaskJob", done));
        scheduler.addSerialJob(new NamedJob("second", done));
        scheduler.addJob(new NamedJob("other", done));
        assertTrue(scheduler.has("BindBankcardTaskJob"));

        scheduler.remove("BindBankcardTaskJob");
        assertFalse(scheduler.has("BindBankcardTaskJob"));

        scheduler.start();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        scheduler.stop();

        // Only the serial runs are compared in order, since the other job may land anywhere in
        // mRun.
        List<String> serial = new ArrayList<>();
        for (String run : mRun) {
            if (run.endsWith("@serial")) {
                serial.add(run);
            }
        }
        assertEquals("[first@serial, second@serial]", serial.toString());
        assertTrue(mRun.contains("other@main"));
    }

    @Test
    public void stoppedSchedulerTakesNoJobs() {
        JobScheduler2 scheduler = new JobScheduler2();
        scheduler.start();
        scheduler.stop();
        scheduler.addJob(new NamedJob("late", new CountDownLatch(1)));
        // has() is false because addJob after stop leaves nothing queued.
        assertFalse(scheduler.has("late"));
    }
}
