package com.baidu.netdisk.servicechannel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.netdisk.R;
import com.baidu.netdisk.bdreader.ui.view.NovelServiceMainActivity;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.recent.ui.model.RecentFileGroupItem;
import com.baidu.netdisk.recent.provider.RecentFileProviderHelper;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.router.ShadowRouteClassScan;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.ui.cloudfile.AlbumTimelineActivity;
import com.baidu.netdisk.ui.cloudfile.MyCategoryActivity;
import com.baidu.netdisk.uiframe.container.CommonActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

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

    @After
    public void tearDown() {
        ConfigPreferences.getInstance().remove("key_homepage_category_photo_guide_shown");
        ConfigPreferences.getInstance().remove("homepage_category_video_tips_shown");
    }

    /** A channel card answers a click once half a second has passed since the last one. */
    private static Activity clickChannel(Activity screen, String title) throws InterruptedException {
        View card = find(screen.getWindow().getDecorView(), title);
        assertNotNull(title, card);
        Thread.sleep(600);
        ((View) card.getParent()).performClick();
        return AppHost.follow(screen);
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
        Application app = RuntimeEnvironment.getApplication();
        // an installed app has a version name, which ARouter keys its route cache by; an earlier
        // test's app started ARouter: this app starts it afresh, as NetdiskApplicationLike does
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "11.0";
        ReflectionHelpers.setStaticField(ARouter.class, "hasInit", false);
        ARouter.init(app);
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
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "11.0";
        ReflectionHelpers.setStaticField(ARouter.class, "hasInit", false);
        ARouter.init(app);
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

    /** The file manager channel leads to the main screen's Files tab, the safe box channel to the safe box on it. */
    @Test
    public void theFileManagerAndSafeBoxChannelsOpenTheFilesTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "11.0";
        ReflectionHelpers.setStaticField(ARouter.class, "hasInit", false);
        ARouter.init(app);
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
