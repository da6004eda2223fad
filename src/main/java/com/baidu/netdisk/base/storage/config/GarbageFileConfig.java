/*
 * Holds the texts, links and two numbers that the garbage clean screens show. The constructor
 * parses the JSON into a second instance and copies every field across in one block, and the
 * screens read the public fields directly. Fields come in matching groups: vip-prefixed ones for
 * VIP users and unprefixed ones for everyone else, with the same keys apart from the prefix.
 */
package com.baidu.netdisk.base.storage.config;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

/**
 * The texts and links of the garbage clean screens (GARBAGE_FILE_CONFIG server config block): the
 * upsell shown when the scans of the day are used up, and the SVIP guide before a delete. Keys
 * missing from the block (or an empty or unparsable block) keep the defaults below.
 */
public class GarbageFileConfig {

    private static final String TAG = "GarbageFileConfig";

    // ---- scan quota used up: VIP users (upgrade to SVIP)

    @SerializedName("vip_scan_garbage_times_guide_desc")
    public String vipScanGarbageTimesGuideDesc = "今日扫描次数已用完";

    /**
     * Differs from the empty-folder variant only in naming duplicate files; the guide desc above
     * is the same text in both.
     */
    @SerializedName("vip_scan_garbage_times_guide_desc_mid")
    public String vipScanGarbageTimesGuideDescMid = "升级超级会员，不限次数扫描重复文件";

    @SerializedName("vip_scan_garbage_times_button")
    public String vipScanGarbageTimesButton = "升级超级会员";

    /**
     * No default: stays null unless the block sends this key.
     */
    @SerializedName("vip_scan_garbage_times_extra")
    public String vipScanGarbageTimesExtra;

    @SerializedName("vip_scan_empty_times_guide_desc")
    public String vipScanEmptyTimesGuideDesc = "今日扫描次数已用完";

    @SerializedName("vip_scan_empty_times_guide_desc_mid")
    public String vipScanEmptyTimesGuideDescMid = "升级超级会员，不限次数扫描空文件夹";

    @SerializedName("vip_scan_empty_times_button")
    public String vipScanEmptyTimesButton = "升级超级会员";

    /**
     * Null unless sent, like the other extra fields.
     */
    @SerializedName("vip_scan_empty_times_extra")
    public String vipScanEmptyTimesExtra;

    // ---- scan quota used up: other users (open SVIP)

    @SerializedName("scan_garbage_times_guide_desc")
    public String scanGarbageTimesGuideDesc = "今日扫描次数已用完";

    @SerializedName("scan_garbage_times_guide_desc_mid")
    public String scanGarbageTimesGuideDescMid = "开通超级会员，不限次数扫描重复文件";

    /**
     * Other users' texts say open SVIP where the VIP ones say upgrade; the keys otherwise match
     * the VIP group without the vip_ prefix.
     */
    @SerializedName("scan_garbage_times_button")
    public String scanGarbageTimesButton = "开通超级会员";

    @SerializedName("scan_garbage_times_extra")
    public String scanGarbageTimesExtra;

    @SerializedName("scan_empty_times_guide_desc")
    public String scanEmptyTimesGuideDesc = "今日扫描次数已用完";

    @SerializedName("scan_empty_times_guide_desc_mid")
    public String scanEmptyTimesGuideDescMid = "开通超级会员，不限次数扫描空文件夹";

    @SerializedName("scan_empty_times_button")
    public String scanEmptyTimesButton = "开通超级会员";

    @SerializedName("scan_empty_times_extra")
    public String scanEmptyTimesExtra;

    // ---- SVIP guide before deleting duplicates; %s takes the size

    /** Bytes named in the "with size" text; 0 uses the plain text. */
    @SerializedName("dup_files_size")
    public long dupFilesSize;

    @SerializedName("vip_delete_dup_files_guide_desc")
    public String vipDeleteDupFilesGuideDesc = "升级超级会员，一键清理重复文件";

    /**
     * A server override should keep its single %s, since the size goes into that slot.
     */
    @SerializedName("vip_delete_dup_files_guide_desc_with_size")
    public String vipDeleteDupFilesGuideDescWithSize = "升级超级会员，一键清理重复文件，释放%s空间";

    @SerializedName("vip_delete_dup_files_button")
    public String vipDeleteDupFilesButton = "升级超级会员";

    /**
     * No default URL: null unless the server sends one.
     */
    @SerializedName("vip_delete_dup_files_guide_url")
    public String vipDeleteDupFilesGuideUrl;

    @SerializedName("delete_dup_files_guide_desc")
    public String deleteDupFilesGuideDesc = "开通超级会员，一键清理重复文件";

    @SerializedName("delete_dup_files_guide_desc_with_size")
    public String deleteDupFilesGuideDescWithSize = "开通超级会员，一键清理重复文件，释放%s空间";

    @SerializedName("delete_dup_files_button")
    public String deleteDupFilesButton = "开通超级会员";

    @SerializedName("delete_dup_files_guide_url")
    public String deleteDupFilesGuideUrl;

    // ---- SVIP guide before deleting empty folders; %d takes the count

    /** Folders named in the "with size" text; 0 uses the plain text. */
    @SerializedName("empty_folders_count")
    public long emptyFoldersCount;

    @SerializedName("vip_delete_empty_folders_guide_desc")
    public String vipDeleteEmptyFoldersGuideDesc = "升级超级会员，一键清理空文件夹";

