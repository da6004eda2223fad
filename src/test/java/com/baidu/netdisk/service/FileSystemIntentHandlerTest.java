/*
 * Each test starts a CloudServer, creates an account holding /docs and /docs/a.txt, and signs that
 * account in through ServiceHost. It also starts a JobScheduler2 on which the
 * FileSystemIntentHandler runs. pathExists() builds a path-check request for a given bduss. The
 * answer arrives in a Result, and the tests block on its await() or on its done latch. tearDown
 * stops the scheduler first and then the server.
 */
package com.baidu.netdisk.service;

import android.content.Intent;

import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.host.ServiceHost.Result;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.example.stubserver.CloudServer;
import com.example.stubserver.Account;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The file system requests of the app's service (type 2): which requests it takes, and the path
 * check against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class FileSystemIntentHandlerTest {

    /**
     * Credential of the signed-in account; a request that carries any other value is expected to
     * get no answer.
     */
    private static final String BDUSS = "bduss-fs";

    private CloudServer server;

    private JobScheduler2 scheduler;

    private FileSystemIntentHandler handler;

    private String uid;

    @Before
    public void setUp() throws Exception {
        server = CloudServer.start().redirectApp();
        Account account = server.store().account(BDUSS);
        // The server's uid for the account, put into every request that pathExists builds.
        uid = String.valueOf(account.uid);
        account.mkdir("/docs", "fail");
        account.addFile("/docs/a.txt", 10, "md5a", "fail");
        ServiceHost.signIn(BDUSS, uid, "tester");
        scheduler = new JobScheduler2();
        scheduler.start();
        handler = new FileSystemIntentHandler(scheduler);
    }

    @After
    public void tearDown() {
        scheduler.stop();
        server.stop();
    }


    /**
     * bduss may be null, which is how the signed-out case is sent; the uid always comes from the
     * signed-in account.
     */
    private Intent pathExists(String bduss, String path, Result result) {
        return new Intent("com.baidu.netdisk.ACTION_FILE_PATH_EXISTS")
                .putExtra("com.baidu.netdisk.extra.BDUSS", bduss)
                .putExtra("com.baidu.netdisk.extra.UID", uid)
                .putExtra("com.baidu.netdisk.extra.RESULT_RECEIVER", result)
                .putExtra("com.baidu.netdisk.extra.PATH", path);
    }

    @Test
    public void pathCheckAnswersWhetherTheCloudPathExists() throws Exception {
        Result there = new Result();
        handler.onHandleIntent(pathExists(BDUSS, "/docs/a.txt", there), RuntimeEnvironment.getApplication());
        // Blocks until the handler has answered through the Result.
        there.await();
        assertEquals(1, there.code);
        assertTrue(there.data.getBoolean("com.baidu.netdisk.RESULT"));

        Result missing = new Result();
        handler.onHandleIntent(pathExists(BDUSS, "/docs/gone.txt", missing), RuntimeEnvironment.getApplication());
        missing.await();
        assertEquals(1, missing.code);
        // The default of true means a missing key fails the check; only an explicit false passes.
        assertFalse(missing.data.getBoolean("com.baidu.netdisk.RESULT", true));
    }

    @Test
    public void requestsOfAnotherAccountOrWhileSignedOutAreDropped() throws Exception {
        Result other = new Result();
        handler.onHandleIntent(pathExists("bduss-other", "/docs/a.txt", other), RuntimeEnvironment.getApplication());
        // await returns false when no answer comes within one second, which is how a dropped
        // request shows.
        assertFalse(other.done.await(1, TimeUnit.SECONDS));

        // Clears the saved account, so the next request arrives while nobody is signed in.
        AccountUtils.getInstance().clear();
        Result signedOut = new Result();
        handler.onHandleIntent(pathExists(null, "/docs/a.txt", signedOut), RuntimeEnvironment.getApplication());
        assertFalse(signedOut.done.await(1, TimeUnit.SECONDS));
    }

    @Test(expected = IllegalArgumentException.class)
    public void anActionWithoutABranchIsRefused() {
        // The exception must come straight out of onHandleIntent on the calling thread for the
        // expected annotation to see it.
        handler.onHandleIntent(new Intent("com.baidu.netdisk.ACTION_NOT_KNOWN"), RuntimeEnvironment.getApplication());
    }
}
