/*
 * Holds one flag read from a JSON config string: the constructor has Gson parse it into a
 * temporary instance and copies the flag across. Empty or malformed input leaves the flag false.
 */
package com.baidu.netdisk.base.storage.config;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

/**
 * Server config ACCOUNT_MANAGER: whether the account-management entry of the Me tab carries the "new" tag.
 */
public class AccountManagerConfig {
    /**
     * JSON without show_new_tag also leaves this false.
     */
    @SerializedName("show_new_tag")
    public boolean showNewTag = false;

    /**
     * A null or empty value keeps the defaults.
     */
    public AccountManagerConfig(@Nullable String value) {
        if (!TextUtils.isEmpty(value)) {
            init(value);
        }
    }

    private void init(String value) {
        try {
            // A second object is parsed so this one keeps its defaults if Gson throws; the text
            // "null" gives null, which the check below handles.
            AccountManagerConfig config = new Gson().fromJson(value, this.getClass());
            if (config == null) {
                return;
            }
            this.showNewTag = config.showNewTag;
        } catch (JsonParseException e) {
            Logger2.d("AccountManagerConfig", "init.JsonParseException.e:" + e.getMessage());
        } catch (IllegalArgumentException e) {
            Logger2.d("AccountManagerConfig", "init.IllegalArgumentException.e:" + e.getMessage());
        }
    }
}
