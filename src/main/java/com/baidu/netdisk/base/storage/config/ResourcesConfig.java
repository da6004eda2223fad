/*
 * Holds nine address strings for buying and upgrading, all null until a JSON string given to the
 * constructor supplies them. Gson parses the text into a copy, and init overwrites every field
 * with the copy's values; a parse failure is logged and leaves the fields null.
 */
package com.baidu.netdisk.base.storage.config;

import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

/**
 * 资源升级的相关地址
 */
public class ResourcesConfig {

    @SerializedName("buy_vip_address_1")
    public String buyVipAddress1 = null;

    @SerializedName("buy_svip_address_1")
    public String buySvipAddress1 = null;

    @SerializedName("upgrade_svip_address_1")
    public String upgradeSvipAddress1 = null;

    @SerializedName("buy_svip_address_2")
    public String buySvipAddress2 = null;

    @SerializedName("upgrade_svip_address_2")
    public String upgradeSvipAddress2 = null;

    @SerializedName("buy_vip_and_svip_address_3")
    public String buyVipAndSvipAddress3 = null;

    @SerializedName("upgrade_svip_address_3")
    public String upgradeSvipAddress3 = null;

    @SerializedName("no_space_buy_svip_address")
    public String noSpaceBuySvipAddress = null;

    @SerializedName("no_space_upgrade_svip_address")
    public String noSpaceUpgradeSvipAddress = null;

    public ResourcesConfig(final  String data) {
        if (!TextUtils.isEmpty(data)) {
            init(data);
        }
    }

    private void init(final String data) {
        try {
            // Without a no-arg constructor, Gson builds the copy without running the initializers,
            // so a missing key gives null, which is the same as these fields' own default.
            ResourcesConfig config = new Gson().fromJson(data, getClass());
            if (config != null) {
                // Values are copied without empty checks, so an empty string in the JSON replaces
                // the null default as it is.
                buyVipAddress1 = config.buyVipAddress1;
                buySvipAddress1 = config.buySvipAddress1;
                upgradeSvipAddress1 = config.upgradeSvipAddress1;
                buySvipAddress2 = config.buySvipAddress2;
                upgradeSvipAddress2 = config.upgradeSvipAddress2;
                buyVipAndSvipAddress3 = config.buyVipAndSvipAddress3;
                upgradeSvipAddress3 = config.upgradeSvipAddress3;
                noSpaceBuySvipAddress = config.noSpaceBuySvipAddress;
                noSpaceUpgradeSvipAddress = config.noSpaceUpgradeSvipAddress;
            }
        } catch (JsonSyntaxException ex) {
            // JsonSyntaxException and JsonIOException must come before JsonParseException, because
            // both are subclasses of it.
            Logger2.d("ConfigResources", "init.JsonSyntaxException.e:" + ex.getMessage());
        } catch (JsonIOException ex) {
            Logger2.d("ConfigResources", "init.IOException.e:" + ex.getMessage());
        } catch (NullPointerException ex) {
            Logger2.d("ConfigResources", "init.NullPointerException.e:" + ex.getMessage());
        } catch (JsonParseException ex) {
            Logger2.d("ConfigResources", "init.JsonParseException.e:" + ex.getMessage());
        } catch (IllegalArgumentException ex) {
            Logger2.d("ConfigResources", "init.IllegalArgumentException.e:" + ex.getMessage());
        } catch (Exception ex) {
            Logger2.w("ConfigResources", "配置项初始化错误", ex);
            // The unexpected exception escapes the constructor only when Logger2.isDebug() is
            // true; otherwise it is just logged.
            if (Logger2.isDebug()) {
                throw ex;
            }
        }
    }

}
