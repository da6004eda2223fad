package com.baidu.netdisk.ui.xpan.panlink;

import android.net.Uri;

/**
 * Pan links: the app link a device shows (as a QR code) to pair one of its sessions with this
 * account, named by the session's uuid.
 */
public final class PanLinkUtils {

    static final String PARAM_UUID = "uuid";

    private PanLinkUtils() {
    }

    public static String buildLink(String uuid) {
        return new Uri.Builder().scheme("bdnetdisk").authority("n").appendPath("action.xpan_link")
                .appendQueryParameter(PARAM_UUID, uuid).build().toString();
    }

    /**
     * The session uuid of a pan link; null when the link names none.
     */
    public static String getUuid(String link) {
        if (link == null) {
            return null;
        }
        try {
            String uuid = Uri.parse(link).getQueryParameter(PARAM_UUID);
            return uuid == null || uuid.isEmpty() ? null : uuid;
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }
}
