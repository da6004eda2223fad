package com.baidu.netdisk.transfer.util;

import android.net.Uri;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.network.NetworkConfig;

import org.json.JSONArray;

import java.util.List;

/**
 * Builds the streaming addresses of cloud media: the m3u8 play lists of one or more files.
 */
public class M3u8UrlBuilder {

    private static final String STREAMING_PATH = "rest/2.0/pcs/file";

    /**
     * The smooth (480P) stream every account can play.
     */
    private static final String TYPE_SMOOTH = "M3U8_AUTO_480";

    public static AccountUtils getAccountInfo() {
        return AccountUtils.getInstance();
    }

    /**
     * One address that answers the play lists of all the paths, back to back, each naming its
     * file in a #PATH line; null without a signed-in account or paths.
     */
    public static String buildUrl(AccountUtils account, List<String> paths) {
        if (account == null || account.getBduss() == null || paths == null || paths.isEmpty()) {
            return null;
        }
        return Uri.parse(NetworkConfig.getServerUrl() + STREAMING_PATH).buildUpon()
                .appendQueryParameter("method", "streaming")
                .appendQueryParameter("type", TYPE_SMOOTH)
                .appendQueryParameter("path", new JSONArray(paths).toString())
                .appendQueryParameter("bduss", account.getBduss())
                .build().toString();
    }

    /**
     * The type of the smooth stream: the 480P stream every account may play (for the player's
     * address and for the P2P engine alike).
     */
    public static String getSmoothTypeParam(boolean forPlayer) {
        return TYPE_SMOOTH;
    }
}
