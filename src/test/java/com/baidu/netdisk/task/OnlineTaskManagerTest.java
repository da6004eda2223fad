/*
 * Checks how progress on the tasks of online activities reaches the server. setUp starts the
 * server with app redirection and signs in an account. It registers task 5 under activity 12 with
 * a popup link and task 6 under activity 13 without one. It also stores an activation value of 2
 * for activity 12 under the account's uid, which the first test expects to make task 5 active.
 * Reports go out asynchronously, so statusAfter polls a task's status while idling the main
 * looper. The tests expect status 1 after a successful report, and 0 when the activity is not
 * active or the server is down.
 */
package com.baidu.netdisk.task;

import android.os.Looper;

import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.onlineactivity.OnlineActivityManager;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tasks of the online activities: a task of a running activity done by the user is reported
 * to the server and then kept as done; other tasks are left alone.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineTaskManagerTest {

    private CloudServer mServer;
    private Account mAccount;

    @Before
    public void setUp() throws Exception {
        mServer = CloudServer.start().redirectApp();
        mAccount = ServiceHost.signIn(mServer, "activity-bduss", "alice");
        OnlineActivityManager.getInstance().updateTask(5, 12L, 0, 0, "https://activity.example/popup");
        OnlineActivityManager.getInstance().updateTask(6, 13L, 0, 0, null);
        // The key joins the account uid with activity id 12, so only task 5's activity is marked;
        // activity 13 has no entry, which is why isTaskActivation(6) is expected to be false.
        ConfigPreferences.getInstance().putInt("online_activity_activation_" + mAccount.uid + "_12", 2);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Polls up to 80 times, 25 ms apart, which is about 2 s, and idles the main looper each round
     * so that posted callbacks which update the task can run. It returns the last status read
     * whether or not it matched, so callers can also use it just to wait out a report that should
     * change nothing.
     */
    private static int statusAfter(int taskId, int expected) throws InterruptedException {
        for (int i = 0; i < 80 && OnlineActivityManager.getInstance().getTask(taskId).getStatus() != expected; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return OnlineActivityManager.getInstance().getTask(taskId).getStatus();
    }

    @Test
    public void aTaskOfARunningActivityIsReportedAndKeptDone() throws Exception {
        assertTrue(OnlineTaskManager.getInstance().isTaskActivation(5));
        OnlineTaskManager.getInstance().handleActivity(RuntimeEnvironment.getApplication(), 5, 1);
        assertEquals(1, statusAfter(5, 1));
        assertEquals(1, OnlineActivityManager.getInstance().getTask(5).getPopupStatus());
    }

    @Test
    public void aTaskOfAnActivityThatDoesNotRunIsLeftAlone() throws Exception {
        assertFalse(OnlineTaskManager.getInstance().isTaskActivation(6));
        OnlineTaskManager.getInstance().updateProgress(RuntimeEnvironment.getApplication(), 6, 100);
        // Here the wait is expected to run out, giving any stray report time to land before the
        // status is checked to still be 0.
        statusAfter(6, 1);
        assertEquals(0, OnlineActivityManager.getInstance().getTask(6).getStatus());
    }

    @Test
    public void aReportTheServerNeverGotLeavesTheTaskToDo() throws Exception {
        // Stopping the server first makes the report fail, which must leave task 5 at status 0.
        mServer.stop();
        OnlineTaskManager.getInstance().updateProgress(RuntimeEnvironment.getApplication(), 5, 100);
        statusAfter(5, 1);
        assertEquals(0, OnlineActivityManager.getInstance().getTask(5).getStatus());
        // A new server replaces the stopped one so that tearDown has a running server to stop.
        mServer = CloudServer.start();
    }
}
