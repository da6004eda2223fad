package com.baidu.netdisk.base.storage.config;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

/**
 * Server config AIAPPS: whether the mini-app entry of the Me tab opens the mini-app at once instead of the mini-app square.
 */
public class AiAppsEntranceConfig {
    @SerializedName("open_swan_directly")
    public boolean openSwanDirectly = false;

    /**
     * A null or empty value keeps the defaults.
     */
    public AiAppsEntranceConfig(@Nullable String value) {
        if (!TextUtils.isEmpty(value)) {
            init(value);
        }
    }

    private void init(String value) {
        try {
            AiAppsEntranceConfig config = new Gson().fromJson(value, this.getClass());
            if (config == null) {
                return;
            }
            this.openSwanDirectly = config.openSwanDirectly;
        } catch (JsonParseException e) {
            Logger2.d("AiAppsEntranceConfig", "init.JsonParseException.e:" + e.getMessage());
        } catch (IllegalArgumentException e) {
            Logger2.d("AiAppsEntranceConfig", "init.IllegalArgumentException.e:" + e.getMessage());
        }
    }
}
