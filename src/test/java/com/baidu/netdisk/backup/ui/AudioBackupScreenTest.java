package com.baidu.netdisk.backup.ui;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupChecker;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.config.ConfigStore;
import com.baidu.netdisk.ui.widget.SettingsItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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

    @Before
    public void setUp() {
        AuthBean auth = new AuthBean();
        auth.bduss = "bduss-audio";
        AccountUtils.getInstance().saveAuthBean(auth);
    }

    @After
    public void tearDown() {
        ConfigStore.getInstance().remove("KEY_LAST_TIME_AUDIO_BACKUP_OPEN_TIME");
        ConfigPreferences.getInstance().remove("album_backup_enabled");
        ConfigPreferences.getInstance().remove("album_backup_photo_enabled");
    }

    @Test
    public void theCardSwitchesTheBackupOnThenLooksForItsFolder() {
        AudioBackupSettingActivity activity = Robolectric.buildActivity(AudioBackupSettingActivity.class)
                .setup().get();
        TextView tip = (TextView) AppHost.findView(activity, "album_backup_tip");
        TextView button = (TextView) AppHost.findView(activity, "album_backup_op_button");
        assertEquals(activity.getString(R.string.voice_backup_prompt_automatic), tip.getText().toString());
        assertEquals(activity.getString(R.string.voice_backup_item_check_title_open), button.getText().toString());

        button.performClick();
        assertTrue(((SettingsItemView) AppHost.findView(activity, "backup_voice_check")).isChecked());
        assertTrue(new AlbumBackupChecker().isBackupEnabled());
        assertTrue(ConfigStore.getInstance().has("KEY_LAST_TIME_AUDIO_BACKUP_OPEN_TIME"));
        assertEquals(activity.getString(R.string.voice_backup_item_check_title), button.getText().toString());

        button.performClick();
        assertEquals(activity.getString(R.string.voice_backup_nothing), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // the row's own view takes the taps
        ((ViewGroup) AppHost.findView(activity, "voice_select_folder")).getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonBackupListActivity.class.getName(), next.getComponent().getClassName());
    }
}
