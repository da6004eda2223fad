/*
 * Holds a single flag that controls whether the small plane is shown, read from a JSON string
 * given to the constructor through a Gson-parsed copy. Parse errors are logged and leave the flag
 * true.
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
 * 小飞机配置项
 */
public class SmallPlaneConfig {

    /**
     * 显示小飞机
     */
    @SerializedName("show_config_small_plane")
    public boolean showSmallPlane = true;

    /**
     * Null or empty input skips parsing, so showSmallPlane stays true.
     */
    public SmallPlaneConfig(@Nullable final String data) {
        if (!TextUtils.isEmpty(data)) {
            init(data);
        }
    }

    private void init(final String data) {
        try {
            // Gson creates the copy without running the field initializer, because there is no
            // no-arg constructor; fromJson returns null for input that holds no JSON value.
            SmallPlaneConfig config = new Gson().fromJson(data, getClass());
            if (config == null) {
                return;
            }
            // Copied as parsed, so a JSON object without show_config_small_plane turns the flag
            // off.
            showSmallPlane = config.showSmallPlane;
        } catch (JsonSyntaxException ex) {
            Logger2.d("ConfigSmallPlane", "init.JsonSyntaxException.e:" + ex.getMessage());
        } catch (JsonIOException ex) {
            Logger2.d("ConfigSmallPlane", "init.IOException.e:" + ex.getMessage());
        } catch (NullPointerException ex) {
            Logger2.d("ConfigSmallPlane", "init.NullPointerException.e:" + ex.getMessage());
        } catch (JsonParseException ex) {
            Logger2.d("ConfigSmallPlane", "init.JsonParseException.e:" + ex.getMessage());
        } catch (IllegalArgumentException ex) {
            Logger2.d("ConfigSmallPlane", "init.IllegalArgumentException.e:" + ex.getMessage());
        } catch (Exception ex) {
            Logger2.w("ConfigSmallPlane", "配置项初始化错误", ex);
            if (Logger2.isDebug()) {
                // Only exceptions outside the cases above reach this point, and they leave the
                // constructor only when Logger2.isDebug() is true.
                throw ex;
            }
        }
    }
}
