/*
 * Holds the quota-limit switch, a composition URL, a proclamation URL and three educational copy
 * strings, filled from a JSON string given to the constructor. Gson parses the text into a copy,
 * and init moves its values into this instance; any parse error is logged and the defaults stay.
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
 * 容量限制配置项
 */
public class QuotaLimitConfig {

    private static String TAG = "ConfigQuotaLimit";

    @SerializedName("quota_limit_key")
    public boolean quotaLimitEnabled = true;
    @SerializedName("quota_composition_url")
    public String compositionUrl = null;
    @SerializedName("quota_limit_pay_educational_copy_from")
    public String payEducationalCopyFrom = "合理利用空间，健康使用网盘";
    @SerializedName("quota_limit_point_educational_copy")
    public String pointEducationalCopy = "合理利用空间，健康使用网盘";
    @SerializedName("quota_limit_point_educational_copy_from")
    public String pointEducationalCopyFrom = "来自示例团队";
    @SerializedName("quota_limit_proclamation_url")
    public String proclamationUrl;

    /**
     * Null or empty input keeps every default: the limit is on, the composition URL and
     * proclamation URL are null, and the copy strings keep their built-in text.
     */
    public QuotaLimitConfig(@Nullable final String data) {
        if (!TextUtils.isEmpty(data)) {
            init(data);
        }
    }

    private void init(final String data) {
        try {
            // The class has no no-arg constructor, so Gson creates the copy without running the
            // field initializers; keys missing from the JSON come back as null or false.
            QuotaLimitConfig config = new Gson().fromJson(data, getClass());
            if (config != null) {
                // quotaLimitEnabled is copied as parsed, so a JSON without quota_limit_key sets it
                // to false.
                quotaLimitEnabled = config.quotaLimitEnabled;
                // Each string replaces the current value only when it is non-empty, so a missing
                // or blank key keeps the default text.
                if (!TextUtils.isEmpty(config.compositionUrl)) {
                    compositionUrl = config.compositionUrl;

                }
                if(!TextUtils.isEmpty(config.proclamationUrl)){
                    proclamationUrl = config.proclamationUrl;
                }
                if(!TextUtils.isEmpty(config.payEducationalCopyFrom)){
                    payEducationalCopyFrom = config.payEducationalCopyFrom;
                }
                if(!TextUtils.isEmpty(config.pointEducationalCopy)){
                    pointEducationalCopy = config.pointEducationalCopy;
                }

                if(!TextUtils.isEmpty(config.pointEducationalCopyFrom)){
                    pointEducationalCopyFrom = config.pointEducationalCopyFrom;
                }
            }
        } catch (JsonSyntaxException ex) {
            Logger2.d(TAG, "init.JsonSyntaxException.e:" + ex.getMessage());
        } catch (JsonIOException ex) {
            Logger2.d(TAG, "init.IOException.e:" + ex.getMessage());
        } catch (NullPointerException ex) {
            Logger2.d(TAG, "init.NullPointerException.e:" + ex.getMessage());
        } catch (JsonParseException ex) {
            Logger2.d(TAG, "init.JsonParseException.e:" + ex.getMessage());
        } catch (IllegalArgumentException ex) {
            Logger2.d(TAG, "init.IllegalArgumentException.e:" + ex.getMessage());
        } catch (Exception ex) {
            // Any other exception is logged as a warning and rethrown only when Logger2.isDebug()
            // is true.
            Logger2.w(TAG, "配置项初始化错误", ex);
            if (Logger2.isDebug()) {
                throw ex;
            }
        }
    }
}
