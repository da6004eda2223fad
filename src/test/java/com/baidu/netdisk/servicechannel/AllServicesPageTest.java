package com.baidu.netdisk.servicechannel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.netdisk.R;
import com.baidu.netdisk.bdreader.ui.view.NovelServiceMainActivity;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.storage.config.CloudFileStorageChecker;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.recent.ui.model.RecentFileGroupItem;
import com.baidu.netdisk.recent.provider.RecentFileProviderHelper;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.host.HostScheduler;
import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.router.ShadowRouteClassScan;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.ui.cloudfile.AlbumTimelineActivity;
import com.baidu.netdisk.ui.cloudfile.MyCategoryActivity;
import com.baidu.netdisk.ui.preview.video.VideoPlayerActivity;
import com.baidu.netdisk.uiframe.container.CommonActivity;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page's service channels open their screens through the app's routes (UriRouter). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRouteClassScan.class)
public class AllServicesPageTest {

    private CloudServer mServer;
    private HostScheduler mScheduler;

    @After
    public void tearDown() {
        if (mServer != null) {
            mScheduler.stop();
            mServer.stop();
            CloudFileStorageChecker.resetDiff();
        }
        ConfigPreferences.getInstance().remove("key_homepage_category_photo_guide_shown");
        ConfigPreferences.getInstance().remove("homepage_category_video_tips_shown");
    }

