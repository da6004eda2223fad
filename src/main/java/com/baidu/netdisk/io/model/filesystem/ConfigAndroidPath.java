package com.baidu.netdisk.io.model.filesystem;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

/**
 * The server config "public_android_path": the folders (relative to external storage) where
 * browsers put their downloads.
 */
public class ConfigAndroidPath {

    @SerializedName("browser_download_url")
    public String[] browserDownloadUrl;

    /**
     * A null, empty or unreadable value leaves the list null.
     */
    public ConfigAndroidPath(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            ConfigAndroidPath parsed = new Gson().fromJson(value, ConfigAndroidPath.class);
            if (parsed != null) {
                browserDownloadUrl = parsed.browserDownloadUrl;
            }
        } catch (JsonParseException e) {
            browserDownloadUrl = null;
        }
    }
}
