/*
 * Robolectric tests of the album guide, the album timelines and the timeline's desktop shortcut.
 * Tests sign in through ServiceHost, and addPhotoOf17May2024 writes photo rows into
 * CloudImageProvider for that account. The screens are then polled for up to 10 seconds: each
 * round sleeps 50 ms, idles the main looper and re-reads the view tree until the expected text or
 * view appears. The checks cover the backup flags set by the guide, the timeline's tabs and
 * featured menu entry, the local timeline's not-backed-up mark, and a pinned shortcut's launch
 * while signed in and signed out.
 */
package com.baidu.netdisk.ui.cloudfile;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import android.content.pm.ShortcutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupChecker;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageProvider;
import com.baidu.netdisk.cloudimage.ui.album.AlbumFeaturedActivity;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.ui.Navigate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The album guide: with the photo permission, "open backup" turns the album backup on and moves
 * on to the album timeline, whose tabs list the album's photos; the guide counts as shown. The
 * timeline's "add to desktop" pins a shortcut whose intent opens the timeline for a signed-in user,
 * and the start screen otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeLineGuideActivityTest {

    /** Adds the photo, taken on 17 May 2024, to the signed-in account's album. */
    private static void addPhotoOf17May2024(Application app, ContentValues photo) {
        // The row carries year, month and day columns besides date_taken, which is how the
        // timelines can group it under its day.
        photo.put("year", 2024);
        photo.put("month", 5);
        photo.put("day", 17);
        photo.put("date_taken", 1715934600000L);
        // The provider must be registered before the insert. The URI is built for "bduss-guide",
        // so callers must sign in with that same token for the screens to see the row.
        Robolectric.setupContentProvider(CloudImageProvider.class, CloudImageContract.CONTENT_AUTHORITY);
        app.getContentResolver().insert(CloudImageContract.CloudImageUris.buildUri("bduss-guide"), photo);
    }

    @Test
    public void openingTheBackupTurnsItOnAndShowsTheTimeline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceHost.signIn("bduss-guide", "1003", "tester");
        ContentValues photo = new ContentValues();
        // fs_id and server_path make this a cloud photo, unlike the local_path row in the
        // local-timeline test.
        photo.put("fs_id", 7);
        photo.put("server_path", "/trip/a.jpg");
        photo.put("file_category", 3);
        addPhotoOf17May2024(app, photo);
        // Permissions are granted before the guide is built, matching the condition under which
        // the class comment says "open backup" turns the backup on.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity guide = Robolectric.buildActivity(TimeLineGuideActivity.class).setup().get();

        AppHost.findView(guide, "open_album_backup").performClick();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AlbumTimelineActivity.class.getName(), next.getComponent().getClassName());
        // The guide finishes once it has moved on to the timeline.
        assertTrue(guide.isFinishing());
        assertTrue(new AlbumBackupChecker().isBackupEnabled());
        assertTrue(ConfigPreferences.getInstance().getBoolean("key_homepage_category_photo_guide_shown", false));

        // the timeline's two tabs (my album, all) list the album's photo under its day
        Activity timeline = Robolectric.buildActivity(AlbumTimelineActivity.class, next).setup().get();
        String shown = "";
        // Two occurrences of the day are expected, one per tab. For example, "a 2024年5月17日 b
        // 2024年5月17日 c" splits into 3 pieces. split drops trailing empty strings, so text ending
        // with the day would count one fewer.
        for (long end = System.currentTimeMillis() + 10000; shown.split("2024年5月17日").length < 3
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shown = AppHost.describe(timeline.getWindow().getDecorView());
        }
        // Passing shown as the assertion message prints the whole view description on failure.
        assertEquals(shown, 2, shown.split("2024年5月17日").length - 1);
        assertTrue(shown.contains("\"相册\"") && shown.contains("\"全部\""));

        // the timeline's menu: "featured" lists the album's photo under its day
        ((AlbumTimelineActivity) timeline).onNavigationMoreClick(null);
        View row = titled(ShadowDialog.getLatestDialog().getWindow().getDecorView(), timeline.getString(R.string.my_featured));
        // Climbs from the matched text to the nearest ancestor that has a click listener, so the
        // click goes to the menu row.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Activity featured = AppHost.follow(timeline);
        assertTrue(featured instanceof AlbumFeaturedActivity);
        shown = "";
        for (long end = System.currentTimeMillis() + 10000; !shown.contains("2024年5月17日")
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shown = AppHost.describe(featured.getWindow().getDecorView());
        }
        assertTrue(shown, shown.contains("2024年5月17日"));

        // the local photos not backed up (MyAlbumFragment's strip opens them) under their title
        Activity local = Robolectric.buildActivity(AlbumTimelineLocalActivity.class).setup().get();
        // Only the title is checked here; this screen is built without an intent.
        assertTrue(AppHost.describe(local.getWindow().getDecorView()).contains(local.getString(R.string.tab_local_album)));
    }

    /** A local photo that is not backed up is marked as such on the local timeline. */
    @Test
    public void theLocalTimelineMarksAPhotoNotBackedUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceHost.signIn("bduss-guide", "1003", "tester");
        ContentValues photo = new ContentValues();
        photo.put("local_path", "/sdcard/DCIM/Camera/b.jpg");
        photo.put("file_category", 3);
        // backup_state 0 on a local_path row is the not-backed-up case that the item_no_backup
        // mark should flag.
        photo.put("backup_state", 0);
        addPhotoOf17May2024(app, photo);

        Activity local = Robolectric.buildActivity(AlbumTimelineLocalActivity.class).setup().get();
        View mark = null;
        for (long end = System.currentTimeMillis() + 10000; mark == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            mark = AppHost.findView(local, "item_no_backup");
        }
        assertEquals(View.VISIBLE, mark.getVisibility());
    }

    /** A user who once switched the photos off gets them back when the guide opens the backup. */
    @Test
    public void openingTheBackupAfterPhotosWereSwitchedOffBacksThePhotosUp() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceHost.signIn("bduss-guide", "1003", "tester");
        // Photos are switched off before the guide opens, so the later isPhotoBackupOpen check
        // shows that the click turned them back on.
        new AlbumBackupChecker().setPhotoBackupEnabled(false);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity guide = Robolectric.buildActivity(TimeLineGuideActivity.class).setup().get();

        AppHost.findView(guide, "open_album_backup").performClick();

        assertTrue(new AlbumBackupChecker().isPhotoBackupOpen());
    }

    @Test
    public void theDesktopShortcutOpensTheTimelineOnlyWhenSignedIn() {
        Application app = RuntimeEnvironment.getApplication();
        BaseActivity.getActivityStack().clear(); // screens earlier tests left open are no tab of this app
        ServiceHost.signIn("shortcut-bduss", "7", "user");
        AlbumTimelineActivity timeline = Robolectric.buildActivity(AlbumTimelineActivity.class).setup().get();
        // get(0) below assumes the shortcut pinned here is the first pinned shortcut.
        timeline.addShortcutCompact(timeline);
        Intent shortcut = app.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getIntent();

        // While signed in, the shortcut activity stays open.
        assertFalse(Robolectric.buildActivity(AlbumTimelineFromShortcutActivity.class, shortcut).setup().get().isFinishing());
        // Clearing AccountUtils signs the user out for the second launch.
        AccountUtils.getInstance().clear();
        // Drains every queued started activity, so the read at the end sees only what the
        // signed-out launch started.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the timeline started
        }
        Activity signedOut = Robolectric.buildActivity(AlbumTimelineFromShortcutActivity.class, shortcut).setup().get();
        assertTrue(signedOut.isFinishing());
        assertEquals(Navigate.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The text view showing this text. */
    private static View titled(View view, String text) {
        // Depth-first, pre-order search that returns the first view whose whole text equals text,
        // or null if none matches. The loop condition re-checks instanceof, so leaf views have no
        // children scanned.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = titled(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
