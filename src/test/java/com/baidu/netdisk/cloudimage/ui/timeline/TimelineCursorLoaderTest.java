/*
 * Inserts four image rows for one account into the image provider, then checks the sectioned
 * cursor that TimelineCursorLoader builds from the timeline uri and the images uri. The add helper
 * writes every row under the same year and month, so only day, file_category and date_taken
 * differ; the test then reads the resulting rows by position.
 */
package com.baidu.netdisk.cloudimage.ui.timeline;

import android.content.ContentValues;
import android.database.Cursor;

import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The timeline's rows: a title before each day's photos. When the day counts of the timeline uri
 * cover other files than the photos listed (videos), the titles still match the photos.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineCursorLoaderTest {

    private static final String BDUSS = "timeline-loader-bduss";

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(CloudImageProvider.class, CloudImageContract.CONTENT_AUTHORITY);
    }

    /**
     * Every row gets year 2022 and month 8, so the day column alone decides which title a row
     * falls under.
     */
    private void add(long fsId, int category, int day, long dateTaken) {
        ContentValues values = new ContentValues();
        values.put("fs_id", fsId);
        values.put("file_category", category);
        values.put("year", 2022);
        values.put("month", 8);
        values.put("day", day);
        values.put("date_taken", dateTaken);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(CloudImageContract.CloudImageUris.buildUri(BDUSS), values);
    }

    @Test
    public void theDayTitlesFollowThePhotosEvenWhenTheDayCountsIncludeVideos() {
        // Day 2 holds fs_id 1 and 2 with category 3 and fs_id 3 with category 1, and day 1 holds
        // fs_id 4 with category 3. The three category 3 rows are the photos behind the expected 5
        // rows: title, two photos, title, one photo.
        add(1, 3, 2, 200);
        add(2, 3, 2, 210);
        add(3, 1, 2, 220);
        add(4, 3, 1, 100);

        TimelineCursorLoader loader = new TimelineCursorLoader(RuntimeEnvironment.getApplication(),
                CloudImageContract.CloudImageUris.getTimelineUri(BDUSS),
                CloudImageContract.CloudImageUris.buildImagesUri(BDUSS), null);
        Cursor cursor = loader.loadInBackground();

        assertTrue(cursor instanceof SectionedCursor);
        SectionedCursor<?> sections = (SectionedCursor<?>) cursor;
        assertEquals("3 photos under 2 titles", 5, cursor.getCount());
        assertTrue(sections.isSection(0));
        // Had the second title followed a day 2 count of three files, it would sit at row 4 and
        // the cursor would be 6 rows long; row 3 shows it follows the two listed photos.
        assertTrue(sections.isSection(3));
        assertEquals("the newest day's second photo", 1, sections.getDataPosition(2));
        // Row 4 is the only row under day 1's title, and column 1 there holds 4, the fs_id of that
        // day's photo.
        cursor.moveToPosition(4);
        assertEquals(4, cursor.getLong(1));
        cursor.close();
    }
}
