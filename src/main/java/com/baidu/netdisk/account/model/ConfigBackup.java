package com.baidu.netdisk.account.model;

import com.google.gson.annotations.SerializedName;

/**
 * The account's backup configuration (AccountUtils.getConfig("backup")): whether it may back up
 * videos in their original quality, and how often the backups refresh its VIP status.
 */
public class ConfigBackup {

    /** The account may back up original videos (a VIP privilege). */
    @SerializedName("video")
    public boolean video;

    /** Least time between two VIP status refreshes of the backups, ms. */
    @SerializedName("sync_vip_threshold")
    public long syncVipThreshold = 24L * 60 * 60 * 1000;
}
