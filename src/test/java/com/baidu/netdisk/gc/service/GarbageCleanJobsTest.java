/*
 * Drives the garbage-clean jobs against a local CloudServer: scan, progress query, list and
 * delete. The screen tests drive them through activities and notifications. setUp gives an account
 * two 100-byte files sharing an md5, one 50-byte file and one empty folder. tearDown clears the
 * "dup" task from GarbageTaskRegistry, drains the main looper and stops the server. Jobs report
 * through a ResultReceiver into a small Result holder; the helpers scan, waitForScan and list run
 * a job, assert code 1 and return its payload. A scan is followed to 100 before its files are
 * listed or deleted.
 */
package com.baidu.netdisk.gc.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;

import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountLogoutHelper;
import com.baidu.netdisk.backup.ui.AudioBackupScreenTest;
import com.baidu.netdisk.gc.GarbageTaskRegistry;

import com.baidu.netdisk.gc.io.parser.model.GarbageFileItem;
import com.baidu.netdisk.gc.io.parser.model.GarbageGroupListItem;
import com.baidu.netdisk.gc.io.parser.model.QueryInfo;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.host.HostScheduler;
import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.ui.AboutMeActivity;
import com.baidu.netdisk.ui.gc.GarbageFileListActivity;
import com.baidu.netdisk.ui.gc.GarbageMainActivity;
import com.baidu.netdisk.ui.gc.ScanGarbageFileActivity;
import com.baidu.netdisk.ui.gc.ScanGarbageResultActivity;
import com.baidu.netdisk.ui.gc.VipGuideDialog;
import com.baidu.netdisk.ui.gc.broadcast.GarbageFileQueryReceiver;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The garbage clean jobs of GarbageCleanService against the stand-in server: a scan finds the
 * duplicates, its list groups them, a delete cleans them; the scan quota stays in force. The Me
 * tab's clean entry drives them through the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class GarbageCleanJobsTest {

    /**
     * The account and every job use the same session key, so the jobs act on the seeded files.
     */
    private static final String BDUSS = "bduss-gc";

    private CloudServer server;

    private Account account;

    @Before
    public void setUp() throws Exception {
        server = CloudServer.start().redirectApp();
        account = server.store().account(BDUSS);
        // The two a.jpg copies share md5-a and size 100 and form the one duplicate group; b.jpg
        // has its own md5 and stays out.
        account.addFile("/photos/a.jpg", 100, "md5-a", "fail");
        account.addFile("/copy/a.jpg", 100, "md5-a", "fail");
        account.addFile("/photos/b.jpg", 50, "md5-b", "fail");
        // The only empty folder, which the "empty" scan should find.
        account.mkdir("/empty", "fail");
    }

    @After
    public void tearDown() {
        // Clears the "dup" task the tests registered and lets the main looper run what that posts
        // before the server stops.
        GarbageTaskRegistry.getInstance().clearTask("dup");
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** What a job sent its receiver. */
    private static final class Result {
        /**
         * Stays -1 until the receiver fires, so a job that never reports fails the code assert.
         */
        int code = -1;
        Bundle data;
    }

    private static ResultReceiver receiver(final Result result) {
        // With a null handler, send calls onReceiveResult on the sending thread, so the holder is
        // filled by the time run() returns.
        return new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                result.code = resultCode;
                result.data = resultData;
            }
        };
    }

    private String scan(String type) {
        Result result = new Result();
        // Runs the job synchronously through run(). The returned string is the task id the other
        // jobs take.
        new ScanGarbageFileJob(receiver(result), BDUSS, "1", type, null, false, null).run();
        assertEquals(1, result.code);
        return result.data.getString("com.baidu.netdisk.RESULT");
    }

    /** Queries until the task is at 100; the progress it shows on the way only grows. */
    private QueryInfo waitForScan(String type, String taskId) {
        // Starting at -1 lets any first progress pass the never-decreasing check.
        int last = -1;
        // At most ten queries with no wait between them; a scan not at 100 by then fails the test.
        for (int i = 0; i < 10; i++) {
            Result result = new Result();
            new QueryProgressJob(receiver(result), BDUSS, "1", type, "scan", taskId).run();
            assertEquals(1, result.code);
            int progress = result.data.getInt("com.baidu.netdisk.RESULT");
            assertTrue(progress >= last);
            last = progress;
            if (progress == 100) {
                // At 100 the bundle also carries the scan's totals as a QueryInfo.
                return result.data.getParcelable("com.baidu.netdisk.RESULT_SUCCESS");
            }
        }
        throw new AssertionError("the scan never finished");
    }

    private Bundle list(String type, String taskId, int start, int limit) {
        Result result = new Result();
        // start and limit go to the job unchanged; aGroupGoesOnInTheNextPage shows that one group
        // can span two pages.
        new GetGarbageFilesJob(BDUSS, "1", type, taskId, start, limit, receiver(result)).run();
        assertEquals(1, result.code);
        return result.data;
    }

    @Test
    public void duplicatesAreFoundGroupedAndCleaned() {
        String taskId = scan("dup");
        QueryInfo found = waitForScan("dup", taskId);
        // Two files of 100 bytes each are found, yet the total the scan reports is 100, not 200.
        assertEquals(2, found.getTotalFileNum());
        assertEquals(100, found.getTotalSize());

        Bundle page = list("dup", taskId, 0, 100);
        ArrayList<GarbageGroupListItem> groups = page.getParcelableArrayList("com.baidu.netdisk.gc.LIST_DATA");
        // b.jpg has a unique md5, so only the a.jpg pair forms a group.
        assertEquals(1, groups.size());
        List<GarbageFileItem> files = groups.get(0).getData();
        assertEquals(2, files.size());
        // the older copy is the one the server suggests keeping
        assertEquals(1, files.get(0).getSmart_choose());
        assertEquals("/photos/a.jpg", files.get(0).getPath());

        Result deleted = new Result();
        // Deletes only the second file of the group, the one not marked smart_choose.
        new DeleteGarbageFilesJob(BDUSS, "1", "dup", taskId, Collections.singletonList(files.get(1)),
                receiver(deleted)).run();
        assertEquals(1, deleted.code);
        assertEquals("success", deleted.data.getString("com.baidu.netdisk.gc.service.DELETE_STATUS"));
        assertNull(account.get("/copy/a.jpg"));
        assertNotNull(account.get("/photos/a.jpg"));

        Result history = new Result();
        // A "history" query with an empty task id reports what has been freed: the 100 bytes of
        // the deleted copy.
        new QueryProgressJob(receiver(history), BDUSS, "1", "dup", "history", "").run();
        QueryInfo freed = history.data.getParcelable("com.baidu.netdisk.RESULT_SUCCESS");
        assertEquals(100, freed.getTotalSize());
    }

    /** A delete that can't reach the server ends in a network error, so its screen stops waiting. */
    @Test
    public void aDeleteWithoutTheServerEndsInANetworkError() throws Exception {
        String taskId = scan("dup");
        waitForScan("dup", taskId);
        ArrayList<GarbageGroupListItem> groups = list("dup", taskId, 0, 100).getParcelableArrayList("com.baidu.netdisk.gc.LIST_DATA");
        // The address is kept so the property can point the app at the stopped server, where the
        // delete then finds nothing listening.
        String address = server.url();
        server.stop();
        System.setProperty(CloudServer.SERVER_PROPERTY, address);
        Result deleted = new Result();
        try {
            new DeleteGarbageFilesJob(BDUSS, "1", "dup", taskId, Collections.singletonList(groups.get(0).getData().get(1)),
                    receiver(deleted)).run();
        } finally {
            // A new server is started in finally so tearDown has one to stop.
            server = CloudServer.start().redirectApp();
        }
        // The job must report code 2 with the network flag; with no report at all, the code would
        // stay -1.
        assertEquals(2, deleted.code);
        assertTrue(deleted.data.getBoolean("com.baidu.netdisk.ERROR_NETWORK"));
    }

    @Test
    public void aGroupGoesOnInTheNextPage() {
        String taskId = scan("dup");
        waitForScan("dup", taskId);
        // Limit 1 on a group of two files gives a page of one item that reports more to come.
        Bundle first = list("dup", taskId, 0, 1);
        assertTrue(first.getBoolean("com.baidu.netdisk.gc.HAS_MORE"));
        assertEquals(1, first.getInt("com.baidu.netdisk.RESULT"));
        Bundle second = list("dup", taskId, 1, 1);
        ArrayList<GarbageGroupListItem> a = first.getParcelableArrayList("com.baidu.netdisk.gc.LIST_DATA");
        ArrayList<GarbageGroupListItem> b = second.getParcelableArrayList("com.baidu.netdisk.gc.LIST_DATA");
        assertEquals(a.get(0).getGroup_index(), b.get(0).getGroup_index());
        // The second page ends the list.
        assertTrue(!second.getBoolean("com.baidu.netdisk.gc.HAS_MORE"));
    }

    @Test
    public void emptyFoldersAreListed() {
        String taskId = scan("empty");
        QueryInfo found = waitForScan("empty", taskId);
        // Only /empty is an empty folder; the other folders hold files.
        assertEquals(1, found.getTotalFileNum());
        // Empty-folder lists hold GarbageFileItem entries directly, not the groups of the dup
        // list.
        ArrayList<GarbageFileItem> folders = list("empty", taskId, 0, 100)
                .getParcelableArrayList("com.baidu.netdisk.gc.LIST_DATA");
        assertEquals("/empty", folders.get(0).getPath());
    }

    @Test
    public void theScansOfTheDayRunOutWithoutSvip() {
        // Three finished scans use up the day's scans for this account, so the fourth is refused.
        for (int i = 0; i < 3; i++) {
            String taskId = scan("empty");
            waitForScan("empty", taskId);
        }
        Result refused = new Result();
        new ScanGarbageFileJob(receiver(refused), BDUSS, "1", "empty", null, false, null).run();
        assertEquals(2, refused.code);
        // The refused scan must carry error 7001 in its bundle.
        assertEquals(7001, refused.data.getInt("com.baidu.netdisk.ERROR"));
    }

    @Test
    public void anotherTypeCantScanWhileOneRuns() {
        // The dup scan is left running, not waited for, so the empty scan below starts while it
        // runs.
        scan("dup");
        Result refused = new Result();
        new ScanGarbageFileJob(receiver(refused), BDUSS, "1", "empty", null, false, null).run();
        assertEquals(2, refused.code);
        // A second type started during a running scan must be refused with error 31171.
        assertEquals(31171, refused.data.getInt("com.baidu.netdisk.ERROR"));
    }

    /** Me tab -> clean -> duplicates: the scan runs to its result, the list shows the copies; deleting needs SVIP. */
    @Test
    public void theMeTabsCleanEntryScansAndListsTheDuplicates() {
        // Signs the app in as the seeded account so the screens' jobs see its files.
        ServiceHost.signIn(server, BDUSS, null);
        // The scheduler is passed to every AppHost.follow call and stopped in finally.
        HostScheduler scheduler = new HostScheduler();
        try {
            Activity me = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
            // The grid entry is found by its title text and clicked.
            AudioBackupScreenTest.gridEntry(me.getWindow().getDecorView(),
                    me.getString(R.string.grid_title_garbage_file_scan)).performClick();
            // follow returns the activity that the click started.
            Activity main = AppHost.follow(me, scheduler);
            assertEquals(GarbageMainActivity.class, main.getClass());

            main.findViewById(R.id.rl_clean_dup_files).performClick();
            Activity result = AppHost.follow(main, scheduler);
            assertEquals(ScanGarbageResultActivity.class, result.getClass());
            // The result screen must show the count of 2 duplicates through its string resource.
            assertTrue(AppHost.describe(result.getWindow().getDecorView())
                    .contains(result.getString(R.string.garbage_dupfile_file_count, 2)));

            result.findViewById(R.id.right_clean).performClick();
            Activity list = AppHost.follow(result, scheduler);
            assertEquals(GarbageFileListActivity.class, list.getClass());
            assertTrue(AppHost.describe(list.getWindow().getDecorView()).contains("/copy"));

            // Without SVIP the delete opens VipGuideDialog, and the copy stays on the server.
            list.findViewById(R.id.garbage_delete).performClick();
            assertTrue(ShadowDialog.getLatestDialog() instanceof VipGuideDialog);
            assertNotNull(account.get("/copy/a.jpg"));
        } finally {
            scheduler.stop();
        }
    }

    /**
     * A scan sent to the background ends in a notification (NetdiskService's receiver) that opens
     * its result; signing out drops both.
     */
    @Test
    public void aScanLeftToTheBackgroundEndsInANotification() throws Exception {
        ServiceHost.signIn(server, BDUSS, null);
        HostScheduler scheduler = new HostScheduler();
        try {
            Activity main = Robolectric.buildActivity(GarbageMainActivity.class).setup().get();
            main.findViewById(R.id.rl_clean_dup_files).performClick();
            // The scan screen is built from the intent the main screen's click started.
            Activity scan = Robolectric.buildActivity(ScanGarbageFileActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
            // Up to 200 rounds, each a 50 ms sleep plus 100 ms of main-looper time, until the
            // scan's notification is posted.
            for (int i = 0; i < 200 && opened(notifications) == null; i++) {
                // Background is clicked only once the task has an id and the screen is still open.
                // The click finishes the screen, so it is not repeated.
                if (!scan.isFinishing() && !GarbageTaskRegistry.getInstance().getTaskId("dup").isEmpty()) {
                    scan.findViewById(R.id.background_scan).performClick();
                }
                // Runs the work queued on the scheduler, then lets the main looper catch up with
                // what it posted.
                scheduler.runPending();
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertTrue(scan.isFinishing());
            Intent open = opened(notifications);
            assertEquals(ScanGarbageResultActivity.class.getName(), open.getComponent().getClassName());
            // The notification's intent carries the 2 duplicates found.
            assertEquals(2, open.getIntExtra("garbage_file_count", 0));

            // signing out (ui.gc.broadcast.AccountChangeListener) drops the task and its notification
            // (the scan screen's own poll may still land an older progress: the task stands, whatever its progress)
            assertNotNull(GarbageTaskRegistry.getInstance().getTask("dup"));
            AccountLogoutHelper.logout(main, false, 0);
            // Runs what logout posted to the main looper before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(GarbageTaskRegistry.getInstance().getTask("dup"));
            assertNull(opened(notifications));
        } finally {
            scheduler.stop();
        }
    }

    /** An empty-folder scan that found more than ten folders says how many in its notification. */
    @Test
    public void anEmptyFolderScanOfManyFoldersCountsThemInItsNotification() {
        Context app = RuntimeEnvironment.getApplication();
        // The receiver is called directly with a success for an empty-folder task of 12 folders,
        // more than ten.
        new GarbageFileQueryReceiver().onReceive(app, new Intent("com.baidu.netdisk.ACTION_GARBAGE_FILE_QUERY")
                .putExtra("extra_garbage_file_task_id", "t")
                .putExtra("extra_garbage_file_task_status", "success")
                .putExtra("extra_garbage_file_task_type", "empty")
                .putExtra("extra_garbage_file_task_file_size", 0L)
                .putExtra("extra_garbage_file_task_file_count", 12));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> titles = new ArrayList<>();
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            titles.add(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        }
        // The title must be the plural form filled with 12, and the gathered titles are printed on
        // failure.
        assertTrue(titles.toString(), titles.contains(app.getString(R.string.garbage_empty_notification_title_more, 12)));
    }

    /** What the scan's notification opens, once it is posted. */
    private static Intent opened(NotificationManager notifications) {
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            // Notifications without a content intent are skipped; the saved intent is what the
            // PendingIntent would start.
            Intent intent = notification.contentIntent == null ? null : shadowOf(notification.contentIntent).getSavedIntent();
            // Only the scan's notification carries the garbage type extra.
            if (intent != null && intent.hasExtra("com.baidu.netdisk.gc.GARBAGE_TYPE")) {
                return intent;
            }
        }
        return null;
    }
}
