/*
 * Drives the recent-records flow: RecentServiceLauncher methods queue requests, deliver() hands
 * each queued intent to RecentSchedulerService.onHandleIntent, and Results gathers every result
 * code up to a final 1 or 2. Records are created on the server through RecentEndpoints.Recent for
 * three files of the account. Assertions then read both the response Bundle and the local recent
 * tables through ServiceHost.serverPaths. setUp registers RecentProvider, resets the diff state
 * and removes the stored diff cursor, so each test starts without local recent data.
 */
package com.baidu.netdisk.recent.service;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.cloudfile.storage.config.CloudFileStorageChecker;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.baidu.netdisk.recent.storage.db.RecentContract;
import com.baidu.netdisk.recent.storage.db.RecentProvider;
import com.baidu.netdisk.recent.ui.model.RecentFileGroupItem;
import com.baidu.netdisk.recent.ui.parser.RecentRecordResponse;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;
import com.example.stubserver.RecentEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The recently used records of the home page: RecentServiceLauncher's requests through
 * RecentSchedulerService's jobs to the stand-in server, and into the local recent tables.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentServiceTest {

    private static final String BDUSS = "recent-test-bduss";


    private CloudServer mServer;
    private Account mAccount;
    /**
     * Creates recent records on the server for mAccount. record returns the new record's id, which
     * delete requests pass back.
     */
    private RecentEndpoints.Recent mRecent;
    private Application mApp;
    private JobScheduler2 mScheduler;
    private RecentSchedulerService mService;
    private boolean mStopped;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = CloudServer.start().redirectApp();
        mAccount = ServiceHost.signIn(mServer, BDUSS, "tester");
        Robolectric.setupContentProvider(RecentProvider.class, RecentContract.CONTENT_AUTHORITY);
        // Without these resets, a diff could start from a cursor or diff state left by an earlier
        // test instead of from nothing.
        CloudFileStorageChecker.resetDiff();
        ConfigPreferences.getInstance().remove("key_recent_diff_cursor");
        // The scheduler is a real started JobScheduler2, so results may reach Results off the test
        // thread. The latch and synchronized list are there for that case.
        mScheduler = new JobScheduler2();
        mScheduler.start();
        mService = new RecentSchedulerService(mScheduler);
        mAccount.addFile("/docs/a.txt", 10, "md5a", "fail");
        mAccount.addFile("/pics/p.jpg", 20, "md5p", "fail");
        mAccount.addFile("/music/s.mp3", 30, "md5s", "fail");
        mRecent = RecentEndpoints.Recent.of(mAccount);
    }

    @After
    public void tearDown() {
        mScheduler.stop();
        if (mStopped) {
            System.clearProperty(CloudServer.SERVER_PROPERTY);
        } else {
            mServer.stop();
        }
    }

    /** Every result a receiver got, until the job's last one (1 done, 2 failed). */
    private static final class Results extends ResultReceiver {
        /**
         * Counted down on the first final code, 1 or 2; intermediate codes do not release it.
         */
        final CountDownLatch done = new CountDownLatch(1);
        final List<Integer> codes = Collections.synchronizedList(new ArrayList<Integer>());
        /**
         * Holds only the final result's Bundle; the data of intermediate codes such as 3 is not
         * kept.
         */
        Bundle data;

        Results() {
            super(null);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            codes.add(resultCode);
            // A successful delete records codes [3, 1] and a failed one [3, 2]. Only the second
            // code of each pair stores data and opens the latch.
            if (resultCode == 1 || resultCode == 2) {
                data = resultData;
                done.countDown();
            }
        }

        Results await() throws InterruptedException {
            // Waits up to 20 seconds and fails with "no result" if no final code came.
            assertTrue("no result", done.await(20, TimeUnit.SECONDS));
            return this;
        }

        int last() {
            // Throws if no code arrived, so it is only called after await has seen a final one.
            return codes.get(codes.size() - 1);
        }
    }

    /** Hands the intents the launcher sent (as jobs of the app's service) to the recent service. */
    private void deliver() {
        ServiceHost.deliverJobs(intent -> {
            // Every queued intent must carry service type 32. A missing extra reads as 0 and fails
            // the assertion.
            assertEquals(32, intent.getIntExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 0));
            mService.onHandleIntent(intent, mApp);
        });
    }

    private Results list() throws InterruptedException {
        Results result = new Results();
        // The launcher only queues the request; nothing reaches the service until deliver runs.
        RecentServiceLauncher.startRecentList(mApp, result);
        deliver();
        return result.await();
    }

    @Test
    public void recentListComesFromTheServerNewestFirstAndIsKeptLocally() throws Exception {
        // Worked case: the record at time 200 with one path is newest, so it is listed first with
        // its title and action type 3. The record at 100 follows with both of its files. The local
        // file table keeps that order: s.mp3, a.txt, p.jpg.
        mRecent.record(1, "上传", 100, "/docs/a.txt", "/pics/p.jpg");
        mRecent.record(3, "播放", 200, "/music/s.mp3");

        Results result = list();

        assertEquals(1, result.last());
        RecentRecordResponse response = result.data.getParcelable("com.baidu.netdisk.RESULT");
        assertEquals(2, response.mDetailList.size());
        RecentFileGroupItem newest = response.mDetailList.get(0);
        assertEquals("播放", newest.title);
        assertEquals(3, newest.actionType);
        assertEquals("/music/s.mp3", newest.files.get(0).path);
        assertEquals(2, response.mDetailList.get(1).files.size());
        assertEquals(Arrays.asList("/music/s.mp3", "/docs/a.txt", "/pics/p.jpg"),
                ServiceHost.serverPaths(RecentContract.RecentUris2.getFileUri()));
        // The audio and image tables each hold only the path of their own kind from the same
        // listing.
        assertEquals(Arrays.asList("/music/s.mp3"), ServiceHost.serverPaths(RecentContract.RecentUris2.getAudioUri()));
        assertEquals(Arrays.asList("/pics/p.jpg"), ServiceHost.serverPaths(RecentContract.RecentUris2.getImageUri()));
        // After a listing has been stored, this flag marks that local recent data exists.
        assertTrue(ConfigPreferences.getInstance().getBoolean("key_recent_has_local_data", false));
    }

    @Test
    public void filesDeletedOnTheServerAreLeftOutOfTheList() throws Exception {
        mRecent.record(1, "上传", 100, "/docs/a.txt", "/pics/p.jpg");
        // Removing the file from the account before listing leaves only p.jpg of that record in
        // the local table.
        mAccount.delete("/docs/a.txt");

        list();

        assertEquals(Arrays.asList("/pics/p.jpg"), ServiceHost.serverPaths(RecentContract.RecentUris2.getFileUri()));
    }

    @Test
    public void diffAddsNewRecordsAndDropsDeletedOnesFromTheCursor() throws Exception {
        String first = mRecent.record(1, "上传", 100, "/docs/a.txt");
        Results firstDiff = new Results();
        RecentServiceLauncher.startDiffRecent(mApp, firstDiff);
        deliver();
        assertEquals(1, firstDiff.await().last());
        assertEquals(Arrays.asList("/docs/a.txt"), ServiceHost.serverPaths(RecentContract.RecentUris2.getFileUri()));
        // The cursor stored by the first diff is kept so the test can check that the second diff
        // moves it.
        String cursor = ConfigPreferences.getInstance().getString("key_recent_diff_cursor");

        // another client of the user deletes the first record and adds one
        Results delete = new Results();
        // This delete is awaited before the new record is added, so the next diff sees both the
        // removal and the addition.
        RecentServiceLauncher.startDeleteRecent(mApp, delete, Collections.singletonList(first));
        deliver();
        delete.await();
        mRecent.record(3, "播放", 300, "/music/s.mp3");
        Results diff = new Results();
        RecentServiceLauncher.startDiffRecent(mApp, diff);
        deliver();

        assertEquals(1, diff.await().last());
        // After the second diff the local table holds only s.mp3. a.txt left with its deleted
        // record, and the new record's file was added.
        assertEquals(Arrays.asList("/music/s.mp3"), ServiceHost.serverPaths(RecentContract.RecentUris2.getFileUri()));
        assertFalse(cursor.equals(ConfigPreferences.getInstance().getString("key_recent_diff_cursor")));
    }

    @Test
    public void deleteRemovesTheRecordOnTheServerThenHere() throws Exception {
        String upload = mRecent.record(1, "上传", 100, "/docs/a.txt");
        mRecent.record(3, "播放", 200, "/music/s.mp3");
        list();

        Results delete = new Results();
        RecentServiceLauncher.startDeleteRecent(mApp, delete, Collections.singletonList(upload));
        deliver();

        delete.await();
        // Code 3 comes before the final 1, and the final Bundle carries the list of deleted record
        // ids.
        assertEquals(Arrays.asList(3, 1), delete.codes);
        assertEquals(Arrays.asList(upload), delete.data.getSerializable("com.baidu.netdisk.RESULT"));
        assertEquals(Arrays.asList("/music/s.mp3"), ServiceHost.serverPaths(RecentContract.RecentUris2.getFileUri()));
        // A fresh listing returns one group, which shows the record was removed on the server as
        // well as locally.
        Results again = list();
        RecentRecordResponse response = again.data.getParcelable("com.baidu.netdisk.RESULT");
        assertEquals(1, response.mDetailList.size());
    }

    @Test
    public void aFailedServerDeleteLeavesTheLocalRecords() throws Exception {
        String upload = mRecent.record(1, "上传", 100, "/docs/a.txt");
        list();
        // the server goes away: requests now find nobody at its address
        String address = mServer.url();
        mServer.stop();
        mStopped = true;
        System.setProperty(CloudServer.SERVER_PROPERTY, address);

        Results delete = new Results();
        RecentServiceLauncher.startDeleteRecent(mApp, delete, Collections.singletonList(upload));
        deliver();

        delete.await();
        // The delete ends with 2 after the intermediate 3, and a.txt stays in the local table
        // because the server step failed.
        assertEquals(Arrays.asList(3, 2), delete.codes);
        assertEquals(Arrays.asList("/docs/a.txt"), ServiceHost.serverPaths(RecentContract.RecentUris2.getFileUri()));
    }

    @Test
    public void requestsOfAnotherAccountAreDropped() throws Exception {
        mRecent.record(1, "上传", 100, "/docs/a.txt");
        Results result = new Results();
        // Built by hand with another BDUSS and no service type, and handed straight to the service
        // rather than through deliver.
        Intent intent = new Intent("com.baidu.netdisk.ACTION_GET_RECENT_LIST")
                .putExtra("com.baidu.netdisk.extra.BDUSS", "someone-else")
                .putExtra("com.baidu.netdisk.extra.RESULT_RECEIVER", result);

        mService.onHandleIntent(intent, mApp);

        // No final code arrives within one second, and nothing was stored locally for that
        // request.
        assertFalse(result.done.await(1, TimeUnit.SECONDS));
        assertTrue(ServiceHost.serverPaths(RecentContract.RecentUris2.getFileUri()).isEmpty());
    }
}
