/*
 * Opens ClassificationActivity through Robolectric for an account that setUp creates on a
 * CloudServer and saves as the app's AuthBean. The first test waits for the empty page's button
 * and checks the intent it starts. The second gives the server one photo with a recognised person
 * and a recognised tag, and puts the same photo in the local file list. It then fires the page's
 * refresh listener and opens the people and things "view all" pages, searching their views for the
 * names. The pages load asynchronously, so every check polls the main looper for a bounded number
 * of rounds.
 */
package com.baidu.netdisk.cloudimage.ui.classification;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.backup.ui.CommonBackupSettingActivity;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileProvider;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageProvider;
import com.baidu.netdisk.cloudimage.ui.person.AllPersonListActivity;
import com.baidu.netdisk.cloudimage.ui.things.AllThingsListActivity;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.widget.customrecyclerview.OnRefreshListener;
import com.example.stubserver.Account;
import com.example.stubserver.AlbumTagEndpoints;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The people, places and things of the album with no photo classified yet and the photo backup
 * off: the empty page offers to switch the backup on, and its button opens the backup settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassificationScreenTest {

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = CloudServer.start().redirectApp();
        // The server account uses the same key as the saved AuthBean, so the app's requests are
        // answered for it.
        server.store().account("bduss-classification");
        AuthBean auth = new AuthBean();
        auth.bduss = "bduss-classification";
        auth.bduid = "9";
        AccountUtils.getInstance().saveAuthBean(auth);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anEmptyAlbumOffersTheBackupSettings() throws Exception {
        ClassificationActivity activity = Robolectric.buildActivity(ClassificationActivity.class,
                new Intent()).setup().get();
        View button = AppHost.findView(activity, "empty_refresh_button");
        // Up to 100 rounds of 20 ms, until the empty page's button becomes visible.
        for (int i = 0; i < 100 && button.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(View.VISIBLE, button.getVisibility());
        // The expected text is the empty page's message exactly as the page shows it.
        assertEquals("还没有可分类的照片", ((TextView) AppHost.findView(activity, "empty_text")).getText().toString());
        button.performClick();
        // getNextStartedActivity gives the intent the click started. The extra below must be
        // present and true, because its default here is false.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonBackupSettingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("com.baidu.netdisk.intent.extra.EXTRA_CLOUD_IMAGE_TO_ALBUM_SETTINGS", false));
    }

    /**
     * After the page's diff (its pull to refresh) its "view all" of people and of things list those
     * the album server recognised in the photos of the file list.
     */
    @Test
    public void afterTheDiffViewAllListsThePeopleAndThings() throws Exception {
        // This test needs the file provider for the photo row and the album provider that the page
        // reads.
        Robolectric.setupContentProvider(CloudImageProvider.class, CloudImageContract.CONTENT_AUTHORITY);
        Robolectric.setupContentProvider(CloudFileProvider.class, CloudFileContract.CONTENT_AUTHORITY);
        Account account = server.store().account("bduss-classification");
        // The server file's fsId is reused as the fid of the local file row, so the server's
        // recognitions and the local file refer to the same photo.
        long photo = account.addFile("/photos/71.jpg", 10, "md571", "fail").fsId;
        // One person and one tag are recognised in that photo; the assertions below look for their
        // names.
        AlbumTagEndpoints.recognised(server.store(), account, "person", "p1", "小明", photo);
        AlbumTagEndpoints.recognised(server.store(), account, "tag", "t1", "猫", photo);
        ContentValues file = new ContentValues();
        file.put("fid", photo);
        file.put("isdir", 0);
        file.put("server_path", "/photos/71.jpg");
        file.put("parent_path", "/photos");
        file.put("file_name", "71.jpg");
        file.put("file_category", 3);
        file.put("server_mtime", 1000);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(CloudFileContract.CloudFileUris2.buildFilesUri("bduss-classification"), file);
        ClassificationActivity page = Robolectric.buildActivity(ClassificationActivity.class, new Intent()).setup().get();
        ClassificationFragment fragment = (ClassificationFragment) page.getSupportFragmentManager().getFragments().get(0);
        ((OnRefreshListener) ReflectionHelpers.getField(AppHost.findView(page, "recycler_view"), "mOnRefreshListener"))
                .onRefresh();

        fragment.onPeopleMoreClick(null);
        // AppHost.follow returns the activity that the page started.
        Activity people = AppHost.follow(page);
        assertTrue(people instanceof AllPersonListActivity);
        assertTrue(waitForText((ViewGroup) AppHost.findView(people, "person_list"), "小明"));
        fragment.onThingsMoreClick(null);
        Activity things = AppHost.follow(page);
        assertTrue(things instanceof AllThingsListActivity);
        assertTrue(waitForText((ViewGroup) AppHost.findView(things, "recycler_view"), "猫"));
        // The person's name must not show in the things list. This call runs all 100 rounds before
        // returning false.
        assertFalse(waitForText((ViewGroup) AppHost.findView(things, "recycler_view"), "小明"));
    }

    /**
     * Each round idles the looper, then measures and lays out the list at 480x800. The layout pass
     * makes a RecyclerView create its child views; without it there would be nothing to search. It
     * gives up after 100 rounds with 20 ms sleeps.
     */
    private static boolean waitForText(ViewGroup list, String text) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            if (hasText(list, text)) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Searches the tree depth-first and stops at the first TextView whose whole text equals the
     * given text.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
