/*
 * Extension settings of one plugin, mapped to snake_case JSON keys through SerializedName.
 * parseExtInfo turns the JSON string kept in DynamicPlugin.strExtInfo into an instance, and
 * DynamicPlugin.buildStrExtInfo writes one back out. checkHotfixVersion defaults to true and
 * priority to 0 when the JSON does not set them.
 */
package com.baidu.netdisk.dynamic.base.model;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 插件的扩展信息
 *
 */
public class PluginExtInfo {

    /**
     * 是否自动下载
     */
    @SerializedName("auto_download")
    public boolean autoDownload;

    /**
     * 是否自动安装
     */
    @SerializedName("auto_install")
    public boolean autoInstall;

    /**
     * 包名
     */
    @SerializedName("package_name")
    public String packageName;

    /**
     * 版本号
     */
    @SerializedName("version_code")
    public int versionCode;

    /**
     * 是否检测Hotfix版本号
     */
    @SerializedName("check_hotfix_version")
    public boolean checkHotfixVersion = true;

    /**
     * 排序值
     */
    @SerializedName("sort")
    public int sort;

    /**
     * 是否强制删除本地组件
     */
    @SerializedName("force_delete_local")
    public boolean forceDeleteLocal;

    /**
     * 渠道黑名单
     */
    @SerializedName("disable_channels")
    public ArrayList<String> disableChannels;

    /**
     * 插件的使用限制，含AppConstants.RESTRICTION_KEY时该渠道不安装
     */
    @SerializedName("restrictions")
    public ArrayList<String> restrictions;

    /**
     * 插件执行优先级
     */
    @SerializedName("priority")
    public int priority = 0;

    /**
     * A null or empty string returns null without calling Gson, and malformed JSON is logged and
     * also returns null, so callers cannot tell the two apart. JsonSyntaxException and
     * JsonIOException subclass JsonParseException, so they must be caught before it.
     */
    @Nullable
    public static PluginExtInfo parseExtInfo(String strExtInfo) {
        if (TextUtils.isEmpty(strExtInfo)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            // Gson builds the object with the implicit no-argument constructor, so a key missing
            // from the JSON keeps the field initialiser, for example checkHotfixVersion true.
            return gson.fromJson(strExtInfo, PluginExtInfo.class);
        } catch (JsonSyntaxException localExp) {
            Logger2.e("DynamicPluginExtInfo", localExp.getMessage(),
                    localExp);
        } catch (JsonIOException localExp) {
            Logger2.e("DynamicPluginExtInfo", localExp.getMessage(),
                    localExp);
        } catch (JsonParseException localExp) {
            Logger2.e("DynamicPluginExtInfo", localExp.getMessage(),
                    localExp);
        } catch (IllegalArgumentException e) {
            Logger2.e("DynamicPluginExtInfo", e.getMessage(),
                    e);
        }
        return null;
    }
}
