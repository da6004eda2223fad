/*
 * Holds the pre-pull settings, parsed from a JSON body with Gson: a list of PreLoadWebDataResponse
 * entries, a static-resource switch and a minimum version string. init copies the list and the
 * switch as parsed, and the version only when it is non-empty. Caught errors leave the earlier
 * values.
 */
package com.baidu.netdisk.base.storage.config;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.prepullwebdata.PreLoadWebDataResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PrePullWebDataConfig {

    @SerializedName("url_list")
    public ArrayList<PreLoadWebDataResponse> urlList = new ArrayList<>();

    /**
     * 是否加载静态资源缓存
     */
    @SerializedName("load_static_resource")
    public boolean loadStaticResource = false;

    // 最小版本号, 低于此版本号的版本不再预拉取http数据
    @SerializedName("min_version")
    public String minVersion = "10.0.50";

    public PrePullWebDataConfig(@Nullable String body) {
        if (!TextUtils.isEmpty(body)) {
            init(body);
        }
    }

    private void init(String body) {
        try {
            // Gson builds the copy without field initializers, as there is no no-argument
            // constructor. A missing url_list therefore gives null here, which replaces the empty
            // default list.
            PrePullWebDataConfig config = new Gson().fromJson(body, this.getClass());
            // A whitespace-only body makes fromJson return null. This line then throws
            // NullPointerException, which the matching catch logs, so all defaults stay.
            this.urlList = config.urlList;
            this.loadStaticResource = config.loadStaticResource;
            // An empty min_version keeps 10.0.50.
            if (!TextUtils.isEmpty(config.minVersion)) {
                this.minVersion = config.minVersion;
            }
        } catch (JsonSyntaxException e) {
            Logger2.d("ConfigPrePullWebData", "init.JsonSyntaxException.e:" + e.getMessage());
        } catch (JsonIOException e) {
            Logger2.d("ConfigPrePullWebData", "init.IOException.e:" + e.getMessage());
        } catch (NullPointerException e) {
            Logger2.d("ConfigPrePullWebData", "init.NullPointerException.e:" + e.getMessage());
        } catch (JsonParseException e) {
            Logger2.d("ConfigPrePullWebData", "init.JsonParseException.e:" + e.getMessage());
        } catch (IllegalArgumentException e) {
            Logger2.d("ConfigPrePullWebData", "init.IllegalArgumentException.e:" + e.getMessage());
        } catch (Exception e) {
            Logger2.w("ConfigPrePullWebData", "配置项初始化错误", e);
            if (Logger2.isDebug()) {
                throw e;
            }
        }
    }
}
