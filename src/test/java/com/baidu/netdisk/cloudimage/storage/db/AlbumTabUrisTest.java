/*
 * Puts rows into the album store through add, then reads them back through the tab URIs. There are
 * three kinds of list: counts grouped by file_category, the cluster list of rows, and the timeline
 * list of days. CloudImageUris2 and CloudImageUriFactory build these URIs from the same BDUSS key.
 * The first test checks photo and video counts and the day grouping. The second checks that source
 * 4 lists only rows with a local path while source 2 lists every row.
 */
package com.baidu.netdisk.cloudimage.storage.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * The album tabs' lists: the photo and video counts of the refresh tip, and the photos and their days.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumTabUrisTest {

    /**
     * Both tests use this one key. Each test's counts assume the store holds only the rows that
     * test added.
     */
    private static final String BDUSS = "album-tabs-bduss";

    private ContentResolver mResolver;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(CloudImageProvider.class, CloudImageContract.CONTENT_AUTHORITY);
        mResolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Year and day are fixed at 2023 and 1, so rows fall into separate days only by month.
     * date_taken sets the newest-first order.
     */
    private void add(long fsId, int category, int month, long dateTaken) {
        ContentValues values = new ContentValues();
        values.put("fs_id", fsId);
        values.put("file_category", category);
        values.put("year", 2023);
        values.put("month", month);
        values.put("day", 1);
        values.put("date_taken", dateTaken);
        mResolver.insert(CloudImageContract.CloudImageUris.buildUri(BDUSS), values);
    }

    @Test
    public void theCountsSplitPhotosFromVideosAndTheDaysCountBoth() {
        // Three category-3 photos and one category-1 video: one row in month 4, three in month 5.
        // date_taken rises with fs_id.
        add(1, 3, 4, 100);
        add(2, 3, 5, 200);
        add(3, 1, 5, 210);
        add(4, 3, 5, 220);

        // The trailing 1, 3, 2 arguments are passed unchanged to all three URIs below, so the
        // three lists cover the same rows.
        Cursor counts = mResolver.query(CloudImageContract.CloudImageUris2.buildUri(BDUSS, 1, 3, 2),
                new String[] {"file_category", "COUNT"}, null, null, null);
        int photos = 0;
        int videos = 0;
        // The counts cursor has one row per category. Each row is matched by its category value,
        // so the order of the rows does not matter.
        while (counts.moveToNext()) {
            if (counts.getInt(0) == 3) {
                photos = counts.getInt(1);
            } else if (counts.getInt(0) == 1) {
                videos = counts.getInt(1);
            }
        }
        counts.close();
        assertEquals(3, photos);
        assertEquals(1, videos);

        Cursor photos2 = mResolver.query(CloudImageContract.CloudImageUris2.getClusterUri(BDUSS, 1, 3, 2),
                null, null, null, null);
        assertEquals("the photos and videos themselves", 4, photos2.getCount());
        photos2.moveToFirst();
        // fs_id 4 has the largest date_taken (220), so it is first.
        assertEquals("the newest first", 4, photos2.getLong(photos2.getColumnIndex("fs_id")));
        photos2.close();

        Cursor days = mResolver.query(CloudImageContract.CloudImageUris2.getTimelineUri(BDUSS, 1, 3, 2),
                null, null, null, null);
        // Month 4 day 1 and month 5 day 1 give two rows. Month 5 comes first, and its count of 3
        // covers fs_id 2, 3 and 4, the video included.
        assertEquals("one day of April, one of May", 2, days.getCount());
        days.moveToFirst();
        // The month column is read as a String here.
        assertEquals("5", days.getString(days.getColumnIndex("month")));
        assertEquals(3, days.getInt(days.getColumnIndex("count")));
        days.close();
    }

    @Test
    public void theLocalSourceListsOnlyThePhotosNotBackedUp() {
        // One cloud row (fs_id 1) and one local row with no fs_id.
        add(1, 3, 4, 100);
        ContentValues local = new ContentValues();
        local.put("local_path", "/sdcard/DCIM/a.jpg");
        local.put("file_category", 3);
        local.put("year", 2023);
        local.put("month", 6);
        local.put("day", 2);
        local.put("date_taken", 300);
        mResolver.insert(CloudImageContract.CloudImageUris.buildUri(BDUSS), local);

        Cursor photos = mResolver.query(CloudImageContract.CloudImageUriFactory.buildClusterUri(BDUSS, 4),
                CloudImageContract.AlbumLocalMediaFileQuery.PROJECTION, null, null, null);
        // Source 4 returns only the local row.
        assertEquals(1, photos.getCount());
        photos.moveToFirst();
        assertEquals("column 1 is the local path", "/sdcard/DCIM/a.jpg", photos.getString(1));
        photos.close();

        Cursor days = mResolver.query(CloudImageContract.CloudImageUriFactory.buildTimelineUri(BDUSS, 4),
                null, null, null, null);
        assertEquals(1, days.getCount());
        days.close();
        Cursor all = mResolver.query(CloudImageContract.CloudImageUriFactory.buildClusterUri(BDUSS, 2),
                null, null, null, null);
        // Source 2 returns both the cloud row and the local row.
        assertEquals("another source is the whole album", 2, all.getCount());
        all.close();
    }
}
