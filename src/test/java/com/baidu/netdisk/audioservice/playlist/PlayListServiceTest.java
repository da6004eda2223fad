/*
 * Drives PlayListRemoteHelper's playlist requests end to end. Each helper call schedules a job,
 * and deliver() pulls it out through ServiceHost and runs it in PlayListService.onHandleIntent.
 * That call talks to the local CloudServer and writes the AudioServiceProvider tables, and the
 * test then awaits the Result and reads those tables back. setUp signs one account in, registers
 * the provider, starts a JobScheduler2 for the service and seeds /music with a.mp3 and b.mp3;
 * tearDown stops the scheduler and the server. The order matters in every step: helper call, then
 * deliver(), then await, because a Result is only awaited after its job has been handed over.
 */
package com.baidu.netdisk.audioservice.playlist;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.baidu.netdisk.audioservice.db.AudioServiceContract;
import com.baidu.netdisk.audioservice.db.AudioServiceProvider;
import com.baidu.netdisk.audioservice.network.response.AddToPlayListResponse;
import com.baidu.netdisk.audioservice.network.response.EditPlayListResponse;
import com.baidu.netdisk.audioservice.ui.model.PlayListDetailItem;
import com.baidu.netdisk.audioservice.ui.model.PlayListItem;
import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.host.ServiceHost.Result;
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
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * My playlists: PlayListRemoteHelper's requests, run by PlayListService's tasks against the
 * stand-in server, and the local copy the playlist screens read. Creating, listing and adding
 * go through the playlist screens' tests; here what they don't reach.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayListServiceTest {

    /**
     * Session value that signIn registers on the server for this test's account;
     * anIntentOfAnotherAccountIsDropped puts a different value into an intent so it no longer
     * matches.
     */
    private static final String BDUSS = "playlist-test-bduss";

    private CloudServer mServer;
    private Account mAccount;
    private Application mApp;
    private JobScheduler2 mScheduler;
    /**
     * Built on mScheduler and fed only through deliver() or a direct onHandleIntent call.
     */
    private PlayListService mService;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // redirectApp is chained before signIn, so the account is made on the server the app then
        // talks to.
        mServer = CloudServer.start().redirectApp();
        mAccount = ServiceHost.signIn(mServer, BDUSS, "listener");
        // The playlist tables must be registered before any task or query below touches the
        // content resolver.
        Robolectric.setupContentProvider(AudioServiceProvider.class, AudioServiceContract.CONTENT_AUTHORITY);
        mScheduler = new JobScheduler2();
        mScheduler.start();
        mService = new PlayListService(mScheduler);
        // The files must exist on the server so their fsIds can be added to playlists; fsid()
        // reads them back.
        mAccount.mkdir("/music", "fail");
        mAccount.addFile("/music/a.mp3", 100, "md5a", "fail");
        mAccount.addFile("/music/b.mp3", 200, "md5b", "fail");
    }

    @After
    public void tearDown() {
        mScheduler.stop();
        mServer.stop();
    }

    /** Hands what the helper sent (a job of the app's service) to PlayListService, as the app's service does. */
    private void deliver() {
        ServiceHost.deliverJobs(intent -> {
            // Fails the test if the helper's job is not of service type 45, the type this test
            // routes to PlayListService, instead of skipping it quietly.
            assertEquals(45, intent.getIntExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 0));
            mService.onHandleIntent(intent, mApp);
        });
    }

    private List<String> localPlaylists() {
        // Rows come newest modify_time first, and each becomes name:file_count, so a whole table
        // compares with one assertEquals, e.g. ["new:2"].
        Cursor cursor = mApp.getContentResolver().query(AudioServiceContract.PlayListUris.buildPlayListsUri(),
                AudioServiceContract.PlayListQuery.PROJECTION, null, null, "modify_time DESC");
        List<String> rows = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                PlayListItem item = PlayListItem.parseFromCursor(cursor);
                rows.add(item.name + ":" + item.file_count);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    private List<String> localFiles(long mbId) {
        // Filters on md_id, so only the given list's files come back, sorted by file name.
        Cursor cursor = mApp.getContentResolver().query(AudioServiceContract.FileListUris.getFileListUri(),
                AudioServiceContract.AudioFileListQuery.PROJECTION, "md_id=?", new String[]{String.valueOf(mbId)},
                "file_name");
        List<String> names = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndex("file_name")));
            }
        } finally {
            cursor.close();
        }
        return names;
    }

    private String fsid(String path) {
        // Returns the fsId as a string, the form the helper's id lists take.
        return String.valueOf(mAccount.get(path).fsId);
    }

    @Test
    public void renameRemoveFileAndDeleteReachTheServerAndTheLocalCopy() throws Exception {
        Result created = new Result();
        PlayListRemoteHelper.createPlaylist("old", created);
        deliver();
        // The created playlist comes back parcelled under com.baidu.netdisk.RESULT; its mb_id, as
        // a string, is the id every later request uses.
        PlayListItem item = created.await().data.getParcelable("com.baidu.netdisk.RESULT");
        String id = String.valueOf(item.mb_id);
        Result added = new Result();
        PlayListRemoteHelper.addToPlaylist(mApp, id, new ArrayList<>(Arrays.asList(fsid("/music/a.mp3"),
                fsid("/music/b.mp3"))), added);
        deliver();
        // Awaited before the rename so both files are in the list and the local row reads 2 below.
        added.await();

        Result renamed = new Result();
        PlayListRemoteHelper.editPlaylist(mApp, id, "new", renamed);
        deliver();
        EditPlayListResponse response = renamed.await().data.getParcelable("com.baidu.netdisk.RESULT");
        assertEquals("new", response.data.name);
        // The rename updates the local row too, and file_count stays 2 from the add.
        assertEquals(Arrays.asList("new:2"), localPlaylists());

        Result removed = new Result();
        PlayListRemoteHelper.deleteFromPlaylist(mApp, id, new ArrayList<>(Arrays.asList(fsid("/music/a.mp3"))), removed);
        deliver();
        // The test expects code 1 when the removal succeeds; the limit test asserts 2 for a
        // failure.
        assertEquals(1, removed.await().code);
        // Only b.mp3 remains in the local file table for this list.
        assertEquals(Arrays.asList("b.mp3"), localFiles(item.mb_id));

        Result detail = new Result();
        PlayListRemoteHelper.getPlaylistDetail(mApp, id, detail);
        deliver();
        // The detail request reads the server's list, so this shows the removal reached the server
        // and not just the local copy.
        ArrayList<PlayListDetailItem> files = detail.await().data.getParcelableArrayList("com.baidu.netdisk.RESULT");
        assertEquals(1, files.size());
        assertEquals(fsid("/music/b.mp3"), files.get(0).fsid);

        Result deleted = new Result();
        // deletePlaylists takes a set of long ids, not the string id used by the other calls.
        PlayListRemoteHelper.deletePlaylists(new HashSet<>(Arrays.asList(item.mb_id)), deleted);
        deliver();
        assertEquals(1, deleted.await().code);
        assertTrue(localPlaylists().isEmpty());
        // Deleting the list removes its local file rows as well.
        assertTrue(localFiles(item.mb_id).isEmpty());
    }

    @Test
    public void addingPastTheLimitFailsWithTheOverLimitErrnoAndKeepsThePlaylist() throws Exception {
        Result created = new Result();
        PlayListRemoteHelper.createPlaylist("big", created);
        deliver();
        PlayListItem item = created.await().data.getParcelable("com.baidu.netdisk.RESULT");
        ArrayList<String> ids = new ArrayList<>();
        // Creates 201 new files, each with its own md5 value; all of them are sent in one add
        // call.
        for (int i = 0; i < 201; i++) {
            ids.add(String.valueOf(mAccount.addFile("/music/t" + i + ".mp3", 1, "m" + i, "fail").fsId));
        }

        Result added = new Result();
        PlayListRemoteHelper.addToPlaylist(mApp, String.valueOf(item.mb_id), ids, added);
        deliver();
        // The add fails with code 2, but the response is still parcelled, so the caller can read
        // its errno.
        assertEquals(2, added.await().code);
        AddToPlayListResponse response = added.data.getParcelable("com.baidu.netdisk.RESULT");
        assertNotNull(response);
        assertEquals(50003, response.errno);
        // The failed add leaves the local list at 0 files.
        assertEquals(Arrays.asList("big:0"), localPlaylists());
    }

    @Test
    public void anIntentOfAnotherAccountIsDropped() throws Exception {
        Result created = new Result();
        PlayListRemoteHelper.createPlaylist("mine", created);
        // No deliver() here: the job stays pending in the platform JobScheduler, where the test
        // takes it from.
        JobScheduler scheduler = (JobScheduler) mApp.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = scheduler.getAllPendingJobs().get(0);
        // The intent the helper built is carried in the job's transient extras under raw_intent.
        Intent intent = job.getTransientExtras().getParcelable("raw_intent");
        // Cancelled so that no later delivery runs the unmodified copy.
        scheduler.cancel(job.getId());
        // Only the BDUSS extra changes, so the account is the sole difference from a normal
        // request.
        intent.putExtra("com.baidu.netdisk.extra.BDUSS", "someone-else");
        mService.onHandleIntent(intent, mApp);

        // One second with no result and no local row shows that the service neither answered nor
        // wrote anything.
        assertTrue(!created.done.await(1, TimeUnit.SECONDS));
        assertTrue(localPlaylists().isEmpty());
    }
}
