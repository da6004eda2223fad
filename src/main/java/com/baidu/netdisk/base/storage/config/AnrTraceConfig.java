/*
 * Holds two ANR tracing settings, a sample size and a timeout, read from a JSON string. The string
 * constructor skips parsing for null or empty text. Otherwise init has Gson build a separate
 * instance and copies both fields over, so a parse failure leaves the defaults 0 and 20 in place.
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
 *  ANR配置
 */
public class AnrTraceConfig {
    @SerializedName("anr_sample_size")
    public int anrSampleSize = 0;

    @SerializedName("anr_time_out")
    public int anrTimeOut = 20;

    /**
     * Gson uses this constructor for its temporary instance, so a key absent from the JSON still
     * yields 0 or 20 in the copy.
     */
    public AnrTraceConfig() {
    }

    public AnrTraceConfig(@Nullable String value) {
        if (!TextUtils.isEmpty(value)) {
            init(value);
        }
    }

    private void init(String value) {
        try {
            Gson gson = new Gson();
            AnrTraceConfig anrCTraceConfig = gson.fromJson(value, this.getClass());
            // Non-empty text such as the JSON literal null parses to null, and the defaults are
            // then kept.
            if (anrCTraceConfig == null) {
                return;
            }
            this.anrSampleSize = anrCTraceConfig.anrSampleSize;
            this.anrTimeOut = anrCTraceConfig.anrTimeOut;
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
            // Other exceptions are logged as warnings and rethrown only when Logger2.isDebug() is
            // true; otherwise the defaults remain.
            Logger2.w("PerformanceTraceConfig", "配置项初始化错误", e);
            if (Logger2.isDebug()) {
                throw e;
            }
        }
    }

}
