package com.baidu.netdisk.base.storage.config;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * The texts and links of the garbage clean-up's VIP guides, from the GARBAGE_FILE_CONFIG server
 * config block. "vip" texts are for VIP users (upgrade), the others for everyone else.
 */
public class GarbageFileConfig {

    @SerializedName("scan_garbage_times_guide_desc")
    public String scanGarbageTimesGuideDesc = "免费扫描次数已用完";

    @SerializedName("scan_garbage_times_guide_desc_mid")
    public String scanGarbageTimesGuideDescMid = "开通超级会员不限次数扫描";

    @SerializedName("scan_garbage_times_button")
    public String scanGarbageTimesButton = "开通超级会员";

    @SerializedName("scan_garbage_times_extra")
    public String scanGarbageTimesExtra;

    @SerializedName("scan_empty_times_guide_desc")
    public String scanEmptyTimesGuideDesc = "免费扫描次数已用完";

    @SerializedName("scan_empty_times_guide_desc_mid")
    public String scanEmptyTimesGuideDescMid = "开通超级会员不限次数扫描";

    @SerializedName("scan_empty_times_button")
    public String scanEmptyTimesButton = "开通超级会员";

    @SerializedName("scan_empty_times_extra")
    public String scanEmptyTimesExtra;

    @SerializedName("vip_scan_garbage_times_guide_desc")
    public String vipScanGarbageTimesGuideDesc = "免费扫描次数已用完";

    @SerializedName("vip_scan_garbage_times_guide_desc_mid")
    public String vipScanGarbageTimesGuideDescMid = "升级超级会员不限次数扫描";

    @SerializedName("vip_scan_garbage_times_button")
    public String vipScanGarbageTimesButton = "升级超级会员";

    @SerializedName("vip_scan_garbage_times_extra")
    public String vipScanGarbageTimesExtra;

    @SerializedName("vip_scan_empty_times_guide_desc")
    public String vipScanEmptyTimesGuideDesc = "免费扫描次数已用完";

    @SerializedName("vip_scan_empty_times_guide_desc_mid")
    public String vipScanEmptyTimesGuideDescMid = "升级超级会员不限次数扫描";

    @SerializedName("vip_scan_empty_times_button")
    public String vipScanEmptyTimesButton = "升级超级会员";

    @SerializedName("vip_scan_empty_times_extra")
    public String vipScanEmptyTimesExtra;

    /** Size (bytes) from which the duplicate-file guide names the size. */
    @SerializedName("dup_files_size")
    public long dupFilesSize;

    @SerializedName("delete_dup_files_guide_desc")
    public String deleteDupFilesGuideDesc = "开通超级会员一键删除重复文件";

    @SerializedName("delete_dup_files_guide_desc_with_size")
    public String deleteDupFilesGuideDescWithSize = "开通超级会员一键删除%s重复文件";

    @SerializedName("delete_dup_files_button")
    public String deleteDupFilesButton = "开通超级会员";

    @SerializedName("delete_dup_files_guide_url")
    public String deleteDupFilesGuideUrl;

    @SerializedName("vip_delete_dup_files_guide_desc")
    public String vipDeleteDupFilesGuideDesc = "升级超级会员一键删除重复文件";

    @SerializedName("vip_delete_dup_files_guide_desc_with_size")
    public String vipDeleteDupFilesGuideDescWithSize = "升级超级会员一键删除%s重复文件";

    @SerializedName("vip_delete_dup_files_button")
    public String vipDeleteDupFilesButton = "升级超级会员";

    @SerializedName("vip_delete_dup_files_guide_url")
    public String vipDeleteDupFilesGuideUrl;

    /** Count from which the empty-folder guide names the count. */
    @SerializedName("empty_folders_count")
    public int emptyFoldersCount;

    @SerializedName("delete_empty_folders_guide_desc")
    public String deleteEmptyFoldersGuideDesc = "开通超级会员一键删除空文件夹";

    @SerializedName("delete_empty_folders_guide_desc_with_size")
    public String deleteEmptyFoldersGuideDescWithSize = "开通超级会员一键删除%s个空文件夹";

    @SerializedName("delete_empty_folders_button")
    public String deleteEmptyFoldersButton = "开通超级会员";

    @SerializedName("delete_empty_folders_guide_url")
    public String deleteEmptyFoldersGuideUrl;

    @SerializedName("vip_delete_empty_folders_guide_desc")
    public String vipDeleteEmptyFoldersGuideDesc = "升级超级会员一键删除空文件夹";

    @SerializedName("vip_delete_empty_folders_guide_desc_with_size")
    public String vipDeleteEmptyFoldersGuideDescWithSize = "升级超级会员一键删除%s个空文件夹";

    @SerializedName("vip_delete_empty_folders_button")
    public String vipDeleteEmptyFoldersButton = "升级超级会员";

    @SerializedName("vip_delete_empty_folders_guide_url")
    public String vipDeleteEmptyFoldersGuideUrl;

    public GarbageFileConfig(@Nullable String value) {
        ServerConfigParser.fill(this, value);
    }
}
