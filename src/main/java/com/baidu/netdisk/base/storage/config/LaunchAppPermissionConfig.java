/*
 * Holds the on/off switches, the security level and the allowed domain and scheme lists for
 * launching other apps, filled from a JSON body parsed with Gson. The no-argument constructor
 * seeds both lists from the static default arrays. The String constructor delegates to init, which
 * parses into a temporary instance and copies all five fields over. Parse errors are logged and
 * swallowed, leaving the current values, and other exceptions are rethrown only when
 * Logger2.isDebug() is true.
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

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 跳转开屏 请求处理器权限控制 业务 配置参数。
 *
 */
public class LaunchAppPermissionConfig {

    /**是否开启跳转APP功能*/
    @SerializedName("is_enabled")
    public boolean enabled = true;

    /**是否开启资讯跳转APP功能*/
    @SerializedName("is_enabled_in_news_feed")
    public boolean enabledInNewsFeed = false;

    @SerializedName("domain_list")
    @Nullable
    public ArrayList<String> domainList;

    @SerializedName("scheme_list")
    @Nullable
    public ArrayList<String> schemeList;

    /**安全级别：0 安全逃逸模式,1 TOAST提醒形式, 2 弹窗授权形式(默认)*/
    @SerializedName("level")
    public int level = 2;

    public LaunchAppPermissionConfig(){
        // New ArrayLists copy the default arrays, so changes to these lists never reach the shared
        // static arrays.
        domainList = new ArrayList<>();
        domainList.addAll(Arrays.asList(defaultDomains));
        schemeList = new ArrayList<>();
        schemeList.addAll(Arrays.asList(defaultSchemes));
    }
    /**
     * This constructor does not seed the lists. With a null or empty body, or a failed parse,
     * domainList and schemeList stay null while the other fields keep their initializers.
     */
    public LaunchAppPermissionConfig(@Nullable String body) {
        if (!TextUtils.isEmpty(body)) {
            init(body);
        }
    }

    private void init(String body) {
        try {
            // Because a public no-argument constructor exists, Gson uses it to build the copy.
            // Keys absent from the JSON therefore keep the seeded lists, enabled true and level 2
            // rather than Java zero values.
            LaunchAppPermissionConfig config = new Gson().fromJson(body, this.getClass());
            if (config == null) {
                return;
            }

            this.enabled = config.enabled;
            this.enabledInNewsFeed = config.enabledInNewsFeed;
            this.level = config.level;
            this.domainList = config.domainList;
            this.schemeList = config.schemeList;

        } catch (JsonSyntaxException e) {
            Logger2.d("ConfigLaunchAppPermission", "init.JsonSyntaxException.e:" + e.getMessage());
        } catch (JsonIOException e) {
            Logger2.d("ConfigLaunchAppPermission", "init.IOException.e:" + e.getMessage());
        } catch (NullPointerException e) {
            Logger2.d("ConfigLaunchAppPermission", "init.NullPointerException.e:" + e.getMessage());
        } catch (JsonParseException e) {
            Logger2.d("ConfigLaunchAppPermission", "init.JsonParseException.e:" + e.getMessage());
        } catch (IllegalArgumentException e) {
            Logger2.d("ConfigLaunchAppPermission", "init.IllegalArgumentException.e:" + e.getMessage());
        } catch (Exception e) {
            Logger2.w("ConfigLaunchAppPermission", "配置项初始化错误", e);
            if (Logger2.isDebug()) {
                throw e;
            }
        }
    }

    private static final String[] defaultDomains = new String[]{
        "company.example"
        , "map.company.example"
        , "video.company.example"
        , "pro.m.jd.com"
        , "tmall.com"
        , "m.company.example"
        , "link.company.example"
        , "details"
        , "ProductDetail"
    };

    private static final String[] defaultSchemes = new String[]{
        "baiduboxapp"
        , "baiduboxlite"
        , "bdminivideo"
        , "com.baidu.tieba"
        , "baidumap"
        , "weixin"
        , "baiduhaokan"
        , "openapp.jdmobile"
        , "tbopen"
        , "bdas"
        , "bdnetdisk"
        , "askmybaby"//阿依芭比
        , "xifan"
        , "baiduboxmission"
        , "pddopen"
        , "duxiaomanloan"
        , "market"
        , "samsungapps"
    };
}
