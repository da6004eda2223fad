/*
 * Runs AlbumService's timeline requests against the file and album content providers that setUp
 * registers. Each test puts rows into the file list with addFile, or straight into the album
 * store. It then starts a request through await, which blocks on a latch until the ResultReceiver
 * gets a result code. It then reads the album store back through photos(). setUp signs in a fresh
 * account before each test, so per-account state such as isFullDiffFinished starts unset.
 */
package com.baidu.netdisk.cloudimage.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileProvider;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The album's timeline requests: the photos of the account's file list come into the album store
 * with the day they were taken; a full request also drops the cloud photos gone from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumServiceTest {

    /** A new account for each test: the album's settings outlive a test. */
    private String mBduss;

    private ContentResolver mResolver;

    @Before
    public void setUp() {
        // The nanoTime suffix gives each test its own key. Without it, the assertFalse on
        // isFullDiffFinished could see a flag left under an earlier test's key.
        mBduss = "album-test-bduss-" + System.nanoTime();
        ServiceHost.signIn(mBduss, "1001", "tester");
        // Both providers must be registered before any resolver call. addFile writes to the file
        // provider, and photos() reads the album provider after the request.
        Robolectric.setupContentProvider(CloudFileProvider.class, CloudFileContract.CONTENT_AUTHORITY);
        Robolectric.setupContentProvider(CloudImageProvider.class, CloudImageContract.CONTENT_AUTHORITY);
        mResolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * parent_path and file_name are split at the last '/'. For example, "/trip/a.jpg" gives
     * "/trip" and "a.jpg", and "/a.jpg" gives "" and "a.jpg". A path with no '/' makes lastIndexOf
     * return -1, and substring(0, -1) throws. The md5 is built from fid, so every row gets a
     * distinct one. mtime is set equal to ctime.
     */
    private void addFile(long fid, String path, int category, long ctime) {
        ContentValues values = new ContentValues();
        values.put("fid", fid);
        values.put("isdir", 0);
        values.put("server_path", path);
        values.put("parent_path", path.substring(0, path.lastIndexOf('/')));
        values.put("file_name", path.substring(path.lastIndexOf('/') + 1));
        values.put("file_category", category);
        values.put("file_size", 100);
        values.put("server_ctime", ctime);
        values.put("server_mtime", ctime);
        values.put("file_md5", "md5" + fid);
        mResolver.insert(CloudFileContract.CloudFileUris2.buildFilesUri(mBduss), values);
    }

    /** Runs the request and waits for its answer; returns the result code. */
    private int await(Request request) throws InterruptedException {
        // The latch has a count of one. The one-element array carries the code out of the
        // anonymous receiver, which can only capture effectively final locals.
        final CountDownLatch latch = new CountDownLatch(1);
        final int[] code = {0};
        // A ResultReceiver built with a null Handler calls onReceiveResult directly on the sending
        // thread rather than posting to the main looper. So the latch can be counted down while
        // this thread waits.
        request.start(new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                code[0] = resultCode;
                latch.countDown();
            }
        });
        // If no result arrives within 10 seconds the test fails here, instead of returning the
        // initial 0.
        assertTrue("no answer", latch.await(10, TimeUnit.SECONDS));
        return code[0];
    }

    /**
     * Lets each test choose which AlbumService call to start, while await supplies the receiver.
     */
    private interface Request {
        void start(ResultReceiver receiver);
    }

    /**
     * Rows come back in ascending fs_id order. The full-request test expects the local row, which
     * has no fs_id, to come first under this order.
     */
    private Cursor photos() {
        return mResolver.query(CloudImageContract.CloudImageUris.buildUri(mBduss),
                new String[] {"fs_id", "server_path", "year", "month", "day", "file_category"}, null, null,
                "fs_id ASC");
    }

    @Test
    public void theTimelineRequestBringsThePhotosOfTheFileListIntoTheAlbumByDay() throws Exception {
        Calendar day = Calendar.getInstance();
        // Calendar months count from 0, yet the month column is later asserted as 5. So the album
        // stores months 1-based, one more than the Calendar constant.
        day.set(2024, Calendar.MAY, 17, 10, 30, 0);
        // Milliseconds divided by 1000 give the seconds value stored in server_ctime. The album is
        // expected to derive the year, month and day from it in the default time zone.
        long ctime = day.getTimeInMillis() / 1000;
        // Only category 3 rows are expected in the album. fid 3 (category 1) and fid 4 (category
        // 4) are left out, which gives the count of 2 asserted below.
        addFile(1, "/trip/a.jpg", 3, ctime);
        addFile(2, "/trip/b.jpg", 3, ctime + 60);
        addFile(3, "/trip/clip.mp4", 1, ctime);
        addFile(4, "/docs/x.pdf", 4, ctime);
        // The flag is checked before any request, to show that the request itself sets it.
        assertFalse(AlbumService.isFullDiffFinished(mBduss));

        int code = await(new Request() {
            @Override
            public void start(ResultReceiver receiver) {
                // The third argument is false here and true in the full-request test, which is the
                // one expected to remove rows.
                AlbumService.requestImageTimeline(RuntimeEnvironment.getApplication(), receiver, false);
            }
        });

        // 1 is the code of a request that succeeded; the test without an account expects 2.
        assertEquals(1, code);
        Cursor cursor = photos();
        try {
            assertEquals("only the photos", 2, cursor.getCount());
            cursor.moveToFirst();
            // With fs_id ascending, the first row is fid 1, "/trip/a.jpg".
            assertEquals(1, cursor.getLong(0));
            assertEquals("/trip/a.jpg", cursor.getString(1));
            assertEquals(2024, cursor.getInt(2));
            assertEquals(5, cursor.getInt(3));
            assertEquals(17, cursor.getInt(4));
        } finally {
            cursor.close();
        }
        // The flag is set after this request even though its third argument was false.
        assertTrue(AlbumService.isFullDiffFinished(mBduss));
    }

    @Test
    public void aFullRequestDropsCloudPhotosGoneFromTheListButKeepsLocalOnes() throws Exception {
        addFile(1, "/a.jpg", 3, 1000);
        // fs_id 99 is put straight into the album with no matching file-list row. This is the row
        // a full request should remove.
        ContentValues gone = new ContentValues();
        gone.put("fs_id", 99);
        gone.put("server_path", "/deleted.jpg");
        gone.put("file_category", 3);
        mResolver.insert(CloudImageContract.CloudImageUris.buildUri(mBduss), gone);
        // A row with a local_path and no fs_id; the full request must leave it in place.
        ContentValues local = new ContentValues();
        local.put("local_path", "/sdcard/DCIM/new.jpg");
        local.put("file_category", 3);
        mResolver.insert(CloudImageContract.CloudImageUris.buildUri(mBduss), local);

        await(new Request() {
            @Override
            public void start(ResultReceiver receiver) {
                AlbumService.requestImageTimeline(RuntimeEnvironment.getApplication(), receiver, true);
            }
        });

        Cursor cursor = photos();
        try {
            // Two rows remain: the local one and fid 1. Row 99 is gone.
            assertEquals(2, cursor.getCount());
            cursor.moveToFirst();
            assertTrue("the local photo stays", cursor.isNull(0));
            cursor.moveToNext();
            assertEquals("the listed photo is there", 1, cursor.getLong(0));
        } finally {
            cursor.close();
        }
    }

    @Test
    public void aRequestWithoutAccountFails() throws Exception {
        // An empty AuthBean replaces the signed-in account, so the diff runs without one and
        // answers with code 2.
        AccountUtils.getInstance().saveAuthBean(new AuthBean());
        int code = await(new Request() {
            @Override
            public void start(ResultReceiver receiver) {
                AlbumService.diffImageTimeline(RuntimeEnvironment.getApplication(), receiver);
            }
        });
        assertEquals(2, code);
    }
}
