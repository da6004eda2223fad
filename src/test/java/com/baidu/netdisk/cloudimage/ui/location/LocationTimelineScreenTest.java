/*
 * Adds four photos in two countries to the album store, then walks from the classification page to
 * all places and on to one country, following each started screen with AppHost. It then waits for
 * the TimelineFragment of LocationTimelineActivity to fill. It checks the fragment's item count,
 * which includes day titles, the list's visibility and the screen's title.
 */
package com.baidu.netdisk.cloudimage.ui.location;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageProvider;
import com.baidu.netdisk.cloudimage.ui.classification.ClassificationActivity;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelineFragment;
import com.baidu.netdisk.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The photos of a place: the classification's places open all places (LocationFragment), whose
 * country shows that country's photos under a title for each day they were taken, and the country
 * as its title.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTimelineScreenTest {

    private static final String BDUSS = "location-test-bduss";

    @Before
    public void setUp() {
        // Signs in under BDUSS so the pages query the rows that addPhoto inserts under the same
        // key.
        ServiceHost.signIn(BDUSS, "1002", "tester");
        Robolectric.setupContentProvider(CloudImageProvider.class, CloudImageContract.CONTENT_AUTHORITY);
    }

    /**
     * Every photo gets the same year and month, so photos fall into separate days only by the day
     * argument. server_path is built from fsId.
     */
    private void addPhoto(long fsId, String country, String city, int day, long dateTaken) {
        ContentValues values = new ContentValues();
        values.put("fs_id", fsId);
        values.put("server_path", "/photos/" + fsId + ".jpg");
        values.put("parent_path", "/photos");
        values.put("file_category", 3);
        values.put("country", country);
        values.put("city", city);
        values.put("year", 2023);
        values.put("month", 4);
        values.put("day", day);
        values.put("date_taken", dateTaken);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(CloudImageContract.CloudImageUris.buildUri(BDUSS), values);
    }

    @Test
    public void aCountryShowsItsPhotosByDay() throws Exception {
        // Three photos in the first country across days 3 and 5, with two cities. One photo in the
        // other country on day 5, which must not appear.
        addPhoto(1, "日本", "东京", 3, 3000);
        addPhoto(2, "日本", "东京", 3, 3100);
        addPhoto(3, "日本", "大阪", 5, 5000);
        addPhoto(4, "法国", "巴黎", 5, 5100);
        // the album's classification -> all places -> the country
        Activity from = Robolectric.buildActivity(ClassificationActivity.class, new Intent()).setup().get();
        // Waits up to 100 rounds of 20 ms for the btn_all view to exist.
        for (int i = 0; i < 100 && AppHost.findView(from, "btn_all") == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Activity places = AppHost.click(from, "btn_all");
        assertTrue(places instanceof LocationAllPlacesActivity);
        RecyclerView placeList = (RecyclerView) AppHost.findView(places, "recycler_view");
        // Only children the list has already created are checked. Each city_name TextView whose
        // text equals the country is clicked.
        for (int i = 0; i < placeList.getChildCount(); i++) {
            TextView place = (TextView) placeList.getChildAt(i).findViewById(R.id.city_name);
            if (place != null && "日本".equals(place.getText().toString())) {
                place.performClick();
            }
        }
        Activity screen = AppHost.follow(places);

        assertTrue(screen instanceof LocationTimelineActivity);
        TimelineFragment timeline = (TimelineFragment) ((LocationTimelineActivity) screen).getSupportFragmentManager()
                .getFragments().get(0);
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s for the adapter to get items.
        while (timeline.getAdapterCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 5 = 3 photos + a title for day 3 + a title for day 5. Different cities on one day share
        // a title.
        assertEquals("3 photos under 2 day titles", 5, timeline.getAdapterCount());
        RecyclerView list = (RecyclerView) AppHost.findView(screen, "timeline_date_view");
        assertEquals(View.VISIBLE, list.getVisibility());
        TextView title = (TextView) AppHost.findView(screen, "title_bar_middle_title");
        // The title bar shows the country that was clicked.
        assertEquals("日本", title.getText().toString());
    }
}
