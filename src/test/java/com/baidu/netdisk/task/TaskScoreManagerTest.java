/*
 * Checks that reporting a task-centre task credits its points on the server once per task. Each
 * test signs an account in on a freshly started server. The reports complete asynchronously, so
 * pointsAfter polls the account's point balance until it reaches the expected value or gives up.
 */
package com.baidu.netdisk.task;

import com.baidu.netdisk.host.ServiceHost;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * A task of the task centre done on a web page: the server credits its points once.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskScoreManagerTest {

    private CloudServer mServer;
    private Account mAccount;

    @Before
    public void setUp() throws Exception {
        mServer = CloudServer.start().redirectApp();
        mAccount = ServiceHost.signIn(mServer, "task-bduss", "alice");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Polls up to 80 times at 25 ms intervals and returns the last balance read, matched or not,
     * so a timed-out assertion shows the actual value.
     */
    private int pointsAfter(int expected) throws InterruptedException {
        for (int i = 0; i < 80 && mAccount.points() != expected; i++) {
            Thread.sleep(25);
        }
        return mAccount.points();
    }

    @Test
    public void aDoneTaskIsCreditedOnceAndAnotherTaskAgain() throws Exception {
        TaskScoreManager.getInstance().reportTaskScore(RuntimeEnvironment.getApplication(), 31L, 2L, "h5");
        assertEquals(10, pointsAfter(10));

        // Reporting task 31 again must add nothing, while task 32 adds another 10, for 20 in all.
        // The 200 ms sleep gives a late duplicate credit time to show before the balance is
        // checked again.
        TaskScoreManager.getInstance().reportTaskScore(RuntimeEnvironment.getApplication(), 31L, 2L, "h5");
        TaskScoreManager.getInstance().doTaskScore(RuntimeEnvironment.getApplication(), 32L, 2L, "netdisk_activity");
        assertEquals(20, pointsAfter(20));
        Thread.sleep(200);
        assertEquals(20, mAccount.points());
    }
}
