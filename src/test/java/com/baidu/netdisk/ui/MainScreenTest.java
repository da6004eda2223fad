/*
 * Opens MainActivity through AppHost under Robolectric and checks its four-tab bar. The tests
 * cover which tab is chosen at start and how the TAB_INDEX_KEY extra, the plugin switch broadcast
 * and onNewIntent move the selection. They also check that a nickname set while the screen was
 * paused shows after it resumes. assertTabBarWithFirstTabChosen is shared by the launcher test and
 * the direct-start test. Only the launcher test starts a CloudServer and a HostScheduler, because
 * the splash waits on a job of the app's service, and it stops both in finally even when an
 * assertion fails.
 */
package com.baidu.netdisk.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.host.HostScheduler;
import com.baidu.netdisk.host.StartApp;
import com.example.stubserver.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * An explicit intent with no extras; tests add TAB_INDEX_KEY when they need another tab.
     */
    private static Intent mainIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    /** The splash waits for the post-install look-up, a job of the app's service, then opens the main screen. */
    @Test
    public void theLauncherIconOpensTheMainScreenThroughTheSplashOnceTheAppsJobsRun() throws Exception {
        CloudServer server = CloudServer.start().redirectApp();
        HostScheduler scheduler = new HostScheduler();
        try {
            Activity screen = AppHost.startAndFollow(AppHost.launcherIntent(), scheduler);

            // The screen reached must be MainActivity, and on failure the message names the class
            // reached instead.
            assertTrue(screen.getClass().getName(), screen instanceof MainActivity);
            assertTabBarWithFirstTabChosen((MainActivity) screen);
            // The chosen tab's content must already be inside main_tab_content.
            assertTrue(((ViewGroup) AppHost.findView(screen, "main_tab_content")).getChildCount() > 0);
        } finally {
            scheduler.stop();
            server.stop();
        }
    }

    @Test
    public void mainScreenShowsItsTabBarWithTheFirstTabChosen() {
        assertTabBarWithFirstTabChosen((MainActivity) AppHost.startAndFollow(mainIntent()));
    }

    private static void assertTabBarWithFirstTabChosen(MainActivity main) {
        assertEquals(View.VISIBLE, AppHost.findView(main, "main_tab_bar").getVisibility());
        // tabs and labels are parallel: index i holds the view id and its expected text, and only
        // index 0 may be selected.
        String[] tabs = {"main_tab_home", "main_tab_files", "main_tab_share", "main_tab_me"};
        String[] labels = {"首页", "文件", "分享", "我的"};
        for (int i = 0; i < tabs.length; i++) {
            TextView tab = (TextView) AppHost.findView(main, tabs[i]);
            assertEquals(labels[i], tab.getText().toString());
            assertEquals(i == 0, tab.isSelected());
        }
    }

    @Test
    public void tabIndexExtraAndPluginBroadcastSwitchTabsAndTellTheOthers() {
        final List<Integer> told = new ArrayList<>();
        Context context = RuntimeEnvironment.getApplication();
        // Records the index carried by each ACTION_SWITCH_TAB broadcast, or -1 when there is none,
        // so the test can read the last index told to the other components.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                told.add(intent.getIntExtra("EXTRA_SWITCH_TAB_INDEX_KEY", -1));
            }
        }, new IntentFilter("com.baidu.netdisk.ui.MainActivity.ACTION_SWITCH_TAB"));

        MainActivity main = (MainActivity) AppHost.startAndFollow(mainIntent().putExtra("TAB_INDEX_KEY", 3));
        assertTrue(AppHost.findView(main, "main_tab_me").isSelected());
        // The last broadcast carries 3, the tab asked for by the extra.
        assertEquals(3, told.get(told.size() - 1).intValue());

        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("com.baidu.netdisk.ui.MainActivity.ACTION_SWITCH_TAB_FROM_PLUGIN").putExtra("TAB_INDEX_KEY", 1));
        // Idling delivers the broadcast and lets the tab switch run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.findView(main, "main_tab_files").isSelected());
        assertFalse(AppHost.findView(main, "main_tab_me").isSelected());

        // -1 and unknown indexes keep the tab
        main.onNewIntent(mainIntent().putExtra("TAB_INDEX_KEY", 7));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.findView(main, "main_tab_files").isSelected());
        // The last index told is still 1, from the plugin switch.
        assertEquals(1, told.get(told.size() - 1).intValue());
    }

    /** Back on the main screen, the home page's title shows the name the user set meanwhile. */
    @Test
    public void theHomeTitleFollowsANameSetWhileTheMainScreenWasAway() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, mainIntent()).setup();
        AccountUtils.getInstance().setNickName("小明同学");
        // The pause and resume round trip is what must make the home title read the name again.
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        String screen = AppHost.describe(main.get().getWindow().getDecorView());
        assertTrue(screen, screen.contains("\"小明同学\""));
    }
}
