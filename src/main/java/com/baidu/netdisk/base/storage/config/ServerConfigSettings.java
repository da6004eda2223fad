package com.baidu.netdisk.base.storage.config;

import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Single values from several server config blocks, read as the config stands when
 * {@link #getInstance()} is called: the permission check (PERMISSION_INFO), the advert error
 * image (ADVERTISE_CONFIG), the backup lock retries (BACKUP_CONFIG) and the channels that may not
 * use the download plugins 20 and 21 (DOWNLOAD_SDK_CONFIG).
 */
public class ServerConfigSettings {

    private static final String TAG = "ServerConfigSettings";

    /** Whether the app checks for the call-log, SMS and contacts permissions. */
    public boolean checkEnabled = true;

    /** How long a permission check counts as recent: a day unless set. */
    public long checkIntervalMillis = 24L * 60 * 60 * 1000;

    /** The picture shown when a video advert fails; null shows the built-in one. */
    public String adErrorImageUrl;

    /** How many more times a backup lock request or release is tried after a failure. */
    public int backupLockRetryCount = 3;

    public List<String> disabledChannelsPlugin20;

    public List<String> disabledChannelsPlugin21;

    private ServerConfigSettings() {
    }

    public static ServerConfigSettings getInstance() {
        ServerConfigSettings settings = new ServerConfigSettings();
        JSONObject permission = read(ServerConfigKey.ConfigType.PERMISSION_INFO);
        if (permission != null) {
            settings.checkEnabled = permission.optBoolean("check_enabled", settings.checkEnabled);
            long interval = permission.optLong("check_interval_millis", 0);
            if (interval > 0) {
                settings.checkIntervalMillis = interval;
            }
        }
        JSONObject advertise = read(ServerConfigKey.ConfigType.ADVERTISE_CONFIG);
        if (advertise != null) {
            String url = advertise.optString("ad_error_image_url", null);
            settings.adErrorImageUrl = TextUtils.isEmpty(url) ? null : url;
        }
        JSONObject backup = read(ServerConfigKey.ConfigType.BACKUP_CONFIG);
        if (backup != null) {
            settings.backupLockRetryCount = backup.optInt("lock_retry_count", settings.backupLockRetryCount);
        }
        JSONObject download = read(ServerConfigKey.ConfigType.DOWNLOAD_SDK_CONFIG);
        if (download != null) {
            settings.disabledChannelsPlugin20 = strings(download.optJSONArray("disabled_channels_plugin_20"));
            settings.disabledChannelsPlugin21 = strings(download.optJSONArray("disabled_channels_plugin_21"));
        }
        return settings;
    }

    private static JSONObject read(ServerConfigKey.ConfigType type) {
        String value = ServerConfigKey.getConfigString(type);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return new JSONObject(value);
        } catch (JSONException e) {
            Logger2.e(TAG, type + ": " + e.getMessage(), e);
            return null;
        }
    }

    private static List<String> strings(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<String>(array.length());
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i, null));
        }
        return list;
    }
}
