/*
 * Holds one flag, useVideoCache, read from a JSON string, and null or empty text skips parsing and
 * keeps true. Otherwise Gson parses into a temporary instance whose flag is copied back, and parse
 * failures are logged and leave true in place.
 */
package com.baidu.netdisk.base.storage.config;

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
public class VideoCacheConfig {
    @SerializedName("video_use_cache")
    public boolean useVideoCache = true;


    /**
     * The class has no no-argument constructor, so Gson allocates its temporary instance without
     * running field initializers. JSON without video_use_cache therefore yields false, which init
     * copies.
     */
    public VideoCacheConfig(String value) {
        if (!TextUtils.isEmpty(value)) {
            init(value);
        }
    }

    private void init(String value) {
        try {
            Gson gson = new Gson();
            VideoCacheConfig videoCacheInfo =
                    gson.fromJson(value, this.getClass());
            if (videoCacheInfo == null) {
                return;
            }
            this.useVideoCache = videoCacheInfo.useVideoCache;
        } catch (JsonSyntaxException jsonExcption) {
            Logger2.d("VideoCacheInfo", "init.JsonSyntaxException.e:" + jsonExcption.getMessage());
        } catch (JsonIOException IOException) {
            Logger2.d("VideoCacheInfo", "init.IOException.e:" + IOException.getMessage());
        } catch (NullPointerException nullPointerExcption) {
            Logger2.d("VideoCacheInfo", "init.NullPointerException.e:" + nullPointerExcption.getMessage());
        } catch (JsonParseException parseExcption) {
            Logger2.d("VideoCacheInfo", "init.JsonParseException.e:" + parseExcption.getMessage());
        } catch (IllegalArgumentException illegalException) {
            Logger2.d("VideoCacheInfo", "init.IllegalArgumentException.e:" + illegalException.getMessage());
        } catch (Exception e) {
            // Unexpected exceptions are rethrown only when Logger2.isDebug() is true; otherwise
            // the default remains.
            Logger2.w("VideoCacheInfo", "配置项初始化错误", e);
            if (Logger2.isDebug()) {
                throw e;
            }
        }
    }
}
