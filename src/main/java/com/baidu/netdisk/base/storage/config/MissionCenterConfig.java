/*
 * Builds the activity-centre settings from a JSON body: init parses it with Gson into a temporary
 * instance and copies values onto this one. The booleans and the tip and key strings are taken as
 * parsed. The three URLs are replaced only by non-empty values, so their defaults survive. On an
 * empty body, a null parse result or a parse error, the initializers stay in place.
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
 * 活动专区的配置
 *
 */
public class MissionCenterConfig {

    /**
     * 是否在“我”的Tab中显示活动中心的入口
     */
    @SerializedName("is_show")
    public boolean isShow = false;
    /**
     * android os低于KitKat时是否隐藏“活动专区”
     */
    @SerializedName("is_hide_under_android_kitkat")
    public boolean hideUnderAndroidKitkat = false;
    /**
     * 活动中心对应的网址
     */
    @SerializedName("url")
    public String url = "https://disk.company.example/huodong/activity/index";
    /**
     * “我”的Tab中“活动中心”项显示的提示语
     */
    @SerializedName("tip")
    public String tip;
    /**
     * 用于判断是否显示new
     */
    @SerializedName("key_of_new")
    public String keyOfNew;
    /**
     * 部分活动对应的网址
     */
    @SerializedName("activity_url")
    public String activityUrl = "https://disk.company.example/act/api/errorhtml";
    /**
     * 部分活动对应的网址前缀
     */
    @SerializedName("activity_url_prefix")
    public String activityUrlPrefix = "https://disk.company.example/huodong/activity/";

    public MissionCenterConfig(@Nullable String body) {
        if (!TextUtils.isEmpty(body)) {
            init(body);
        }
    }

    private void init(String body) {
        try {
            // With no no-argument constructor, Gson fills the copy without field initializers. An
            // absent is_show or is_hide_under_android_kitkat reads false, and an absent string
            // reads null.
            MissionCenterConfig config = new Gson().fromJson(body, this.getClass());
            if (config == null) {
                return;
            }
            this.isShow = config.isShow;
            // Example: {"url":""} keeps the default url, while {"url":"x"} replaces it with x.
            if (!TextUtils.isEmpty(config.url)) {
                this.url = config.url;
            }
            this.hideUnderAndroidKitkat = config.hideUnderAndroidKitkat;
            // tip and keyOfNew have no default and are copied unchecked, so a missing or empty
            // value becomes null or empty here.
            this.tip = config.tip;
            this.keyOfNew = config.keyOfNew;
            if (!TextUtils.isEmpty(config.activityUrl)) {
                this.activityUrl = config.activityUrl;
            }
            if (!TextUtils.isEmpty(config.activityUrlPrefix)) {
                this.activityUrlPrefix = config.activityUrlPrefix;
            }

        } catch (JsonSyntaxException e) {
            Logger2.d("ConfigMissionCenter", "init.JsonSyntaxException.e:" + e.getMessage());
        } catch (JsonIOException e) {
            Logger2.d("ConfigMissionCenter", "init.IOException.e:" + e.getMessage());
        } catch (NullPointerException e) {
            Logger2.d("ConfigMissionCenter", "init.NullPointerException.e:" + e.getMessage());
        } catch (JsonParseException e) {
            Logger2.d("ConfigMissionCenter", "init.JsonParseException.e:" + e.getMessage());
        } catch (IllegalArgumentException e) {
            Logger2.d("ConfigMissionCenter", "init.IllegalArgumentException.e:" + e.getMessage());
        } catch (Exception e) {
            Logger2.w("ConfigMissionCenter", "配置项初始化错误", e);
            if (Logger2.isDebug()) {
                throw e;
            }
        }
    }
}
