/*
 * Reads the URL for viewing the total points from a JSON body with Gson, keeping the current value
 * unless the parsed one is non-empty; parse errors are logged and ignored.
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
 * “我的积分"的配置
 *
 */
public class MyPointsConfig {
    /**
     * 查看“我的积分”总额的路径
     */
    @SerializedName("check_my_total_points_url")
    public String checkMyTotalPointsUrl;

    /**
     * With a null or empty body, checkMyTotalPointsUrl stays null, since the field has no
     * initializer.
     */
    public MyPointsConfig(@Nullable String body) {
        if (!TextUtils.isEmpty(body)) {
            init(body);
        }
    }

    private void init(String body) {
        try {
            MyPointsConfig config = new Gson().fromJson(body, this.getClass());
            // A whitespace-only body such as "  " passes the isEmpty check, but Gson returns null
            // for it, so this return leaves the field untouched.
            if (config == null) {
                return;
            }

            // An empty string in the JSON is treated like a missing key, so the field is never set
            // to "" here.
            if (!TextUtils.isEmpty(config.checkMyTotalPointsUrl)) {
                this.checkMyTotalPointsUrl = config.checkMyTotalPointsUrl;
            }
        } catch (JsonSyntaxException e) {
            Logger2.d("ConfigMyPoints", "init.JsonSyntaxException.e:" + e.getMessage());
        } catch (JsonIOException e) {
            Logger2.d("ConfigMyPoints", "init.IOException.e:" + e.getMessage());
        } catch (NullPointerException e) {
            Logger2.d("ConfigMyPoints", "init.NullPointerException.e:" + e.getMessage());
        } catch (JsonParseException e) {
            Logger2.d("ConfigMyPoints", "init.JsonParseException.e:" + e.getMessage());
        } catch (IllegalArgumentException e) {
            Logger2.d("ConfigMyPoints", "init.IllegalArgumentException.e:" + e.getMessage());
        } catch (Exception e) {
            Logger2.w("ConfigMyPoints", "配置项初始化错误", e);
            if (Logger2.isDebug()) {
                throw e;
            }
        }
    }
}
