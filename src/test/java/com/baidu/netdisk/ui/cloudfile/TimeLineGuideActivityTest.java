package com.baidu.netdisk.ui.cloudfile;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.baidu.netdisk.backup.albumbackup.AlbumBackupChecker;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The album guide: with the photo permission, "open backup" turns the album backup on and moves
 * on to the album timeline, and the guide counts as shown.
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
}
