/*
 * Holds three URL strings read from a JSON string. When the text is null or empty nothing is
 * parsed and all three stay null. Otherwise Gson fills a temporary instance and init copies the
 * three values, so a parse error also leaves them null.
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
 * 服务器配置项
 */
public class IncentiveVideoConfig {
    @SerializedName("online_video_speed_url")
    public String onlineVideoSpeedUrl;
    @SerializedName("online_audio_speed_url")
    public String onlineAudioSpeedUrl;
    @SerializedName("online_cloud_unzip_url")
    public String onlineCloudUnzipUrl;

    private static final String TAG = "IncentiveVideoConfig";

    /**
     * Gson builds its temporary instance through this constructor, and keys missing from the JSON
     * give null URLs.
     */
    public IncentiveVideoConfig() {
    }

    public IncentiveVideoConfig(@Nullable String value) {
        if (!TextUtils.isEmpty(value)) {
            init(value);
        }
    }

    private void init(String value) {
        try {
            Gson gson = new Gson();
            IncentiveVideoConfig cloudP2pConfig = gson.fromJson(value, this.getClass());
            // A null result, as for the JSON text null, returns before any field is touched.
            if (cloudP2pConfig == null) {
                return;
            }
            this.onlineCloudUnzipUrl = cloudP2pConfig.onlineCloudUnzipUrl;
            this.onlineAudioSpeedUrl = cloudP2pConfig.onlineAudioSpeedUrl;
            this.onlineVideoSpeedUrl = cloudP2pConfig.onlineVideoSpeedUrl;
        } catch (JsonSyntaxException jsonExcption) {
            // Each Gson, null-pointer and illegal-argument failure is logged at debug level and
            // swallowed, so these failures never reach the caller.
            Logger2.d(TAG, "init.JsonSyntaxException.e:" + jsonExcption.getMessage());
        } catch (JsonIOException IOException) {
            Logger2.d(TAG, "init.IOException.e:" + IOException.getMessage());
        } catch (NullPointerException nullPointerExcption) {
            Logger2.d(TAG, "init.NullPointerException.e:" + nullPointerExcption.getMessage());
        } catch (JsonParseException parseExcption) {
            Logger2.d(TAG, "init.JsonParseException.e:" + parseExcption.getMessage());
        } catch (IllegalArgumentException illegalException) {
            Logger2.d(TAG, "init.IllegalArgumentException.e:" + illegalException.getMessage());
        } catch (Exception e) {
            // Unexpected exceptions are logged as warnings and escape the constructor only if
            // Logger2.isDebug() returns true.
            Logger2.w(TAG, "配置项初始化错误", e);
            if (Logger2.isDebug()) {
                throw e;
            }
        }
    }

}
