/*
 * Decides whether a URL may be opened as a wallet page. It reads the wallet domain settings from
 * server configuration and parses the URL, then accepts it only when the feature is enabled and
 * the URL's host matches one of the configured domains. isAllowedWalletUrl parses the URL and
 * loops over the domains, handing each comparison to matchesDomain.
 */
package com.baidu.netdisk.payment.wallet;

import android.text.TextUtils;

import com.baidu.netdisk.base.storage.config.ServerConfigKey;
import com.baidu.netdisk.base.storage.config.WalletDomainsConfig;
import com.baidu.netdisk.kernel.util.CollectionUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class WalletUrlChecker {
    /***
     * 检查钱包服务器域名是否允许跳转
     * @param url url地址
     */
    public static boolean isAllowedWalletUrl(String url) {
        WalletDomainsConfig config = new WalletDomainsConfig(ServerConfigKey
                .getConfigString(ServerConfigKey.ConfigType.WALLET_DOMAINS_CONFIG));
        if (!config.enabled || TextUtils.isEmpty(url)) {
            return false;
        }

        URL targetUrl = null;
        // A string the URL class cannot parse, such as one with no scheme, is refused with false
        // instead of throwing.
        try {
            targetUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        }

        String host = targetUrl.getHost();
        if (TextUtils.isEmpty(host) || CollectionUtils.isEmpty(config.domains)) {
            return false;
        }
        for (String domain : config.domains) {
            if (matchesDomain(host, domain)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchesDomain(String host, String domain) {
        if (TextUtils.isEmpty(domain)) {
            return false;
        }
        // Both sides are lower-cased with a fixed locale, so letter case never blocks a match and
        // locale rules such as the Turkish dotless i cannot change the result.
        String h = host.toLowerCase(Locale.US);
        String d = domain.trim().toLowerCase(Locale.US);
        // A leading dot makes the entry a suffix pattern: ".b.c" matches "a.b.c" and the bare
        // "b.c". Without the dot, "b.c" matches "b.c" and "a.b.c" but not "ab.c", because a dot is
        // prepended before the suffix test.
        if (d.startsWith(".")) {
            return h.endsWith(d) || h.equals(d.substring(1));
        }
        return h.equals(d) || h.endsWith("." + d);
    }
}
