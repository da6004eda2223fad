/*
 * Holds the show_h5_result_urls list, three default path fragments that a JSON body parsed with
 * Gson can replace only with a non-empty list. Empty bodies, null results and parse errors keep
 * the defaults.
 */
package com.baidu.netdisk.base.storage.config;

import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

public class PayResultConfig {

    @SerializedName("show_h5_result_urls")
    public List<String> showH5ResultUrls = Arrays.asList("wap/vip/h5buy", "wap/vip/user", "wap/vip/volume");

    public PayResultConfig(String body) {
        if (!TextUtils.isEmpty(body)) {
            init(body);
        }
    }

    private void init(String body) {
        try {
            // No no-argument constructor exists, so Gson skips the initializer on the copy, and an
            // absent key leaves its list null.
            PayResultConfig config = new Gson().fromJson(body, this.getClass());
            if (config == null) {
                return;
            }
            // Example: {"show_h5_result_urls":[]} keeps the three defaults, while ["a"] replaces
            // them with a one-element list.
            if (CollectionUtils.isNotEmpty(config.showH5ResultUrls)) {
                this.showH5ResultUrls = config.showH5ResultUrls;
            }
        } catch (JsonSyntaxException e) {
            Logger2.d("ConfigPayResult", "init.JsonSyntaxException.e:" + e.getMessage());
        } catch (JsonIOException e) {
            Logger2.d("ConfigPayResult", "init.IOException.e:" + e.getMessage());
        } catch (NullPointerException e) {
            Logger2.d("ConfigPayResult", "init.NullPointerException.e:" + e.getMessage());
        } catch (JsonParseException e) {
            Logger2.d("ConfigPayResult", "init.JsonParseException.e:" + e.getMessage());
        } catch (IllegalArgumentException e) {
            Logger2.d("ConfigPayResult", "init.IllegalArgumentException.e:" + e.getMessage());
        } catch (Exception e) {
            Logger2.w("ConfigPayResult", "配置项初始化错误", e);
            if (Logger2.isDebug()) {
                throw e;
            }
        }
    }
}
