package com.baidu.netdisk.ui.cloudfile;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import android.content.pm.ShortcutManager;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupChecker;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.ui.Navigate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The album guide: with the photo permission, "open backup" turns the album backup on and moves
 * on to the album timeline, and the guide counts as shown. The timeline's "add to desktop" pins a
 * shortcut whose intent opens the timeline for a signed-in user, and the start screen otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeLineGuideActivityTest {

    @Test
    public void openingTheBackupTurnsItOnAndShowsTheTimeline() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity guide = Robolectric.buildActivity(TimeLineGuideActivity.class).setup().get();

        AppHost.findView(guide, "open_album_backup").performClick();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AlbumTimelineActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        assertTrue(new AlbumBackupChecker().isBackupEnabled());
        assertTrue(ConfigPreferences.getInstance().getBoolean("key_homepage_category_photo_guide_shown", false));
    }

    @Test
    public void theDesktopShortcutOpensTheTimelineOnlyWhenSignedIn() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceHost.signIn("shortcut-bduss", "7", "user");
        AlbumTimelineActivity timeline = Robolectric.buildActivity(AlbumTimelineActivity.class).setup().get();
        timeline.addShortcutCompact(timeline);
        Intent shortcut = app.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getIntent();

        assertFalse(Robolectric.buildActivity(AlbumTimelineFromShortcutActivity.class, shortcut).setup().get().isFinishing());
        AccountUtils.getInstance().clear();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the timeline started
        }
        Activity signedOut = Robolectric.buildActivity(AlbumTimelineFromShortcutActivity.class, shortcut).setup().get();
        assertTrue(signedOut.isFinishing());
        assertEquals(Navigate.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
