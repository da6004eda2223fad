/*
 * Reads one integer, the reset_image_diff_sample value, from a JSON string and keeps 0 when the
 * text is null, empty or fails to parse. Gson parses into a temporary instance of the same class,
 * and init copies the value across only after parsing has succeeded.
 */
package com.baidu.netdisk.base.storage.config;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

/**
 *  album image diff sample config
 */
public class ImageDiffSampleConfig {
    @SerializedName("reset_image_diff_sample")
    public int resetImageDiffSample = 0;

    /**
     * Gson creates its temporary instance through this constructor, so an absent key leaves the
     * initializer's 0 to be copied.
     */
    public ImageDiffSampleConfig() {
    }

    public ImageDiffSampleConfig(@Nullable String value) {
        if (!TextUtils.isEmpty(value)) {
            init(value);
        }
    }

    private void init(String value) {
        try {
            Gson gson = new Gson();
            ImageDiffSampleConfig imageDiffSampleConfig = gson.fromJson(value, this.getClass());
            if (imageDiffSampleConfig == null) {
                return;
            }
            this.resetImageDiffSample = imageDiffSampleConfig.resetImageDiffSample;
        } catch (JsonSyntaxException jsonExcption) {
            Logger2.d("PerformanceTraceConfig", "init.JsonSyntaxException.e:" + jsonExcption.getMessage());
        } catch (JsonIOException IOException) {
            Logger2.d("PerformanceTraceConfig", "init.IOException.e:" + IOException.getMessage());
        } catch (NullPointerException nullPointerExcption) {
            Logger2.d("PerformanceTraceConfig", "init.NullPointerException.e:" + nullPointerExcption.getMessage());
        } catch (JsonParseException parseExcption) {
            Logger2.d("PerformanceTraceConfig", "init.JsonParseException.e:" + parseExcption.getMessage());
        } catch (IllegalArgumentException illegalException) {
            Logger2.d("PerformanceTraceConfig", "init.IllegalArgumentException.e:" + illegalException.getMessage());
        } catch (Exception e) {
            // The catch-all rethrows when Logger2.isDebug() is true and otherwise swallows the
            // exception after logging, leaving the default.
            Logger2.w("PerformanceTraceConfig", "配置项初始化错误", e);
            if (Logger2.isDebug()) {
                throw e;
            }
        }
    }

}
