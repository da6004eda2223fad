/*
 * Reads the settings page layout from a JSON body with Gson: a GridItem list and a flag telling
 * whether it came from config. Both fields are copied as parsed. An empty body, a null result or a
 * caught error leaves list null and fromConfig false.
 */
package com.baidu.netdisk.base.storage.config;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisk.griditem.GridItem;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 客户端“设置”页面的布局配置
 *
 */
public class SettingLayoutConfig {
    private static String TAG = "ConfigSettingLayout";
    /**
     * 配置中是否已经设置
     */
    @SerializedName("is_from_config")
    public boolean fromConfig = false;
    /**
     * 设置页面项的详细信息
     */
    @SerializedName("setting_config")
    public List<GridItem> list;

    public SettingLayoutConfig(@Nullable String body) {
        if(!TextUtils.isEmpty(body)) {
            init(body);
        }
    }

    private void init(String body) {
        try {
            // Gson creates the copy without running a constructor, so absent keys give null for
            // list and false for fromConfig, the same as the initial state.
            SettingLayoutConfig config = new Gson().fromJson(body, this.getClass());
            if (config == null) {
                return;
            }

            this.list = config.list;
            this.fromConfig = config.fromConfig;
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
            // Other exceptions are logged as warnings and rethrown only when Logger2.isDebug() is
            // true; otherwise the instance keeps its current values.
            Logger2.w(TAG, "配置项初始化错误", e);
            if (Logger2.isDebug()) {
                throw e;
            }
        }
    }
}
