package com.baidu.netdisk.onlineactivity;

import com.baidu.netdisk.account.AccountUtils;

/**
 * The preference keys of the online activities, per account.
 */
public final class OnlineActivityKeys {

    private OnlineActivityKeys() {
    }

    /**
     * The ids of the activities the account takes part in, joined by '&'.
     */
    public static String getActivityIdsKey() {
        return "online_activity_ids_" + AccountUtils.getInstance().getUid();
    }
}
