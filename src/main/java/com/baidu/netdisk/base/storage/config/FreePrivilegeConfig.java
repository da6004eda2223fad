/*
 * Holds the on/off switch, click counts, intervals, device model lists and minimum CPU core count
 * for a free-upgrade feature, all read from a JSON string given to the constructor. The String
 * constructor has Gson parse the text into a second instance and copies every field from it; if
 * parsing fails, the error is logged and the field defaults stay. isEnable checks the switch, the
 * model allow list, the model deny list and the core count in that order, and returns false at the
 * first check that fails. The getters return the parsed values unchanged.
 */
package com.baidu.netdisk.base.storage.config;

import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisk.base.utils.CpuUtils;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * 福利免费升级的配置
 */
public class FreePrivilegeConfig {
    // 总开关
    @SerializedName("switch_on")
    private int switchOn = 0;

    // 触发点击量
    @SerializedName("trigger_count")
    private int triggerCount = 50;

    // 点击分组时间间隔
    @SerializedName("group_internal")
    private long groupInterval = 3 * 60 * 1000;

    // 设备命名空间(在列表中的，不支持该机型)
    @SerializedName("android_model")
    private String[] androidModels;

    // 设备命名空间(在列表中的，支持该机型,如果没有指定专门支持的机型,则所有机上均可)
    @SerializedName("android_support_model")
    private String[] androidSupportModels;

    // 最小支持的CPU核数（包含）
    @SerializedName("min_cpu_num")
    private int minCpuNum = 8;

    // JOB点击时间间隔
    @SerializedName("job_interval")
    private long jobInterval = 1000;

    /**
     * Gson calls this no-arg constructor when it parses, so the field initializers run and any key
     * missing from the JSON keeps its default value (trigger count 50, group interval 180000, job
     * interval 1000, minimum cores 8).
     */
    public FreePrivilegeConfig() {};

    /**
     * Null or empty input skips parsing and leaves switchOn at 0, so isEnable returns false.
     */
    public FreePrivilegeConfig(@Nullable final String data) {
        if (!TextUtils.isEmpty(data)) {
            init(data);
        }
    }

    public int getTriggerCount () {
        return triggerCount;
    }

    public long getGroupInterval() {
        return groupInterval;
    }

    public long getJobInterval() {
        return jobInterval;
    }

    public boolean isEnable() {
        //是否开启该功能
        if (switchOn == 0) {
            Logger2.i("ConfigFreePrivilegeSettings", "总开关关闭");
            return false;
        }

        //设备白名单和黑名单过滤
        String curModel = Build.MANUFACTURER + "-" + Build.MODEL;
        // The allow list applies only when it is non-empty; a model that appears in both lists
        // passes this check and is then rejected by the deny list below.
        if (androidSupportModels != null && androidSupportModels.length > 0) {
            //仅支持该机型
            if(!Arrays.asList(androidSupportModels).contains(curModel)) {
                Logger2.i("ConfigFreePrivilegeSettings", "当前机型不支持 >> " + curModel);
                return false;
            }
        }

        if (androidModels != null && androidModels.length > 0) {
            //不支持该机型
            if(Arrays.asList(androidModels).contains(curModel)) {
                Logger2.i("ConfigFreePrivilegeSettings", "当前机型不支持 >> " + curModel);
                return false;
            }
        }

        // 判断CPU核数是否符合要求
        try {
            int currentCPUNum = CpuUtils.availableProcessors();
            Logger2.i("ConfigFreePrivilegeSettings", "当前cpu核数:" + currentCPUNum + " >> 最少CPU核数:" + minCpuNum);
            // The minimum is inclusive: with the default of 8, a device with 8 cores passes and a
            // device with 7 fails.
            if (currentCPUNum < minCpuNum) {
                //最低配置未达标
                Logger2.i("ConfigFreePrivilegeSettings", "当前cpu核数小于最小限制 >> " + currentCPUNum);
                return false;
            }
        } catch (Exception e) {
            Logger2.i("ConfigFreePrivilegeSettings", "当前cpu核数获取失败");
            return false;
        }

        return true;
    }

    private void init(final String data) {
        try {
            // getClass() makes Gson build a parsed copy of this same type; fromJson returns null
            // when the input holds no JSON value, for example only whitespace.
            FreePrivilegeConfig config = new Gson().fromJson(data, getClass());
            if (config == null) {
                return;
            }

            // 赋值到成员中
            switchOn = config.switchOn;
            // The JSON key for groupInterval is spelled "group_internal", so the config text must
            // use that spelling.
            triggerCount = config.triggerCount;
            groupInterval = config.groupInterval;
            androidModels = config.androidModels;
            androidSupportModels = config.androidSupportModels;
            minCpuNum = config.minCpuNum;
            jobInterval = config.jobInterval;

        } catch (JsonSyntaxException ex) {
            Logger2.d("ConfigFreePrivilegeSettings", "init.JsonSyntaxException.e:" + ex.getMessage());
        } catch (JsonIOException ex) {
            Logger2.d("ConfigFreePrivilegeSettings", "init.IOException.e:" + ex.getMessage());
        } catch (NullPointerException ex) {
            Logger2.d("ConfigFreePrivilegeSettings", "init.NullPointerException.e:" + ex.getMessage());
        } catch (JsonParseException ex) {
            Logger2.d("ConfigFreePrivilegeSettings", "init.JsonParseException.e:" + ex.getMessage());
        } catch (IllegalArgumentException ex) {
            Logger2.d("ConfigFreePrivilegeSettings", "init.IllegalArgumentException.e:" + ex.getMessage());
        } catch (Exception ex) {
            Logger2.w("ConfigFreePrivilegeSettings", "配置项初始化错误", ex);
            if (Logger2.isDebug()) {
                // This compiles without a throws clause because the try body throws only unchecked
                // exceptions; when Logger2.isDebug() is true, the error leaves the constructor.
                throw ex;
            }
        }
    }


}
