package com.baidu.netdisk.base.storage.config;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * The backup settings, from the BACKUP_CONFIG server config block.
 */
public class BackupConfig {

    /** More audio files than this in a folder on the first run asks before backing them all up. */
    @SerializedName("audio_count_threshold")
    public int audioCountThreshold = 100;

    public BackupConfig(@Nullable String value) {
        ServerConfigParser.fill(this, value);
    }
}
