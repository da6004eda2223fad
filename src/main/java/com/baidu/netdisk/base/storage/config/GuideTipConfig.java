package com.baidu.netdisk.base.storage.config;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

/**
 * The album guide tips of the GUIDE_TIP server config block. Empty or unparsable input keeps the
 * defaults: no tips.
 */
public class GuideTipConfig {

    private static final String TAG = "GuideTipConfig";

    /** Whether the property album guide shows at all. */
    @SerializedName("enabled")
    public boolean isEnabled;

    @SerializedName("show_root_guide")
    public boolean showRootGuide;

    @SerializedName("show_sub_dir_guide")
    public boolean showSubDirGuide;

    /** How many times the sub-folder guide may be closed before it stops showing. */
    @SerializedName("sub_dir_guide_max_ignore_count")
    public int subDirGuideMaxIgnoreCount;

    public GuideTipConfig(@Nullable String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            GuideTipConfig config = new Gson().fromJson(value, GuideTipConfig.class);
            if (config == null) {
                return;
            }
            isEnabled = config.isEnabled;
            showRootGuide = config.showRootGuide;
            showSubDirGuide = config.showSubDirGuide;
            subDirGuideMaxIgnoreCount = config.subDirGuideMaxIgnoreCount;
        } catch (JsonParseException | IllegalStateException e) {
            Logger2.e(TAG, e.getMessage(), e);
        }
    }
}
