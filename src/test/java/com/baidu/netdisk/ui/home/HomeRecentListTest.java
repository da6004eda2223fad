/*
 * Runs the whole main activity against a local test server and checks the Home tab's
 * recent-records list from server to tap. Each test signs an account in, seeds files and a recent
 * record on the server, and starts the main activity through AppHost with a HostScheduler. The
 * rowOf helper then pumps the scheduler and main looper until a text appears, and climbs to its
 * CheckableItemLayout row so the test can tap it. The preferences holding the recent-list cursor,
 * the local-data flag and the cached recommended apps are cleared before and after each test, so
 * no kept state carries over between tests.
 */
package com.baidu.netdisk.ui.home;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.cloudfile.storage.config.CloudFileStorageChecker;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.host.HostScheduler;
import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.ui.preview.image.ImagePagerActivity;
import com.baidu.netdisk.ui.widget.CheckableItemLayout;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;
import com.example.stubserver.RecentEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Home tab's recently used list: a record the server keeps shows on the list once the app
 * has started (through the recent service's list request), and a tap on its file opens it; a
 * record of several files opens their list, a record of a folder the folder, in place.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRecentListTest {

    private CloudServer mServer;
    private HostScheduler mScheduler;

    @Before
    public void setUp() throws Exception {
        mServer = CloudServer.start().redirectApp();
        mScheduler = new HostScheduler();
        // The storage checker's diff state is reset before each test, next to the preferences that
        // hold the recent list's cursor.
        CloudFileStorageChecker.resetDiff();
        resetRecentPreferences();
    }

    @After
    public void tearDown() {
        mScheduler.stop();
        mServer.stop();
        resetRecentPreferences();
    }

    private static void resetRecentPreferences() {
        // With the cursor removed, the list request in each test starts without one.
        ConfigPreferences.getInstance().remove("key_recent_diff_cursor");
        // the recommended apps kept from the server
        ConfigPreferences.getInstance().remove("app_recommend_list");
        ConfigPreferences.getInstance().remove("app_recommend_list_time");
        // This flag is removed through getPreferences(), and the following commit() writes that
        // change.
        ConfigPreferences.getPreferences().remove("key_recent_has_local_data");
        ConfigPreferences.getPreferences().commit();
    }

    /** Runs the app's jobs until the screen shows the text; the record's row that holds it. */
    private View rowOf(Activity main, String text) throws InterruptedException {
        View name = null;
        // At most 200 rounds, each running pending jobs, sleeping 20 ms and idling the looper 50
        // ms. That caps the real sleep at about 4 seconds.
        for (int i = 0; i < 200 && name == null; i++) {
            mScheduler.runPending();
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            name = AppHost.findText(main.getWindow().getDecorView(), text);
        }
        // On failure, the message is the description of the whole view tree, showing what was on
        // screen instead.
        assertNotNull(AppHost.describe(main.getWindow().getDecorView()), name);
        View row = name;
        // The found view is the text inside the row. Climbing parents reaches the row layout whose
        // click the list handles.
        while (!(row instanceof CheckableItemLayout)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** A record of several files opens the page of all its files in place on the Home tab. */
    @Test
    public void aRecordOfSeveralFilesOpensTheirListInPlace() throws Exception {
        Account account = ServiceHost.signIn(mServer, "home-recent-bduss", "tester");
        account.addFile("/docs/a.txt", 20, "md5a", "fail");
        account.addFile("/docs/b.txt", 20, "md5b", "fail");
        // The record's time is given in seconds (milliseconds divided by 1000), and its two paths
        // make one record of several files.
        RecentEndpoints.Recent.of(account).record(3, "文档", System.currentTimeMillis() / 1000, "/docs/a.txt", "/docs/b.txt");

        Activity main = AppHost.startAndFollow(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), mScheduler);
        // The row is found by the summary text shown for a record of two files. After the tap, the
        // test waits for b.txt from the opened list.
        rowOf(main, "共2个文件").performClick();
        rowOf(main, "b.txt");
        String shown = AppHost.describe(main.getWindow().getDecorView());
        // describe quotes each text, so both quoted names must be present, not just substrings of
        // other texts.
        assertTrue(shown, shown.contains("\"a.txt\"") && shown.contains("\"b.txt\""));
    }

    /** A record of a folder opens the folder in place on the Home tab. */
    @Test
    public void aRecordOfAFolderOpensItInPlace() throws Exception {
        Account account = ServiceHost.signIn(mServer, "home-recent-bduss", "tester");
        account.mkdir("/资料", "fail");
        account.addFile("/资料/x.txt", 20, "md5x", "fail");
        // A record holding one folder path; tapping it should show the folder's file x.txt.
        RecentEndpoints.Recent.of(account).record(3, "资料", System.currentTimeMillis() / 1000, "/资料");

        Activity main = AppHost.startAndFollow(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), mScheduler);
        rowOf(main, "资料").performClick();
        rowOf(main, "x.txt");
    }

    /**
     * A file no app on the device opens: the recommendation page lists the two apps the server
     * publishes for its type at its first opening, and a tap downloads the app's installer.
     */
    @Test
    public void aFileNoAppOpensOffersTheAppsTheServerRecommendsAndATapDownloadsOne() throws Exception {
        for (String name : new String[]{"Viewer", "Reader"}) {
            HttpURLConnection publish = (HttpURLConnection) new URL(NetworkConfig.getBaseUrl()
                    + "apprecommend/publish?pkg_name=com.example." + name.toLowerCase() + "&name=" + name
                    + "&extensions=xyz&content=" + Base64.encodeToString(name.getBytes("UTF-8"), Base64.NO_WRAP))
                    .openConnection();
            // Both publish requests must get HTTP 200 before any app state is set up.
            assertEquals(200, publish.getResponseCode());
        }
        Account account = ServiceHost.signIn(mServer, "home-recent-bduss", "tester");
        account.addFile("/docs/plan.xyz", 20, "md5p", "fail");
        RecentEndpoints.Recent.of(account).record(3, "文档", System.currentTimeMillis() / 1000, "/docs/plan.xyz");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED));

        Activity main = AppHost.startAndFollow(new Intent(app, MainActivity.class), mScheduler);
        View row = rowOf(main, "plan.xyz");
        // Drains the activities started so far, so the next read returns only what the tap
        // started.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens started before the tap
        }
        row.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        // If the tap started nothing, the failure message is the latest toast's text.
        assertNotNull(ShadowToast.getTextOfLatestToast(), next);
        Activity chooser = AppHost.startAndFollow(next);
        ListView list = (ListView) AppHost.findView(chooser, "app_recommend_list");
        // Waits up to 100 rounds of 20 ms for both apps to load into the list.
        for (int i = 0; i < 100 && list.getAdapter().getCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getCount());
        // The apps appear in publish order, each name followed by the same download label.
        assertEquals("Viewer（下载安装）", list.getAdapter().getItem(0).toString());
        assertEquals("Reader（下载安装）", list.getAdapter().getItem(1).toString());

        // Tapping the second app, Reader, should save com.example.reader.apk in the public
        // downloads folder; the test polls up to 100 times at 100 ms, about 10 seconds.
        shadowOf(list).performItemClick(1);
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "com.example.reader.apk");
        for (int i = 0; i < 100 && !apk.isFile(); i++) {
            Thread.sleep(100);
        }
        assertEquals("Reader", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void aRecordOnTheServerShowsOnTheHomeListAndItsFileOpens() throws Exception {
        Account account = ServiceHost.signIn(mServer, "home-recent-bduss", "tester");
        account.addFile("/pics/beach.jpg", 20, "md5b", "fail");
        RecentEndpoints.Recent.of(account).record(3, "图片", System.currentTimeMillis() / 1000, "/pics/beach.jpg");

        Activity main = AppHost.startAndFollow(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), mScheduler);
        View row = rowOf(main, "beach.jpg");
        // Mounted storage and its block counts (1<<20 total, 1<<19 free and available, half the
        // blocks) are set before the tap, which then opens the image.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started before the tap
        }
        row.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Tapping a record of one image starts the image pager.
        assertEquals(ImagePagerActivity.class.getName(), next.getComponent().getClassName());
    }
}
