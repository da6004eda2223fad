/*
 * These tests drive the file-operation progress screen in two ways: with real moves against a stub
 * server, and with progress broadcasts built by hand. setUp signs in, registers the cloud-file
 * provider and starts a job scheduler and a CloudFileService, then seeds /docs/a.txt and an empty
 * /target. Starter calls only queue intents, so each real move needs deliver() to run them and
 * result.await() to wait for the outcome. The main looper must then be idled or advanced so the
 * screen's reaction lands before the asserts. The last test opens no screen and checks the app
 * service's notification instead.
 */
package com.baidu.netdisk.ui.cloudfile;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.host.ServiceHost.Result;
import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudfile.io.model.FileManagerBroadcastBean;
import com.baidu.netdisk.cloudfile.io.model.FileManagerTaskResponse;
import com.baidu.netdisk.cloudfile.io.model.MoveCopyFile;
import com.baidu.netdisk.cloudfile.service.CloudFileConstants;
import com.baidu.netdisk.cloudfile.service.CloudFileService;
import com.baidu.netdisk.cloudfile.storage.action.FileManagerDialogAction;
import com.baidu.netdisk.cloudfile.storage.config.CloudFileStorageChecker;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileProvider;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.baidu.netdisk.service.NetdiskService;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The progress screen of a file operation: it follows the operation's broadcasts, refreshes the
 * destination and ends when the server task is done, and tells why when it failed; with no such
 * screen the app service's receiver tells of the finished operation in a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class FileManagerProgressTest {

    /**
     * Used both to sign in and to build the directory URI in localFileIn, so the two must agree or
     * the query reads a different account's cache.
     */
    private static final String BDUSS = "progress-test-bduss";

    /**
     * send() posts this action itself, so the screen's reaction can be tested without any service
     * or server task.
     */
    private static final String ACTION = "com.baidu.netdisk.ACTION_FILE_MANAGER_PROGRESS";


    private CloudServer mServer;
    private Account mAccount;
    private Application mApp;
    private JobScheduler2 mScheduler;
    private CloudFileService mService;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // the app holds its own broadcast permission, which its file task broadcasts require
        shadowOf(mApp).grantPermissions("com.baidu.netdisk.permission.BROADCAST");
        // The server is started and redirected before signIn, since signing in talks to it.
        mServer = CloudServer.start().redirectApp();
        mAccount = ServiceHost.signIn(mServer, BDUSS, "tester");
        Robolectric.setupContentProvider(CloudFileProvider.class, CloudFileContract.CONTENT_AUTHORITY);
        CloudFileStorageChecker.resetDiff();
        mScheduler = new JobScheduler2();
        mScheduler.start();
        mService = new CloudFileService(mScheduler, mApp);
        // The shared fixture for every move test; /docs/gone.txt is left out on purpose so one
        // test has a file that cannot move.
        mAccount.mkdir("/docs", "fail");
        mAccount.addFile("/docs/a.txt", 10, "md5a", "fail");
        mAccount.mkdir("/target", "fail");
    }

    @After
    public void tearDown() {
        mScheduler.stop();
        mServer.stop();
    }


    /** Hands the intents the starters sent (as jobs of the app's service) to the service. */
    private void deliver() {
        // Jobs are run here on the test thread; until this is called the queued move intent never
        // reaches mService or the server.
        ServiceHost.deliverAnyJobs(ServiceHost.ofType(CloudFileService.SERVICE_TYPE,
                intent -> mService.onHandleIntent(intent, mApp)));
    }

    /** The screen as the file list opens it for an operation of this type (0 move, 1 delete, 5 copy). */
    private FileManagerProgressActivity open(int taskType) {
        Intent intent = new Intent(mApp, FileManagerProgressActivity.class)
                .putExtra("extra_file_manager_task_type", taskType);
        // setup() runs the whole lifecycle to resumed, so whatever the screen registers while
        // starting is in place before a broadcast or move begins.
        return Robolectric.buildActivity(FileManagerProgressActivity.class, intent).setup().get();
    }

    private void send(FileManagerBroadcastBean bean) {
        // The bean goes under the extra key the screen reads. Idling the main looper delivers it,
        // so the screen has already reacted when send returns.
        mApp.sendOrderedBroadcast(new Intent(ACTION).putExtra("extra_file_manager_result", bean), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the server task state carried inside a broadcast bean: a status string, a progress
     * percent and the task's error number.
     */
    private static FileManagerTaskResponse response(String status, int progress, int errno) {
        FileManagerTaskResponse response = new FileManagerTaskResponse();
        response.status = status;
        response.progress = progress;
        response.taskErrno = errno;
        return response;
    }

    /**
     * Reads the app's local cache through the provider, not the server, so it is true only after a
     * listing for dir has been fetched and stored.
     */
    private boolean localFileIn(String dir, String name) {
        android.database.Cursor cursor = mApp.getContentResolver().query(
                CloudFileContract.CloudFileUris2.buildDirectoryUri(dir, BDUSS), new String[]{"file_name"},
                null, null, null);
        try {
            while (cursor.moveToNext()) {
                // Column 0 is file_name, the only column in the projection.
                if (name.equals(cursor.getString(0))) {
                    return true;
                }
            }
            return false;
        } finally {
            // The finally block closes the cursor on the early return as well.
            cursor.close();
        }
    }

    @Test
    public void aMoveEndsTheProgressScreenWhenTheServerTaskIsDone() throws Exception {
        FileManagerProgressActivity screen = open(0);
        assertFalse(screen.isFinishing());

        // Result collects the outcome of the starter call; await waits for it.
        Result result = new Result();
        ArrayList<MoveCopyFile> files = new ArrayList<MoveCopyFile>();
        files.add(new MoveCopyFile("/docs/a.txt", "a.txt", null, false));
        CloudFileService.moveFiles(mApp, result, files, "/target", "/docs", CloudFileConstants.MOVE_OPTION, null);
        deliver();
        result.await();
        // Advancing the clock by one second lets the screen's delayed finish and toast run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue("the screen ended", screen.isFinishing());
        assertEquals(mApp.getString(R.string.filemanager_move_sucess), ShadowToast.getTextOfLatestToast());
        assertNotNull(mAccount.get("/target/a.txt"));
        // the screen asked for the destination's list again
        deliver();
        assertTrue(localFileIn("/target", "a.txt"));
    }

    @Test
    public void aMoveWithAMissingFileListsItAsFailed() throws Exception {
        FileManagerProgressActivity screen = open(0);
        Result result = new Result();
        ArrayList<MoveCopyFile> files = new ArrayList<MoveCopyFile>();
        files.add(new MoveCopyFile("/docs/a.txt", "a.txt", null, false));
        files.add(new MoveCopyFile("/docs/gone.txt", "gone.txt", null, false));
        CloudFileService.moveFiles(mApp, result, files, "/target", "/docs", CloudFileConstants.MOVE_OPTION, null);
        deliver();
        result.await();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The partial failure does not stop a.txt from moving.
        assertNotNull(mAccount.get("/target/a.txt"));

        // the screen offers the details of the file that failed
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        Activity failed = AppHost.follow(screen);
        assertTrue(failed instanceof FileManagerFailedListActivity);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.listview);
        // The failed list is filled off the main thread, so it is polled up to 100 times at 20 ms,
        // about 2 s, before the count is checked.
        for (int i = 0; i < 100 && list.getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getCount());
        TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.src_filename);
        assertEquals("gone.txt", name.getText().toString());
        // seen: the next operation is no longer held back
        assertEquals(1, new FileManagerDialogAction().getFailedTaskType());
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        assertEquals(0, new FileManagerDialogAction().getFailedTaskType());
    }

    @Test
    public void runningShowsTheProgressAndFailuresTellWhy() {
        FileManagerProgressActivity screen = open(1);
        // A running state keeps the screen open, and the dialog shows the response's progress as a
        // percent.
        send(new FileManagerBroadcastBean(7, 1, response("running", 40, 0), 0, 0, 0, "/", false));
        assertFalse(screen.isFinishing());
        TextView percent = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.progress_text);
        assertEquals("40%", percent.getText().toString());

        // a network error
        send(new FileManagerBroadcastBean(7, 1, response("failed", 40, 0), 0, 0, 4, "/", false));
        assertTrue(screen.isFinishing());
        assertEquals(mApp.getString(R.string.network_exception), ShadowToast.getTextOfLatestToast());

        // a delete that failed with no file counted
        FileManagerProgressActivity second = open(1);
        send(new FileManagerBroadcastBean(8, 1, response("failed", 0, 0), 0, 0, 0, "/", false));
        assertTrue(second.isFinishing());
        assertEquals(mApp.getString(R.string.filemanager_delete_failed_title), ShadowToast.getTextOfLatestToast());

        // a move into the safe box beyond the account's level
        FileManagerProgressActivity third = open(0);
        // Task type 0 with errno -19, and the fourth and fifth arguments set to 1, selects the
        // safe-box guide toast instead of a generic failure.
        send(new FileManagerBroadcastBean(9, 0, response("failed", 0, -19), 1, 1, 0, "/", false));
        assertTrue(third.isFinishing());
        assertEquals(mApp.getString(R.string.safe_box_vip_guide), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoProgressScreenTheServiceNotifiesTheMove() throws Exception {
        // No progress screen is opened, so only the service's receiver can react to the finished
        // move.
        ServiceController<NetdiskService> service = Robolectric.buildService(NetdiskService.class).create();
        String titles = "";
        try {
            Result result = new Result();
            ArrayList<MoveCopyFile> files = new ArrayList<MoveCopyFile>();
            files.add(new MoveCopyFile("/docs/a.txt", "a.txt", null, false));
            CloudFileService.moveFiles(mApp, result, files, "/target", "/docs", CloudFileConstants.MOVE_OPTION, null);
            deliver();
            result.await();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            for (Notification shown : shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE))
                    .getAllNotifications()) {
                // Each title is followed by "|", so the final contains check matches a whole
                // title, not just a prefix of a longer one.
                titles += shown.extras.getCharSequence(Notification.EXTRA_TITLE) + "|";
            }
        } finally {
            // Destroying the service in finally unregisters its receiver even when the move or
            // await throws.
            service.destroy();
        }
        // Passing titles as the message shows every collected title if the assertion fails.
        assertTrue(titles, titles.contains(mApp.getString(R.string.filemanager_move_sucess) + "|"));
    }
}
