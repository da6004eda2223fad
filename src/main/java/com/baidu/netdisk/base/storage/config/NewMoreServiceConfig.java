package com.baidu.netdisk.base.storage.config;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisk.griditem.GridItem;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A grid of entries on the "me" page (the more-service list, or the grid layout grey release),
 * from its server config block. Empty or unparsable input leaves it disabled with no list.
 */
public class NewMoreServiceConfig {

    private static final String TAG = "NewMoreServiceConfig";

    /** Whether the server has set this grid. */
    @SerializedName("is_from_config")
    public boolean fromConfig;

    /** Whether the grid is switched on. */
    @SerializedName("enabled")
    public boolean enabled;

    @SerializedName("list")
    public List<GridItem> list;

    public NewMoreServiceConfig(@Nullable String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            NewMoreServiceConfig config = new Gson().fromJson(value, NewMoreServiceConfig.class);
            if (config == null) {
                return;
            }
            fromConfig = config.fromConfig;
            enabled = config.enabled;
            list = config.list;
        } catch (JsonParseException | IllegalStateException e) {
            Logger2.e(TAG, e.getMessage(), e);
        }
    }
}
