/*
 * Runs OpenFileDialog against a CloudServer that setUp starts, points the app at and signs a test
 * account into, with external storage mounted and the transfer provider registered. Each test adds
 * a file to the account and starts the screen with the extras the file list sends. awaitFinish
 * then waits until the activity finishes. A file whose bytes were stored on the server must end
 * with RESULT_OK and a byte-identical copy under the preview save folder. A file whose md5 has no
 * stored content must end with RESULT_CANCELED and the open error toast.
 */
package com.baidu.netdisk.ui.open;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.R;
import com.baidu.netdisk.base.storage.config.StorageConfigUtil;
import com.baidu.netdisk.transfer.storage.db.TransferContract;
import com.baidu.netdisk.transfer.storage.db.TransferProvider;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opening a cloud file: the open screen fetches a copy of the file from the stand-in server into
 * the preview folder, then ends with OK; a file whose bytes don't arrive ends cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenFileDialogTest {

    private static final String BDUSS = "open-file-test-bduss";

    private CloudServer mServer;
    private Account mAccount;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // Marked as mounted so the preview folder on external storage can be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // redirectApp sends the app's requests to this server; tearDown stops it after each test.
        mServer = CloudServer.start().redirectApp();
        mAccount = ServiceHost.signIn(mServer, BDUSS, "tester");
        // Registered under the contract's authority so that resolver calls to transfer URIs reach
        // a TransferProvider.
        Robolectric.setupContentProvider(TransferProvider.class, TransferContract.CONTENT_AUTHORITY);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** The intent the file list sends to open a file (OpenFileRecommendListener). */
    private Intent openIntent(String remotePath, String name, long size, String md5) {
        // The size and md5 given here are the same values passed to addFile, so the request
        // matches the server's record of the file.
        return new Intent(mApp, OpenFileDialog.class)
                .putExtra(OpenFileDialog.EXTRA_KEY_REMOTE_PATH, remotePath)
                .putExtra(OpenFileDialog.EXTRA_KEY_SIZE, size)
                .putExtra(OpenFileDialog.EXTRA_KEY_SERVER_MD5, md5)
                .putExtra(OpenFileDialog.EXTRA_KEY_FID, "1")
                .putExtra(OpenFileDialog.EXTRA_KEY_FILE_NAME, name)
                .putExtra(OpenFileDialog.EXTRA_KEY_TRANSMITTER_TYPE, "1");
    }

    private static void awaitFinish(Activity activity) throws Exception {
        // Allows up to 20 seconds. Each round advances the main looper by 200 ms of its clock and
        // sleeps 50 ms of real time for background threads.
        long end = System.currentTimeMillis() + 20000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        assertTrue("the open screen ended", activity.isFinishing());
    }

    private static byte[] read(File file) throws Exception {
        // The buffer is sized from the file's length, and the test expects a single read call to
        // return every byte.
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
    public void openingAFileFetchesItsCopyAndEndsOk() throws Exception {
        byte[] content = "a document to open".getBytes("UTF-8");
        // putContent stores the bytes and returns their md5, which addFile then ties to the path.
        String md5 = mServer.store().putContent(content);
        mAccount.addFile("/docs/readme.txt", content.length, md5, "fail");

        ActivityController<OpenFileDialog> controller = Robolectric.buildActivity(OpenFileDialog.class,
                openIntent("/docs/readme.txt", "readme.txt", content.length, md5)).setup();
        OpenFileDialog dialog = controller.get();
        awaitFinish(dialog);

        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // The copy keeps the remote path below the preview save folder, so /docs/readme.txt lands
        // at that folder plus /docs/readme.txt.
        File copy = new File(StorageConfigUtil.getPreviewDefaultSaveDir() + "/docs/readme.txt");
        assertArrayEquals(content, read(copy));
    }

    @Test
    public void aFileWithoutBytesOnTheServerEndsCancelled() throws Exception {
        // This md5 was never stored with putContent, so the server lists the file but holds no
        // bytes for it.
        String md5 = "0123456789abcdef0123456789abcdef";
        mAccount.addFile("/docs/lost.txt", 40, md5, "fail");

        OpenFileDialog dialog = Robolectric.buildActivity(OpenFileDialog.class,
                openIntent("/docs/lost.txt", "lost.txt", 40, md5)).setup().get();
        awaitFinish(dialog);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
        // The latest toast must be the app's open-file error string.
        assertEquals(mApp.getString(R.string.open_file_error), ShadowToast.getTextOfLatestToast());
    }
}