    /**
     * The %d accepts the long emptyFoldersCount; a count of 3 puts 3 into the sentence.
     */
    @SerializedName("vip_delete_empty_folders_guide_desc_with_size")
    public String vipDeleteEmptyFoldersGuideDescWithSize = "升级超级会员，一键清理%d个空文件夹";

    @SerializedName("vip_delete_empty_folders_button")
    public String vipDeleteEmptyFoldersButton = "升级超级会员";

    @SerializedName("vip_delete_empty_folders_guide_url")
    public String vipDeleteEmptyFoldersGuideUrl;

    @SerializedName("delete_empty_folders_guide_desc")
    public String deleteEmptyFoldersGuideDesc = "开通超级会员，一键清理空文件夹";

    @SerializedName("delete_empty_folders_guide_desc_with_size")
    public String deleteEmptyFoldersGuideDescWithSize = "开通超级会员，一键清理%d个空文件夹";

    @SerializedName("delete_empty_folders_button")
    public String deleteEmptyFoldersButton = "开通超级会员";

    @SerializedName("delete_empty_folders_guide_url")
    public String deleteEmptyFoldersGuideUrl;

    /** For Gson: the defaults. */
    GarbageFileConfig() {
    }

    public GarbageFileConfig(@Nullable String value) {
        // Empty input returns before parsing, so the initializer defaults stand.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            // Gson builds the parsed copy through the no-arg constructor above, so that copy's
            // field initializers run first and keys absent from the JSON keep the defaults; the
            // copy block then carries them over unchanged. A key sent as JSON null does set a
            // String field to null.
            GarbageFileConfig config = new Gson().fromJson(value, GarbageFileConfig.class);
            // Blank text or the literal null parses to null, which keeps the defaults.
            if (config == null) {
                return;
            }
            // Fields are copied only after the whole parse succeeds, so a failure leaves every
            // field at its default and never half overwritten. A new field needs its own line
            // here, or it keeps its default even when the server sends it.
            vipScanGarbageTimesGuideDesc = config.vipScanGarbageTimesGuideDesc;
            vipScanGarbageTimesGuideDescMid = config.vipScanGarbageTimesGuideDescMid;
            vipScanGarbageTimesButton = config.vipScanGarbageTimesButton;
            vipScanGarbageTimesExtra = config.vipScanGarbageTimesExtra;
            vipScanEmptyTimesGuideDesc = config.vipScanEmptyTimesGuideDesc;
            vipScanEmptyTimesGuideDescMid = config.vipScanEmptyTimesGuideDescMid;
            vipScanEmptyTimesButton = config.vipScanEmptyTimesButton;
            vipScanEmptyTimesExtra = config.vipScanEmptyTimesExtra;
            scanGarbageTimesGuideDesc = config.scanGarbageTimesGuideDesc;
            scanGarbageTimesGuideDescMid = config.scanGarbageTimesGuideDescMid;
            scanGarbageTimesButton = config.scanGarbageTimesButton;
            scanGarbageTimesExtra = config.scanGarbageTimesExtra;
            scanEmptyTimesGuideDesc = config.scanEmptyTimesGuideDesc;
            scanEmptyTimesGuideDescMid = config.scanEmptyTimesGuideDescMid;
            scanEmptyTimesButton = config.scanEmptyTimesButton;
            scanEmptyTimesExtra = config.scanEmptyTimesExtra;
            // A JSON null for this key leaves the copy's 0, because Gson does not assign null to a
            // primitive.
            dupFilesSize = config.dupFilesSize;
            vipDeleteDupFilesGuideDesc = config.vipDeleteDupFilesGuideDesc;
            vipDeleteDupFilesGuideDescWithSize = config.vipDeleteDupFilesGuideDescWithSize;
            vipDeleteDupFilesButton = config.vipDeleteDupFilesButton;
            vipDeleteDupFilesGuideUrl = config.vipDeleteDupFilesGuideUrl;
            deleteDupFilesGuideDesc = config.deleteDupFilesGuideDesc;
            deleteDupFilesGuideDescWithSize = config.deleteDupFilesGuideDescWithSize;
            deleteDupFilesButton = config.deleteDupFilesButton;
            deleteDupFilesGuideUrl = config.deleteDupFilesGuideUrl;
            emptyFoldersCount = config.emptyFoldersCount;
            vipDeleteEmptyFoldersGuideDesc = config.vipDeleteEmptyFoldersGuideDesc;
            vipDeleteEmptyFoldersGuideDescWithSize = config.vipDeleteEmptyFoldersGuideDescWithSize;
            vipDeleteEmptyFoldersButton = config.vipDeleteEmptyFoldersButton;
            vipDeleteEmptyFoldersGuideUrl = config.vipDeleteEmptyFoldersGuideUrl;
            deleteEmptyFoldersGuideDesc = config.deleteEmptyFoldersGuideDesc;
            deleteEmptyFoldersGuideDescWithSize = config.deleteEmptyFoldersGuideDescWithSize;
            deleteEmptyFoldersButton = config.deleteEmptyFoldersButton;
            deleteEmptyFoldersGuideUrl = config.deleteEmptyFoldersGuideUrl;
        } catch (JsonParseException | IllegalStateException e) {
            // Only these two exception types are caught; anything else Gson throws propagates out
            // of the constructor.
            Logger2.e(TAG, e.getMessage(), e);
        }
    }
}
