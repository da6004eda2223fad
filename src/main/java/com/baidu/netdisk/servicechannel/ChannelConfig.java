/*
 * Parses a JSON body into a list of service channels and a version code. The constructor parses
 * only a non-empty body: Gson builds a temporary instance of the same class, and its two fields
 * are copied onto this one. On any parse failure both fields stay null. An unexpected exception is
 * logged and, when debug logging is on, rethrown.
 */
package com.baidu.netdisk.servicechannel;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.servicechannel.entity.Channel;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 配置信息
 */
public class ChannelConfig {

    /**
     * 所有服务配置项列表
     */
    @SerializedName("service_channel_config")
    public List<Channel> list;

    /**
     * 版本号
     */
    @SerializedName("version_code")
    public String versionCode;

    private String TAG = "ConfigServiceChannel";

    public ChannelConfig(@Nullable String body) {
        if (!TextUtils.isEmpty(body)) {
            init(body);
        }
    }

    private void init(String body) {
        Logger2.d(TAG, "body = " + body);
        try {
            // Passing getClass() makes Gson map the body straight onto this class's serialized
            // names.
            ChannelConfig config = new Gson().fromJson(body, getClass());
            // Gson can return null here, for example for a literal JSON null; the check leaves
            // both fields null in that case.
            if (config != null) {
                list = config.list;
                versionCode = config.versionCode;
            }
        } catch (JsonSyntaxException e) {
            Logger2.d(TAG, "init.JsonSyntaxException.e:" + e.getMessage());
        } catch (JsonIOException e) {
            Logger2.d(TAG, "init.IOException.e:" + e.getMessage());
        } catch (NullPointerException e) {
            Logger2.d(TAG, "init.NullPointerException.e:" + e.getMessage());
        } catch (JsonParseException e) {
            Logger2.d(TAG, "init.JsonParseException.e:" + e.getMessage());
        } catch (IllegalArgumentException e) {
            Logger2.d(TAG, "init.IllegalArgumentException.e:" + e.getMessage());
        } catch (Exception e) {
            Logger2.w(TAG, "配置项初始化错误", e);
            // Other exceptions are rethrown only in debug, so release builds keep an empty config
            // instead of failing.
            if (Logger2.isDebug()) {
                throw e;
            }
        }
    }

}
