/*
 * Checks that PreferenceStore shows puts and removes at once but writes them to its
 * SharedPreferences file only on commit or asyncCommit. The tests read the file directly through
 * file() to tell what reached it from what the store only holds.
 */
package com.baidu.netdisk.kernel.architecture.config;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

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
 * The config stores (ConfigPreferences, ConfigStore, GlobalConfig): what is put shows at once,
 * and reaches the file only on commit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceStoreTest {

    private static final String FILE = "ConfigStore";

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    private SharedPreferences file() {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    @Test
    public void putIsSeenAtOnceButWrittenOnlyOnCommit() {
        PreferenceStore store = new PreferenceStore(context, FILE);
        store.putString("KEY_ADVERTISES_TAB_VERSION", "3");
        store.putLong("last", 42L);

        assertEquals("3", store.getString("KEY_ADVERTISES_TAB_VERSION", "0"));
        assertEquals(42L, store.getLong("last"));
        // The store already returns the value, yet the file lacks the key, so it is still a
        // pending change.
        assertFalse(file().contains("KEY_ADVERTISES_TAB_VERSION"));

        assertTrue(store.commit());
        assertEquals("3", file().getString("KEY_ADVERTISES_TAB_VERSION", null));
        // A store opened later on the same file reads the committed values.
        assertEquals(42L, new PreferenceStore(context, FILE).getLong("last", 0L));
    }

    @Test
    public void removeHidesTheValueAndDeletesItOnCommit() {
        file().edit().putBoolean("on_wifi_config_switch_tips", true).commit();
        PreferenceStore store = new PreferenceStore(context, FILE);
        assertTrue(store.has("on_wifi_config_switch_tips"));

        store.remove("on_wifi_config_switch_tips");
        assertFalse(store.has("on_wifi_config_switch_tips"));
        // The removed key falls back to the default passed in, true; the file's own value is also
        // true, so the has() check above is what shows the removal.
        assertTrue(store.getBoolean("on_wifi_config_switch_tips", true));
        assertTrue(file().contains("on_wifi_config_switch_tips"));

        store.asyncCommit();
        // Checked right after asyncCommit with no waiting, so the removal must already show in the
        // file's shared view when the call returns.
        assertFalse(file().contains("on_wifi_config_switch_tips"));
    }

    @Test
    public void nullStringRemovesAndDefaultsApply() {
        PreferenceStore store = new PreferenceStore(context, FILE);
        store.putString("token", "t1");
        store.commit();
        // A null string counts as a removal: getString gives null at once, and the commit below
        // deletes the key from the file.
        store.putString("token", null);
        assertNull(store.getString("token"));
        // Keys never written give 0 and false when no default is passed.
        assertEquals(0, store.getInt("never_written"));
        assertFalse(store.getBoolean("never_written"));
        store.commit();
        assertFalse(file().contains("token"));
    }
}
