/*
 * Parses the block with Gson into a second instance and copies its one flag onto this one.
 */
package com.baidu.netdisk.base.storage.config;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

/**
 * Reads the on/off switch of a server config block ({"enabled": true}). Missing, empty or broken
 * data reads as off.
 */
public class ServerConfigReader {

    @SerializedName("enabled")
    public boolean enabled;

    public ServerConfigReader(@Nullable String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            // Uses the runtime class, so a subclass is parsed as itself; blank text or the literal
            // null gives null.
            ServerConfigReader config = new Gson().fromJson(data, getClass());
            if (config != null) {
                enabled = config.enabled;
            }
        } catch (JsonParseException ex) {
            // Both kinds of failure are logged at debug level only.
            Logger2.d("ServerConfigReader", "init.JsonParseException.e:" + ex.getMessage());
        } catch (IllegalStateException ex) {
            Logger2.d("ServerConfigReader", "init.IllegalStateException.e:" + ex.getMessage());
        }
    }
}
