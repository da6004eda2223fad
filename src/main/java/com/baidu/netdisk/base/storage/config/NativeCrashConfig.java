/*
 * Holds one switch for reporting native crash files, read from a JSON body with Gson. It defaults
 * to true and keeps that value when the body is empty or fails to parse.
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
 * 数据统计的相关配置
 *
 */
public class NativeCrashConfig {
    /**
     * 是否上报crash文件
     */
    @SerializedName("is_report_native_crash")
    public boolean reportNativeCrash = true;

    /**
     * Besides giving a default instance, this constructor is what Gson calls to build the copy in
     * init, so the true initializer applies when the key is absent.
     */
    public NativeCrashConfig() {

    }

    public NativeCrashConfig(@Nullable String body) {
        if (!TextUtils.isEmpty(body)) {
            init(body);
        }
    }

    private void init(String body) {
        try {
            NativeCrashConfig config = new Gson().fromJson(body, this.getClass());
            if (config == null) {
                return;
            }

            // Example: {} gives true through the constructor above, while
            // {"is_report_native_crash":false} gives false.
            this.reportNativeCrash = config.reportNativeCrash;
        } catch (JsonSyntaxException e) {
            // The log tag here is ConfigLogger, not the class name, so search logs under that tag.
            Logger2.d("ConfigLogger", "init.JsonSyntaxException.e:" + e.getMessage());
        } catch (JsonIOException e) {
            Logger2.d("ConfigLogger", "init.IOException.e:" + e.getMessage());
        } catch (NullPointerException e) {
            Logger2.d("ConfigLogger", "init.NullPointerException.e:" + e.getMessage());
        } catch (JsonParseException e) {
            Logger2.d("ConfigLogger", "init.JsonParseException.e:" + e.getMessage());
        } catch (IllegalArgumentException e) {
            Logger2.d("ConfigLogger", "init.IllegalArgumentException.e:" + e.getMessage());
        } catch (Exception e) {
            Logger2.w("ConfigLogger", "配置项初始化错误", e);
            if (Logger2.isDebug()) {
                throw e;
            }
        }
    }
}
