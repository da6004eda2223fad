/*
 * Decides whether a dynamic plugin must be treated as disabled, using three sources: per-channel
 * lists in the server config, a fixed id list in DynamicPluginConstant combined with the device
 * SDK level, and a JSON list cached in preferences. isDisabledPlugin runs the channel test first
 * and then the SDK test. isDisabledInCache is separate and reads only the cached list.
 */
package com.baidu.netdisk.dynamic;

import android.os.Build;
import android.text.TextUtils;

import com.baidu.netdisk.base.storage.config.ServerConfigSettings;
import com.baidu.netdisk.kernel.architecture.AppConstants;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态插件不可用工具类
 */
public class PluginDisableUtils {
    private static final String TAG = "PluginDisableUtils";

    /**
     * 判断当前插件是否不符合使用
     */
    public static boolean isDisabledPlugin(String pluginName) {
        // The channel test returns at once when it matches, so the SDK test and its log line run
        // only for plugins that pass it.
        boolean isDisable = isDisablePluginByChannel(pluginName);
        if(isDisable){
            Logger2.d(TAG," DP DBG  PluginDisableUtils isDisablePluginByChannel pluginId:"+pluginName);
            return true;
        }
        isDisable = isDisablePluginBySdkLevel(pluginName);
        if(isDisable){
            Logger2.d(TAG," DP DBG  PluginDisableUtils isDisableGPTBySdkLevel pluginId:"+pluginName);
            return true;
        }

        return false;
    }

    /**
     * 判断是否渠道不符合使用
     */
    private static boolean isDisablePluginByChannel(String pluginName) {
        // Only the names "20" and "21" have server channel lists, so any other name falls through
        // to false. A null list blocks no channel. TextUtils.equals is null-safe, so a null
        // channelId matches only a null entry.
        if("20".equals(pluginName)){
            ServerConfigSettings serverConfigSettings = ServerConfigSettings.getInstance();
            if(serverConfigSettings.disabledChannelsPlugin20 != null){
                for(String mChannelId : serverConfigSettings.disabledChannelsPlugin20){
                    if(TextUtils.equals(AppConstants.channelId, mChannelId)){
                        return true;
                    }
                }
            }
        }
        if("21".equals(pluginName)){
            ServerConfigSettings serverConfigSettings = ServerConfigSettings.getInstance();
            if(serverConfigSettings.disabledChannelsPlugin21 != null){
                for(String mChannelId : serverConfigSettings.disabledChannelsPlugin21){
                    if(TextUtils.equals(AppConstants.channelId, mChannelId)){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断是否Sdk版本不符合使用
     */
    private static boolean isDisablePluginBySdkLevel(String pluginName) {
        // A null or empty name, or a null or empty id array, skips the loop and returns false.
        if (!TextUtils.isEmpty(pluginName) && DynamicPluginConstant.disabledSdkPluginIds != null
                && DynamicPluginConstant.disabledSdkPluginIds.length >= 1) {
            for (String mgptPluginId : DynamicPluginConstant.disabledSdkPluginIds){
                if(pluginName.equals(mgptPluginId)){
                    // A listed id is disabled only from Android P (API 28) up: on API 27 this
                    // yields false, and on API 29 it yields true.
                    return Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P ? true : false;
                }
            }
        }
        return false;
    }

    /**
     * 根据缓存中DisableIds判断该插件是否不可用
     *
     * @param pluginId 插件Id
     */
    public static boolean isDisabledInCache(String pluginId) {
        // The preference holds a JSON array string, and a missing or empty value means nothing is
        // disabled.
        String disabledIds = ConfigPreferences.getPreferences().getString("key_cache_disable_plugin_ids");
        if (TextUtils.isEmpty(disabledIds)) {
            return false;
        }
        List<String> disabledIdList = new Gson().fromJson(disabledIds, ArrayList.class);
        if (disabledIdList == null || disabledIdList.isEmpty()) {
            return false;
        }
        // contains compares with equals, so the id must equal a parsed String entry exactly.
        return disabledIdList.contains(pluginId);
    }
}
