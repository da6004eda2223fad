/*
 * Holds four backup settings, two flags and two counts, read from a JSON string. The string
 * constructor skips parsing for null or empty text. Otherwise Gson fills a temporary instance and
 * init copies all four fields, so any parse failure leaves the defaults.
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

public class WechatBackupConfig {
    @SerializedName("is_show_wechat_backup")
    public boolean showWechatBackup = false;

    @SerializedName("save_conf_count")
    public int saveConfCount = 5000;

    @SerializedName("wechat_backup_guide_day")
    public int wechatBackupGuideDay = 5;

    @SerializedName("show_wechat_authorization")
    public boolean showWechatAuthorization = true;

    /**
     * Gson creates its temporary instance through this constructor, so field initializers run and
     * a key missing from the JSON keeps false, 5000, 5 or true.
     */
    public WechatBackupConfig() {
    }

    public WechatBackupConfig(@Nullable String value) {
        if (!TextUtils.isEmpty(value)) {
            init(value);
        }
    }

    private void init(String value) {
        try {
            Gson gson = new Gson();
            // Example: the JSON {"save_conf_count":100} yields saveConfCount 100, while the other
            // three fields keep false, 5 and true.
            WechatBackupConfig wechatBackupConfig = gson.fromJson(value, this.getClass());
            if (wechatBackupConfig == null) {
                return;
            }
            this.showWechatBackup = wechatBackupConfig.showWechatBackup;
            this.saveConfCount = wechatBackupConfig.saveConfCount;
            this.wechatBackupGuideDay = wechatBackupConfig.wechatBackupGuideDay;
            this.showWechatAuthorization = wechatBackupConfig.showWechatAuthorization;
        } catch (JsonSyntaxException jsonExcption) {
            Logger2.d("WechatBackupConfig", "init.JsonSyntaxException.e:" + jsonExcption.getMessage());
        } catch (JsonIOException IOException) {
            Logger2.d("WechatBackupConfig", "init.IOException.e:" + IOException.getMessage());
        } catch (NullPointerException nullPointerExcption) {
            Logger2.d("WechatBackupConfig", "init.NullPointerException.e:" + nullPointerExcption.getMessage());
        } catch (JsonParseException parseExcption) {
            Logger2.d("WechatBackupConfig", "init.JsonParseException.e:" + parseExcption.getMessage());
        } catch (IllegalArgumentException illegalException) {
            Logger2.d("WechatBackupConfig", "init.IllegalArgumentException.e:" + illegalException.getMessage());
        } catch (Exception e) {
            // Exceptions outside the Gson, null-pointer and illegal-argument cases are logged and
            // rethrown only when Logger2.isDebug() is true.
            Logger2.w("WechatBackupConfig", "配置项初始化错误", e);
            if (Logger2.isDebug()) {
                throw e;
            }
        }
    }

}
