/*
 * Exercises each file-list operation by calling a static starter of CloudFileService, handing the
 * queued job to the service with deliver, then checking three things: the Result code and data,
 * the account on the test server, and the local file table read through the provider. setUp starts
 * the server, signs in, registers the provider, resets the diff checker, starts a JobScheduler2
 * and seeds a small tree. tearDown stops the scheduler, then the server. Tests expect code 1 where
 * an operation succeeds and 2 where it is refused.
 */
package com.baidu.netdisk.cloudfile.service;

import android.app.Application;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.io.model.MoveCopyFile;
import com.baidu.netdisk.cloudfile.io.model.QuotaOverrunResponse;
import com.baidu.netdisk.cloudfile.io.model.Quota;
import com.baidu.netdisk.cloudfile.storage.config.CloudFileStorageChecker;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileProvider;
import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.host.ServiceHost.Result;
import com.baidu.netdisk.kernel.architecture.config.ConfigStore;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The file operations of the file list, from CloudFileService's starters through the service's
 * jobs to the stand-in cloud server and back into the local file table.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudFileServiceTest {

    /**
     * One bduss names both the signed-in account and the per-account local table that db and
     * localChildren read.
     */
    private static final String BDUSS = "files-test-bduss";


    private CloudServer mServer;
    private Account mAccount;
    private Application mApp;
    private JobScheduler2 mScheduler;
    private CloudFileService mService;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = CloudServer.start().redirectApp();
        mAccount = ServiceHost.signIn(mServer, BDUSS, "tester");
        Robolectric.setupContentProvider(CloudFileProvider.class, CloudFileContract.CONTENT_AUTHORITY);
        // Resets the diff checker for every test so the isSuccessful check in the full-diff test
        // reflects only its own run.
        CloudFileStorageChecker.resetDiff();
        // The service runs its jobs on this scheduler, which is started before any starter is
        // called and stopped in tearDown.
        mScheduler = new JobScheduler2();
        mScheduler.start();
        mService = new CloudFileService(mScheduler, mApp);
        // Seed tree: /docs holds folder old and a.txt (10 bytes), old holds b.mp4 (20 bytes), and
        // /target is empty. The used value of 30 in the quota tests is 10 + 20.
        mAccount.mkdir("/docs", "fail");
        mAccount.mkdir("/docs/old", "fail");
        mAccount.addFile("/docs/a.txt", 10, "md5a", "fail");
        mAccount.addFile("/docs/old/b.mp4", 20, "md5b", "fail");
        mAccount.mkdir("/target", "fail");
    }

    @After
    public void tearDown() {
        mScheduler.stop();
        mServer.stop();
    }


    /**
     * Hands the intent the starter sent (as a job of the app's service) to the service, as the app's
     * service does.
     */
    private void deliver() {
        // Each delivered intent must carry this service's type in EXTRA_SERVICE_TYPE, so an intent
        // tagged for another service fails the test here. Matching intents are then passed
        // straight to onHandleIntent with the application context.
        ServiceHost.deliverJobs(intent -> {
            assertEquals(CloudFileService.SERVICE_TYPE, intent.getIntExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 0));
            mService.onHandleIntent(intent, mApp);
        });
    }

    /**
     * A new helper bound to the test bduss on each call, so lookups see only this account's rows.
     */
    private CloudFileDbHelper db() {
        return new CloudFileDbHelper(BDUSS);
    }

    /**
     * Returns names in the order the directory URI yields them. Tests rely on that order, with
     * folders before files as in [old, a.txt].
     */
    private List<String> localChildren(String dir) {
        List<String> names = new ArrayList<String>();
        android.database.Cursor cursor = mApp.getContentResolver().query(
                CloudFileContract.CloudFileUris2.buildDirectoryUri(dir, BDUSS), new String[]{"file_name"}, null, null,
                null);
        try {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return names;
    }

    /** The Me tab's quota check (ShowOverduePresenter): the space used beyond the quota, as the server tells it. */
    @Test
    public void quotaOverrunInfoTellsTheSpaceBeyondTheQuota() throws Exception {
        // A quota of 25 against 30 used (10 + 20) leaves 5 over, which getCross().getQuota()
        // reports along with a forbid status of true.
        mAccount.setQuota(25);
        Result result = new Result();
        CloudFileService.getQuotaOverrunInfo(mApp, result);
        deliver();
        // await blocks until the service posts its answer, so result.data is read only after it
        // returns.
        assertEquals(1, result.await().code);
        QuotaOverrunResponse response = result.data.getParcelable("com.baidu.netdisk.RESULT");
        assertEquals(30, response.getUsed());
        assertEquals(5, response.getCross().getQuota());
        assertTrue(response.getCross().getForbidStatus());
    }

    @Test
    public void listDirectoryFillsTheLocalList() throws Exception {
        Result result = new Result();
        CloudFileService.listDirectory(mApp, result, "/docs", true);
        deliver();
        assertEquals(1, result.await().code);
        // The folder old comes before a.txt, and the stored size and MD5 match what the server
        // account was seeded with.
        assertEquals(Arrays.asList("old", "a.txt"), localChildren("/docs"));
        CloudFile file = db().getFileByPath(mApp, "/docs/a.txt");
        assertEquals(10, file.getSize());
        assertEquals("md5a", file.getServerMD5());
    }

    @Test
    public void fullDiffFetchesTheWholeDriveAndMarksItComplete() throws Exception {
        Result result = new Result();
        // A full diff brings the nested b.mp4 into the table without any folder listing. After the
        // server deletes a.txt, a quick diff must drop its row.
        CloudFileService.startFullDiff(mApp, result);
        deliver();
        assertEquals(1, result.await().code);
        assertTrue(CloudFileStorageChecker.isSuccessful());
        assertNotNull(db().getFileByPath(mApp, "/docs/old/b.mp4"));
        mAccount.delete("/docs/a.txt");
        Result quick = new Result();
        CloudFileService.startQuickDiff(mApp, quick);
        deliver();
        assertEquals(1, quick.await().code);
        assertNull("the quick diff removes what the server deleted", db().getFileByPath(mApp, "/docs/a.txt"));
    }

    @Test
    public void deleteRemovesTheFileHereAndThere() throws Exception {
        Result list = new Result();
        // /docs is listed first so it has local rows for the delete to remove.
        CloudFileService.listDirectory(mApp, list, "/docs", true);
        deliver();
        list.await();
        Result result = new Result();
        // Deleting the folder /docs/old leaves one entry in the server's recycle bin, and the
        // local listing keeps only a.txt.
        CloudFileService.deleteFiles(mApp, result, new ArrayList<String>(Arrays.asList("/docs/old")), "/docs",
                CloudFileConstants.DELETE_OPTION, CloudFileConstants.DELETE_EXTRA_OPTION);
        deliver();
        assertEquals(1, result.await().code);
        assertNull(mAccount.get("/docs/old"));
        assertEquals(1, mAccount.recycleBin().size());
        assertEquals(Arrays.asList("a.txt"), localChildren("/docs"));
    }

    @Test
    public void moveShowsTheFileInItsNewFolder() throws Exception {
        Result result = new Result();
        ArrayList<MoveCopyFile> files = new ArrayList<MoveCopyFile>();
        files.add(new MoveCopyFile("/docs/a.txt", "a.txt", null, false));
        CloudFileService.moveFiles(mApp, result, files, "/target", "/docs", CloudFileConstants.MOVE_OPTION, null);
        deliver();
        assertEquals(1, result.await().code);
        assertNull(mAccount.get("/docs/a.txt"));
        assertNotNull(mAccount.get("/target/a.txt"));
        assertEquals(Arrays.asList("a.txt"), localChildren("/target"));
    }

    @Test
    public void moveOfANameTakenAtTheDestinationFails() throws Exception {
        // A file already at /target/a.txt makes the move fail with code 2 and
        // extra_file_manager_numbers set to 1, and the source file is not moved.
        mAccount.addFile("/target/a.txt", 1, "other", "fail");
        Result result = new Result();
        ArrayList<MoveCopyFile> files = new ArrayList<MoveCopyFile>();
        files.add(new MoveCopyFile("/docs/a.txt", "a.txt", null, false));
        CloudFileService.moveFiles(mApp, result, files, "/target", "/docs", CloudFileConstants.MOVE_OPTION, null);
        deliver();
        assertEquals(2, result.await().code);
        assertEquals(1, result.data.getInt("extra_file_manager_numbers"));
        assertNotNull("the file stays where it was", mAccount.get("/docs/a.txt"));
    }

    @Test
    public void copyKeepsBothAndRefusesOverTheFolderLimit() throws Exception {
        Result result = new Result();
        ArrayList<MoveCopyFile> files = new ArrayList<MoveCopyFile>();
        // Copying the folder old into /target keeps the original, so b.mp4 exists at both paths.
        files.add(new MoveCopyFile("/docs/old", "old", null, true));
        CloudFileService.copyFiles(mApp, result, files, "/target", "/docs", CloudFileConstants.COPY_FROM);
        deliver();
        assertEquals(1, result.await().code);
        assertNotNull(mAccount.get("/target/old/b.mp4"));
        assertNotNull(mAccount.get("/docs/old/b.mp4"));

        // A full diff loads the copied tree into the local table before the folder limit is set to
        // 4. Copying old into /target/old is then refused with code 2 and ERROR -2, and nothing is
        // created on the server.
        Result diff = new Result();
        CloudFileService.startFullDiff(mApp, diff);
        deliver();
        diff.await();
        ConfigStore.getInstance().putInt("album_config_max_dir_number", 4);
        Result refused = new Result();
        CloudFileService.copyFiles(mApp, refused, files, "/target/old", "/docs", CloudFileConstants.COPY_FROM);
        deliver();
        assertEquals(2, refused.await().code);
        assertEquals(-2, refused.data.getInt("com.baidu.netdisk.ERROR"));
        assertNull(mAccount.get("/target/old/old"));
    }

    @Test
    public void renameGivesTheNewPath() throws Exception {
        Result result = new Result();
        // The new path is the old parent plus the new name, and the local list shows old, then
        // c.txt.
        CloudFileService.renameFile(mApp, result, "/docs/a.txt", "c.txt");
        deliver();
        assertEquals(1, result.await().code);
        assertEquals("/docs/c.txt", result.data.getString("rename_newPath"));
        assertEquals(Arrays.asList("old", "c.txt"), localChildren("/docs"));
    }

    @Test
    public void aNewFolderOfATakenNameGetsANewOne() throws Exception {
        Result result = new Result();
        // Asking for a folder whose name is taken creates old(1) instead of failing, and returns
        // the created folder in RESULT.
        CloudFileService.createFolder(mApp, result, "/docs/old");
        deliver();
        assertEquals(1, result.await().code);
        CloudFile made = result.data.getParcelable("com.baidu.netdisk.RESULT");
        assertEquals("/docs/old(1)", made.getFilePath());
        assertTrue(mAccount.get("/docs/old(1)").isDir());
    }

    @Test
    public void searchAndQuota() throws Exception {
        Result search = new Result();
        // The text b.mp matches b.mp4 in a subfolder. The hit lands in the search table, which is
        // read back here by server_path.
        CloudFileService.search(mApp, search, "b.mp", 1);
        deliver();
        assertEquals(1, search.await().code);
        android.database.Cursor cursor = mApp.getContentResolver().query(
                CloudFileContract.CloudFileSearchUriBuilder.buildSearchUri(BDUSS), new String[]{"server_path"}, null,
                null, null);
        try {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("/docs/old/b.mp4", cursor.getString(0));
        } finally {
            cursor.close();
        }
        Result quota = new Result();
        CloudFileService.queryQuota(mApp, quota);
        deliver();
        Quota value = quota.await().data.getParcelable("com.baidu.netdisk.RESULT");
        // The reported used space is the 30 bytes of the two seeded files.
        assertEquals(30, value.used);
    }

    @Test
    public void recycleBinRestoresADeletedFolder() throws Exception {
        // The folder is deleted on the server directly, so the listing reports one bin entry. The
        // fsId of that entry's top item restores the folder together with b.mp4 and empties the
        // bin.
        mAccount.delete("/docs/old");
        Result list = new Result();
        CloudFileService.listRecycleBin(mApp, list, 0);
        deliver();
        assertEquals(1, list.await().data.getInt(CloudFileService.EXTRA_RECYCLE_BIN_COUNT));
        long fid = mAccount.recycleBin().get(0).top().fsId;
        Result restore = new Result();
        CloudFileService.restoreRecycleBin(mApp, restore, new ArrayList<Long>(Arrays.asList(fid)));
        deliver();
        assertEquals(1, restore.await().code);
        assertNotNull(mAccount.get("/docs/old/b.mp4"));
        assertTrue(mAccount.recycleBin().isEmpty());
    }

    @Test
    public void operationsWaitWhileTheListRefreshes() {
        // The running flag is static state, so it is cleared in finally; otherwise later tests
        // would still see a diff in progress.
        CloudFileService.setRunning(CloudFileService.ACTION_DIFF, true);
        try {
            Result result = new Result();
            // While a diff runs the check refuses: it returns true, sets code 2 and puts into
            // RESULT a string that isRefreshing recognizes.
            assertTrue(CloudFileService.refuseWhileRefreshing(result));
            assertEquals(2, result.code);
            assertTrue(CloudFileService.isRefreshing(result.data.getString("com.baidu.netdisk.RESULT")));
        } finally {
            CloudFileService.setRunning(CloudFileService.ACTION_DIFF, false);
        }
    }
}
