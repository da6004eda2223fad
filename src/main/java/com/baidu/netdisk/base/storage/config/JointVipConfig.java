/*
 * Parses a JSON config body with Gson into a temporary copy of the class and copies the accepted
 * values onto this instance. The field defaults stay when the body is empty, parses to null or
 * fails. Parse errors are logged and swallowed; any other exception is logged and rethrown only
 * when Logger2.isDebug() is true.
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
 * 联合会员的配置
 */
public class JointVipConfig {
    private static String TAG = "ConfigJointVip";
    /**
     * 是否隐藏联合会员入口
     */
    @SerializedName("is_hide_joint_vip_entrance")
    public boolean hideJointVipEntrance = false;
    /**
     * 联合会员说明页面对应的网址
     */
    @SerializedName("page")
    public String page = "https://disk.company.example/wap/vip/assets?entry=pay";

    public JointVipConfig(@Nullable String body) {
        if (!TextUtils.isEmpty(body)) {
            init(body);
        }
    }

    private void init(String body) {
        try {
            // There is no no-argument constructor, so Gson allocates the copy without running
            // field initializers. A key absent from the JSON therefore leaves page null and
            // hideJointVipEntrance false on that copy.
            JointVipConfig config = new Gson().fromJson(body, this.getClass());
            if (config == null) {
                return;
            }

            // The empty check keeps the default page when the key is missing or blank, e.g.
            // {"page":""}.
            if (!TextUtils.isEmpty(config.page)) {
                this.page = config.page;
            }

            this.hideJointVipEntrance = config.hideJointVipEntrance;

        } catch (JsonSyntaxException e) {
            Logger2.d(TAG, "init.JsonSyntaxException.e:" + e.getMessage());
        } catch (JsonIOException e) {
            Logger2.d(TAG, "init.IOException.e:" + e.getMessage());
        } catch (NullPointerException e) {
            Logger2.d(TAG, "init.NullPointerException.e:" + e.getMessage());
        } catch (JsonParseException e) {
            Logger2.d(TAG, "init.JsonParseException.e:" + e.getMessage());
        } catch (IllegalArgumentException e) {
            Logger2.d(TAG, "init.IllegalArgumentException.e:" + e.getMessage());
        } catch (Exception e) {
            Logger2.w(TAG, "配置项初始化错误", e);
            if (Logger2.isDebug()) {
                throw e;
            }
        }
    }
}
