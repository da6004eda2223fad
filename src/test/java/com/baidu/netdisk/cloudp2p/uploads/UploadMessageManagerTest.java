/*
 * Checks that UploadMessageManager sends the files queued for a chat message to the signed-in
 * account on a local CloudServer, and updates the upload row afterwards. setUp starts the server,
 * registers CloudP2PProvider so content-resolver inserts and queries reach it, and saves an
 * AuthBean so the manager works as that account. tearDown clears the account and stops the server.
 * Each test writes one upload row for message 7 with queue, then runs it with upload, which polls
 * until no task is active.
 */
package com.baidu.netdisk.cloudp2p.uploads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PProvider;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.transfer.base.Processor;
import com.example.stubserver.Account;
import com.example.stubserver.CloudFile;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The files of a chat message go up to the sender's drive on the stand-in server, and the upload
 * rows the send job wrote end as done.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadMessageManagerTest {

    private CloudServer server;

    private Account alice;

    private Context context;

    @Before
    public void setUp() throws Exception {
        server = CloudServer.start().redirectApp();
        // Without this registration the insert in queue and the query in the first test would have
        // no provider to reach.
        Robolectric.setupContentProvider(CloudP2PProvider.class, CloudP2PContract.CONTENT_AUTHORITY);
        context = RuntimeEnvironment.getApplication();
        alice = server.store().account("bduss-alice");
        AuthBean auth = new AuthBean();
        auth.bduss = alice.bduss;
        auth.bduid = String.valueOf(alice.uid);
        // The saved auth is the account the upload works as, and tearDown clears it so it does not
        // carry into later tests.
        AccountUtils.getInstance().saveAuthBean(auth);
    }

    @After
    public void tearDown() {
        AccountUtils.getInstance().clear();
        server.stop();
    }

    /** The upload row that the send job writes for message 7's file local; the upload rows' uri. */
    private Uri queue(File local) {
        // Rows live under a URI built from the account's bduss, so queue and the later query
        // address the same rows.
        Uri uploads = CloudP2PContract.FollowsUriBuilder.buildUploadUri(alice.bduss);
        ContentValues values = new ContentValues();
        values.put("local_url", local.getPath());
        // The remote path is where the tests later look the file up on the server.
        values.put("remote_url", "/来自：分享/" + local.getName());
        values.put("msg_id", 7L);
        values.put("msg_type", 0);
        values.put("group_id_conversation_uk", 42L);
        // The row starts in state 100, and the first test expects 110 once the upload has
        // finished.
        values.put("state", 100);
        // An initial fsid of 5, which the first test expects to be replaced by the uploaded file's
        // server fsId.
        values.put("fsid", 5L);
        values.put("server_filename", local.getName());
        context.getContentResolver().insert(uploads, values);
        return uploads;
    }

    /** Starts message 7's upload and waits for its end; how often the job was told of the task. */
    private int upload(UploadMessageManager manager) throws Exception {
        // A one-element array lets the anonymous listener bump a counter that this method can
        // still return.
        final int[] told = new int[1];
        // Message 7 in conversation 42 matches the row queue wrote.
        manager.startUpload(new ArrayList<Object>(), true, 0, 7L, 42L, new Processor.OnAddTaskListener() {
            @Override
            public boolean onAddTask() {
                told[0]++;
                return false;
            }
        });
        // Waits at most 30 seconds, checking every 20 ms. A timeout returns without failing, so
        // the asserts that follow catch an upload that never ended.
        long end = System.currentTimeMillis() + 30000;
        while (manager.getActiveTaskCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return told[0];
    }

    @Test
    public void uploadsTheWaitingFilesOfAMessage() throws Exception {
        File local = new File(context.getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(local);
        out.write("a photo".getBytes("UTF-8"));
        out.close();
        Uri uploads = queue(local);

        UploadMessageManager manager = UploadMessageManager.getInstance();
        // The queued row counts as one task before the upload and as none after it (last assert).
        assertEquals(1, manager.getTaskCount());
        assertEquals(1, upload(manager));

        CloudFile up = alice.get("/来自：分享/photo.jpg");
        assertNotNull(up);
        // The server content is looked up by the md5 it recorded for the file, so this compares
        // the bytes that arrived with the 7 bytes written.
        assertArrayEquals("a photo".getBytes("UTF-8"), server.store().content((String) up.toJson().get("md5")));
        // Reads back the row of message 7 to see how the upload ended.
        Cursor cursor = context.getContentResolver().query(uploads, new String[] {"state", "fsid"}, "msg_id=?",
                new String[] {"7"}, null);
        try {
            cursor.moveToFirst();
            assertEquals(110, cursor.getInt(0));
            // The row's fsid must now be the server file's, not the 5 that queue wrote.
            assertEquals(up.fsId, cursor.getLong(1));
        } finally {
            cursor.close();
        }
        assertEquals(0, manager.getTaskCount());
    }

    @Test
    public void aFileTooLargeForOneRequestFailsInsteadOfSendingItsStart() throws Exception {
        // The file comes from AppHost.hugeSparseFile, and the test expects nothing to appear at
        // its remote path.
        File local = AppHost.hugeSparseFile(context.getCacheDir(), "video.mp4");
        queue(local);
        // The listener count is ignored here; only the server side is checked.
        upload(UploadMessageManager.getInstance());
        assertNull(alice.get("/来自：分享/video.mp4"));
    }
}
