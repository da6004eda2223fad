/*
 * Parses the block with Gson into a second instance, then copies all six fields across only after
 * the parse succeeds, so a failure leaves everything false or null.
 */
package com.baidu.netdisk.base.storage.config;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

/**
 * Whether backups upload videos compressed (VIDEO_COMPRESS_UPLOAD server config block), and the
 * texts of the two choices in the backup settings. An empty or unparsable block: off.
 */
public class VideoCompressConfig {

    @SerializedName("is_open")
    public boolean isOpen;

    @SerializedName("support_video_compress_upload")
    public boolean supportVideoCompressUpload;

    /**
     * The original and compress pairs are the title and description texts of the two choices, and
     * none of them has a default.
     */
    @SerializedName("original_title")
    public String originalTitle;

    @SerializedName("original_info")
    public String originalInfo;

    @SerializedName("compress_title")
    public String compressTitle;

    @SerializedName("compress_info")
    public String compressInfo;

    /**
     * Gson builds the parsed copy with this constructor; with no field initializers, absent keys
     * come out false or null.
     */
    VideoCompressConfig() {
    }

    public VideoCompressConfig(@Nullable String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            VideoCompressConfig config = new Gson().fromJson(value, VideoCompressConfig.class);
            // Blank text or the literal null parses to null, which leaves the fields as they are.
            if (config == null) {
                return;
            }
            isOpen = config.isOpen;
            supportVideoCompressUpload = config.supportVideoCompressUpload;
            originalTitle = config.originalTitle;
            originalInfo = config.originalInfo;
            compressTitle = config.compressTitle;
            compressInfo = config.compressInfo;
        } catch (JsonParseException | IllegalStateException e) {
            Logger2.e("VideoCompressConfig", e.getMessage(), e);
        }
    }
}