    /**
     * The app's Application with ARouter started afresh, as NetdiskApplicationLike does (an earlier test's app
     * started it); an installed app has a version name, which ARouter keys its route cache by.
     */
    private static Application startRouter() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "11.0";
        ReflectionHelpers.setStaticField(ARouter.class, "hasInit", false);
        ARouter.init(app);
        return app;
    }

    /** The cloud API replacement with a fresh file diff, and a scheduler running the app's jobs; both end after the test. */
    private CloudServer startServer() throws IOException {
        mServer = CloudServer.start().redirectApp();
        mScheduler = new HostScheduler();
        CloudFileStorageChecker.resetDiff();
        return mServer;
    }

    /** A channel card answers a click once half a second has passed since the last one. */
    private static Activity clickChannel(Activity screen, String title) throws InterruptedException {
        return clickChannel(screen, title, null);
    }

    /** As clickChannel, the scheduler (if any) running the app's jobs and services. */
    private static Activity clickChannel(Activity screen, String title, HostScheduler scheduler)
            throws InterruptedException {
        View card = find(screen.getWindow().getDecorView(), title);
        assertNotNull(title, card);
        Thread.sleep(600);
        ((View) card.getParent()).performClick();
        return AppHost.follow(screen, scheduler);
    }

    /** Runs the app's jobs until the screen shows the text (up to 10 s); the view that shows it. */
    private static View await(Activity screen, String text, HostScheduler scheduler) throws InterruptedException {
        View view = null;
        for (long end = System.currentTimeMillis() + 10000; view == null && System.currentTimeMillis() < end; ) {
            scheduler.runPending();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            view = AppHost.findText(screen.getWindow().getDecorView(), text);
        }
        assertNotNull(AppHost.describe(screen.getWindow().getDecorView()), view);
        return view;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                && view.getParent() instanceof View && ((View) view.getParent()).isClickable()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theAllServicesChannelOpensThePageWhoseChannelsOpenTheirScreens() throws Exception {
        Application app = startRouter();
        Activity main = AppHost.startAndFollow(new Intent(app, MainActivity.class));

        Activity page = clickChannel(main, "全部服务");
        assertEquals(CommonActivity.class, page.getClass());
        String shown = AppHost.describe(page.getWindow().getDecorView());
        assertTrue(shown, shown.contains("\"所有服务\"") && shown.contains("\"其他服务\""));

        // the user has seen the timeline's guide
        ConfigPreferences.getInstance().putBoolean("key_homepage_category_photo_guide_shown", true);
        assertEquals(AlbumTimelineActivity.class, clickChannel(page, "时光轴").getClass());
        // the documents' page opens on the documents (category 4), as the app's own starter opens it
        Activity docs = clickChannel(page, "文档");
        assertEquals(MyCategoryActivity.class, docs.getClass());
        assertEquals(4, docs.getIntent().getIntExtra(MyCategoryActivity.EXTRA_CATEGORY, -1));
        assertEquals(2, clickChannel(page, "音频").getIntent().getIntExtra(MyCategoryActivity.EXTRA_CATEGORY, -1));

        // a video watched lately, as the recent sync stores it
        RecentFileGroupItem watched = new RecentFileGroupItem();
        watched.recordId = "r1";
        watched.actionType = 3;
        watched.opTime = 1700000000L;
        CloudFile trip = new CloudFile("trip.mp4", 0, 1024, "/videos/trip.mp4", "md5", "7");
        trip.category = CloudFileContract.CATEGORY_VIDEO;
        watched.files = Collections.singletonList(trip);
        new RecentFileProviderHelper().insert(app, Collections.singletonList(watched), true);

        // the video channel opens the video home (type 2): its secondary title bar lies under its title bar
        Activity video = clickChannel(page, "视频");
        assertEquals(CommonActivity.class, video.getClass());
        View bar = video.findViewById(R.id.secondary_title_bar);
        assertTrue(AppHost.describe(video.getWindow().getDecorView()), bar != null && bar.isShown());
        assertEquals(R.id.title_bar_general_root_view,
                ((RelativeLayout.LayoutParams) bar.getLayoutParams()).getRules()[RelativeLayout.BELOW]);
        // its recent strip's "check all" opens the recently watched page, built the same way
        Activity recent = AppHost.click(video, "button");
        assertEquals(CommonActivity.class, recent.getClass());
        assertEquals("最近观看", ((TextView) recent.findViewById(R.id.title_text)).getText().toString());
        assertEquals(R.id.title_bar_general_root_view, ((RelativeLayout.LayoutParams) recent
                .findViewById(R.id.secondary_title_bar).getLayoutParams()).getRules()[RelativeLayout.BELOW]);
        // and lists the video watched
        View list = recent.getWindow().getDecorView();
        for (long end = System.currentTimeMillis() + 10000; !AppHost.describe(list).contains("trip.mp4")
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(AppHost.describe(list), AppHost.describe(list).contains("trip.mp4"));

        // the novels channel opens the novels' home once
        Thread.sleep(600);
        ((View) find(page.getWindow().getDecorView(), "小说").getParent()).performClick();
        assertEquals(NovelServiceMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** On a narrow screen the video page spaces its filters to fit; the page opens and they work. */
    @Test
    @Config(qualifiers = "w300dp")
    public void theVideoChannelOpensOnANarrowScreenWithItsFilters() throws Exception {
        Application app = startRouter();
        Activity page = clickChannel(AppHost.startAndFollow(new Intent(app, MainActivity.class)), "全部服务");

        Activity video = clickChannel(page, "视频");
        assertEquals(CommonActivity.class, video.getClass());
        View shortOnes = video.findViewById(R.id.select_less_than_one);
        assertTrue(AppHost.describe(video.getWindow().getDecorView()), shortOnes.isShown());
        shortOnes.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shortOnes.isSelected());
        assertFalse(video.findViewById(R.id.select_all).isSelected());
    }

    /**
     * A user who signs in once the app has started finds on the video page, under its title bar,
     * the account's videos of every folder, each with its name and time; a tap plays the video.
     */
    @Test
    public void theVideoPageListsTheVideosOfEveryFolderOfTheAccountAndATapPlaysOne() throws Exception {
        CloudServer server = startServer();
        HostScheduler scheduler = mScheduler;
        Application app = startRouter();
        Activity main = AppHost.startAndFollow(AppHost.launcherIntent(), scheduler);
        Account account = ServiceHost.signIn(server, "video-page-bduss", "tester");
        account.addFile("/旅行/sea.mp4", 300, "md5s", "fail");
        account.addFile("/旅行/海边/hill.mp4", 200, "md5h", "fail");
        account.addFile("/家庭/party.mp4", 100, "md5p", "fail");

        Activity video = clickChannel(clickChannel(main, "全部服务", scheduler), "视频", scheduler);
        View bar = video.findViewById(R.id.title_bar_general_root_view);
        int windowHeight = video.getWindow().getDecorView().getHeight();
        for (String name : new String[]{"sea.mp4", "hill.mp4", "party.mp4"}) {
            View shown = await(video, name, scheduler);
            int[] at = new int[2];
            shown.getLocationInWindow(at);
            assertTrue(name + " at " + at[1], at[1] >= bar.getBottom() && at[1] < windowHeight);
            View time = ((View) shown.getParent()).findViewById(R.id.video_time);
            assertTrue(name, time.isShown() && ((TextView) time).getText().length() > 0);
        }
        assertEquals(Math.round(48 * app.getResources().getDisplayMetrics().density), bar.getHeight());

        Thread.sleep(600);
        ((View) AppHost.findText(video.getWindow().getDecorView(), "party.mp4").getParent()).performClick();
        Activity player = AppHost.follow(video, scheduler);
        assertEquals(VideoPlayerActivity.class, player.getClass());
        assertEquals("party.mp4", ((TextView) player.findViewById(R.id.video_player_title)).getText().toString());
        player.finish();
    }

    /** A long press on a video card of the video page selects it; lifting the finger plays nothing. */
    @Test
    public void aLongPressOnTheVideoPageDoesNotPlayTheVideo() throws Exception {
        CloudServer server = startServer();
        HostScheduler scheduler = mScheduler;
        startRouter();
        Account account = ServiceHost.signIn(server, "video-press-bduss", "tester");
        account.addFile("/家庭/party.mp4", 100, "md5p", "fail");
        Activity main = AppHost.startAndFollow(AppHost.launcherIntent(), scheduler);
        Activity video = clickChannel(clickChannel(main, "全部服务", scheduler), "视频", scheduler);
        View card = (View) await(video, "party.mp4", scheduler).getParent();

        Thread.sleep(600);
        long down = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        card.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(video, AppHost.follow(video, scheduler));
    }

    /** A video the account gets while the video page is open shows on the page once it is pulled. */
    @Test
    public void aPullOnTheVideoPageBringsTheVideosAddedSince() throws Exception {
        CloudServer server = startServer();
        HostScheduler scheduler = mScheduler;
        startRouter();
        Account account = ServiceHost.signIn(server, "video-pull-bduss", "tester");
        account.addFile("/旅行/sea.mp4", 300, "md5s", "fail");
        Activity main = AppHost.startAndFollow(AppHost.launcherIntent(), scheduler);
        Activity video = clickChannel(clickChannel(main, "全部服务", scheduler), "视频", scheduler);
        await(video, "sea.mp4", scheduler);

        account.addFile("/家庭/party.mp4", 100, "md5p", "fail");
        // the user pulls the page (the pull layout lies beside the title bar)
        ViewGroup page = (ViewGroup) video.findViewById(R.id.title_bar_general_root_view).getParent();
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof SwipeRefreshLayout) {
                ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(page.getChildAt(i), "mListener")
                        .onRefresh();
            }
        }
        await(video, "party.mp4", scheduler);
    }

    /** The file manager channel leads to the main screen's Files tab, the safe box channel to the safe box on it. */
    @Test
    public void theFileManagerAndSafeBoxChannelsOpenTheFilesTab() throws Exception {
        Application app = startRouter();
        Activity home = AppHost.startAndFollow(new Intent(app, MainActivity.class));

        Activity files = clickChannel(clickChannel(home, "全部服务"), "文件管理");
        assertEquals(MainActivity.class, files.getClass());
        assertTrue(files.findViewById(R.id.main_tab_files).isSelected());
        assertFalse(AppHost.describe(files.getWindow().getDecorView()).contains("\"保险箱\""));
        Activity safeBox = clickChannel(clickChannel(home, "全部服务"), "文件保险箱");
        assertEquals(MainActivity.class, safeBox.getClass());
        assertTrue(safeBox.findViewById(R.id.main_tab_files).isSelected());
        String shown = AppHost.describe(safeBox.getWindow().getDecorView());
        assertTrue(shown, shown.contains("#title_bar_middle_title \"保险箱\""));
    }
}
