/*
 * Holds the agent's file, cache, log and upload settings with built-in defaults, which a JSON
 * string can override. The constructor parses only non-empty input. Gson fills a fresh default
 * instance and init copies its fields onto this one, so keys missing from the JSON keep their
 * defaults. A parse failure is logged and leaves all defaults untouched, because the copy runs
 * only after parsing succeeds. The generator classes read these public fields when building their
 * JSON sections.
 */
package com.baidu.netdisk.minosagent.config;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

public class MinosConfig {

    @SerializedName("init_name")
    public String initName = "at";

    @SerializedName("new_name")
    public String newName = "at1";

    @SerializedName("write_interval")
    public long writeInterval = 30000L;

    @SerializedName("write_cache_count")
    public int writeCacheCount = 100;

    @SerializedName("cache_file_days")
    public int cacheFileDays = 15;

    @SerializedName("cache_file_size")
    public long cacheFileSize = 8192000;

    @SerializedName("cache_file_count")
    public int cacheFileCount = 5;

    @SerializedName("cache_line_count")
    public int cacheLineCount = 20000;

    @SerializedName("log_line_size")
    public long logLineSize = 1024L;

    @SerializedName("upload_interval")
    public int uploadInterval = 30;

    @SerializedName("upload_count")
    public int uploadCount = 500;

    @SerializedName("upload_server_url")
    public String uploadServerUrl = "https://upload.example/traces/set";

    @SerializedName("upload_key")
    public String uploadKey = "YOUR_UPLOAD_KEY";


    /**
     * Null or empty input skips parsing. This is also how the instance creator below gets a plain
     * default object without calling init again.
     */
    public MinosConfig(@Nullable String minosConfig) {
        if (!TextUtils.isEmpty(minosConfig)) {
            init(minosConfig);
        }
    }


    /**
     * 从Json返回解析出字段值
     *
     * @param params String 参数
     */
    private void init(String params) {
        MinosConfig config = null;
        try {
            // The instance creator makes Gson start from an object whose field initializers have
            // run, instead of one whose fields are zero or null. Example: {"upload_count":200}
            // yields uploadCount 200 while writeInterval stays 30000.
            config = new GsonBuilder().registerTypeAdapter(MinosConfig.class, new InstanceCreator<MinosConfig>() {
                @Override
                public MinosConfig createInstance(Type type) {
                    return new MinosConfig(null);
                }
            }).create().fromJson(params, this.getClass());
            // Gson returns null for whitespace-only input, and returning here keeps every default.
            if (null == config) {
                return;
            }
            this.initName = config.initName;
            this.newName = config.newName;
            this.writeInterval = config.writeInterval;
            this.writeCacheCount = config.writeCacheCount;
            this.cacheFileDays = config.cacheFileDays;
            this.cacheFileSize = config.cacheFileSize;
            this.cacheFileCount = config.cacheFileCount;
            this.cacheLineCount = config.cacheLineCount;
            this.logLineSize = config.logLineSize;
            this.uploadInterval = config.uploadInterval;
            this.uploadCount = config.uploadCount;
            this.uploadServerUrl = config.uploadServerUrl;
            this.uploadKey = config.uploadKey;
        } catch (JsonSyntaxException e) {
            Logger2.d("ConfigMinosAgent", "init.JsonSyntaxException.e:" + e.getMessage());
        } catch (JsonIOException e) {
            Logger2.d("ConfigMinosAgent", "init.IOException.e:" + e.getMessage());
        } catch (NullPointerException e) {
            Logger2.d("ConfigMinosAgent", "init.NullPointerException.e:" + e.getMessage());
        } catch (JsonParseException e) {
            Logger2.d("ConfigMinosAgent", "init.JsonParseException.e:" + e.getMessage());
        } catch (IllegalArgumentException e) {
            Logger2.d("ConfigMinosAgent", "init.IllegalArgumentException.e:" + e.getMessage());
        }
    }
}
