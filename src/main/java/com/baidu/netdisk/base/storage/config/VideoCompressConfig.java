package com.baidu.netdisk.base.storage.config;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * Uploading videos compressed in the backup, from the VIDEO_COMPRESS_UPLOAD server config block.
 */
public class VideoCompressConfig {

    /** Whether compressed upload is on. */
    @SerializedName("is_open")
    public boolean isOpen;

    /** Whether the backup settings offer the choice. */
    @SerializedName("support_video_compress_upload")
    public boolean supportVideoCompressUpload;

    @SerializedName("original_title")
    public String originalTitle = "原画质上传";

    @SerializedName("original_info")
    public String originalInfo = "";

    @SerializedName("compress_title")
    public String compressTitle = "压缩上传";

    @SerializedName("compress_info")
    public String compressInfo = "";

    public VideoCompressConfig(@Nullable String value) {
        ServerConfigParser.fill(this, value);
    }
}
