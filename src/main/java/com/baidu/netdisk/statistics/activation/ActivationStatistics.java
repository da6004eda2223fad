/*
 * Records app events as named ops in the NetdiskStatisticsLogForMutilFields stream through one
 * private helper. A launch carries the source URL last set through setSourceUrl. A flag kept in
 * ConfigStore guards the activation so that it is recorded once. Every other public method records
 * a fixed op name with no values.
 */
package com.baidu.netdisk.statistics.activation;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.config.ConfigStore;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

/**
 * Launch, activation and feature-use events.
 */
public class ActivationStatistics {

    private static final String KEY_ACTIVATION_RECORDED = "activation_statistics_recorded";

    /** The web page the app was opened from for this launch, or null. */
    private static volatile String sSourceUrl;

    /**
     * The URL stays set until it is replaced, so every later recordLaunch reuses it until null or
     * an empty string is set.
     */
    public static void setSourceUrl(String url) {
        sSourceUrl = url;
    }

    /** Records the launch, with the page it came from when there is one. */
    public static void recordLaunch(Context context) {
        // Reading the field once into a local keeps a concurrent setSourceUrl from changing it
        // between the check and the record.
        String source = sSourceUrl;
        if (TextUtils.isEmpty(source)) {
            record("launch");
        } else {
            record("launch", source);
        }
    }

    /** Records the activation once per install. */
    public static void recordActivation(Context context) {
        ConfigStore store = ConfigStore.getInstance();
        // The flag is set only after sendActivation returns, so if that call throws, the flag
        // stays unset and the next call tries again.
        if (store.getBoolean(KEY_ACTIVATION_RECORDED)) {
            return;
        }
        // Null mac and channel go out as empty strings.
        ActivationStatistics2.sendActivation(context, null, null);
        store.putBoolean(KEY_ACTIVATION_RECORDED, true);
        store.asyncCommit();
    }

    public static void sendActiveUser() {
        record("active_user");
    }

    public static void countShareDirectoryVisit() {
        record("share_directory_visit");
    }

    public static void reportShareDirectoryEntered() {
        record("share_directory_entered");
    }

    public static void recordAcceptShareDirectoryMember() {
        record("accept_share_directory_member");
    }

    public static void reportBackupActivation() {
        record("backup_activation");
    }

    public static void reportUploadActivation() {
        record("upload_activation");
    }

    public static void reportVideoCompressActivation() {
        record("video_compress_activation");
    }

    /**
     * values may be empty, as they are for most ops here.
     */
    private static void record(String op, String... values) {
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(op, values);
    }
}
