package com.baidu.netdisk.base.storage.config;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * The account manager entry, from the ACCOUNT_MANAGER server config block.
 */
public class AccountManagerConfig {

    @SerializedName("show_new_tag")
    public boolean showNewTag;

    public AccountManagerConfig(@Nullable String value) {
        ServerConfigParser.fill(this, value);
    }
}
