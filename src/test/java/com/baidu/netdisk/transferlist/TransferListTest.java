package com.baidu.netdisk.transferlist;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.transfer.base.UploadTaskInfo;
import com.baidu.netdisk.transfer.storage.db.TransferContract;
import com.baidu.netdisk.transfer.storage.db.TransferProvider;
import com.baidu.netdisk.transfer.task.ITaskStateCallback;
import com.baidu.netdisk.transfer.task.download.generator.DownloadTaskGenerator;
import com.baidu.netdisk.transfer.task.upload.processor.UploadProcessorFactory;
import com.baidu.netdisk.ui.cloudfile.transfer.CloudFileTransferParams;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The transfer lists: an upload from the device reaches the stand-in server, a download from the
 * file list brings the file's bytes back, and a file whose bytes don't arrive fails.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferListTest {

    private static final String BDUSS = "transfer-test-bduss";

    private CloudServer mServer;
    private Account mAccount;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = CloudServer.start().redirectApp();
        mAccount = ServiceHost.signIn(mServer, BDUSS, "tester");
        Robolectric.setupContentProvider(TransferProvider.class, TransferContract.CONTENT_AUTHORITY);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private File localFile(String name, byte[] content) throws Exception {
        File file = new File(mApp.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(content);
        out.close();
        return file;
    }

    /** The state of the newest task of the list, once it stopped moving. */
    private int awaitEnd(Uri list) throws Exception {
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
        new UploadTaskManagerImpl(BDUSS, String.valueOf(mAccount.uid))
                .addUploadTask(info, new UploadProcessorFactory(BDUSS, String.valueOf(mAccount.uid), null), null);
        assertEquals(TransferContract.STATE_FINISHED, awaitEnd(TransferContract.UploadTasks.buildUri(BDUSS)));
        assertNotNull("the server has the file", mAccount.get("/docs/note.txt"));
        assertEquals(content.length, mAccount.get("/docs/note.txt").size());

        CloudFile file = new CloudFile("note.txt", 0, content.length, "/docs/note.txt",
                column(TransferContract.UploadTasks.buildUri(BDUSS), TransferContract.Tasks.MD5), "1");
        List<CloudFile> files = new ArrayList<CloudFile>(Arrays.asList(file));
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
        assertTrue(started[0]);
        Uri downloads = TransferContract.DownloadTasks.buildUri(BDUSS);
        assertEquals(TransferContract.STATE_FINISHED, awaitEnd(downloads));
        File downloaded = new File(column(downloads, TransferContract.Tasks.LOCAL_URL));
        assertTrue(downloaded.getPath().endsWith("/docs/note.txt"));
        assertArrayEquals(content, read(downloaded));

        assertEquals(2, FinishedIndicatorHelper.getInstance().getFinishedCount());
        FinishedIndicatorHelper.getInstance().markSeen(mApp);
        assertEquals(0, FinishedIndicatorHelper.getInstance().getTotalCount());
    }

    @Test
    public void aFileWhoseBytesDontArriveFails() throws Exception {
        mAccount.addFile("/docs/empty.bin", 100, "0123456789abcdef0123456789abcdef", "fail");
        CloudFile file = new CloudFile("empty.bin", 0, 100, "/docs/empty.bin", "0123456789abcdef0123456789abcdef", "2");
        List<CloudFile> files = new ArrayList<CloudFile>(Arrays.asList(file));
        DownloadTaskManagerImpl manager = new DownloadTaskManagerImpl(mApp);
        manager.addTasks(files, new DownloadTaskGenerator(new CloudFileTransferParams(files, 1), null,
                new TransferCallback()), 0);
        Uri downloads = TransferContract.DownloadTasks.buildUri(BDUSS);
        assertEquals(TransferContract.STATE_FAILED, awaitEnd(downloads));
        assertEquals(String.valueOf(TransferContract.ERROR_BROKEN_FILE),
                column(downloads, TransferContract.Tasks.ERROR_CODE));
        assertFalse(new File(column(downloads, TransferContract.Tasks.LOCAL_URL)).exists());
    }
}
