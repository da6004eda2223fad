/*
 * Checks that JSON blocks written to GlobalConfig under fixed keys come back out through
 * ServerConfigKey into the config classes. It also checks that they reach ServerConfigSettings,
 * where a field with no value in its block keeps its default. Each test writes and commits its
 * blocks before it builds the readers and checks their fields.
 */
package com.baidu.netdisk.base.storage.config;

import android.app.Application;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.kernel.architecture.config.GlobalConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A server config block stored in GlobalConfig under its key reaches the screens' config classes
 * through ServerConfigKey.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerConfigKeyTest {

    @Before
    public void setUp() {
        // Runs before each test, so the static context points at the current Robolectric
        // application before any GlobalConfig call below.
        BaseApplication.mContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void blocksAreFoundUnderTheirStoredKeys() {
        GlobalConfig config = GlobalConfig.getInstance();
        config.putString("private_guide_tip", "{\"show_sub_dir_guide\":true,\"sub_dir_guide_max_ignore_count\":2}");
        config.putString("private_wechat_info", "{\"rich_share\":true}");
        // The commit comes before any reader is built, because the assertions expect both blocks
        // to be stored at that point.
        config.commit();

        // For GUIDE_TIP, getConfigString yields the block stored under private_guide_tip, and
        // GuideTipConfig's constructor parses it into the two fields checked next.
        GuideTipConfig guide = new GuideTipConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.GUIDE_TIP));
        assertTrue(guide.showSubDirGuide);
        assertEquals(2, guide.subDirGuideMaxIgnoreCount);
        assertTrue(new WechatShareConfig(
                ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.WECHAT_INFO)).enableRichShare);
    }

    @Test
    public void settingsFollowTheirBlocksAndKeepDefaultsOtherwise() {
        GlobalConfig config = GlobalConfig.getInstance();
        config.putString("private_permission_info", "{\"check_enabled\":false}");
        config.putString("backup_config", "{\"lock_retry_count\":5}");
        // Removes the ad block so that no value written by another test can fill adErrorImageUrl,
        // which must then be null.
        config.remove("private_advertise_config");
        config.commit();

        ServerConfigSettings settings = ServerConfigSettings.getInstance();
        assertFalse(settings.checkEnabled);
        // The permission block gives no interval, so this field keeps its one-day value: 24 × 60 ×
        // 60 × 1000 = 86,400,000 ms.
        assertEquals(24L * 60 * 60 * 1000, settings.checkIntervalMillis);
        assertEquals(5, settings.backupLockRetryCount);
        assertNull(settings.adErrorImageUrl);
    }
}
