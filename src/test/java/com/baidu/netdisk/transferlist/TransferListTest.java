/*
 * Runs uploads and downloads end to end against a CloudServer started for each test, with the
 * app's requests redirected to it. TransferProvider is registered so the test can read task rows
 * back. setUp signs one account in with BDUSS. Each test queues tasks through the upload or
 * download manager, then awaitEnd polls the newest row of a list until it is finished or failed,
 * and column reads another field of that row. Tasks run off the test thread, so results on the
 * server or on disk are checked only after waiting on the task's row. tearDown stops the server.
 */
package com.baidu.netdisk.transferlist;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.transfer.base.UploadTaskInfo;
import com.baidu.netdisk.transfer.storage.db.TransferContract;
import com.baidu.netdisk.transfer.storage.db.TransferProvider;
import com.baidu.netdisk.transfer.task.ITaskStateCallback;
import com.baidu.netdisk.transfer.task.download.generator.DownloadTaskGenerator;
import com.baidu.netdisk.transfer.task.upload.processor.UploadProcessorFactory;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.ui.cloudfile.MyNetdiskActivity;
import com.baidu.netdisk.ui.cloudfile.transfer.CloudFileTransferParams;
import com.baidu.netdisk.ui.localfile.upload.BucketActivity;
import com.baidu.netdisk.ui.transfer.TransferListTabActivity;
import com.baidu.netdisk.ui.transfer.FinishedIndicatorHelper;
import com.baidu.netdisk.ui.transfer.TransferCallback;
import com.baidu.netdisk.ui.transfer.UploadToastMaker;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The transfer lists: an upload from the device reaches the stand-in server, a download from the
 * file list brings the file's bytes back, and a file whose bytes don't arrive fails.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferListTest {

    /**
     * This session key signs the account in and also builds the upload and download list uris, so
     * the tasks and the queries meet in the same lists.
     */
    private static final String BDUSS = "transfer-test-bduss";

    private CloudServer mServer;
    private Account mAccount;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // Starts the server and points the app's requests at it; tearDown stops it.
        mServer = CloudServer.start().redirectApp();
        mAccount = ServiceHost.signIn(mServer, BDUSS, "tester");
        // Registers the task store so that the managers' writes and the test's queries go to the
        // same provider.
        Robolectric.setupContentProvider(TransferProvider.class, TransferContract.CONTENT_AUTHORITY);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Writes the content to a file in the app's cache dir, replacing any file of that name, and
     * returns that file.
     */
    private File localFile(String name, byte[] content) throws Exception {
        File file = new File(mApp.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(content);
        out.close();
        return file;
    }

    /** The state of the newest task of the list, once it stopped moving. */
    private int awaitEnd(Uri list) throws Exception {
        // Polls every 50 ms for up to 20 s. Other states, or no row yet, just wait for the next
        // round, and the deadline ends the test with an AssertionError.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Cursor cursor = mApp.getContentResolver().query(list, new String[]{TransferContract.Tasks.STATE}, null, null,
                    TransferContract.Tasks._ID + " DESC");
            try {
                if (cursor.moveToFirst()) {
                    int state = cursor.getInt(0);
                    if (state == TransferContract.STATE_FINISHED || state == TransferContract.STATE_FAILED) {
                        return state;
                    }
                }
            } finally {
                cursor.close();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the transfer did not end");
    }

    /**
     * Reads one column of the newest row as text, and fails the test if the list is empty.
     */
    private String column(Uri list, String column) {
        Cursor cursor = mApp.getContentResolver().query(list, new String[]{column}, null, null,
                TransferContract.Tasks._ID + " DESC");
        try {
            assertTrue(cursor.moveToFirst());
            return cursor.getString(0);
        } finally {
            cursor.close();
        }
    }

    private static byte[] read(File file) throws Exception {
        // The buffer is sized from file.length, so the file must fit in an int and be read whole
        // by one read call, which the assertion checks.
        byte[] content = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            assertEquals(content.length, in.read(content));
        } finally {
            in.close();
        }
        return content;
    }

    @Test
    public void uploadThenDownloadBringsTheSameBytesBack() throws Exception {
        byte[] content = "hello transfer list".getBytes("UTF-8");
        File local = localFile("note.txt", content);
        UploadTaskInfo info = new UploadTaskInfo(Collections.singletonList(local.getAbsolutePath()),
                new UploadToastMaker(1), "/docs", 1);
        // The manager and the processor factory get the same BDUSS and uid as the signed-in
        // account, so the task lands in the upload list that awaitEnd watches.
        new UploadTaskManagerImpl(BDUSS, String.valueOf(mAccount.uid))
                .addUploadTask(info, new UploadProcessorFactory(BDUSS, String.valueOf(mAccount.uid), null), null);
        assertEquals(TransferContract.STATE_FINISHED, awaitEnd(TransferContract.UploadTasks.buildUri(BDUSS)));
        // This is checked only after the task has ended, because the upload runs on another
        // thread.
        assertNotNull("the server has the file", mAccount.get("/docs/note.txt"));
        assertEquals(content.length, mAccount.get("/docs/note.txt").size());

        CloudFile file = new CloudFile("note.txt", 0, content.length, "/docs/note.txt",
                column(TransferContract.UploadTasks.buildUri(BDUSS), TransferContract.Tasks.MD5), "1");
        List<CloudFile> files = new ArrayList<CloudFile>(Arrays.asList(file));
        // A one-element array lets the anonymous callback set a flag that the test reads
        // afterwards.
        final boolean[] started = new boolean[1];
        new DownloadTaskManagerImpl(mApp).startTasks(files,
                new DownloadTaskGenerator(new CloudFileTransferParams(files, 1), null, new TransferCallback()), null, 0,
                new ITaskStateCallback() {
                    @Override
                    public void onStart() {
                        started[0] = true;
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        // onStart must already have run by the time startTasks returns.
        assertTrue(started[0]);
        Uri downloads = TransferContract.DownloadTasks.buildUri(BDUSS);
        assertEquals(TransferContract.STATE_FINISHED, awaitEnd(downloads));
        // The local path stored by the task must end with the remote path, for example
        // .../docs/note.txt.
        File downloaded = new File(column(downloads, TransferContract.Tasks.LOCAL_URL));
        assertTrue(downloaded.getPath().endsWith("/docs/note.txt"));
        assertArrayEquals(content, read(downloaded));

        // Two tasks have finished, the upload and the download, and markSeen brings the total
        // count to zero.
        assertEquals(2, FinishedIndicatorHelper.getInstance().getFinishedCount());
        FinishedIndicatorHelper.getInstance().markSeen(mApp);
        assertEquals(0, FinishedIndicatorHelper.getInstance().getTotalCount());
    }

    @Test
    public void aFileWhoseBytesDontArriveFails() throws Exception {
        // The server lists a 100-byte file at this path, added with the argument fail, so its
        // bytes never arrive.
        mAccount.addFile("/docs/empty.bin", 100, "0123456789abcdef0123456789abcdef", "fail");
        CloudFile file = new CloudFile("empty.bin", 0, 100, "/docs/empty.bin", "0123456789abcdef0123456789abcdef", "2");
        List<CloudFile> files = new ArrayList<CloudFile>(Arrays.asList(file));
        DownloadTaskManagerImpl manager = new DownloadTaskManagerImpl(mApp);
        manager.addTasks(files, new DownloadTaskGenerator(new CloudFileTransferParams(files, 1), null,
                new TransferCallback()), 0);
        Uri downloads = TransferContract.DownloadTasks.buildUri(BDUSS);
        // The row fails with the broken-file code, stored as text, and no file is left at its
        // local path.
        assertEquals(TransferContract.STATE_FAILED, awaitEnd(downloads));
        assertEquals(String.valueOf(TransferContract.ERROR_BROKEN_FILE),
                column(downloads, TransferContract.Tasks.ERROR_CODE));
        assertFalse(new File(column(downloads, TransferContract.Tasks.LOCAL_URL)).exists());
    }

    @Test
    public void aFileTooLargeForOneRequestFailsInsteadOfSendingItsStart() throws Exception {
        // hugeSparseFile supplies the file that this test treats as too large for one request.
        File local = AppHost.hugeSparseFile(mApp.getCacheDir(), "video.mp4");
        UploadTaskInfo info = new UploadTaskInfo(Collections.singletonList(local.getAbsolutePath()),
                new UploadToastMaker(1), "/docs", 1);
        new UploadTaskManagerImpl(BDUSS, String.valueOf(mAccount.uid))
                .addUploadTask(info, new UploadProcessorFactory(BDUSS, String.valueOf(mAccount.uid), null), null);
        assertEquals(TransferContract.STATE_FAILED, awaitEnd(TransferContract.UploadTasks.buildUri(BDUSS)));
        // Nothing at all is stored on the server, not even the start of the file.
        assertNull(mAccount.get("/docs/video.mp4"));
    }

    /** The Files tab's upload button: the file picked is queued, listed for upload and reaches the server. */
    @Test
    public void anUploadQueuedFromTheFilesTabShowsInTheListAndReachesTheServer() throws Exception {
        File local = localFile("trip.jpg", "a picture".getBytes("UTF-8"));
        MainActivity main = (MainActivity) AppHost.startAndFollow(new Intent(mApp, MainActivity.class)
                .putExtra("TAB_INDEX_KEY", 1));
        // Drains the queue of started activities, so the next getNextStartedActivity returns only
        // what the tap below starts.
        while (shadowOf(mApp).getNextStartedActivity() != null) {
            // screens started before the tap
        }
        // The Files tab is a child activity hosted by the LocalActivityManager of MainActivity,
        // looked up by its class name.
        Activity files = main.getLocalActivityManager().getActivity(MyNetdiskActivity.class.getName());
        AppHost.findView(files, "title_bar_add_button").performClick();
        Intent picker = shadowOf(mApp).getNextStartedActivity();
        assertEquals(BucketActivity.class.getName(), picker.getComponent().getClassName());

        // the picker's answer, as BucketActivity gives it
        shadowOf(files).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<Uri>(Arrays.asList(Uri.fromFile(local))))
                .putExtra("com.baidu.netdisk.TO_UPLOAD_PATH", "/"));
        Uri uploads = TransferContract.UploadTasks.buildUri(BDUSS);
        int state = -1;
        // Up to 400 rounds, each 50 ms of looper time plus a 50 ms sleep. The loop runs until the
        // /trip.jpg row is finished and the server also holds the file.
        for (int i = 0; i < 400 && (state != TransferContract.STATE_FINISHED || mAccount.get("/trip.jpg") == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            Cursor cursor = mApp.getContentResolver().query(uploads, new String[]{TransferContract.Tasks.STATE},
                    TransferContract.Tasks.REMOTE_URL + "=?", new String[]{"/trip.jpg"}, null);
            try {
                // The state is -1 while no row for /trip.jpg exists yet.
                state = cursor.moveToFirst() ? cursor.getInt(0) : -1;
            } finally {
                cursor.close();
            }
        }
        assertEquals(TransferContract.STATE_FINISHED, state);
        // 9 is the UTF-8 length of "a picture".
        assertEquals(9, mAccount.get("/trip.jpg").size());

        // a moment later the Files tab's transfer button opens the list: its upload tab shows the file
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity list = AppHost.click(files, "title_bar_transfer_layout");
        assertEquals(TransferListTabActivity.class, list.getClass());
        AppHost.findView(list, "transfer_tab_upload").performClick();
        String shown = "";
        for (int i = 0; i < 100 && !shown.contains("\"trip.jpg\""); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            shown = AppHost.describe(list.getWindow().getDecorView());
        }
        // The screen's description is the failure message, so a miss shows what was on screen.
        assertTrue(shown, shown.contains("\"trip.jpg\""));
    }
}
