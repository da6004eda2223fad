/*
 * Covers the settings screen and the Me tab under Robolectric. signIn adds an account before each
 * test, so logout has an account to remove. Settings is opened through AppHost and the Me tab is
 * built directly with Robolectric. A tap is checked by the next activity that the shadow
 * application or activity records, or by the account's login state. The statistics test puts a
 * counting upload hook on the shared stats object and restores it in finally.
 */
package com.baidu.netdisk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.baidu.netdisk.R;
import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.stats.AppStatsManager;
import com.baidu.netdisk.stats.NetdiskStatsNew;
import com.baidu.netdisk.stats.StatisticsType;
import com.baidu.netdisk.ui.quota.UnlockState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen, and the Me tab's entries around it (settings, profile, scan, feedback, logout, statistics). */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    @Before
    public void signIn() {
        ServiceHost.signIn("bduss-1", "1", "tester");
    }

    private static Activity openSettings() {
        return AppHost.startAndFollow(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
    }

    @Test
    public void phoneForgetRowOpensItsPageWhichFirstAsksForItsPermissions() {
        Activity settings = openSettings();
        assertEquals(View.VISIBLE, AppHost.findView(settings, "settings_logout").getVisibility());

        Activity next = AppHost.click(settings, "settings_phone_forget");

        assertEquals("com.baidu.netdisk.ui.permission.view.PermissionDialogActivity", next.getClass().getName());
        // -1 is the default returned when the extra is absent, so this fails if the page is opened
        // without the extra.
        assertEquals(8, next.getIntent().getIntExtra("com.baidu.netdisk.EXTRA_CALLER_STATUS", -1));
    }

    @Test
    public void signingOutLeavesForTheMainScreen() {
        Activity settings = openSettings();

        AppHost.findView(settings, "settings_logout").performClick();

        // Logout takes effect on the tap itself, with no dialog in between, unlike the Me tab's
        // button.
        assertFalse(AccountUtils.getInstance().isLogin());
        assertTrue(settings.isFinishing());
        // the main screen is asked for with ACTION_LOGOUT (it then asks the user to sign in)
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("com.baidu.netdisk.ui.MainActivity.ACTION_LOGOUT", next.getAction());
    }

    @Test
    public void signingOutClearsTheQuotaUnlockStateForTheNextAccount() {
        UnlockState.INSTANCE.setUnlocked(true); // this account was shown its quota dialog
        Activity settings = openSettings();

        AppHost.findView(settings, "settings_logout").performClick();
        // Idles the looper so that work posted by the logout has run before the flag is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(UnlockState.INSTANCE.getUnlocked());
    }

    @Test
    public void theMeTabsLogoutButtonAsksFirstThenSignsOut() {
        Activity me = Robolectric.buildActivity(AboutMeActivity.class).setup().get();

        AppHost.findView(me, "button_logout").performClick();
        // The first tap only shows a dialog, and the account stays signed in until its ok button
        // is clicked.
        assertTrue(AccountUtils.getInstance().isLogin());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();

        assertFalse(AccountUtils.getInstance().isLogin());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("com.baidu.netdisk.ui.MainActivity.ACTION_LOGOUT", next.getAction());
    }

    /** The Me tab's head, settings, scan and feedback entries open their screens; leaving it sends the statistics. */
    @Test
    public void theMeTabsEntriesOpenTheirScreens() {
        ActivityController<AboutMeActivity> tab = Robolectric.buildActivity(AboutMeActivity.class).setup();
        Activity me = tab.get();
        // Parallel arrays: tapping entries[i] must start screens[i], and each
        // getNextStartedActivity call takes that tap's intent off the queue.
        String[] entries = {"avatar_image", "setting_image", "scan_image", "feed_back_entrance"};
        String[] screens = {PersonalInfoActivity.class.getName(), SettingsActivity.class.getName(),
                "com.baidu.netdisk.zxing.CaptureActivity", "com.baidu.ufosdk.FeedbackActivity"};
        for (int i = 0; i < entries.length; i++) {
            AppHost.findView(me, entries[i]).performClick();
            assertEquals(screens[i], shadowOf(me).getNextStartedActivity().getComponent().getClassName());
        }
        // leaving the tab sends the statistics collected so far
        final int[] sent = new int[1];
        NetdiskStatsNew stats = AppStatsManager.getInstance().getStats(StatisticsType.NEW);
        // Replaces the upload with a counter, so the test can see how many times it runs.
        stats.setUpdateLog(() -> sent[0]++);
        try {
            stats.record("about_me_left_top_scan");
            tab.pause().stop().destroy();
            // Destroying the tab must upload exactly once.
            assertEquals(1, sent[0]);
        } finally {
            // Restores the hook and empties the stats, so later tests see neither the counter nor
            // the recorded event.
            stats.setUpdateLog(null);
            AppStatsManager.getInstance().clearStats();
        }
    }
}
