package com.baidu.netdisk.base.storage.config;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The hosts whose pages may open the wallet, from the WALLET_DOMAINS_CONFIG server config block.
 */
public class WalletDomainsConfig {

    @SerializedName("enabled")
    public boolean enabled;

    /** Domains; a leading dot also admits subdomains. */
    @SerializedName("domains")
    public List<String> domains;

    public WalletDomainsConfig(@Nullable String value) {
        ServerConfigParser.fill(this, value);
    }
}
