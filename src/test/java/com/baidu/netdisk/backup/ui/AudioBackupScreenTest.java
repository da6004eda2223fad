/*
 * Drives the audio backup settings screen under Robolectric and checks what its taps change. setUp
 * grants the audio permission, saves an account and registers a local receiver that collects the
 * album-observer registration broadcasts. tearDown removes the config keys the switch writes,
 * unregisters the receiver and empties the shared media rows, so later tests start clean. The
 * folder test fills BackupSettingsScreenTest's media provider with audio rows and polls the main
 * looper until the picker's list fills. gridEntry is a recursive view search used to reach the
 * screen from the Me tab.
 */
package com.baidu.netdisk.backup.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.permission.IPermission;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupChecker;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.config.ConfigStore;
import com.baidu.netdisk.ui.AboutMeActivity;
import com.baidu.netdisk.ui.BackUpCenterActivity;
import com.baidu.netdisk.ui.widget.GridViewItem;
import com.baidu.netdisk.ui.widget.SettingsItemView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Audio backup settings: the card's button switches the backup on, then looks for its cloud
 * folder; the folder row opens the folder picker.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioBackupScreenTest {

    /** The album observers' registration that the switch sends (AlbumBackupTasks.registerAlbumObserver). */
    private final List<Intent> mRegistrations = new ArrayList<Intent>();

    /**
     * Collects each broadcast matching the filter set in setUp, so a test can read the latest one
     * after idling the main looper; JUnit gives each test a fresh instance, so the list starts
     * empty.
     */
    private final BroadcastReceiver mObserverRegistration = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mRegistrations.add(intent);
        }
    };

    @Before
    public void setUp() {
        // Registered before any activity is built, so the registration sent when the switch turns
        // on is caught.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(mObserverRegistration,
                new IntentFilter("com.baidu.netdisk.ACTION_REGISTER_ALBUM_OBSERVER"));
        // the user has let the app read the phone's storage
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(IPermission.AUDIO_PERMISSION);
        // An AuthBean with bduss set makes the screen run as a logged-in user.
        AuthBean auth = new AuthBean();
        auth.bduss = "bduss-audio";
        AccountUtils.getInstance().saveAuthBean(auth);
    }

    @After
    public void tearDown() {
        // Removes the values the switch test stores; otherwise a later test could start with the
        // backup already on.
        ConfigStore.getInstance().remove("KEY_LAST_TIME_AUDIO_BACKUP_OPEN_TIME");
        ConfigPreferences.getInstance().remove("album_backup_enabled");
        ConfigPreferences.getInstance().remove("album_backup_photo_enabled");
        ConfigPreferences.getInstance().remove("audio_backup_enabled");
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(mObserverRegistration);
        // PHOTOS is a static list shared with BackupSettingsScreenTest, so it is emptied here as
        // well.
        BackupSettingsScreenTest.MediaStoreProvider.PHOTOS.clear();
    }

    /** The folder row opens the picker, which lists the phone's folders that hold audio. */
    @Test
    public void theFolderRowListsTheAudioFolders() {
        // Registers the provider under the "media" authority, so the screen's media queries are
        // answered from its static lists.
        Robolectric.setupContentProvider(BackupSettingsScreenTest.MediaStoreProvider.class, "media");
        // the media library answers the audio query from this list (its uri names no video)
        BackupSettingsScreenTest.MediaStoreProvider.PHOTOS.clear();
        // Three files in two buckets: bucket 1 holds two Music files and bucket 2 one Record file,
        // so the picker should show 2 folders, not 3 rows.
        BackupSettingsScreenTest.MediaStoreProvider.PHOTOS.add(new String[] {"1", "", "/sdcard/Music/a.mp3"});
        BackupSettingsScreenTest.MediaStoreProvider.PHOTOS.add(new String[] {"1", "", "/sdcard/Music/b.mp3"});
        BackupSettingsScreenTest.MediaStoreProvider.PHOTOS.add(new String[] {"2", "", "/sdcard/Record/c.amr"});
        AudioBackupSettingActivity activity = Robolectric.buildActivity(AudioBackupSettingActivity.class)
                .setup().get();
        ((ViewGroup) AppHost.findView(activity, "voice_select_folder")).getChildAt(0).performClick();
        Activity picker = AppHost.follow(activity);
        assertEquals(CommonBackupListActivity.class, picker.getClass());

        ListView list = (ListView) AppHost.findView(picker, "voice_file_list");
        // The folders load in the background: up to 100 rounds of idling the looper and sleeping
        // 20 ms, about two seconds, wait until the adapter holds both folders.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertEquals(2, list.getAdapter().getCount());
        // populateItems creates the row views, so describe can read their text.
        shadowOf(list).populateItems();
        String shown = AppHost.describe(list);
        assertTrue(shown, shown.contains("Music") && shown.contains("Record"));
    }

    @Test
    public void theCardSwitchesTheBackupOnThenLooksForItsFolder() {
        AudioBackupSettingActivity activity = Robolectric.buildActivity(AudioBackupSettingActivity.class)
                .setup().get();
        TextView tip = (TextView) AppHost.findView(activity, "album_backup_tip");
        TextView button = (TextView) AppHost.findView(activity, "album_backup_op_button");
        assertEquals(activity.getString(R.string.voice_backup_prompt_automatic), tip.getText().toString());
        assertEquals(activity.getString(R.string.voice_backup_item_check_title_open), button.getText().toString());

        // The first tap turns the audio backup on: the row becomes checked, the audio flag is set
        // while album backup stays off, and an open-time key is stored.
        button.performClick();
        assertTrue(((SettingsItemView) AppHost.findView(activity, "backup_voice_check")).isChecked());
        // the audio switch is on for the audio engine, the album backup stays as it was
        assertTrue(new AlbumBackupChecker().isAudioBackupOpen());
        assertFalse(new AlbumBackupChecker().isBackupEnabled());
        // The registration is delivered through the main looper, so it is idled before the last
        // collected intent is read; that intent must carry the audio extra as true.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mRegistrations.get(mRegistrations.size() - 1)
                .getBooleanExtra("com.baidu.netdisk.EXTRA_OBSERVER_ENABLE_AUDIO", false));
        assertTrue(ConfigStore.getInstance().has("KEY_LAST_TIME_AUDIO_BACKUP_OPEN_TIME"));
        assertEquals(activity.getString(R.string.voice_backup_item_check_title), button.getText().toString());

        // With the backup already on, a second tap looks for the audio folder; none exists here,
        // so a toast says nothing was found and the screen stays open.
        button.performClick();
        assertEquals(activity.getString(R.string.voice_backup_nothing), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // the row's own view takes the taps
        ((ViewGroup) AppHost.findView(activity, "voice_select_folder")).getChildAt(0).performClick();
        // getNextStartedActivity returns the intent the click started without launching it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonBackupListActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The Me tab's "phone backup" entry opens the backup centre, whose audio row opens this screen. */
    @Test
    public void theMeTabsBackupEntryLeadsHere() {
        Activity me = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        gridEntry(me.getWindow().getDecorView(), me.getString(R.string.phone_backup)).performClick();
        Activity center = AppHost.follow(me);
        assertEquals(BackUpCenterActivity.class, center.getClass());

        ((ViewGroup) AppHost.findView(center, "backup_center_audio")).getChildAt(0).performClick();
        assertEquals(AudioBackupSettingActivity.class, AppHost.follow(center).getClass());
    }

    /** The Me tab's grid entry with this title. */
    public static View gridEntry(View view, String title) {
        // Depth-first search: a GridViewItem whose described text contains the title is returned,
        // otherwise each child of a ViewGroup is searched in order and the first match wins; null
        // means no match, and the caller's performClick would then throw.
        if (view instanceof GridViewItem && AppHost.describe(view).contains(title)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = gridEntry(((ViewGroup) view).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
