package com.baidu.netdisk.base.storage.config;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

/**
 * Server config VIP_CENTER: whether the membership entries open the payment page instead of the membership centre.
 */
public class VipCenterConfig {
    @SerializedName("use_pay_page")
    public boolean usePayPage = false;

    /**
     * A null or empty value keeps the defaults.
     */
    public VipCenterConfig(@Nullable String value) {
        if (!TextUtils.isEmpty(value)) {
            init(value);
        }
    }

    private void init(String value) {
        try {
            VipCenterConfig config = new Gson().fromJson(value, this.getClass());
            if (config == null) {
                return;
            }
            this.usePayPage = config.usePayPage;
        } catch (JsonParseException e) {
            Logger2.d("VipCenterConfig", "init.JsonParseException.e:" + e.getMessage());
        } catch (IllegalArgumentException e) {
            Logger2.d("VipCenterConfig", "init.IllegalArgumentException.e:" + e.getMessage());
        }
    }
}
