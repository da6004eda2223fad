/*
 * Runs DownloadTaskAfterInstallJob once per test against a CloudServer that is started and
 * redirected before each test and stopped after it, with Robolectric's external storage marked
 * mounted. The file() helper makes empty files with set modification times under external storage.
 * run() builds the job, runs it and keeps the code and bundle sent to its ResultReceiver in two
 * fields. The tests then check those fields and which of the files are still there.
 */
package com.baidu.netdisk.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;

import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * First start after installing from a wap page (FileSystemIntentHandler, service type 2): the
 * browser download folders come from the server config; the newest launch file found there is
 * reported by name and removed, older ones removed too, other files left alone.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskAfterInstallJobTest {

    private CloudServer server;

    /**
     * Last result code received; it stays 0 if the job never answers.
     */
    private int code;

    /**
     * Bundle from the last result; null until the job answers.
     */
    private Bundle data;

    @Before
    public void startServer() throws Exception {
        server = CloudServer.start().redirectApp();
        // Without a mounted state, external storage counts as unavailable under Robolectric.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Creates an empty file under external storage. mkdirs returns false when the folder already
     * exists, which is ignored, and the boolean from setLastModified is ignored too.
     */
    private static File file(String dir, String name, long modified) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        folder.mkdirs();
        File file = new File(folder, name);
        new FileOutputStream(file).close();
        file.setLastModified(modified);
        return file;
    }

    private void run() {
        // With a null Handler, ResultReceiver.send calls onReceiveResult on the sending thread
        // without posting, so a result sent during run() is already stored when run() returns.
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                code = resultCode;
                data = resultData;
            }
        };
        new DownloadTaskAfterInstallJob(RuntimeEnvironment.getApplication(), new Intent(), receiver, "bduss-a", "1001").run();
    }

    @Test
    public void newestLaunchFileIsReportedAndRemoved() throws Exception {
        File older = file("Download", "netdisk_b2xk.apk", 1000000L);
        // "download" and "Download" are separate folders on a case-sensitive file system; 2000000
        // ms is later than 1000000 ms, so this file is the newest launch file.
        File newer = file("download", "netdisk_bmV3.apk", 2000000L);
        // It has the latest time of all three files, yet it must survive, so the choice is made
        // among launch files only.
        File other = file("Download", "holiday.jpg", 3000000L);

        run();

        assertEquals(1, code);
        assertEquals("netdisk_bmV3.apk", data.getString("com.baidu.netdisk.RESULT"));
        assertFalse(newer.exists());
        assertFalse(older.exists());
        assertTrue(other.exists());
    }

    @Test
    public void nothingFoundAnswersTwo() {
        // No files are created here, so the job finds nothing.
        run();
        assertEquals(2, code);
    }
}
